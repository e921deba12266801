/*
 * The callback that the host hands in: every ad event with the ad type, placement and ad unit id
 * first.
 */
package mygame.plugin.myads.adsmob;

public interface IFAdsAdmobMy {
    void onLoaded(int adType, String placement, String adId);
    void onLoadFail(int adType, String placement, String adId, String err);
    void onShowed(int adType, String placement, String adId);
    void onDismissed(int adType, String placement, String adId);
    void onClick(int adType, String placement, String adId);
    void onImpresstion(int adType, String placement, String adId);
    void onPaidEvent(int adType, String placement, String adId, int precisionType, String currencyCode, long value);
}
