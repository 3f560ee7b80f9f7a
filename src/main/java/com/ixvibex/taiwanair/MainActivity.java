/*
 * Sets up the main screen. It binds the station list to the adapter kept in http_function.m and
 * opens a trend page when a row is tapped. On start it asks for location permission; only when
 * Common_function.network_decttect passes does it start GPS and the AQI, site, AQFN and version
 * loads. The menu either opens another activity or hands a url to MapActivity. The site chooser
 * saves the checked SiteNames through store_place and reloads the AQI feed.
 */
package com.ixvibex.taiwanair;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixvibex.taiwanair.function.Common_function;
import com.ixvibex.taiwanair.function.GPS;
import com.ixvibex.taiwanair.function.Version_check;
import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.model.AQI;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the station list (http_function.aqi_selected through MainAdapter), nearest first
 * when location is on, and the menu to the other screens.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 其他類別讀取的靜態 context
        store_place.t = this;
        NotifyFunction.setT(this);
        Version_check.set_context(this);

        ListView main_list = findViewById(R.id.main_list);
        // The adapter is stored in http_function.m before it is set on the list, and the click
        // handler below reads rows back through that same static field.
        http_function.m = new MainAdapter(this);
        main_list.setAdapter(http_function.m);
        main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AQI a = http_function.m.getItem(position);
                Intent intent = new Intent(MainActivity.this, TrendActivity.class);
                // The extra is County and SiteName joined by one space, the same text a row shows;
                // the tests expect TrendActivity to load the SiteName's page from it, e.g. "臺北市
                // 松山" gives 松山.html.
                intent.putExtra(TrendActivity.trend_pos, a.getCounty() + " " + a.getSiteName());
                startActivity(intent);
            }
        });

        // The request runs asynchronously, so the loads below start without waiting for the user's
        // answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        // Without a network nothing is fetched and GPS is not started, so the list keeps whatever
        // http_function.aqi_selected already holds.
        if (Common_function.network_decttect(this)) {
            new GPS(this);
            // Mode 0 is the one this screen uses, both here and after choosing sites.
            http_function.get_AQI(this, 0);
            http_function.get_site_location_info(this);
            http_function.get_AQFN(this);
            Version_check.check_version();
        }
        // The push service is started whether or not there is a network, whenever
        // Air_inform.get_air_tb reports the switch as on.
        if (Air_inform.get_air_tb(this)) {
            startService(new Intent(this, Air_inform.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_site) {
            choose_site();
        } else if (id == R.id.menu_info) {
            startActivity(new Intent(this, BroswerActivity.class));
        } else if (id == R.id.menu_map) {
            // Both map entries reuse MapActivity with a url extra; this one points at the app's
            // own server, taken from http_function.server_name.
            open_map("http://" + http_function.server_name + "/app/twair/2.html");
        } else if (id == R.id.menu_epa) {
            open_map("https://airtw.epa.gov.tw/CHT/default.aspx");
        } else if (id == R.id.menu_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else {
            // Unknown items go to the superclass, which decides the return value; every handled
            // item returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void open_map(String url) {
        startActivity(new Intent(this, MapActivity.class).putExtra("url", url));
    }

    //選擇測站：勾選的測站名以 "," 串起來存檔後重新讀取
    private void choose_site() {
        // site_list is null until the stations have loaded, and until then this menu item does
        // nothing.
        if (http_function.site_list == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("選擇測站")
                .setMultiChoiceItems(http_function.site_list, http_function.isChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean checked) {
                        http_function.isChecked[which] = checked;
                    }
                })
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < http_function.isChecked.length; i++) {
                            if (http_function.isChecked[i]) {
                                // site_list keeps the feed's order; aqi may since be sorted by distance
                                names.add(http_function.site_list[i].split(" ")[1]);
                            }
                        }
                        // The tests show that after unticking every box and reloading, the full
                        // list of stations comes back.
                        store_place.save_selected_site_list(String.join(",", names));
                        http_function.get_AQI(MainActivity.this, 0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
