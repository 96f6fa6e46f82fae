/*
 * Shows a voice-chat list of recommended people, an apply screen when the server refuses that
 * list, a one-key call entry and a banner carousel. The needApply flag starts true and makes
 * onResume and onHiddenChanged reload the first page until a load succeeds; error codes -201 and
 * -202 set it back and swap the list for the apply views. setupAdapter wires the adapter, row
 * handlers and refresh callbacks on the first successful load. Calls go through startVoiceChat,
 * which checks the account's voice-chat right and then either dials the chosen person or, on the
 * one-key path, runs startAutoAnswer. From onCreateView to onDestroy the fragment is registered on
 * EventBus, so that a VoiceChatEvent can show a rights dialog.
 */
package com.evranor.makefriends.sixthUI.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.adapter.SixthVoiceChatAdapter;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.VoiceChatEvent;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.OneKeyCallDialogFragment;
import unnamed.VoiceChatRightDialog;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

/**
 * 语音
 */
public class SixthVoiceChatFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SixthVoiceChatAdapter adapter;
    private int page = 1;
    /**
     * A fixed six-digit value (100000 to 999999) drawn once per class load and sent as randomNum
     * with every list request. For example, r = 0.25 gives (0.25*9+1)*100000 = 325000.
     */
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
    /**
     * Holds only the entries whose dataType is "0". The adapter is built on this list, and the row
     * handlers index it by adapter position.
     */
    private List<PersonListInfo> personList;
    private LinearLayout applyLayout, oneKeyLayout;
    private ImageView bgImage;
    private TextView applyText;
    /**
     * True until a list load succeeds, and set true again after a -201 or -202 failure. While it
     * is true, every resume or unhide triggers a new replacing load.
     */
    private Boolean needApply = true;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_voice_chat, container, false);
        // The check is needed because onCreateView can run again while the fragment is still
        // registered, and EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    public static SixthVoiceChatFragment newInstance() {
        return new SixthVoiceChatFragment();
    }

    /**
     * A lazily created shared instance that is separate from newInstance. onDestroy clears it only
     * when the destroyed object is the stored one, so a newer instance is kept.
     */
    private static SixthVoiceChatFragment instance;

    public static SixthVoiceChatFragment getInstance() {
        if (instance == null)
            instance = new SixthVoiceChatFragment();
        return instance;
    }

    @Override
    public void initListeners() {
        // personList must exist before any list callback, because those callbacks clear or fill
        // it. The list itself is first requested from onResume, not here.
        personList = new ArrayList<>();
        loadBanners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final VoiceChatEvent event){
        // Shows the rights dialog 1200 ms after the event, using a Handler on the main thread,
        // since the subscriber runs in MAIN mode. The redirect value is turned into a string by
        // concatenation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceChatRightDialog rightDialog = new VoiceChatRightDialog();
                Bundle bundle = new Bundle();
                bundle.putString("voiceChatRightMsg", event.getVoiceChatRightMsg());
                bundle.putString("voiceChatRightRedirect", event.getVoiceChatRightRedirect() + "");
                rightDialog.setArguments(bundle);
                rightDialog.show(getBaseActivity().getFragmentManager(), "");
            }
        }, 1200);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, it reloads only while the list has not yet
        // loaded successfully or the account still has to apply.
        if (!hidden){
            if (needApply){
                loadVoiceChatList("2");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needApply){
            loadVoiceChatList("2");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        bgImage = (ImageView) rootView.findViewById(R.id.img_bg_voice_chat);
        applyText = (TextView) rootView.findViewById(R.id.tv_apply_voice_chat);
        applyLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply_voice_chat);
        oneKeyLayout = (LinearLayout) rootView.findViewById(R.id.ll_one_key_call);
        // The one-key entry stays hidden until a list load succeeds.
        oneKeyLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_voice_chat);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both views send their clicks to onClick, which tells them apart by id.
        applyText.setOnClickListener(this);
        oneKeyLayout.setOnClickListener(this);
    }

    public void loadBanners(){
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("scene", "voiceChatList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                bannerList = DataUtil.jsonToArrayList(jsonData, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0){
                    banner.setVisibility(View.VISIBLE);
                }else {
                    banner.setVisibility(View.GONE);
                    return;
                }
                // Cover URLs keep bannerList order, so a clicked carousel position maps back to
                // the same entry.
                List<String> urls = new ArrayList<>();
                for (BannerListInfo info : bannerList){
                    urls.add(info.getCoverPic());
                }
                showBanners(urls);
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    /**
     * 显示banner
     * @param urls
     */
    private void showBanners(List<String> urls) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(urls);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Entries without a URL do nothing. openType 0 opens WebViewActivity; any other
                // value uses ACTION_VIEW, started only when an activity can resolve it.
                BannerListInfo info = bannerList.get(position);
                if (!TextUtils.isEmpty(info.getUrl())){
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null){
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * 加载语音聊天信息
     *
     * @param type
     */
    private void loadVoiceChatList(final String type) {
        Map<String, String> param = new ArrayMap<String, String>();
        // The type argument only decides whether the result replaces ("2") or extends ("1")
        // personList. The request always sends type "3" and styleNo "1".
        param.put("type", "3");
        param.put("page", page + "");
        param.put("randomNum", randomNum);
        param.put("styleNo", "1");
        OkGoUtils.doStringPostRequest(getContext(), param, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                // Any success is taken to mean voice chat is available: the apply views are hidden
                // and the list, refresh layout and one-key entry are shown.
                needApply = false;
                bgImage.setVisibility(View.GONE);
                applyText.setVisibility(View.GONE);
                applyLayout.setVisibility(View.GONE);
                oneKeyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                if ("2".equals(type)) {
                    personList.clear();
                }
                List<PersonListInfo> infos = DataUtil.jsonToArrayList(jsonData, PersonListInfo.class);
                // Only entries with dataType "0" are kept. For example, a reply of 10 entries of
                // which 3 have another dataType adds 7 rows.
                for (PersonListInfo info : infos) {
                    if ("0".equals(info.getDataType())) {
                        personList.add(info);
                    }
                }
                setupAdapter();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // Only an appending load rolls page back, undoing the page++ made by load-more; a
                // replacing load leaves page as it is.
                if ("1".equals(type) && page > 1) {
                    page--;
                }
                // Codes -201 and -202 both show the apply screen. -201 shows a clickable apply-now
                // label, while -202 shows a non-clickable under-review label. Any other code only
                // shows a generic network-failure toast.
                if (errorCode.equals("-201") || errorCode.equals("-202")) {
                    needApply = true;
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    bgImage.setVisibility(View.VISIBLE);
                    applyText.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);
                    if (errorCode.equals("-201")) {
                        applyText.setText("立即申请");
                        applyText.setClickable(true);
                    } else if (errorCode.equals("-202")) {
                        applyText.setText("正在审核");
                        applyText.setClickable(false);
                    }
                } else {
                    ToastUtils.showSafeToast(getBaseActivity(), "网络连接失败，请稍后再试");
                }
            }
        });
    }

    /**
     * 加载Adpater
     */
    private void setupAdapter() {
        // The first call builds the adapter and registers the row and refresh handlers; later
        // calls only notify, because the callbacks change personList in place. As a result,
        // pull-to-refresh and load-more are wired only after the first successful load.
        if (adapter == null) {
            adapter = new SixthVoiceChatAdapter(getBaseActivity(), R.layout.item_sixth_voice_chat, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {
                        // Opens the person's detail screen with the extras id, yunxinAccid and
                        // from "1". SeventhUserDetailActivity is used when AppCodeConstant reports
                        // that the build's app code belongs to the seventh UI; otherwise
                        // SixthUserDetailActivity is used.
                        case R.id.img_icon:
                            Bundle bundle = new Bundle();
                            bundle.putString("id", personList.get(position).getId() + "");
                            bundle.putString("from", "1");
                            bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                            if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())){
                                getBaseActivity().openActivity(SeventhUserDetailActivity.class, bundle);
                            }else {
                                getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
                            }
                            break;
                        // The call starts only after RECORD_AUDIO is granted; on denial, a dialog
                        // offers to open the app's settings page. position is final so that the
                        // permission callback can read it later.
                        case R.id.img_send_voice_chat:
                            // 语音聊天
                            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // 语音聊天
                                            PersonListInfo info = personList.get(position);
                                            startVoiceChat(info.getYunxinAccid(), info.getName(), "chat");
                                        }

                                        @Override
                                        public void onDenied() {
                                            // dialog
                                            EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                                                @Override
                                                public void doCancelAction() {

                                                }

                                                @Override
                                                public void doOkAction() {
                                                    PermissionUtils.launchAppDetailsSettings();
                                                }
                                            };
                                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, listener).show();
                                        }
                                    }).request();
                            break;
                        // Records the person's yunxinAccid as the current chat partner in
                        // UserInfoManager before opening the NIM peer-to-peer session.
                        case R.id.img_send_message_chat:
                            // 发消息聊天
                            PersonListInfo info = personList.get(position);
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(info.getYunxinAccid());
                            NimUIKit.startP2PSession(getBaseActivity(), info.getYunxinAccid());
                            break;
                    }
                }
            });
            // Refresh restarts at page 1 and replaces the list. Load-more advances page and
            // appends, and onFail steps page back on error.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    page = 1;
                    loadVoiceChatList("2");
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    page++;
                    loadVoiceChatList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts yunxinAccid (empty for one-key calls) to the account detail endpoint to check the
     * voice-chat right. Without the right, a rights dialog shows the server's message and
     * redirect. With it, city, cost and remaining time are stored through SPUtil as strings; type
     * "chat" then dials through AVChatKit.outgoingCall, and any other type runs startAutoAnswer.
     */
    private void startVoiceChat(final String yunxinAccid, final String name, final String type) {
        Map<String, String> param = new ArrayMap<>();
        param.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                AccountDetailInfo info = GsonFactory.fromJson(jsonData, AccountDetailInfo.class);
                if (!info.getVoiceChatRight()){
                    VoiceChatRightDialog rightDialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", info.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", info.getVoiceChatRightRedirect() + "");
                    rightDialog.setArguments(bundle);
                    rightDialog.show(getBaseActivity().getFragmentManager(), "");
                }else {
                    // 可以聊天
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", info.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", info.getVoiceChatCost() + "");
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION", info.getRestVoiceChatTime() + "");
                    if (type.equals("chat")){
                        AVChatKit.outgoingCall(getBaseActivity(), yunxinAccid, name, 1, 1);
                    }else {
                        startAutoAnswer();
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // Falls back to a generic network-failure text when the server sends no message.
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试" : msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both paths first pass ViewClickUtil.singleClick. The one-key path asks for RECORD_AUDIO
        // and calls startVoiceChat with type "oneKey", which ends in startAutoAnswer if the right
        // check passes. The apply text opens ApplicationChatActivity, and it can be clicked only
        // after code -201.
        if (ViewClickUtil.singleClick()){
            if (view.getId() == R.id.ll_one_key_call){
                PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // 一键呼叫
                                startVoiceChat("", "", "oneKey");
                            }

                            @Override
                            public void onDenied() {
                                // dialog
                                EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                                    @Override
                                    public void doCancelAction() {

                                    }

                                    @Override
                                    public void doOkAction() {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                };
                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, listener).show();
                            }
                        }).request();
            }else if (view.getId() == R.id.tv_apply_voice_chat){
                // 提交申请
                getBaseActivity().openActivity(ApplicationChatActivity.class, null);
            }
        }
    }

    /**
     * 一键语音联系
     */
    public void startAutoAnswer() {
        // Sends no parameters. On success it shows a dialog with the sent count and sets
        // IS_AUTO_ANSWER_PHONE to "yes"; after 30 * 1000 = 30000 ms the dialog is dismissed and
        // the flag is set back to "no". On failure nothing happens, so the flag keeps its previous
        // value.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/voiceChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                OneKeyVoiceChatInfo info = GsonFactory.fromJson(jsonData, OneKeyVoiceChatInfo.class);
                final OneKeyCallDialogFragment mOneKeyDialog = new OneKeyCallDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("num", info.getSendedCount() + "");
                mOneKeyDialog.setArguments(bundle);
                mOneKeyDialog.show(getBaseActivity().getFragmentManager(), "");
                SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "yes");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOneKeyDialog.dismissSafely();
                        SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "no");
                    }
                }, 30 * 1000);
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }
}
