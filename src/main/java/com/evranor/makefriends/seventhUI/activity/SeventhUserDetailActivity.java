/*
 * Shows another user's profile screen. It reads the target id and some flags from the launching
 * Intent, then posts to the server for the profile, the banner list and the float-ball popup,
 * filling views from each response as it arrives. The parsed profile in taDetail is the shared
 * state that nearly every click handler reads, and onClick ignores all taps but return until it is set. The
 * buttons start a chat session, a voice call after a microphone permission check, a greeting, a
 * like toggle, or a paid contact reveal. A contact reveal first checks VIP status, then asks for
 * confirmation, then posts the view request and writes the result back into the contact views.
 */
package com.evranor.makefriends.seventhUI.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.bean.ContactInfo;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.FirstDetailAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.seventhUI.adapter.UserTagAdapter;
import com.evranor.makefriends.sixthUI.activity.VideoPlayActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteDetailShortVideoAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.VoiceChatRightDialog;
import com.sylavex.lib.util.ImageloaderUtil;
import org.greenrobot.eventbus.EventBus;
import com.youth.banner.listener.OnBannerListener;

/**
 * Implements View.OnClickListener so that one onClick switch on the view id serves the like,
 * return, chat, voice, greet and three contact views.
 */
public class SeventhUserDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView avatarImage, arrowImage, likeImage, floatBallImage, coverImage;
    private TextView nameText, shortDescText, heightText, weightText, ageText;
    private RecyclerView photosRecycler, tagRecycler;

    private LinearLayout   returnLayout, chatLayout, voiceLayout, contactLayout;
    private RelativeLayout popupLayout, videoLayout, tagLayout;
    private RecyclerView videoRecycler;
    private View lineView;
    /**
     * Starts as an empty object rather than null because the popup click listener is installed
     * before the popup response arrives and reads this field directly.
     */
    private AlertViewInfo popupInfo = new AlertViewInfo();
    /**
     * userId holds the intent's "id" extra; the detail request sends it as either "id" or
     * "yunxinAccid" depending on from, and the greet request always sends it as "id". yunxinAccid
     * opens the chat session, while voice calls and contact checks use the accid from taDetail
     * instead.
     */
    private String userId, yunxinAccid;
    /**
     * Null until the detail request succeeds; onClick returns early while it is null, so no
     * button except return reacts before then.
     */
    private TaDetailInfo        taDetail; //用户详情
    private TextView            greetText, qqText, weixinText, phoneText;
    /**
     * Launch source from the intent: "2" makes the detail request send the user id under the
     * yunxinAccid key, and "0" makes a successful greeting pass a GreetEvent.
     */
    private String              from;
    /**
     * List position from the launching screen, used here only as the GreetEvent argument.
     */
    private int                 position;
    /**
     * Created on the first showVideos call and reused on later calls.
     */
    private WhiteDetailShortVideoAdapter videoAdapter;//短视频adapter
    /**
     * Kept so that a banner tap index can be mapped back to its item; its order matches the image
     * URL list built from it.
     */
    private ArrayList<BannerListInfo> bannerList;
    private Banner banner;
    private TextView constellationText;//星座
    private ColorStateList greetTextColors;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seventh_user_detail);
        // The fullscreen layout flag plus a transparent status bar let content draw behind the
        // status bar on API 21 and up; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Binds every view field. setStatusBarTheme and all request callbacks dereference these
        // fields, so this binding must happen before initViews runs and before any response
        // arrives.
        nameText = (TextView) findViewById(R.id.tv_name);
        likeImage = (ImageView) findViewById(R.id.img_add_like);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        avatarImage = (ImageView) findViewById(R.id.img_icon);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        shortDescText = (TextView) findViewById(R.id.tv_short_desc);
        heightText = (TextView) findViewById(R.id.tv_height);
        weightText = (TextView) findViewById(R.id.tv_weight);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        greetText = (TextView) findViewById(R.id.tv_hi);
        qqText = (TextView) findViewById(R.id.tv_qq);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        ageText = (TextView) findViewById(R.id.tv_age);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        photosRecycler = (RecyclerView) findViewById(R.id.rv_photos);
        lineView = findViewById(R.id.view_line);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);//视频整个布局
        videoRecycler = (RecyclerView) findViewById(R.id.rv_video);
        tagLayout = (RelativeLayout) findViewById(R.id.rl_tag);//标签整个布局
        tagRecycler = (RecyclerView) findViewById(R.id.rv_tag);
        popupLayout = (RelativeLayout) findViewById(R.id.rl_full);
        floatBallImage = (ImageView) findViewById(R.id.floatBall);
        chatLayout = (LinearLayout) findViewById(R.id.ll_chat);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        banner = (Banner) findViewById(R.id.banner_home);

        // Starts the float-ball request as soon as the views are bound.
        loadFloatBall();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // setOnClickListener also marks each view clickable, so the setClickable(false) calls made
        // from responses only hold if they run after these registrations.
        likeImage.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        greetText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Reads the intent extras and starts the detail request, then fetches banners; the two
        // requests run independently and may finish in either order.
        setStatusBarTheme();
        loadBanners();
    }

    public void setStatusBarTheme() {
        super.initViews();
        // All profile loading depends on the extras. With no extras, no detail request is sent,
        // taDetail stays null and every click but return is ignored.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("id");
            from = bundle.getString("from");
            position = bundle.getInt("position");
            yunxinAccid = bundle.getString("yunxinAccid");
            String constellation = bundle.getString("constellation");
            // The constellation comes from the caller, not from the detail response; a missing
            // extra shows a fallback label.
            if (constellation != null) {
                constellationText.setText(constellation);
            } else {
                constellationText.setText("保密");
            }
            // The isSayHello extra decides both the greet button style and whether the button is
            // enabled, so an already greeted user cannot be greeted again from here. An absent
            // extra reads as false, which leaves the button active.
            if (bundle.getBoolean("isSayHello")) {
                greetText.setBackground(getResources().getDrawable(R.drawable.shape_seventh_detail_nohi));
                greetText.setText("已约");
                greetText.setTextColor(getResources().getColor(R.color.c_797878));
            } else {
                greetText.setBackground(getResources().getDrawable(R.drawable.shape_seventh_detail_hi));
                greetText.setText("约TA");
            }
            greetText.setEnabled(!bundle.getBoolean("isSayHello"));
            loadTaDetail(userId);
        }
        // The contact row's visibility follows the SHOW_GOODS_PORTAL preference alone, independent
        // of the extras.
        if (SPUtil.getBoolean(this, "SHOW_GOODS_PORTAL")) {
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户详情
     *
     * @param userId
     */
    private void loadTaDetail(String userId) {
        Map<String, String> params = new ArrayMap<>();
        // Example: from "2" with userId "abc" posts {yunxinAccid=abc}; any other from, including
        // null, posts {id=abc}.
        if ("2".equals(from)) {
            params.put("yunxinAccid", userId);
        } else {
            params.put("id", userId);
        }

        // Every request in this activity passes the activity's hashCode() as its tag argument.
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                // Assigning taDetail first enables onClick. The rest of the callback fills views
                // from it and dereferences getTags, getVideos, getQq, getWeixin and getPhone
                // without null checks.
                taDetail = GsonFactory.fromJson(results, TaDetailInfo.class);
                nameText.setText(taDetail.getName());
                ageText.setText(taDetail.getAge() + "");
                // A null short description leaves the text view as it is; only a non-null empty
                // value gets the placeholder sentence.
                if (taDetail.getShortDesc() != null) {
                    if (!TextUtils.isEmpty(taDetail.getShortDesc()) && !taDetail.getShortDesc().equals("")) {
                        shortDescText.setText(taDetail.getShortDesc());
                    } else {
                        shortDescText.setText("TA比较懒，暂时没有签名");
                    }
                }
                // Zero means unknown: a height of 0 shows the confidentiality string, while 170
                // shows "170cm". Weight follows the same rule with "kg".
                heightText.setText(taDetail.getHeight() == 0 ? getString(R.string.confidentiality) : (taDetail.getHeight() + "cm"));
                weightText.setText(taDetail.getWeight() == 0 ? getString(R.string.confidentiality) : (taDetail.getWeight() + "kg"));
                ImageloaderUtil.load(coverImage,taDetail.getCoverPic());
                ImageloaderUtil.load(avatarImage, taDetail.getAvatar());
                // sex 2 picks img_seventh__male_my as the age badge background; every other value,
                // including 0, picks the female drawable.
                ageText.setBackgroundResource(taDetail.getSex() == 2 ? R.drawable.img_seventh__male_my : R.drawable.img_seventh_female_my);
                if (taDetail.isIsLike()) {
                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
                } else {
                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_add_like));
                }
                // When contact info is not hidden, the values are shown directly and the views are
                // made non-clickable, so taps do not start a paid reveal. When it is hidden, the
                // views stay clickable and onClick routes taps to checkContactInfo.
                if (!taDetail.isHiddenContactInfo()) {
                    qqText.setClickable(false);
                    weixinText.setClickable(false);
                    // An empty string shows a no-info label instead of a blank field.
                    if (taDetail.getQq().equals("")) {
                        qqText.setText("暂无信息");
                    } else {
                        qqText.setText(taDetail.getQq());
                    }
                    if (taDetail.getWeixin().equals("")) {
                        weixinText.setText("暂无信息");
                    } else {
                        weixinText.setText(taDetail.getWeixin());
                    }
                } else {
                    qqText.setClickable(true);
                    weixinText.setClickable(true);
                }
                // The phone follows the same visible/hidden rule as QQ and WeChat, but under its
                // own flag and with its own cost.
                if (!taDetail.isHiddenPhoneInfo()) {
                    phoneText.setClickable(false);
                    if (taDetail.getPhone().equals("")) {
                        phoneText.setText("暂无信息");
                    } else {
                        phoneText.setText(taDetail.getPhone());
                    }
                } else {
                    phoneText.setClickable(true);
                }
                // An empty tag list hides the whole tag section; otherwise the tags are copied
                // into a new list and shown in a horizontal row.
                if (taDetail.getTags().size() == 0) {
                    tagLayout.setVisibility(View.GONE);
                } else {//这边开始加载标签
                    tagLayout.setVisibility(View.VISIBLE);
                    List<String>                      strings = new ArrayList<>();
                    strings.addAll(taDetail.getTags());
                    UserTagAdapter adapter = new UserTagAdapter(R.layout.item_user_video_tag, strings);
                    tagRecycler.setLayoutManager(new LinearLayoutManager(SeventhUserDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    tagRecycler.setAdapter(adapter);

                }
                // Photos are shown on every successful response; showPhotos itself guards against
                // a null photo list.
                showPhotos(taDetail, true);
                // When videos exist, the adapter is reused after the first call; see showVideos.
                if (taDetail.getVideos().size() == 0) { //判断视频是否为空，若为空，全用布局则隐藏
                    videoLayout.setVisibility(View.GONE);
                } else {//否则显示
                    videoLayout.setVisibility(View.VISIBLE);
                    showVideos(taDetail.getVideos());
                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {

            }
        });

    }

    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "taDetail");

        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                // A null or empty list hides the banner and shows the divider line instead; a
                // non-empty list does the reverse.
                bannerList = DataUtil.jsonToArrayList(results, BannerListInfo.class);
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    List<String> imgUrls = new ArrayList<>();
                    // Image URLs keep the same order as bannerList, so a tap at index i refers to
                    // bannerList.get(i).
                    for (BannerListInfo bannerInfo : bannerList) {
                        imgUrls.add(bannerInfo.getCoverPic());
                    }
                    banner.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);
                    showBanner(imgUrls);
                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {

            }
        });

    }

    private void showBanner(List<String> imgUrls) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(imgUrls);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // Entries with an empty url do nothing on tap. openType 0 opens the url in
                // WebViewActivity with its title; any other value hands it to the system with
                // ACTION_VIEW. The resolveActivity check skips the start when no installed app can
                // handle the intent.
                BannerListInfo bannerListInfo = bannerList.get(i);
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(SeventhUserDetailActivity.this, WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }
    /**
     * 短视频
     *
     * @param videos
     */
    private void showVideos(final List<TaDetailInfo.VideosBean> videos) {
        // The adapter is built once, with the first videos list. Later calls only notify it, so
        // the shown data stays the list passed first, while the click listener below is rebound to
        // the new list on each call.
        if (videoAdapter == null) {
            videoAdapter = new WhiteDetailShortVideoAdapter(this, R.layout.item_detail_short_video, videos);
            // Two columns: five videos take three rows, and the last row holds one item.
            videoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            videoRecycler.setAdapter(videoAdapter);
        } else {
            videoAdapter.notifyDataSetChanged();
        }
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // singleClick gates repeated taps. A video opens when its url is non-null and
                // non-empty, and the url travels as the video_path extra.
                if (ViewClickUtil.singleClick() && (!TextUtils.isEmpty(videos.get(position).getUrl())
                        && videos.get(position).getUrl() != null)) {
                    Intent intent = new Intent(SeventhUserDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("video_path", videos.get(position).getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    private void showPhotos(TaDetailInfo taDetail, boolean isUseGlide) {

        // The photo list is changed in place. An empty list gets the cover picture appended, so
        // the strip always shows at least one image, and taDetail.getPhotos() then also holds it
        // for the preview.
        if (taDetail != null && taDetail.getPhotos() != null) {
            if (taDetail.getPhotos().size() == 0) {
                taDetail.getPhotos().add(taDetail.getCoverPic());
            }
            FirstDetailAdapter adapter = new FirstDetailAdapter(isUseGlide, R.layout.item_seventh_image, taDetail.getPhotos());
            photosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            photosRecycler.setAdapter(adapter);
            // Tapping photo n opens the full preview at index n over the complete list.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    showPhotoPreview(position, true);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the detail response, or after a failed one, do nothing,
        // except the return button.
        if (taDetail == null && v.getId() != R.id.ll_return) return;
        switch (v.getId()) {
            case R.id.img_add_like: {//关注
                if (taDetail != null) {
                    // The icon and flag flip immediately, before the request: an already liked
                    // user sends status "2", and a not-yet-liked one sends "1". A failed likeTa
                    // request flips them back.
                    if (taDetail.isIsLike()) {
                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_add_like));
                        taDetail.setIsLike(false);
                        likeTa("2");
                    } else {
                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
                        taDetail.setIsLike(true);
                        likeTa("1");
                    }
                }
                break;
            }
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_chat: {
                // Records the chat partner in UserInfoManager before opening the peer-to-peer
                // session with the intent's yunxinAccid.
                if (ViewClickUtil.singleClick()) {
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                }
                break;
            }
            case R.id.ll_voice: {
                if (ViewClickUtil.singleClick()) {
                    // Asks for RECORD_AUDIO. On grant, the call flow starts with taDetail's accid
                    // and name. On denial, a dialog explains the need, and its OK action calls
                    // PermissionUtils.launchAppDetailsSettings.
                    PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO}).callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            startVoiceCall(taDetail.getYunxinAccid(), taDetail.getName());
                        }

                        @Override
                        public void onDenied() {
                            EasyAlertDialogHelper.createOkCancelDiolag(SeventhUserDetailActivity.this, "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
            }
            case R.id.tv_hi:
                //加招呼
                greetTextColors = greetText.getTextColors();
                greetText.setBackground(getResources().getDrawable(R.drawable.shape_seventh_detail_nohi));
                greetText.setText("已约");
                greetText.setTextColor(getResources().getColor(R.color.c_797878));
                greetText.setEnabled(false);
                sayHello(taDetail.getId() + "");
                break;
            case R.id.tv_qq:
                if (ViewClickUtil.singleClick()) {
                    // QQ and WeChat are checked locally for a non-blank value before any request,
                    // and blank values only show a toast. The phone case skips this check and
                    // always goes to checkContactInfo.
                    if (taDetail != null && !TextUtils.isEmpty(taDetail.getQq().trim())) {
                        checkContactInfo(taDetail.getYunxinAccid(), "qq");
                    } else {
                        ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                    }

                }

                break;
            case R.id.tv_weixin:
                if (ViewClickUtil.singleClick()) {
                    if (taDetail != null && !TextUtils.isEmpty(taDetail.getWeixin().trim())) {
                        checkContactInfo(taDetail.getYunxinAccid(), "weixin");
                    } else {
                        ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                    }
                }
                break;
            case R.id.tv_phone:
                if (ViewClickUtil.singleClick()) {
                    checkContactInfo(taDetail.getYunxinAccid(), "phone");
                }
        }
    }

    /**
     * Loads account details for the callee before dialing; the accid sent is the callee's.
     */
    private void startVoiceCall(final String yunxinAccid, final String name) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(results, AccountDetailInfo.class);
                // Without voice chat rights, a VoiceChatRightDialog shows the server message and
                // redirect value. With rights, the city, cost and remaining time are saved in
                // SPUtil under fixed keys before the outgoing call starts.
                if (!accountDetailInfo.getVoiceChatRight()) {
                    VoiceChatRightDialog messageDialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", "" + accountDetailInfo.getVoiceChatRightRedirect());
                    messageDialog.setArguments(bundle);
                    messageDialog.show(getFragmentManager(), "");
                } else {
                    SPUtil.put(SeventhUserDetailActivity.this, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(SeventhUserDetailActivity.this, "VOICE_CHAT_COST", "" + (accountDetailInfo.getVoiceChatCost()));
                    SPUtil.put(SeventhUserDetailActivity.this, "CHAT_DURATION", "" + accountDetailInfo.getRestVoiceChatTime());
                    AVChatKit.outgoingCall(SeventhUserDetailActivity.this, yunxinAccid, name, 1, 1);
                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {

            }
        });
    }

    /**
     * status is "1" to like and "2" to unlike, as chosen in onClick; a failure restores the
     * previous like state.
     */
    private void likeTa(final String status) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", "" + taDetail.getId());
        params.put("status", status);
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/like", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
            }

            @Override
            public void onFail(String errNo, String strMsg) {
                boolean liked = "2".equals(status);
                taDetail.setIsLike(liked);
                likeImage.setImageDrawable(getResources().getDrawable(liked ? R.drawable.img_foot_print_have_like : R.drawable.img_foot_print_add_like));
            }
        });
    }

    /**
     * 加载悬浮球
     */
    private void loadFloatBall() {
        // The popup response decides the layout's visibility and picture; until it arrives, the
        // layout keeps its layout-file visibility.
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(this, params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                popupInfo = GsonFactory.fromJson(results, AlertViewInfo.class);
                if (!popupInfo.getIsPopup()) {
                    popupLayout.setVisibility(View.GONE);
                } else {
                    popupLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBallImage, popupInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {

            }
        });
        // Installed right away without waiting for the response, so an early tap reads the empty
        // default popupInfo. openType 0 opens linkUrl in WebViewActivity; other values go through
        // ACTION_VIEW only when an app resolves it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.getOpenType() == 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", popupInfo.getTitle());
                    bundle1.putString("url", popupInfo.getLinkUrl());
                    Intent intent = new Intent(SeventhUserDetailActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(popupInfo.getLinkUrl()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 查看VIP用户联系方式
     *
     * @param yunxinAccid
     */
    private void checkContactInfo(String yunxinAccid, final String type) {
        // Fetches account details to read isVip; only the value 1 counts as VIP.
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(results, AccountDetailInfo.class);
                if (accountDetailInfo.getIsVip() == 1) {
                    // QQ and WeChat share one dialog label and one cost.
                    if (type.equals("qq")) {
                        showViewContactDialog("qq和微信联系方式");
                    } else if (type.equals("weixin")) {
                        showViewContactDialog("qq和微信联系方式");
                    } else {//电话
                        showViewPhoneDialog("手机号");
                    }


                } else {//不是VIP
                    // Non-VIP users get a MessageDialogFragment that reuses the voiceChatRight
                    // bundle keys, with a fixed message and redirect "1".
                    MessageDialogFragment messageDialog = new MessageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                    bundle.putString("voiceChatRightRedirect", "1");
                    messageDialog.setArguments(bundle);
                    messageDialog.show(getFragmentManager(), "");
                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {

            }
        });
    }

    /**
     * 查看用户钻石价格(微信和qq)
     */
    private void showViewContactDialog(final String name) {
        if (taDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            // The message shows taDetail's getViewContactInfoCost value; confirming calls
            // viewContactInfo, and cancelling does nothing.
            builder.setMessage("查看" + name + "需要" + taDetail.getViewContactInfoCost() + "钻石");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            viewContactInfo(name);
                        }
                    });
            builder.show();
        }
    }

    /**
     * 查看用户微信和qq的联系
     */
    private void viewContactInfo(String yunxinAccid) {
        if (TextUtils.isEmpty("" + taDetail.getIncome()))//如果没获取到这个值
            return;
        Map<String, String> params;

        params = new ArrayMap<>();
        params.put("id", "" + taDetail.getId());

        // Posts taDetail's id; the response carries both qq and weixin and overwrites both views
        // at once.
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewContactInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                ContactInfo contactInfo = GsonFactory.fromJson(results, ContactInfo.class);
                // Empty values show the no-info label. Each view is made non-clickable on success.
                if (contactInfo.getQq().equals("")) {
                    qqText.setClickable(false);
                    qqText.setText("暂无信息");
                } else {
                    qqText.setText(contactInfo.getQq());
                    qqText.setClickable(false);
                }
                if (contactInfo.getWeixin().equals("")) {
                    weixinText.setClickable(false);
                    weixinText.setText("暂无信息");
                } else {
                    weixinText.setText(contactInfo.getWeixin());
                    weixinText.setClickable(false);
                }
                // An empty QQ value also triggers a no-such-contact toast, whatever the WeChat
                // value is.
                if (TextUtils.isEmpty(contactInfo.getQq())) {
                    ToastUtils.showSafeToast(SeventhUserDetailActivity.this, getString(R.string.no_such_contact));
                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {
                // Failure leaves both views clickable, so the user can try again.
                weixinText.setClickable(true);
                qqText.setClickable(true);
            }
        });
    }

    /**
     * 查看用户钻石价格(手机)
     */
    private void showViewPhoneDialog(final String name) {
        if (taDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // Same confirmation flow as the QQ/WeChat dialog, but using getViewPhoneInfoCost;
            // confirming calls viewPhoneInfo.
            builder.setMessage("查看" + name + "需要" + taDetail.getViewPhoneInfoCost() + "钻石");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //查看用户联系方式(手机号)
                            viewPhoneInfo();
                        }
                    });
            builder.show().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 查看用户联系方式(手机号)
     */
    private void viewPhoneInfo() {
        Map<String, String> params;
        params = new ArrayMap<>();
        params.put("id", "" + taDetail.getId());

        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewPhoneInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    // An empty phone and a JSONException both end in the same toast; only a
                    // non-empty value fills phoneText and disables further taps.
                    String phone = new JSONObject(results).getString("phone");
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showSafeToast(SeventhUserDetailActivity.this, "暂无手机号");
                    } else {
                        phoneText.setClickable(false);
                        phoneText.setText(phone);
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(SeventhUserDetailActivity.this, "暂无手机号");
                    e.printStackTrace();

                }
            }

            @Override
            public void onFail(String errNo, String strMsg) {
                // Failure keeps the phone view clickable for another try.
                phoneText.setClickable(true);
            }
        });
    }

    /**
     * @param position
     * @param isUserRegular
     */
    private void showPhotoPreview(int position, boolean isUserRegular) {

        // With no photos, the preview gets an empty list. isUserRegular true passes every photo;
        // false keeps at most the first three, so five photos give indices 0, 1 and 2.
        ArrayList<String> photoList = new ArrayList<>();
        if (taDetail.getPhotos() == null || taDetail.getPhotos().size() == 0) {

        } else {
            if (isUserRegular) {
                photoList.addAll(taDetail.getPhotos());
            } else {
                for (int i = 0; i < taDetail.getPhotos().size(); i++) {
                    if (i < 3) {
                        photoList.add(taDetail.getPhotos().get(i).toString());
                    } else if (i == 3) {
                        break;
                    }
                }
            }

        }
        // The big and small image lists are the same URLs, saving is disabled, and the pager
        // starts at the tapped position.
        new PhotoPagerConfig.Builder(this)
                .setBigImageUrls(photoList)
                .setSmallImageUrls(photoList)
                .setSavaImage(false)
                .setPosition(position)
                .setOpenDownAnimate(true)
                .build();
    }

    /**
     * 打招呼
     *
     * @param id
     */
    private void sayHello(String id) {
        // Posts the numeric id of the loaded profile, whatever from is.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id);
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String results) {
                // Only launches with from "0" pass a GreetEvent carrying the original position to
                // EventBus.getDefault().post; the toast shows for every successful greeting.
                if ("0".equals(from)) {
                    EventBus.getDefault().post(new GreetEvent(position));
                }
                ToastUtils.showSafeToast(SeventhUserDetailActivity.this, getString(R.string.say_hello));
            }

            @Override
            public void onFail(String errNo, String strMsg) {
                greetText.setBackground(getResources().getDrawable(R.drawable.shape_seventh_detail_hi));
                greetText.setText("约TA");
                greetText.setTextColor(greetTextColors);
                greetText.setEnabled(true);
            }
        });
    }
}
