// Stand-in for the Google Mobile Ads SDK that lets the app run here (no network, no real ads).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AdSize)) {
            return false;
        }
        AdSize size = (AdSize) other;
        return widthDp == size.widthDp && heightDp == size.heightDp;
    }

    @Override
    public int hashCode() {
        return 31 * widthDp + heightDp;
    }
}
