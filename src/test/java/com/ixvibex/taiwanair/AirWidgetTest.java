/*
 * Drives the home-screen widget and its set-up activity in Robolectric against the sample feed
 * from FeedTest. Each widget is created in the shadow AppWidgetManager, given a station through
 * AirWidgetConfigureActivity.saveTitlePref and updated, and then the test waits with
 * FeedServer.idle_until until the views show the loaded data. The tests cover choosing a station,
 * filling the views, the GPS mode, refresh and its network check, an offline update, deletion, and
 * the tap that opens MainActivity.
 */
package com.ixvibex.taiwanair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvibex.taiwanair.start.FeedServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The widget's set-up screen and the widget itself. */
public class AirWidgetTest extends FeedTest {
    /**
     * Set afresh in host before each test.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void host() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // as a launcher that builds each widget anew from the views it was last given
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /**
     * Reads text from the widget's current views, which are rebuilt on every update because host
     * turns recreation on.
     */
    private String text(int widget, int view) {
        return ((TextView) widgets.getViewFor(widget).findViewById(view)).getText().toString();
    }

    /** A widget for site, filled once its data time shows. */
    private int widget_for(String site) throws Exception {
        int id = widgets.createWidget(AirWidget.class, R.layout.air_widget);
        AirWidgetConfigureActivity.saveTitlePref(app, id, site);
        AirWidget.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
        // The update does not finish on return: the data time label appears only after the feed
        // answers, so the test waits on that label.
        assertTrue(FeedServer.idle_until(() -> text(id, R.id.update_time_widget_text).startsWith("資料時間")));
        return id;
    }

    @Test
    public void set_up_lists_gps_then_the_stations_and_saves_the_choice() throws Exception {
        int id = widgets.createWidget(AirWidget.class, R.layout.air_widget);
        ActivityController<AirWidgetConfigureActivity> c = Robolectric.buildActivity(AirWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        Spinner spinner = c.get().findViewById(R.id.site_widget_sp);
        // Six entries: the GPS choice first, then the five sample stations as "County SiteName".
        assertTrue(FeedServer.idle_until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 6));
        assertEquals("依GPS定位顯示最近測站", spinner.getAdapter().getItem(0));
        assertEquals("臺北市 松山", spinner.getAdapter().getItem(1));

        // Position 3 is the third station after the GPS entry, and only its SiteName, 西屯, is saved
        // under appwidget_<id>.
        spinner.setSelection(3);
        c.get().findViewById(R.id.add_button).performClick();
        assertEquals("西屯", app.getSharedPreferences("com.ixvibex.taiwanair.AirWidget", 0).getString("appwidget_" + id, null));
        // The set-up screen must answer RESULT_OK with the widget id and then finish, which is the
        // result the platform expects from a widget configuration activity.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(id, shadowOf(c.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(c.get().isFinishing());

        // Started without EXTRA_APPWIDGET_ID, the set-up screen finishes at once.
        assertTrue(Robolectric.buildActivity(AirWidgetConfigureActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void a_named_station_fills_the_widget() throws Exception {
        int id = widget_for("西屯");
        assertEquals("西屯", text(id, R.id.appwidget_text));
        assertEquals("128", text(id, R.id.aqi_widget_text));
        // The AQI text colour and the light drawable are checked here for this station's value of
        // 128.
        assertEquals(Color.parseColor("#e67e22"), ((TextView) widgets.getViewFor(id).findViewById(R.id.aqi_widget_text)).getCurrentTextColor());
        ImageView light = widgets.getViewFor(id).findViewById(R.id.widget_light_signal);
        assertEquals(R.drawable.circle_7, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("不健康", text(id, R.id.widget_status_text));
        assertEquals("45", text(id, R.id.pm25_widget_text));
        // The expected strings include their trailing spaces, so the widget's formatting must keep
        // them.
        assertEquals("25.6℃ ", text(id, R.id.temperture_widget_text));
        assertEquals("55%  ", text(id, R.id.mois_widget_text));
        assertEquals("晴", text(id, R.id.weather_widget_text));
        assertEquals("高量 6", text(id, R.id.uv_widget_text));
        assertEquals("資料時間 2026-12-12 14:00", text(id, R.id.update_time_widget_text));
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_refresh_btn).getVisibility());

        // For the 花蓮 sample, the widget shows -1 as the AQI and 維護中 in the UV slot.
        int empty = widget_for("花蓮");
        assertEquals("-1", text(empty, R.id.aqi_widget_text));
        assertEquals("維護中", text(empty, R.id.uv_widget_text));
    }

    @Test
    public void gps_shows_the_nearest_station() throws Exception {
        // With the fix at 22.63, 120.29, the GPS widget shows 前金 as the nearest station, with its
        // AQI of 165.
        fix_at(22.63, 120.29);
        int id = widget_for("GPS");
        assertEquals("前金", text(id, R.id.appwidget_text));
        assertEquals("165", text(id, R.id.aqi_widget_text));
    }

    @Test
    public void refresh_updates_every_widget_and_needs_the_network() throws Exception {
        int first = widget_for("松山");
        int second = widget_for("板橋");
        // One click refreshes both widgets: each shows its progress view, which turns invisible
        // once the reload is done.
        widgets.getViewFor(first).findViewById(R.id.widget_refresh_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, widgets.getViewFor(first).findViewById(R.id.widget_progress).getVisibility());
        assertEquals(View.VISIBLE, widgets.getViewFor(second).findViewById(R.id.widget_progress).getVisibility());
        assertTrue(FeedServer.idle_until(() -> widgets.getViewFor(second).findViewById(R.id.widget_progress).getVisibility() == View.INVISIBLE));

        // With the active network removed, the next refresh shows the toast instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        widgets.getViewFor(first).findViewById(R.id.widget_refresh_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您未開啟網路，所以無法進行同步更新唷~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void set_up_offline_leaves_the_widget_as_it_is() throws Exception {
        int id = widget_for("松山");
        widget_for("西屯");
        // With the network gone, the new choice 板橋 is saved, but the update leaves the widget
        // showing 松山's values.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AirWidgetConfigureActivity.saveTitlePref(app, id, "板橋");
        AirWidget.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
        assertEquals("松山", text(id, R.id.appwidget_text));
        assertEquals("35", text(id, R.id.aqi_widget_text));
    }

    @Test
    public void deleting_a_widget_drops_its_preference() throws Exception {
        int id = widget_for("松山");
        // The deleted broadcast goes straight to AirWidget, which must remove the appwidget_<id>
        // key from its preference file.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, AirWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ShadowLooper.idleMainLooper();
        assertFalse(app.getSharedPreferences("com.ixvibex.taiwanair.AirWidget", 0).contains("appwidget_" + id));
    }

    @Test
    public void a_tap_opens_the_main_screen() throws Exception {
        int id = widget_for("松山");
        // A click on the widget's root view starts MainActivity.
        widgets.getViewFor(id).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
