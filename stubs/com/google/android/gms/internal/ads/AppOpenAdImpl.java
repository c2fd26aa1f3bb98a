// Stand-in for the mobile ads SDK's loaded app open ad: the internal handle together with its ad
// unit id.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdImpl extends AppOpenAd {
    public final AppOpenAdHandle ad;
    public final String adUnitId;

    public AppOpenAdImpl(AppOpenAdHandle ad, String adUnitId) {
        this.ad = ad;
        this.adUnitId = adUnitId;
    }
}
