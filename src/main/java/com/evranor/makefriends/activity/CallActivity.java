/*
 * Shows the users who greeted the current user, in a three-column grid. loadData fetches the
 * related-user list. relatedUsers keeps the full response, while displayedUsers, the list the
 * adapter was built on, shows at most nine entries. Tapping see-more sends a base-info request: a
 * VIP user then sees the whole list, and anyone else gets a VipUpgradeDialog. Tapping a cell opens
 * a detail screen chosen by the build's app code, with that user's Yunxin account id.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.evranor.makefriends.adapter.CallAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.VipUpgradeDialog;

/**
 * 招呼通知
 */
public class CallActivity extends BaseActivity implements View.OnClickListener{
    private CallAdapter callAdapter;
    /**
     * Full list from the server; loadData replaces this reference with each response.
     */
    private List<RelatedUserInfo> relatedUsers;
    /**
     * The same list object is given to CallAdapter, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<RelatedUserInfo> displayedUsers;
    private RecyclerView callRecycler;
    private TextView callCountView;
    private TextView seeMoreView;

    private LinearLayout returnLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        callRecycler = (RecyclerView) findViewById(R.id.rv_call);
        callCountView = (TextView) findViewById(R.id.tv_call_num);
        seeMoreView = (TextView) findViewById(R.id.tv_see_more);
        // Stays hidden unless the load returns more than nine users.
        seeMoreView.setVisibility(View.GONE);
        returnLayout = (LinearLayout)findViewById(R.id.ll_return);
        // Both lists must exist before initAdapter, because the adapter keeps the displayedUsers
        // reference.
        relatedUsers = new ArrayList<>();
        displayedUsers = new ArrayList<>();
        setTitleText("招呼通知");
        initAdapter();
        loadData();
    }

    @Override
    public void setReturnListener() {
        // Both views share onClick, which dispatches on the view id.
        seeMoreView.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
    }

    /**
     * Despite its name, this checks VIP status and unlocks the full list.
     */
    private void setStatusBarTheme() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);
                        if (userInfo != null){
                            // Only an isVip value of 1 unlocks the list; any other value shows the
                            // upgrade dialog. A null parse result or a failed request does
                            // nothing.
                            if (userInfo.getIsVip() == 1){
                                // Clearing first keeps the nine entries already shown from
                                // appearing twice. With 12 users, the 9 shown become the full 12,
                                // not 21.
                                displayedUsers.clear();
                                displayedUsers.addAll(relatedUsers);
                                callAdapter.notifyDataSetChanged();
                                seeMoreView.setVisibility(View.GONE);
                            }else{
                                VipUpgradeDialog dialog = new VipUpgradeDialog(CallActivity.this,
                                        R.style.customDialogStyle, "查看所有和你打招呼的用户");
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String ex) {

                    }
                });
    }

    public void loadData() {
        Map<String, String> map = new ArrayMap<>();
        // Only page "1" with type "6" is requested, so one server page is all this screen ever
        // holds.
        map.put("type", "6");
        map.put("page", "1");
        OkGoUtils.doStringPostRequest(this, map, "/v1/user/getRelatedUserList", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        relatedUsers = DataUtil.jsonToArrayList(result, RelatedUserInfo.class);
                        // The counter shows the full total, not how many cells are displayed; for
                        // 12 users it reads "12".
                        callCountView.setText("" + relatedUsers.size());
                        // With 12 users, subList(0, 9) copies indexes 0 to 8 and shows see-more.
                        // With 9 or fewer, every user is added and the link stays hidden.
                        if (relatedUsers.size() > 9){
                            displayedUsers.addAll(relatedUsers.subList(0, 9));
                            seeMoreView.setVisibility(View.VISIBLE);
                        }else{
                            displayedUsers.addAll(relatedUsers);
                        }
                        callAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String errorCode, String ex) {

                    }
                });
    }

    private void initAdapter() {
        callAdapter = new CallAdapter(this, R.layout.item_call, displayedUsers);
        // Three cells per grid row.
        callRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        callRecycler.setAdapter(callAdapter);
         /*添加item的事件监听器*/
        callAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Every detail screen receives "from" as "2" and "id" as the tapped user's Yunxin
                // account id.
                bundle.putString("from", "2");
                // position indexes displayedUsers, the same list the adapter draws from, so it
                // always points at the visible cell.
                bundle.putString("id", displayedUsers.get(position).getYunxinAccid());
                // The UI-family checks run before the single-code checks, so a code in a family
                // goes to that family's screen first. Any code not matched falls back to
                // DetailsActivity, the same target as "10015".
                if (AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
                    openActivity(EighthUserDetailActivity .class, bundle);
                } else if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())) {
                    openActivity(SeventhUserDetailActivity.class, bundle);
                } else if (AppCodeConstant.isBelongSixthUI(AppBuildConfig.getBuildConfigAppCode())){
                    openActivity(SixthUserDetailActivity.class, bundle);
                } else if (AppBuildConfig.getBuildConfigAppCode().equals("10003")) {
                    openActivity(WhiteDetailActivity.class, bundle);
                }else if (AppBuildConfig.getBuildConfigAppCode().equals("10000")||
                        AppBuildConfig.getBuildConfigAppCode().equals("10008")||
                        AppBuildConfig.getBuildConfigAppCode().equals("10014")||
                        AppBuildConfig.getBuildConfigAppCode().equals("10016")||
                        AppBuildConfig.getBuildConfigAppCode().equals("10001")) {
                    openActivity(FirstDetailActivity.class, bundle);
                } else if (AppBuildConfig.getBuildConfigAppCode().equals("10009")) {
                    openActivity(ThirdDetailActivity.class, bundle);
                } else if (AppBuildConfig.getBuildConfigAppCode().equals("10015")) {
                    openActivity(DetailsActivity.class, bundle);
                }else{
                    openActivity(DetailsActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_see_more:
                setStatusBarTheme();
                break;
            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }


}
