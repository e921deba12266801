/* Stand-in for the AdMob SDK's response info. */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /**
     * Returns only the string passed to the constructor, whereas the SDK reports the adapter that
     * served the ad.
     */
    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
