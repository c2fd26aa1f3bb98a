// Stand-in for the mobile ads SDK's start-up call: there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialises the SDK. */
    public static void initialize(Context context) {
    }
}
