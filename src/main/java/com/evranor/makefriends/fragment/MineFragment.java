/*
 * Renders the personal-centre tab: it fetches the user's profile and a banner list from the
 * server, maps their fields onto views, and routes taps to other screens. The view is inflated in
 * onCreateView, views are looked up in initData, click listeners are attached in initViews and the
 * banner request fires from initListeners, so each step relies on fields the previous one filled.
 * The profile is fetched again whenever the tab becomes visible, through onResume or
 * onHiddenChanged, and the parsed userInfo it stores gates most click handlers. Avatar images and
 * verification videos arrive as EventBus events and go through a three-request chain: get upload
 * signature data, upload the file, then tell the server the stored path, with one shared loading
 * dialog shown across the chain.
 */
package com.evranor.makefriends.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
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
import com.evranor.makefriends.adapter.MyLinearPhotoAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.ui.CircleImageView;
import com.evranor.makefriends.whiteTheme.activity.WhiteFeedBackActivity;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DataBindingBase;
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
 * The fragment is its own click listener, so every view registered in initViews ends up in
 * onClick, which dispatches on the view id.
 */
public class MineFragment extends BaseFragment {

    private LinearLayout phoneCertLayout;
    private LinearLayout realCertLayout;
    private TextView bindingPhoneText;
    private TextView vipExclusiveText;
    private TextView titleText;
    private LinearLayout returnLayout;
    private CircleImageView headImage;
    private LinearLayout buyDiamondLayout;
    /**
     * Shared by both upload chains; each upload creates a new dialog into this field, and the
     * terminal callback of the chain dismisses whatever dialog the field holds at that moment.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Only read in onDestroy, where it is unbound when non-null.
     */
    private DataBindingBase resourceHolder;
    private MyLinearPhotoAdapter photoAdapter;

    /**
     * Cached fragment handed out by getInstance; onDestroy resets it only when the fragment being
     * destroyed is the cached one.
     */
    private static MineFragment instance;
    private View rootView;
    private LinearLayout feedbackLayout;
    private ImageView phoneCertIcon;
    private TextView phoneCertText;
    private TextView realPersonCerText;
    private ImageView realPersonCerIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Seeds the goods-portal flag from stored preferences so it has a value before the first
        // profile response; loadUserInfo overwrites it with the server value.
        showGoodsPortal = SPUtil.getBoolean(getBaseActivity(),"SHOW_GOODS_PORTAL");
        // The build's app code picks the layout: code 10008 gets the alternate layout and a
        // recoloured title bar, every other code gets the default layout.
        if(AppBuildConfig.getBuildConfigAppCode().equals("10008")){
            rootView = inflater.inflate(R.layout.fragment_mine_first, container, false);
            rootView.findViewById(R.id.rl_base_title).setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.c_ED607C));
        }else {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        // onCreateView can run again when the view is recreated, so registration is guarded;
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Creates the fragment on the first call and returns that same object afterwards, until
     * onDestroy clears the cache and the next call builds a new one.
     */
    public static MineFragment getInstance() {
        if (instance == null){
            instance = new MineFragment();
        }
        return instance;
    }

    /**
     * Binds every view field from rootView, so it needs onCreateView to have inflated the layout
     * first; initViews, initListeners and the network callbacks dereference these fields and would
     * hit NullPointerException if this had not run.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        photoLayout = (LinearLayout) rootView.findViewById(R.id.ll_photo);
        addLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add);
        mineProfileLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_profile);
        littleAssistantLayout = (LinearLayout) rootView.findViewById(R.id.ll_little_assistant);
        releaseDynamicLayout = (LinearLayout) rootView.findViewById(R.id.ll_release_dynamic);
        myDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_date);
        addPhotoIcon = (ImageView) rootView.findViewById(R.id.iv_add);
        buyDiamondLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy_diamod);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        phoneCertLayout = (LinearLayout) rootView.findViewById(R.id.ll_phone_cerfica);
        realCertLayout = (LinearLayout) rootView.findViewById(R.id.ll_real_cerfica);
        bindingPhoneText = (TextView) rootView.findViewById(R.id.tv_binding_phone);
        vipExclusiveText = (TextView) rootView.findViewById(R.id.tv_vip_exclu);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        // On this screen the return control is always hidden and the settings entry always shown.
        returnLayout.setVisibility(View.GONE);
        headImage = (CircleImageView) rootView.findViewById(R.id.iv_head);
        diamondLayout = (LinearLayout) rootView.findViewById(R.id.ll_diamod);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_service);
        baseSettingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_base_setting);
        baseSettingLayout.setVisibility(View.VISIBLE);
        photoRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_photo);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        diamondNumText = (TextView) rootView.findViewById(R.id.tv_my_diamod_numbers);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.ll_vip);
        bookCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_book_city);
        leadFeeLayout = (LinearLayout) rootView.findViewById(R.id.ll_lead_fee);
        validityTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_validty_title);
        validityPeriodText = (TextView) rootView.findViewById(R.id.tv_my_validity_period);
        vipIcon = (ImageView) rootView.findViewById(R.id.iv_vip);
        rootView.findViewById(R.id.rl_phone_author);
        careerLayout = rootView.findViewById(R.id.rl_career);
        phoneCertIcon = rootView.findViewById(R.id.iv_phone_cer);
        realPersonCerText = rootView.findViewById(R.id.tv_real_person_cer);
        realPersonCerIcon = rootView.findViewById(R.id.iv_real_person_cer);
        phoneAuthLayout = rootView.findViewById(R.id.rl_phone_author);
        phoneCertText = rootView.findViewById(R.id.tv_phone_cer);
        visitorsText = rootView.findViewById(R.id.tv_my_visitors);
        myLikeText = rootView.findViewById(R.id.tv_my_like);
        likeMeText = rootView.findViewById(R.id.tv_like_me);
        myVisitorsLayout = rootView.findViewById(R.id.ll_my_visitors);
        myLikeLayout = rootView.findViewById(R.id.ll_my_like);
        likeMeLayout = rootView.findViewById(R.id.ll_like_me);
        // Banner view filled by loadBanners and configured in showBanners.
        homeBanner = (Banner) rootView.findViewById(R.id.banner_home);
    }

    /**
     * Sets the title and starts the banner request; it reads titleText, so it relies on initData
     * having bound the views.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        // Builds in the third app-code group get a fixed literal title and the rest get the
        // personal_center string; builds in the first group then hide the title entirely,
        // overriding either choice.
        if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode())){
            titleText.setText("我的");
        }else{
            titleText.setText(getString(R.string.personal_center));
        }



        if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())){
            titleText.setVisibility(View.GONE);
        }
        // Banners are requested once here, unlike the profile, which is fetched on every
        // visibility change.
        loadBanners();
    }

    /**
     * Posts with no parameters to the base-info endpoint and, on success, parses the JSON into
     * userInfo and refreshes every profile-dependent view; onFail is empty, so a failed request
     * leaves the previous values on screen.
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                userInfo = GsonFactory.fromJson(data, UserInfo.class);
                // The server value replaces the preference-seeded flag and decides below whether
                // the diamond and service entries are shown.
                showGoodsPortal = userInfo.isShowGoodsPortal();
                nicknameText.setText(userInfo.getName());
                idText.setText("id：" +userInfo.getId());
                // Appending an empty string turns these counts into text; passing a number
                // straight to setText would pick the overload that treats it as a string resource
                // id.
                diamondNumText.setText(userInfo.getDiamondNum()+"");
                visitorsText.setText(userInfo.getViewedNum()+"");
                myLikeText.setText(userInfo.getMyLikeNum() + "");
                likeMeText.setText(userInfo.getLikeMeNum() + "");
                //按性别显示
                if(userInfo.getSex()==1){
                    littleAssistantLayout.setVisibility(View.VISIBLE);
                    releaseDynamicLayout.setVisibility(View.VISIBLE);
                    myDateLayout.setVisibility(View.VISIBLE);
                }else {
                    littleAssistantLayout.setVisibility(View.GONE);
                    releaseDynamicLayout.setVisibility(View.GONE);
                    myDateLayout.setVisibility(View.GONE);
                }

                if(showGoodsPortal){
                    diamondLayout.setVisibility(View.VISIBLE);
                    serviceLayout.setVisibility(View.VISIBLE);
                }else {
                    diamondLayout.setVisibility(View.GONE);
                    serviceLayout.setVisibility(View.GONE);
                }

                // The validity row is only touched when isVip is 1: first-group builds hide it,
                // other builds show it with the expiry text from getVipLimitTime.
                if(userInfo.getIsVip()==1){
                    if(AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())){
                        validityTitleLayout.setVisibility(View.GONE);
                    }else {
                        validityTitleLayout.setVisibility(View.VISIBLE);
                        validityPeriodText.setText(userInfo.getVipLimitTime());
                    }
                }
                // The book-city entry is hidden on every successful load regardless of profile
                // data; its click handler still checks the reader flag.
                bookCityLayout.setVisibility(View.GONE);
                // Remaining chat count and sex are written to preferences under REST_CHAT_NUM and
                // SEX, the sex as a string, e.g. code 2 stored as "2".
                SPUtil.put(getBaseActivity(),"REST_CHAT_NUM",userInfo.getRestChatNum());
                SPUtil.put(getBaseActivity(),"SEX",userInfo.getSex()+"");
                vipIcon.setVisibility(userInfo.getIsVip()==1?View.VISIBLE:View.GONE);
                ImageloaderUtil.load(headImage,userInfo.getAvatar());
                List<String> photos = userInfo.getPhotos();
                // showPhotos needs a non-null list, because ArrayList.addAll throws
                // NullPointerException when given null.
                showPhotos(photos);
                //手机认证
                if("0".equals(userInfo.getPhoneAuth()+"")){
                    if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())){
                        phoneAuthLayout.setVisibility(View.GONE);
                    }else{
                        phoneAuthLayout.setVisibility(View.VISIBLE);
                    }
                }else if("1".equals(userInfo.getPhoneAuth()+"")){
                    phoneAuthLayout.setVisibility(View.GONE);
                    phoneCertIcon.setSelected(true);
                    phoneCertText.setSelected(true);
                    phoneCertText.setText("已认证");
                }

                //真人认证
                if ("1".equals(userInfo.getRealTaAuth()) || "2".equals(userInfo.getRealTaAuth())) {
                    realPersonCerText.setSelected(true);
                    realPersonCerIcon.setSelected(true);
                    realPersonCerText.setText("已认证");
                }else{
                    realPersonCerText.setSelected(false);
                    realPersonCerIcon.setSelected(false);
                }

                // Reader permission switches the VIP-exclusive badge between the shape_vip_un and
                // shape_vip backgrounds with their matching text colours.
                if(!userInfo.isIsCanReader()){
                    vipExclusiveText.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.c_FFD7D7D7));
                    vipExclusiveText.setBackgroundResource(R.drawable.shape_vip_un);
                }else {
                    vipExclusiveText.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.c_FFF5A50C));
                    vipExclusiveText.setBackgroundResource(R.drawable.shape_vip);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
    /**
     * The first call copies the photos into a new photoList, wraps it in the adapter and attaches
     * a horizontal LinearLayoutManager; later calls clear and refill that same list object and
     * notify, because the adapter keeps a reference to photoList, so assigning a new list would
     * leave it showing the old items.
     */
    private void showPhotos(List<String> photos) {
        if (photoAdapter == null) {
            L.v("Mine","初始化了适配器");
            photoList = new ArrayList<>();
            photoList.addAll(photos);
            photoAdapter = new MyLinearPhotoAdapter(R.layout.item_linear_image,photoList);
            photoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
            photoRecyclerView.setAdapter(photoAdapter);
        }else {
            L.v("Mine","刷新了适配器");
            photoList.clear();
            photoList.addAll(photos);
            photoAdapter.notifyDataSetChanged();
        }
    }

    private RecyclerView photoRecyclerView;
    /**
     * Backing list shared with photoAdapter; it is only assigned when a new adapter is built, and
     * otherwise refilled in place.
     */
    private List<String> photoList;
    private TextView phoneText;
    private TextView nicknameText;
    private TextView idText;
    private TextView diamondNumText;
    private LinearLayout vipLayout;
    private LinearLayout bookCityLayout;
    private LinearLayout leadFeeLayout;
    private LinearLayout validityTitleLayout;
    private TextView validityPeriodText;
    private ImageView vipIcon;
    private LinearLayout littleAssistantLayout;
    private LinearLayout releaseDynamicLayout;
    private LinearLayout myDateLayout;
    private RelativeLayout phoneAuthLayout;
    private TextView visitorsText;
    private TextView myLikeText;
    private TextView likeMeText;
    private LinearLayout myVisitorsLayout;
    private LinearLayout myLikeLayout;
    private LinearLayout likeMeLayout;
    private LinearLayout diamondLayout;
    private LinearLayout serviceLayout;
    private LinearLayout photoLayout;
    private ImageView addPhotoIcon;
    private RelativeLayout addLayout;
    private RelativeLayout mineProfileLayout;
    private RelativeLayout careerLayout;
    private RelativeLayout baseSettingLayout;

    /**
     * Registers this fragment as click listener on each tappable view; it reads fields set in
     * initData, so initData must run first, and a view missing from this list never reaches
     * onClick.
     */
    @Override
    public void initViews() {
        super.initViews();
        headImage.setOnClickListener(this);
        bindingPhoneText.setOnClickListener(this);
        realCertLayout.setOnClickListener(this);
        phoneCertLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        buyDiamondLayout.setOnClickListener(this);
        phoneAuthLayout.setOnClickListener(this);
        addPhotoIcon.setOnClickListener(this);
        baseSettingLayout.setOnClickListener(this);
        littleAssistantLayout.setOnClickListener(this);
        releaseDynamicLayout.setOnClickListener(this);
        myDateLayout.setOnClickListener(this);
        mineProfileLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        bookCityLayout.setOnClickListener(this);
        leadFeeLayout.setOnClickListener(this);
        myVisitorsLayout.setOnClickListener(this);
        myLikeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
    }

    /**
     * Fragments shown and hidden by a transaction do not receive onResume, so the profile is
     * fetched here each time the tab becomes visible; becoming hidden does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            L.v("Mine","onHidden执行了"+hidden);
            loadUserInfo();
        }
    }

    /**
     * Parsed banners kept so the click listener can map a page position back to its entry;
     * positions line up because urlList is built from this list in the same order.
     */
    private ArrayList<BannerListInfo> bannerList;
    private Banner homeBanner;

    /**
     * Fetches the profile when the screen resumes, but only if this tab is visible, so a hidden
     * tab issues no request; the tab-switch case is handled by onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()){
            loadUserInfo();
        }
        L.v("Mine", "onResume执行了" + isHidden());
    }




    /**
     * Requests banners for the myTab scene; a null or empty result hides the banner, otherwise
     * each entry's cover picture is collected in order, e.g. three entries give three URLs at
     * positions 0 to 2, and the banner is shown. onFail is empty, leaving the banner as it was.
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "myTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                bannerList = DataUtil.jsonToArrayList(data, BannerListInfo.class);
                if (bannerList == null || bannerList.size() == 0) {
                    homeBanner.setVisibility(View.GONE);
                } else {
                    List<String> urlList = new ArrayList<>();
                    // Inside the loop the name refers to the current element, not the field being
                    // iterated.
                    for (BannerListInfo bannerList : bannerList) {
                        urlList.add(bannerList.getCoverPic());
                    }
                    homeBanner.setVisibility(View.VISIBLE);
                    showBanners(urlList);
                }

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Sets the image loader, the URL list, a 5000 ms page interval and the click listener, and
     * only then calls start(), which begins paging with those settings.
     */
    private void showBanners(List<String> urlList) {
        homeBanner.setImageLoader(new BannerImageLoader2());
        // 设置图片集合
        homeBanner.setImages(urlList);
        homeBanner.setDelayTime(5000);
        // 设置点击事件
        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerList directly, relying on urlList having the same order
                // and length.
                BannerListInfo bannerListInfo = bannerList.get(position);
                // An entry with an empty or null URL ignores the tap.
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    // openType 0 opens the link inside the app's WebViewActivity with title and
                    // url extras; any other value hands the URL to an external app through
                    // ACTION_VIEW.
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // 调用系统浏览器打开url
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        // resolveActivity returns null when no installed app can handle the URL;
                        // skipping startActivity then avoids ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        homeBanner.start();
    }

    /**
     * Seeded from preferences in onCreateView and replaced by the server value in loadUserInfo.
     */
    private Boolean showGoodsPortal;

    /**
     * Null until the first successful profile response; handlers that need it check for null and
     * then ignore the tap.
     */
    private UserInfo userInfo;

    /**
     * Dispatches each registered view's tap by id, after the debounce check; several branches
     * depend on userInfo and do nothing until it has loaded.
     */
    @Override
    public void onClick(View v) {
        // When ViewClickUtil.singleClick returns false the tap is dropped before any dispatch.
        if (!ViewClickUtil.singleClick()){
            return;
        }

        switch (v.getId()) {
            case R.id.iv_head:
                // Storage and camera permissions are requested before the picker opens; once
                // granted it opens a single-image gallery with the camera option, no preview, crop
                // or compression, and request code 102 tags the result returned to the host
                // activity.
                PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        PictureSelector.create(getBaseActivity())
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .maxSelectNum(1)
                                .enableTakePhoto(true)
                                .previewImage(false)
                                .enableCrop(false)
                                .withAspectRatio(1, 1)
                                .freeStyleCrop(false)
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                .compress(false)
                                .hideBottomControls(true)//隐藏底部原图压缩工具
                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                .forResult(102);
                    }

                    @Override
                    public void onDenied() {
                        // Denial shows an OK/Cancel dialog whose OK button opens the app's system
                        // settings page so the permissions can be granted there; Cancel only
                        // closes it.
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
            case R.id.rl_base_setting:
                L.v("MineFragment", "点击了设置");
                getBaseActivity().openActivity(SettingActivity.class, null);
                break;
            case R.id.ll_my_visitors:
                // The VIP flag is passed along, so taps before the profile loads are ignored.
                if (userInfo == null) break;
                Bundle bundle_visitors = new Bundle();
                bundle_visitors.putString("topTitle", "我的访客");
                // type selects the list shown by RelatedUserActivity: 4 for visitors here, 1 for
                // my likes and 2 for who likes me below; isVip goes as its string form, e.g. "1".
                bundle_visitors.putString("type", "4");
                bundle_visitors.putString("isVip",userInfo.getIsVip()+"");
                getBaseActivity().openActivity(RelatedUserActivity.class, bundle_visitors);


                break;
            case R.id.ll_my_like:
                if (userInfo == null) break;
                Bundle bundle_mylike = new Bundle();
                bundle_mylike.putString("topTitle", "我喜欢谁");
                bundle_mylike.putString("type", "1");
                bundle_mylike.putString("isVip",userInfo.getIsVip()+"");
                getBaseActivity().openActivity(RelatedUserActivity.class, bundle_mylike);
                break;
            case R.id.ll_like_me:
                if (userInfo == null) break;
                Bundle bundle_like_me = new Bundle();
                bundle_like_me.putString("topTitle", "谁喜欢我");
                bundle_like_me.putString("type", "2");
                bundle_like_me.putString("isVip",userInfo.getIsVip()+"");
                getBaseActivity().openActivity(RelatedUserActivity.class, bundle_like_me);
                break;
            case R.id.ll_release_dynamic:
                getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                break;
            case R.id.rl_phone_author:
                getBaseActivity().openActivity(BindingPhoneActivity.class,null);
                break;
            case R.id.rl_mine_profile:
                getBaseActivity().openActivity(PersonInforActivity.class,null);
                break;
            case R.id.rl_add:
                if (userInfo !=null){
                    Bundle bundle = new Bundle();
                    // The cast requires getPhotos to return an ArrayList; the list goes to
                    // MyAlbumActivity under photo_first_real, and the iv_add branch below does the
                    // same.
                    bundle.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
                    getBaseActivity().openActivity(MyAlbumActivity.class, bundle);
                }
                break;
            case R.id.iv_add:
                if (userInfo != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
                    getBaseActivity().openActivity(MyAlbumActivity.class, bundle2);
                }
                break;
            case R.id.ll_buy_diamod:
                // Any stored IS_CHATTING_ACCID value is removed before the diamond store opens;
                // the VIP branch below does the same before the VIP centre.
                if (SPUtil.getString(getBaseActivity(), "IS_CHATTING_ACCID") != null) {
                    SPUtil.remove(getBaseActivity(), "IS_CHATTING_ACCID");
                }
                getBaseActivity().openActivity(BuyDiamondActivity.class, null);
                break;
            case R.id.ll_vip:
                if (SPUtil.getString(getBaseActivity(), "IS_CHATTING_ACCID") != null) {
                    SPUtil.remove(getBaseActivity(), "IS_CHATTING_ACCID");
                }
                getBaseActivity().openActivity(VIPCenterActivity.class, null);
                break;
            case R.id.ll_feedback:
                getBaseActivity().openActivity(WhiteFeedBackActivity.class, null);
                break;
            case R.id.ll_lead_fee:

                getBaseActivity().openActivity(SignLeadTipsActivity.class, null);
                break;
            case R.id.ll_book_city:
                // Reader-enabled users get the book site in an external app; others get a
                // VIP-exclusive toast and the VIP centre; before the profile loads the tap does
                // nothing.
                if(userInfo !=null && userInfo.isIsCanReader()){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://novel.yoobooks.com/index.php/cms/index/index.html"));
                    if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }else if(userInfo != null && !userInfo.isIsCanReader()){
                    ToastUtils.showSafeToast(getBaseActivity(),getString(R.string.vip_exclu));
                    getBaseActivity().openActivity(VIPCenterActivity.class, null);
                }

                break;
            case R.id.ll_real_cerfica:
                if (userInfo != null) {
                    // Status 1 and 2 only show their own toasts; any other status requests camera,
                    // storage and audio permissions and, once granted, opens the real-person
                    // verification screen.
                    if ("1".equals(userInfo.getRealTaAuth() + "")) {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_success));
                    } else if ("2".equals(userInfo.getRealTaAuth() + "")) {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_review));
                    } else {
                        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE"
                                , "android.permission.READ_EXTERNAL_STORAGE"
                                , "android.permission.CAMERA"
                                , "android.permission.RECORD_AUDIO")
                                .callback(new PermissionUtils.SimpleCallback() {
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
            case R.id.ll_phone_cerfica:

                if (userInfo != null) {
                    L.v("mine", "phone" + userInfo.getPhoneAuth());
                    // phoneAuth is compared as a string: "1" shows a toast, any other value opens
                    // phone binding.
                    if ("1".equals(userInfo.getPhoneAuth() + "")) {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.phone_cer_success));
                    } else {
                        getBaseActivity().openActivity(BindingPhoneActivity.class, null);
                    }
                }

                break;
            case R.id.ll_little_assistant:
                getBaseActivity().openActivity(KarmaHelperActivity.class, null);
                break;
            case R.id.ll_my_date:
                getBaseActivity().openActivity(MyDateListActivity.class, null);
                break;
            default:
                break;
        }
    }

    // 以下是上传图片和视频的代码

    /**
     *
     * 广播接收图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent event) {
        // Delivered on the main thread, which the upload chain needs because it creates and shows
        // a dialog and later updates views.
        uploadAvatar(event);
    }

    /**
     * Three-step chain: ask the server for signature data for a POST to uri /mf-image with save
     * key /ta2/<name> and the file's MD5, upload the file with the returned policy, operator and
     * sign, then on success pass the stored location to submitAvatar. The dialog opened here stays
     * up until a terminal branch of the chain dismisses it.
     */
    private void uploadAvatar(ImagePathEvent event) {
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        final File file = new File(event.getPath());
        // The name is FileUtil.getTenFileName() plus .png; the same value forms the save key here
        // and the avatar path in submitAvatar, so both refer to one stored file.
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        params.put("saveKey", "/ta2/" + fileName);
        // The MD5 of the file contents is sent with the signing request; it is computed a second
        // time only for the log line below.
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(data, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // A successful upload alone does not change the avatar; submitAvatar
                            // still registers the path and dismisses the dialog.
                            submitAvatar(upaiyunInfo.getDir(), fileName);
                        } else {
                            L.v("MineFragment", "上传图片结果" + result);
                            ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
                            // The dialog is dismissed here because submitAvatar, which would
                            // otherwise dismiss it, does not run.
                            loadingDialog.dismiss();
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(final long current, final long max) {

                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed signing request ends the chain before any file is uploaded.
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }

    /**
     * Sends the uploaded path built as /dir/fileName, e.g. dir "img" and "x.png" give
     * "/img/x.png"; success loads the avatar URL from the response into the head view without
     * fetching the whole profile again.
     */
    private void submitAvatar(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        params.put("avatarUrl", "/" + dir + "/" + fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_success));
                ImgHeadBean imgHeadBean = GsonFactory.fromJson(data, ImgHeadBean.class);
                ImageloaderUtil.load(headImage, imgHeadBean.getAvatar());
            }

            @Override
            public void onFail(String code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }


    /**
     * photoAdapter is nulled so the next showPhotos builds a new adapter for the new RecyclerView
     * instead of refreshing one bound to the old view. The static cache is cleared only when it
     * still points at this fragment, so destroying an older instance never drops a newer one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resourceHolder != null) {
            resourceHolder.unbind();
        }
        photoAdapter = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Updates the nickname label directly; nicknameText is null until initData has run.
     */
    public void setNickname(String nickname) {
        nicknameText.setText(nickname);
    }

    /**
     * 上传真人认证视频
     */
    private void uploadVideo(String path) {
        // Same chain as uploadAvatar for the verification video: .mp4 name, uri /mf-av, fileType
        // video and save key /ta2/video/<name>; success continues in submitRealAuthVideo, and
        // failure toasts use the application context.
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        final File file = new File(path);
        final String fileName = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        params.put("saveKey", "/ta2/video/" + fileName);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(data, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // submitRealAuthVideo dismisses the dialog on both of its outcomes.
                            submitRealAuthVideo(upaiyunInfo.getDir(), fileName);
                        } else {
                            loadingDialog.dismiss();
                            L.v("MineFragment", "上传图片结果" + result);
                            ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(final long current, final long max) {

                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
            }
        });
    }

    /**
     * Registers the uploaded video path, built as /dir/fileName, as the real-person verification
     * submission; on success it fetches the profile again so the verification row reflects the new
     * status.
     */
    private void submitRealAuthVideo(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        params.put("videoUrl", "/" + dir + "/" + fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/submitRealTaAuth", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                loadUserInfo();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_success));
            }

            @Override
            public void onFail(String code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_failed));
            }
        });
    }

    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent event) {
        uploadVideo(event.getPath());
    }
}
