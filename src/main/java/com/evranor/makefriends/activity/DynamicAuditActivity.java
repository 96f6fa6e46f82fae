/*
 * Shows the list of posts for one group, whose title and tribeId come from the launching Intent
 * extras, with pull-to-refresh and load-more paging. loadDynamics posts the current page and
 * merges the result into dynamicsList: type "2" replaces the contents and "1" appends. bindList
 * builds the adapter and paging listeners on the first response, and after that only notifies the
 * adapter. The page counter is shared state between the refresh and load-more listeners.
 */
package com.evranor.makefriends.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.DynamicsAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 动态审核页面
 */
public class DynamicAuditActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private String title;
    private String tribeId;
    /**
     * One-based page number sent with each request; refresh resets it to 1 and load-more
     * increments it before requesting.
     */
    private int page=1;
    private List<DynamicsListInfo> dynamicsList;
    private DynamicsAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_audit_dynamics);
        setStatusBarTheme();
    }

    private void setStatusBarTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // On Lollipop and later the translucent flag set for KitKat is removed again, content
            // is laid out under the status bar, and the bar gets the audit toolbar color.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.audit_toolbar_bg));
        }
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        // bindList relies on these views being found before the first load response arrives.
        recyclerView= (RecyclerView) findViewById(R.id.rv_dynamics);
        refreshLayout= (SmartRefreshLayout) findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Without extras, title and tribeId stay null, and the null tribeId is still put into the
        // request.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            title=bundle.getString("title");
            tribeId=bundle.getString("tribeId");
        }
        setTitleText(title);
        dynamicsList=new ArrayList<>();
        // The first load uses type "2", so it starts from a cleared list.
        loadDynamics("2");
    }
    private void loadDynamics(final String type){
        Map<String,String> params=new ArrayMap<>();
        params.put("page",""+page);
       
        params.put("tribeId",tribeId);
        OkGoUtils.doStringPostRequest(DynamicAuditActivity.this, params, "/v1/ta/getActionList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
               
                // "2" marks a refresh, so earlier pages are dropped before the new result is
                // added; "1" keeps them and appends.
                if("2".equals(type)){
                    dynamicsList.clear();
                }

                List<DynamicsListInfo> list=DataUtil.jsonToArrayList(s,DynamicsListInfo.class);

                dynamicsList.addAll(list);
                bindList();
                //通知adaptet数据改变了
            }

            @Override
            public void onFail(String code, String errorMsg) {
                if("1".equals(type)){
                    page--;
                }
                bindList();
                ToastUtils.showSafeToast(DynamicAuditActivity.this,getString(R.string.net_error));
            }
        });

    }

    private void bindList() {
        if(adapter==null){
            adapter = new DynamicsAdapter(this, R.layout.item_dynamics, dynamicsList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(adapter);
            // The listeners are registered once, together with the adapter. Refresh sets page back
            // to 1 and reloads with "2", then calls finishRefresh(); it runs right after the request is sent,
            // not when it completes.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    page=1;
                    loadDynamics("2");
                    DynamicAuditActivity.this.refreshLayout.finishRefresh();
                }
            });
            // Load-more moves to the next page and appends with "1"; a failed request shows a
            // toast and steps page back.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    page++;
                    loadDynamics("1");
                    DynamicAuditActivity.this.refreshLayout.finishLoadMore();
                }
            });
        }else{
            // Later responses reuse the same list object held by the adapter, so a data-set
            // notification is enough to redraw.
            adapter.notifyDataSetChanged();
        }

    }
}
