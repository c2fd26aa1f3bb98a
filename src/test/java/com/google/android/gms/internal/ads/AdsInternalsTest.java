package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {

    static class Callback extends l1.a_2.a_3 {
        l1.a_2 ad;
        j1.k_2 error;

        @Override
        public void b(l1.a_2 ad) {
            this.ad = ad;
        }

        @Override
        public void a(j1.k_2 error) {
            this.error = error;
        }
    }

    // Job 18: ll hands a loaded ad on wrapped with its id, or the error; without a listener nothing
    @Test
    public void loadCallbackHandsOnAdOrError() {
        Callback callback = new Callback();
        ll callbackWrapper = new ll(callback, "unit-1");
        ql loaded = new ql();
        callbackWrapper.s1(loaded);
        assertSame(loaded, ((ml) callback.ad).ad);
        assertEquals("unit-1", ((ml) callback.ad).adUnitId);

        callbackWrapper.b4(new r1.z2_2(3, "no fill"));
        assertEquals(3, callback.error.code);
        assertEquals("no fill", callback.error.message);

        new ll(null, "unit-2").s1(loaded);
    }

    // Job 18: o00 writes its fields under ids 1, 2, 3 and 1000, and p00 reads them back
    @Test
    public void parcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new o00(7, 1, "text", 3).writeToParcel(parcel, 0);
        new o00(8, 2, null, 4).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        o00 read = o00.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.e);
        assertEquals(1, read.f);
        assertEquals("text", read.g);
        assertEquals(3, read.h);
        o00 next = o00.CREATOR.createFromParcel(parcel);
        assertEquals(8, next.e);
        assertNull(next.g);
        assertEquals(4, next.h);
        parcel.recycle();
    }
}
