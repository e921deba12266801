/*
 * Reads and writes ints in one private preferences file named mygame_plugin.
 */
package mygame.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreUtil {
    /**
     * The file is looked up on each call, so any Context of the app reaches the same file.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("mygame_plugin", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return pref(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        // apply writes to disk in the background, but a getInt right after it already sees the new
        // value.
        pref(context).edit().putInt(key, value).apply();
    }
}
