/*
 * Fetches air-quality data over HTTP with Volley, parses the JSON with Gson into static lists, and
 * then hands the result to the main list, a push notification or the widget setup, chosen by a
 * mode number. get_weather or get_AQI queues a GET request. Its listener passes the body to
 * aqi_to_gson, which rebuilds aqi, aqi_selected, site_list and isChecked from the stored site
 * choice and then branches on in_mode. send_air_push reads that same aqi list together with two
 * preferences. get_AQFN and get_site_location_info fill aqfn and site in the same
 * request-then-parse way. All state is static and shared, so each parse replaces what earlier ones
 * set, and in_t is whatever context the latest get_AQI call supplied.
 */
package com.ixvibex.taiwanair.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvibex.taiwanair.AirWidgetConfigureActivity;
import com.ixvibex.taiwanair.MainAdapter;
import com.ixvibex.taiwanair.NotifyFunction;
import com.ixvibex.taiwanair.R;
import com.ixvibex.taiwanair.function.GPS;
import com.ixvibex.taiwanair.model.AQFN;
import com.ixvibex.taiwanair.model.AQI;
import com.ixvibex.taiwanair.model.AQX;
import com.ixvibex.taiwanair.model.SITE;
import com.ixvibex.taiwanair.store_place;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class http_function {
    public static int widget_exe=0;
    /**
     * Host part of the app-server URLs built in get_AQI and get_site_location_info.
     */
    public static String server_name="203.0.113.10";

    /**
     * Adapter refreshed when a mode-0 response is parsed; it must be assigned before such a
     * response arrives.
     */
    public static MainAdapter m;
    private static final Gson gson = new Gson();

    /**
     * Full station list from the latest parse; each parse replaces it as a whole instead of
     * merging into it.
     */
    public static List<AQI> aqi=new ArrayList<>();
    /**
     * Either the very same list object as aqi, when no site is chosen, or a new list that holds
     * only the matching stations.
     */
    public static List<AQI> aqi_selected=new ArrayList<>();

    public static List<AQX> aqx = new ArrayList<>();
    public static List<AQFN> aqfn = new ArrayList<>();

    public static List<AQX> aqx_selected = new ArrayList<>();
    public static List<AQFN> aqfn_selected = new ArrayList<>();

    public static List<SITE> site = new ArrayList<>();

    /**
     * Context from the latest get_AQI call, later used by show_sorry_info, send_air_push and the
     * GPS check.
     */
    public static Context in_t;

    //共用的請求佇列，只建立一次
    private static RequestQueue queue;

    //方便選取站點
    public static String[] site_list;
    /**
     * Parallel to site_list: index k of both arrays refers to the station at position k of aqi. It
     * stays null until the first parse.
     */
    public static boolean[] isChecked=null;

    //LOG標頭
    static String Log_Header="讀取AQX";

    static JSONArray weather = new JSONArray();

    /**
     * in_mode travels with the request into both the parse and the error path, so one call decides
     * what happens to the data when it arrives.
     */
    public static void get_AQI(final Context in_t,final int in_mode) {
        http_function.in_t=in_t;
        // One request queue serves every call, so its dispatcher threads are not started again.
        if (queue == null) queue = Volley.newRequestQueue(in_t);
        String url_AQI="http://"+server_name+"/app/twair/uv_AQI.json";
        // Volley sends the request asynchronously and delivers its callbacks on the main thread,
        // which lets the handlers touch the adapter and show dialogs.
        StringRequest mRequest = new StringRequest(Request.Method.GET, url_AQI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        aqi_to_gson(response,in_mode);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                show_sorry_info(in_mode);

                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                // Decodes the body as UTF-8 whatever charset the headers declare; plain
                // StringRequest would use the header charset instead. The catch exists only
                // because the String constructor declares a checked exception.
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = null;
                    e.printStackTrace();
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers or parameters are sent; for a GET, Volley sends no request body
                // anyway.
                Map<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();

                return params;
            }
        };

        queue.add(mRequest);

    }

    private static void aqi_to_gson(String data,final int in_mode) {
        try {
            // Any exception in this block ends in show_sorry_info, including ones raised by the
            // mode branches and by send_air_push further down.
            aqi=gson.fromJson(data, new TypeToken<List<AQI>>() {}.getType());

            //方便選取站點
            isChecked = new boolean[aqi.size()];
            site_list = new String[aqi.size()];

            //預設選取站點
            String site_selected[]=store_place.get_selected_site_list();
            int cname=0;
            aqi_selected=new ArrayList<>();

            if(site_selected[0].equals(""))
            {
                aqi_selected=aqi;

                for (AQI i : aqi) {
                    site_list[cname]=i.getCounty()+" "+i.getSiteName();
                    cname++;
                }
            }
            else
            {
                for (AQI i : aqi) {

                    site_list[cname]=i.getCounty()+" "+i.getSiteName();
                    // Matching uses the site name only, not the county. A name listed twice in
                    // site_selected adds that station twice, because the inner loop does not stop
                    // at the first match.
                    for(String j:site_selected)
                    {
                        if(i.getSiteName().equals(j))
                        {
                            aqi_selected.add(i);
                            isChecked[cname]=true;
                        }
                    }

                    cname++;
                }
            }



            // Mode 0 recalculates GPS ordering if GPS is on and then refreshes the list. Mode 1
            // checks for a push, mode 2 refills the widget's site list, and any other mode only
            // parses.
            if(in_mode==0)
            {
                if (GPS.isOpenGps(in_t))
                {
                    GPS.cal_list();
                }
                m.notifyDataSetChanged();
            }
            else if(in_mode==1)
            {
                send_air_push();
            }
            else if(in_mode==2)
            {
                AirWidgetConfigureActivity.set_site_list();
            }


        } catch (Exception e) {
            show_sorry_info(in_mode);
            Log.d("ERROR", "error => " + e.toString());
        }




    }

    /**
     * An AlertDialog needs a window, so only the mode-0 caller gets one; every other mode falls
     * back to a Toast built from in_t.
     */
    private static void show_sorry_info(final int in_mode)
    {
        if(in_mode==0) {
            new AlertDialog.Builder(in_t)
                    .setTitle("囧rz...環保署資料源又出包了...")
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage("真的很對不起><...因為環保署的資料源又出包了，造成app又無法正常使用，對於我們小小的開發者也是莫可奈何，不過我們已經向環保署回報反映了，敬請見諒，高抬貴手。因為你的每一個評價對我們來說都非常重要！><")
                    .setPositiveButton("關閉視窗", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
        else
            {
                Toast.makeText(
                        in_t,
                        "真的很對不起><...因為環保署的資料源又出包了，造成app又無法正常使用，對於我們小小的開發者也是莫可奈何，不過我們已經向環保署回報反映了，敬請見諒，高抬貴手。因為你的每一個評價對我們來說都非常重要！><",
                        Toast.LENGTH_LONG).show();
            }

    }

    /**
     * Packs month, day, hour and minute into an int. For example, March 5 at 14:07 formats as
     * "03051407" and becomes 3051407 once the leading zero is dropped; the largest value,
     * 12312359, fits in an int.
     */
    public static int get_current_time(){
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
         return Integer.parseInt(formatter.format(Calendar.getInstance().getTime()));
    }

    //取得天氣
    public static void get_weather(final Context in_t,final int in_mode) {
        Log.d("http_function","取得天氣資料中...");
        get_AQI(in_t,in_mode);

    }

    /**
     * Mirrors aqi_to_gson for AQX data, with three differences: there is no try/catch, so parse
     * errors reach the caller; mode 0 calls GPS.cal_list without the GPS check; and there is no
     * mode-2 branch.
     */
    private static void aqx_to_gson(String data,final int in_mode) {
        aqx=gson.fromJson(data, new TypeToken<List<AQX>>() {}.getType());
        //方便選取站點
        isChecked = new boolean[aqx.size()];
        site_list = new String[aqx.size()];

        //預設選取站點
        String site_selected[]=store_place.get_selected_site_list();
        int cname=0;
        aqx_selected=new ArrayList<>();

        if(site_selected[0].equals(""))
        {
            aqx_selected=aqx;

            for (AQX i : aqx_selected) {
                site_list[cname]=i.getCounty()+" "+i.getSiteName();
                cname++;
            }
        }
        else
        {
            for (AQX i : aqx) {

                site_list[cname]=i.getCounty()+" "+i.getSiteName();
                for(String j:site_selected)
                {
                    if(i.getSiteName().equals(j))
                    {
                        aqx_selected.add(i);
                        isChecked[cname]=true;
                    }
                }

                cname++;
            }
        }



        if(in_mode==0)
        {
            GPS.cal_list();
            m.notifyDataSetChanged();
        }
        else if(in_mode==1)
        {
            send_air_push();
        }


    }

    /**
     * Compares each station against the single push_site name from preferences. Only an exact name
     * match, with both PM2.5 and AQI non-empty, can lead to a notification.
     */
    private static void send_air_push()
    {
        String push_site=PreferenceManager.getDefaultSharedPreferences(in_t).getString("push_site_list","");
        String push_type=PreferenceManager.getDefaultSharedPreferences(in_t).getString("pref_psuh_type_list","");

        for(int i=0;i<aqi.size() ;i++){
            if(push_site.equals(aqi.get(i).getSiteName()))
            {
                if(aqi.get(i).getPM25().equals("")||aqi.get(i).getAQI().equals(""))
                {
                    continue;
                }

                int category=0;
                int pic=0;
                // A non-numeric AQI throws here, and the exception is caught by aqi_to_gson's
                // handler, which shows the apology message.
                int aqix=Integer.parseInt(aqi.get(i).getAQI());

                // AQI 分級轉成推播訊號與對應圖示
                if(aqix<=50)
                {
                    category=1;
                }
                else if(aqix>50&&aqix<=100)
                {
                    category=4;
                }
                else if(aqix>100&&aqix<=150)
                {
                    category=9;
                }
                else if(aqix>150&&aqix<=200)
                {
                    category=10;
                }
                else if(aqix>200&&aqix<=300)
                {
                    category=11;
                }
                else
                {
                    category=12;
                }

                if (category > 0) {
                    switch (category) {
                        case 1:
                            pic=R.drawable.c2;
                            break;

                        case 4:
                            pic=R.drawable.c5;
                            break;

                        case 9:
                            pic=R.drawable.c10;
                            break;

                        case 10:
                            pic=R.drawable.c11;
                            break;

                        case 11:
                            pic=R.drawable.c12;
                            break;

                        case 12:
                            pic=R.drawable.c13;
                            break;

                    }

                }


                // Both sides are category numbers. With push_type "9", AQI 120 (category 9) is
                // pushed and AQI 80 (category 4) is not. A push_type that does not parse as an
                // integer, such as the "" default, throws and goes to aqi_to_gson's catch.
                if(category>=Integer.parseInt(push_type))
                {
                    Log.d(Log_Header,"目前空氣品質訊號("+category+")滿足通報門檻("+push_type+")，所以要推。");
                    NotifyFunction.setT(in_t);
                    // split("\\(")[0] keeps the temperature text before the first parenthesis, so
                    // "28(…)" shows as 28°C. The station's index in aqi is passed along with the
                    // icon.
                    NotifyFunction.send_notify("【"+aqi.get(i).getStatus()+"】"+aqi.get(i).getCounty()+" "+aqi.get(i).getSiteName()+" | "+aqi.get(i).getTemperature().split("\\(")[0]+"°C | "+aqi.get(i).getMoisture()+"% | UV"+aqi.get(i).getUv()+" |",
                                                " | AQI "+aqi.get(i).getAQI()+" | PM2.5 "+aqi.get(i).getPM25()+" | O3 "+aqi.get(i).getO3()+" | PM10 "+aqi.get(i).getPM10()+" |",
                                                "| AQI "+aqi.get(i).getAQI()+" | PM2.5 "+aqi.get(i).getPM25()+" | O3 "+aqi.get(i).getO3()+" | PM10 "+aqi.get(i).getPM10()+" |",
                            i,pic);

                }
                else
                {
                    Log.d(Log_Header,"目前空氣品質訊號("+category+")低於通報門檻("+push_type+")，所以不推。");
                }

            }

        }





    }

    /**
     * Fetches up to 1000 forecast rows ($top=1000) from the public open-data endpoint. The parsed
     * result only replaces aqfn; no UI is refreshed.
     */
    public static void get_AQFN(Context in_t)
    {
        if (queue == null) queue = Volley.newRequestQueue(in_t);

        StringRequest stringRequest = new StringRequest("http://opendata.epa.gov.tw/ws/Data/AQFN/?$skip=0&$top=1000&format=json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("请求结果:"+response.replaceAll("\\\\r",""));
                        // The regex \\\\r matches a literal backslash followed by r, so escaped
                        // carriage-return sequences are removed from the JSON text before parsing.
                        aqfn_to_gson(response.replaceAll("\\\\r",""));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("请求错误:" + error.toString());
                    }
                } ) ;
        // One attempt only: a 100000 ms timeout, zero retries and a 1.0 backoff multiplier. A slow
        // server gets up to 100 seconds before onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Loads station coordinates from the app server into site. On failure, or on a body that is
     * not JSON, site keeps whatever it held before.
     */
    public static void get_site_location_info(Context in_t)
    {
        String url_AQI="http://"+server_name+"/app/twair/AQISITE.json";
        if (queue == null) queue = Volley.newRequestQueue(in_t);

        StringRequest stringRequest = new StringRequest(url_AQI,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        site_to_gson(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("请求错误:" + error.toString());
                    }
                } ) ;
        // Same single-attempt, 100-second policy as get_AQFN.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        queue.add(stringRequest);

    }

    /**
     * Public so that station data obtained some other way can be loaded through the same lenient
     * parse.
     */
    public static void site_to_gson(String data) {
        JsonReader reader=new JsonReader(new StringReader(data));
        // Lenient mode lets Gson accept JSON that strict parsing would reject. Malformed input
        // still throws, and is only logged, so site keeps what it held.
        reader.setLenient(true);
        try {
            site = gson.fromJson(reader, new TypeToken<List<SITE>>() {}.getType());
            Log.d("測站資訊","離線測站經緯度資訊載入成功 數量："+site.size());
        } catch (Exception e) {
            Log.d("ERROR", "error => " + e.toString());
        }

    }

    /**
     * Lenient parse as in site_to_gson. On failure the error is only logged and aqfn keeps its
     * earlier contents.
     */
    public static void aqfn_to_gson(String data) {
        JsonReader reader=new JsonReader(new StringReader(data));
        reader.setLenient(true);
        try {
            aqfn=gson.fromJson(reader,new TypeToken<List<AQFN>>() {}.getType());
        } catch (Exception e) {
            Log.d("ERROR", "error => " + e.toString());
        }

    }

}
