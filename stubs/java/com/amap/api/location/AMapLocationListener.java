// Stand-in for AMap's location SDK listener: gets each fix (or error) that AMapLocationClient reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
