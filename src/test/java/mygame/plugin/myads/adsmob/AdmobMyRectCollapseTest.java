/*
 * Drives AdmobMyRectCollapse on a Robolectric activity, using an AdView that answers loads and
 * reports impressions through posts to the main looper. Each test therefore calls idle so that
 * those posts, and the delays of the close button and of the hide after returning, actually run.
 * The host callback is a RecordingCallback, and the assertions compare its event lines, the ad's
 * views, and the impression and click counts. The class keeps those counts in static fields and in
 * PreUtil. setUp resets the static state so that each test starts with a fresh lifecycle listener
 * and with counts taken from preferences again.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.util.PreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdmobMyRectCollapseTest {
    /**
     * Matches ca-app-pub-digits/digits, the only form the AdView here loads; any other id fails.
     */
    static final String UNIT = "ca-app-pub-3940256099942544/6300978111";

    private ActivityController<Activity> controller;
    private Activity activity;
    private final RecordingCallback cb = new RecordingCallback();
    private AdmobMyRectCollapse ad;

    @Before
    public void setUp() {
        // Without this, start would keep the listener that belongs to an earlier test's activity,
        // since it creates an AppOpenManager only while Instance is null.
        AppOpenManager.Instance = null;
        // Setting -1 makes the constructor read the counts from preferences, as
        // theNextObjectReadsTheCountsBack shows.
        AdmobMyRectCollapse.countImp = -1;
        AdmobMyRectCollapse.countFlik = -1;
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        AdsAdmobMy.start(activity);
        ad = new AdmobMyRectCollapse(activity, "rect", cb);
    }

    /**
     * Runs the main-looper tasks due within ms. 0 runs the load answers the AdView posts, and 1000
     * reaches the point where the close button shows.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void loadAndShow(int pos, boolean isHideWhenClick) {
        ad.load(UNIT, 0);
        idle(0);
        assertTrue(ad.show(pos, 0, 0, isHideWhenClick));
        idle(0);
    }

    private int buttonDp() {
        // The width in pixels divided by density gives dp, truncated. The tests expect either 22
        // or 32.
        return (int) (ad.btClose.getLayoutParams().width / ad.mDensity);
    }

    @Test
    public void loadRefusesShortIdsAndIgnoresLoadsWhileLoadingOrLoaded() {
        ad.load(null, 0);
        ad.load("ab", 0);
        ad.load(UNIT, 0);
        assertFalse(ad.check4Load());
        // Neither this load, made while the first is pending, nor the one after it has loaded adds
        // an event. There is one onLoaded, after the two No ads id failures that null and ab give
        // at once.
        ad.load(UNIT, 0);
        idle(0);
        ad.load(UNIT, 0);
        idle(0);
        // The load reports ad type 8.
        assertEquals(Arrays.asList("onLoadFail No ads id", "onLoadFail No ads id", "onLoaded 8 " + UNIT), cb.events);
        assertTrue(ad.isAd4Show());
    }

    @Test
    public void failedLoadReportsCodeMessageAndAllowsTheNextLoad() {
        ad.load("bad-unit", 0);
        idle(0);
        // A failed load reports code and message joined by a dash, and check4Load turns true again
        // so that the next load may start.
        assertEquals(Collections.singletonList("onLoadFail 1-Invalid ad unit id: bad-unit"), cb.events);
        assertTrue(ad.check4Load());
        assertFalse(ad.isAd4Show());
    }

    /**
     * show before any load returns false, yet the width it was given still decides the AdSize of
     * the next load.
     */
    private AdSize sizeAfterShowWidth(int width) {
        ad = new AdmobMyRectCollapse(activity, "rect", cb);
        assertFalse(ad.show(1, width, 0, false));
        ad.load(UNIT, 0);
        idle(0);
        return ad.adCurrShow.getAdSize();
    }

    @Test
    public void adSizeFollowsTheWidthLastGivenToShow() {
        assertSame(AdSize.MEDIUM_RECTANGLE, sizeAfterShowWidth(10));
        assertSame(AdSize.MEDIUM_RECTANGLE, sizeAfterShowWidth(-1));
        assertEquals(250, sizeAfterShowWidth(250).getWidth());
        // Width -2 gives the screen width in dp. For example, 1080 px at density 2.625 truncates
        // to 411 dp. Widths 10 and -1 give the 300x250 medium rectangle, and 250 gives a width of
        // 250 dp.
        int screenDp = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
        assertEquals(screenDp, sizeAfterShowWidth(-2).getWidth());
    }

    @Test
    public void showPutsTheOverlayOnTheActivityAndAFinishedLoadReplacesTheAd() {
        loadAndShow(1, false);
        assertEquals(View.VISIBLE, ad.parentView.getVisibility());
        assertSame(activity.findViewById(android.R.id.content), ad.parentView.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.layoutViewShow.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // The close button stays INVISIBLE until 1000 ms pass. At that point one impression and no
        // clicks give 22 dp.
        assertEquals(View.INVISIBLE, ad.loBtClose.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, ad.loBtClose.getVisibility());
        assertEquals(22, buttonDp());

        // A load that finishes while the overlay is shown swaps in a new AdView, and onShowed is
        // not sent a second time.
        AdView first = ad.adCurrShow;
        ad.load(UNIT, 0);
        idle(0);
        assertNotSame(first, ad.adCurrShow);
        assertEquals(1, Collections.frequency(cb.events, "onShowed"));
    }

    @Test
    public void posZeroPinsTheOverlayToTheTop() {
        // pos 0 sets ALIGN_PARENT_TOP and leaves no bottom rule, while pos 1 uses
        // ALIGN_PARENT_BOTTOM.
        loadAndShow(0, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.layoutViewShow.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void hideAndTheCloseButtonDismissOnce() {
        loadAndShow(1, false);
        // The second hide is expected to add no onDismissed. The two that are counted come from
        // this hide and from the close button.
        ad.hide();
        ad.hide();
        assertEquals(View.INVISIBLE, ad.parentView.getVisibility());
        assertTrue(ad.show(1, 0, 0, false));
        idle(1000);
        ad.btClose.performClick();
        assertEquals(View.INVISIBLE, ad.parentView.getVisibility());
        assertEquals(2, Collections.frequency(cb.events, "onDismissed"));
    }

    @Test
    public void impressionClickAndPaidEventReachTheCallbackAndAreCounted() {
        loadAndShow(1, false);
        // Two clicks give two onClick events, yet the stored click count reaches only 1. The paid
        // value is the micros times 1000, so 1500 becomes 1500000.
        ad.adCurrShow.performClick();
        ad.adCurrShow.performClick();
        assertEquals(Arrays.asList("onLoaded 8 " + UNIT, "onShowed", "onImpresstion",
                "onPaidEvent 1 USD " + AdView.VALUE_MICROS * 1000, "onClick", "onClick"), cb.events);
        // The keys end in rectcl. One click in one impression is above one in five, so the button
        // is 32 dp.
        assertEquals(1, PreUtil.getInt(activity, "mem_co_imp_rectcl", 0));
        assertEquals(1, PreUtil.getInt(activity, "mem_co_flik_rectcl", 0));
        assertEquals(32, buttonDp());
    }

    @Test
    public void aClickThenLeavingAndComingBackHidesTheOverlay() {
        loadAndShow(1, true);
        ad.adCurrShow.performClick();
        // With isHideWhenClick true, a click followed by leaving and returning hides the overlay
        // 400 ms after the resume and sends onDismissed. At 399 ms the overlay is still shown.
        controller.pause().resume();
        idle(399);
        assertEquals(View.VISIBLE, ad.parentView.getVisibility());
        idle(1);
        assertEquals(View.INVISIBLE, ad.parentView.getVisibility());
        assertTrue(cb.events.contains("onDismissed"));
    }

    @Test
    public void withoutIsLouWhenickOrAfterHideComingBackKeepsTheOverlay() {
        loadAndShow(1, true);
        // After hide, a show with isHideWhenClick false governs, so a click followed by leaving
        // and returning keeps the overlay.
        ad.hide();
        assertTrue(ad.show(1, 0, 0, false));
        ad.adCurrShow.performClick();
        controller.pause().resume();
        idle(1000);
        assertEquals(View.VISIBLE, ad.parentView.getVisibility());
    }

    @Test
    public void theNextObjectReadsTheCountsBack() {
        loadAndShow(1, false);
        ad.adCurrShow.performClick();
        // After a reset to -1, the next constructor takes the counts from preferences, where this
        // show and click stored 1 each.
        AdmobMyRectCollapse.countImp = -1;
        AdmobMyRectCollapse.countFlik = -1;
        new AdmobMyRectCollapse(activity, "rect", cb);
        assertEquals(1, AdmobMyRectCollapse.countImp);
        assertEquals(1, AdmobMyRectCollapse.countFlik);
    }

    @Test
    public void closeButtonIs22dpUpToOneClickInFiveImpressionsElse32dp() {
        // 2 clicks in 10 impressions is exactly one in five, so the button stays 22 dp. 3 in 10 is
        // over that, so the ad loaded next gets 32 dp.
        AdmobMyRectCollapse.countImp = 10;
        AdmobMyRectCollapse.countFlik = 2;
        loadAndShow(1, false);
        assertEquals(22, buttonDp());

        AdmobMyRectCollapse.countImp = 10;
        AdmobMyRectCollapse.countFlik = 3;
        ad.load(UNIT, 0);
        idle(0);
        assertEquals(32, buttonDp());
    }
}
