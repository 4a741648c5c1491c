// Stand-in for the ads SDK's banner views: a load shows a placeholder "Ad" later on the main thread, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class BaseAdView extends FrameLayout {

    private AdListener listener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores request, unit id and size, and always succeeds; the SDK needs the id and size set
     * first.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(getContext());
                text.setText("Ad");
                addView(text);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
