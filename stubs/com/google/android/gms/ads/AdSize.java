// Stand-in for the ads SDK's ad size; SMART_BANNER is the full-width banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Width and height are dropped here; the SDK keeps them.
     */
    public AdSize(int width, int height) {
    }
}
