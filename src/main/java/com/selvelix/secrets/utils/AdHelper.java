/*
 * Wraps Google Mobile Ads and Facebook ads formats behind one helper bound to a Context.
 * Banner-style methods create an ad view, attach it to the caller's RelativeLayout, request an ad
 * and toggle visibility from listener callbacks. Interstitial methods build a fresh ad object on
 * each call and show it as soon as it finishes loading, so calling them is enough to display an
 * ad. No ad objects are kept in fields, so nothing here pauses, destroys or reuses them.
 */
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

    /**
     * Every ad view and ad object is built from this context.
     */
    private Context context;

    public AdHelper(Context context) {
        this.context = context;
    }

    /**
     * Loads a native express ad of fixed 360 by 320 dp size into the layout. The view is added
     * before loading, hidden when loading fails or when the user leaves the app through it, and
     * shown again when an ad loads.
     */
    public void showAdmobBanner(final RelativeLayout layout, String unitID) {
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(unitID);
        adView.setAdSize(new AdSize(360, 320));

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Hiding only the ad view leaves the parent layout's own visibility untouched.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Creates a new interstitial on every call and shows it from onAdLoaded, so the ad appears
     * whenever the load completes. Load failures are silently ignored.
     */
    public void loadAdmobInterstitial(String unitID) {
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitID);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                // Showing inside onAdLoaded ensures show() is never called on an ad that hasn't
                // loaded.
                mInterstitialAd.show();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Adaptive-width smart banner. Unlike showAdmobBanner, its listener hides or shows the whole
     * layout rather than just the ad view, so the container collapses when no ad is available.
     */
    public void showAdmobSmartBanner(final RelativeLayout layout, String unitID) {
        final AdView adView = new AdView(context);
        adView.setAdUnitId(unitID);
        adView.setAdSize(AdSize.SMART_BANNER);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });

    }

    /**
     * Same load-then-show pattern as loadAdmobInterstitial, but using the Facebook interstitial;
     * errors go only to the base listener.
     */
    public void showFacebookInterstitial(String unitID) {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, unitID);
        interstitialAd.setAdListener(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                super.onAdLoaded(ad);
                interstitialAd.show();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
                super.onError(ad, error);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                super.onInterstitialDismissed(ad);
            }
        });

        // Load the interstitial ad
        interstitialAd.loadAd();
    }

    /**
     * The native ad view is rendered at the library's 120-height template and added to the layout
     * only after a successful load, so nothing is added on error.
     */
    public void showFacebookNativeBanner(final RelativeLayout layout, String unitID) {
        final NativeAd nativeAd = new NativeAd(context, unitID);

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                super.onAdLoaded(ad);
                // Use the NativeAd object to build views and handle
                // interactions with the View hierarchy
                View adView = NativeAdView.render(context, nativeAd,
                        NativeAdView.Type.HEIGHT_120);
                // Each successful load appends another view, so calling this twice on the same
                // layout stacks two ads.
                layout.addView(adView);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
                super.onError(ad, error);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                super.onAdClicked(ad);
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();

    }

    /**
     * Fixed 50-height Facebook banner, added to the layout before loading. Its listener does
     * nothing, so the view stays in place whether or not an ad arrives.
     */
    public void showFacebookBanner(final RelativeLayout layout, String unitID) {
        // Create a banner's ad view with the given placement ID
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,
                unitID,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        layout.addView(adView);

        // Request an ad
        adView.loadAd();

        // Set an ad listener
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

        });
    }


}
