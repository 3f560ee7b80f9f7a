/*
 * Static UI helpers: a short toast, and a network check that either returns true or warns the user
 * and closes the current screen. network_decttect relies on isNetworkAvailable, which counts the
 * device as online when any network reports CONNECTED.
 */
package com.ixvibex.taiwanair.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class Common_function {
    private static Context context;
    public static void show_text(Context c,String tts){
        Toast.makeText(c, tts, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns at once in both cases. When offline, false comes back while the dialog is still
     * open, before the user picks a button. c must be an Activity, because both buttons cast it in
     * order to finish it.
     */
    public static boolean network_decttect(final Context c){
        if(isNetworkAvailable(c)){
            return true;
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("無法連線")
                    .setMessage("您尚未打開網路連線，請確認網路連線狀態！");
            // Opens the system Settings screen and then closes the calling activity.
            builder.setPositiveButton("前往設定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            c.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            ((Activity) c).finish();
                        }
                    });
            builder.setNegativeButton("關閉",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ((Activity) c).finish();
                        }
                    });
            builder.create();
            builder.show();
        }
        return false;
    }


    /**
     * Scans every NetworkInfo and returns true at the first CONNECTED one. A missing
     * ConnectivityManager, a null array or no connected entry all give false.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.d("網路檢查","連通");
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("網路檢查","有連通");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
