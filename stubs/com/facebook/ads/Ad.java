// Stand-in for the audience ads SDK's ad type, no network.
package com.facebook.ads;

public interface Ad {
}
