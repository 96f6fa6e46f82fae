/*
 * Both getters read from one lazily created AMap client held in a static field. Nothing here
 * starts a location request, so the values are whatever fix the client last cached.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

/**
 * The last position AMap's location client knows, as the strings the server takes; "" when it knows none.
 */
public class LocationHelper {

    private static AMapLocationClient client;

    private static AMapLocation lastLocation(Context context) {
        if (client == null) {
            // Uses the application context so the static client does not hold on to an activity.
            client = new AMapLocationClient(context.getApplicationContext());
        }
        return client.getLastKnownLocation();
    }

    public static String getLongitude(Context context) {
        AMapLocation location = lastLocation(context);
        // No cached fix gives an empty string instead of a number.
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude(Context context) {
        AMapLocation location = lastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }
}
