/* Stand-in for the AdMob SDK's native ad. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
