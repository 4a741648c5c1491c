// Stand-in for the audience ads SDK's listener base class with empty callbacks.
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void a(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void b(Ad ad) {
    }

    public void c(Ad ad) {
    }

    public void d(Ad ad) {
    }
}
