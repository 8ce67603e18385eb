/*
 * Decides whether and which ad to show, using a JSON config saved in preferences under "dataAds",
 * and drives AdMob and Audience Network banners, interstitials and rewarded videos. Every config
 * getter parses that stored string again on each call, so a new saveAdsData takes effect at the
 * next check. The show methods check hasActiveSubscription and the ads_block flag first. In block
 * mode, a house image ad from ads_block replaces the network ads. When an AdMob load fails, its
 * listener falls back to the matching Audience Network ad. Close callbacks save the show time
 * under "timeShowAds", which paces interstitials through isTimeToShowAds, and then prepare the
 * next ad.
 */
package com.cyvano.minecrafte;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvano.minecrafte.action.AdCallback;
import com.cyvano.minecrafte.action.InterstitialCallback;
import com.cyvano.minecrafte.action.RewardedVideoCallback;
import com.cyvano.minecrafte.remote.AppPrefs;
import com.cyvano.minecrafte.remote.FetchTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import lib.common.core.task.ApiCallback;
import lib.common.core.util.PrefsHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared through getInstance. The Context from the first call is kept for every
 * later call, and contexts passed afterwards to getInstance are ignored.
 */
public class AdsManager {
    /**
     * Set by showRewardedAdWithListener. The AdMob listener built in loadRewardedAd forwards to
     * it. Its null checks drop any callbacks that arrive before a listener is set.
     */
    private RewardedVideoAdListener rewardListener;
    String TAG = AdsManager.class.getSimpleName();
    public static AdsManager instance = null;
    Context context;
    public RewardedVideoAd facebookRewarded;
    public InterstitialAd facebookInterstitial;
    /**
     * Stays null until loadFullAd passes all of its gates. showFullAd and reloadFullAd treat null
     * as "configure first".
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private com.google.android.gms.ads.reward.RewardedVideoAd admobRewarded;

    public AdsManager(Context context) {
        this.context = context;
    }
    /**
     * Stores the whole config as one string. Each getter below reads and parses it again.
     */
    public static void saveAdsData(JSONObject json, Context c) {
        PrefsHelper.save("dataAds", json.toString(), c);
    }

    /**
     * Lazily creates the instance on the first call. This method is not synchronized.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }
    /**
     * The gates run in order: subscription, then the interval since the last show, then block
     * mode, then AdMob. In block mode, AdsFullActivity opens only when both image_full and link
     * are non-empty, and the show time is saved before it starts. When no AdMob object exists yet,
     * this call only configures one and shows nothing.
     */
    public void showFullAd() {
        if (MyApplication.getInstance().hasActiveSubscription()) {
            return;
        }
        if (!isTimeToShowAds()) {
            return;
        }
        if (isBlockAds()) {
            if (getFullImage().isEmpty() || getBannerLink().isEmpty()) {
                return;
            } else {
                saveAdShowTime();
                context.startActivity(new Intent(context, AdsFullActivity.class));
            }
            return;
        }
        if (admobInterstitial == null) {
            loadFullAd();
            return;
        } else {
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else {
                // While AdMob is not loaded, the object is configured again and a loaded Audience
                // Network interstitial is shown instead, with callbacks that do nothing.
                loadFullAd();
                showInterstitial(new InterstitialCallback() {
                    @Override
                    public void onError(String id) {
                    }

                    @Override
                    public void onClosed(String id) {
                    }
                });
            }
        }
        // This replaces the listener installed by loadFullAd, so that listener's load-failure
        // fallback and event logging stop for this object.
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                // Here reloadFullAd runs before the new time is saved, so its interval check still
                // compares against the previous show time.
                reloadFullAd();
                saveAdShowTime();
            }

        });
    }
    /**
     * Starts both networks' SDKs with the given context. fetchAdsConfig later initializes AdMob
     * again with the configured app id when one is set.
     */
    public void initSdks(Context context) {

        MobileAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(context);
        AudienceNetworkAds.initialize(context);
    }

    /**
     * These names are passed to the callbacks, alone or as a message prefix, so the receiver can
     * tell which network reported.
     */
    public static String adMobTaskName = "TASK_ADMOB_ADS";
    public static String fanTaskName = "TASK_FAN_ADS";

    /**
     * Gated only on areAdsEnabled, with no subscription or block-mode check. The view is added to
     * the container before loading, using the placement id from AppPrefs.getBannerFan. The
     * listener is attached after loadAd and does nothing.
     */
    public void showFacebookBanner(Context c, AdSize adSize, ViewGroup view) {
        if(!areAdsEnabled()) {
            return;
        }
        AdView adView = new AdView(c, AppPrefs.getBannerFan(c), adSize);
        view.addView(adView);
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }


    public void initWithTestDevice(Context c, String tdi) {
        initSdks(c);
        AdSettings.addTestDevice(tdi);
    }



    /**
     * The ads-disabled and subscription gates return without calling callback. The block-mode and
     * missing-unit-id paths report false instead.
     */
    public void showBanner(final ViewGroup view, com.google.android.gms.ads.AdSize size, final AdCallback callback) {
        if(!areAdsEnabled()) {
            return;
        }

        if (MyApplication.getInstance().hasActiveSubscription()) return;

        if (isBlockAds()) {
            // A house banner needs both image_banner and link to be non-empty.
            if(getBannerImage().isEmpty() || getBannerLink().isEmpty()){
                callback.onResult(false);
            } else {
                // ads_full is the default layout. ads_vuong is used when size equals MEDIUM_RECTANGLE.
                View bannerView = LayoutInflater.from(context).inflate(R.layout.ads_full, null);
                // The MEDIUM_RECTANGLE comparison uses AdSize.equals, so any other size keeps
                // ads_full.
                if(size.equals(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE)){
                    bannerView = LayoutInflater.from(context).inflate(R.layout.ads_vuong, null);
                }
                ImageView imgBanner = bannerView.findViewById(R.id.imgBanner);
                final View bannerLayout = bannerView;
                // The inflated banner is added to the container only once the image finishes
                // loading. A failed load leaves the container untouched and reports false, while a
                // cancelled load reports nothing.
                ImageLoader.getInstance().displayImage(getBannerImage(), imgBanner, MyApplication.defaultImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View imageView) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View imageView, FailReason failReason) {
                        callback.onResult(false);
                    }

                    @Override
                    public void onLoadingComplete(String s, View imageView, Bitmap bitmap) {
                        view.addView(bannerLayout);
                        callback.onResult(true);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View imageView) {

                    }
                });
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String packageName = getBannerPackage();
                        String link = getBannerLink();
                        if (!link.isEmpty()) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } else {
                            // Tries the market scheme first. If no activity handles it,
                            // ActivityNotFoundException switches to the web store URL for the same
                            // package.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        }
                    }
                });
            }
            return;
        }

        // On the AdMob path, an empty unit id reports false and adds no view.
        String idBanner = AppPrefs.getBannerAdmob(context);
        if (idBanner.isEmpty()) {
            callback.onResult(false);
            return;
        }
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId(idBanner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callback.onResult(true);
                logAdEvent("AdsBanner","Loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                callback.onResult(false);
                logAdEvent("AdsBanner","FailedToLoad");
                view.removeAllViews();
                showFacebookBanner(context, AdSize.RECTANGLE_HEIGHT_250, view);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                logAdEvent("AdsBanner","AdOpened");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                logAdEvent("AdsBanner","Clicked");
            }
        });
        adView.loadAd(buildAdRequest());
        // The view joins the container right after the request is issued, so it sits there while
        // loading.
        view.addView(adView);
    }

    /**
     * Acts only when an Audience Network interstitial is already loaded; otherwise it returns
     * without touching callback. The listener is set after show(), replacing the no-op one from
     * loadInterstitial. Errors arrive as fanTaskName, a space, then the SDK message.
     */
    public void showInterstitial(final InterstitialCallback callback) {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
            facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    callback.onError(fanTaskName + " " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    callback.onClosed(fanTaskName);
                    reloadInterstitial();
                }
            });
        }
    }

    /**
     * A null ad returns silently. When the ad is not loaded, nothing is shown but the listener is
     * still replaced. On close, loadRewardedVideo builds a fresh ad object for the next call.
     */
    public void showRewardedVideo(final RewardedVideoCallback callback) {
        if (facebookRewarded == null) {
            return;
        }
        if (facebookRewarded.isAdLoaded()) {
            facebookRewarded.show();
        }
        facebookRewarded.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
            callback.onCompleted(fanTaskName);
            }

            @Override
            public void onRewardedVideoClosed() {
                callback.onClosed(fanTaskName);
                loadRewardedVideo(context);
            }
        });
    }

    public void showRewardedAdWithListener(RewardedVideoAdListener listener) {
        this.rewardListener = listener;
        // Block mode grants the reward at once (completed, then closed), even when no house ad opens
        // because image_full or link is empty.
        if (isBlockAds()) {
            this.rewardListener.onRewardedVideoCompleted();
            this.rewardListener.onRewardedVideoAdClosed();
            if (getFullImage().isEmpty() || getBannerLink().isEmpty()) {
                return;
            } else {
                context.startActivity(new Intent(context, AdsFullActivity.class));
            }
            return;
        }
        // When the AdMob rewarded object was never created, this call only configures it. The
        // listener receives no callback from this call.
        if(admobRewarded==null) {
            loadRewardedAd();
        }else {
            if (admobRewarded.isLoaded()) {
                admobRewarded.show();
            } else {
                // Reports a load failure (1) to the listener, then tries the Audience Network video with
                // callbacks that do nothing.
                loadRewardedAd();
                listener.onRewardedVideoAdFailedToLoad(1);
                showRewardedVideo(new RewardedVideoCallback() {
                    @Override
                    public void onError(String id) {
                    }

                    @Override
                    public void onClosed(String id) {
                    }

                    @Override
                    public void onCompleted(String id) {

                    }
                });
            }
        }
    }

    /**
     * The "debug" flag in the config turns off all tracking through this method.
     */
    public void logAdEvent(String category, String action) {
        if (isDebug()) return;
        MyApplication.getInstance().trackEvent("Ads",category,action);

    }

    /**
     * A missing "timeShowAds" key means no ad was shown yet, so it returns true. The difference
     * must be strictly greater than the interval. For example, with time_show 3 the interval is
     * 180000 ms; a show 120000 ms ago returns false. A clock moved backwards gives a negative
     * difference, which also returns false.
     */
    public boolean isTimeToShowAds() {
        boolean hasTime = PrefsHelper.contains("timeShowAds", context);
        if (!hasTime) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            long cTime = calendar.getTimeInMillis();
            long lastTime = PrefsHelper.getLong("timeShowAds", context, cTime);
            long dif = cTime - lastTime;
            if (dif > getShowAdsIntervalMs()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Each call replaces facebookInterstitial with a new object using the AppPrefs.getFullFan id
     * and a listener that does nothing. The new object is not loaded, so reloadInterstitial always
     * starts its load. loadFullAd's listener calls this when AdMob fails to load.
     */
    public void loadInterstitial(Context c) {
        if(!areAdsEnabled()) {
            return;
        }
        facebookInterstitial = new InterstitialAd(c, AppPrefs.getFullFan(c));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        };
        facebookInterstitial.setAdListener(listener);
        reloadInterstitial();
    }

    /**
     * Unlike isTimeToShowAds, a missing key defaults to now, so the difference is 0 and this
     * returns false until saveContentShowTime has run and the interval has passed. With the
     * default of 1 minute, that needs more than 60000 ms.
     */
    public boolean isTimeToShowContent() {
        Calendar calendar = Calendar.getInstance();
        long cTime = calendar.getTimeInMillis();
        long lastTime = PrefsHelper.getLong("time_show_content", context, cTime);
        long dif = cTime - lastTime;
        if (dif > getShowContentIntervalMs()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every AdMob request built here registers the same fixed test device id.
     */
    public AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("DFC17249978EC5C93A81F721EEF34750");
        return builder.build();
    }

    /**
     * Creates a new ad object on every call, so a fresh, unloaded ad always starts loading. The
     * no-op listener is attached after loadAd, and showRewardedVideo later replaces it.
     */
    public void loadRewardedVideo(Context c) {
        if(!areAdsEnabled()) {
            return;
        }
        com.facebook.ads.RewardedVideoAdListener listener = new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoClosed() {

            }
        };

        facebookRewarded = new RewardedVideoAd(c, AppPrefs.getVideoFan(c));
        if (!facebookRewarded.isAdLoaded()) {
            facebookRewarded.loadAd();
        }
        facebookRewarded.setAdListener(listener);
    }



    /**
     * A missing or unparsable config yields an empty object. All opt getters then return their
     * defaults: ads off, block mode off, and 1-minute intervals.
     */
    public JSONObject getAdsData() {
        JSONObject vo = new JSONObject();
        try {
            vo = new JSONObject(PrefsHelper.getString("dataAds", context, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return vo;
    }
    /**
     * getJSONObject throws when ads_block is absent. The throw is caught and turned into "", and
     * the three getters below follow the same pattern.
     */
    public String getBannerImage() {
        try {
            JSONObject adsData = getAdsData();
            return adsData.getJSONObject("ads_block").optString("image_banner","");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getFullImage() {
        try {
            JSONObject adsData = getAdsData();
            return adsData.getJSONObject("ads_block").optString("image_full","");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
    public String getBannerLink() {
        try {
            JSONObject adsData = getAdsData();
            return adsData.getJSONObject("ads_block").optString("link","");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
    public String getBannerPackage() {
        try {
            JSONObject adsData = getAdsData();
            return adsData.getJSONObject("ads_block").optString("package","");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getSubscriptionId(){
        try {
            JSONArray array = new JSONArray(getAdsData().optString("list_sub",""));
            for (int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);
                if(!object.optBoolean("disable",true)){
                    return object.optString("id","");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "month_5dola";
    }

    public int getShowAdsIntervalMs() {
        // Converts minutes to milliseconds in int arithmetic: the default 1 gives 60000. Values
        // above 35791 minutes overflow int and wrap around.
        return getAdsData().optInt("time_show", 1) * 1000 * 60;
    }

    public int getShowContentIntervalMs() {
        return getAdsData().optInt("time_show_content", 1) * 1000 * 60;
    }

    /**
     * Skipped while a subscription is active. The listed FetchTask arguments are passed through as
     * given. On success, AdMob is initialized with the configured app id when it is non-empty, and
     * then, if ads are enabled, both AdMob formats are configured. Failure does nothing beyond the
     * superclass call.
     */
    public void fetchAdsConfig() {
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        new FetchTask(new ApiCallback() {
            @Override
            public void onSuccess(int code, Object data, String message) {
                super.onSuccess(code, data, message);
                String id = AppPrefs.getAdmobAppId(context);
                if (!id.isEmpty()) {
                    MobileAds.initialize(context, id);
                }
                if (!areAdsEnabled()) {
                    return;
                } else {
                    loadFullAd();
                    loadRewardedAd();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        }, 2, context).start();
    }

    public boolean areAdsEnabled() {
        // Defaults to false, so every ad path that checks this stays off until the config sets
        // is_ads to true.
        return getAdsData().optBoolean("is_ads", false);
    }

    public boolean isBlockAds() {
        try {
            JSONObject adsData = getAdsData();
            // A missing ads_block object counts as not blocked.
            return adsData.getJSONObject("ads_block").optBoolean("is_block", false);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isDebug() {
        return getAdsData().optBoolean("debug", false);
    }

    public boolean isIapEnabled() {
        return getAdsData().optBoolean("iap", false);
    }

    public boolean isInHide() {
        return getAdsData().optBoolean("is_in_hide", false);
    }

    public boolean isOutHide() {
        return getAdsData().optBoolean("is_out_hide", false);
    }

    public boolean isTimeContent() {
        return getAdsData().optBoolean("is_time_content", false);
    }

    /**
     * Only builds and configures the AdMob interstitial; it makes no network request. reloadFullAd
     * issues the loadAd request. Each call replaces any existing object.
     */
    public void loadFullAd() {
        if(!areAdsEnabled()) {
            return;
        }
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlockAds()) {
            return;
        }
        String idFull = AppPrefs.getFullAdmob(context);
        if (idFull.isEmpty()) return;
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(idFull);

        admobInterstitial.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                logAdEvent("AdsFull","FailedToLoad");
                // When AdMob fails to load, it falls back to building and loading an Audience
                // Network interstitial.
                loadInterstitial(context);

            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            public void onAdLoaded() {
                super.onAdLoaded();
                logAdEvent("AdsFull","Loaded");
            }

            public void onAdOpened() {
                super.onAdOpened();
                logAdEvent("AdsFull","Opened");
            }

            public void onAdClicked() {
                super.onAdClicked();
                logAdEvent("AdsFull","Clicked");
            }

            public void onAdClosed() {
                super.onAdClosed();
                // Saving the time first makes the following reloadFullAd stop at its interval
                // check, because the difference is near 0, so no new request is made here.
                saveAdShowTime();
                reloadFullAd();
            }
        });

    }

    /**
     * Takes the SDK's rewarded instance and installs a listener that forwards to rewardListener.
     * It requests nothing; reloadRewardedAd does that.
     */
    public void loadRewardedAd() {
        if(!areAdsEnabled()) {
            return;
        }
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlockAds()) {
            return;
        }
        admobRewarded = MobileAds.getRewardedVideoAdInstance(context);
        admobRewarded.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded() {
                logAdEvent("AdsRewarded","Loaded");
            }

            public void onRewarded(RewardItem rewardItem) {
                if (rewardListener != null) {
                    rewardListener.onRewarded(rewardItem);
                }

            }

            public void onRewardedVideoAdOpened() {
                logAdEvent("AdsRewarded","VideoAdOpened");
            }

            public void onRewardedVideoAdClosed() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
                // Rewarded closes also save "timeShowAds", which delays the next interstitial
                // chosen by isTimeToShowAds.
                saveAdShowTime();

            }

            public void onRewardedVideoAdFailedToLoad(int i) {
                logAdEvent("AdsRewarded","VideoAdFailedToLoad");
                // When AdMob fails to load, it falls back to loading an Audience Network rewarded
                // video.
                loadRewardedVideo(context);

            }

            public void onRewardedVideoCompleted() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoCompleted();
                }
                logAdEvent("AdsRewarded","VideoCompleted");
            }

            @Override
            public void onRewardedVideoStarted() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoStarted();
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
        });

    }

    /**
     * When no object exists, this only configures one and returns, so a later call is needed to
     * send the request. A request is made only after the interval has passed and only when no ad
     * is already loaded.
     */
    public void reloadFullAd() {
        if(!areAdsEnabled()) {
            return;
        }
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlockAds()) {
            return;
        }
        if (admobInterstitial == null) {
            loadFullAd();
            return;
        }

        if (!isTimeToShowAds()) {
            return;
        }
        if (admobInterstitial.isLoaded()) return;

        admobInterstitial.loadAd(buildAdRequest());

    }

    /**
     * Loads only when an Audience Network object exists and is not already loaded.
     */
    public void reloadInterstitial() {
        if(!areAdsEnabled()) {
            return;
        }
        if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Like reloadFullAd, a null object is only configured on this call. An empty video unit id or
     * an already loaded ad skips the request.
     */
    public void reloadRewardedAd() {
        if(!areAdsEnabled()) {
            return;
        }
        if (isBlockAds()) {
            return;
        }
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (admobRewarded == null) {
            loadRewardedAd();
            return;
        }
        String idRw = AppPrefs.getVideoAdmob(context);
        if (idRw.isEmpty()) return;
        if(admobRewarded.isLoaded()) return;
        admobRewarded.loadAd(idRw, buildAdRequest());

    }

    /**
     * Stores wall-clock milliseconds, which isTimeToShowContent compares against.
     */
    public void saveContentShowTime() {
        Calendar calendar = Calendar.getInstance();
        long cTime = calendar.getTimeInMillis();
        PrefsHelper.save("time_show_content", cTime, context);
    }

    /**
     * Read by isTimeToShowAds. Called by the close listeners and by showFullAd's block-mode path.
     */
    public void saveAdShowTime() {
        Calendar calendar = Calendar.getInstance();
        long cTime = calendar.getTimeInMillis();
        PrefsHelper.save("timeShowAds", cTime, context);
    }

}
