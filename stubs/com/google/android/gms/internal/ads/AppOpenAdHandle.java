// Stand-in for the mobile ads SDK's internal handle of a loaded ad.
package com.google.android.gms.internal.ads;

public class AppOpenAdHandle {
}
