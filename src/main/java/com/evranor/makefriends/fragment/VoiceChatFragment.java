/*
 * Runs a voice-chat tab that either lists recommended people to call or, when the server reports
 * code -201 or -202, shows an apply screen instead. initData binds the views, initViews routes
 * clicks to onClick, and initListeners creates personList and loads the banners for this scene.
 * The person list is requested from onResume and onHiddenChanged while needReload is true; a
 * successful load clears that flag and a -201 or -202 failure sets it again. Calls go through
 * requestCall, which fetches the callee's account detail and checks the voice-chat right before it
 * starts an outgoing call or submitOneKeyCall. An EventBus subscription, registered in
 * onCreateView and removed in onDestroy, shows the call-not-available dialog whenever a
 * VoiceChatEvent arrives.
 */
package com.evranor.makefriends.fragment;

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
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.VoiceChatAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.secondui.SecondDetailActivity;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.VoiceChatEvent;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BannerImageLoader2;
import unnamed.OneKeyCallDialogFragment;
import unnamed.VoiceChatRightDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class VoiceChatFragment extends BaseFragment {
    /**
     * 随机数，作为列表请求的 randomNum 参数
     */
    private static final String randomNum = "" + (int) (((Math.random() * 9 + 1) * 100000));

    private View rootView;
    private LinearLayout returnLayout, applyLayout, oneKeyCallLayout;
    private TextView titleView, applyVoiceChatText;
    private ImageView chatRecordImage, bgImage;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private VoiceChatAdapter adapter;
    /**
     * The same list instance is handed to the adapter. It is cleared and filled in place, so
     * notifyDataSetChanged is enough to show new data.
     */
    private List<PersonListInfo> personList;
    /**
     * The page number starts at 1. Load-more increments it before the request, a failed load-more
     * decrements it again, and pull-to-refresh resets it to 1.
     */
    private int page = 1;

    private Banner banner;
    /**
     * The banner data is kept so that a click position can index the same order used to build the
     * image list.
     */
    private ArrayList<BannerListInfo> bannerList;

    /**
     * 是否需要重新加载列表，显示申请页面时为 true
     */
    private Boolean needReload = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_chat, container, false);

        // Registration is paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);

        return rootView;
    }

    public static VoiceChatFragment newInstance() {
        return new VoiceChatFragment();
    }

    @Override
    public void initListeners() {
        titleView.setText(R.string.str_tab_four);

        personList = new ArrayList<>();

        loadBanners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final VoiceChatEvent event) {
        // 延迟后弹出对话框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 电话不可用对话框
                VoiceChatRightDialog rightDialog = new VoiceChatRightDialog();
                Bundle bundle = new Bundle();
                bundle.putString("voiceChatRightMsg", event.getVoiceChatRightMsg());
                bundle.putString("voiceChatRightRedirect", "" + event.getVoiceChatRightRedirect());
                rightDialog.setArguments(bundle);
                rightDialog.show(getBaseActivity().getFragmentManager(), "");
            }
        }, 1200);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This reloads when the fragment is shown again after being hidden, but only while the
        // apply screen is still needed or the list has never loaded.
        if (!hidden && needReload) {
            loadPersonList("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This uses type "2", the same as onHiddenChanged, so the list is cleared before the fresh
        // results are added.
        if (needReload) {
            loadPersonList("2");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        returnLayout = rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        titleView = rootView.findViewById(R.id.tv_title);

        chatRecordImage = rootView.findViewById(R.id.img_chat_record);
        bgImage = rootView.findViewById(R.id.img_bg_voice_chat);
        applyVoiceChatText = rootView.findViewById(R.id.tv_apply_voice_chat);
        applyLayout = rootView.findViewById(R.id.ll_apply_voice_chat);
        oneKeyCallLayout = rootView.findViewById(R.id.ll_one_key_call);
        // The one-key call entry stays hidden until a list load succeeds.
        oneKeyCallLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rv_voice_chat);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
        // All three views share this fragment as their listener, and onClick dispatches by view
        // id.
        chatRecordImage.setOnClickListener(this);
        applyVoiceChatText.setOnClickListener(this);
        oneKeyCallLayout.setOnClickListener(this);
    }

    public void loadBanners() {
        Map<String, String> paramsMap = new ArrayMap<>();
        // The scene parameter requests the banners meant for this list screen.
        paramsMap.put("scene", "voiceChatList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonObject) {

                bannerList = DataUtil.jsonToArrayList(jsonObject, BannerListInfo.class);

                // When there is no data the banner is hidden and never started.
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);

                } else {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imageList = new ArrayList<>();
                    // The cover URLs are collected in the same order as bannerList, so a banner
                    // position indexes both lists.
                    for (BannerListInfo item : bannerList) {
                        imageList.add(item.getCoverPic());
                    }

                    initBanner(imageList);
                }
            }

            // On failure the banner keeps whatever visibility the layout gives it.
            @Override
            public void onFail(String error_code, String msg_str) {

            }
        });
    }

    private void initBanner(List<String> imageList) {
        // Image loader
        banner.setImageLoader(new BannerImageLoader2());

        // Content
        banner.setImages(imageList);

        // Duration
        banner.setDelayTime(5 * 1000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes bannerList, which was stored by loadBanners before
                // initBanner ran.
                BannerListInfo current = bannerList.get(position);
                // Entries with an empty URL ignore the click.
                if (!TextUtils.isEmpty(current.getUrl())) {
                    // An openType of 0 opens the URL in the in-app WebViewActivity together with
                    // its title. Any other value hands the URL to a generic VIEW intent.
                    if (current.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", current.getTitle());
                        bundle.putString("url", current.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(current.getUrl()));
                        // When no installed activity can handle the URL, resolveActivity returns
                        // null and the click is ignored, so startActivity never receives an intent
                        // that has no handler.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    private void loadPersonList(final String type) {
        // styleNo defaults to "1". The app code is checked against the first, second and third
        // sets in that order, and the first match wins, so a code in both the first and second
        // sets gives "2".
        String styleNo = "1";
        if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "2";
        } else if (AppCodeConstant.isContainSecondAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "3";
        } else if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "4";
        }

        Map<String, String> paramsMap = new android.util.ArrayMap<>();
        // The request type is always "3". The method's own type argument only decides whether the
        // list is cleared and whether the page is rolled back.
        paramsMap.put("type", "3");
        paramsMap.put("page", "" + page);
        paramsMap.put("randomNum", randomNum);
        paramsMap.put("styleNo", styleNo);
        OkGoUtils.doStringPostRequest(getContext(), paramsMap, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                // A successful response means the list is available. The flag is cleared so that
                // showing or resuming the fragment no longer reloads it, and the apply screen is
                // swapped for the list, record button and one-key call entry.
                needReload = false;
                bgImage.setVisibility(View.GONE);
                applyVoiceChatText.setVisibility(View.GONE);
                applyLayout.setVisibility(View.GONE);
                oneKeyCallLayout.setVisibility(View.VISIBLE);

                chatRecordImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Type "2" is a full reload and empties personList first. Type "1" is load-more
                // and appends to it.
                if ("2".equals(type)) {//重新加载，而不是刷新更多。所以我们需要清除数据。
                    personList.clear();
                }
                ArrayList<PersonListInfo> data = DataUtil.jsonToArrayList(jsonObject, PersonListInfo.class);
                //只保留 dataType 为 0 的条目
                for (PersonListInfo item : data) {
                    // Only entries whose dataType is "0" are kept; others on the page are dropped.
                    if ("0".equals(item.getDataType())) {
                        personList.add(item);
                    }
                }

                // The first success creates the adapter; later ones only notify it.
                initPersonAdapter();
            }

            @Override
            public void onFail(String error_code, String msg_str) {
                // This undoes the increment done by onLoadMore so the same page is requested next
                // time. For example, if loading page 3 fails, page returns to 2 and the next
                // load-more asks for 3 again.
                if ("1".equals(type) && page > 1) {
                    page--;
                }

                // -201 未提交申请
                // -202 正在审核
                if (error_code.equals("-201") || error_code.equals("-202")) {
                    // Both codes switch to the apply screen and set needReload, so the list is
                    // requested again the next time the tab is shown or resumed.
                    needReload = true;
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    bgImage.setVisibility(View.VISIBLE);

                    applyVoiceChatText.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);

                    // With -201 the text is clickable and opens ApplicationChatActivity through
                    // onClick; with -202 it is not clickable.
                    if (error_code.equals("-201")) {
                        applyVoiceChatText.setText("立即申请");
                        applyVoiceChatText.setClickable(true);

                    } else if (error_code.equals("-202")) {
                        applyVoiceChatText.setText("正在审核");
                        applyVoiceChatText.setClickable(false);
                    }

                } else {
                    // Any other error only shows a toast and leaves the current views as they are.
                    ToastUtils.showSafeToast(getBaseActivity(), "网络连接失败，请稍后再试");
                }


            }
        });
    }

    private void initPersonAdapter() {
        // The adapter, the child-click handling and both refresh listeners are wired only once, on
        // the first successful load.
        if (adapter == null) {
            adapter = new VoiceChatAdapter(getBaseActivity(), R.layout.item_voice_chat, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon:
                                Bundle bundle = new Bundle();
                                // The item's selected state is passed as isSayHello, along with
                                // its id, its accid, the list position and a "from" value of "1".
                                bundle.putBoolean("isSayHello", personList.get(position).isSelected());
                                bundle.putString("id", "" + personList.get(position).getId());
                                bundle.putString("from", "1");
                                bundle.putInt("position", position);
                                bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                                // The app code "10016" opens SecondDetailActivity; every other
                                // code opens FirstDetailActivity.
                                if (AppBuildConfig.getBuildConfigAppCode().equals("10016")) {
                                    getBaseActivity().openActivity(SecondDetailActivity.class, bundle);
                                } else {
                                    getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
                                }
                                break;

                            case R.id.img_send_voice_chat:
                                // Microphone permission is requested before calling. If it is
                                // granted, requestCall runs with the "chat" type; if it is denied,
                                // a dialog offers to open the app's settings page.
                                PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"}).callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The person is looked up by the captured position when
                                        // the permission result arrives.
                                        PersonListInfo item = personList.get(position);
                                        requestCall(item.getYunxinAccid(), item.getName(), "chat");
                                    }

                                    @Override
                                    public void onDenied() {
                                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                                "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                                    @Override
                                                    public void doCancelAction() {

                                                    }

                                                    @Override
                                                    public void doOkAction() {
                                                        PermissionUtils.launchAppDetailsSettings();
                                                    }
                                                }).show();
                                    }
                                }).request();

                                break;
                        }
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // A pull-to-refresh resets the page to 1 and does a full reload. finishRefresh
                    // is called right after the request is issued rather than from its callbacks.
                    page = 1;
                    loadPersonList("2");
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    // The page is incremented before the request, and onFail rolls it back for
                    // type "1".
                    page++;
                    loadPersonList("1");
                    refreshLayout.finishLoadMore();
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 先获取对方账号信息，有语音权限时保存城市、费用和时长，再发起通话或一键拨打
     */
    private void requestCall(final String yunxinAccid, final String name, final String callType) {
        // The account detail is requested even for the one-key path, where yunxinAccid is empty.
        Map<String, String> paramsMap = new android.util.ArrayMap<>();
        paramsMap.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                AccountDetailInfo detailInfo = GsonFactory.fromJson(jsonObject, AccountDetailInfo.class);
                // Without the voice-chat right, the same dialog as the event handler is shown
                // immediately and no call is made.
                if (!detailInfo.getVoiceChatRight()) {
                    // 电话不可用对话框
                    VoiceChatRightDialog rightDialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", detailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", detailInfo.getVoiceChatRightRedirect() + "");
                    rightDialog.setArguments(bundle);
                    rightDialog.show(getBaseActivity().getFragmentManager(), "");

                } else {
                    // The city, cost and remaining chat time are stored as strings under these
                    // keys before the call starts.
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", detailInfo.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", "" + detailInfo.getVoiceChatCost());
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION", "" + detailInfo.getRestVoiceChatTime());

                    // Only the "chat" type starts an outgoing call to the given account. Any other
                    // type, such as "oneKey" from onClick, submits a one-key call instead.
                    if (callType.equals("chat")) {
                        AVChatKit.outgoingCall(getBaseActivity(), yunxinAccid, name, 1, 1);
                    } else {
                        submitOneKeyCall();
                    }
                }

            }

            @Override
            public void onFail(String error_code, String msg_str) {
                // The server's message is shown when it has one; otherwise a generic
                // network-failure text is used.
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg_str) ? "网络连接失败，请稍后再试" : msg_str);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_chat_record:
                getBaseActivity().openActivity(VoiceChatRecordActivity.class, null);
                break;

            case R.id.ll_one_key_call:
                PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"}).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The one-key call has no target account, so requestCall receives empty
                        // strings, and its non-"chat" type routes it to submitOneKeyCall.
                        requestCall("", "", "oneKey");
                    }

                    @Override
                    public void onDenied() {
                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                    @Override
                                    public void doCancelAction() {

                                    }

                                    @Override
                                    public void doOkAction() {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                }).show();
                    }

                }).request();
                break;

            case R.id.tv_apply_voice_chat://申请语音聊天
                getBaseActivity().openActivity(ApplicationChatActivity.class, null);
                break;
        }
    }

    /**
     * 提交一键拨打
     */
    public void submitOneKeyCall() {
        // The request is posted with no parameters.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/voiceChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                OneKeyVoiceChatInfo info = GsonFactory.fromJson(jsonObject, OneKeyVoiceChatInfo.class);
                final OneKeyCallDialogFragment dialog = new OneKeyCallDialogFragment();
                Bundle bundle = new Bundle();
                // The count from the response is passed to the dialog as a string.
                bundle.putString("num", "" + info.getSendedCount());
                dialog.setArguments(bundle);
                dialog.show(getBaseActivity().getFragmentManager(), "");
                // The flag stays "yes" while the dialog is up. After 30000 ms the dialog is
                // dismissed and the flag is set back to "no".
                SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "yes");
                // 30秒后关闭dialog,并且将状态改为 no
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissSafely();
                        SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "no");
                    }
                }, 30000);

            }

            @Override
            public void onFail(String error_code, String msg_str) {
            }
        });
    }
}
