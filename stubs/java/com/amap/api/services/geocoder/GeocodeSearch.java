// Stand-in for AMap's search SDK GeocodeSearch: reverse geocoding over the places of PlaceTable. The address is the
// nearest place's; the places are those within the query's radius, nearest first. Answered on the main thread with
// code 1000 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        List<PoiItem> pois = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.near(point.getLatitude(), point.getLongitude(), query.radius)) {
            pois.add(place.toPoi());
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(
                PlaceTable.nearest(point.getLatitude(), point.getLongitude()).formatAddress(), pois));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }
}
