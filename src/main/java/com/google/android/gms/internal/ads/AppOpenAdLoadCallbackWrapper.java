/*
 * Passes internal app-open ad load notifications on to the public AppOpenAdLoadCallback, pairing
 * each loaded ad with the ad unit id given at construction. A success becomes onAdLoaded with a
 * new AppOpenAdImpl, and a failure parcel becomes onAdFailedToLoad with its LoadAdError; both
 * paths need a non-null callback. The overload taking an integer error code does nothing.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.internal.client.AdErrorParcel;

public final class AppOpenAdLoadCallbackWrapper extends AppOpenAdLoadListener {

    private final AppOpenAd.AppOpenAdLoadCallback callback;
    private final String adUnitId;

    public AppOpenAdLoadCallbackWrapper(AppOpenAd.AppOpenAdLoadCallback callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onAppOpenAdLoaded(AppOpenAdHandle loadedAd) {
        // With no listener, load results are dropped silently.
        if (callback != null) {
            // The loaded ad is wrapped together with adUnitId before it is handed on.
            AppOpenAdImpl ad = new AppOpenAdImpl(loadedAd, adUnitId);
            callback.onAdLoaded(ad);
        }

    }

    @Override
    public final void onAppOpenAdFailedToLoad(AdErrorParcel errorParcel) {
        if (this.callback != null) {
            // The parcel is turned into the public LoadAdError type before the callback sees it.
            LoadAdError error = errorParcel.toLoadAdError();
            callback.onAdFailedToLoad(error);
        }

    }

    @Override
    public final void onAppOpenAdFailedToLoad(int errorCode) {
    }
}
