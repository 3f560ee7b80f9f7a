/*
 * Compares the installed version name with the one scraped from the app's Google Play page and, on
 * a mismatch, sends the user to the store. set_context must run first, because every method reads
 * the static context. check_version queues a Volley GET; its response listener parses the HTML
 * with Jsoup and calls alert_update_dialog when the two texts differ. Network errors are only
 * logged. The context must be an Activity so the dialog can finish it.
 */
package com.ixvibex.taiwanair.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvibex.taiwanair.R;

import java.io.UnsupportedEncodingException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Version_check {
    private static final String Log_header = "cwlib_版本檢查";
    private static Context context;
    private static String pkg_name;
    /**
     * Created lazily on the first check_version call and then reused, so repeated checks share one
     * Volley queue built from the context of that first call.
     */
    private static RequestQueue queue;//只建立一次
    public static void set_context(Context c){
        context = c;
    }
    //從Google Play頁面取得最新版本並與目前版本比對
    public static void check_version(){
        pkg_name =  context.getApplicationContext().getPackageName();
        if (queue == null) queue = Volley.newRequestQueue(context);
        String web_url = "https://play.google.com/store/apps/details?id=" + pkg_name;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                web_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        check_version_from_play(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR", "error => " + error.toString());
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String utf8String = null;
                try {
                    // Decodes the body as UTF-8 whatever charset the response headers declare.
                    utf8String = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        queue.add(stringRequest);
    }
    private static void check_version_from_play(String response){
        Document doc = Jsoup.parse(response);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
        // Index 7 selects the eighth span whose class attribute is exactly htlgb. Its text must
        // match versionName character for character, so any difference shows the dialog. With
        // fewer than eight spans, get throws, and the catch only prints the trace, so no dialog
        // appears.
        Elements e = doc.select("span[class=htlgb]");
        int pos=7;
            if(e.get(pos).text().equals(version)) {
                Log.d(Log_header,"您使用的是最新版本");
            }else{
                Log.d(Log_header,"該更新拉~是舊版本");
                alert_update_dialog(); //發現新版本!
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * The dialog's only button, or pressing Back, opens the store page and closes the activity, so
     * the old version cannot be used; a tap outside does not close it.
     */
    public static void alert_update_dialog() {
        // Tries the Play Store app through a market: URI and falls back to the web page when no
        // activity handles that URI. Either way, the current activity finishes afterwards.
        DialogInterface.OnClickListener upDateOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String getPackageName = context.getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName)));
                }
                ((Activity) context).finish();
            }
        };
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on the release of a Back press that was not cancelled means one
                // press is handled once. Returning false for other keys lets the dialog process
                // them normally. The body repeats the button's store-opening path.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    String getPackageName = context.getPackageName();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName)));
                    }
                    ((Activity) context).finish();
                    return  true;
                }else{
                    return  false;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_version_title);
        builder.setMessage(R.string.update_version_content);
        builder.setPositiveButton(R.string.confirm_Strng, upDateOnClickListener);
        builder.setOnKeyListener(onKeyListener);
        // setCancelable(false) also stops Back from dismissing the dialog, which is why the key
        // listener handles Back itself.
        builder.setCancelable(false);
        builder.show();
    }


}
