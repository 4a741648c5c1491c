// Stand-in for the audience ads SDK's listener: onAdLoaded(ad) is called when the ad has loaded.
package com.facebook.ads;

public interface AdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);
}
