/*
 * Shows one site's trend page from the app server in a full-screen WebView with JavaScript
 * enabled, with a banner ad below it. The page name is the second word of the string passed under
 * the trend_pos extra, and Back finishes the activity.
 */
package com.ixvibex.taiwanair;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvibex.taiwanair.http.http_function;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TrendActivity extends AppCompatActivity {
    public static final String trend_pos = "trend_pos";
    private WebView wb;
    /**
     * Static, so the last value shown outlives the activity instance.
     */
    private static String pos = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trend);

        Intent intent = this.getIntent();
        pos = (String)intent.getSerializableExtra(TrendActivity.trend_pos);
        Log.d("取得資訊",pos);
        wb = findViewById(R.id.trend_wb);
        wb.getSettings().setJavaScriptEnabled(true);
        // Example: a trend_pos of "A 12" loads /app/twair/12.html on server_name. The extra must
        // hold at least two space-separated words.
        wb.loadUrl("http://"+http_function.server_name+"/app/twair/"+pos.split(" ")[1]+".html");
        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
