// Stand-in for AMap's search SDK GeocodeResult: the type of the forward-geocode callback, which no caller asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
