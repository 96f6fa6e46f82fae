/*
 * Lists past voice calls page by page and lets the user call a listed person again. loadHistory
 * posts the current page number and either replaces the shared chatRecords list or appends to it,
 * then setStatusBarTheme builds the adapter once or refreshes it. The pull-to-refresh and
 * load-more listeners registered on that first build adjust pageNumber before reloading. Tapping
 * the call button checks the callee's account detail first, and it starts an outgoing call only
 * when the response grants the voice chat right.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.adapter.VoiceChatRecordAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.ChatRecordInfo;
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

/**
 * 语音聊天记录
 */

public class VoiceChatRecordActivity extends BaseActivity {

    /**
     * A random number from 100000 to 999999: Math.random() is in [0,1), so x*9+1 is in [1,10); for
     * example, 0.5 gives 5.5*100000 = 550000.
     */
    private static final String requestTag = (int)((Math.random() * 9 + 1) * 100000) + "";

    /**
     * One-based page index: it is reset to 1 on refresh and increased by one on each load-more.
     */
    private int pageNumber = 1;

    private RecyclerView recordRecycler;
    private SmartRefreshLayout refreshLayout;
    private VoiceChatRecordAdapter recordAdapter;

    /**
     * The adapter is built on this same list object, so clearing or appending to it followed by
     * notifyDataSetChanged updates what is shown.
     */
    private List<ChatRecordInfo> chatRecords;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_chat_record);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recordRecycler = (RecyclerView) findViewById(R.id.rv_voice_chat_record);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("通话记录");
        chatRecords = new ArrayList<>();
        // "2" is the replace mode, so the first load starts from an empty list.
        loadHistory("2");
    }

    /**
     * 获取通话记录
     */
    private void loadHistory(final String loadType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", pageNumber + "");

        OkGoUtils.doStringPostRequest(this, params, "/v1/voiceChat/getHistoryList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Type "2" (first load or refresh) replaces the records; type "1" (load-more)
                // appends. For example, page 1 with "2" shows one page, then page 2 with "1" shows
                // both.
                if ("2".equals(loadType)) {
                    chatRecords.clear();
                }
                ArrayList<ChatRecordInfo> chatRecordList = DataUtil.jsonToArrayList(result, ChatRecordInfo.class);
                chatRecords.addAll(chatRecordList);
                // The first response builds the adapter and listeners; later responses only
                // refresh the adapter.
                setStatusBarTheme();
            }

            @Override
            public void onFail(String code, String message) {
                if ("1".equals(loadType)) {
                    pageNumber = pageNumber - 1;
                }
                setStatusBarTheme();
            }
        });
    }

    /**
     * Must first run after chatRecords is created in initViews, because the adapter keeps a
     * reference to that list.
     */
    private void setStatusBarTheme() {
        if (recordAdapter == null) {
            recordAdapter = new VoiceChatRecordAdapter(this, R.layout.item_voice_chat_record, chatRecords);
            recordRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recordRecycler.setAdapter(recordAdapter);

            recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.rl_send_voice_chat:
                            // The position is looked up in chatRecords, the same list the adapter
                            // displays.
                            ChatRecordInfo chatRecord = chatRecords.get(position);
                            startVoiceCall(chatRecord.getYunxinAccid(), chatRecord.getName());
                            break;
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-to-refresh goes back to page 1 and replaces the list; the layout call
                    // that follows runs as soon as the request is sent, not when its response
                    // arrives.
                    pageNumber = 1;
                    loadHistory("2");
                    refreshLayout.finishRefresh();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Load-more requests the next page and appends to the list; like refresh, the
                    // layout call runs right after the request is sent.
                    pageNumber = pageNumber + 1;
                    loadHistory("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the callee's account detail, then either explains why a call is not
     * allowed or stores the call settings and dials.
     */
    private void startVoiceCall(final String yunxinAccid, final String name) {
        Map<String, String> param = new ArrayMap<>();
        param.put("yunxinAccid", yunxinAccid);

        OkGoUtils.doStringPostRequest(this, param, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);

                // 是否有语音通话权益
                boolean voiceChatRight = accountDetailInfo.getVoiceChatRight();

                if (!voiceChatRight) {
                    VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    // The redirect value is turned into a string by concatenation before it is put
                    // in the bundle.
                    bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");

                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                } else {
                    // City, cost and remaining duration are all written before outgoingCall, so
                    // they are already stored when the call starts.
                    SPUtil.put(VoiceChatRecordActivity.this, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(VoiceChatRecordActivity.this, "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                    SPUtil.put(VoiceChatRecordActivity.this, "CHAT_DURATION", "" + accountDetailInfo.getRestVoiceChatTime());
                    AVChatKit.outgoingCall(VoiceChatRecordActivity.this, yunxinAccid, name, 1, 1);
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
    }
}
