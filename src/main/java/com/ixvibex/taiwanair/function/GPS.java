/*
 * Gets the device position once and uses it to fill in the distance from the device to each site
 * entry. Creating a GPS starts a GoogleApiClient connection; onConnected reads the fused
 * last-known location, then disconnects and drops the client. A fix passes through getLocation
 * into the static lat, lng and gps_got. cal_list then uses those values to set a distance string
 * on every entry of http_function.aqi_selected before calling
 * ArrayList_Operator.order_by_distance, and cal_list_all does the same over http_function.aqi.
 * Static helpers report whether GPS or network location is enabled.
 */
package com.ixvibex.taiwanair.function;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ixvibex.taiwanair.http.http_function;
import com.ixvibex.taiwanair.model.ArrayList_Operator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.text.DecimalFormat;

//實作GoogleApiClient.ConnectionCallbacks介面。當連接建立或中斷時會呼叫 onConnected ，onConnectionSuspended兩個函式
//實作GoogleApiClient.OnConnectionFailedListener，當連接失敗的時候
public class GPS implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String Log_Header = "NM_GPS訊息";
    Context context;
    Location mLastLocation;
    GoogleApiClient mGoogleApiClient;

    private float accuracy = 0;
    private LocationManager locationManager;


    /**
     * Shared by all instances and static callers. They stay 0.0, and gps_got stays false, until
     * the first fix arrives, so cal_list_all run before then measures from latitude 0, longitude
     * 0.
     */
    public static Double lat = 0.0, lng = 0.0;
    public static boolean gps_got = false;

    public GPS(Context c) {
        this.context = c;

        if (mGoogleApiClient == null) {
            Log.d(Log_Header, "啟動GOOGLE API");
            mGoogleApiClient = new GoogleApiClient.Builder(this.context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // connect() is asynchronous, so the location arrives later through onConnected rather
            // than by the time the constructor returns.
            mGoogleApiClient.connect();
        }
    }

    /**
     * True when either the GPS or the network provider is enabled. It checks neither permissions
     * nor whether a fix exists.
     */
    public boolean check_gps() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isOn = false;
        //檢查GPS或網路定位是否有開啟
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.d(Log_Header, "沒找到定位Provider");
        } else {
            Log.d(Log_Header, "成功找到定位Provider");
            isOn = true;
        }
        return isOn;
    }

    /**
     * Asks the network provider for one fix, delivered on the main looper. Without fine or coarse
     * permission it returns without asking. The listener removes itself after the first location
     * and passes that location to getLocation.
     */
    @SuppressLint("MissingPermission")
    private void locationServiceInitial() {

        accuracy = 0;
        //取得系統定位服務
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //使用網路定位
        String provider = "network";
        //沒有定位權限則不定位，有則只取得一次座標
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            //當地點改變時
            @Override
            public void onLocationChanged(Location location) {
                Log.d(Log_Header, "一次定位" + location.getLatitude() + "," + location.getLongitude());
                getLocation(location.getLatitude(), location.getLongitude());
                locationManager.removeUpdates(this);
                Log.d(Log_Header, "成功刪除LocationListener");
            }
            //當GPS或網路定位功能「關閉」時
            @Override
            public void onProviderDisabled(String provider) {
            }
            //當GPS或網路定位功能「開啟」時
            @Override
            public void onProviderEnabled(String provider) {
            }
            //定位狀態改變
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        }, context.getMainLooper());
    }

    /**
     * Publishes a fix to the static fields and at once recomputes distances for the selected list,
     * so every fix also triggers the order_by_distance call.
     */
    private void getLocation(Double lat, Double lon) {
        GPS.lat = lat;
        GPS.lng = lon;
        Log.d(Log_Header, lat + "," + lon);
        GPS.gps_got = true;
        cal_list();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Haversine great-circle distance on a sphere of radius 6378.137 km, returned as text with at
     * most one decimal in the default locale's separator. Example: two points one degree of
     * latitude apart on the same meridian give 2R·asin(sin(0.5°)) = R·π/180 ≈ 111.3195, which
     * formats as "111.3".
     */
    public static String cal_distance(double in_lat, double in_long, double t_latitude, double t_longitude) {
        // Earth's radius (km)
        final double R = 6378.137;
        DecimalFormat df = new DecimalFormat("#.#");

        // Convert degrees to radians
        in_lat = deg2rad(in_lat);
        in_long = deg2rad(in_long);
        t_latitude = deg2rad(t_latitude);
        t_longitude = deg2rad(t_longitude);

        double d = 2 * R * Math.asin(Math.sqrt(Math.pow(Math.sin((in_lat - t_latitude) / 2), 2) +
                Math.cos(in_lat) * Math.cos(t_latitude) * Math.pow(Math.sin((in_long - t_longitude) / 2), 2)));
        return df.format(d);
    }

    /**
     * Example: 180 degrees gives π.
     */
    private static double deg2rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    /**
     * Latitude and longitude arrive as strings and go through Double.parseDouble, so a non-numeric
     * value throws NumberFormatException and stops the loop. All distances are set before
     * order_by_distance runs.
     */
    public static void cal_list() {
        for (int j = 0; j < http_function.aqi_selected.size(); j++) {
            String distance = cal_distance(lat, lng, Double.parseDouble(http_function.aqi_selected.get(j).getLatitude()), Double.parseDouble(http_function.aqi_selected.get(j).getLongitude()));
            http_function.aqi_selected.get(j).setDistance(distance);
            Log.d("塞入" + http_function.aqi_selected.get(j).getSiteName() + "距離", distance + " KM");
        }
        ArrayList_Operator.order_by_distance();
    }

    public static void cal_list_all() {
        Log.d("widget", "計算距離當中 site數量：" + http_function.site.size() + " aqi數量：" + http_function.aqi.size());
        for (int j = 0; j < http_function.aqi.size(); j++) {
            String distance = cal_distance(lat, lng, Double.parseDouble(http_function.aqi.get(j).getLatitude()), Double.parseDouble(http_function.aqi.get(j).getLongitude()));
            http_function.aqi.get(j).setDistance(distance);
            Log.d("塞入" + http_function.aqi.get(j).getSiteName() + "距離", distance + " KM");
        }
        ArrayList_Operator.order_by_distance_all();
    }

    public static boolean isOpenGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * getLastLocation may return null when no fix is cached, and then the statics keep their old
     * values. A missing permission throws SecurityException, which is swallowed, so nothing is
     * updated.
     */
    private void getMyLocation() {
        //沒有定位授權時會丟出SecurityException
        try {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                getLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            }
        } catch (SecurityException e) {

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        getMyLocation();
        // Disconnecting right after the single read makes the connection one-shot, so later
        // movement is not tracked.
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
