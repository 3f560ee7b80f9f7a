/*
 * Lets the user pick which station a newly placed widget shows. onCreate starts an AQI fetch
 * behind a progress dialog. set_site_list then fills the spinner, dismisses the dialog and enables
 * the button, so it must run after onCreate has shown the dialog. Pressing the button saves the
 * chosen name under a key built from the widget id, has AirWidget refresh that widget and returns
 * the id with RESULT_OK. Spinner, button, dialog and context are static, so set_site_list acts on
 * the screen that ran onCreate last.
 */
package com.ixvibex.taiwanair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.ixvibex.taiwanair.function.Common_function;
import com.ixvibex.taiwanair.http.http_function;

import java.util.ArrayList;

public class AirWidgetConfigureActivity extends Activity {

    /**
     * Stays invalid unless the launching intent carries a widget id; onCreate then finishes.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private static Spinner spinner;
	private static Button okbtn;
   private static Context in_t;
	
    /**
     * Spinner labels; ar_value holds the name to save at the same index, so both lists must keep
     * the same length and order.
     */
    static ArrayList ar = new ArrayList();	//測站名從這裡新增
    private static ProgressDialog dialog;
    
    static ArrayList ar_value = new ArrayList();	//真正要搜尋的測站名單

	private static final String PREFS_NAME = "com.ixvibex.taiwanair.AirWidget";
    /**
     * The key is this prefix plus the widget id; for example, widget 7 is stored as appwidget_7.
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";//xml的名子
    
    /**
     * Replaces both lists rather than appending to them, so repeated calls add no duplicates, and
     * the GPS entry is always at index 0.
     */
    public static void set_site_list() {

	 	ar = new ArrayList();	//測站名從這裡新增
 		ar_value = new ArrayList();	//真正要搜尋的測站名單
 		
    	ar.add("依GPS定位顯示最近測站");
		ar_value.add("GPS");
		
		for(int i=0;i<http_function.aqi.size();i++){//遍歷新的陣列長度
			// The label adds the county, but only the plain site name is saved, since AirWidget
			// matches it against getSiteName.
			ar.add(http_function.aqi.get(i).getCounty()+" "+http_function.aqi.get(i).getSiteName());
			
			ar_value.add(http_function.aqi.get(i).getSiteName());

		}
		ArrayAdapter adapter = new ArrayAdapter( in_t,
				android.R.layout.simple_spinner_dropdown_item,ar);
		spinner.setAdapter(adapter);
		okbtn.setEnabled(true);
		dialog.dismiss();
		//初始化之後會放到spinner裡面
    }
    
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        // apply writes to disk later, but the in-memory value is visible at once, so the refresh
        // started right after saving reads the new name.
        prefs.apply();
    }

    //呼叫完存檔後，重返主畫面的地方
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);//預設textview的名字
        if (titleValue != null) {


            return titleValue;
        } else {
            // Without a saved entry the default widget text is returned, and AirWidget also uses
            // it as the station name.
            return context.getString(R.string.appwidget_text);
        }
    }

    static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    
        in_t = AirWidgetConfigureActivity.this;
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.air_widget_configure);

        okbtn = findViewById(R.id.add_button);
        // Disabled until set_site_list fills the lists, so a click cannot index an empty ar_value.
        okbtn.setEnabled(false);
        okbtn.setOnClickListener(mOnClickListener);

        spinner = findViewById(R.id.site_widget_sp);

        if(Common_function.isNetworkAvailable(in_t)){
            http_function.get_AQI(AirWidgetConfigureActivity.this,2);


            //dialog初始化
            dialog = ProgressDialog.show(in_t,"讀取中", "請稍後...", true);
        }else{
            Common_function.show_text(in_t,"哎呀！請確定網路是否有開啟後再嘗試！");
            finish();
        }

        // 綁定 Intent 資訊
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not stop onCreate; the screen closes with the CANCELED result set
            // earlier.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A recreated screen opens its own dialog, so this one's is closed with it.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context t = AirWidgetConfigureActivity.this;

            // The selected position indexes ar_value, so position 0 saves "GPS".
            String titleText = ar_value.get(spinner.getSelectedItemPosition()).toString();

            //savePref 儲存資料
            saveTitlePref(t, mAppWidgetId, titleText);

            //主要更新地方
            // Push widget update to surface with newly set prefix
            AirWidget.updateAppWidget(t, AppWidgetManager.getInstance(t),
                    mAppWidgetId);



            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // RESULT_OK replaces the CANCELED result set in onCreate, so the host keeps the placed
            // widget.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };


}
