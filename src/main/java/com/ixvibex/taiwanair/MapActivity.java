/*
 * Shows a full-screen web page whose address arrives in the launching intent's "url" extra, with a
 * banner ad below it. For any address other than the app server's 2.html page, a WebViewClient
 * runs a script after each page finishes loading, and the script hides the header, footer,
 * breadcrumb and social blocks. The Back key finishes the activity rather than stepping back
 * through the WebView's history. A Runnable holds a separate path that scrapes one div from a
 * remote page into the same WebView.
 */
package com.ixvibex.taiwanair;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvibex.taiwanair.http.http_function;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MapActivity extends AppCompatActivity{

    Thread thread;
    String html = "",content;
    /**
     * Blocking network work: Jsoup downloads and parses the page with a 3000 ms timeout and keeps
     * only the inner HTML of divs whose class attribute is exactly ifm_content. It then loads that
     * fragment into the map WebView. Any exception, including a timeout, is only printed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL("https://airtw.epa.gov.tw/CHT/default.aspx");
                Document doc = Jsoup.parse(url, 3000);
                Elements hyperlinks = doc.select("div[class=ifm_content]");
                // Every literal ".." becomes the site origin, so parent-relative paths resolve
                // without a base URL; for example, "../img/a.png" becomes the origin followed by
                // "/img/a.png".
                html = hyperlinks.html().replaceAll("\\.\\.", "https://airtw.epa.gov.tw");
                WebView mywb = findViewById(R.id.map_wb);
                mywb.loadData(html, "text/html", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    WebView wb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme2);
        // The theme and the no-title feature have to be set before setContentView, because Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_map);
        wb = findViewById(R.id.map_wb);
        String getdata = getIntent().getStringExtra("url");
        wb.getSettings().setJavaScriptEnabled(true);

        // Only addresses other than the app server's 2.html page get the chrome-hiding client, so
        // that page loads unchanged.
        if(!getdata.equals("http://"+http_function.server_name+"/app/twair/2.html")) {
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    setTitle("您目前瀏覽網站為行政院環境保護署網站");
                    // Runs on every finished load, so the hiding is applied again after each
                    // navigation. Each statement takes element [0], so if one element is missing
                    // the script stops at that point and the later blocks stay visible.
                    wb.loadUrl("javascript:(function() { " +
                            "document.getElementsByTagName('header')[0].style.display=\"none\"; " +
                            "document.getElementsByTagName('footer')[0].style.display=\"none\"; " +
                            " document.getElementsByClassName('bread')[0].style.display=\"none\"; " +
                            " document.getElementsByClassName('social')[0].style.display=\"none\"; " +
                            "})()");
                }
            });
        }
        wb.loadUrl(getdata);

        AdView mAdView = findViewById(R.id.adView2);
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
