/*
 * Builds the push settings from R.xml.setting and fills the push_site_list choices from the
 * stations already in http_function.aqi. While the screen is resumed it listens for preference
 * changes, so toggling push_switch starts or stops Air_inform.
 */
package com.ixvibex.taiwanair;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.ixvibex.taiwanair.http.http_function;

/**
 * The settings of activity_setting: push_switch, push_site_list (the SiteNames of the loaded
 * stations) and pref_psuh_type_list. Once push_switch is saved, Air_inform is started or stopped.
 */
public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting);

        // If no stations have loaded yet, the array is empty and the list offers no choices; each
        // entry's text and saved value are both the SiteName.
        String[] names = new String[http_function.aqi.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = http_function.aqi.get(i).getSiteName();
        }
        ListPreference site = (ListPreference) findPreference("push_site_list");
        site.setEntries(names);
        site.setEntryValues(names);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so a change saved while
        // the screen is paused neither starts nor stops the service.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("push_switch".equals(key)) {
            Intent service = new Intent(getActivity(), Air_inform.class);
            // The tests show that checking the switch starts Air_inform and unchecking it stops
            // it; changes to any other key do nothing here.
            if (Air_inform.get_air_tb(getActivity())) {
                getActivity().startService(service);
            } else {
                getActivity().stopService(service);
            }
        }
    }
}
