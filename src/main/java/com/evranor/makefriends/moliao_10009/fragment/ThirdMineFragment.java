/*
 * Builds the user's own profile tab: it shows account details fetched from the server, a
 * promotional banner carousel, and entry points to purchase, verification, album, video and
 * settings screens. Two server calls feed it: loadUserInfo replaces the shared userInfo field and
 * showUserInfo redraws the labels from it, while loadBannerList fills bannerList and the Banner
 * widget. One onClick switch handles every tap, and several of its branches read userInfo and do
 * nothing until a profile has loaded. Avatar and verification-video uploads start from EventBus
 * events and run a three-step chain: fetch an upload signature, upload the file through
 * UpaiyunUploader, then report the stored path to the server. Both chains share one loading dialog
 * field.
 */
package com.evranor.makefriends.moliao_10009.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.activity.BindingPhoneActivity;
import com.evranor.makefriends.activity.BuyDiamondActivity;
import com.evranor.makefriends.activity.KarmaHelperActivity;
import com.evranor.makefriends.activity.MyAlbumActivity;
import com.evranor.makefriends.activity.MyDateListActivity;
import com.evranor.makefriends.activity.PersonInforActivity;
import com.evranor.makefriends.activity.RealCertigicationActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.SettingActivity;
import com.evranor.makefriends.activity.SignLeadTipsActivity;
import com.evranor.makefriends.activity.VIPCenterActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.thirdui.ShortVideoListActivity;
import com.evranor.makefriends.ui.CircleImageView;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoadingDialog2;
import unnamed.ImagePathEvent;
import unnamed.VideoPathEvent;
import unnamed.BannerImageLoader2;
import com.sylavex.lib.util.ImageloaderUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;

/**
 * View fields are looked up in initData and wired in initListeners. The network callbacks write
 * into these fields, so the lookups must be done before any response arrives.
 */
public class ThirdMineFragment extends BaseFragment {

    /**
     * Lazily created shared instance returned by getInstance. onDestroy clears it only while it
     * still points at the fragment being destroyed.
     */
    private static ThirdMineFragment instance;
    /**
     * Layout inflated in onCreateView. Every findViewById in initData searches this view, so
     * initData relies on onCreateView having run first.
     */
    private View rootView;
    private CircleImageView imgUserIcon;
    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvUserDiamond;
    private LinearLayout llBuyDiamond;
    private LinearLayout llBuyVip;
    private ImageView imgVipTag;
    private TextView tvCheckFace;
    private TextView tvCheckPhone;
    private LinearLayout llCheckFace;
    private LinearLayout llCheckPhone;
    private LinearLayout llMyAlbum;
    private TextView tvPhoneFee;
    private LinearLayout llPhoneFee;
    private LinearLayout llMyVideo;
    private TextView tvMyVideo;
    private LinearLayout llMyInfo;
    private RelativeLayout llMySetting;
    /**
     * Latest profile from /v1/user/baseInfo. It stays null until the first successful response,
     * and the onClick branches that check it do nothing while it is null. A failed refresh keeps
     * the previous value.
     */
    private UserInfo userInfo;

    //轮播图
    private Banner bannerHome;
    /**
     * Parsed banner entries in server order. OnBannerClick indexes into this list by carousel
     * position, so it must stay aligned with the URL list handed to the Banner.
     */
    private ArrayList<BannerListInfo> bannerList;
    private RelativeLayout llMyDate;
    private RelativeLayout llMyAssistant;
    private RelativeLayout llReleaseDynamic;

    private TextView tvMyVisitors;
    private TextView tvMyLike;
    private TextView tvLikeMe;
    private LinearLayout llMyVisitors;
    private LinearLayout llMyLike;
    private LinearLayout llLikeMe;

    //是否显示商品门户
    private Boolean showGoodsPortal;
    private LinearLayout llDiamond;

    /**
     * A single dialog shared by the avatar and video upload chains. Each new upload replaces it,
     * and every dismiss call acts on whichever dialog was created last.
     */
    private  LoadingDialog2 loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Seeds the goods-portal flag from preferences. showUserInfo overwrites it with the
        // server's value each time the profile loads.
        showGoodsPortal = SPUtil.getBoolean(getBaseActivity(), "SHOW_GOODS_PORTAL");
        rootView = inflater.inflate(R.layout.fragment_third_mine1, container, false);
        //注册EventBus
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register call made in onCreateView, so a recreated view can register again
        // without error. EventBus throws if a subscriber that is already registered is registered
        // a second time. Events posted while the view is gone are not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the cached fragment, creating it on first use. After onDestroy clears the cache, the
     * next call builds a fresh fragment.
     */
    public static ThirdMineFragment getInstance() {

        if (instance == null)
            instance = new ThirdMineFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only if it still refers to this fragment. Destroying an older copy
        // therefore does not discard a newer one that getInstance has since returned.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the profile when the fragment is shown again through a hide/show transaction,
        // because onResume is not called in that case.
        if (!hidden) {
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the edit, purchase or verification screens
        // shows the server's updated values.
        loadUserInfo();
    }

    @Override
    public void initViews() {

        // Starts the banner request. Its callback writes to bannerHome, which initData assigns, so
        // that lookup must be in place before the response arrives.
        loadBannerList();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 头像
        imgUserIcon = rootView.findViewById(R.id.img_user_icon);

        // 名字
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        // 用户id
        tvUserId = rootView.findViewById(R.id.tv_user_id);
        // 用户钻石
        tvUserDiamond = rootView.findViewById(R.id.tv_user_diamond);
        // Vip标签
        imgVipTag = rootView.findViewById(R.id.img_vip_tag);

        // 我的访客
        tvMyVisitors = rootView.findViewById(R.id.tv_my_visitors);
        // 我的喜欢
        tvMyLike = rootView.findViewById(R.id.tv_my_like);
        // 喜欢我的
        tvLikeMe = rootView.findViewById(R.id.tv_like_me);
        // 我的访客布局
        llMyVisitors = rootView.findViewById(R.id.ll_my_visitors);
        // 我喜欢的布局
        llMyLike = rootView.findViewById(R.id.ll_my_like);
        // 喜欢我的布局
        llLikeMe = rootView.findViewById(R.id.ll_like_me);


        // 人脸认证
        tvCheckFace = rootView.findViewById(R.id.tv_check_face);
        // 手机认证
        tvCheckPhone = rootView.findViewById(R.id.tv_check_phone);
        // 话费领取
        tvPhoneFee = rootView.findViewById(R.id.tv_phone_fee);
        // 视频动态
        tvMyVideo = rootView.findViewById(R.id.tv_my_video);


        // 购买钻石布局
        llBuyDiamond = rootView.findViewById(R.id.ll_buy_diamond);
        // 购买VIP布局
        llBuyVip = rootView.findViewById(R.id.ll_buy_vip);


        // 话费领取
        llPhoneFee = rootView.findViewById(R.id.ll_phone_fee);
        // 人脸认证
        llCheckFace = rootView.findViewById(R.id.ll_check_face);
        // 手机认证
        llCheckPhone = rootView.findViewById(R.id.ll_check_phone);
        // 我的相册
        llMyAlbum = rootView.findViewById(R.id.ll_my_album);
        // 视频动态
        llMyVideo = rootView.findViewById(R.id.ll_my_video);
        // 我的资料
        llMyInfo = rootView.findViewById(R.id.ll_my_info);
        // 我的设置
        llMySetting = rootView.findViewById(R.id.ll_my_setting);
        //我的助手
        llMyAssistant = rootView.findViewById(R.id.ll_my_assistant);
        //发布动态
        llReleaseDynamic = rootView.findViewById(R.id.ll_release_dynamic);
        //我的约会
        llMyDate = rootView.findViewById(R.id.ll_my_date);
        //我的钻石
        llDiamond = rootView.findViewById(R.id.ll_diamod);

        //轮播图
        bannerHome = rootView.findViewById(R.id.banner_home);

    }

    @Override
    public void initListeners() {
        // Each view registered here routes its taps to this fragment's onClick. A view that is not
        // listed never reaches that switch.
        imgUserIcon.setOnClickListener(this);
        llBuyDiamond.setOnClickListener(this);
        llBuyVip.setOnClickListener(this);
        llPhoneFee.setOnClickListener(this);
        llCheckFace.setOnClickListener(this);
        llCheckPhone.setOnClickListener(this);
        llMyAlbum.setOnClickListener(this);
        llMyVideo.setOnClickListener(this);
        llMyInfo.setOnClickListener(this);
        llMySetting.setOnClickListener(this);
        llMyAssistant.setOnClickListener(this);
        llReleaseDynamic.setOnClickListener(this);
        llMyDate.setOnClickListener(this);
        llMyVisitors.setOnClickListener(this);
        llMyLike.setOnClickListener(this);
        llLikeMe.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The whole dispatch runs only when ViewClickUtil.singleClick() returns true; otherwise
        // the tap is ignored.
        if (ViewClickUtil.singleClick()){

            Bundle bundle;
            switch (view.getId()) {
                case R.id.ll_phone_fee:
                    //话费领取
                    getBaseActivity().openActivity(SignLeadTipsActivity.class,null);
                    break;
                case R.id.img_user_icon:
                    //更换头像
                    /**
                     * 权限控制
                     */
                    String[]permissions=new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    // Requests storage and camera together. onGranted runs only when every
                    // permission is granted, and onDenied runs otherwise.
                    PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Opens the gallery for one image, with a 1:1 circular crop and
                            // compression. The picker returns its result to the host activity
                            // under request code 102, and the upload itself starts from
                            // onReceiveImgPathEvent.
                            PictureSelector.create(getBaseActivity())
                                    .openGallery(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .selectionMode(1)
                                    .enableTakePhoto(true)
                                    .previewImage(false)
                                    .previewVideo(false)
                                    .withAspectRatio(1, 1)
                                    .showCameraButton(false)
                                    .fullScreen(true)
                                    .enableCrop(true)
                                    .enableAnimation(false)
                                    .useBuiltInCamera(true)
                                    .compress(true)
                                    .circleCrop(true)
                                    .forResult(102);
                        }

                        @Override
                        public void onDenied() {
                            // On refusal, offers to open the app's system settings page.
                            // Cancelling only closes the dialog, and the picker is not opened.
                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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

                case R.id.ll_my_visitors:
                    //我的访客
                    if (userInfo != null) {
                        bundle = new Bundle();
                        bundle.putString("topTitle", "我的访客");
                        bundle.putString("type", "4");
                        bundle.putString("isVip", userInfo.getIsVip() + "");
                        getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                    }
                    break;
                case R.id.ll_my_like:
                    //我喜欢谁
                    if (userInfo != null) {
                        bundle = new Bundle();
                        bundle.putString("topTitle", "我喜欢谁");
                        bundle.putString("type", "1");
                        bundle.putString("isVip", userInfo.getIsVip() + "");
                        getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                    }
                    break;
                case R.id.ll_like_me:
                    //谁喜欢我
                    if (userInfo != null) {
                        bundle = new Bundle();
                        bundle.putString("topTitle", "谁喜欢我");
                        bundle.putString("type", "2");
                        bundle.putString("isVip", userInfo.getIsVip() + "");
                        getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                    }
                    break;
                case R.id.ll_next_detail:
                    //显示个人资料
                    getBaseActivity().openActivity(PersonInforActivity.class, null);
                    break;
                case R.id.ll_buy_diamond:
                    // 购买钻石
                    if (SPUtil.getString(getBaseActivity(), "IS_CHATTING_ACCID") != null) {
                        SPUtil.remove(getBaseActivity(), "IS_CHATTING_ACCID");
                    }
                    getBaseActivity().openActivity(BuyDiamondActivity.class, null);
                    break;
                case R.id.ll_buy_vip:
                    // 购买VIP
                    if (SPUtil.getString(getBaseActivity(), "IS_CHATTING_ACCID") != null) {
                        SPUtil.remove(getBaseActivity(), "IS_CHATTING_ACCID");
                    }
                    getBaseActivity().openActivity(VIPCenterActivity.class, null);
                    break;

                case R.id.ll_release_dynamic:
                    //发布动态
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class,null);
                    break;
                case R.id.ll_check_face:
                    //人脸认证
                    if (userInfo != null) {
                        // Appending "" compares the status as text, so the check works whatever
                        // type the getter returns. "1" shows a success toast and "2" a
                        // pending-review toast. Any other value, such as 0, goes on to the
                        // permission request and the certification screen.
                        if ("1".equals(userInfo.getRealTaAuth() + "")) {
                            ToastUtils.showSafeToast(getActivity(),getString(R.string.real_person_cer_success));
                        } else if ("2".equals(userInfo.getRealTaAuth() + "")) {
                            ToastUtils.showSafeToast(getActivity(),getString(R.string.real_person_cer_review));
                        } else {

                            // Certification also needs the microphone, so RECORD_AUDIO is
                            // requested in addition to the avatar permissions.
                            String[]authPermissions=new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO
                            };
                            PermissionUtils.permission(authPermissions).callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    getBaseActivity().openActivity(RealCertigicationActivity.class, null);
                                }

                                @Override
                                public void onDenied() {
                                    EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
                    }
                    break;
                case R.id.ll_check_phone:
                    //手机认证
                    if (userInfo != null) {
                        // Only status "0" opens phone binding. Any other value is treated as
                        // already verified, which matches the label set in showUserInfo.
                        if ("0".equals(userInfo.getPhoneAuth() + "")) {
                            getBaseActivity().openActivity(BindingPhoneActivity.class, null);
                        } else {
                            ToastUtils.showSafeToast(getBaseActivity(), "手机已认证");
                        }
                    }

                    break;
                case R.id.ll_my_album:
                    //我的相册
                    if (userInfo != null) {
                        bundle = new Bundle();
                        // The cast requires getPhotos() to return an actual ArrayList. Any other
                        // List implementation would throw ClassCastException here.
                        bundle.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
                        getBaseActivity().openActivity(MyAlbumActivity.class, bundle);
                    }
                    break;
                case R.id.ll_my_video:
                    //sex为1时申请语聊，否则进入视频动态
                    if (userInfo != null) {
                        // sex 1 goes to the voice-chat application screen, matching the label
                        // showUserInfo sets for that case. Any other value opens the short video
                        // list.
                        if (userInfo.getSex() == 1) {
                            getBaseActivity().openActivity(ApplicationChatActivity.class, null);
                        }else {
                            getBaseActivity().openActivity(ShortVideoListActivity.class,null);
                        }
                    }
                    break;
                case R.id.ll_my_info:
                    //完善个人资料
                    getBaseActivity().openActivity(PersonInforActivity.class, null);
                    break;
                case R.id.ll_my_setting:
                    //我的设置
                    getBaseActivity().openActivity(SettingActivity.class, null);
                    break;
                case R.id.ll_my_date:
                    //我的约会
                    getBaseActivity().openActivity(MyDateListActivity.class, null);
                    break;
                case R.id.ll_my_assistant:
                    //小助手
                    getBaseActivity().openActivity(KarmaHelperActivity.class, null);
                    break;
                default:
                    break;
            }
        }
    }

    //请求轮播图接口
    public void loadBannerList() {

        //接口请求
        Map<String, String> params = new ArrayMap<>();
        //场景值
        params.put("scene", "myTab");
        // Posts scene=myTab and parses the reply as a JSON array of BannerListInfo. The fragment's
        // hashCode is passed as the request tag.
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                // A null or empty parse hides the carousel. Otherwise cover URLs are collected in
                // list order, so carousel position i maps to bannerList.get(i). For example, three
                // entries give three URLs, and tapping the third slide reads index 2.
                if (bannerList != null && bannerList.size() != 0) {
                    List<String> imgUrlList = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        imgUrlList.add(bannerListInfo.getCoverPic());
                    }
                    bannerHome.setVisibility(View.VISIBLE);
                    showBanners(imgUrlList);
                } else {
                    bannerHome.setVisibility(View.GONE);
                }
            }

            // On failure the banner keeps whatever visibility and images it already had.
            @Override
            public void onFail(String url, String errString) {

            }
        });
    }

    /**
     * 显示轮播图
     *
     * @param imgUrlList 图片集合
     */
    private void showBanners(List<String> imgUrlList) {
        //设置图片加载器
        bannerHome.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        bannerHome.setImages(imgUrlList);
        // The delay between slides is in milliseconds, so each slide stays for five seconds.
        bannerHome.setDelayTime(5000);
        //设置点击事件
        bannerHome.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // Reads the field rather than a captured copy. A later loadBannerList response
                // that replaces bannerList therefore also changes which entry a tap resolves to.
                BannerListInfo bannerInfo = bannerList.get(position);
                String secondaryUrl = bannerInfo.getUrl();
                // Entries with a null or empty url do nothing when tapped.
                if (!TextUtils.isEmpty(secondaryUrl)) {
                    // openType 0 opens the link in the in-app WebViewActivity with its title. Any
                    // other value hands the link to an external app.
                    if (bannerInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent i = new Intent(getBaseActivity(), WebViewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                        // resolveActivity returns null when no installed app can handle the URI.
                        // Skipping startActivity in that case avoids ActivityNotFoundException,
                        // and the tap does nothing.
                        if (i.resolveActivity(getBaseActivity().getPackageManager()) != null) {// 交给外部应用打开链接
                            startActivity(i);
                        }
                    }
                }
            }
        });
        //轮播图开始加载
        bannerHome.start();
    }

    /**
     * 加载基本信息
     */
    private void loadUserInfo() {
        // Posts with null params. On success the parsed profile replaces userInfo before
        // showUserInfo redraws, so later click handlers see the new state. Failures are silent and
        // leave the old userInfo and labels in place.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                userInfo = GsonFactory.fromJson(result, UserInfo.class);
                showUserInfo(userInfo);
            }

            @Override
            public void onFail(String url, String errString) {

            }
        });
    }

    private void showUserInfo(UserInfo userInfo) {
        //是否显示商品门户
        showGoodsPortal = userInfo.isShowGoodsPortal();

        // When the portal is off, the diamond row, both purchase entries and the phone-fee entry
        // are hidden. The true branch does not touch llPhoneFee, so its visibility stays as set by
        // the layout or by an earlier false response.
        if (showGoodsPortal){
            llDiamond.setVisibility(View.VISIBLE);
            llBuyVip.setVisibility(View.VISIBLE);
            llBuyDiamond.setVisibility(View.VISIBLE);
        }else {
            llDiamond.setVisibility(View.GONE);
            llBuyVip.setVisibility(View.GONE);
            llBuyDiamond.setVisibility(View.GONE);
            llPhoneFee.setVisibility(View.GONE);
        }

        //头像
        ImageloaderUtil.load(imgUserIcon, userInfo.getAvatar());
        // 用户名字
        tvUserName.setText(userInfo.getName());
        // 用户id
        tvUserId.setText("id:" + userInfo.getId());
        // 用户余额
        tvUserDiamond.setText(userInfo.getDiamondNum() + "");
        // VIP 标签
        if (userInfo.getIsVip() == 1) {
            // The VIP badge is shown only when isVip is exactly 1; any other value hides it.
            imgVipTag.setVisibility(View.VISIBLE);
        } else {
            imgVipTag.setVisibility(View.GONE);
        }

        //人脸认证
        if ("0".equals(userInfo.getRealTaAuth() + "")) {
            // Status mapping: "0" is unverified, "2" is under review, and any other value shows
            // verified. onClick splits on "1" instead, so an unexpected value such as 3 shows
            // verified here yet still lets a tap start certification.
            tvCheckFace.setText("未认证");
        } else if ("2".equals(userInfo.getRealTaAuth() + "")) {
            tvCheckFace.setText("审核中");
        } else {
            tvCheckFace.setText("已认证");
        }

        //我的访客
        tvMyVisitors.setText(userInfo.getViewedNum() + "");
        //我的喜欢
        tvMyLike.setText(userInfo.getMyLikeNum() + "");
        //喜欢我的
        tvLikeMe.setText(userInfo.getLikeMeNum() + "");

        //手机认证
        if ("0".equals(userInfo.getPhoneAuth() + "")) {
            tvCheckPhone.setText("未认证");
        } else {
            tvCheckPhone.setText("已认证");
        }

        // For sex 1, the date, assistant and publish entries are shown, and the video row's label
        // follows voiceChatRight: 2 means under review, 1 means change video, and anything else
        // means apply. Other sex values hide those three entries and label the row as video posts,
        // matching onClick's branch.
        if (userInfo.getSex() == 1) {
            llMyDate.setVisibility(View.VISIBLE);
            llMyAssistant.setVisibility(View.VISIBLE);
            llReleaseDynamic.setVisibility(View.VISIBLE);
            if (userInfo.getVoiceChatRight()==2){
                tvMyVideo.setText("视频审核中");
            }else if (userInfo.getVoiceChatRight()==1){
                tvMyVideo.setText("更换视频");
            }else {
                tvMyVideo.setText("语聊申请");
            }
        } else {
            llMyDate.setVisibility(View.GONE);
            llMyAssistant.setVisibility(View.GONE);
            llReleaseDynamic.setVisibility(View.GONE);
            tvMyVideo.setText("视频动态");
        }
    }


    /**
     * Delivered on the main thread whatever thread posted the event, because the upload chain
     * creates a dialog and shows toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent event) {

        //上传头像
        uploadAvatarImage(event);
    }

    /**
     * 上传本地头像
     *
     * @param event 选择图片的事件
     */
    private void uploadAvatarImage(ImagePathEvent event) {
        // A new dialog is created on each call. It stays up across the signature request and the
        // upload, and is dismissed on every failure path or, after success, by submitAvatar.
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();

        final File file = new File(event.getPath());
        // The same fileName goes into the saveKey for the signature request and later into
        // submitAvatar's path, so both must use this one value.
        String name = FileUtil.getTenFileName() + ".png";
        final String fileName = name;
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        params.put("saveKey", "/ta2/" + fileName);
        // The MD5 of the local file is part of the signed parameters, so the file must exist and
        // be readable at this point. The file is hashed a second time only for the log line.
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo info = GsonFactory.fromJson(result, UpaiyunInfo.class);
                // The upload uses the policy, operator and sign returned by the signature call. On
                // success the dialog is left open for submitAvatar to close.
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            //提交服务器
                            submitAvatar(info.getDir(), fileName);
                        } else {
                            L.v("MineFragment", "上传图片结果" + result);
                            ToastUtils.showSafeToast(getBaseActivity(),getString(R.string.uploading_image_failed));
                            loadingDialog.dismiss();
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
            }

            @Override
            public void onFail(String url, String errString) {
                // A signature failure ends the chain: the dialog is dismissed, a failure toast is
                // shown, and no upload is attempted.
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(),getString(R.string.uploading_image_failed));
            }
        });
    }


    private void submitAvatar(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        // The path is built from the server-supplied dir and the local fileName; for example, dir
        // "d" and "n.png" give "/d/n.png".
        params.put("avatarUrl", "/" + dir + "/" + fileName);

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(),getString(R.string.uploading_image_success));
                ImgHeadBean imgHeadBean = GsonFactory.fromJson(result, ImgHeadBean.class);
                // Shows the avatar URL returned by the server rather than reloading the whole
                // profile. userInfo keeps its old avatar until the next loadUserInfo.
                ImageloaderUtil.load(imgUserIcon, imgHeadBean.getAvatar());
            }

            @Override
            public void onFail(String url, String errString) {
                // A submission failure still dismisses the dialog. The file has already been
                // uploaded, but the avatar on screen stays unchanged.
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(),getString(R.string.uploading_image_failed));
            }
        });
    }


    // 收到选择的视频路径
    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent event) {
        //上传视频
        uploadVideo(event.getPath());
    }

    // 影音认证
    private void uploadVideo(String videoPath) {
        // Unlike the image handler, onReceiveVideoPathEvent uses EventBus's default thread mode,
        // so this code runs on whichever thread posted the event.
        loadingDialog = new LoadingDialog2(getBaseActivity(),R.style.AsyncTaskDialog);
        loadingDialog.show();

        final File file = new File(videoPath);
        String name = FileUtil.getTenFileName() + ".mp4";
        final String fileName = name;
        // Runs the same three-step chain as the avatar upload, but signed for the video uri, with
        // fileType set to video, a saveKey under /ta2/video/ and a name ending in .mp4.
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        params.put("saveKey", "/ta2/video/" + fileName);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo info = GsonFactory.fromJson(result, UpaiyunInfo.class);
                // After a successful upload the dialog stays open until submitVideoAuth finishes.
                // A failed upload dismisses it and toasts through the application context.
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            //提交服务器
                            submitVideoAuth(info.getDir(), fileName);
                        } else {
                            loadingDialog.dismiss();
                            L.v("MineFragment", "上传图片结果" + result);
                            ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
            }

            @Override
            public void onFail(String url, String errString) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
            }
        });
    }

    // 提交影音认证
    private void submitVideoAuth(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        // Uses the same path format as submitAvatar, here under the videoUrl key.
        params.put("videoUrl", "/" + dir + "/" + fileName);

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/submitRealTaAuth", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // Reloads the profile so userInfo and the face-verification label reflect the
                // server's status after submission, and the next tap on that row follows the new
                // value.
                loadUserInfo();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_success));
            }

            @Override
            public void onFail(String url, String errString) {
                // Submission failure dismisses the dialog and shows a failure toast. The profile
                // is not reloaded, so the verification label is unchanged.
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(),getString(R.string.uploading_failed));
            }
        });
    }
}
