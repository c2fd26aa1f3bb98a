// Stand-in for the mobile ads SDK's reader of o00: reads back the fields that SafeParcelWriter wrote.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class p00 implements Parcelable.Creator<o00> {

    @Override
    public o00 createFromParcel(Parcel parcel) {
        if (parcel.readInt() != SafeParcelWriter.OBJECT) {
            throw new IllegalArgumentException("Not an object");
        }
        int end = parcel.readInt() + parcel.dataPosition();
        int e = 0, f = 0, h = 0;
        String g = null;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int fieldEnd = parcel.readInt() + parcel.dataPosition();
            switch (id) {
                case 1:
                    f = parcel.readInt();
                    break;
                case 2:
                    g = parcel.readString();
                    break;
                case 3:
                    h = parcel.readInt();
                    break;
                case 1000:
                    e = parcel.readInt();
                    break;
            }
            parcel.setDataPosition(fieldEnd);
        }
        return new o00(e, f, g, h);
    }

    @Override
    public o00[] newArray(int size) {
        return new o00[size];
    }
}
