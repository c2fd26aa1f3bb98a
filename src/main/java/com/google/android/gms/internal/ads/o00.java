package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class o00 extends l2.a_2 {


    public static final Parcelable.Creator<o00> CREATOR = new p00();
    public o00(int e, int f, String g, int h) {
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    public final int e;
    public final int f;
    public final String g;
    public final int h;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Each field goes under a fixed numeric id, and e uses 1000 instead of 4. Renumbering
        // breaks parcels written by another build.
        int start = l2.c_2.a(parcel);
        l2.c_2.h(parcel, 1, this.f);
        l2.c_2.m(parcel, 2, this.g, false);
        l2.c_2.h(parcel, 3, this.h);
        l2.c_2.h(parcel, 1000, this.e);
        l2.c_2.b(parcel, start);
    }
}
