// Stand-in for the audience ads SDK's interstitial: loadAd() loads later on the main thread, show() shows a plain "Ad" dialog, no network.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Shows a dialog even when nothing loaded; the SDK shows only a loaded ad.
     */
    public void show() {
        new AlertDialog.Builder(context).setMessage("Ad").show();
    }
}
