/*
 * Sorts http_function's shared station lists in place, nearest first, using one comparator over
 * the distance text.
 */
package com.ixvibex.taiwanair.model;

import com.ixvibex.taiwanair.http.http_function;

import java.util.Collections;
import java.util.Comparator;

/**
 * Orders the station lists nearest first by the distance GPS filled in.
 */
public class ArrayList_Operator {
    private static final Comparator<AQI> by_distance = new Comparator<AQI>() {
        @Override
        public int compare(AQI a, AQI b) {
            // Distances are compared as numbers, not text, so "9.5" sorts before "10.2"; every
            // station needs a numeric distance, since parseDouble throws on null or non-numeric
            // text.
            return Double.compare(Double.parseDouble(a.getDistance()), Double.parseDouble(b.getDistance()));
        }
    };

    public static void order_by_distance() {
        Collections.sort(http_function.aqi_selected, by_distance);
    }

    public static void order_by_distance_all() {
        Collections.sort(http_function.aqi, by_distance);
    }
}
