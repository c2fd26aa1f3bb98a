/*
 * Robolectric tests of package-internal ads classes, kept in their package so the tests can reach
 * them. One test passes a loaded ad handle and an error parcel through the app open load callback
 * wrapper into a recording callback. The other writes two o00 objects into one Parcel and reads
 * them back in turn.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.internal.client.AdErrorParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {

    /**
     * Records the last ad or error it receives so the test can inspect them.
     */
    static class Callback extends AppOpenAd.AppOpenAdLoadCallback {
        AppOpenAd ad;
        LoadAdError error;

        @Override
        public void onAdLoaded(AppOpenAd ad) {
            this.ad = ad;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            this.error = error;
        }
    }

    // The wrapper hands a loaded ad on wrapped with its id, or the error; without a listener nothing
    @Test
    public void loadCallbackHandsOnAdOrError() {
        Callback callback = new Callback();
        AppOpenAdLoadCallbackWrapper callbackWrapper = new AppOpenAdLoadCallbackWrapper(callback, "unit-1");
        AppOpenAdHandle loaded = new AppOpenAdHandle();
        callbackWrapper.onAppOpenAdLoaded(loaded);
        // The callback receives an AppOpenAdImpl holding the very handle that was passed in and
        // the wrapper's ad unit id.
        assertSame(loaded, ((AppOpenAdImpl) callback.ad).ad);
        assertEquals("unit-1", ((AppOpenAdImpl) callback.ad).adUnitId);

        callbackWrapper.onAppOpenAdFailedToLoad(new AdErrorParcel(3, "no fill"));
        // Code 3 and the message reach the callback unchanged as a LoadAdError.
        assertEquals(3, callback.error.code);
        assertEquals("no fill", callback.error.message);

        // With a null callback the test only requires that no exception is thrown.
        new AppOpenAdLoadCallbackWrapper(null, "unit-2").onAppOpenAdLoaded(loaded);
    }

    // o00 writes its fields under ids 1, 2, 3 and 1000, and p00 reads them back
    @Test
    public void parcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new o00(7, 1, "text", 3).writeToParcel(parcel, 0);
        // Both objects share one parcel, so the second read starts where the first stopped; each
        // read must consume exactly its own object.
        new o00(8, 2, null, 4).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        o00 read = o00.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.e);
        assertEquals(1, read.f);
        assertEquals("text", read.g);
        assertEquals(3, read.h);
        o00 next = o00.CREATOR.createFromParcel(parcel);
        assertEquals(8, next.e);
        // A null string field reads back as null, not as an empty string.
        assertNull(next.g);
        assertEquals(4, next.h);
        // Returns the parcel to the pool; it must not be used after this.
        parcel.recycle();
    }
}
