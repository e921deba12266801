/*
 * This is the one call AppOpenManager makes to its listeners, once for each activity resume.
 */
package mygame.plugin.openad;

import android.app.Activity;

public interface MyAppLifecycle {
    void onActivityResume(Activity activity);
}
