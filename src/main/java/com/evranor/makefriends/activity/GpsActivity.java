/*
 * Lets the user pick a place on a 2D map and hands it back to the caller as a result string. A
 * one-shot device location fix centers the map and starts a reverse-geocode, whose nearby POIs
 * fill the list with the first one preselected. Typing a keyword and pressing search replaces the
 * list with POI search results, and dragging the map re-runs the reverse-geocode at the new
 * center. The shouldGeocode flag makes the camera listener skip one geocode after the code moves
 * the map itself, so the list it just filled is not replaced at once. poiItems and
 * checkedStates are parallel lists shared by the callbacks, the adapter and the submit handler,
 * which returns the first checked item.
 */
package com.evranor.makefriends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.ui.ClearEditText;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtil;
import unnamed.ErrorLogUtil;

public class GpsActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private MapView mapView;//地图控件
    private AMap aMap;
    private ImageView locateIcon;
    private ListView listView;
    private ClearEditText searchInput;
    private AMapLocationClient locationClient; //声明AMapLocationClient类对象
    private AMapLocationClientOption locationOption; //声明AMapLocationClientOption对象
    private TextView saveButton;
    private String province;
    private String city;
    /**
     * POIs shown in the list, rebuilt together with checkedStates so that index i in one matches
     * index i in the other.
     */
    private ArrayList<PoiItem> poiItems;
    /**
     * One flag per entry of poiItems; the fill code and the row click handler leave exactly one
     * true whenever the list is non-empty.
     */
    private ArrayList<Boolean> checkedStates;
    private PoiAdapter poiAdapter;
    private GeocodeSearch geocodeSearch;
    private PoiSearch.Query poiQuery;
    /**
     * City passed to keyword POI searches; replaced by the located city code after each successful
     * fix.
     */
    private String cityCode = "010";
    /**
     * A value of 2 hides a layout section and skips the camera listener, and 4 changes the search
     * hint; both are checked in initData and initMapListeners.
     */
    private int pageType = 0;
    /**
     * Radius handed to every reverse-geocode query built in regeocode.
     */
    private int searchRadius = 200;
    /**
     * Set false after the code refreshes the list or moves the camera, so the next
     * camera-change-finish skips its geocode; the listener sets it back to true right after, so
     * exactly one event is skipped.
     */
    private boolean shouldGeocode = true;
    /**
     * Stays true until the first reverse-geocode result that has POIs, which recenters the map on
     * the first POI once and then clears it.
     */
    private boolean firstLocate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        poiItems = new ArrayList<>();
        checkedStates = new ArrayList<>();
        // The adapter reads poiItems and checkedStates directly, so both lists must exist before
        // it is attached.
        poiAdapter = new PoiAdapter();
        listView.setAdapter(poiAdapter);

        // 监听回车键
        searchInput.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("位置选取");
        locateIcon = (ImageView) findViewById(R.id.gps_iv);
        listView = (ListView) findViewById(R.id.gps_lv);
        searchInput = (ClearEditText) findViewById(R.id.gps_et);
        mapView = (MapView) findViewById(R.id.map);
        // MapView gets the saved state here; the remaining lifecycle calls are forwarded in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        if (pageType == 2) {
            findViewById(R.id.gps_vis_ll).setVisibility(View.GONE);
        }
        if (pageType == 4) {
            searchInput.setHint("搜索地点或地址");
        }
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);
        // The toolbar's save text view is reused as the submit button.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("提交");
        saveButton.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
        // Runs last because initMap needs mapView, which was bound just above.
        initMap();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Both the locate icon and the submit button go to onClick, which branches on the view id.
        locateIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * 收起键盘
     */
    public void setStatusBarTheme() {
        // Hides the soft keyboard; when there is no decor view yet, nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_iv:
                // onPause destroys and nulls the client, so a tap after resuming rebuilds it
                // through startLocation; otherwise the existing one-shot client is simply
                // restarted.
                if (locationClient == null) {
                    startLocation();
                } else {
                    locationClient.startLocation();
                }
                break;
            case R.id.tv_save_person_data:
                // Returns the first checked row as longitude, latitude, POI text, province and
                // city joined by commas, e.g. "116.4,39.9,Name,P,C". province and city come from
                // the last location fix, so without one they are joined as the text null. With an
                // empty list nothing is returned and the activity stays open.
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        Intent intent = new Intent();
                        intent.putExtra("data", poiItems.get(i).getLatLonPoint().getLongitude() + "," +
                                poiItems.get(i).getLatLonPoint().getLatitude() + "," +
                                poiItems.get(i).toString()+","+province+","+city);
                        setResult(RESULT_OK, intent);
                        finish();
                        // Leaves only the for loop; finish has already been requested, so later
                        // rows are not examined.
                        break;
                    }
                }
                break;
        }
    }

    private void initMap() {
        // The guard ensures the listeners and the first location request are set up only once per
        // map.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapListeners();
        }
    }

    private void initMapListeners() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // With pageType 2, dragging the map never refreshes the list.
        if (pageType != 2) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // After a code-driven refresh this skips the geocode once, then the flag is
                    // reset so later drags geocode again.
                    if (shouldGeocode) {
                        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        regeocode(latLonPoint);
                    }
                    shouldGeocode = true;
                }
            });
        }
        // The built-in my-location button is hidden; the locate icon triggers a new fix instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        startLocation();
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Only has an effect when no client exists; the locate handler calls startLocation on an
        // existing client directly.
        initLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        if (locationClient == null) {
            // Client and options are created together; the listener routes fixes to
            // onLocationChanged.
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One-shot mode yields a single fix per start, so each locate tap requests exactly one
            // new position.
            locationOption.setOnceLocation(true); //单次定位
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // Without a network the client is still kept but not started; a later locate tap then
            // calls startLocation on it.
            if (NetworkUtil.isNetworkAvailable(this))
                locationClient.startLocation();
            else Toast.makeText(this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            //解析定位结果
            if (aMapLocation.getErrorCode() == 0) {
                LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Zoom level 15 is used for every camera move in this class.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));//第二个参数为缩放级别
                regeocode(latLonPoint);
                // Stored for later keyword searches so that they are restricted to the located
                // city.
                cityCode = aMapLocation.getCityCode();
            } else {
                ErrorLogUtil.logError("AmapErr", "Location ERR:" + aMapLocation.getErrorCode());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only code 1000 updates the list; 27 shows a no-network toast and any other code a
        // generic error toast.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // RegeocodeResult由经纬度转地址描述服务返回，其中包括转换后的地址信息描述
                List<PoiItem> items = regeocodeResult.getRegeocodeAddress().getPois();
                // The list is replaced rather than appended, with only the first item checked,
                // e.g. three POIs give [true, false, false].
                poiItems.clear();
                poiItems.addAll(items);
                checkedStates.clear();
                for (int j = 0; j < items.size(); j++) {
                    if (j == 0) {
                        checkedStates.add(true);
                    } else {
                        checkedStates.add(false);
                    }
                }
                poiAdapter.notifyDataSetChanged();
                // Only the first non-empty result recenters the map on its first POI; later drags
                // leave the camera where the user put it.
                if (firstLocate && !poiItems.isEmpty()) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),
                            poiItems.get(0).getLatLonPoint().getLongitude()), 15);
                    aMap.moveCamera(cameraUpdate);
                    firstLocate = false;
                    // Skips the geocode that the camera-change-finish after this move would
                    // otherwise start, keeping this list.
                    shouldGeocode = false;
                }
            } else {
                Toast.makeText(this, "没有结果集", Toast.LENGTH_SHORT).show();
            }
        } else if (i == 27) {
            Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "连接错误,请重新定位", Toast.LENGTH_SHORT).show();
        }
    }

    public void regeocode(LatLonPoint latLonPoint) {
        // Asynchronous: the answer arrives in onRegeocodeSearched, which fills the list.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, searchRadius, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // The client is stopped and released, then nulled so that the next locate request builds a
        // fresh one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result or POI list leaves the current list untouched; the status code is not
        // checked.
        List<PoiItem> items = poiResult == null ? null : poiResult.getPois();
        if (items == null) {
            return;
        }
        poiItems.clear();
        poiItems.addAll(items);
        checkedStates.clear();
        for (int j = 0; j < items.size(); j++) {
            if (j == 0) {
                checkedStates.add(true);
            } else {
                checkedStates.add(false);
            }
        }
        // Centers on the first match, which is also the preselected row.
        if (!poiItems.isEmpty()) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),
                    poiItems.get(0).getLatLonPoint().getLongitude()), 15);
            aMap.moveCamera(cameraUpdate);
            // Keeps the camera move from starting a reverse-geocode that would replace the
            // search results.
            shouldGeocode = false;
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; rows read poiItems directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, which avoids repeating the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GpsActivity.this, R.layout.item_checkleft_list, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_chooseitem_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(poiItems.get(position).toString());
            // The checkbox mirrors checkedStates, and a fresh click listener bound to this
            // position is attached on every bind.
            holder.checkBox.setChecked(checkedStates.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: the tapped row becomes the only checked entry, and the
                    // submit handler returns that row.
                    for (int i = 0; i < checkedStates.size(); i++) {
                        if (i == position) {
                            checkedStates.set(i, true);
                        } else {
                            checkedStates.set(i, false);
                        }
                    }
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(poiItems.get(position).getLatLonPoint().getLatitude(),
                            poiItems.get(position).getLatLonPoint().getLongitude()), 15);
                    aMap.moveCamera(cameraUpdate);
                    // The camera move to the tapped POI must not trigger a geocode, or the list
                    // the user is choosing from would be replaced.
                    shouldGeocode = false;
                    poiAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            CheckBox checkBox;
        }
    }

    /**
     * 在Activity执行onResume时执行mapView.onResume（）实现地图生命周期管理
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 在Activity执行onPause时执行mapView.onPause（）实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Destroying the client here means the locate icon rebuilds it after resume.
        stopLocation();//停止定位
    }

    /**
     * 在Activity执行onSaveInstanceState时执行mapView.onSaveInstanceState
     * 实现地图生命周期管理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 在Activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles both the keyboard's search action and a hardware Enter key; event can be
            // null for keyboard actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (searchInput.length() > 0) {
                    // Keyword search with an empty category, limited to cityCode; results arrive
                    // in onPoiSearched.
                    poiQuery = new PoiSearch.Query(searchInput.getText().toString(), "", cityCode);
                    PoiSearch poiSearch = new PoiSearch(GpsActivity.this, poiQuery);
                    poiSearch.setOnPoiSearchListener(GpsActivity.this);
                    poiSearch.searchPOIAsyn();
                    // The keyboard is hidden so the refreshed list and map are visible.
                    setStatusBarTheme();
                } else {
                    Toast.makeText(GpsActivity.this, "请输入内容，进行搜索", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the action even when the input was empty.
                return true;
            }
            return false;
        }
    };
}
