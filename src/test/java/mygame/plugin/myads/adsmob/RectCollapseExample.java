/*
 * Plays one session the way the game engine would, printing the callback events after each step
 * and clearing them for the next. A short id fails at once, a full id loads, and a show at the
 * bottom with isHideWhenClick true is then clicked. Leaving and returning hides the overlay 400 ms
 * after the resume. A second show then ends with the close button.
 */
package mygame.plugin.myads.adsmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game engine's part, on a Robolectric activity: mvn -q test -Dtest=RectCollapseExample */
@RunWith(RobolectricTestRunner.class)
public class RectCollapseExample {
    private final RecordingCallback cb = new RecordingCallback();

    /**
     * Runs the main-looper tasks due within ms before printing, so posted load answers and delayed
     * hides show up in that step's line.
     */
    private void step(String what, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        System.out.println(what + ": " + cb.events);
        cb.events.clear();
    }

    @Test
    public void run() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AdsAdmobMy.start(activity);
        AdmobMyRectCollapse ad = new AdmobMyRectCollapse(activity, "home", cb);

        ad.load("ca", 0);
        step("load with a short id", 0);
        ad.load("ca-app-pub-3940256099942544/6300978111", 0);
        step("load", 0);
        System.out.println("show at the bottom: " + ad.show(1, 0, 0, true));
        step("shown", 1000);
        ad.adCurrShow.performClick();
        step("ad clicked", 0);
        controller.pause().resume();
        // 400 ms is the delay after the resume at which the overlay hides when the ad was clicked.
        step("left the game and came back", 400);
        System.out.println("show again: " + ad.show(1, 0, 0, true));
        step("shown", 1000);
        ad.btClose.performClick();
        step("close button", 0);
    }
}
