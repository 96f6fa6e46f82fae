/*
 * Shows another user's profile: a cover and avatar, a three-page pager (profile data, photos,
 * short videos) under a row of tab labels, and buttons to like, greet, text chat or voice call.
 * The intent extras supply the user's id, the source screen and a list position, and
 * requestTaDetail loads the profile into detailInfo. onClick uses detailInfo, so most actions only
 * work once that request has succeeded. Separately, loadPopupData fetches a floating-ball
 * promotion that can show and open a link. Every request goes through OkGoUtils with this
 * activity's hashCode() as its tag.
 */
package com.evranor.makefriends.eighthUI.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.TopTabPageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.eighthUI.fragment.EighthDetailPhotoFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthUserDetailDataFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteDetailShortVideoFragment;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.VoiceChatRightDialog;
import unnamed.GreetEvent;
import com.sylavex.lib.util.ImageloaderUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * Each view field is bound in initData. setReturnListener attaches listeners to these fields, so
 * it relies on initData having run first.
 */
public class EighthUserDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tab,tab1,tab2;
    private ImageView tabLine,tab1Line,tab2Line;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private LinearLayout llReturn;
    private RelativeLayout rlFull;
    private ImageView floatBall;
    private LinearLayout mllTab,mllTab1,mllTab2;
    private ImageView imgIcon,ivCover,ivLiked,ivChat,ivVoice;
    private LinearLayout llChat,llVoice,llHi;
    /**
     * from decides which key requestTaDetail sends and whether greetTa posts a GreetEvent.
     * yunxinAccid is what the chat button opens a session with.
     */
    private String userId,from,yunxinAccid;
    /**
     * The caller's list position, read from the extras. It is only passed back inside GreetEvent.
     */
    private int position;
    /**
     * Stays null until the detail request succeeds. onClick ignores every tap but return and the
     * tabs while it is null.
     */
    private TaDetailInfo detailInfo;
    /**
     * Starts as an empty instance rather than null, so the floating-ball click listener can read
     * it before the popup response arrives.
     */
    private AlertViewInfo alertViewInfo = new AlertViewInfo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eighth_user_detail);
        // Status-bar colour and fullscreen layout flags need API 21 or later. Below that the
        // default status bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content, such as the cover image, draw behind the now transparent status
            // bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tab = (TextView) findViewById(R.id.tab);
        // Starts the first tab in the selected style (16sp, bold, black) and hides the other two
        // underlines. This matches what onPageSelected(0) would apply, because the pager opens on
        // page 0.
        tab.setTextSize(16);
        tab.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_000000));
        tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab1 = (TextView)findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tabLine = (ImageView) findViewById(R.id.tab_line);
        tab1Line = (ImageView) findViewById(R.id.tab1_line);
        tab2Line = (ImageView) findViewById(R.id.tab2_line);
        tab1Line.setVisibility(View.GONE);
        tab2Line.setVisibility(View.GONE);

        ivLiked = (ImageView) findViewById(R.id.iv_liked);
        ivChat = findViewById(R.id.iv_chat);
        ivVoice = findViewById(R.id.iv_voice);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        rlFull = (RelativeLayout) findViewById(R.id.rl_full);
        floatBall = (ImageView) findViewById(R.id.floatBall);
        llChat = findViewById(R.id.ll_chat);
        llVoice = findViewById(R.id.ll_voice);
        llHi = findViewById(R.id.ll_hi);
        imgIcon = findViewById(R.id.img_icon);
        ivCover = findViewById(R.id.iv_cover);

        mllTab = findViewById(R.id.mll_tab);
        mllTab1 = findViewById(R.id.mll_tab1);
        mllTab2 = findViewById(R.id.mll_tab2);
        // Requested here so the popup's visibility and click handler are set up as soon as the
        // views exist.
        loadPopupData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        tab.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        ivLiked.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        llChat.setOnClickListener(this);
        llHi.setOnClickListener(this);
        llVoice.setOnClickListener(this);
        mllTab.setOnClickListener(this);
        mllTab1.setOnClickListener(this);
        mllTab2.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//页面变化时的监听器
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // Index 0, 1 or 2 maps to tab, tab1 and tab2, the same order as the fragments
                // list. The selected label gets 16sp bold color_000000 and its underline is shown.
                // The other two get 13sp normal color_333333 with their underlines hidden. Any
                // other index leaves the styling unchanged.
                if(arg0 == 0){
                    tab.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_000000));
                    tab.setTextSize(16);
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_333333));
                    tab1.setTextSize(13);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab2.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_333333));
                    tab2.setTextSize(13);
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.VISIBLE);
                    tab1Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.GONE);
                } else if (arg0 == 1){
                    tab.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_333333));
                    tab.setTextSize(13);
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_000000));
                    tab1.setTextSize(16);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab2.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_333333));
                    tab2.setTextSize(13);
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.GONE);
                    tab1Line.setVisibility(View.VISIBLE);
                    tab2Line.setVisibility(View.GONE);
                } else if (arg0 == 2){
                    tab.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_333333));
                    tab.setTextSize(13);
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_333333));
                    tab1.setTextSize(13);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab2.setTextColor(ContextCompat.getColor(EighthUserDetailActivity.this,R.color.color_000000));
                    tab2.setTextSize(16);
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabLine.setVisibility(View.GONE);
                    tab1Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        setStatusBarTheme();
        // The list order fixes each page's index: data 0, photos 1, short video 2. The tab
        // handlers and onPageSelected depend on this order.
        fragments = new ArrayList<>();
        EighthUserDetailDataFragment eightUserDetailDataFragment = new EighthUserDetailDataFragment();
        EighthDetailPhotoFragment eighthDetailPhotoFragment = new EighthDetailPhotoFragment();
        WhiteDetailShortVideoFragment eighthDetailShortVideoFragment = new WhiteDetailShortVideoFragment();
        fragments.add(eightUserDetailDataFragment);
        fragments.add(eighthDetailPhotoFragment);
        fragments.add(eighthDetailShortVideoFragment);
        TopTabPageAdapter tabPageAdapter = new TopTabPageAdapter(getSupportFragmentManager(), this, fragments,null);
        viewPager.setAdapter(tabPageAdapter);
        viewPager.setCurrentItem(0);
    }
    /**
     * Reads the intent extras and starts the detail request. With no extras, the ids stay null and
     * no request is made.
     */
    public void setStatusBarTheme(){
        super.initViews();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            userId = bundle.getString("id");
            from = bundle.getString("from");
            yunxinAccid = bundle.getString("yunxinAccid");
            position = bundle.getInt("position");
            requestTaDetail(userId);
        }
    }

    private void requestTaDetail(String id){
        Map<String,String> map = new ArrayMap<>();
        // When the screen was opened with from "2", the id identifies a Yunxin account rather than
        // a user id. For example, from "2" and id "abc" send {yunxinAccid: "abc"}; any other from
        // sends {id: "abc"}.
        if ("2".equals(from)){
            map.put("yunxinAccid",id);
        } else {
            map.put("id",id);
        }
        OkGoUtils.doStringPostRequest(this, map, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Sets detailInfo, which allows onClick to act from this point on. It also fills
                // the cover, avatar and like icon from the response.
                detailInfo = GsonFactory.fromJson(result, TaDetailInfo.class);
                ImageloaderUtil.load(ivCover, detailInfo.getCoverPic());
                ImageloaderUtil.load(imgIcon, detailInfo.getAvatar());
                if (detailInfo.isIsLike()){
                    ivLiked.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_like));
                } else {
                    ivLiked.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_unlike));
                }
            }

            @Override
            public void onFail(String errorCode, String errorMes) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every case except return and the tabs sits behind this check, so other taps before the
        // detail request succeeds have no effect.
        if (detailInfo!=null || view.getId()==R.id.ll_return || view.getId()==R.id.tab
                || view.getId()==R.id.tab1 || view.getId()==R.id.tab2 || view.getId()==R.id.mll_tab
                || view.getId()==R.id.mll_tab1 || view.getId()==R.id.mll_tab2) {
               switch (view.getId()){
                   case R.id.ll_return:
                       finish();
                       break;
                   case R.id.iv_liked:
                       if (detailInfo!=null){
                           // Flips the icon and the local flag before the request is sent. status
                           // "2" means unlike and "1" means like. likeTa's onFail restores the
                           // previous state if the request fails.
                           if (detailInfo.isIsLike()){
                               ivLiked.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_unlike));
                               detailInfo.setIsLike(false);
                               likeTa("2");
                           } else {
                               ivLiked.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_like));
                               detailInfo.setIsLike(true);
                               likeTa("1");
                           }
                       }
                       break;
                   case R.id.tab:
                   case R.id.mll_tab:
                       // Moving the pager triggers onPageSelected, which restyles the tabs. These
                       // cases do not restyle them themselves.
                       viewPager.setCurrentItem(0);
                       break;
                   case R.id.tab1:
                   case R.id.mll_tab1:
                       viewPager.setCurrentItem(1);
                       break;
                   case R.id.tab2:
                   case R.id.mll_tab2:
                       viewPager.setCurrentItem(2);
                       break;
                   case R.id.ll_voice:
                   case R.id.iv_voice:
                       // The call only proceeds when ViewClickUtil.singleClick() returns true. The
                       // call then waits for the microphone permission, and if it is denied, a
                       // dialog offers to open the app's system settings.
                       if (ViewClickUtil.singleClick()) {
                           PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"}).callback(new PermissionUtils.SimpleCallback() {
                               @Override
                               public void onGranted() {
                                   startVoiceCall(detailInfo.getYunxinAccid(),detailInfo.getName());
                               }

                               @Override
                               public void onDenied() {
                                   EasyAlertDialogHelper.createOkCancelDiolag(EighthUserDetailActivity.this, "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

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
                       }
                       break;
                   case R.id.ll_chat:
                   case R.id.iv_chat:
                       if (ViewClickUtil.singleClick()) {
                           // Records the chatting account before opening the session. It uses
                           // yunxinAccid from the intent extras, not the one in detailInfo.
                           UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                           NimUIKit.startP2PSession(this, yunxinAccid);
                       }
                       break;
                   case  R.id.ll_hi:
                       // Disabled before the request is sent, and enabled again, with the error
                       // shown, only if the request fails. A successful greet therefore works once
                       // per instance of this screen.
                       llHi.setEnabled(false);
                       greetTa(detailInfo.getId() + "");
                       break;
                   default:
                       break;
               }

        }
    }

    /**
     * A FragmentPagerAdapter that serves pages from an activity's fragments list. initViews uses
     * TopTabPageAdapter instead.
     */
    public class AppPagerAdapter extends FragmentPagerAdapter {
        EighthUserDetailActivity activity;
        @Override
        public Fragment getItem(int position) {
            return activity.fragments.get(position);
        }

        @Override
        public int getCount() {
            return activity.fragments.size();
        }

        protected AppPagerAdapter() {
            super(null);
        }
    }

    /**
     * First asks /v1/account/detail whether voice chat is allowed for this account. If it is not,
     * a VoiceChatRightDialog shows the returned message and redirect. If it is, the city, cost and
     * remaining time are saved to SPUtil before the outgoing call is started. A failed request
     * does nothing.
     */
    private void startVoiceCall(String accid,String name){
        Map<String,String> map = new ArrayMap<>();
        map.put("yunxinAccid",accid);
        OkGoUtils.doStringPostRequest(this, map, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo accountDetailInfo  = GsonFactory.fromJson(result, AccountDetailInfo.class);
                if (!accountDetailInfo.getVoiceChatRight()){
                    VoiceChatRightDialog voiceChatRightDialog = new VoiceChatRightDialog();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("voiceChatRightMsg",accountDetailInfo.getVoiceChatRightMsg());
                    // Appending "" turns the redirect value into a String for the bundle.
                    bundle1.putString("voiceChatRightRedirect",accountDetailInfo.getVoiceChatRightRedirect()+"");
                    voiceChatRightDialog.setArguments(bundle1);
                    voiceChatRightDialog.show(getFragmentManager(), "");
                }else {
                    SPUtil.put(EighthUserDetailActivity.this, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(EighthUserDetailActivity.this, "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                    SPUtil.put(EighthUserDetailActivity.this, "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                    AVChatKit.outgoingCall(EighthUserDetailActivity.this, accid, name, 1, 1);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMes) {

            }
        });
    }

    /**
     * 喜欢或者取消喜欢
     */
    private void likeTa(String type){
        Map map = new ArrayMap();
        // The numeric id from detailInfo is turned into a string for the form map.
        map.put("id",""+detailInfo.getId());
        map.put("status",type);
        final boolean wasLiked = "2".equals(type);
        OkGoUtils.doStringPostRequest(this, map, "/v1/ta/like", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {


            }

            @Override
            public void onFail(String errorCode, String errorMes) {
                detailInfo.setIsLike(wasLiked);
                ivLiked.setImageDrawable(getResources().getDrawable(wasLiked ? R.drawable.img_sixth_detail_like : R.drawable.img_sixth_detail_unlike));
            }
        });
    }

    private void loadPopupData(){
        Map<String,String> map = new ArrayMap<>();
        map.put("scene","floatBall");
        OkGoUtils.doStringPostRequest(this, map, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                alertViewInfo = GsonFactory.fromJson(result, AlertViewInfo.class);
                // rlFull, the container for the floating ball, is shown only when the response has
                // the popup flag set. The image is loaded only in that case.
                if (!alertViewInfo.getIsPopup()) {
                    rlFull.setVisibility(View.GONE);
                } else {
                    rlFull.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBall, alertViewInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String errorCode, String errorMes) {

            }
        });
        // Registered right away rather than in onSuccess. Until the response arrives, the handler
        // reads the empty default AlertViewInfo.
        rlFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openType 0 opens the link in the in-app WebViewActivity with its title. Any
                // other value hands the URL to the system.
                if(alertViewInfo.getOpenType()==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("title",alertViewInfo.getTitle());
                    bundle.putString("url",alertViewInfo.getLinkUrl());
                    Intent intent = new Intent(EighthUserDetailActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alertViewInfo.getLinkUrl()));
                    // The intent is started only if some installed app can handle it. This avoids
                    // the ActivityNotFoundException that startActivity throws when no app can.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 打招呼 id 对方id
     * @param id 对方id
     */
    private void greetTa(String id){
        Map<String,String> map = new ArrayMap<>();
        map.put("id",id);
        OkGoUtils.doStringPostRequest(this, map, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only screens opened with from "0" receive the GreetEvent, which carries the list
                // position from the extras. The toast is shown either way once the request
                // succeeds.
                if ("0".equals(from)){
                    EventBus.getDefault().post(new GreetEvent(position));
                }
                ToastUtils.showSafeToast(EighthUserDetailActivity.this,getString(R.string.say_hello));
            }

            @Override
            public void onFail(String errorCode, String errorMes) {
                llHi.setEnabled(true);
                ToastUtils.showSafeToast(EighthUserDetailActivity.this, errorMes);
            }
        });
    }
}
