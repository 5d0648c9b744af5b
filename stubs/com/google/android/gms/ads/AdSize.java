// Stand-in for Google Mobile Ads' AdSize (not available here): a named banner size.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no dimensions.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
