// Stand-in for the mobile ads SDK's internal load callback that ll implements.
package com.google.android.gms.internal.ads;

public abstract class sl {
    /** An ad was loaded. */
    public abstract void s1(ql loadedAd);

    /** Loading failed. */
    public abstract void b4(r1.z2_2 errorParcel);

    /** A status code. */
    public abstract void D(int i);
}
