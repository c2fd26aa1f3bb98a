/*
 * Holds three ints and a string and writes them to a Parcel in the safe-parcel format.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class o00 extends AbstractSafeParcelable {


    /**
     * Rebuilds instances from a Parcel and must read the same field ids that writeToParcel writes.
     */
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
        // Field ids 1–3 carry f, g and h, while e goes under id 1000; the header must be closed
        // after the last field.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.f);
        SafeParcelWriter.writeString(parcel, 2, this.g, false);
        SafeParcelWriter.writeInt(parcel, 3, this.h);
        SafeParcelWriter.writeInt(parcel, 1000, this.e);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
