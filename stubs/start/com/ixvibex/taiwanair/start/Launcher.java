/*
 * The start: Robolectric is the Android host here, so this runs MainActivity in it against the
 * sample feed (FeedServer, a stand-in for the app's server, on the folder -Dfeed.dir names) and
 * prints each row of the list as the screen shows it. Not a test.
 */
package com.ixvibex.taiwanair.start;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvibex.taiwanair.MainActivity;
import com.ixvibex.taiwanair.R;
import com.ixvibex.taiwanair.http.http_function;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(App.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {
        @Test
        public void start() throws Exception {
            http_function.server_name = FeedServer.start(new File(System.getProperty("feed.dir")));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.main_list);
            if (!FeedServer.idle_until(() -> list.getAdapter().getCount() > 0)) {
                throw new AssertionError("no stations from http://" + http_function.server_name + "/app/twair/uv_AQI.json");
            }
            System.out.println("台灣空氣品質 (feed http://" + http_function.server_name + "):");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText()
                        + " | " + ((TextView) row.findViewById(android.R.id.text2)).getText());
            }
        }
    }
}
