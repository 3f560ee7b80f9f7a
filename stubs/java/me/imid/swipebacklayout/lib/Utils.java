/*
 * Stand-in for the swipe-back library's Utils (me.imid.swipebacklayout), which no registry here
 * serves.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

public class Utils {
    /** Makes the window translucent, so the activity below shows while this one slides away. */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Below API 30 only the background changes.
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
