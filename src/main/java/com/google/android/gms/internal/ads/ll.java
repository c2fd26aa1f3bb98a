package com.google.android.gms.internal.ads;

public final class ll extends sl {

    private final l1.a_2.a_3 e;
    private final String f;

    public ll(l1.a_2.a_3 e, String f) {
        this.e = e;
        this.f = f;
    }

    @Override
    public final void s1(ql loadedAd) {
        // With no listener, load results are dropped silently.
        if (e != null) {
            // The loaded ad is wrapped together with f before it is handed on.
            ml ad = new ml(loadedAd, f);
            e.b(ad);
        }

    }

    @Override
    public final void b4(r1.z2_2 errorParcel) {
        if (this.e != null) {
            j1.k_2 error = errorParcel.i();
            e.a(error);
        }

    }

    @Override
    public final void D(int i) {
    }
}
