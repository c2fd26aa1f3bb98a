// Stand-in for the mobile ads SDK's internal load callback that AppOpenAdLoadCallbackWrapper
// implements.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.client.AdErrorParcel;

public abstract class AppOpenAdLoadListener {
    public abstract void onAppOpenAdLoaded(AppOpenAdHandle loadedAd);

    public abstract void onAppOpenAdFailedToLoad(AdErrorParcel errorParcel);

    public abstract void onAppOpenAdFailedToLoad(int errorCode);
}
