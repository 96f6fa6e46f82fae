/*
 * Shows a list of voice-chat companions with a banner on top, and lets the user open a profile,
 * call, message, or start a one-key call. Views are looked up in initViews and listeners hooked up
 * in initListeners, while initData loads the banner. The list itself is fetched from onResume and
 * onHiddenChanged while needRefresh is true. Every list response refills the shared personList;
 * the adapter is built on it once and then only told to redraw. Calls go through checkAndCall,
 * which asks the server for account details before dialing or submitting a one-key call, and an
 * EventBus subscription shows the rights dialog when a VoiceChatEvent arrives.
 */
package com.evranor.makefriends.whiteTheme.fragment;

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
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteVoiceChatAdapter;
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

public class WhiteVoiceChatFragment extends BaseFragment {

    /**
     * Picked once per process when the class loads and sent with every list request, so all pages
     * and all instances share it. The formula gives a six-digit number: Math.random() of 0.5 gives
     * (4.5 + 1) * 100000 = 550000, and the range runs from 100000 up to 999999.
     */
    private static final String randomNum = "" + (int) ((Math.random() * 9 + 1) * 100000);
    private View rootView;
    private ImageView recordImage, bgImage;
    private TextView applyText;
    private LinearLayout applyLayout, oneKeyCallLayout;
    private RecyclerView voiceChatRecycler;
    private SmartRefreshLayout refreshLayout;
    private WhiteVoiceChatAdapter adapter;
    /**
     * Owned here and handed by reference to the adapter, so clearing it or adding to it changes
     * what the list shows once notifyDataSetChanged runs.
     */
    private List<PersonListInfo> personList;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;

    /**
     * Page sent with the list request. Load-more bumps it, pull-to-refresh resets it to 1, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    /**
     * True until a list request succeeds, and set back to true when the server answers -201 or
     * -202. While it is false, showing or resuming the fragment does not reload.
     */
    private Boolean needRefresh = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_white_voice_chat, container, false);
        // Registered here so the VoiceChatEvent subscriber is live while the view exists;
        // onDestroyView undoes it.
        EventBus.getDefault().register(this);
        return rootView;
    }

    public static WhiteVoiceChatFragment newInstance() {
        return new WhiteVoiceChatFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        personList = new ArrayList<>();
        loadBanner(); //加载轮播图
    }

    /**
     * Runs on the main thread. The dialog is posted 1200 ms later rather than shown at once, and
     * receives the event's message and redirect as string arguments, the redirect converted by
     * string concatenation so that putString accepts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VoiceChatEvent event) {
        //延迟显示VoiceChatRightDialog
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
        // Reloads only when the fragment becomes visible again and the last load did not succeed;
        // type "2" clears the list before the new rows are added.
        if (!hidden && needRefresh) {
            loadPersonList("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same rule as onHiddenChanged: after a successful load, resuming does not fetch again
        // until needRefresh is set back to true.
        if (needRefresh) {
            loadPersonList("2");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked with isRegistered because onDestroyView may already have unregistered this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initViews() {
        recordImage = rootView.findViewById(R.id.img_chat_record);
        bgImage = rootView.findViewById(R.id.img_bg_voice_chat);
        applyText = rootView.findViewById(R.id.tv_apply_voice_chat);
        applyLayout = rootView.findViewById(R.id.ll_apply_voice_chat);
        oneKeyCallLayout = rootView.findViewById(R.id.ll_one_key_call);
        // Stays hidden until a list load succeeds, which is when the one-key call entry is shown.
        oneKeyCallLayout.setVisibility(View.GONE);
        voiceChatRecycler = rootView.findViewById(R.id.rv_voice_chat);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The fragment itself is the click listener; onClick tells the three views apart by id.
        recordImage.setOnClickListener(this);
        applyText.setOnClickListener(this);
        oneKeyCallLayout.setOnClickListener(this);
    }

    //加载轮播图
    public void loadBanner() {
        Map<String, String> map = new ArrayMap<>();
        // Asks only for banners of this scene. On failure nothing changes, so the banner keeps the
        // state the layout gave it.
        map.put("scene", "voiceChatList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                // A null or empty list hides the banner. Otherwise each cover picture URL is
                // collected in the same order as bannerList, so a click position maps back to the
                // right entry.
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imgPath = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        imgPath.add(bannerListInfo.getCoverPic());
                    }
                    setBannerImages(imgPath);
                }
            }

            @Override
            public void onFail(String code, String result) {

            }
        });
    }

    //设置轮播图图片
    private void setBannerImages(List<String> imgPath) {
        // Images rotate every 5000 ms; start is called last, after the loader, images, delay and
        // click listener are in place.
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(imgPath);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Looks up the entry in the field bannerList, whose order matches the images built
                // in loadBanner. Entries with an empty URL do nothing when clicked.
                BannerListInfo bannerListInfo = bannerList.get(position);

                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    // An openType of 0 opens the URL with its title in WebViewActivity. Any other
                    // value hands the URL to the system as an ACTION_VIEW intent, which is started
                    // only if some app can resolve it, so startActivity is never asked to open an
                    // unhandled intent.
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(bannerListInfo.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    //陪聊列表
    private void loadPersonList(final String type) {
        Map<String, String> map = new android.util.ArrayMap<>();
        // The request parameters are fixed except for page. The type argument is not sent; it only
        // decides whether the result replaces ("2") or extends ("1") the list and whether page is
        // rolled back on failure.
        map.put("type", "3");
        map.put("page", "" + page);
        map.put("randomNum", randomNum);
        map.put("styleNo", "1");
        OkGoUtils.doStringPostRequest(getContext(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Success swaps the apply screen for the list, the record button and the one-key
                // call entry, and stops further automatic reloads.
                needRefresh = false;
                bgImage.setVisibility(View.GONE);
                applyText.setVisibility(View.GONE);
                applyLayout.setVisibility(View.GONE);
                oneKeyCallLayout.setVisibility(View.VISIBLE);
                recordImage.setVisibility(View.VISIBLE);
                voiceChatRecycler.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);

                // Example: pull-to-refresh sets page to 1 and passes "2", so the old rows are
                // dropped; load-more passes "1" with page 2, so the new rows are appended.
                if ("2".equals(type)) {
                    personList.clear();
                }
                List<PersonListInfo> list = DataUtil.jsonToArrayList(response, PersonListInfo.class);
                // Only entries whose dataType is "0" are kept; all others in the response are
                // skipped.
                for (PersonListInfo info : list){
                    if ("0".equals(info.getDataType())){
                        personList.add(info);
                    }
                }
                // Builds the adapter on the first success and only redraws on later calls.
                initRecyclerView();
            }

            @Override
            public void onFail(String code, String result) {
                // A failed load-more undoes its page bump, so the next attempt asks for the same
                // page. For example, page 3 fails and goes back to 2, and the next load-more tries
                // 3 again.
                if ("1".equals(type)) {
                    page--;
                }
                // Codes -201 and -202 hide the list, show the apply screen and keep needRefresh
                // true, so the next show or resume tries again. -201 makes the apply label
                // clickable and -202 makes it unclickable, each with its own text. Any other
                // failure shows a network error toast and leaves the screen as it was.
                if (code.equals("-201") || code.equals("-202")) {
                    needRefresh = true;
                    voiceChatRecycler.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    bgImage.setVisibility(View.VISIBLE);
                    applyText.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);
                    if (code.equals("-201")) {
                        applyText.setText("立即申请");
                        applyText.setClickable(true);
                    } else if (code.equals("-202")) {
                        applyText.setText("正在审核");
                        applyText.setClickable(false);
                    }
                } else {
                    ToastUtils.showSafeToast(getBaseActivity(), "网络连接失败，请稍后再试");
                }
            }
        });
    }

    private void initRecyclerView() {
        // The adapter and both refresh listeners are set up only once. Later calls reach the else
        // branch, because the adapter already holds personList and only needs
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new WhiteVoiceChatAdapter(getBaseActivity(), R.layout.item_white_voice_chat, personList);
            voiceChatRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            voiceChatRecycler.setAdapter(adapter);


            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {
                        case R.id.img_icon: //跳转到陪聊详情
                            Bundle bundle = new Bundle();
                            // The profile screen receives the row's selected flag, id, position
                            // and account id, plus a fixed from value of "1".
                            bundle.putBoolean("isSayHello", personList.get(position).isSelected());
                            bundle.putString("id", personList.get(position).getId() + "");
                            bundle.putString("from", "1");
                            bundle.putInt("position", position);
                            bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(WhiteDetailActivity.class, bundle);
                            break;
                        case R.id.img_send_voice_chat: //语音电话
                            // The call path needs RECORD_AUDIO. If it is granted, checkAndCall
                            // runs with the "chat" type; if it is denied, a dialog appears whose
                            // OK button opens the app's settings page.
                            PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"})
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The row is looked up only after permission is
                                            // granted, using the position captured when the item
                                            // was clicked.
                                            PersonListInfo info = personList.get(position);
                                            checkAndCall(info.getYunxinAccid(), info.getName(), "chat");
                                        }

                                        @Override
                                        public void onDenied() {
                                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                                @Override
                                                public void doCancelAction() {
                                                }

                                                @Override
                                                public void doOkAction() {
                                                    PermissionUtils.launchAppDetailsSettings();
                                                }
                                            }).show();
                                        }
                                    })
                                    .request();
                            break;
                        case R.id.img_send_message_chat: //私信聊天
                            PersonListInfo info = personList.get(position);
                            // The account id is stored as the current chat partner before the
                            // peer-to-peer session opens.
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(info.getYunxinAccid());
                            NimUIKit.startP2PSession(getBaseActivity(), info.getYunxinAccid());
                            break;
                    }
                }
            });

            //下拉刷新设置
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Resets to the first page and replaces the list. finishRefresh runs right
                    // after the request is sent, so the spinner does not wait for the response.
                    page = 1;
                    loadPersonList("2");
                    refreshLayout.finishRefresh();
                }
            });
            //上拉加载更多设置
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Moves to the next page and appends its rows; onFail with type "1" rolls page
                    // back.
                    page += 1;
                    loadPersonList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    //查询账号详情，有语音聊天权限时发起通话或一键呼叫，否则弹出提示框
    private void checkAndCall(final String yunxinAccid, final String name, final String callType) {
        Map<String, String> map = new android.util.ArrayMap<>();
        map.put("yunxinAccid", yunxinAccid);
        // Only the call-right flag and a few account fields are used. A failed request does
        // nothing, so no call starts.
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(response, AccountDetailInfo.class);
                // Without the right, the same rights dialog as in the EventBus handler is shown,
                // but at once. With it, city, cost and remaining time are saved to shared
                // preferences as strings before either dialing or submitting a one-key call.
                if (!accountDetailInfo.getVoiceChatRight()) {
                    VoiceChatRightDialog rightDialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");
                    rightDialog.setArguments(bundle);
                    rightDialog.show(getBaseActivity().getFragmentManager(), "");
                } else {
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                    // callType "chat" dials the given account; any other value, which from onClick
                    // is "oneKey", goes to submitOneKeyCall.
                    if (callType.equals("chat")) {
                        AVChatKit.outgoingCall(getBaseActivity(), yunxinAccid, name, 1, 1);
                    } else {
                        submitOneKeyCall();
                    }
                }
            }

            @Override
            public void onFail(String code, String result) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Three ids are handled; a click on any other view is ignored.
        if (view.getId() == R.id.img_chat_record) { //语音记录点击事件
            getBaseActivity().openActivity(VoiceChatRecordActivity.class, null);
        } else if (view.getId() == R.id.ll_one_key_call) { //一键夺命呼点击事件
            PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"})
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // No account or name is used on this path, since the oneKey type never
                            // reaches the dial branch in checkAndCall.
                            checkAndCall("", "", "oneKey");
                        }

                        @Override
                        public void onDenied() {
                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                @Override
                                public void doCancelAction() {
                                }

                                @Override
                                public void doOkAction() {
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            }).show();
                        }
                    })
                    .request();
        } else if (view.getId() == R.id.tv_apply_voice_chat) { //申请陪聊点击事件
            getBaseActivity().openActivity(ApplicationChatActivity.class, null);
        }
    }

    //一键夺命呼
    public void submitOneKeyCall() {
        // Sends no parameters. A failed request shows nothing and leaves the auto-answer
        // preference unchanged.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/voiceChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The response is parsed into OneKeyVoiceChatInfo, and only its sent count is
                // passed to the dialog, as a string under the key num.
                final OneKeyVoiceChatInfo oneKeyVoiceChatInfo = GsonFactory.fromJson(response, OneKeyVoiceChatInfo.class);
                final OneKeyCallDialogFragment oneKeyDialog = new OneKeyCallDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("num", oneKeyVoiceChatInfo.getSendedCount() + "");
                oneKeyDialog.setArguments(bundle);
                oneKeyDialog.show(getBaseActivity().getFragmentManager(), "");
                //30秒内将自动接听标记设为yes，之后关闭弹窗并恢复为no
                SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "yes");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once, 30000 ms after the submit, whether or not the user has
                        // already closed the dialog.
                        oneKeyDialog.dismissSafely();
                        SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "no");
                    }
                }, 30000);
            }

            @Override
            public void onFail(String code, String result) {

            }
        });
    }
}
