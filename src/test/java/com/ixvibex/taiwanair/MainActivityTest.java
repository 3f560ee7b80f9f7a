/*
 * Runs MainActivity in Robolectric against the sample feed. It checks the ordered list, the
 * apology for a feed that is not JSON, the favourite-station filter, the trend page a row opens,
 * and the pages opened from the menu. Loads finish asynchronously, so each check waits through
 * FeedServer.idle_until on the adapter count or on a dialog. Rows are read back by building views
 * from the list's adapter.
 */
package com.ixvibex.taiwanair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.start.FeedServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends FeedTest {
    /**
     * A temporary folder serves as a second feed root for the test that needs a broken
     * uv_AQI.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;
    private ListView list;

    private void open_main(int stations) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.main_list);
        // The wait passes only when the adapter holds exactly that many rows, so a wrong count
        // fails the test once the wait ends.
        assertTrue(FeedServer.idle_until(() -> list.getAdapter().getCount() == stations));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row each time, so the text reflects the
            // adapter's current data.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void lists_the_feed_nearest_first() throws Exception {
        // With this fix, the expected order puts 西屯 first and 前金 last.
        fix_at(24.15, 120.62);
        open_main(5);
        assertEquals(Arrays.asList("臺中市 西屯", "花蓮縣 花蓮", "新北市 板橋", "臺北市 松山", "高雄市 前金"), rows());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        // The digit after the decimal point is left open with \d, so only the 1.x km form and the
        // rest of the text are fixed.
        assertTrue(first.getText().toString(), first.getText().toString().matches("AQI 128 對敏感族群不健康 \\| PM2.5 45 \\| 1\\.\\d km"));
    }

    @Test
    public void a_feed_that_is_not_json_is_apologised_for() throws Exception {
        File twair = new File(folder.getRoot(), "app/twair");
        twair.mkdirs();
        // Only uv_AQI.json is written, and with an HTML body, so parsing fails and MainActivity
        // must show the apology dialog.
        Files.write(new File(twair, "uv_AQI.json").toPath(), "<html>維護中</html>".getBytes("UTF-8"));
        // The second server is used by this test only, because FeedTest resets server_name before
        // each test.
        http_function.server_name = FeedServer.start(folder.getRoot());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(FeedServer.idle_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("囧rz...環保署資料源又出包了...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // away from the main screen (here the push mode) a toast tells it
        http_function.get_AQI(app, 1);
        assertTrue(FeedServer.idle_until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("真的很對不起"));
    }

    private void choose(int... positions) throws Exception {
        // Opens the site chooser through the menu; populateItems creates the list's rows so that
        // clickOnItem can toggle them.
        shadowOf(main).clickMenuItem(R.id.menu_site);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).populateItems();
        for (int p : positions) {
            shadowOf(dialog).clickOnItem(p);
        }
        // Confirming saves the ticked SiteNames and reloads, and idleMainLooper runs the work the
        // click queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void favourite_stations_filter_the_list() throws Exception {
        open_main(5);
        // Ticking the first two boxes saves "松山,板橋" under site_list in the twair preferences.
        choose(0, 1);
        assertEquals("松山,板橋", app.getSharedPreferences("twair", 0).getString("site_list", null));
        assertTrue(FeedServer.idle_until(() -> list.getAdapter().getCount() == 2));
        assertTrue(rows().containsAll(Arrays.asList("臺北市 松山", "新北市 板橋")));

        // Clicking the same two boxes again unticks them, and all five stations come back.
        choose(0, 1);
        assertTrue(FeedServer.idle_until(() -> list.getAdapter().getCount() == 5));
    }

    @Test
    public void a_row_opens_its_trend_page() throws Exception {
        fix_at(25.05, 121.58);
        open_main(5);
        // With this fix 松山 is row 0, and its "County SiteName" text is passed to TrendActivity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("臺北市 松山", intent.getStringExtra(TrendActivity.trend_pos));

        TrendActivity trend = Robolectric.buildActivity(TrendActivity.class, intent).setup().get();
        WebView wb = trend.findViewById(R.id.trend_wb);
        // TrendActivity loads the page named after the SiteName from the feed server.
        assertEquals("http://" + feed + "/app/twair/松山.html", shadowOf(wb).getLastLoadedUrl());
    }

    private WebView open_map(int menu) {
        shadowOf(main).clickMenuItem(menu);
        // MapActivity is built from the intent the menu click started, so its url extra comes from
        // MainActivity.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return map.findViewById(R.id.map_wb);
    }

    @Test
    public void the_menu_opens_the_air_quality_pages() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView own = open_map(R.id.menu_map);
        assertEquals("http://" + feed + "/app/twair/2.html", shadowOf(own).getLastLoadedUrl());
        // The app's own map page has no WebViewClient, while the EPA page gets one that, when the
        // page finishes, loads script hiding the first header element.
        assertNull(shadowOf(own).getWebViewClient());

        WebView epa = open_map(R.id.menu_epa);
        assertEquals("https://airtw.epa.gov.tw/CHT/default.aspx", shadowOf(epa).getLastLoadedUrl());
        assertNotNull(shadowOf(epa).getWebViewClient());
        shadowOf(epa).getWebViewClient().onPageFinished(epa, "https://airtw.epa.gov.tw/CHT/default.aspx");
        assertTrue(shadowOf(epa).getLastLoadedUrl().contains("getElementsByTagName('header')[0].style.display=\"none\""));

        shadowOf(main).clickMenuItem(R.id.menu_info);
        assertEquals(BroswerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
