/*
 * Keeps home-screen air-quality widgets up to date. Each online update shows a spinner, checks
 * location, schedules a weather fetch, then polls until the shared station list in http_function
 * is fresh. It then paints the chosen station's AQI, PM2.5, temperature, humidity, weather and UV
 * onto the widget. The station comes from the configure activity's per-widget preference, and the
 * value "GPS" takes the first list entry. A tap on the refresh button broadcasts SYNC_CLICKED,
 * which onReceive turns into onUpdate for every instance. Static fields keep the manager and id of
 * the latest update, and set_content_data pushes its views through that manager.
 */
package com.ixvibex.taiwanair;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvibex.taiwanair.function.Common_function;
import com.ixvibex.taiwanair.function.GPS;
import com.ixvibex.taiwanair.http.http_function;

public class AirWidget extends AppWidgetProvider {

    /**
     * Holds the manager from the latest updateAppWidget call; set_content_data pushes through it,
     * so a delayed fill uses whichever manager was stored last.
     */
    static AppWidgetManager in_appWidgetManager;

    /**
     * Id of the widget handled by the latest online updateAppWidget call, stored together with
     * in_appWidgetManager.
     */
    static int in_appWidgetId;

    /**
     * Action of the refresh-button broadcast; onReceive compares incoming actions with it to tell
     * a tap apart from the system's own widget broadcasts.
     */
    private static final String SYNC_CLICKED = "automaticWidgetSyncButtonClick";

    /**
     * Rebuilt on each online updateAppWidget call as the spinner-state layout pushed at the end of
     * that call, while the fetched data goes onto a separate local RemoteViews.
     */
    static RemoteViews views;


    /**
     * Shows the refresh spinner, then schedules the data fetch after 1 s and the fill after 2 s.
     * When offline it only shows a message and leaves the widget as it is.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        if(isConnected(context)){
            // 進去函式後一開始就會取得版面介面的sp名字

            // Construct the RemoteViews object
            CharSequence widgetText = AirWidgetConfigureActivity.loadTitlePref(context, appWidgetId);
            // The title pref holds the station name saved by the configure activity, or the
            // default widget text when none is saved; it is both shown as the title and used as
            // the station to look up.
            views = new RemoteViews(context.getPackageName(), R.layout.air_widget);

            // An explicit intent to this provider class, so the tap comes back to this class's
            // onReceive carrying SYNC_CLICKED.
            Intent intent = new Intent(context, AirWidget.class);
            intent.setAction(SYNC_CLICKED);
            // 添加 PendingIntent 到 RemoteViews
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            // The refresh button sends the sync broadcast, while the rest of the layout opens
            // MainActivity.
            views.setOnClickPendingIntent(R.id.widget_refresh_btn, pendingIntent);
            Intent openIntent = new Intent(context, MainActivity.class);
            PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_layout, openPendingIntent);


            // 設置按鈕和文字
            views.setTextViewText(R.id.appwidget_text, widgetText);//sp的名字
            // The refresh button stays hidden while loading; set_content_data shows it again
            // whether it succeeds or fails.
            views.setViewVisibility(R.id.widget_refresh_btn, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_progress, View.VISIBLE);

            Log.d("widget","執行"+appWidgetId);

            //views要設定加進去
            site_name = widgetText.toString();
            // The polling runnable captures this final local, so each scheduled fill keeps the
            // station of its own update even if a later call changes site_name.
            final String finalSitename = widgetText.toString();
            // A Handler built without arguments binds to the calling thread's looper, so the
            // delayed runnables run on the same thread that called this method.
            final Handler handler = new Handler();
            // A fresh RemoteViews is used for the delayed fill, so the data goes onto its own
            // views and not onto the shared static one. It replaces the widget's views, so it
            // carries the same refresh and open intents.
            final RemoteViews  localViews = new RemoteViews(context.getPackageName(),
                    R.layout.air_widget);
            localViews.setOnClickPendingIntent(R.id.widget_refresh_btn, pendingIntent);
            localViews.setOnClickPendingIntent(R.id.widget_layout, openPendingIntent);
            // Checks for fresh data: the list must be non-empty and the current time within 2 of
            // widget_exe, which is stamped just before the fetch is scheduled. There is no retry
            // limit: it reposts itself every 3 s until the check passes, and a later update that
            // restamps widget_exe can also let a pending retry pass.
            Runnable set_widget_content = new Runnable() {
                @Override
                public void run() {

                    // 資料已抓到且是這次更新時抓的才填入，否則3秒後再試
                    if (http_function.aqi.size() > 0 && Math.abs((http_function.get_current_time() - http_function.widget_exe))<=2) {
                        Log.d("widget",appWidgetId+"-"+finalSitename+"  塞入新資料");
                        set_content_data(localViews, finalSitename,appWidgetId);
                    } else {
                        Log.d("widget",appWidgetId+"-"+finalSitename+"  目前沒資料重新嘗試");
                        handler.postDelayed(this, 3000);
                    }

                }
            };
            // Deferred so the fetch starts 1 s after this call, one second before the first fill
            // attempt.
            Runnable if_widget_get_weather = new Runnable() {
                @Override
                public void run() {
                    http_function.get_weather(context, 3);
                }
            };

            //目前有可能上次是錯誤的，因此必須把widget id暫存
            in_appWidgetManager=appWidgetManager;//暫時儲存這次的id狀態
            in_appWidgetId=appWidgetId;




            // Posting only queues the work; both runnables run after this method returns and the
            // spinner layout has been pushed. The fill is posted first but, at 2 s, runs after the
            // fetch at 1 s.
            handler.postDelayed(set_widget_content, 2000);
            Log.d("widget", "執行撈取新資料"+appWidgetId);
            // Location is checked here, before the fetch. set_content_data later calls
            // GPS.cal_list_all and logs GPS.lat, GPS.lng and the station distance.
            GPS gps_obj = new GPS(context);
            gps_obj.check_gps();

            // Stamped before the fetch runs; the fill runnable compares the current time with this
            // stamp to accept only data from this round.
            http_function.widget_exe = http_function.get_current_time();
            handler.postDelayed(if_widget_get_weather, 1000);
        }else{
            // Note that onUpdate already skips this method when offline, so this branch is reached
            // only from the configure activity. The widget keeps what it shows.
            Common_function.show_text(context,"空氣品質小工具資訊因您無網路連線，無法更新唷！");
            return;
        }




        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    //為了更新widget的空品資訊位置
    public static void set_content_data(RemoteViews views, String temp_select_site,int appWidgetId) {
        //副程式

        // 如果是用GPS定位選項，則顯示目前最近測站位置
        try {
            // Paints one station from http_function.aqi onto the given views and pushes them
            // through in_appWidgetManager. Any exception is logged and the spinner is still
            // swapped back for the refresh button. Such an exception can be an empty list under
            // the GPS option, or an AQI or temperature that does not parse.
            GPS.cal_list_all();
            Log.d("widget", "檢查" + temp_select_site);

            //準備要比對的名子
            String sitename_from_sp=temp_select_site;
            //準備變色陣列
            String[] color_level =  {"#ecf0f1","#2ecc71","#27ae60","#16a085","#f1c40f","#f39c12", "#e67e22","#d35400","#e74c3c","#c0392b","#8e44ad","#641E16","#471e06"};
            // Index 0 is for a missing or unparsable UV. Indexes 1 to 5 follow the bands 0–2, 3–5,
            // 6–7, 8–10 and 11 or more.
            String[] uv_color_level =  {"#ffffff", "#32ff7e", "#fffa65", "#ffaf40", "#ff4d4d","#7d5fff"};
            // Shared by temperature (below 20, 20 to under 30, the rest) and humidity (below 40,
            // 40 to under 70, the rest).
            String[] temp_level=  {"#85C1E9","#1ABC9C","#CB4335"};//TEXT只能用這三種顏色!!!!:藍色、綠色、橘紅色。


            //能過濾自動定位，如果是GPS，就選最近的位置

            views.setTextViewText(R.id.appwidget_text, "讀取中");
                    /*如果自動抓取gps找最近的位置*/
            if(sitename_from_sp.equals("GPS")){
                // The first entry is taken as the nearest station; an empty list makes get(0)
                // throw, and the outer catch then only restores the refresh button.
                sitename_from_sp =  http_function.aqi.get(0).getSiteName();//直接指定get(0)

                views.setTextViewText(R.id.appwidget_text, sitename_from_sp);//更新名稱
                Log.d("widget","離定位點最近的測站"+sitename_from_sp+" 距離："+http_function.aqi.get(0).getDistance()+"KM 目前手機所在位置："+GPS.lat+","+GPS.lng);
            }else{
                //設定名子
                views.setTextViewText(R.id.appwidget_text, temp_select_site);
            }

            // Scans every station, and only entries whose name equals the chosen one are painted;
            // if several share the name, the last one's values stay. When nothing matches, the
            // views keep the title but show the layout's own placeholder values.
            for (int g = 0; g < http_function.aqi.size(); g++) {

                //如果是這個名子的話，那就開始拿資料了
                String aqi_site_name = http_function.aqi.get(g).getSiteName();
                if (aqi_site_name.equals(sitename_from_sp)) {

                    //結構是四個級別：普通綠色、普通黃色、不健康黃色、危害紅色
                    //第一行和第三行都要改變
                    //1~12顏色碼如竟陣列
                    //測試
                    Log.d("widget", aqi_site_name + " " + sitename_from_sp + " " + http_function.aqi.get(g).getAQI() + " " + http_function.aqi.get(g).getPM25() + " " + http_function.aqi.get(g).getStatus());
                    views.setTextViewText(R.id.pm25_widget_text, http_function.aqi.get(g).getPM25());
                    views.setTextViewText(R.id.aqi_widget_text, http_function.aqi.get(g).getAQI());
                    int AQI_Status;
                    // An empty AQI shows "-1" in grey with AQI_Status 0, which reaches the
                    // switch's default. The light image is left unchanged and the status text
                    // stays as getStatus gave it.
                    if(http_function.aqi.get(g).getAQI().equals("")){
                        views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[0]));
                        views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[0]));
                        AQI_Status=0;
                        views.setTextViewText(R.id.aqi_widget_text,"-1");//數字 警告
                    }else{

                        // Bands: up to 50 uses color 1 and status 1, 51–100 uses 4/4, 101–150 uses
                        // 6/9, 151–200 uses 8/10, 201–300 uses 10/11, and above 300 uses 11/12.
                        // For example, AQI 120 fails the first two tests and gets color_level[6]
                        // with AQI_Status 9. Non-numeric text throws here, and the outer catch
                        // skips the rest of the station.
                        int temp_aqi_value = Integer.parseInt(http_function.aqi.get(g).getAQI());
                        if(temp_aqi_value<=50){
                            views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[1]));
                            views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[1]));
                            AQI_Status=1;
                        }else if (temp_aqi_value>50 && temp_aqi_value<=100){
                            views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[4]));
                            views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[4]));
                            AQI_Status=4;
                        }else if (temp_aqi_value>100 && temp_aqi_value<=150){
                            views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[6]));
                            views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[6]));
                            AQI_Status=9;
                        }else if (temp_aqi_value>150 && temp_aqi_value<=200){
                            views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[8]));
                            views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[8]));
                            AQI_Status=10;
                        }else if (temp_aqi_value>200 && temp_aqi_value<=300) {
                            views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[10]));
                            views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[10]));
                            AQI_Status=11;
                        }else{
                            views.setTextColor(R.id.aqi_widget_text, Color.parseColor(color_level[11]));
                            views.setTextColor(R.id.widget_status_text, Color.parseColor(color_level[11]));
                            AQI_Status=12;//咖啡色危害
                        }
                    }

                    //空品燈號更新
                    views.setTextViewText(R.id.widget_status_text, http_function.aqi.get(g).getStatus());
                    // AQI_Status, not the color index, picks the light drawable and replaces the
                    // status text that was just set from getStatus.
                    switch (AQI_Status)
                    {
                        case 1://綠色
                            views.setImageViewResource(R.id.widget_light_signal, R.drawable.circle_2);//2是綠燈 5是黃 7是橘 9紅
                            views.setTextViewText(R.id.widget_status_text, "良好");
                            break;
                        case 4://黃色
                            views.setImageViewResource(R.id.widget_light_signal, R.drawable.circle_5);
                            views.setTextViewText(R.id.widget_status_text, "普通");
                            break;
                        case 9://橘色
                            views.setImageViewResource(R.id.widget_light_signal, R.drawable.circle_7);
                            views.setTextViewText(R.id.widget_status_text, "不健康");
                            break;
                        case 10://紅色
                            views.setImageViewResource(R.id.widget_light_signal, R.drawable.circle_9);
                            views.setTextViewText(R.id.widget_status_text, "不健康");
                            break;
                        case 11:
                            views.setImageViewResource(R.id.widget_light_signal, R.drawable.circle_11);
                            views.setTextViewText(R.id.widget_status_text, "不健康");
                            break;
                        case 12:
                            views.setImageViewResource(R.id.widget_light_signal, R.drawable.circle_12);
                            views.setTextViewText(R.id.widget_status_text, "危害");
                            break;
                        default:
                            break;
                    }

                    //防呆處理
                    if (http_function.aqi.get(g).getTemperature().equals("")) {
                        views.setTextViewText(R.id.temperture_widget_text, "無資料");
                    } else {
                        // Keeps the text before the first "(", so "28.5(x)" shows as "28.5℃ " and
                        // 28.5 falls in the 20 to under 30 band, giving temp_level[1]. Unlike
                        // humidity, a parse failure in the next line is not caught locally and
                        // ends the fill through the outer catch.
                        views.setTextViewText(R.id.temperture_widget_text, http_function.aqi.get(g).getTemperature().split("\\(")[0] + "℃ ");

                        double t_value = Double.parseDouble(http_function.aqi.get(g).getTemperature().split("\\(")[0]);
                        if (t_value < 20) {
                            views.setTextColor(R.id.temperture_widget_text, Color.parseColor(temp_level[0]));

                        } else if (t_value >= 20 && t_value < 30) {
                            views.setTextColor(R.id.temperture_widget_text, Color.parseColor(temp_level[1]));

                        } else {
                            views.setTextColor(R.id.temperture_widget_text, Color.parseColor(temp_level[2]));
                        }
                    }

                    //設定相對濕度
                    try {
                        //防呆處理
                        if (http_function.aqi.get(g).getMoisture().equals("")) {
                            views.setTextViewText(R.id.mois_widget_text, "");
                        } else {
                            // Humidity has its own try, so a bad value is only logged and weather
                            // and UV are still painted. For example, 65 shows as "65%  " in
                            // temp_level[1].
                            int temp_moisture_value = Integer.parseInt(http_function.aqi.get(g).getMoisture());
                            views.setTextViewText(R.id.mois_widget_text, temp_moisture_value + "%  ");

                            //相對濕度數值變色
                            if (temp_moisture_value < 40) {
                                views.setTextColor(R.id.mois_widget_text, Color.parseColor(temp_level[0]));
                            } else if (temp_moisture_value >= 40 && temp_moisture_value < 70) {
                                views.setTextColor(R.id.mois_widget_text, Color.parseColor(temp_level[1]));
                            } else {
                                views.setTextColor(R.id.mois_widget_text, Color.parseColor(temp_level[2]));
                            }
                        }
                    } catch (Exception e) {
                        Log.d("widget錯誤", e.getMessage() + e.getLocalizedMessage());
                    }
                    if (http_function.aqi.get(g).getWeather().equals("")) {
                        views.setTextViewText(R.id.weather_widget_text, "");
                    } else {
                        views.setTextViewText(R.id.weather_widget_text, http_function.aqi.get(g).getWeather());
                    }



                    //UV的部分
                    int temp_uv_value = -1;
                    // Any parse failure leaves -1, shown as 維護中 in white, and a real value of -1
                    // looks the same. Other negative values reach the last branch, so -2 shows as
                    // "危險 -2". For example, 7 falls in the 6–7 band and shows "高量 7" with
                    // uv_color_level[3].
                    try{
                        temp_uv_value = Integer.parseInt(http_function.aqi.get(g).getUv());
                    }catch (Exception e){
                        Log.d("uv資料轉換", "非數字，所以直接預設-1");
                    }

                    if (temp_uv_value == -1) {
                        views.setTextViewText(R.id.uv_widget_text, "維護中");
                        views.setTextColor(R.id.uv_widget_text, Color.parseColor(uv_color_level[0]));

                    } else if (temp_uv_value >= 0 && temp_uv_value < 3) {
                        views.setTextViewText(R.id.uv_widget_text, "低量 " + temp_uv_value);
                        views.setTextColor(R.id.uv_widget_text, Color.parseColor(uv_color_level[1]));
                    } else if (temp_uv_value >= 3 && temp_uv_value < 6) {
                        views.setTextViewText(R.id.uv_widget_text, "中量 " + temp_uv_value);
                        views.setTextColor(R.id.uv_widget_text, Color.parseColor(uv_color_level[2]));
                    } else if (temp_uv_value >= 6 && temp_uv_value < 8) {
                        views.setTextViewText(R.id.uv_widget_text, "高量 " + temp_uv_value);
                        views.setTextColor(R.id.uv_widget_text, Color.parseColor(uv_color_level[3]));
                    } else if (temp_uv_value >= 8 && temp_uv_value < 11) {
                        views.setTextViewText(R.id.uv_widget_text, "過量 " + temp_uv_value);
                        views.setTextColor(R.id.uv_widget_text, Color.parseColor(uv_color_level[4]));
                    } else {
                        views.setTextViewText(R.id.uv_widget_text, "危險 " + temp_uv_value);
                        views.setTextColor(R.id.uv_widget_text, Color.parseColor(uv_color_level[5]));
                    }

                    views.setTextViewText(R.id.update_time_widget_text, "資料時間 " +http_function.aqi.get(g).getPublishTime());



                }
                // Runs on every pass of the loop, matching or not, and each pass pushes the whole
                // views under the id passed in.
                views.setViewVisibility(R.id.widget_refresh_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_progress, View.INVISIBLE);
                in_appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } catch (Exception e) {
            Log.d("widget出錯", e.getMessage());



            // Whatever was set on the views before the exception is pushed as well, with the
            // refresh button visible again.
            views.setViewVisibility(R.id.widget_refresh_btn, View.VISIBLE);
            views.setViewVisibility(R.id.widget_progress, View.INVISIBLE);
            in_appWidgetManager.updateAppWidget(appWidgetId, views);
        }


    }



    /**
     * Gets the title of the latest online update; the delayed fill uses its own captured copy
     * instead.
     */
    private static String site_name = "";
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        int N = appWidgetIds.length;

        // Each id is checked for connectivity on its own. updateAppWidget only queues delayed
        // work, so this loop returns before any data is filled in.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            if(isConnected(context)){
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }else {
                Log.d("網路連線狀態","未開啟，所以無法更新!");
            }


        }


        // Applies a bare layout to every instance as a partial update, so what each widget shows
        // and its click intents stay, offline too.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.air_widget);
        // 更新個 widget
        ComponentName myWidget = new ComponentName(context, AirWidget.class);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(myWidget), views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            AirWidgetConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * super.onReceive hands the standard widget broadcasts to onUpdate and onDeleted. The sync
     * action then runs onUpdate again for every instance, not only the one tapped. When offline,
     * any broadcast that arrives, system updates included, shows the toast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {	// onReceive在 onUpdate之前
        //這邊放的是廣播事件裡的方法
        super.onReceive(context, intent);
        Log.d("Widget", "接收到ACTION：" + intent.getAction());// 接收同步廣播

        // 驗證是廣播事件，如果是going to do more's things.
        if(isConnected(context)){
            if (SYNC_CLICKED.equals(intent.getAction())) {

                Log.d("Widget", "核對ACTION完成" + intent.getAction());

                AppWidgetManager mgr = AppWidgetManager.getInstance(context);

                //重複性的呼叫更新碼
                onUpdate(context,mgr,mgr.getAppWidgetIds(new ComponentName(context,AirWidget.class)));//這邊有更新的 widget id

                //這裡是tap事件
            }
        }else{
            Log.d("網路連線狀態","未開啟，所以無法更新!");

            //這邊要使用toast了
            Toast.makeText(context,"您未開啟網路，所以無法進行同步更新唷~",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives null and so false.
     */
    private static boolean isConnected(Context context){

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else return false;


    }


    /**
     * Builds a broadcast addressed to the runtime class of this provider, carrying the given
     * action, in the same way as the refresh button's intent.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
