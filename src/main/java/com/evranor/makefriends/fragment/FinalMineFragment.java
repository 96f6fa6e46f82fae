/*
 * Shows the signed-in user's profile tab and routes its entries to other screens. Each time the
 * tab resumes or is unhidden, loadUserInfo posts to /v1/user/baseInfo and bindUserInfo fills the
 * header, counters, verification icons and the sections shown for each sex; banners are fetched
 * through loadBanners. Clicks read the cached userInfo, so the entries that depend on it do
 * nothing until the first load succeeds. Avatar and verification-video uploads both run a
 * three-step chain: fetch signing data, upload the file, then submit the stored path, sharing one
 * loading dialog that each failure or final step dismisses.
 */
package com.evranor.makefriends.fragment;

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
import com.evranor.makefriends.activity.MyFootPrintActivity;
import com.evranor.makefriends.activity.PersonInforActivity;
import com.evranor.makefriends.activity.RealCertigicationActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.SettingActivity;
import com.evranor.makefriends.activity.VIPCenterActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.thirdui.ShortVideoListActivity;
import com.evranor.makefriends.ui.CircleImageView;
import com.evranor.makefriends.whiteTheme.activity.WhiteFeedBackActivity;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.netease.nim.uikit.api.NimUIKit;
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
 * 个人中心
 *
 */
public class FinalMineFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; every findViewById in initData goes through it, so initData only
     * works after the view has been created.
     */
    private View rootView;
    /**
     * Shared object returned by getInstance; onDestroy clears it so a destroyed fragment is not
     * handed out again.
     */
    private static FinalMineFragment instance;
    private CircleImageView userIconView;
    private TextView userNameText;
    private TextView userIdText;
    private TextView diamondText;
    private ImageView vipTagImage;

    private LinearLayout buyDiamondLayout;
    private LinearLayout buyVipLayout;
    private LinearLayout myInfoLayout;
    private LinearLayout myServiceLayout;
    private LinearLayout mySettingLayout;
    private LinearLayout assistantLayout;
    private LinearLayout releaseDynamicLayout;

    private LinearLayout myDateLayout;
    private TextView myLikeText;
    private TextView likeMeText;
    private TextView myVideoText;
    private TextView myVisitorsText;
    private LinearLayout iLikeLayout;
    private LinearLayout likeMeLayout;
    private LinearLayout myVisitorsLayout;
    /**
     * Unlike myVisitorsLayout (ll_my_visitors, which opens the visitor list), this is
     * ll_my_visitor, which opens the footprint screen.
     */
    private LinearLayout myVisitorLayout;
    private LinearLayout myAlbumLayout;
    private LinearLayout myVideoLayout;
    private LinearLayout nextDetailLayout;
    private LinearLayout phoneFeeLayout;

    private LinearLayout checkFaceLayout;
    private ImageView checkFaceImage;
    private LinearLayout checkPhoneLayout;
    private ImageView checkPhoneImage;
    private LinearLayout diamondLayout;
    /**
     * Starts from the stored SHOW_GOODS_PORTAL preference, but bindUserInfo overwrites it with the
     * server flag before its only read, which decides whether the diamond row is visible.
     */
    private Boolean showGoodsPortal;

    private Banner banner;
    /**
     * Replaced on each successful banner load; the banner click listener indexes it by page
     * position, so it must stay in the same order as the URL list given to the banner.
     */
    private ArrayList<BannerListInfo> bannerList;

    /**
     * Null until the first successful /v1/user/baseInfo response; most click cases check it and do
     * nothing while it is null.
     */
    private UserInfo userInfo;
    /**
     * One field shared by the avatar and video upload chains; each chain creates a new dialog, and
     * its callbacks dismiss whatever dialog the field holds at that moment.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * The isRegistered guard is needed because onCreateView runs again whenever the view is
     * recreated while this object is still alive, and EventBus throws when a subscriber that is
     * already registered is registered again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showGoodsPortal = SPUtil.getBoolean(getBaseActivity(),"SHOW_GOODS_PORTAL");
        rootView = inflater.inflate(R.layout.fragment_final_mine, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * 单例
     */
    public static FinalMineFragment getInstance() {
        // Creates the object lazily on the first call and returns that same object on every later
        // call, until onDestroy clears it.
        if (instance == null) {
            instance = new FinalMineFragment();
        }
        return instance;
    }

    /**
     * Refreshes the profile each time the tab becomes visible again. Hiding the tab triggers no
     * request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            loadUserInfo();
        }
    }

    /**
     * Combined with onHiddenChanged, this re-fetches the profile whenever the user comes back from
     * the screens opened below, so verification and VIP changes appear without extra wiring.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Only clears the shared reference when it still points at this object, so a newer
        // instance created by getInstance is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Banners are requested once from here, not on resume, so the list is only refreshed when the
     * listeners are set up again.
     */
    @Override
    public void initListeners() {
        loadBanners();
    }

    /**
     * Must run after onCreateView has set rootView, and before initViews, which attaches listeners
     * to the views found here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        userIconView = rootView.findViewById(R.id.img_user_icon);
        userNameText = rootView.findViewById(R.id.tv_user_name);
        userIdText = rootView.findViewById(R.id.tv_user_id);
        diamondText = rootView.findViewById(R.id.tv_user_diamond);
        vipTagImage = rootView.findViewById(R.id.img_vip_tag);

        myLikeText = rootView.findViewById(R.id.tv_my_like);
        likeMeText = rootView.findViewById(R.id.tv_like_me);
        myVisitorsText = rootView.findViewById(R.id.tv_my_visitors);

        iLikeLayout = rootView.findViewById(R.id.ll_i_like);
        likeMeLayout = rootView.findViewById(R.id.ll_like_me);
        myVisitorsLayout = rootView.findViewById(R.id.ll_my_visitors);

        myVideoText = rootView.findViewById(R.id.tv_my_video);

        nextDetailLayout = rootView.findViewById(R.id.ll_next_detail);

        buyDiamondLayout = rootView.findViewById(R.id.ll_buy_diamond);
        buyVipLayout = rootView.findViewById(R.id.ll_buy_vip);
        diamondLayout = rootView.findViewById(R.id.ll_diamod);
        phoneFeeLayout = rootView.findViewById(R.id.ll_phone_fee);

        checkFaceLayout = rootView.findViewById(R.id.ll_check_face);
        checkFaceImage = rootView.findViewById(R.id.img_check_face);
        checkPhoneLayout = rootView.findViewById(R.id.ll_check_phone);
        checkPhoneImage = rootView.findViewById(R.id.img_check_phone);

        myVisitorLayout = rootView.findViewById(R.id.ll_my_visitor);
        myAlbumLayout = rootView.findViewById(R.id.ll_my_album);
        myVideoLayout = rootView.findViewById(R.id.ll_my_video);

        myInfoLayout = rootView.findViewById(R.id.ll_my_info);
        myServiceLayout = rootView.findViewById(R.id.ll_my_service);
        mySettingLayout = rootView.findViewById(R.id.ll_my_setting);
        assistantLayout = rootView.findViewById(R.id.ll_assistant);
        myDateLayout = rootView.findViewById(R.id.ll_mydate);
        releaseDynamicLayout = rootView.findViewById(R.id.ll_release_dynamic);

        banner = rootView.findViewById(R.id.banner_home);
    }

    /**
     * Registers this fragment as the click handler for every entry; onClick tells them apart by
     * view id.
     */
    @Override
    public void initViews() {
        userIconView.setOnClickListener(this);
        nextDetailLayout.setOnClickListener(this);

        buyDiamondLayout.setOnClickListener(this);
        buyVipLayout.setOnClickListener(this);

        iLikeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
        myVisitorsLayout.setOnClickListener(this);

        phoneFeeLayout.setOnClickListener(this);

        checkFaceLayout.setOnClickListener(this);
        checkPhoneLayout.setOnClickListener(this);

        myVisitorLayout.setOnClickListener(this);
        myAlbumLayout.setOnClickListener(this);
        myVideoLayout.setOnClickListener(this);

        myInfoLayout.setOnClickListener(this);
        myServiceLayout.setOnClickListener(this);
        mySettingLayout.setOnClickListener(this);
        assistantLayout.setOnClickListener(this);
        myDateLayout.setOnClickListener(this);
        releaseDynamicLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored unless ViewClickUtil.singleClick() returns true.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.img_user_icon:
                    // Asks for storage and camera access before opening the picker. The picker is
                    // created on the host activity with request code 102, so this fragment does
                    // not receive the result directly; the avatar upload begins only when an
                    // ImagePathEvent arrives in onReceiveImgPathEvent.
                    PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .callback(new PermissionUtils.SimpleCallback() {

                                @Override
                                public void onGranted() {
                                    // One image at a time, with square, circular cropping and
                                    // compression enabled, so the chosen avatar comes back already
                                    // cropped to a 1:1 ratio.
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
                                    // On refusal, the dialog's OK action opens the app's system
                                    // settings page so the user can grant the permissions by hand;
                                    // cancel just closes it.
                                    EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                            "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true,
                                            new EasyAlertDialogHelper.OnDialogActionListener() {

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

                case R.id.ll_release_dynamic:
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class,null);
                    break;

                case R.id.ll_next_detail:
                    getBaseActivity().openActivity(PersonInforActivity.class,null);
                    break;

                // Prefixing with "" turns the auth value into text before comparing. Value 1 shows
                // the already-verified toast, 2 shows the under-review toast, and any other value
                // starts certification, which first needs camera, microphone and storage access.
                case R.id.ll_check_face:
                    if (userInfo != null){
                        if ("1".equals(""+userInfo.getRealTaAuth())){
                            ToastUtils.showSafeToast(getActivity(),getString(R.string.real_person_cer_success));
                        }else if ("2".equals(""+userInfo.getRealTaAuth())){
                            ToastUtils.showSafeToast(getActivity(),getString(R.string.real_person_cer_review));
                        }else {
                            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .callback(new PermissionUtils.SimpleCallback() {

                                        @Override
                                        public void onGranted() {
                                            getBaseActivity().openActivity(RealCertigicationActivity.class, null);
                                        }

                                        @Override
                                        public void onDenied() {
                                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                                    "App需要访问相机，麦克风和存储权限才能正常使用", "去设置", "取消", true,
                                                    new EasyAlertDialogHelper.OnDialogActionListener() {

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
                    if (userInfo != null){
                        // Only status 0 opens the phone-binding screen; any other value counts as
                        // verified. The same 0 test picks the failed icon in bindUserInfo.
                        if ("0".equals(""+userInfo.getPhoneAuth())){
                            getBaseActivity().openActivity(BindingPhoneActivity.class,null);
                        }else {
                            ToastUtils.showSafeToast(getBaseActivity(),"手机已认证");
                        }
                    }
                    break;
                // The three related-user lists share one activity and differ only by title and
                // type code: 1 here, 2 for who likes me, 4 for visitors. The VIP flag is passed as
                // text, for example 1 becomes "1".
                case R.id.ll_i_like://我喜欢谁
                    if (userInfo != null){
                        Bundle likeBundel = new Bundle();
                        likeBundel.putString("topTitle","我喜欢谁");
                        likeBundel.putString("type","1");
                        likeBundel.putString("isVip",""+userInfo.getIsVip());
                        getBaseActivity().openActivity(RelatedUserActivity.class,likeBundel);
                    }
                    break;
                case R.id.ll_like_me://谁喜欢我
                    if (userInfo != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("topTitle","谁喜欢我");
                        bundle.putString("type","2");
                        bundle.putString("isVip",""+userInfo.getIsVip());
                        getBaseActivity().openActivity(RelatedUserActivity.class,bundle);
                    }
                    break;
                case R.id.ll_my_visitors://我的访客
                    if (userInfo != null){
                        Bundle footBundle = new Bundle();
                        footBundle.putString("topTitle","我的访客");
                        footBundle.putString("type","4");
                        footBundle.putString("isVip",""+userInfo.getIsVip());
                        getBaseActivity().openActivity(RelatedUserActivity.class,footBundle);
                    }
                    break;
                // Passes getViewNum, while the visitor counter shown on the page comes from
                // getViewedNum, a different field.
                case R.id.ll_my_visitor://我的足迹
                    if (userInfo != null){
                        Bundle footPrintBundle = new Bundle();
                        footPrintBundle.putString("userIcon",userInfo.getAvatar());
                        footPrintBundle.putString("viewNum",""+userInfo.getViewNum());
                        getBaseActivity().openActivity(MyFootPrintActivity.class,footPrintBundle);
                    }
                    break;
                case R.id.ll_my_album://我的相册
                    if (userInfo != null){
                        Bundle albumBuddle = new Bundle();
                        // The cast requires getPhotos to return an ArrayList; any other List type
                        // throws ClassCastException here.
                        albumBuddle.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
                        getBaseActivity().openActivity(MyAlbumActivity.class,albumBuddle);
                    }
                    break;
                case R.id.ll_my_video://我的视频
                    // Users with sex 1 get the voice-chat application flow, and everyone else gets
                    // the short-video list. With voice-chat status 2 (under review) only a toast
                    // is shown; this matches the label chosen in bindUserInfo.
                    if (userInfo == null) {
                        break;
                    }
                    if (userInfo.getSex()==1) {
                        if (userInfo.getVoiceChatRight()==2) {
                            ToastUtils.showSafeToast(getBaseActivity(), "视频正在审核中，请耐心等待...");
                        }else {
                            getBaseActivity().openActivity(ApplicationChatActivity.class,null);
                        }
                    }else {
                        getBaseActivity().openActivity(ShortVideoListActivity.class,null);
                    }
                    break;
                case R.id.ll_buy_diamond://买钻石
                    // Clears any stored IS_CHATTING_ACCID before opening the purchase screen. The
                    // VIP entry below does the same.
                    if (SPUtil.getString(getBaseActivity(), "IS_CHATTING_ACCID") != null) {
                        SPUtil.remove(getBaseActivity(), "IS_CHATTING_ACCID");
                    }
                    getBaseActivity().openActivity(BuyDiamondActivity.class,null);
                    break;
                case R.id.ll_buy_vip:
                    if (SPUtil.getString(getBaseActivity(), "IS_CHATTING_ACCID") != null) {
                        SPUtil.remove(getBaseActivity(), "IS_CHATTING_ACCID");
                    }
                    getBaseActivity().openActivity(VIPCenterActivity.class,null);
                    break;

                case R.id.ll_phone_fee://话费领取
                    getBaseActivity().openActivity(WhiteFeedBackActivity.class,null);
                    break;

                case R.id.ll_my_info://我的资料
                    getBaseActivity().openActivity(PersonInforActivity.class,null);
                    break;
                case R.id.ll_my_service://我的客服
                    // Opens a chat with the fixed service account and records that account as the
                    // current chat partner in UserInfoManager.
                    NimUIKit.startP2PSession(getBaseActivity(), "myservice001");
                    UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid("myservice001");
                    break;
                case R.id.ll_my_setting://设置
                    getBaseActivity().openActivity(SettingActivity.class, null);
                    break;
                case R.id.ll_assistant://小助手
                    getBaseActivity().openActivity(KarmaHelperActivity.class, null);
                    break;
                case R.id.ll_mydate://我的约会
                    getBaseActivity().openActivity(MyDateListActivity.class, null);
                    break;

            }
        }
    }

    /**
     * 加载Banner
     */
    public void loadBanners(){
        // Posts scene=myTab. When the response has no entries, the banner is hidden; when the
        // request fails, its visibility is left as it was.
        Map<String,String> maps = new ArrayMap<>();
        maps.put("scene","myTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), maps, "/v1/banner/getBannerList",hashCode(),new NetResultCallback() {
            @Override
            public void onFail(String code, String failInfo) {

            }

            @Override
            public void onSuccess(String json) {
                bannerList = DataUtil.jsonToArrayList(json, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0){
                    // Cover URLs are collected in list order, so page position N in the banner
                    // maps to bannerList.get(N) in the click handler.
                    List<String> urls = new ArrayList<>();
                    for (BannerListInfo bannerInfo : bannerList){
                        urls.add(bannerInfo.getCoverPic());
                    }
                    banner.setVisibility(View.VISIBLE);
                    showBanners(urls);
                }else {
                    banner.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Called after each successful load, so the loader, images, listener and 5000 ms page delay
     * are set again before the banner is restarted.
     */
    private void showBanners(List<String> urls) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(urls);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Reads the field, so a click always resolves against the latest loaded list.
                // Entries with an empty URL do nothing.
                BannerListInfo bannerInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerInfo.getUrl())){
                    // Open type 0 shows the page inside the app with its title; any other type
                    // hands the URL to an external app through ACTION_VIEW.
                    if (bannerInfo.getOpenType() == 0){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                        // Starts the external view only if some installed app can handle the URI,
                        // so a URL with no handler is ignored instead of throwing
                        // ActivityNotFoundException.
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
     *加载个人信息
     */
    private void loadUserInfo(){
        // Sends no parameters; the server identifies the user. On failure the previous userInfo
        // and the views stay as they were.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo",hashCode(),new NetResultCallback() {
            @Override
            public void onFail(String code, String failInfo) {

            }

            @Override
            public void onSuccess(String json) {
                // Stores the parsed profile in the field before binding, so the click handlers see
                // the same data the page shows.
                userInfo = GsonFactory.fromJson(json, UserInfo.class);
                bindUserInfo(userInfo);
            }
        });
    }

    /**
     * 显示个人信息
     */
    private void bindUserInfo(UserInfo userInfo) {
        // Uses the parameter, which shadows the userInfo field; the two refer to the same object
        // when called from loadUserInfo. The server's goods-portal flag replaces the stored
        // preference here.
        showGoodsPortal = userInfo.isShowGoodsPortal();
        ImageloaderUtil.load(userIconView, userInfo.getAvatar());
        userNameText.setText(userInfo.getName());
        userIdText.setText("id："+userInfo.getId());
        diamondText.setText("我的钻石："+userInfo.getDiamondNum());
        // Only value 1 shows the VIP tag; 0 or any other value hides it.
        if (userInfo.getIsVip() == 1){
            vipTagImage.setVisibility(View.VISIBLE);
        }else {
            vipTagImage.setVisibility(View.GONE);
        }
        myVisitorsText.setText(""+userInfo.getViewedNum());
        myLikeText.setText(""+userInfo.getMyLikeNum());
        likeMeText.setText(""+userInfo.getLikeMeNum());

        // Only status 0 shows the failed icon; verified (1) and under review (2) both show the
        // normal icon, and the click handler tells them apart.
        if ("0".equals(""+userInfo.getRealTaAuth())){
            checkFaceImage.setImageDrawable(getResources().getDrawable(R.drawable.img_check_face_fail));
        }else {
            checkFaceImage.setImageDrawable(getResources().getDrawable(R.drawable.img_check_face));
        }

        if ("0".equals(""+userInfo.getPhoneAuth())){
            checkPhoneImage.setImageDrawable(getResources().getDrawable(R.drawable.img_check_phone_fail));
        }else {
            checkPhoneImage.setImageDrawable(getResources().getDrawable(R.drawable.img_check_phone));
        }

        // Sex 1 shows assistant, post-dynamic and date entries and hides phone-fee; other values
        // do the reverse. For sex 1 the video label follows voice-chat status: 2 under review, 1
        // change video, anything else apply.
        if (userInfo.getSex() == 1){
            assistantLayout.setVisibility(View.VISIBLE);
            releaseDynamicLayout.setVisibility(View.VISIBLE);
            myDateLayout.setVisibility(View.VISIBLE);
            phoneFeeLayout.setVisibility(View.GONE);
            if (userInfo.getVoiceChatRight() == 2) {
                myVideoText.setText("视频审核中");
            }else if (userInfo.getVoiceChatRight() ==1){
                myVideoText.setText("更换视频");
            }else{
                myVideoText.setText("语聊申请");
            }
        }
        else {
            assistantLayout.setVisibility(View.GONE);
            myDateLayout.setVisibility(View.GONE);
            releaseDynamicLayout.setVisibility(View.GONE);
            phoneFeeLayout.setVisibility(View.VISIBLE);
            myVideoText.setText("视频动态");
        }
        // Hides or shows both the diamond row and the diamond count text together.
        if (showGoodsPortal){
           diamondLayout.setVisibility(View.VISIBLE);
            diamondText.setVisibility(View.VISIBLE);
        }else {
            diamondLayout.setVisibility(View.GONE);
            diamondText.setVisibility(View.GONE);
        }

    }

    /**
     * Delivered on the main thread, which uploadAvatar needs because it creates and shows a
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent event){
        uploadAvatar(event);
    }

    /**
     * Step one of the avatar chain. The file gets a generated name with .png added, and its MD5,
     * target URI and save key "/ta2/" plus that name are sent to /v1/upyun/getSignData to get
     * upload signing data.
     */
    private void uploadAvatar(ImagePathEvent event) {
        loadingDialog = new LoadingDialog2(getBaseActivity(),R.style.AsyncTaskDialog);
        loadingDialog.show();
        final File file = new File(event.getPath());
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String,String> maps = new ArrayMap<>();
        maps.put("method","POST");
        maps.put("uri","/mf-image");
        maps.put("saveKey","/ta2/"+fileName);
        maps.put("contentMd5",FileUtil.getFileMD5(file));
        L.v("MineFragment","上传图片的MD5值"+FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), maps, "/v1/upyun/getSignData",hashCode(),new NetResultCallback() {
            // A failure at any step dismisses the dialog and shows the same image-upload-failed
            // toast.
            @Override
            public void onFail(String code, String failInfo) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }

            @Override
            public void onSuccess(String json) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(json, UpaiyunInfo.class);
                // Uploads the local file with the returned policy, operator and signature. The
                // dialog stays open on success because submitAvatar dismisses it.
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String result) {
                        if (success){
                            // Passes the server-given directory with the generated name. For
                            // example, dir "d" and name "x.png" give the avatar path "/d/x.png".
                            submitAvatar(upaiyunInfo.getDir(),fileName);
                        }else {
                            L.v("MineFragment","上传图片结果"+result);
                            ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
                            loadingDialog.dismiss();
                        }
                    }

                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {

                    }
                });

            }
        });

    }

    /**
     * Last step of the avatar chain. It stores the new path on the profile and shows the avatar
     * URL from the response right away.
     */
    private void submitAvatar(String dir, String fileName) {
        Map<String,String> maps = new ArrayMap<>();
        maps.put("avatarUrl","/"+dir+"/"+fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), maps, "/v1/user/changeAvatar",hashCode(),new NetResultCallback() {
            @Override
            public void onFail(String code, String failInfo) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }

            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_success));
                // Only the image view is updated here; the cached userInfo keeps its old avatar
                // until the next loadUserInfo.
                final ImgHeadBean imgHeadBean = GsonFactory.fromJson(json, ImgHeadBean.class);
                ImageloaderUtil.load(userIconView, imgHeadBean.getAvatar());
            }
        });
    }

    /**
     * The same three-step chain as uploadAvatar, for the verification video. It uses the media
     * URI, fileType video, a .mp4 name and the "/ta2/video/" save key, and shows its toasts
     * through the application context.
     */
    private void uploadVideo(String videoPath) {
        loadingDialog = new LoadingDialog2(getBaseActivity(),R.style.AsyncTaskDialog);
        loadingDialog.show();
        final File file = new File(videoPath);
        final String fileName = FileUtil.getTenFileName() + ".mp4";
        Map<String,String> maps = new ArrayMap<>();
        maps.put("method","POST");
        maps.put("uri","/mf-av");
        maps.put("fileType","video");
        maps.put("saveKey","/ta2/video/"+fileName);
        maps.put("contentMd5",FileUtil.getFileMD5(file));
        L.v("MineFragment","上传图片的MD5值"+FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), maps, "/v1/upyun/getSignData",hashCode(),new NetResultCallback() {
            @Override
            public void onFail(String code, String failInfo) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
            }

            @Override
            public void onSuccess(String json) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(json, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String result) {
                        if (success){
                            // On upload success the dialog stays open; submitRealAuthVideo
                            // dismisses it after the server call.
                            submitRealAuthVideo(upaiyunInfo.getDir(),fileName);
                        }else {
                            loadingDialog.dismiss();
                            L.v("MineFragment","上传图片结果"+result);
                            ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
                        }
                    }

                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {

                    }
                });

            }
        });
    }

    /**
     * Submits the uploaded video path as the real-person verification video. On success it reloads
     * the profile so the verification icon and status refresh.
     */
    private void submitRealAuthVideo(String dir, String fileName) {
        Map<String,String> maps = new ArrayMap<>();
        maps.put("videoUrl","/"+dir+"/"+fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), maps, "/v1/user/submitRealTaAuth",hashCode(),new NetResultCallback() {
            @Override
            public void onFail(String code, String failInfo) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_failed));
            }

            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                loadUserInfo();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_success));
            }
        });
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Because uploadVideo
     * creates and shows a dialog, the event must be posted from the main thread.
     */
    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent event) {
        uploadVideo(event.getPath());
    }
}
