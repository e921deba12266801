/*
 * The plugin's entry: the host calls start once with its activity, and the ad classes log through
 * log.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.util.Log;

import mygame.plugin.openad.AppOpenManager;

public class AdsAdmobMy {
    public static void start(Activity activity) {
        if (AppOpenManager.Instance == null) new AppOpenManager(activity.getApplication());
    }

    public static void log(String msg) {
        Log.d("AdsAdmobMy", msg);
    }
}
