// Stand-in for the Play services parcel writer. An object is a marker and its length, framed by
// beginObjectHeader and finishObjectHeader; each field is its id, its length and its value, so a
// reader can skip ids it does not know.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class SafeParcelWriter {
    public static final int OBJECT = 0x0bec;

    /** Starts an object and returns where its content starts. */
    public static int beginObjectHeader(Parcel parcel) {
        parcel.writeInt(OBJECT);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends the object started at start by writing its length. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        end(parcel, start);
    }

    /** Writes an int field. */
    public static void writeInt(Parcel parcel, int id, int value) {
        int start = begin(parcel, id);
        parcel.writeInt(value);
        end(parcel, start);
    }

    /** Writes a String field; a null value is left out unless writeNull is set. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        end(parcel, start);
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
