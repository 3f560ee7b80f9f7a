/*
 * Posts a status-bar notification through a static Context that setT must supply first. On Android
 * 8.0 and later it registers a high-importance vibrating channel and posts through
 * NotificationManager under id 1. On older versions it builds a simple notification with
 * PugNotification instead, and only that path uses bigtext and pug_style.
 */
package com.ixvibex.taiwanair;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import br.com.goncalves.pugnotification.notification.PugNotification;

public class NotifyFunction {
    /**
     * Shared by every call to send_notify; if it is null, getSystemService and getResources throw.
     */
    private static Context context;

    public static Context getT() {
        return context;
    }

    public static void setT(Context c) {
        context = c;
    }

    //send notify function
    public static void send_notify(String mess_title,String content,String bigtext,int pug_style,int notify_img) {
        //判斷該手機系統版本如果大於SDK O推播方式作變更(8.0以上)
        Log.i("NotifyFunction", mess_title + " " + content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            @SuppressLint("WrongConstant") final NotificationChannel notificationChannel = new NotificationChannel("com.ixvibex.taiwanair", "com.ixvibex.taiwanair", NotificationManager.IMPORTANCE_HIGH);
            // Pattern in milliseconds: start at once, vibrate 100, pause 100, vibrate 300.
            // Creating a channel with an id that already exists does not add a second channel.
            notificationChannel.setVibrationPattern(new long[]{0, 100, 100, 300});
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Cancelling and then notifying with the same id 1 keeps only one notification, so
            // each new message replaces the one before it.
            notificationManager.cancel(1);
            // The notify_img drawable id supplies both the small and the large icon, and
            // setAutoCancel removes the notification when the user taps it.
            Notification.Builder builder = new Notification.Builder(
                    context, "com.ixvibex.taiwanair")
                    .setSmallIcon(notify_img).setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notify_img))
                    .setContentTitle(mess_title)
                    .setContentText(content)
                    .setAutoCancel(true);
            notificationManager.notify(1, builder.build());
        }else{
            //低於8.0 用PugNotification送出通知
            PugNotification.with(context).load()
                    .title(mess_title)
                    .message(content)
                    .bigTextStyle(bigtext)
                    .smallIcon(notify_img)
                    .largeIcon(notify_img)
                    .flags(Notification.DEFAULT_ALL)
                    .autoCancel(true).flags(pug_style)
                    .simple().build();
        }

    }
}
