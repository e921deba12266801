/*
 * Bundles one native ad with its unit id, a lower-cased mediation adapter name and public loading
 * and loaded flags that callers set. isFbAd tells whether an adapter name contains "facebook".
 */
package mygame.plugin.myads.adsmob;

import com.google.android.gms.ads.nativead.NativeAd;

public class MultiNativeFullOb {
    private String adId;
    private String adapterAd="";
    public  NativeAd nativeAd;
    public boolean issLoading;
    public boolean issLoaded;

    public MultiNativeFullOb(String adId, NativeAd nativeAd, String adapter){
        this.adId=adId;
        this.nativeAd=nativeAd;

        this.issLoading=false;
        this.issLoaded=false;

        // Lower-casing here lets isFbAd match the adapter name whatever its original case.
        if (adapter!=null&&adapter.length()>0)
            this.adapterAd =adapter.toLowerCase();
        else this.adapterAd ="";
    }

    public String getAdId() {
        return adId;
    }
    public String getAdapter() {
        return adapterAd;
    }

    public static boolean isFbAd(String adapter){
        if (adapter!=null&&adapter.contains("facebook")) return true;
        else return false;
    }



}
