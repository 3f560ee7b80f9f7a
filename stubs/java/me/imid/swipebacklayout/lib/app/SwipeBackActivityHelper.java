/*
 * Stand-in for the swipe-back library's helper (me.imid.swipebacklayout), which no registry here
 * serves: it makes the SwipeBackLayout and puts the activity's content into it.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout layout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // Window background untouched here, unlike the library.
        layout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        layout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
