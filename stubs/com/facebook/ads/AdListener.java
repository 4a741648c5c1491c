// Stand-in for the audience ads SDK's listener: a(ad) is called when the ad has loaded.
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);
}
