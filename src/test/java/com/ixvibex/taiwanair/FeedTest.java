package com.ixvibex.taiwanair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixvibex.taiwanair.function.GPS;
import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.start.FeedServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves the sample feed (stubs/server) on 127.0.0.1 and points http_function.server_name at it;
 * the app's static lists and fix start empty in each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTest {
    /**
     * Static, so one server is started once and shared by every test in the run.
     */
    static String feed;
    Application app;

    @Before
    public void serve_feed() throws Exception {
        if (feed == null) {
            feed = FeedServer.start(new File(System.getProperty("feed.dir")));
        }
        http_function.server_name = feed;
        // The app keeps these in static fields that outlive a test, so each test starts empty.
        http_function.aqi = new ArrayList<>();
        http_function.aqi_selected = new ArrayList<>();
        // Reset so that a fix from an earlier test does not carry over.
        GPS.lat = 0.0;
        GPS.lng = 0.0;
        app = RuntimeEnvironment.getApplication();
    }

    /** The platform's last-known fix, which the location stand-in hands to GPS. */
    void fix_at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }
}
