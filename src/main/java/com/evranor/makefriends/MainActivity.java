package com.evranor.makefriends;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.TipInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.TimeUtil;
import com.google.gson.Gson;
import com.evranor.makefriends.activity.ReceiveMatchActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.app_anchor.fragment.AnchorNearFragment;
import com.evranor.makefriends.app_anchor.fragment.AnchorNoticeFragment;
import com.evranor.makefriends.app_anchor.fragment.AnchorRecommendFragment;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.CallInfo;
import com.evranor.makefriends.eighthUI.fragment.EighthDiscoveryFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthMineFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthNearbyFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthNoticeFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthRecommendedFrgment;
import com.evranor.makefriends.eighthUI.fragment.EighthVoiceChatFragment;
import com.evranor.makefriends.fragment.DateFragment;
import com.evranor.makefriends.fragment.FinalMineFragment;
import com.evranor.makefriends.fragment.HomeFragment;
import com.evranor.makefriends.fragment.HomeThreePageFragment;
import com.evranor.makefriends.fragment.MessageFragment;
import com.evranor.makefriends.fragment.MineFragment;
import com.evranor.makefriends.fragment.NearbyFragment;
import com.evranor.makefriends.fragment.NewVoiceChatFragment;
import com.evranor.makefriends.fragment.VoiceChatFragment;
import com.evranor.makefriends.moliao_10009.fragment.DiscoveryFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdHomeFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdMineFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdVoiceChatFragment;
import com.evranor.makefriends.secondui.SecondHomeFragment;
import com.evranor.makefriends.secondui.SecondNearFragment;
import com.evranor.makefriends.seventhUI.fragment.SevenRecommendedFrgment;
import com.evranor.makefriends.seventhUI.fragment.SeventhDiscoveryFragment;
import com.evranor.makefriends.seventhUI.fragment.SeventhMineFragment;
import com.evranor.makefriends.seventhUI.fragment.SeventhNearbyFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthDestinedFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthHomeFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthMineFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatHomeFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatRecordFragment;
import com.evranor.makefriends.thirdui.EncounterFragment;
import com.evranor.makefriends.ui.CircleImageView;
import com.evranor.makefriends.ui.TopTabFragment;
import com.evranor.makefriends.whiteTheme.bean.VideoMessageEvent;
import com.evranor.makefriends.whiteTheme.fragment.WhiteDriftBottleFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteHomeFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteMineFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteVoiceChatFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ql.tcma.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.AppUtils;
import unnamed.AppConfig;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImagePathEvent;
import unnamed.MediaHolder;
import com.luck.picture.lib.PictureSelector;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout fullLayout;

    private RelativeLayout firstTab;
    private RelativeLayout secondTab;
    private RelativeLayout thirdTab;
    private RelativeLayout fourthTab;
    private RelativeLayout fifthTab;
    private TextView fourthTabText;
    private ImageView voiceChatIcon;

    private RelativeLayout anchorNoticeLayout;

    /**
     * 指明当前是哪个Tab
     */
    private int currentIndex;
    /**
     * tab要展示的fragment对象
     */
    private List<Fragment> fragments;
    private long lastBackPressTime = 0;
    private RelativeLayout newMsgLayout;
    private CircleImageView newMsgAvatar;
    private TextView newMsgNick;
    private Toast toast;
    private int unreadCount = 0;
    private TextView firstMessageNum;
    private TextView secondMessageNum;
    private TextView thirdMessageNum;

    private int lastRecentContactCount = 0;

    private int appStatus = 1;
    private CountDownTimer statusTimer;

    private boolean needsBadWordRefresh = true;

    private AlertViewInfo popupInfo = new AlertViewInfo();

    private ImageView floatBall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        initMessageObserver();  // 1.监听接收消息
        initRecentContactObserver();    // 2.监听网易会话状态
        initOnlineStatusObserver();//3.监听云信在线状态
        initCustomNotification();   // 4.接收自定义消息
        startStatusTimer();   // 5.发送当前应用状态

        registerAppStateListener();  // 6.切换后台注册

        refreshUnreadCount();   //7.设置未读消息

        checkBadWordUpdate(); //8.检查敏感词是否需要更行
    }

    public static MainActivity instance;

    private Observer<CustomNotification> customNotificationObserver;

    private void initCustomNotification() {

        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                handleCustomNotification(customNotification);
            }

            public void handleCustomNotification(CustomNotification customNotification) {
                try {
                    if (customNotification.getContent() != null && !TextUtils.isEmpty(customNotification.getContent())) {
                        CallInfo callInfo = GsonFactory.fromJson(customNotification.getContent(), CallInfo.class);
                        if (callInfo.getActionType().equals("voiceChat")) {
                            if (!UserInfoManager.getIsShowOneKeyMatch()) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("accid", callInfo.getFromYunxinAccid());
                            bundle.putString("name", callInfo.getFromUserName());
                            bundle.putString("videoUrl", callInfo.getVideoUrl());
                            openActivity(ReceiveMatchActivity.class, bundle);
                        }
                        if (callInfo.getActionType().equals("receiveNewVcNotice")) {
                            if (AppBuildConfig.getBuildConfigAppCode().equals("99999")) {
                                anchorNoticeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("MainActivity", "handleCustomNotification failed", e);
                }
            }
        };
        /**监听通知**/
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    public void showNewMessageToast(Map<String, Object> map, String fromNick, final String accid) {

        if (!UserInfoManager.getIsShowNewMsgToast()) {
            return;
        }
        String json = new Gson().toJson(map);
        TipInfo tipInfo = GsonFactory.fromJson(json, TipInfo.class);

        String avatarUrl = tipInfo.getAvatarHttpType() + "://";
        for (int i = 0; i < tipInfo.getAvatarUrlArr().size(); i++) {
            if (i == tipInfo.getAvatarUrlArr().size() - 1) {
                avatarUrl += tipInfo.getAvatarUrlArr().get(i);
            } else {
                avatarUrl += tipInfo.getAvatarUrlArr().get(i) + "/";
            }
        }
        View view = getLayoutInflater().inflate(R.layout.toast_new_message, null);
        newMsgLayout = (RelativeLayout) view.findViewById(R.id.rl_new_msg);
        newMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toast.cancel();
                NimUIKit.startP2PSession(MainActivity.this, accid);
            }
        });
        newMsgAvatar = (CircleImageView) view.findViewById(R.id.img_icon);
        if (MainActivity.this != null) {
            Glide.with(MainActivity.this).load(avatarUrl).into(newMsgAvatar);
        }
        newMsgNick = (TextView) view.findViewById(R.id.tv_nick);
        newMsgNick.setText(fromNick);

        toast.setView(view);
        try {
            Object mTN;
            mTN = readPrivateField(toast, "mTN");
            if (mTN != null) {
                Object mParams = readPrivateField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.show();
    }

    private static Object readPrivateField(Object target, String fieldname) throws IllegalAccessException, NoSuchFieldException {
        Field f = target.getClass().getDeclaredField(fieldname);
        if (f == null) {
            return null;
        }
        f.setAccessible(true);
        return f.get(target);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserInfoManager.setIsShowNewMsgToast(false);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        AppUtils.unregisterAppStatusChangedListener(this);
        if (instance == this) {
            instance = null;
        }
        // 释放CustomNotification观察者
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
    }

    /**
     * 消息变化监听器
     */
    private Observer<List<RecentContact>> recentContactObserver;

    /**
     * 在线状态监听器
     */
    private Observer<StatusCode> statusObserver;

    public void setStatusBarTheme() {
        List<RecentContact> recentContacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        if (recentContacts.size() > 0 && recentContacts.size() != lastRecentContactCount && recentContacts.size() <= 120) {
            syncRecentContacts(recentContacts);
        }
        lastRecentContactCount = recentContacts.size();
    }

    private Observer<List<IMMessage>> messageObserver;

    /**
     * 同步最近会话
     */
    public void syncRecentContacts(List<RecentContact> recentContacts) {
        String yunxinAccids = "";
        for (int i = 0; i < recentContacts.size(); i++) {
            if (recentContacts.get(i).getContactId().equals("myservice001")) {
                recentContacts.get(i).setTag(1);
                NIMClient.getService(MsgService.class).updateRecent(recentContacts.get(i));
            }
            if (i == recentContacts.size() - 1) {
                yunxinAccids += recentContacts.get(i).getContactId();
            } else {
                yunxinAccids += recentContacts.get(i).getContactId() + ",";
            }
        }
        if (yunxinAccids == null || TextUtils.isEmpty(yunxinAccids)) {
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccids", yunxinAccids);
        OkGoUtils.doStringPostRequest(this, params, "/v1/im/getUserSpecialData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    SPUtil.put(MainActivity.this, "YUNXINACCIDS", response);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    private void refreshUnreadCount() {

        unreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        updateUnreadBadge(unreadCount);

    }

    public void updateUnreadBadge(int count) {
        if (count == 0) {
            firstMessageNum.setVisibility(View.GONE);
            secondMessageNum.setVisibility(View.GONE);
            thirdMessageNum.setVisibility(View.GONE);
        }
        if (count != 0) {
            String strCount = String.valueOf(count);
            firstMessageNum.setText(strCount);
            secondMessageNum.setText(strCount);
            thirdMessageNum.setText(strCount);
        }
        if (count != 0 && AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
            thirdMessageNum.setVisibility(View.VISIBLE);
        } else if (count != 0 && (AppBuildConfig.getBuildConfigAppCode().equals("10001") || AppBuildConfig.getBuildConfigAppCode().equals("9000"))) {
            secondMessageNum.setVisibility(View.VISIBLE);
        } else if (count != 0 && (AppBuildConfig.getBuildConfigAppCode().equals("10000") || AppBuildConfig.getBuildConfigAppCode().equals("10008") || AppBuildConfig.getBuildConfigAppCode().equals("10014"))) {
            firstMessageNum.setVisibility(View.VISIBLE);
        } else if (count != 0 && AppBuildConfig.getBuildConfigAppCode().equals("10009")) {
            secondMessageNum.setVisibility(View.VISIBLE);
        } else if (count != 0 && AppBuildConfig.getBuildConfigAppCode().equals("10015")) {
            thirdMessageNum.setVisibility(View.VISIBLE);
        } else if (count != 0) {
            secondMessageNum.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toast = new Toast(this);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        firstTab = (RelativeLayout) findViewById(R.id.rl_tab_first);
        secondTab = (RelativeLayout) findViewById(R.id.rl_tab_second);
        thirdTab = (RelativeLayout) findViewById(R.id.rl_tab_third);
        fourthTab = (RelativeLayout) findViewById(R.id.rl_tab_four);
        fifthTab = (RelativeLayout) findViewById(R.id.rl_tab_five);
        firstTab.setSelected(true);
        anchorNoticeLayout = (RelativeLayout) findViewById(R.id.rl_anchor_notice);
        voiceChatIcon = (ImageView) findViewById(R.id.iv_voice_chat);
        fourthTabText = (TextView) findViewById(R.id.tv_tab_four);
        firstMessageNum = (TextView) findViewById(R.id.tv_message_num_first);
        secondMessageNum = (TextView) findViewById(R.id.tv_message_num_second);
        thirdMessageNum = (TextView) findViewById(R.id.tv_message_num_third);
        fullLayout = (RelativeLayout) findViewById(R.id.rl_full);
        floatBall = (ImageView) findViewById(R.id.floatBall);

        initFragments();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);
        fifthTab.setOnClickListener(this);
    }


    /**
     * 切换Tab
     *
     * @param index 要切换到tab的下标
     */
    public void switchTab(int index) {
        UserInfoManager.setIsShowOneKeyMatch(true);
        if (index == 0 || index != currentIndex) {
            Fragment fragment = fragments.get(index);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // 隐藏当前的fragment，add下一个到Activity中
            if (!fragments.get(currentIndex).isHidden()) {
                ft.hide(fragments.get(currentIndex));
            }
            if (!fragment.isAdded()) {
                L.v("Main", "添加了" + fragment.toString());
                ft.add(R.id.fl_container, fragment, fragment.getClass().getSimpleName());
                ft.show(fragment);
            } else {
                L.v("Main", "展示了" + fragment.toString());
                ft.show(fragment);
            }
            ft.commitAllowingStateLoss();
            currentIndex = index;
        }
    }

    /**
     * 初始化main tab页面
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        if (AppBuildConfig.getBuildConfigAppCode().equals("10001") || AppBuildConfig.getBuildConfigAppCode().equals("9000")) {
            fragments.add(HomeFragment.getInstance());
            fragments.add(NearbyFragment.newInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(VoiceChatFragment.newInstance());
            fragments.add(FinalMineFragment.getInstance());
        } else if (AppBuildConfig.getBuildConfigAppCode().equals("10003")) {
            fragments.add(WhiteHomeFragment.getInstance());
            fragments.add(WhiteDriftBottleFragment.getInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(WhiteVoiceChatFragment.newInstance());
            fragments.add(WhiteMineFragment.getInstance());
        } else if (AppBuildConfig.getBuildConfigAppCode().equals("10000") || AppBuildConfig.getBuildConfigAppCode().equals("10008") || AppBuildConfig.getBuildConfigAppCode().equals("10014")) {
            fragments.add(SecondHomeFragment.getInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(DiscoveryFragment.newInstance());
            if (SPUtil.getBoolean(this, "SHOW_VOICE_CHAT_TAB")) {
                fragments.add(VoiceChatFragment.newInstance());
            } else {
                voiceChatIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_tab_noshow_four));
                fourthTabText.setText("偶遇");
                fragments.add(EncounterFragment.getInstance());
            }
            fragments.add(MineFragment.getInstance());

        } else if (AppBuildConfig.getBuildConfigAppCode().equals("10009")) {
            fragments.add(ThirdHomeFragment.getInstance());
            fragments.add(DiscoveryFragment.newInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(ThirdVoiceChatFragment.newInstance());
            fragments.add(ThirdMineFragment.getInstance());
        } else if (AppBuildConfig.getBuildConfigAppCode().equals("10015")) {
            List<Fragment> fragments1 = new ArrayList<>();
            fragments1.add(HomeThreePageFragment.getInstance());
            fragments1.add(SecondNearFragment.getInstance());
            List<String> titleList1 = new ArrayList<>();
            titleList1.add("遇见");
            titleList1.add("附近");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.white, fragments1, titleList1, 0));
            fragments.add(NewVoiceChatFragment.newInstance());
            fragments.add(EncounterFragment.getInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(MineFragment.getInstance());
        } else if (AppBuildConfig.getBuildConfigAppCode().equals("10016")) {
            fragments.add(SecondHomeFragment.getInstance());
            fragments.add(EncounterFragment.getInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(VoiceChatFragment.newInstance());
            fragments.add(MineFragment.getInstance());
        } else if (AppBuildConfig.getBuildConfigAppCode().equals("99999")) {
            anchorNoticeLayout.setVisibility(View.VISIBLE);
            fragments.add(AnchorRecommendFragment.getInstance());
            fragments.add(AnchorNearFragment.getInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(AnchorNoticeFragment.newInstance());
            fragments.add(FinalMineFragment.getInstance());
        } else if (AppCodeConstant.isBelongSixthUI(AppBuildConfig.getBuildConfigAppCode()) && !"huawei".equals("xiaomi")) {
            fragments.add(SixthHomeFragment.getInstance());
            fragments.add(SixthDestinedFragment.getInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(SixthVoiceChatHomeFragment.getInstance());
            fragments.add(SixthMineFragment.getInstance());
        } else if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())) { //第七套
            List<Fragment> fragments1 = new ArrayList<>();
            fragments1.add(SevenRecommendedFrgment.getInstance());
            fragments1.add(SeventhNearbyFragment.newInstance());
            List<String> titleList1 = new ArrayList<>();
            titleList1.add("最新推荐");
            titleList1.add("附近的人");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments1, titleList1, 0));
            fragments.add(SeventhDiscoveryFragment.newInstance());
            fragments.add(MessageFragment.newInstance());
            List<Fragment> fragments2 = new ArrayList<>();
            fragments2.add(SixthVoiceChatFragment.newInstance());
            fragments2.add(SixthVoiceChatRecordFragment.newInstance());
            List<String> titleList2 = new ArrayList<>();
            titleList2.add("语音聊天");
            titleList2.add("通话记录");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments2, titleList2, 0));
            fragments.add(SeventhMineFragment.getInstance());
        } else if (AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode()) || (AppBuildConfig.getBuildConfigAppCode().equals("10017") && "huawei".equals("xiaomi"))) {
            fragments.add(EighthRecommendedFrgment.getInstance());
            List<Fragment> fragments1 = new ArrayList<>();
            fragments1.add(EighthNearbyFragment.newInstance());
            fragments1.add(EighthDiscoveryFragment.newInstance());
            List<String> titleList1 = new ArrayList<>();
            titleList1.add("附近的人");
            titleList1.add("附近动态");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments1, titleList1, 0));

            fragments.add(EighthVoiceChatFragment.newInstance());

            List<Fragment> fragments3 = new ArrayList<>();
            fragments3.add(MessageFragment.newInstance());
            fragments3.add(EighthNoticeFragment.getInstance());
            List<String> titleList3 = new ArrayList<>();
            titleList3.add("消息");
            titleList3.add("通知");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments3, titleList3, 0));
            fragments.add(EighthMineFragment.getInstance());

        } else {
            List<Fragment> fragments1 = new ArrayList<>();
            fragments1.add(EighthRecommendedFrgment.getInstance());
            fragments1.add(EighthVoiceChatFragment.newInstance());
            List<String> titleList1 = new ArrayList<>();
            titleList1.add("推荐");
            titleList1.add("语聊");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments1, titleList1, 0));
            List<Fragment> fragments2 = new ArrayList<>();
            fragments2.add(EighthNearbyFragment.newInstance());
            fragments2.add(EighthDiscoveryFragment.newInstance());
            List<String> titleList2 = new ArrayList<>();
            titleList2.add("附近的人");
            titleList2.add("附近动态");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments2, titleList2, 0));
            fragments.add(DateFragment.newInstance()); //约会
            List<Fragment> fragments3 = new ArrayList<>();
            fragments3.add(MessageFragment.newInstance());
            fragments3.add(EighthNoticeFragment.getInstance());
            List<String> titleList3 = new ArrayList<>();
            titleList3.add("消息");
            titleList3.add("通知");
            fragments.add(TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_333333, fragments3, titleList3, 0));
            fragments.add(EighthMineFragment.getInstance());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        switchTab(0);
        fetchPopupData();
        UserInfoManager.setIsShowNewMsgToast(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v("Main", "requestCode" + requestCode);
        if (data != null && requestCode == 102) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                if (mSelectList.size() != 0) {
                    String imagePath = mSelectList.get(0).getCutPath();
                    EventBus.getDefault().post(new ImagePathEvent(imagePath));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }

        }

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 188:
                        List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                        EventBus.getDefault().post(new MediaHolder(mSelectList));
                        break;
                }
                break;
        }

        if (requestCode == 1 && data != null) {
            // 更新昵称显示
            String nickName = data.getExtras().getString("NICKNAME");
            MineFragment.getInstance().setNickname(nickName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyUp = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        } else {
            keyUp = super.onKeyDown(keyCode, event);
        }

        return keyUp;
    }

    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            L.v("MainActivity", "销毁执行了");
            finish();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MobclickAgent.onKillProcess(getApplicationContext());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 500);
        }
    }

    /**
     * 重写点击事件
     *
     * @param v 要点击的view
     */
    @Override
    public void onClick(View v) {
        UserInfoManager.setIsShowNewMsgToast(true);
        EventBus.getDefault().post(new VideoMessageEvent());
        switch (v.getId()) {

            case R.id.rl_tab_first:
                switchTab(0);
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                fourthTab.setSelected(false);
                fifthTab.setSelected(false);
                break;
            case R.id.rl_tab_second:
                switchTab(1);
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                thirdTab.setSelected(false);
                fourthTab.setSelected(false);
                fifthTab.setSelected(false);
                break;
            case R.id.rl_tab_third:
                switchTab(2);
                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(true);
                fourthTab.setSelected(false);
                fifthTab.setSelected(false);
                break;
            case R.id.rl_tab_four:
                switchTab(3);
                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                fourthTab.setSelected(true);
                fifthTab.setSelected(false);
                if (AppBuildConfig.getBuildConfigAppCode().equals("99999")) {
                    anchorNoticeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_tab_five:
                switchTab(4);
                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                fourthTab.setSelected(false);
                fifthTab.setSelected(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoManager.setIsShowNewMsgToast(true);
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        L.v("MainActivity", "is" + SPUtil.getString(ApplicationHolder.instance, "is"));
    }

    private void initMessageObserver() {
        messageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                handleMessages(messages);
            }

            public void handleMessages(List<IMMessage> messages) {
                try {
                    for (IMMessage m : messages) {
                        if (m == null || m.getRemoteExtension() == null || m.getFromNick() == null || TextUtils.isEmpty(m.getFromNick()) || m.getFromAccount() == null || TextUtils.isEmpty(m.getFromAccount())) {
                            continue;
                        }
                        if (m.getMsgType() == MsgTypeEnum.text || m.getMsgType() == MsgTypeEnum.image || m.getMsgType() == MsgTypeEnum.audio) {
                            try {
                                showNewMessageToast(m.getRemoteExtension(), m.getFromNick(), m.getFromAccount());
                            } catch (Exception e) {
                                Log.e("MainActivity", "showNewMessageToast failed", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("MainActivity", "handleMessages failed", e);
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
    }

    private void initRecentContactObserver() {

        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                handleRecent(recentContacts);
            }

            public void handleRecent(List<RecentContact> recentContacts) {
                refreshUnreadCount();
                setStatusBarTheme();
            }
        };

        /**监听消息未读数**/
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
    }

    /********
     * 注册云信在线状态
     ************/
    private void initOnlineStatusObserver() {

        statusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                handleStatus(statusCode);
            }

            public void handleStatus(StatusCode statusCode) {
                if (statusCode == StatusCode.UNLOGIN || statusCode == StatusCode.PWD_ERROR || statusCode == StatusCode.NET_BROKEN) {
                    Log.v("登录不成功重新登录", "登录状态码:" + statusCode);

                    // 使用保存的账号重新登录网易云信
                    String token = SPUtil.getString(MainActivity.this, "NIM_TOKEN");
                    String accid = SPUtil.getString(MainActivity.this, "NIM_ACCID");
                    if (accid == null || token == null) {
                        return;
                    }
                    loginNim(accid, token);
                }
            }
        };
        /**监听在线状态**/
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }


    public void loginNim(String accid, String pwd) {
        LoginInfo info = new LoginInfo(accid, pwd);

        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                handleLoginSuccess(loginInfo);
            }

            public void handleLoginSuccess(LoginInfo loginInfo) {
                NimUIKit.loginSuccess(accid);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }


    /**
     * 注册前后台切换监听，切换时同步应用状态
     */
    private void registerAppStateListener() {
        AppUtils.registerAppStatusChangedListener(this, new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                appStatus = 1;
                L.v("appStaus", "切换到前台");
                syncAppStatus();

            }

            @Override
            public void onBackground() {
                appStatus = 2;
                L.v("appStaus", "切换到后台");
                syncAppStatus();
            }
        });
    }

    /**
     * 启动定时业务功能
     * 30s 通知服务器用户在线状态
     */
    private void startStatusTimer() {
        final int delayTime = 30; // 设置延迟的时间 单位 s
        statusTimer = new CountDownTimer(24 * 60 * 60 * 1000, delayTime * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                L.v("当前appStaus:", "" + appStatus);
                syncAppStatus();
            }

            @Override
            public void onFinish() {
                statusTimer.cancel();
            }

        }.start();
    }

    /**
     * 同步app切到前后台 网络请求
     */
    private void syncAppStatus() {
        Map<String, String> params = new ArrayMap<>();
        params.put("status", "" + appStatus);
        L.v("/syncAppStatus", "" + appStatus);
        OkGoUtils.doStringPostRequest(ApplicationHolder.instance, params, "/v1/user/syncAppStatus", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    private void checkBadWordUpdate() {
        String oldStamp = "";
        if (!TextUtils.isEmpty(AppConfig.get("oldTimeStamp")) && AppConfig.get("oldTimeStamp") != null) {
            oldStamp = AppConfig.get("oldTimeStamp");

            int nowTimeStamp = Integer.valueOf(TimeUtil.getTimeBIZService(new Date()));
            int oldTimeStamp = Integer.valueOf(oldStamp);

            if (nowTimeStamp - oldTimeStamp >= 7 * 24 * 60 * 60) {
                AppConfig.put("oldTimeStamp", TimeUtil.getTimeBIZService(new Date()));
                needsBadWordRefresh = true;
            } else {
                needsBadWordRefresh = false;
            }
            if (needsBadWordRefresh) {
                fetchBadWordData();
            }
        } else {
            AppConfig.put("oldTimeStamp", TimeUtil.getTimeBIZService(new Date()));
            needsBadWordRefresh = true;
            fetchBadWordData();
        }
    }

    private void fetchBadWordData() {
        OkGoUtils.doStringPostRequest(MainActivity.this, null, "/v1/init/getBadWordData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    SPUtil.put(MainActivity.this, "BAD_WORD_DATA", response);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    private void fetchPopupData() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(this, params, "/v1/popup/getPopupData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                popupInfo = GsonFactory.fromJson(response, AlertViewInfo.class);
                if (!popupInfo.getIsPopup()) {
                    fullLayout.setVisibility(View.GONE);
                } else {
                    fullLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBall, popupInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupInfo.getOpenType() == 0) {   //打开webView
                    Bundle bundle = new Bundle();
                    bundle.putString("title", popupInfo.getTitle());
                    bundle.putString("url", popupInfo.getLinkUrl());
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else { //跳转浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(popupInfo.getLinkUrl()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
