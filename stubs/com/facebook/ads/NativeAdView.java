// Stand-in for the audience ads SDK's native ad renderer: a plain "Ad" placeholder view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {

    public enum Type {
        HEIGHT_120
    }

    /**
     * Ignores the ad and type, unlike the SDK's rendered ad.
     */
    public static View render(Context context, NativeAd ad, Type type) {
        TextView text = new TextView(context);
        text.setText("Ad");
        return text;
    }
}
