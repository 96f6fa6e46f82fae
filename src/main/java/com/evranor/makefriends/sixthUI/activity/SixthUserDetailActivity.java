/*
 * Shows another user's profile: it reads the target's id from the launching intent, posts it to
 * the detail endpoint, and fills the name, age, counters, like icon and photo banner from the
 * parsed TaDetailInfo. A two-page ViewPager holds a data fragment and a short-video fragment, and
 * the tab labels restyle themselves from page-change events. One onClick switch handles every tap.
 * It toggles the like state both on screen and on the server, opens a P2P chat, or checks
 * microphone permission and then the callee's voice-chat rights before placing a call. A separate
 * popup request decides whether a floating ball is shown and where tapping it leads. detailInfo is
 * the shared state: it stays null until the detail request succeeds, and onClick ignores every tap
 * until then.
 */
package com.evranor.makefriends.sixthUI.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.sixthUI.fragment.SixthUserDetailDataFragment;
import com.evranor.makefriends.ui.MyViewPager;
import com.evranor.makefriends.whiteTheme.fragment.WhiteDetailShortVideoFragment;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import com.youth.banner.listener.OnBannerListener;
import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.VoiceChatRightDialog;

public class SixthUserDetailActivity extends BaseActivity implements View.OnClickListener{

    private MyViewPager viewPager;
    private TextView tabFirst;
    private TextView tabSecond;
    private ImageView tabLine;
    private ImageView tabSecondLine;
    private List<Fragment> fragments;
    private Banner userAlbumBanner;
    private LinearLayout returnLayout;
    private TextView nameText;
    private TextView shortDescText;
    private TextView viewedNumText;
    private TextView likedNumText;
    private ImageView likedIcon;
    private ImageView chatIcon;
    private ImageView voiceIcon;
    private TextView ageText;
    private LinearLayout chatLayout;
    private LinearLayout voiceLayout;
    private String userId;
    /**
     * Holds the "from" extra. When it equals "2", loadUserDetail sends the id under the
     * yunxinAccid key instead of id.
     */
    private String source;
    /**
     * Accid taken from the intent extras. The chat button uses this value, while the voice call
     * uses the accid from the loaded detail instead.
     */
    private String yunxinAccid;
    /**
     * Null until the detail request succeeds. onClick checks it before handling any view, and the
     * like toggle changes its flag in place.
     */
    private TaDetailInfo detailInfo;
    private RelativeLayout fullLayout;
    private ImageView floatBallView;
    /**
     * Starts as an empty instance so the float-ball click listener has an object to read before
     * the popup response arrives. It is replaced whole when that response succeeds.
     */
    private AlertViewInfo popupInfo = new AlertViewInfo();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixth_user_detail);

        // The layout-fullscreen flag lets content draw under the status bar, and the bar itself is
        // made transparent. setStatusBarColor exists only from API 21, which is why the calls are
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //当系统版本为5.0及五以上时才执行
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        viewPager = (MyViewPager)findViewById(R.id.vp);
        tabFirst = (TextView)findViewById(R.id.tab);
        tabFirst.setTextSize(16);
        tabFirst.setTextColor(ContextCompat.getColor(this,R.color.color_000000));
        tabFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabSecond = (TextView)findViewById(R.id.tab1);
        tabLine = (ImageView)findViewById(R.id.tab_line);
        tabSecondLine = (ImageView)findViewById(R.id.tab1_line);
        tabSecondLine.setVisibility(View.GONE);
        userAlbumBanner = (Banner)findViewById(R.id.banner_user_album);
        nameText = (TextView)findViewById(R.id.tv_name);
        shortDescText = (TextView)findViewById(R.id.tv_short_desc);
        likedIcon = (ImageView)findViewById(R.id.iv_liked);
        chatIcon = (ImageView) findViewById(R.id.iv_chat);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        ageText = (TextView) findViewById(R.id.tv_age);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        fullLayout = (RelativeLayout) findViewById(R.id.rl_full);
        floatBallView = (ImageView) findViewById(R.id.floatBall);
        chatLayout = (LinearLayout) findViewById(R.id.ll_chat);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        viewedNumText = (TextView) findViewById(R.id.tv_viewed_num);
        likedNumText = (TextView) findViewById(R.id.liked_num);
        // Starts the popup request here. Its response changes fullLayout later, whenever it
        // arrives.
        loadFloatBall();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void setReturnListener() {
        super.setReturnListener();
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        likedIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets 16sp bold color_000000 and its underline; the other gets
                // 13sp normal color_333333 and loses its underline. Only positions 0 and 1 occur,
                // because the adapter holds two fragments.
                if(position == 0){
                    tabFirst.setTextColor(ContextCompat.getColor(SixthUserDetailActivity.this,R.color.color_000000));
                    tabFirst.setTextSize(16);
                    tabFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabSecond.setTextColor(ContextCompat.getColor(SixthUserDetailActivity.this,R.color.color_333333));
                    tabSecond.setTextSize(13);
                    tabSecond.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.VISIBLE);
                    tabSecondLine.setVisibility(View.GONE);
                }else if(position == 1){
                    tabFirst.setTextColor(ContextCompat.getColor(SixthUserDetailActivity.this,R.color.color_333333));
                    tabFirst.setTextSize(13);
                    tabFirst.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabSecond.setTextColor(ContextCompat.getColor(SixthUserDetailActivity.this,R.color.color_000000));
                    tabSecond.setTextSize(16);
                    tabSecond.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabLine.setVisibility(View.GONE);
                    tabSecondLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        loadUserFromExtras();
        fragments = new ArrayList<>();
        SixthUserDetailDataFragment fragment1 = new SixthUserDetailDataFragment();
        WhiteDetailShortVideoFragment fragment2 = new WhiteDetailShortVideoFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
        // Page 0 agrees with the starting tab styling set in initData(Bundle), so both tabs look right
        // even if no page-change event fires here.
        viewPager.setCurrentItem(0);
    }

    /**
     * Pulls id, from and yunxinAccid from the extras. If the intent has no extras, no request is
     * sent, detailInfo stays null, and onClick keeps ignoring every tap.
     */
    public void loadUserFromExtras(){
        super.initViews();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("id");
            source = bundle.getString("from");
            yunxinAccid = bundle.getString("yunxinAccid");
            loadUserDetail(userId);
        }
    }

    /**
     * Posts the id to the detail endpoint and, on success, stores the parsed result in detailInfo
     * before filling the header views and the banner. onFail is empty, so on failure the views
     * stay unfilled and detailInfo stays null.
     */
    private void loadUserDetail(String id) {
        String url = "/v1/ta/detail";
        Map<String, String> map = new ArrayMap<>();
        // For example, from = "2" sends {yunxinAccid: id}. Any other value, including a missing
        // (null) extra, sends {id: id}.
        if ("2".equals(source)) {
            map.put("yunxinAccid", id);
        } else {
            map.put("id", id);
        }
        OkGoUtils.doStringPostRequest(this, map, url, hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                detailInfo = GsonFactory.fromJson(response, TaDetailInfo.class);
                nameText.setText(detailInfo.getName());
                // The + "" turns the age into a CharSequence. Passing a bare int to setText would
                // pick the resource-id overload instead.
                ageText.setText(detailInfo.getAge() + "");
                viewedNumText.setText(detailInfo.getViewedNum());
                likedNumText.setText(detailInfo.getLikedNum());
                // The price text is always set, but it is shown only when the stored
                // SHOW_GOODS_PORTAL flag is true.
                shortDescText.setText("语音聊天价格:("+detailInfo.getVoiceChatCost()+"钻石)/分钟");
                if (Boolean.valueOf(SPUtil.getBoolean(SixthUserDetailActivity.this, "SHOW_GOODS_PORTAL"))) {
                    shortDescText.setVisibility(View.VISIBLE);
                } else {
                    shortDescText.setVisibility(View.GONE);
                }

                // A sex value of 2 picks the second_male_my background; every other value,
                // including 0, picks second_female_my.
                ageText.setBackgroundResource(detailInfo.getSex() == 2 ? R.drawable.second_male_my : R.drawable.second_female_my);
                // At load the icon follows the server's isLike flag. After that, onClick keeps
                // icon and flag in step.
                if (detailInfo.isIsLike()) {
                    likedIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_white_sixth_detail_liked));
                } else {
                    likedIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_unliked));
                }
                setupBanner(detailInfo);
            }
            @Override
            public void onFail(String msg, String code) {

            }
        });
    }
    /**
     * Feeds the photo list into the banner. A null info or a null photo list leaves the banner
     * untouched.
     */
    private void setupBanner(TaDetailInfo info) {
        if (info != null && info.getPhotos() != null) {
            // An empty list gets the cover picture appended so the banner has one item to show.
            // This changes the list held by detailInfo itself.
            if (info.getPhotos().size() == 0) {
                info.getPhotos().add(info.getCoverPic());
            }
            userAlbumBanner.setImageLoader(new BannerImageLoader2());
            userAlbumBanner.setImages(info.getPhotos());
            userAlbumBanner.setDelayTime(2000);
            userAlbumBanner.setBannerStyle(2);
            userAlbumBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    L.v("ccccc", "eeeeee");
                }
            });
            userAlbumBanner.setIndicatorGravity(53);
            userAlbumBanner.isAutoPlay(true);
            userAlbumBanner.start();
        }
    }
    @Override
    public void onClick(View v) {
        if (detailInfo != null) {
            switch (v.getId()) {
                case R.id.ll_return:
                    finish();
                    break;
                case R.id.iv_liked:
                    if (detailInfo !=null) {
                        // The like toggle is optimistic: icon and local flag flip at once, then
                        // updateLikeStatus sends "1" for like or "2" for unlike. A failed request
                        // rolls the change back.
                        if (detailInfo.isIsLike()){
                            likedIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_unliked));
                            detailInfo.setIsLike(false);
                            updateLikeStatus("2");
                        } else {
                            likedIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_white_sixth_detail_liked));
                            detailInfo.setIsLike(true);
                            updateLikeStatus("1");
                        }
                    }
                    break;
                case R.id.tab:
                    // Tab taps only move the pager. The restyling happens in onPageSelected.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tab1:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.ll_voice:
                    if (ViewClickUtil.singleClick()) {
                        // Microphone permission is requested before any network call. Granting it
                        // leads to the rights check in startVoiceCall. Denying it shows a dialog
                        // whose confirm button opens the app's system settings page.
                        PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"})
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Uses the accid and name from the loaded detail, not the
                                        // yunxinAccid field read from the intent.
                                        startVoiceCall(detailInfo.getYunxinAccid(), detailInfo.getName());
                                    }

                                    @Override
                                    public void onDenied() {
                                        EasyAlertDialogHelper.createOkCancelDiolag(SixthUserDetailActivity.this, "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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

                    }
                    break;
                case R.id.ll_chat:
                    if (ViewClickUtil.singleClick()) {
                            // Records this accid as the one being chatted with in UserInfoManager,
                            // then opens the P2P session with the loaded user's accid.
                            UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(detailInfo.getYunxinAccid());
                            NimUIKit.startP2PSession(this, detailInfo.getYunxinAccid());
                    }
                    break;
                default:

                    break;
            }
        }

    }

    /**
     * Serves pages straight from the fragments list, so positions map one-to-one to list indices.
     * The list must be filled before this adapter is set, as initViews does.
     */
    public class AppPagerAdapter extends FragmentPagerAdapter {
        public AppPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Asks the account endpoint about voice-chat rights for the given accid. If the right is
     * false, it shows VoiceChatRightDialog with the server's message and redirect. Otherwise it
     * stores city, cost and remaining time in preferences and starts an outgoing call. onFail is
     * empty, so a failed request leads to no dialog and no call.
     */
    private void startVoiceCall(final String yunxinAccid, final String nickName) {
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(SixthUserDetailActivity.this, map, "/v1/account/detail", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);
                if  (!accountDetailInfo.getVoiceChatRight()){
                    VoiceChatRightDialog voiceChatRightDialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    // Concatenating with "" means a null redirect arrives in the dialog as the
                    // text "null".
                    bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect()+"");
                    voiceChatRightDialog.setArguments(bundle);
                    voiceChatRightDialog.show(getFragmentManager(), "");
                } else {
                    // All three values are stored as strings: cost and remaining time go through +
                    // "", and they are written before outgoingCall runs.
                    SPUtil.put(SixthUserDetailActivity.this, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(SixthUserDetailActivity.this, "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                    SPUtil.put(SixthUserDetailActivity.this, "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                    AVChatKit.outgoingCall(SixthUserDetailActivity.this, yunxinAccid, nickName, 1, 1);
                }
            }
            @Override
            public void onFail(String msg, String code) {
            }
        });
    }
    /**
     * Posts the target's id and the new status to the like endpoint. On failure the icon and flag
     * set in onClick are reverted. It dereferences detailInfo, which
     * onClick only reaches after its null check.
     */
    private void updateLikeStatus(final String status) {
        Map map = new ArrayMap<>();
        map.put("id", detailInfo.getId()+"");
        map.put("status", status);
        OkGoUtils.doStringPostRequest(SixthUserDetailActivity.this, map, "/v1/ta/like", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String msg, String code) {
                boolean liked = "2".equals(status);
                detailInfo.setIsLike(liked);
                likedIcon.setImageDrawable(getResources().getDrawable(liked ? R.drawable.img_white_sixth_detail_liked : R.drawable.img_sixth_detail_unliked));
            }
        });
    }
    /**
     * Requests popup data for the floatBall scene. The click listener is attached right away and
     * reads popupInfo at tap time, so it always uses the latest response, or the empty default
     * before one arrives.
     */
    private void loadFloatBall() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(this, map, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String str) {
                popupInfo = GsonFactory.fromJson(str, AlertViewInfo.class);
                // fullLayout is shown, with the popup image loaded into floatBallView, only when
                // isPopup is true; otherwise it is hidden.
                if (!popupInfo.getIsPopup()) {

                    fullLayout.setVisibility(View.GONE);
                } else {

                    fullLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBallView, popupInfo.getPicUrl());
                }
            }
            @Override
            public void onFail(String msg, String code) {
            }
        });
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open type 0 loads the link in WebViewActivity with its title. Any other type
                // hands the URL to the system through ACTION_VIEW, but only when some activity can
                // resolve it, so an unhandled URL does nothing instead of throwing
                // ActivityNotFoundException.
                if (popupInfo.getOpenType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", popupInfo.getTitle());
                    bundle.putString("url", popupInfo.getLinkUrl());
                    Intent intent = new Intent(SixthUserDetailActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(popupInfo.getLinkUrl()));
                    if (action.resolveActivity(getPackageManager()) != null) {
                        startActivity(action);
                    }
                }
            }
        });

    }

}
