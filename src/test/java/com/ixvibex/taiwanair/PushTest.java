/*
 * Covers push notifications: the settings screen and its switch, Air_inform fetching and notifying
 * after a start command, stopping the service, and the boot broadcast that starts it only when
 * push_switch is on. The tests set preferences directly, start the service through Robolectric,
 * wait with FeedServer.idle_until until http_function.aqi holds the five sample stations, and then
 * read the posted notifications.
 */
package com.ixvibex.taiwanair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.start.FeedServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The settings screen, the push service and the boot receiver. */
public class PushTest extends FeedTest {
    @Test
    public void the_switch_starts_and_stops_the_service() throws Exception {
        // The settings screen takes its choices from http_function.aqi, so the feed is loaded
        // first, here with mode 3.
        http_function.get_AQI(app, 3);
        assertTrue(FeedServer.idle_until(() -> http_function.aqi.size() == 5));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.setting_fragment);
        assertEquals(5, ((ListPreference) settings.findPreference("push_site_list")).getEntries().length);
        // Checks the type list's third entry value, "9", which is the value pushed_titles saves.
        assertEquals("9", ((ListPreference) settings.findPreference("pref_psuh_type_list")).getEntryValues()[2]);

        SwitchPreference push = (SwitchPreference) settings.findPreference("push_switch");
        // setChecked saves the preference, and that fires SettingFragment's listener.
        push.setChecked(true);
        assertEquals(Air_inform.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        push.setChecked(false);
        assertEquals(Air_inform.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Creating and destroying the service without a start command starts nothing further.
        Robolectric.buildService(Air_inform.class).create().destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private List<String> pushed_titles(String site) throws Exception {
        // commit is used rather than apply so that the values are written before the service reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("push_site_list", site).putString("pref_psuh_type_list", "9").commit();
        // One start command runs a fetch; the test waits for the feed to land in http_function.aqi
        // and then reads the notifications.
        Robolectric.buildService(Air_inform.class).create().startCommand(0, 1);
        assertTrue(FeedServer.idle_until(() -> http_function.aqi.size() == 5));
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Only notifications that have a title are counted.
            if (n.extras.getString(Notification.EXTRA_TITLE) != null) {
                titles.add(n.extras.getString(Notification.EXTRA_TITLE));
            }
        }
        return titles;
    }

    @Test
    public void a_station_at_the_band_is_pushed() throws Exception {
        List<String> titles = pushed_titles("西屯");
        assertEquals(1, titles.size());
        // The title holds the status in brackets, then County and SiteName, temperature, moisture
        // and UV, separated by " | ".
        assertTrue(titles.get(0), titles.get(0).startsWith("【對敏感族群不健康】臺中市 西屯 | 25.6°C | 55% | UV6 |"));
    }

    @Test
    public void a_station_below_the_band_is_not_pushed() throws Exception {
        // With the same type setting, 板橋 produces no titled notification.
        assertEquals(0, pushed_titles("板橋").size());
    }

    @Test
    public void a_stopped_service_polls_no_more() throws Exception {
        // started twice, then stopped before the first fetch is due (1 s on)
        Robolectric.buildService(Air_inform.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        // 2.5 s is well past the time the first fetch was due, so a poll still running would have
        // filled aqi by now.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, http_function.aqi.size());
    }

    @Test
    public void after_boot_the_service_starts_only_with_the_switch_on() {
        // With push_switch unset, the boot broadcast starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_switch", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(Air_inform.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
