/*
 * Tests AdsManager against the content server from AppTestBase: fetching ad settings into
 * AppPrefs, the interstitial's show-and-reload cycle and its interval, block mode where house ads
 * replace network ads, and the banner fallback when AdMob fails. Settings JSON is written with
 * single quotes and changed to double quotes before it is served. The tests poll with waitUntil,
 * because fetches and image loads finish on background threads while callbacks need the main
 * looper idled.
 */
package com.cyvano.minecrafte;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cyvano.minecrafte.remote.AppPrefs;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.core.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class AdsManagerTest extends AppTestBase {

    /**
     * The link served in block mode; the house banner test checks that a click opens exactly this
     * URL.
     */
    static final String HOUSE_LINK = "http://house.example/app";

    /** Serves ads settings in block mode with a house banner, full image and link; opens home. */
    private MainActivity blockMode() throws Exception {
        // list_ads is an empty string, so only the top-level ids apply; is_block true turns on
        // house ads, and time_show 1 gives a 60000 ms interval.
        server.putAdsSettings("com.cyvano.minecrafte", ("{'list_ads':'','app_id':'a','banner':'b','full':'f',"
                + "'video':'v','id_app_apk':'p','link_apk':'l','is_ads':true,'time_show':1,'ads_block':{"
                + "'is_block':true,'image_banner':'http://settings-api.example/images/hb.png',"
                + "'image_full':'http://settings-api.example/images/hf.png','link':'" + HOUSE_LINK + "'}}")
                .replace('\'', '"'));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the settings fetched when home starts have put the manager into block mode.
        waitUntil(AdsManager.getInstance(home)::isBlockAds);
        return home;
    }

    private static String ids(Context c) {
        // Seven ids in a fixed order, AdMob app id, banner, full and video, then the three Fan
        // ids, compared through List.toString.
        return Arrays.asList(AppPrefs.getAdmobAppId(c), AppPrefs.getBannerAdmob(c), AppPrefs.getFullAdmob(c),
                AppPrefs.getVideoAdmob(c), AppPrefs.getBannerFan(c), AppPrefs.getFullFan(c), AppPrefs.getVideoFan(c)).toString();
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the queue, so each call checks a new start,
        // and a call with nothing started returns null.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fetchStoresSettingsOfOneNetworkAndOfMediation() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AdsManager ads = AdsManager.getInstance(app);
        ads.fetchAdsConfig(); // the stand-in serves the settings over HTTPS only
        // Waits on the AdMob video id, the last AdMob value the assertion below checks.
        waitUntil(() -> AppPrefs.getVideoAdmob(app).endsWith("/5224354917"));
        String p = "ca-app-pub-3940256099942544";
        // The Fan ids are the literal banner_fan, full_fan and video_fan values from the first
        // settings.
        assertEquals("[" + p + "~3347511713, " + p + "/6300978111, " + p + "/1033173712, " + p + "/5224354917, "
                + "banner_fan, full_fan, video_fan]", ids(app));
        assertEquals("com.example.houseapp", ads.getBannerPackage());

        // This time list_ads is an array with one admob and one facebook entry, and each entry's
        // ids are stored; time_show 2 becomes 2 × 60000 = 120000 ms.
        server.putAdsSettings("com.cyvano.minecrafte", ("{'list_ads':[{'type':'admob','app_id':'A~0','banner':'A/1',"
                + "'full':'A/2','video':'A/3'},{'type':'facebook','app_id':'F','banner':'F1','full':'F2','video':'F3'}],"
                + "'id_app_apk':'p','link_apk':'l','is_ads':true,'time_show':2}").replace('\'', '"'));
        ads.fetchAdsConfig();
        waitUntil(() -> AppPrefs.getVideoFan(app).equals("F3"));
        assertEquals("[A~0, A/1, A/2, A/3, F1, F2, F3]", ids(app));
        assertEquals(120000, ads.getShowAdsIntervalMs());
    }

    @Test
    public void interstitialShowsOnReturnFromItemThenWaitsForInterval() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after the item opens lets the interstitial finish loading.
        ItemDetailActivity item = DownloadTest.openItem(home);
        shadowOf(Looper.getMainLooper()).idle();
        AdsManager ads = AdsManager.getInstance(home);
        InterstitialAd full = getField(ads, "admobInterstitial");
        assertTrue(full.isLoaded());

        // Coming back from the item shows the loaded interstitial, which uses it up, so isLoaded
        // is false.
        shadowOf(home).receiveResult(item.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(full.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        // Closed: the show time is stamped and the next one loaded, but not shown before time_show.
        assertFalse(ads.isTimeToShowAds());
        // After the ad closes the next one is loaded, but the interval has not passed, so a second
        // return leaves it loaded and unshown.
        assertTrue(full.isLoaded());
        shadowOf(home).receiveResult(item.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(full.isLoaded());
    }

    @Test
    public void blockModeShowsHouseFullAdPerIntervalAndRewardsAtOnce() throws Exception {
        MainActivity home = blockMode();
        AdsManager ads = AdsManager.getInstance(home);
        ads.showFullAd();
        assertStarted(home, AdsFullActivity.class);
        // Within the one-minute interval after the first show, nothing starts.
        ads.showFullAd();
        assertNull(shadowOf(home).getNextStartedActivity());
        // Moves the stored show time back 61 s, past the 60000 ms interval, so the third call
        // shows the house ad again.
        PrefsHelper.save("timeShowAds", PrefsHelper.getLong("timeShowAds", home, 0) - 61000, home);
        ads.showFullAd();
        assertStarted(home, AdsFullActivity.class);

        final List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of each listener method called, in order.
        RewardedVideoAdListener listener = (RewardedVideoAdListener) Proxy.newProxyInstance(
                RewardedVideoAdListener.class.getClassLoader(), new Class<?>[] {RewardedVideoAdListener.class},
                (proxy, method, args) -> heard.add(method.getName()));
        ads.showRewardedAdWithListener(listener);
        // In block mode the reward comes at once, completed then closed, with no video, and the
        // house full ad opens.
        assertEquals("[onRewardedVideoCompleted, onRewardedVideoAdClosed]", heard.toString());
        assertStarted(home, AdsFullActivity.class);
        // Without a link the reward still comes, but no house ad opens.
        JSONObject settings = ads.getAdsData();
        settings.getJSONObject("ads_block").put("link", "");
        AdsManager.saveAdsData(settings, home);
        heard.clear();
        ads.showRewardedAdWithListener(listener);
        assertEquals("[onRewardedVideoCompleted, onRewardedVideoAdClosed]", heard.toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void failedAdMobBannerFallsBackToAudienceNetwork() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdsManager ads = AdsManager.getInstance(home);
        waitUntil(ads::areAdsEnabled);
        // Makes every ad load fail; AppTestBase.stopServer turns this off again.
        MobileAds.setLoadsFail(true);
        FrameLayout container = new FrameLayout(home);
        List<Boolean> results = new ArrayList<>();
        ads.showBanner(container, AdSize.BANNER, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The callback hears false once for the failed AdMob banner, yet the container ends up
        // holding the com.facebook.ads AdView.
        assertEquals("[false]", results.toString());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void houseBannerJoinsContainerOnceLoadedAndOpensLink() throws Exception {
        MainActivity home = blockMode();
        final FrameLayout container = new FrameLayout(home);
        List<Boolean> results = new ArrayList<>();
        AdsManager.getInstance(home).showBanner(container, AdSize.BANNER, results::add);
        // Nothing is added right away; the house banner joins the container only after its image
        // has loaded.
        assertEquals(0, container.getChildCount());
        waitUntil(() -> container.getChildCount() == 1);
        assertEquals("[true]", results.toString());
        container.findViewById(R.id.imgBanner).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The tap opens an ACTION_VIEW intent whose data is the house link.
        assertEquals(Intent.ACTION_VIEW + " " + HOUSE_LINK, open.getAction() + " " + open.getDataString());
    }
}
