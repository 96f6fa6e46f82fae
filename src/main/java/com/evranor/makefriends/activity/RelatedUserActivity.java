/*
 * Paged list of users related to the current one, with the list kind taken from the "type" extra
 * and also saved to preferences under "RelatedUserType". onResume, pull-to-refresh and a VIP
 * upgrade reload page 1 in replace mode ("2"), while load-more advances the page and appends
 * ("1"). Every load ends in refreshAdapter, which builds the adapter and listeners once and
 * afterwards only notifies it. Non-VIP users see at most three rows for types other than "1", plus
 * a see-more prompt that rechecks VIP status. Row buttons toggle or cancel likes through
 * /v1/ta/like and update the row model locally.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.RelatedUserAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.VipTipDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class RelatedUserActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private String topTitle;
    /**
     * List kind sent to the server; "1" is exempt from the three-row limit, and "3" selects the
     * one-way like flag.
     */
    private String type;
    private RelatedUserAdapter adapter;
    /**
     * Backing list shared with the adapter, so it is only mutated in place and never reassigned.
     */
    private List<RelatedUserInfo> relatedUsers;
    /**
     * One-based page number sent with each request; replace loads reset it to 1.
     */
    private int page = 1;
    private TextView seeMoreText;
    private LinearLayout seeMoreLayout;
    private ImageView pushIcon;
    /**
     * "1" marks a VIP; read from the extras and overwritten by a successful VIP check.
     */
    private String isVip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_user);
    }

    @Override
    public void initData(Bundle bundle) {
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_related_user);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.smart_refresh);
        seeMoreText = (TextView) this.findViewById(R.id.tv_see_more);
        seeMoreLayout = (LinearLayout) this.findViewById(R.id.ll_see_more);
        pushIcon = (ImageView) this.findViewById(R.id.iv_push);
        seeMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // singleClick throttles repeated taps so one tap triggers one VIP check.
                 if (ViewClickUtil.singleClick()){
                     checkVipStatus();
                 }
            }
        });
    }

    /**
     * With getIsVip() == 1, the prompt is hidden, isVip is recorded as "1" and page 1 is reloaded
     * so the full list replaces the three-row preview. Otherwise a VipTipDialog is shown; a failed
     * request or null parse does nothing.
     */
    private void checkVipStatus() {
        OkGoUtils.doStringPostRequest(RelatedUserActivity.this, null,
                "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String s) {
                        UserInfo userInfo = GsonFactory.fromJson(s, UserInfo.class);
                        if (userInfo != null) {
                          if (userInfo.getIsVip() == 1){
                              seeMoreText.setVisibility(View.GONE);
                              pushIcon.setVisibility(View.GONE);
                              page = 1;
                              isVip = "1";
                              loadRelatedUsers("2");
                          }else {
                              new VipTipDialog(RelatedUserActivity.this, R.style.customDialogStyle,
                                      "才可以查看更多信息呦！").show();
                          }


                        }
                    }

                    @Override
                    public void onFail(String s, String s1) {

                    }
                });
    }

    @Override
    public void initViews() {
        super.initViews();

        // Extras are read here; a missing bundle leaves topTitle, type and isVip null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topTitle = bundle.getString("topTitle");
            type = bundle.getString("type");
            isVip = bundle.getString("isVip");
        }
        SPUtil.put(this,"RelatedUserType",type);
        setTitleText(topTitle);
        // Created before onResume issues the first load, whose callback adds into this list.
        relatedUsers = new ArrayList<>();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen restarts at page 1 and replaces the list, dropping any extra
        // pages loaded earlier.
        page = 1;
        loadRelatedUsers("2");
    }

    /**
     * loadMode "2" replaces the list and "1" appends. The request uses the current page value, so
     * callers set page before calling.
     */
    private void loadRelatedUsers(String loadMode) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        params.put("page", page + "");
        OkGoUtils.doStringPostRequest(this, params,
                "/v1/user/getRelatedUserList", this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The clear happens in the callback, so the old rows stay visible until
                        // the new page arrives.
                        if ("2".equals(loadMode)) {
                            relatedUsers.clear();
                        }
                        ArrayList<RelatedUserInfo> userInfos = DataUtil.jsonToArrayList(s, RelatedUserInfo.class);

                            // When the user is not VIP, the type is not "1" and more than three
                            // users come back, only the first three are kept and the see-more
                            // prompt shows. For example, 10 results for type "2" give 3 rows plus
                            // the prompt. With three or fewer results, or for a VIP, all rows show
                            // and the prompt is hidden.
                            if (!isVip.equals("1") && !type.equals("1") && userInfos.size() > 3) {
                                relatedUsers.addAll(userInfos.subList(0, 3));
                                seeMoreText.setVisibility(View.VISIBLE);
                                pushIcon.setVisibility(View.VISIBLE);
                            } else {
                                relatedUsers.addAll(userInfos);
                                seeMoreText.setVisibility(View.GONE);
                                pushIcon.setVisibility(View.GONE);
                            }


                            refreshAdapter();
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        // A failed load-more rolls page back so the next load-more retries the
                        // same page; page never drops below 1.
                        if ("1".equals(loadMode) && page > 1) {
                            page--;
                        }
                    }
                });

    }

    /**
     * The first call creates the adapter over relatedUsers and installs all listeners, so they are
     * registered exactly once.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RelatedUserAdapter(RelatedUserActivity.this, R.layout.item_related_user, relatedUsers);
            recyclerView.setLayoutManager(new LinearLayoutManager(RelatedUserActivity.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.img_icon:
                            Bundle bundle = new Bundle();
                            // The detail screen receives the user id, a "from" marker of "1", the
                            // row position and the IM account.
                            bundle.putString("id", relatedUsers.get(position).getId() + "");
                            bundle.putString("from", "1");
                            bundle.putInt("position", position);
                            bundle.putString("yunxinAccid", relatedUsers.get(position).getYunxinAccid());
                            // The detail screen depends on the app code: the eighth, seventh and
                            // sixth UI groups are checked in that order, then "10003", with
                            // FirstDetailActivity as the fallback.
                            if (AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
                                openActivity(EighthUserDetailActivity.class, bundle);
                            }else if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())) {
                                openActivity(SeventhUserDetailActivity.class, bundle);
                            } else if (AppCodeConstant.isBelongSixthUI(AppBuildConfig.getBuildConfigAppCode())) {
                                openActivity(SixthUserDetailActivity.class, bundle);
                            } else if (AppBuildConfig.getBuildConfigAppCode().equals("10003")) {
                                openActivity(WhiteDetailActivity.class, bundle);
                            } else {
                                openActivity(FirstDetailActivity.class, bundle);
                            }

                            break;
                        case R.id.img_like_other:
                            // Type "3" toggles the one-way like flag and other types toggle the
                            // mutual flag. The status is derived from the flag before the flip: a
                            // currently liked row is set to false and sends "2", an unliked one
                            // sends "1".
                            if (type.equals("3")) {
                                RelatedUserInfo relatedUserInfo = relatedUsers.get(position);
                                String likeStatus = "1";
                                if (relatedUserInfo.getLike()) {
                                    relatedUserInfo.setLike(false);
                                    likeStatus = "2";
                                } else {
                                    relatedUserInfo.setLike(true);
                                    likeStatus = "1";
                                }

                                Map<String, String> params = new ArrayMap<>();
                                params.put("id", relatedUsers.get(position).getId() + "");
                                params.put("status", likeStatus);
                                OkGoUtils.doStringPostRequest(RelatedUserActivity.this, params,
                                        "/v1/ta/like", hashCode(), new NetResultCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                // The list is redrawn only after the server
                                                // confirms.
                                                RelatedUserActivity.this.adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFail(String s, String s1) {
                                                // Failure flips the flag back to its previous value;
                                                // there is no redraw, and the shown row already had
                                                // the old state.
                                                relatedUserInfo.setLike(!relatedUserInfo.getLike());
                                            }
                                        });
                            } else {
                                RelatedUserInfo relatedUserInfo = relatedUsers.get(position);
                                String likeStatus = "1";
                                if (relatedUserInfo.getLikeBothway()) {
                                    relatedUserInfo.setLikeBothway(false);
                                    likeStatus = "2";
                                } else {
                                    relatedUserInfo.setLikeBothway(true);
                                    likeStatus = "1";
                                }

                                Map<String, String> params = new ArrayMap<>();
                                params.put("id", relatedUsers.get(position).getId() + "");
                                params.put("status", likeStatus);
                                OkGoUtils.doStringPostRequest(RelatedUserActivity.this, params,
                                        "/v1/ta/like", hashCode(), new NetResultCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                RelatedUserActivity.this.adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFail(String s, String s1) {
                                                relatedUserInfo.setLikeBothway(!relatedUserInfo.getLikeBothway());
                                            }
                                        });
                            }

                            break;
                        case R.id.img_cancel_like:
                            // Captured by reference so the removal after the response targets this
                            // user even if positions have shifted.
                            final RelatedUserInfo cancelUser = relatedUsers.get(position);
                            Map<String, String> params = new ArrayMap<>();
                            params.put("id", relatedUsers.get(position).getId() + "");
                            // Always status "2"; the row is removed from the list only when the
                            // request succeeds.
                            params.put("status", "2");
                            OkGoUtils.doStringPostRequest(RelatedUserActivity.this, params,
                                    "/v1/ta/like", hashCode(), new NetResultCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            relatedUsers.remove(cancelUser);
                                            RelatedUserActivity.this.adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFail(String s, String s1) {

                                        }
                                    });
                            break;
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Resets to page 1 and replaces the list. finishRefresh is called right after
                    // issuing the request, not when the data arrives.
                    page = 1;
                    loadRelatedUsers("2");
                    RelatedUserActivity.this.refreshLayout.finishRefresh();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // The page advances before the load; the failure callback undoes this.
                    page++;
                    loadRelatedUsers("1");
                    RelatedUserActivity.this.refreshLayout.finishLoadMore();
                }
            });
        } else {
            // Later loads reuse the adapter, which already holds the same list object.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();

    }
}
