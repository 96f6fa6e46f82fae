/*
 * Lists date entries fetched from the server and lets the user publish a new one or act on an
 * entry. Every onResume reloads page 1 with taId "-1"; a non-empty result replaces the list and
 * gets a new adapter, while an empty one shows the empty view. The publish button opens
 * ReleaseDateActivity only when the GPS provider is on; otherwise a dialog offers the system
 * location settings, and coming back runs onResume and reloads. Child-view clicks pass a
 * single-click check and either open a map screen for the entry's coordinates or send a join
 * request.
 */
package com.evranor.makefriends.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.DateAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.DateBean;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LoadingDialog2;
import unnamed.AppConfig;

public class MyDateListActivity extends BaseActivity {
    private RecyclerView dateList;
    /**
     * Current entries; replaced wholesale on each successful load, and child clicks index into it
     * by adapter position.
     */
    private List<DateBean> dates;
    private LoadingDialog2 loadingDialog3;
    /**
     * Page number sent with each load; nothing in this class changes it from 1.
     */
    private int page = 1;
    private DateAdapter dateAdapter;
    private TextView publishButton;
    private LinearLayout backLayout;
    /**
     * Shown in place of the list when a load returns no entries.
     */
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_date_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        dateList = (RecyclerView) findViewById(R.id.rv_friends);
        backLayout = (LinearLayout) findViewById(R.id.ll_return);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_video);
        publishButton = (TextView) findViewById(R.id.tv_save_person_data);
        // The title bar's action text view serves as the publish button here, made visible and
        // relabelled.
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume also refreshes the list after returning from publishing or from
        // the settings screen.
        loadDates("-1");
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing requires GPS; the check looks only at the GPS provider, not at
                // network location.
                LocationManager alm = (LocationManager) MyDateListActivity.this.getSystemService(Context.LOCATION_SERVICE);
                //GPS模块是否启用
                if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    openActivity(ReleaseDateActivity.class, null);
                } else {
                    EasyAlertDialogHelper.createOkCancelDiolag(MyDateListActivity.this, "提示", "App需要开启GPS定位服务才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                            Toast.makeText(MyDateListActivity.this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings screen.
                            startActivityForResult(intent, 1315);
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        // Starts as an empty list so the field is not null before the first load completes.
        dates = new ArrayList<>();
        setTitleText("我发布的约会");
    }

    /**
     * Shows a new loading dialog, posts the page and taId, and on success swaps in the returned
     * entries.
     */
    private void loadDates(final String taId) {
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
        loadingDialog3 = new LoadingDialog2(MyDateListActivity.this, R.style.AsyncTaskDialog);
        loadingDialog3.show();
        Map<String, String> dateReqMap = new ArrayMap<>();
        dateReqMap.put("page", "" + page);
        dateReqMap.put("taId", taId);
        OkGoUtils.doStringPostRequest(MyDateListActivity.this, dateReqMap, "/v1/meeting/getList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                dates = DataUtil.jsonToArrayList(data, DateBean.class);
                // With no entries the list is hidden and the empty view is switched on.
                if (dates.size() == 0){
                    dateList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    dateList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // A new adapter is built for each non-empty result rather than updating the
                    // previous one.
                    initDateAdapter();
                }
                loadingDialog3.dismiss();
            }

            @Override
            public void onFail(String code, String errorMsg) {
                loadingDialog3.dismiss();
            }
        });
    }

    /**
     * Binds the entries in a vertical list and routes child-view clicks by view id; positions
     * index into dates, the list the adapter was built from.
     */
    private void initDateAdapter() {
        // 设置adapter
        dateAdapter = new DateAdapter(MyDateListActivity.this, R.layout.item_date, dates);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyDateListActivity.this, LinearLayoutManager.VERTICAL, false);
        dateList.setLayoutManager(linearLayoutManager);
        dateList.setAdapter(dateAdapter);
        dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Drops rapid repeated taps so one click opens one screen or sends one request.
                if (ViewClickUtil.singleClick()) {
                    switch (view.getId()) {
                        case R.id.tv_location:
                            Bundle bundle = new Bundle();
                            // Coordinates are handed over as strings under the keys lat and long.
                            bundle.putString("lat", dates.get(position).getLat());
                            bundle.putString("long", dates.get(position).getLongX());
                            openActivity(LookGpsActivity.class, bundle);
                            break;
                        case R.id.tv_join:
                            // The join button is disabled before the request so repeated taps
                            // can't send it twice.
                            view.setEnabled(false);
                            AppConfig.saveGreetRecord(dates.get(position).getId() + "", 1);
                            joinDate(dates.get(position).getId(), view, position, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only the id is sent; a successful response shows a confirmation toast and a failure shows
     * the error message, forgets the joined mark and re-enables the join button.
     */
    private void joinDate(int id, final View ivAttention, int position, String choiceId) {
        Map<String, String> dateReqMap = new ArrayMap<>();
        dateReqMap.put("id", "" + id);
        OkGoUtils.doStringPostRequest(MyDateListActivity.this, dateReqMap, "/v1/meeting/join", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showSafeToast(MyDateListActivity.this, "应约成功");
            }

            @Override
            public void onFail(String code, String errorMsg) {
                ToastUtils.showSafeToast(MyDateListActivity.this, errorMsg);
                AppConfig.remove(id + "");
                ivAttention.setEnabled(true);
            }
        });
    }
}
