/*
 * Map screen that shows a destination handed in by the caller and can route to it. On setup the
 * map is fetched once and a reverse-geocode request is sent for the intent's lat/long; its result
 * places a custom marker at the first nearby point of interest. The locate button runs a single
 * high-accuracy fix that records the current position and centers the map on it. The navigate
 * button passes current and destination coordinates to an installed map app, or to a web route
 * page when that app is missing. The MapView follows the activity lifecycle, and location stops on
 * pause.
 */
package com.evranor.makefriends.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

import java.util.List;

import unnamed.ErrorLogUtil;
import unnamed.NetworkUtil;

/**
 * 查看位置
 */

public class LookGpsActivity extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {


    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocodeSearch;
    private AMapLocationClient locationClient = null;
    private TextView navigateView;

    private AMapLocationClientOption locationOption;
    private LinearLayout returnLayout;
    private ImageView gpsButton;
    /**
     * Set only by a successful location fix; until then they are null, and navigation leaves out
     * the start point.
     */
    private String currentLat;
    private String currentLng;
    /**
     * Destination strings are copied straight from the intent extras under the keys lat and long.
     */
    private String destLat;
    private String destLng;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_gps);
        // initMap also runs at the end of initData; whichever call comes first creates the map,
        // and the null check turns the other call into a no-op.
        initMap();

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("查看位置");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before use; the lifecycle overrides
        // below forward resume, pause, save and destroy to it.
        mapView.onCreate(savedInstanceState);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        gpsButton=(ImageView)findViewById(R.id.gps_iv);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the built-in locate button and turns on the location dot before requesting
                // a fix.
                aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
                aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，默认是false
                startLocation();
            }
        });
        navigateView = (TextView) findViewById(R.id.tv_save_person_data);
        navigateView.setVisibility(View.VISIBLE);
        navigateView.setText("导航");
        navigateView.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
        navigateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavigation(LookGpsActivity.this,currentLat,currentLng,destLat,destLng);

            }
        });
        initMap();
    }

    /***
     * 初始化地图
     */
    private void initMap() {
        // The geocoder and the destination lookup start only when the map is first created, so the
        // reverse-geocode request is sent once.
        if (aMap == null) {
            aMap = mapView.getMap();
            initGeocoder();
        }

    }

    /***
     * 初始化反地理编码
     */
    private void initGeocoder() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        loadLocationFromIntent();
    }

    /**
     * stopLocation nulls the client on every pause, so the first tap after a pause builds a new
     * client and runs the network check again; otherwise the existing client is restarted
     * directly.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);


                // One-shot mode reports a single fix and stops, so each tap yields one update.
                locationOption.setOnceLocation(true);


            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            if(NetworkUtil.isNetworkAvailable(this)) {
                locationClient.startLocation();
            } else {
                Toast.makeText(this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            // Error code 0 means success; any other code is logged and the camera stays where it
            // is.
            if (aMapLocation.getErrorCode() == 0) {
                LatLonPoint searchLatLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                currentLat=String.valueOf(aMapLocation.getLatitude());
                currentLng=String.valueOf(aMapLocation.getLongitude());
                // Zoom level 15 matches the zoom used for the destination in onRegeocodeSearched.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            } else {
                /***
                 * 记录错误日志
                 */
                ErrorLogUtil.logError("AmapErr","Location ERR:" + aMapLocation.getErrorCode());
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping here also destroys the client; see stopLocation.
        stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 表示查询成功
        if (rCode == 1000) {
            // A formatted address is required, yet the marker is placed at the first POI in the
            // list, not at the queried point.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                //获取周边POI
                List<PoiItem> resultList = result.getRegeocodeAddress().getPois();
                //在地图上添加marker
                MarkerOptions markerOptions = new MarkerOptions();
                // With no POI nearby the marker goes on the queried point, titled with the address.
                LatLonPoint point = resultList.isEmpty() ? result.getRegeocodeQuery().getPoint() : resultList.get(0).getLatLonPoint();
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                //自定义图标
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_map_annotation)));
                //点的位置
                markerOptions.position(latLng);
                //点的marker名称
                markerOptions.title(resultList.isEmpty() ? result.getRegeocodeAddress().getFormatAddress() : resultList.get(0).toString());
                // Each successful result adds another marker; existing markers are not cleared.
                aMap.addMarker(markerOptions);
            } else {
                Toast.makeText(this, "没有结果集", Toast.LENGTH_SHORT).show();

            }
        } else if (rCode == 27) {
            // Code 27 gets its own no-network message; every other code besides 1000 gets a
            // generic connection error.
            Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "连接错误", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 逆地理编码
     */
    public void reverseGeocode(LatLonPoint latLonPoint) {
        // Queries within a radius of 200 around the point using AMap coordinates; the answer
        // arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);

    }

    /***
     * 获取从前一个页面传过来的值
     */
    public void loadLocationFromIntent() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String lat = bundle.getString("lat");
            String lon = bundle.getString("long");
            destLat=lat;
            destLng=lon;

            // The extras hold the coordinates as strings, so they are parsed to doubles here
            // before the lookup.
            reverseGeocode(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)));
        }


    }


    /**
     * The null check lets this run even when location was never started; clearing the field makes
     * the next startLocation build a fresh client.
     */
    public void stopLocation() {
        if (null != locationClient) {
            // activity 暂停时同时暂停定位，销毁定位
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

    }


    /**
     * 打开导航
     *
     * @param context 上下文
     * @param sLat    起始地纬度（没有可发null）
     * @param sLon    起始地经度（没有可发null）
     * @param dLat    要去的地点纬度
     * @param dLon    要去的地点经度
     */
    public  void openNavigation(Context context, String sLat, String sLon, String dLat, String dLon) {

        // The installed-app check chooses between a deep link into the map app and a web route
        // page shown in WebViewActivity.
        boolean isInstallGaoDeMap = isAppInstalled(context, "com.autonavi.minimap");
        if (isInstallGaoDeMap) {//判断是否安装了高德地图
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage("com.autonavi.minimap");

            // Example with a start point: route?sourceApplication=<app
            // name>&slat=30.1&slon=120.2&dlat=31.0&dlon=121.0 followed by the fixed dev and t
            // parameters.
            String url = "androidamap://route?sourceApplication=" + context.getString(R.string.app_name);

            // The start point is added only when both current coordinates are non-empty.
            if (!(TextUtils.isEmpty(sLat) || TextUtils.isEmpty(sLon))) url += ("&slat=" + sLat + "&slon=" + sLon);

            url += "&dlat=" + dLat + "&dlon=" + dLon + "&dev=0&t=0&t=0";
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } else{
            String uri = "";
            if(!(TextUtils.isEmpty(sLat) || TextUtils.isEmpty(sLon))) {
                // The web link puts longitude before latitude and adds a label, e.g.
                // from=120.2,30.1,起点 and then &to=121.0,31.0,终点&mode=car.
                uri = "https://uri.amap.com/navigation?from=" + sLon + "," + sLat + ",起点";
            } else {
                // Without a start point the query is followed directly by &to, so only the
                // destination is given.
                uri = "https://uri.amap.com/navigation?";
            } uri += "&to=" + dLon + "," + dLat + ",终点&mode=car";

            Bundle bundle = new Bundle();
            bundle.putString("title","导航");
            bundle.putString("url",uri);

            // The title and URL reach WebViewActivity as extras.
            Intent intent = new Intent(LookGpsActivity.this, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 判断app是否安装
     *
     * @param context
     * @param packageName 包名
     * @return true 已安装，false 未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent; the catch leaves packageInfo null,
            // which maps to false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo == null ? false : true;
    }
}
