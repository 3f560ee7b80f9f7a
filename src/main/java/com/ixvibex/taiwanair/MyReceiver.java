/*
 * Restarts the push service after the device boots. It gives the boot context to the static
 * holders in NotifyFunction, store_place and http_function, then starts Air_inform only when the
 * user's push switch preference is on.
 */
package com.ixvibex.taiwanair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixvibex.taiwanair.http.http_function;

public class MyReceiver extends BroadcastReceiver {
    String Log_header = "MyReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no action makes getAction() return null; the resulting exception
            // falls into the catch below and is only printed.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                NotifyFunction.setT(context);
                store_place.t = context;
                http_function.in_t = context;
                if(get_air_tb(context)){
                    Log.d(Log_header, "重新開機後自動啟動服務!");
                    Intent mIntent = new Intent(context, Air_inform.class);
                    context.startService(mIntent);
                }
                else{
                    Log.d("服務不啟動","使用者並未打開推播服務!");
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads push_switch from the default shared preferences; a value that was never saved counts
     * as off.
     */
    public static boolean get_air_tb(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return  sharedPreferences.getBoolean("push_switch",false);
    }
}
