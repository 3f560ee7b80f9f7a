/*
 * Runs in the background and fetches weather data every 40 minutes while the phone is online, for
 * push messages. On Android O and later, onCreate makes the service a foreground service, using an
 * empty notification on a high-importance channel. onStartCommand starts a Timer whose task calls
 * http_function.get_weather with this service as the Context, after storing the service in the
 * static http_function.in_t. onDestroy cancels the Timer, and starts the service again if the
 * "push_switch" preference is on.
 */
package com.ixvibex.taiwanair;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixvibex.taiwanair.function.Common_function;
import com.ixvibex.taiwanair.http.http_function;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

// Service(Taiwan Air)
// 功能：定時在背景取得天氣資料(推播用)

public class Air_inform extends Service {
    // 固定變數
    private String Log_header = "Air_inform";//記錄檔顯示，可確認消息來源

    /**
     * Set to the service itself in the constructor, so the timer task and the preference check
     * both use the service as their Context.
     */
    private Context context; //儲存 Context


    //設定縣市
    private String city="板橋";

    private Handler handler =new Handler();

    /**
     * Starts at -1 before any fetch. After an AQI request, get_air_for_push sets it to that hour.
     */
    private int now_hour=-1;

    private Timer timer;//背景接收循環，停止服務時取消

    public Air_inform() {
        // The http code reads the static in_t, so it points at the newest instance from
        // construction onward.
        http_function.in_t=this;
        context =this;
    }

    /**
     * Returns false when "push_switch" has never been saved, so the service is not restarted by
     * default.
     */
    public static boolean get_air_tb(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("push_switch", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be used through start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(Log_header,"service oncreate");

        //android O 以上需以前景服務執行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.ixvibex.taiwanair";
            String CHANNEL_ONE_NAME = "com.ixvibex.taiwanair";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build();
            // A service started with startForegroundService must call startForeground soon
            // afterwards, and the id must be non-zero.
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        set_alarm_service();
        // START_STICKY asks the system to recreate a killed service, which runs onStartCommand
        // again and reschedules the timer.
        return Service.START_STICKY;
    }

    //背景接收循環
    private void set_alarm_service(){
        try {
            TimerTask task = new TimerTask() {
                public void run() {
                    if(Common_function.isNetworkAvailable(context)) { //代表手機是否連接網路
                        Log.i(Log_header,"開始進行背景存取空汙資料，應該要跑出訊息才對~Orz");
                        // Reassigned on each run so the http code gets this service as in_t before
                        // the request.
                        http_function.in_t=context;
                        http_function.get_weather( context,1);
                    }
                    else{
                        Log.i(Log_header,"網路無法連線！等下一次在檢查！");
                    }
                    Log.d("MainService", "Running");
                }
            };

            // A repeated start replaces the running Timer, so only one polling loop runs.
            if(timer!=null) timer.cancel();
            timer = new Timer();
            long delay = 1000;
            // 2,400,000 ms is 40 minutes, and the first run comes 1 second after scheduling.
            long period = 2400000;
            timer.scheduleAtFixedRate(task, delay, period);
        }catch (Exception e){
            Log.d(Log_header,e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if(timer!=null) timer.cancel();
        try {
            if(get_air_tb(context)){
                Intent serviceIntent = new Intent(this, Air_inform.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and later, startForegroundService is used because a plain startService
                    // from the background can be refused.
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
                Log.d("Air_inform","推播服務被終止，重新啟動推播服務!");
            }

        }catch(Exception e){
            Log.d(Log_header,e.getMessage());
        }
        Log.d(Log_header,"服務被停止");
        super.onDestroy();
    }


    private Runnable get_air_for_push = new Runnable() {
        public void run() {
            Calendar c = Calendar.getInstance();
            // Calendar.HOUR is the 12-hour field, so 15:20 gives 3.
            int hour = c.get(Calendar.HOUR);
            if(Common_function.isNetworkAvailable(context)) { //代表手機是否連接網路
                Log.i(Log_header,"開始進行背景存取空汙資料，應該要跑出訊息才對~Orz");
                http_function.in_t=context;
                http_function.get_AQI( context,1);
                now_hour=hour;
            }
            else{
                Log.i(Log_header,"網路無法連線！等下一次在檢查！");
            }
        }
    };
}
