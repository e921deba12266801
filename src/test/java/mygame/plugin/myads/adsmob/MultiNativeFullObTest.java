/*
 * Checks that MultiNativeFullOb keeps the native ad and id it is given and stores the adapter
 * class name in lower case. A null adapter reads back as an empty string. isFbAd is true for the
 * Facebook mediation adapter and false for the AdMob one or for null.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;

public class MultiNativeFullObTest {

    @Test
    public void holdsTheAdAndTellsFacebookAdapters() {
        NativeAd nativeAd = new NativeAd() {};
        MultiNativeFullOb ob = new MultiNativeFullOb("ad-1", nativeAd, "com.google.ads.mediation.Facebook.FacebookAdapter");
        assertSame(nativeAd, ob.nativeAd);
        assertEquals("ad-1", ob.getAdId());
        assertEquals("com.google.ads.mediation.facebook.facebookadapter", ob.getAdapter());
        assertTrue(MultiNativeFullOb.isFbAd(ob.getAdapter()));
        assertFalse(MultiNativeFullOb.isFbAd("com.google.ads.mediation.admob.AdMobAdapter"));
        assertFalse(MultiNativeFullOb.isFbAd(null));
        assertEquals("", new MultiNativeFullOb("ad-2", null, null).getAdapter());
    }
}
