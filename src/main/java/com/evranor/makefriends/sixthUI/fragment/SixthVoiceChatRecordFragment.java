/*
 * Shows the rows returned by /v1/voiceChat/getHistoryList as a paged list with pull-to-refresh and
 * load-more, and starts an outgoing voice call from a row. Each resume schedules a reload of page
 * 1 one second later, and a pause cancels it. loadRecords posts the page number, merges the parsed
 * rows into recordList and calls initAdapter. initAdapter builds the adapter and attaches the row,
 * refresh and load-more listeners on the first response, success or failure, and after that only
 * notifies the adapter. Tapping a row's call area first fetches the peer's account detail, then
 * shows a dialog when calling is not allowed, or saves call data to preferences and starts the
 * call.
 */
package com.evranor.makefriends.sixthUI.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.VoiceChatRecordAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.ChatRecordInfo;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.netease.nim.avchatkit.AVChatKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.VoiceChatRightDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SixthVoiceChatRecordFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private VoiceChatRecordAdapter adapter;
    /**
     * One-based page number sent with each request. It is reset to 1 for a reload and moved back
     * by one when a load-more request fails.
     */
    private int pageIndex = 1;
    private LinearLayout emptyLayout;

    /**
     * The adapter receives this same list object, so it is only cleared and refilled, never
     * replaced, and notifyDataSetChanged then shows the new contents.
     */
    private List<ChatRecordInfo> recordList = new ArrayList<>();

    private final Handler reloadHandler = new Handler();
    /**
     * The reload goes back to page 1 and asks for a replacing load, the same as pull-to-refresh.
     */
    private final Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            pageIndex = 1;
            loadRecords("2");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_voice_chat_record, container, false);
        return rootView;
    }

    public static SixthVoiceChatRecordFragment newInstance() {
        SixthVoiceChatRecordFragment fragment = new SixthVoiceChatRecordFragment();
        return fragment;
    }

    /**
     * Cached object for getInstance; onDestroy clears it only when this fragment is the cached
     * one.
     */
    private static SixthVoiceChatRecordFragment instance;

    public static SixthVoiceChatRecordFragment getInstance() {
        if (instance == null)
            instance = new SixthVoiceChatRecordFragment();
        return instance;
    }

    /**
     * Left empty because the refresh, load-more and row listeners are attached in initAdapter.
     */
    @Override
    public void initListeners() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs 1000 ms after resume. If the fragment pauses within that second, onPause
        // removes the pending run and no request is sent. Every resume reloads from page 1, which
        // drops any further pages already loaded.
        reloadHandler.postDelayed(reloadRunnable, 1000);
    }

    @Override
    public void onPause() {
        reloadHandler.removeCallbacks(reloadRunnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This only looks up views; the list itself appears once the first loadRecords response
        // reaches initAdapter.
        recyclerView = rootView.findViewById(R.id.rv_voice_chat_record);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        emptyLayout = rootView.findViewById(R.id.ll_empty_avchat);
    }

    // type "2" replaces the current list, any other value appends the loaded page
    private void loadRecords(final String type) {
        Map<String, String> map = new ArrayMap<>();
        // The page goes out as a decimal string, so a pageIndex of 3 sends "3".
        map.put("page", pageIndex + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/voiceChat/getHistoryList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The finished indicator matches the request type, which stops the spinner that
                // started it.
                if ("2".equals(type)) {
                    recordList.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Rows are appended after any clear, so a refresh result replaces the list and a
                // load-more result extends it.
                ArrayList<ChatRecordInfo> infoList = DataUtil.jsonToArrayList(result, ChatRecordInfo.class);
                recordList.addAll(infoList);
                initAdapter();
                // When nothing was merged, the empty layout replaces the refresh layout; otherwise
                // the list is shown.
                if (recordList == null || recordList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFail(String errCode, String msg) {
                if ("2".equals(type)) {
                    refreshLayout.finishRefresh(false);
                } else {
                    // A failed load-more undoes the increment from onLoadMore, so the next attempt
                    // asks for the same page again. For example, if page 2 fails, pageIndex falls
                    // back to 1 and the next load-more requests 2 again. A failed refresh keeps
                    // the old rows.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                }
                // This also runs on failure, so the adapter and the refresh and load-more
                // listeners still get attached when the first request fails.
                initAdapter();
            }

        });
    }

    private void initAdapter() {
        // The first call creates the adapter and its listeners; later calls only notify it that
        // recordList changed.
        if (adapter == null) {
            adapter = new VoiceChatRecordAdapter(getBaseActivity(), R.layout.item_voice_chat_record, recordList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle;
                    switch (view.getId()) {
                        case R.id.img_icon:
                            bundle = new Bundle();
                            // The uid is turned into a string and "from" is fixed to "1". The app
                            // code picks the detail screen: builds that belong to the seventh UI
                            // open SeventhUserDetailActivity, and all others open
                            // SixthUserDetailActivity.
                            bundle.putString("id", "" + recordList.get(position).getUid());
                            bundle.putString("from", "1");
                            bundle.putString("yunxinAccid", recordList.get(position).getYunxinAccid());
                            if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())) {
                                getBaseActivity().openActivity(SeventhUserDetailActivity.class, bundle);
                            } else {
                                getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
                            }
                            break;
                        case R.id.rl_send_voice_chat:
                            // The row at the tapped position supplies the peer's account id and
                            // name for the call.
                            ChatRecordInfo chatRecordInfo = recordList.get(position);
                            String accid = chatRecordInfo.getYunxinAccid();
                            String name = chatRecordInfo.getName();
                            startVoiceCall(accid, name);
                            break;
                    }
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    pageIndex = 1;
                    loadRecords("2");
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // The page is incremented before the request, and onFail decrements it again
                    // if the load fails.
                    pageIndex++;
                    loadRecords("1");
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void startVoiceCall(final String accid, final String name) {
        // Asks for the peer's account detail before calling, because the call permission, cost and
        // remaining time come from that response.
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", accid);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo info = GsonFactory.fromJson(result, AccountDetailInfo.class);
                // Without permission no call starts. The dialog gets the message and the redirect
                // value, and the redirect is turned into a string by concatenation.
                if (!info.getVoiceChatRight()) {
                    VoiceChatRightDialog dlg = new VoiceChatRightDialog();
                    Bundle data = new Bundle();
                    data.putString("voiceChatRightMsg", info.getVoiceChatRightMsg());
                    data.putString("voiceChatRightRedirect", info.getVoiceChatRightRedirect() + "");
                    dlg.setArguments(data);
                    dlg.show(getBaseActivity().getFragmentManager(), "");
                } else {
                    // City, cost and remaining time are written to preferences under these keys
                    // before the outgoing call is placed.
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", info.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", info.getVoiceChatCost() + "");
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION", info.getRestVoiceChatTime() + "");
                    AVChatKit.outgoingCall(getBaseActivity(), accid, name, 1, 1);
                }
            }

            @Override
            public void onFail(String errCode, String msg) {
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onClick(View v) {
        // Returns early when singleClick reports a repeated tap; no view ids are handled here.
        if (ViewClickUtil.singleClick()) {
            return;
        }
    }
}
