/*
 * Shows a list of default greeting messages fetched from the server, using the title and type
 * passed in the intent extras. initViews reads the extras, sets the title and sends the request; a
 * successful response is parsed into GreetMessageInfo items and bound to the RecyclerView. Because
 * initData runs before initViews, the view already exists when the response arrives.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.evranor.makefriends.adapter.GreetMessageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.GreetMessageInfo;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查看更多 问候语
 */
public class GreetMessageActivity extends BaseActivity {

    /**
     * Both come from the intent extras and stay null when there are none.
     */
    private String title, type;
    private RecyclerView recyclerView;
    private GreetMessageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet_message);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.rv_greet_message);
    }

    @Override
    public void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            type = bundle.getString("type");
        }
        setTitleText(title);

        // Sends the list request and must run after type is read from the extras above.
        setStatusBarTheme();

    }


    private void setStatusBarTheme() {
        Map<String, String> map = new ArrayMap<>();
        // The type extra selects which default list the server returns; a missing extra sends
        // null.
        map.put("type", type);
        // The activity's hashCode serves as the request tag.
        OkGoUtils.doStringPostRequest(this, map, "/v1/messageHelper/getDefaultList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String Data) {
                ArrayList<GreetMessageInfo> dataList = DataUtil.jsonToArrayList(Data, GreetMessageInfo.class);

                setAdapterData(dataList);

            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    /**
     * 设置适配器数据
     *
     * @param dataList
     */
    private void setAdapterData(ArrayList<GreetMessageInfo> dataList) {
        // The first response creates the adapter with its list and attaches a vertical layout
        // manager.
        if (adapter == null) {
            adapter = new GreetMessageAdapter(this, R.layout.item_greet_message, dataList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
