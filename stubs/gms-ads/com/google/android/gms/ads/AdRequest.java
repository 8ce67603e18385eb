// Stand-in for the Google Mobile Ads SDK that lets the app run here (no network, no real ads).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            // The SDK records this test device id; this stub ignores it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
