/*
 * Shows another user's profile screen: a photo banner, basic details and a two-page pager, with
 * actions to greet, like, chat by text or start a voice call. The intent extras read in
 * setStatusBarTheme choose the target and start loadDetail. Its response fills the views and
 * stores detailInfo, and onClick ignores every tap until that field is set. Each server call is a
 * POST through OkGoUtils tagged with the activity's hashCode(), and its JSON result is parsed with
 * GsonFactory inside the callback. A separate popup request decides whether a floating ball
 * overlay is shown and where a tap on it leads.
 */
package com.evranor.makefriends.whiteTheme.activity;

import android.Manifest;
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.ui.CircleImageView;
import com.evranor.makefriends.whiteTheme.fragment.WhiteDetailDataFragment;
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
import unnamed.GreetEvent;
import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.VoiceChatRightDialog;
import org.greenrobot.eventbus.EventBus;
import com.youth.banner.listener.OnBannerListener;

public class WhiteDetailActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView headImage;//头像
    private TextView nameText;//名字
    private TextView ageText;//年龄
    private TextView shortDescText;//个性签名
    private TextView constellationText;//星座
    private ImageView sexImage;//性别
    private ImageView likeImage;//招呼
    private ImageView likedImage;//喜欢
    private ImageView chatImage;//聊天
    private ImageView voiceImage;//语音
    private LinearLayout returnLayout;
    private ViewPager viewPager;
    private ImageView tabLine;
    private TextView tabTitle;
    private TextView tab1Title;
    private ImageView tab1Line;
    private List<Fragment> fragments;
    private Banner albumBanner;
    /**
     * Sent to the detail request under either the id key or the yunxinAccid key, depending on
     * from.
     */
    private String targetId;//目标id
    /**
     * Source marker from the intent: "2" switches the detail lookup to the chat account, and "10"
     * makes a successful greeting also pass on a GreetEvent.
     */
    private String from;
    private TaDetailInfo detailInfo; // 用户信息
    private String yunxinAccid;// 云信账号
    /**
     * Boxed Boolean filled from the isSayHello extra; when true, the greet button starts in its
     * done state and is made non-clickable.
     */
    private Boolean sayHello;// 打招呼状态
    /**
     * Index taken from the intent; it is only used inside the GreetEvent built after a greeting.
     */
    private int position;

    private RelativeLayout fullLayout;
    private ImageView floatBallImage;
    /**
     * Starts as an empty object so the float-ball click handler has something to read before the
     * popup response arrives.
     */
    private AlertViewInfo popupInfo = new AlertViewInfo();
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_detail);
        // From API 21 the layout extends under a transparent status bar, so the header content is
        // drawn behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        viewPager = findViewById(R.id.vp);
        tabTitle = findViewById(R.id.tab);
        // Page 0 styling is applied up front because onPageSelected fires only on a change, not
        // for the first item shown.
        tabTitle.setTextSize(20);
        tabTitle.setTextColor(ContextCompat.getColor(this, R.color.color_000000));
        tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab1Title = findViewById(R.id.tab1);
        tabLine = findViewById(R.id.tab_line);
        tab1Line = findViewById(R.id.tab1_line);
        tab1Line.setVisibility(View.GONE);
        albumBanner = findViewById(R.id.banner_user_album);//相册
        headImage = findViewById(R.id.iv_head);//头像
        nameText = findViewById(R.id.tv_name);//名字
        shortDescText = findViewById(R.id.tv_short_desc);//个性签名
        likedImage = findViewById(R.id.iv_liked);
        sexImage = findViewById(R.id.iv_sex);//性别
        chatImage = findViewById(R.id.iv_chat);//聊天
        likeImage = findViewById(R.id.iv_like);//打招呼
        voiceImage = findViewById(R.id.iv_voice);//语音
        ageText = findViewById(R.id.tv_age);//年龄
        constellationText = findViewById(R.id.tv_constellation);//星座
        returnLayout = findViewById(R.id.ll_return);

        fullLayout = findViewById(R.id.rl_full);
        floatBallImage = findViewById(R.id.floatBall);
        // The float-ball request and its click listener are set up here, once per creation, unlike
        // the user info, which reloads on every resume.
        loadFloatBall();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time the screen comes back to the foreground; the result is kept in
        // userInfo.
        loadUserInfo();
    }

    /**
     * Sends taps to onClick and keeps the tab titles in step with swipes through a page listener.
     */
    @Override
    public void setReturnListener() {
        super.setReturnListener();
        tabTitle.setOnClickListener(this);
        tab1Title.setOnClickListener(this);
        likedImage.setOnClickListener(this);
        chatImage.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab gets 20sp bold black text and its underline; the other gets
                // 15sp normal 333333 text and loses its underline. Only pages 0 and 1 exist.
                if (i == 0) {
                    tabTitle.setTextColor(ContextCompat.getColor(WhiteDetailActivity.this, R.color.color_000000));
                    tabTitle.setTextSize(20);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1Title.setTextColor(ContextCompat.getColor(WhiteDetailActivity.this, R.color.color_333333));
                    tab1Title.setTextSize(15);
                    tab1Title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.VISIBLE);
                    tab1Line.setVisibility(View.GONE);
                } else if (i == 1) {
                    tabTitle.setTextColor(ContextCompat.getColor(WhiteDetailActivity.this, R.color.color_333333));
                    tabTitle.setTextSize(15);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Title.setTextColor(ContextCompat.getColor(WhiteDetailActivity.this, R.color.color_000000));
                    tab1Title.setTextSize(20);
                    tab1Title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabLine.setVisibility(View.GONE);
                    tab1Line.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        setStatusBarTheme();
        // The list must be filled before setAdapter, because AppPagerAdapter reads the fragments
        // field for both its count and its items.
        fragments = new ArrayList<>();
        WhiteDetailDataFragment whiteDetailDataFragment = new WhiteDetailDataFragment();
        WhiteDetailShortVideoFragment whiteDetailShortVideoFragment = new WhiteDetailShortVideoFragment();
        fragments.add(whiteDetailDataFragment);
        fragments.add(whiteDetailShortVideoFragment);
        viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
        // Page 0 is the data fragment and page 1 the short-video fragment, matching the tab and
        // tab1 titles.
        viewPager.setCurrentItem(0);
    }

    /**
     * Reads the intent extras, starts the detail request and sets the greet icon; it also calls
     * super.initViews() a second time.
     */
    public void setStatusBarTheme() {
        super.initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //获取参数
            targetId = bundle.getString("id");
            from = bundle.getString("from");
            position = bundle.getInt("position");
            yunxinAccid = bundle.getString("yunxinAccid");
            sayHello = bundle.getBoolean("isSayHello");
            // The request is only issued when extras exist; without them targetId stays null and
            // no detail is loaded.
            loadDetail(targetId);
        }
        // Users already greeted get the filled icon and a non-clickable button; otherwise the
        // outline icon is shown and a tap can greet.
        if (Boolean.TRUE.equals(sayHello)) {
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_like));
            likeImage.setClickable(false);
        } else {
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_unlike));
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail(String id) {
        final Map<String, String> params = new ArrayMap<>();
        // When from is "2", the value passed in is sent as a yunxinAccid; any other from value,
        // including null, sends it under the id key.
        if ("2".equals(from)) {
            params.put("yunxinAccid", id);
        } else {
            params.put("id", id);
        }
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // detailInfo is set before the views are filled; from this point onClick stops
                // ignoring taps.
                detailInfo = GsonFactory.fromJson(result, TaDetailInfo.class);
                ImageloaderUtil.load(headImage, detailInfo.getCoverPic());
                nameText.setText(detailInfo.getName());
                // Appending "" turns the age into text, so 25 shows as "25" instead of going to
                // the setText(int) overload that takes a resource id.
                ageText.setText(detailInfo.getAge() + "");
                // A null signature leaves the layout's text as it is; an empty one shows the
                // placeholder.
                if (detailInfo.getShortDesc() != null) {
                    if (!TextUtils.isEmpty(detailInfo.getShortDesc()) && !detailInfo.getShortDesc().equals("")) {
                        shortDescText.setText(detailInfo.getShortDesc());
                    } else {
                        shortDescText.setText("TA很懒，暂无个性签名");
                    }
                }
                // A sex value of 2 picks the boy icon; every other value picks the girl icon.
                if (detailInfo.getSex() == 2) {
                    sexImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_sex_boy));
                } else {
                    sexImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_sex_girl));
                }
                if (detailInfo.isIsLike()) {
                    likedImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_liked));
                } else {
                    likedImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_unliked));
                }
                // The banner is built last, from the same response object.
                showBanner(detailInfo);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastUtils.showSafeToast(WhiteDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Fills the album banner from the profile's photos; nothing happens when the object or its
     * photo list is null.
     */
    private void showBanner(TaDetailInfo dto) {
        if (dto != null && dto.getPhotos() != null) {
            // An empty list gets the cover picture added, so the banner shows one image; this
            // changes the list held by dto itself.
            if (dto.getPhotos().size() == 0) {
                dto.getPhotos().add(dto.getCoverPic());
            }
            albumBanner.setImageLoader(new BannerImageLoader2());
            albumBanner.setImages(dto.getPhotos());
            albumBanner.setDelayTime(2000);
            albumBanner.setBannerStyle(2);
            albumBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    L.v("ccccc", "eeeeee");
                }
            });
            albumBanner.setIndicatorGravity(53);
            albumBanner.isAutoPlay(true);
            albumBanner.start();
        }
    }

    /**
     * Every tap except back and the tab switches is ignored until loadDetail has succeeded.
     */
    @Override
    public void onClick(View v) {
        if (detailInfo == null && v.getId() != R.id.ll_return && v.getId() != R.id.tab && v.getId() != R.id.tab1) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_like:// 打招呼
                // The icon changes before the request, but the button is made non-clickable only
                // once the server accepts the greeting.
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_like));
                sayHello(detailInfo.getId());
                break;
            case R.id.iv_liked:// 喜欢
                if (detailInfo != null) {
                    // The icon and the local flag change first, then status "1" (like) or "2"
                    // (unlike) is sent, so the next tap toggles from the new state.
                    if (detailInfo.isIsLike()) {
                        likedImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_unliked));
                        detailInfo.setIsLike(false);
                        sendLike("2");
                    } else {
                        likedImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_liked));
                        detailInfo.setIsLike(true);
                        sendLike("1");
                    }
                }
                break;
            case R.id.iv_chat:// 聊天
                if (ViewClickUtil.singleClick()) {
                    // Uses the intent's yunxinAccid to mark the account being chatted with and to
                    // open the peer-to-peer session, whereas the voice call takes the account from
                    // detailInfo.
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                }
                break;
            case R.id.iv_voice:// 语音
                if (ViewClickUtil.singleClick()) {
                    // Voice calls need RECORD_AUDIO; only the granted callback runs
                    // startVoiceCall, with the account and name from detailInfo.
                    PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO}).callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            //进入聊天
                            startVoiceCall(detailInfo.getYunxinAccid(), detailInfo.getName());
                        }

                        @Override
                        public void onDenied() {
                            // On denial a dialog offers to go to the settings page; its cancel
                            // action does nothing.
                            EasyAlertDialogHelper.createOkCancelDiolag(WhiteDetailActivity.this, "提示",
                                    "App需要访问麦克风权限才能正常使用", "去设置", "取消", true,
                                    new EasyAlertDialogHelper.OnDialogActionListener() {

                                        @Override
                                        public void doCancelAction() {

                                        }

                                        @Override
                                        public void doOkAction() {
                                            PermissionUtils.launchAppDetailsSettings(); //去设置页面
                                        }
                                    }).show();

                        }
                    }).request();
                }
                break;
            case R.id.ll_return://返回
                finish();
                break;
            case R.id.tab://tab
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab1://tab1
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Posts with null params; a successful parse replaces userInfo, and a failure keeps the
        // previous value.
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                userInfo = GsonFactory.fromJson(result, UserInfo.class);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }


    /**
     * 语音通话
     */
    private void startVoiceCall(final String yunxinAccid, final String userName) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        // The callee's account detail decides whether the call may start.
        OkGoUtils.doStringPostRequest(this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);
                // Without the right, a dialog gets the message and the redirect (turned into a
                // string with + "") and no call is placed.
                if (!accountDetailInfo.getVoiceChatRight()) {
                    VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                    return;
                }
                // City, cost and remaining chat time are saved as strings in SPUtil under fixed
                // keys before the outgoing call is started.
                SPUtil.put(WhiteDetailActivity.this, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                SPUtil.put(WhiteDetailActivity.this, "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                SPUtil.put(WhiteDetailActivity.this, "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                //进入聊天
                AVChatKit.outgoingCall(WhiteDetailActivity.this, yunxinAccid, userName, 1, 1);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastUtils.showSafeToast(WhiteDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * 发送喜欢
     */
    private void sendLike(final String status) {
        // Raw Map; the id is sent as text, so id 1024 becomes "1024".
        Map params = new ArrayMap<>();
        params.put("id", detailInfo.getId() + "");
        params.put("status", status);
        // The like state set in onClick is kept on success and put back on failure.
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/like", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                boolean liked = "2".equals(status);
                detailInfo.setIsLike(liked);
                likedImage.setImageDrawable(getResources().getDrawable(liked ? R.drawable.img_white_detail_liked : R.drawable.img_white_detail_unliked));
                ToastUtils.showSafeToast(WhiteDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Serves the fragments list by index, and its count follows the list size, so adding a
     * fragment to the list adds a page.
     */
    public class AppPagerAdapter extends FragmentPagerAdapter {

        public AppPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Asks for the popup data of scene floatBall and shows the overlay only when getIsPopup() is
     * true.
     */
    private void loadFloatBall() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(this, params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                popupInfo = GsonFactory.fromJson(result, AlertViewInfo.class);
                // A response with no popup hides the whole overlay layout, which also removes its
                // tap target.
                if (!popupInfo.getIsPopup()) {
                    fullLayout.setVisibility(View.GONE);
                } else {
                    fullLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBallImage, popupInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });

        // The listener is attached at once, before the response, and reads whatever popupInfo
        // holds at the time of the tap.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open type 0 loads the link inside WebViewActivity with its title; any other
                // value hands the URL to an outside viewer through ACTION_VIEW.
                if (popupInfo.getOpenType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", popupInfo.getTitle());
                    bundle.putString("url", popupInfo.getLinkUrl());
                    Intent intent1 = new Intent(WhiteDetailActivity.this, WebViewActivity.class);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(popupInfo.getLinkUrl()));
                    // The intent is started only when some activity resolves it, which avoids
                    // ActivityNotFoundException for a URL that nothing can open.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 打招呼
     */
    private void sayHello(int id) {
        Map params = new ArrayMap<>();
        // The profile's int id is sent as text under the id key.
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only when from is "10" is a GreetEvent carrying the position passed to
                // EventBus.getDefault().post(...).
                if ("10".equals(from)) {
                    EventBus.getDefault().post(new GreetEvent(position));
                }
                // Success shows the say_hello toast and disables the button, so the same greeting
                // cannot be sent again from this screen.
                ToastUtils.showSafeToast(WhiteDetailActivity.this, getString(R.string.say_hello));
                likeImage.setClickable(false);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_white_detail_unlike));
                ToastUtils.showSafeToast(WhiteDetailActivity.this, errorMsg);
            }
        });
    }
}
