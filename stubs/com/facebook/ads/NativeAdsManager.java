// Stand-in for the Facebook Audience Network SDK (an ad service): its ads never fill.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    /**
     * Requests nothing, unlike the Audience Network SDK, which fetches ads.
     */
    public void loadAds() {
    }

    /** No ad ever loads, so there is none to hand out. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
