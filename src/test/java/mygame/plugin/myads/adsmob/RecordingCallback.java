/*
 * Records each IFAdsAdmobMy event as a line of text in events, in the order the events arrive.
 * Each line keeps only the parts the tests compare: the ad type and id for a load, the error for a
 * failure, and precision, currency and value for a paid event. Placement is dropped from every
 * line.
 */
package mygame.plugin.myads.adsmob;

import java.util.ArrayList;
import java.util.List;

/** The host's callback as the tests and the example play it: one line an event. */
class RecordingCallback implements IFAdsAdmobMy {
    final List<String> events = new ArrayList<>();

    public void onLoaded(int adType, String placement, String adId) { events.add("onLoaded " + adType + " " + adId); }
    public void onLoadFail(int adType, String placement, String adId, String err) { events.add("onLoadFail " + err); }
    public void onShowed(int adType, String placement, String adId) { events.add("onShowed"); }
    public void onDismissed(int adType, String placement, String adId) { events.add("onDismissed"); }
    public void onClick(int adType, String placement, String adId) { events.add("onClick"); }
    public void onImpresstion(int adType, String placement, String adId) { events.add("onImpresstion"); }
    /**
     * value is written as received, so the tests see what the ad class made of the ad's micros.
     */
    public void onPaidEvent(int adType, String placement, String adId, int precisionType, String currencyCode, long value) {
        events.add("onPaidEvent " + precisionType + " " + currencyCode + " " + value);
    }
}
