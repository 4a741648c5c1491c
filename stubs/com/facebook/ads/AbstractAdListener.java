// Stand-in for the audience ads SDK's listener base class with empty callbacks.
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
