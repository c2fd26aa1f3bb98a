// Stand-in for the mobile ads SDK's loaded ad: the internal handle together with its ad unit id.
package com.google.android.gms.internal.ads;

public class ml extends l1.a_2 {
    public final ql ad;
    public final String adUnitId;

    public ml(ql ad, String adUnitId) {
        this.ad = ad;
        this.adUnitId = adUnitId;
    }
}
