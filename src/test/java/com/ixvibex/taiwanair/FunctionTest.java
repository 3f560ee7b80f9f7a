/*
 * Tests helper code against the sample feed: the Version_check update dialog, the site and AQFN
 * loaders and how they handle a body that is not JSON, and GPS.cal_distance.
 */
package com.ixvibex.taiwanair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.ixvibex.taiwanair.function.GPS;
import com.ixvibex.taiwanair.function.Version_check;
import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.start.FeedServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The update check, the loaders and the distance rule. */
public class FunctionTest extends FeedTest {
    @Test
    public void the_update_dialog_opens_the_store_and_closes_the_screen() {
        BroswerActivity activity = Robolectric.buildActivity(BroswerActivity.class).setup().get();
        Version_check.set_context(activity);
        Version_check.alert_update_dialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_version_title), shadowOf(dialog).getTitle());
        // A touch outside the dialog leaves it showing, so the dialog cannot be dismissed that
        // way.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the store page for the app's package and then finishes the
        // screen that showed the dialog.
        assertEquals("market://details?id=com.ixvibex.taiwanair", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void the_loaders_fill_site_and_aqfn() throws Exception {
        http_function.site = new ArrayList<>();
        http_function.get_site_location_info(app);
        // The sample site feed has five entries.
        assertTrue(FeedServer.idle_until(() -> http_function.site.size() == 5));

        // aqfn_to_gson parses straight from a string, so no server is needed here; two JSON
        // objects give two entries.
        http_function.aqfn_to_gson("[{\"Area\":\"北部\"},{\"Area\":\"中部\"}]");
        assertEquals(2, http_function.aqfn.size());

        // a body that is not JSON keeps what was loaded
        http_function.site_to_gson("<html>維護中</html>");
        http_function.aqfn_to_gson("<html>維護中</html>");
        assertEquals(5, http_function.site.size());
        assertEquals(2, http_function.aqfn.size());
    }

    @Test
    public void distances_are_great_circle_km() {
        // The result is a string rounded to one decimal place, and two equal points give "0"
        // rather than "0.0".
        assertEquals("297.4", GPS.cal_distance(25.04, 121.56, 22.63, 120.30));
        assertEquals("0", GPS.cal_distance(24.0, 121.0, 24.0, 121.0));
    }
}
