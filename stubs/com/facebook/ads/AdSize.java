// Stand-in for the audience ads SDK's banner size.
package com.facebook.ads;

public class AdSize {

    /**
     * Holds no size here; the SDK's size has width and height.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
