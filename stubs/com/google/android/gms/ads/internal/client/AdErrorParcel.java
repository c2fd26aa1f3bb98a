// Stand-in for the mobile ads SDK's error parcel, turned into a load error by toLoadAdError().
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.LoadAdError;

public class AdErrorParcel {
    public final int code;
    public final String message;

    public AdErrorParcel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LoadAdError toLoadAdError() {
        return new LoadAdError(code, message);
    }
}
