// The places that the AMap search stand-ins (PoiSearch, GeocodeSearch) answer from, and whose province, city and city
// code the location stand-in gives a fix: name, address, province, city, city code, coordinates.
package com.amap.api.services.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {
    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String cityCode;
        public final LatLonPoint point;

        Place(String name, String address, String province, String city, String cityCode, double lat, double lon) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.point = new LatLonPoint(lat, lon);
        }

        public PoiItem toPoi() {
            return new PoiItem(name, point);
        }

        /** Province, city (once for a municipality) and street address. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + address;
        }

        float metresFrom(double lat, double lon) {
            float[] result = new float[1];
            Location.distanceBetween(lat, lon, point.getLatitude(), point.getLongitude(), result);
            return result[0];
        }
    }

    private static final List<Place> PLACES = Arrays.asList(
            new Place("西湖银泰", "上城区延安路98号", "浙江省", "杭州市", "0571", 30.25, 120.16),
            new Place("湖滨银泰in77", "上城区东坡路7号", "浙江省", "杭州市", "0571", 30.2512, 120.1612),
            new Place("万象城", "上城区富春路701号", "浙江省", "杭州市", "0571", 30.26, 120.21),
            new Place("来福士广场", "上城区新业路228号", "浙江省", "杭州市", "0571", 30.2607, 120.2112),
            new Place("杭州奥体中心", "滨江区飞虹路3号", "浙江省", "杭州市", "0571", 30.23, 120.24),
            new Place("杭州东站", "上城区天城路1号", "浙江省", "杭州市", "0571", 30.2906, 120.2126),
            new Place("三里屯太古里", "朝阳区三里屯路19号", "北京市", "北京市", "010", 39.9339, 116.4547),
            new Place("国贸商城", "朝阳区建国门外大街1号", "北京市", "北京市", "010", 39.909, 116.459),
            new Place("外滩", "黄浦区中山东一路", "上海市", "上海市", "021", 31.2397, 121.4905),
            new Place("来福士广场", "黄浦区西藏中路268号", "上海市", "上海市", "021", 31.2337, 121.475),
            new Place("万象城", "罗湖区宝安南路1881号", "广东省", "深圳市", "0755", 22.541, 114.112));

    private PlaceTable() {
    }

    /** The places whose name or address holds the keyword, in the city given by name or city code (any when empty). */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            boolean inCity = city == null || city.isEmpty() || place.cityCode.equals(city) || place.city.startsWith(city);
            if (inCity && (place.name.contains(keyword) || place.address.contains(keyword))) {
                found.add(place);
            }
        }
        return found;
    }

    public static Place nearest(double lat, double lon) {
        return near(lat, lon, Float.MAX_VALUE).get(0);
    }

    /** The places within the radius (metres) of the point, nearest first. */
    public static List<Place> near(final double lat, final double lon, float radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.metresFrom(lat, lon) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(a.metresFrom(lat, lon), b.metresFrom(lat, lon));
            }
        });
        return found;
    }
}
