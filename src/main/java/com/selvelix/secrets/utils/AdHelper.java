package com.selvelix.secrets.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdHelper {

    private Context context;

    public AdHelper(Context context) {
        this.context = context;
    }

    public void showAdmobBanner(final RelativeLayout layout, String unitID) {
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(unitID);
        adView.setAdSize(new AdSize(360, 320));

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .a();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void a() {
                super.a();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                super.b();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                super.c();
                adView.setVisibility(View.GONE);
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    public void loadAdmobInterstitial(String unitID) {
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitID);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void b() {
                mInterstitialAd.a();
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                super.d();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .a();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showAdmobSmartBanner(final RelativeLayout layout, String unitID) {
        final AdView adView = new AdView(context);
        adView.setAdUnitId(unitID);
        adView.setAdSize(AdSize.g);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .a();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                super.b();
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                super.c();
                layout.setVisibility(View.GONE);
            }

            @Override
            public void d() {
                super.d();
            }

        });

    }

    public void showFacebookInterstitial(String unitID) {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, unitID);
        interstitialAd.a(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {
                super.a(ad);
                interstitialAd.b();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
                super.onError(ad, error);
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {
                super.b(ad);
            }

            @Override
            public void c(com.facebook.ads.Ad ad) {
                super.c(ad);
            }

            @Override
            public void d(com.facebook.ads.Ad ad) {
                super.d(ad);
            }
        });

        // Load the interstitial ad
        interstitialAd.a();
    }

    public void showFacebookNativeBanner(final RelativeLayout layout, String unitID) {
        final NativeAd nativeAd = new NativeAd(context, unitID);

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.a(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {
                super.a(ad);
                // Use the NativeAd object to build views and handle
                // interactions with the View hierarchy
                View adView = NativeAdView.render(context, nativeAd,
                        NativeAdView.Type.HEIGHT_120);
                layout.addView(adView);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
                super.onError(ad, error);
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {
                super.b(ad);
            }
        });

        // Initiate a request to load an ad.
        nativeAd.b();

    }

    public void showFacebookBanner(final RelativeLayout layout, String unitID) {
        // Create a banner's ad view with the given placement ID
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,
                unitID,
                com.facebook.ads.AdSize.a);

        // Add the ad view to your activity layout
        layout.addView(adView);

        // Request an ad
        adView.a();

        // Set an ad listener
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }

        });
    }


}
