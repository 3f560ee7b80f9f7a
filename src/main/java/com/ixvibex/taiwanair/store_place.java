/*
 * Persists the user's chosen site list as one comma-joined string in the twair preferences,
 * through a static Context t that the caller must set first.
 */
package com.ixvibex.taiwanair;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class store_place {
    public static Context t;
    public static void save_selected_site_list(String list){
        SharedPreferences preferences = t.getSharedPreferences("twair", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the data is stored before the log line runs.
        preferences.edit().putString("site_list",list).commit();
        Log.i("store_place.class","喜好的地區清單儲存完畢！");
    }
    public static String[] get_selected_site_list(){
        String[] empty_list = {""};
        if(t!=null){
            SharedPreferences preferences = t.getSharedPreferences("twair", Context.MODE_PRIVATE);
            // Example: "a,b" gives {"a","b"}. With nothing stored, "" splits to {""}, the same
            // result as the null-context branch.
            return preferences.getString("site_list","").split(",");
        }else{
            return empty_list;
        }

    }
}
