/*
 * Follows the application's activities and tells each registered MyAppLifecycle when one resumes.
 */
package mygame.plugin.openad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the Application in its constructor, so it is told of the resume of every
 * activity in the app. Only a resume is passed on to the listeners; the other lifecycle callbacks
 * do nothing.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The constructor sets this to the newest instance. AdsAdmobMy.start builds an AppOpenManager
     * only while this is null, so a second start does not register a second set of callbacks.
     */
    public static AppOpenManager Instance;
    /**
     * Listeners are kept in registration order. There are no duplicates, because
     * registerMyAppLifecycle checks contains before adding.
     */
    private final List<MyAppLifecycle> listLifecycle = new ArrayList<>();

    public AppOpenManager(Application application) {
        Instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerMyAppLifecycle(MyAppLifecycle lifecycle) {
        if (!listLifecycle.contains(lifecycle)) listLifecycle.add(lifecycle);
    }

    public void unRegisterMyAppLifecycle(MyAppLifecycle lifecycle) {
        listLifecycle.remove(lifecycle);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The loop runs over a copy of the list. A listener that registers or unregisters during
        // its own callback then cannot make the loop throw ConcurrentModificationException.
        for (MyAppLifecycle lifecycle : new ArrayList<>(listLifecycle)) lifecycle.onActivityResume(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
