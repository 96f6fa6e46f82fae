// Stand-in for AMap's location SDK fix: Android's Location with an error code (0: a fix) and the province, city and
// city code of the nearest place in the search stand-ins' table (com.amap.api.services.core.PlaceTable).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PlaceTable;

public class AMapLocation extends Location {
    private final int errorCode;
    private String province;
    private String city;
    private String cityCode;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        PlaceTable.Place nearest = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude());
        province = nearest.province;
        city = nearest.city;
        cityCode = nearest.cityCode;
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
