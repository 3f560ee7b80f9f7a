package com.ixvibex.taiwanair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.model.AQI;

/**
 * The main list over http_function.aqi_selected, read on every call since that list is replaced
 * on each load. A row shows County and SiteName, then AQI with Status, PM2.5 and the distance.
 */
public class MainAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public MainAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return http_function.aqi_selected.size();
    }

    @Override
    public AQI getItem(int position) {
        return http_function.aqi_selected.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position and change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and both texts are set on every call, so no earlier station's values
        // remain.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // distance is null until GPS.cal_list sets it. Then the line reads like "AQI 128 對敏感族群不健康
        // | PM2.5 45 | 1.3 km", and without it, it ends after PM2.5.
        AQI a = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(a.getCounty() + " " + a.getSiteName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("AQI " + a.getAQI() + " " + a.getStatus()
                + " | PM2.5 " + a.getPM25() + (a.getDistance() == null ? "" : " | " + a.getDistance() + " km"));
        return convertView;
    }
}
