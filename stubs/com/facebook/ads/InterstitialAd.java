// Stand-in for the audience ads SDK's interstitial: a() loads later on the main thread, b() shows a plain "Ad" dialog, no network.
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

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(InterstitialAd.this);
                }
            }
        });
    }

    public void b() {
        new AlertDialog.Builder(context).setMessage("Ad").show();
    }
}
