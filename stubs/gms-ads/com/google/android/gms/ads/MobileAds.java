// Stand-in for the Google Mobile Ads SDK that lets the app run here (no network, no real ads).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Unlike the SDK, initialize does nothing and the rewarded ad plays no video. A loaded show posts,
 * in one step, opened, started, completed, a fixed reward of 1 "reward", then closed. Any load
 * started while loadsFail is set fails; the real class has no such flag.
 */
public final class MobileAds {
    static boolean loadsFail;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    /** Test hook: while true, every load reports failure with error code 3. */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final boolean fail = loadsFail;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loaded = !fail;
                    if (listener == null) {
                        return;
                    }
                    if (fail) {
                        listener.onRewardedVideoAdFailedToLoad(3);
                    } else {
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "reward";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
