/*
 * Drives a profile tab: it inflates the layout, fills it with the current user's data, a
 * related-user strip and a banner, all fetched by POST requests, and sends each tap to another
 * screen. Every time the fragment resumes or becomes visible again, loadUserInfo and
 * loadRelatedUsers refresh the screen. bindUserInfo compares the fresh like and gift counts with
 * the baselines lastLikeMeNum and lastGiftNum to decide whether the new-item badges show. Avatar
 * and verification-video uploads start from EventBus events and run as a chain: fetch signing
 * data, upload the file, then report the stored path, with one shared loadingDialog closed at
 * every end point.
 */
package com.evranor.makefriends.whiteTheme.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.evranor.makefriends.activity.BindingPhoneActivity;
import com.evranor.makefriends.activity.KarmaHelperActivity;
import com.evranor.makefriends.activity.MyAlbumActivity;
import com.evranor.makefriends.activity.MyDateListActivity;
import com.evranor.makefriends.activity.MyFootPrintActivity;
import com.evranor.makefriends.activity.PersonInforActivity;
import com.evranor.makefriends.activity.RealCertigicationActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.SettingActivity;
import com.evranor.makefriends.activity.SignLeadTipsActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.ui.CircleImageView;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteFeedBackActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteGiftDetailsActivity;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteMineLikeAdapter;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.ImagePathEvent;
import unnamed.LoadingDialog2;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import unnamed.VideoPathEvent;

/**
 * Serves as its own click listener: initViews registers this fragment on every tappable view, and
 * onClick dispatches on the view id.
 */
public class WhiteMineFragment extends BaseFragment {

    /**
     * Cached fragment that getInstance returns, so callers share one object until onDestroy clears
     * it.
     */
    private static WhiteMineFragment instance;
    private LinearLayout settingLayout, editLayout;
    private CircleImageView avatarView;
    private TextView nameView, idView,
            diamondNumView,
            giftNumView, shortDescView,
            footDownNumView, ilikeNumView,
            likeMeNumView, visitorsView, myLikeView, likeMeView, giftIconView;
    private RelativeLayout headLayout, ilikeContainer, vipContainer, giftContainer,
            diamondContainer, phoneContainer,
            videoContainer, serviceContainer,
            diamondButton, wlikeButton, footDownButton,
            realCertificationContainer;
    private RelativeLayout feedbackContainer;
    private View rootView;
    private LinearLayout ilikeLayout;
    private RecyclerView likeRecycler;
    private LinearLayout bannerLayout, topLayout;
    private Banner banner;
    //网络加载的轮播图
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Baseline for the "likes me" badge: bindUserInfo shows the badge only when the server count
     * is above this value. loadLikeAndGiftCounts sets it, and so does opening the likes-me list.
     */
    private int lastLikeMeNum;
    /**
     * Baseline for the gift badge, compared and updated the same way as lastLikeMeNum, but for
     * received gifts.
     */
    private int lastGiftNum;
    /**
     * Latest profile from loadUserInfo. It stays null until the first successful response, and
     * onClick ignores every tap while it is null.
     */
    private UserInfo userInfo;
    /**
     * One dialog reference shared by the avatar and video upload chains. Starting either chain
     * replaces it, so each later dismiss acts on the most recently created dialog.
     */
    private LoadingDialog2 loadingDialog;
    private ImageView vipIconView;

    /**
     * Starts from the stored preference in onCreateView. bindUserInfo overwrites it with the
     * server value, so after the first profile load the server decides which purchase entries are
     * visible.
     */
    private Boolean showGoodsPortal;
    private RelativeLayout releaseDynamicContainer, freePhoneContainer, myDateContainer;
    private WhiteMineLikeAdapter likeAdapter;
    private LinearLayout myVisitorsLayout, myLikeLayout, likeMeLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before the view exists, so the flag already holds a value before any profile
        // response has arrived.
        showGoodsPortal = SPUtil.getBoolean(getBaseActivity(), "SHOW_GOODS_PORTAL");
        int fragmentLayout = R.layout.fragment_white_mine;
        rootView = inflater.inflate(fragmentLayout, container, false);
        return rootView;
    }

    /**
     * Creates the instance lazily on first call. Later calls return the same object until
     * onDestroy resets the field.
     */
    public static WhiteMineFragment getInstance() {
        if (instance == null) {
            instance = new WhiteMineFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only when it points at this object, so a newer instance created in the
        // meantime is not dropped by an older one being destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden does not get onResume, so the refresh is
        // repeated here to keep counts and the related-user strip current.
        if (!hidden) {
            loadUserInfo();
            loadRelatedUsers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. Returning from the lists or purchase screens opened by onClick
        // therefore re-runs bindUserInfo with the updated baselines.
        loadUserInfo();
        loadRelatedUsers();
    }

    /**
     * Page number sent to getRelatedUserList. It starts at 1.
     */
    private int page = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        avatarView = rootView.findViewById(R.id.iv_head);
        nameView = rootView.findViewById(R.id.tv_name);
        idView = rootView.findViewById(R.id.tv_id);
        shortDescView = rootView.findViewById(R.id.tv_short_desc);

        diamondNumView = rootView.findViewById(R.id.tv_diamond_num);
        likeMeNumView = rootView.findViewById(R.id.tv_wlike_num);
        // Assigns the new-likes badge, which is declared as the last field of the class. It must
        // be set here before bindUserInfo touches it.
        newLikeBadge = rootView.findViewById(R.id.tv_wlike_icon);
        giftNumView = rootView.findViewById(R.id.tv_gift_num);
        giftIconView = rootView.findViewById(R.id.tv_gift_icon);
        footDownNumView = rootView.findViewById(R.id.tv_foot_down_num);
        ilikeNumView = rootView.findViewById(R.id.tv_ilike_num);
        ilikeLayout = rootView.findViewById(R.id.ll_ilike);
        topLayout = rootView.findViewById(R.id.ll_top);
        vipIconView = rootView.findViewById(R.id.iv_isvip);
        bannerLayout = rootView.findViewById(R.id.ll_banner);
        settingLayout = rootView.findViewById(R.id.ll_setting);
        editLayout = rootView.findViewById(R.id.ll_edit);

        headLayout = rootView.findViewById(R.id.rl_head);
        ilikeContainer = rootView.findViewById(R.id.rl_ilike);
        vipContainer = rootView.findViewById(R.id.rl_vip);
        giftContainer = rootView.findViewById(R.id.rb_gift);
        diamondContainer = rootView.findViewById(R.id.rl_diamond);
        phoneContainer = rootView.findViewById(R.id.rl_phone);
        videoContainer = rootView.findViewById(R.id.rl_video);
        serviceContainer = rootView.findViewById(R.id.rl_service);
        diamondButton = rootView.findViewById(R.id.rb_diamond);
        wlikeButton = rootView.findViewById(R.id.rb_wlike);
        footDownButton = rootView.findViewById(R.id.rb_foot_down);
        feedbackContainer = rootView.findViewById(R.id.rl_feedback);
        realCertificationContainer = rootView.findViewById(R.id.rl_real_certification);

        releaseDynamicContainer = rootView.findViewById(R.id.rl_release_dynamic);
        freePhoneContainer = rootView.findViewById(R.id.rl_free_phone);
        myDateContainer = rootView.findViewById(R.id.rl_my_date);
        likeRecycler = rootView.findViewById(R.id.rv_mylike);
        banner = rootView.findViewById(R.id.banner_home);

        visitorsView = rootView.findViewById(R.id.tv_my_visitors);
        myLikeView = rootView.findViewById(R.id.tv_my_like);
        likeMeView = rootView.findViewById(R.id.tv_like_me);
        myVisitorsLayout = rootView.findViewById(R.id.ll_my_visitors);
        myLikeLayout = rootView.findViewById(R.id.ll_my_like);
        likeMeLayout = rootView.findViewById(R.id.ll_like_me);
    }

    /**
     * Swaps the empty-state top block for the horizontal strip of related users. It is only called
     * with a non-empty list.
     */
    private void showRelatedUsers(ArrayList<RelatedUserInfo> relatedUserInfos) {
        ilikeLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        // Builds a fresh adapter and layout manager on every refresh instead of updating the old
        // ones, so the strip always shows exactly the latest response.
        likeAdapter = new WhiteMineLikeAdapter(R.layout.item_white_mine_ilike, relatedUserInfos);
        likeRecycler.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        likeRecycler.setAdapter(likeAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        settingLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        ilikeContainer.setOnClickListener(this);
        vipContainer.setOnClickListener(this);
        diamondContainer.setOnClickListener(this);
        phoneContainer.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        serviceContainer.setOnClickListener(this);
        diamondButton.setOnClickListener(this);
        wlikeButton.setOnClickListener(this);
        footDownButton.setOnClickListener(this);
        giftContainer.setOnClickListener(this);
        feedbackContainer.setOnClickListener(this);
        realCertificationContainer.setOnClickListener(this);
        releaseDynamicContainer.setOnClickListener(this);
        freePhoneContainer.setOnClickListener(this);
        myDateContainer.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        myVisitorsLayout.setOnClickListener(this);
        myLikeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
    }

    /**
     * Fetches the profile and binds it. On failure nothing changes, so the previous values stay on
     * screen and userInfo keeps its last value, which may be null.
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                userInfo = GsonFactory.fromJson(response, UserInfo.class);
                bindUserInfo(userInfo);
            }

            @Override
            public void onFail(String errcode, String errmsg) {
            }
        });
    }

    /**
     * Calls the same profile endpoint as loadUserInfo but only records the like and gift counts as
     * badge baselines, without binding anything. Because it runs from initListeners, badges
     * compare against the counts seen when the listeners were set up.
     */
    private void loadLikeAndGiftCounts() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                UserInfo info = GsonFactory.fromJson(response, UserInfo.class);
                lastLikeMeNum = info.getLikeMeNum();
                lastGiftNum = info.getReceiveGiftNum();
            }

            @Override
            public void onFail(String errcode, String errmsg) {

            }
        });
    }

    /**
     * Requests related users with type "1", the same type the "my likes" list uses in onClick, for
     * the current page.
     */
    private void loadRelatedUsers() {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "1");
        params.put("page", "" + page);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/getRelatedUserList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ArrayList<RelatedUserInfo> relatedUserInfos = DataUtil.jsonToArrayList(response, RelatedUserInfo.class);
                // A null or empty list both fall back to the top block, so a failed parse looks
                // the same as having no related users.
                if (relatedUserInfos == null || relatedUserInfos.size() == 0) {
                    ilikeLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    return;
                }
                showRelatedUsers(relatedUserInfos);
            }

            @Override
            public void onFail(String errcode, String errmsg) {
            }
        });
    }

    /**
     * Copies the profile into the views and decides the visibility of badges and sections. It is
     * called on each successful loadUserInfo.
     */
    private void bindUserInfo(UserInfo info) {
        // Updates the field as well, so later code reads the server value instead of the stored
        // preference.
        showGoodsPortal = info.isShowGoodsPortal();
        //加载圆形图片
        ImageloaderUtil.load(avatarView, info.getAvatar());
        nameView.setText(info.getName());
        idView.setText("id:" + info.getId());
        diamondNumView.setText("" + info.getDiamondNum());
        likeMeNumView.setText("" + info.getLikeMeNum());
        visitorsView.setText("" + info.getViewedNum());
        myLikeView.setText("" + info.getMyLikeNum());
        likeMeView.setText("" + info.getLikeMeNum());
        //判断喜欢我的红点是否显示
        if (info.getLikeMeNum() > lastLikeMeNum) {
            newLikeBadge.setVisibility(View.VISIBLE);
            likeMeNumView.setVisibility(View.VISIBLE);
        } else {
            newLikeBadge.setVisibility(View.GONE);
            likeMeNumView.setVisibility(View.VISIBLE);
        }

        footDownNumView.setText("" + info.getViewNum());
        ilikeNumView.setText("" + info.getMyLikeNum());
        // An empty or null signature shows a fixed placeholder text ("no signature yet") instead
        // of a blank line.
        if (TextUtils.isEmpty(info.getShortDesc())) {
            shortDescView.setText("暂无个性签名");
        } else {
            shortDescView.setText("" + info.getShortDesc());
        }
        giftNumView.setText("" + info.getReceiveGiftNum());
        // Same baseline check as the likes badge, against lastGiftNum. Tapping the gift entry
        // moves the baseline up to the current count.
        if (info.getReceiveGiftNum() > lastGiftNum) {
            giftIconView.setVisibility(View.VISIBLE);
            giftNumView.setVisibility(View.VISIBLE);
        } else {
            giftIconView.setVisibility(View.GONE);
            giftNumView.setVisibility(View.VISIBLE);
        }

        // Only an isVip value of exactly 1 shows the VIP icon; any other value hides it.
        if (info.getIsVip() == 1) {
            vipIconView.setVisibility(View.VISIBLE);
        } else {
            vipIconView.setVisibility(View.GONE);
        }
        // Only when getSex() is 1 and the portal flag is on do the service, verification, post and
        // date entries appear, and the free-phone entry is hidden. In every other case the
        // free-phone entry is shown and those four are hidden.
        if (info.getSex() == 1 && info.isShowGoodsPortal()) {
            freePhoneContainer.setVisibility(View.GONE);
            serviceContainer.setVisibility(View.VISIBLE);
            realCertificationContainer.setVisibility(View.VISIBLE);
            releaseDynamicContainer.setVisibility(View.VISIBLE);
            myDateContainer.setVisibility(View.VISIBLE);
        } else {
            freePhoneContainer.setVisibility(View.VISIBLE);
            releaseDynamicContainer.setVisibility(View.GONE);
            serviceContainer.setVisibility(View.GONE);
            realCertificationContainer.setVisibility(View.GONE);
            myDateContainer.setVisibility(View.GONE);
        }
        // Runs after the block above and can override it: with the flag off, the free-phone entry
        // is hidden again. For example, sex 2 with the flag off ends with free-phone hidden, not
        // visible.
        if (showGoodsPortal) {
            diamondContainer.setVisibility(View.VISIBLE);
            vipContainer.setVisibility(View.VISIBLE);
            diamondButton.setVisibility(View.VISIBLE);
        } else {
            diamondContainer.setVisibility(View.GONE);
            vipContainer.setVisibility(View.GONE);
            diamondButton.setVisibility(View.GONE);
            freePhoneContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        //注册EventBus
        EventBus.getDefault().register(this);
        // Captures the like and gift baselines once, before later profile refreshes compare
        // against them.
        loadLikeAndGiftCounts();
        loadBanners();
    }

    /**
     * Fetches banners for the "myTab" scene. An empty or missing list hides both the banner and
     * its container. Otherwise the cover images go to setupBanner.
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "myTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Kept in a field because the click listener maps a banner position back to its
                // entry.
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    return;
                }
                // Cover URLs are added in list order, so image position i corresponds to
                // bannerList.get(i) when a banner is clicked.
                List<String> imageUrl = new ArrayList<>();
                for (BannerListInfo info : bannerList) {
                    imageUrl.add(info.getCoverPic());
                }
                bannerLayout.setVisibility(View.VISIBLE);
                setupBanner(imageUrl);
            }

            @Override
            public void onFail(String errcode, String errmsg) {

            }
        });
    }

    private void setupBanner(List<String> imageUrl) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(imageUrl);
        //设置自动轮播间隔时间
        banner.setDelayTime(5000);
        //设置点击监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Relies on bannerList still holding the list whose covers were passed to
                // setImages, since the position indexes into it.
                BannerListInfo info = bannerList.get(position);
                // Banners with an empty URL do nothing when clicked.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    // openType 0 opens the URL inside the app's web view with the banner title.
                    // Any other value hands the URL to an external app.
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        //如果处理这个Intent的Activity存在
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    @Override
    public void onClick(View v) {
        // Drops a tap when singleClick returns false or when the profile has not loaded yet,
        // because most cases read fields of userInfo.
        if (ViewClickUtil.singleClick() && userInfo != null) {
            Bundle bundle;
            switch (v.getId()) {
                case R.id.rl_video:
                    bundle = new Bundle();
                    // The album screen receives the user's photo list under the key
                    // "photo_first_real".
                    ArrayList<String> photosList = (ArrayList<String>) userInfo.getPhotos();
                    bundle.putStringArrayList("photo_first_real", photosList);
                    getBaseActivity().openActivity(MyAlbumActivity.class, bundle);
                    break;
                case R.id.iv_head:
                    // Asks for storage and camera permissions first. Only on grant does the picker
                    // open for one square, circle-cropped, compressed image.
                    PermissionUtils
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    //选择头像图片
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
                                    // On denial, offers a dialog whose confirm button opens the
                                    // app's system settings page so the user can grant the
                                    // permissions manually. Cancel does nothing.
                                    EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                            "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
                case R.id.ll_my_visitors:
                    bundle = new Bundle();
                    bundle.putString("topTitle", "我的访客");
                    bundle.putString("type", "4");
                    bundle.putString("isVip", "" + userInfo.getIsVip());
                    getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                    break;
                case R.id.rl_ilike:
                case R.id.ll_my_like:
                    bundle = new Bundle();
                    bundle.putString("topTitle", "我喜欢谁");
                    bundle.putString("type", "1");
                    bundle.putString("isVip", "" + userInfo.getIsVip());
                    getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                    break;
                case R.id.rb_wlike:
                case R.id.ll_like_me:
                    //标记上次喜欢我的数量
                    lastLikeMeNum = userInfo.getLikeMeNum();
                    bundle = new Bundle();
                    bundle.putString("topTitle", "谁喜欢我");
                    bundle.putString("type", "2");
                    bundle.putString("isVip", "" + userInfo.getIsVip());
                    getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                    break;
                case R.id.rb_foot_down:
                    bundle = new Bundle();
                    // The footprint screen receives the avatar and the view count from the cached
                    // profile rather than fetching them again.
                    bundle.putString("userIcon", userInfo.getAvatar());
                    bundle.putString("viewNum", "" + userInfo.getViewNum());
                    getBaseActivity().openActivity(MyFootPrintActivity.class, bundle);
                    break;
                case R.id.rl_release_dynamic:
                    //发布动态
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                    break;
                case R.id.rl_my_date:
                    getBaseActivity().openActivity(MyDateListActivity.class, null);
                    break;
                case R.id.ll_setting:
                    getBaseActivity().openActivity(SettingActivity.class, null);
                    break;
                case R.id.ll_edit:
                    getBaseActivity().openActivity(PersonInforActivity.class, null);
                    break;
                case R.id.rb_diamond:
                    getBaseActivity().openActivity(WhiteBuyDiamondActivity.class, null);
                    break;
                case R.id.rb_gift:
                    //标记上次所有礼物数量
                    lastGiftNum = userInfo.getReceiveGiftNum();
                    getBaseActivity().openActivity(WhiteGiftDetailsActivity.class, null);
                    break;
                case R.id.rl_vip:
                    getBaseActivity().openActivity(WhiteBuyVipActivity.class, null);
                    break;
                case R.id.rl_diamond:
                    getBaseActivity().openActivity(WhiteBuyDiamondActivity.class, null);
                    break;
                case R.id.rl_free_phone:
                    getBaseActivity().openActivity(SignLeadTipsActivity.class, null);
                    break;
                case R.id.rl_phone:// 验证手机
                    if (userInfo != null) {
                        // The phone-auth value is compared as text, so only a value of "0" opens
                        // phone binding. Any other value shows the already-verified toast.
                        if ("0".equals("" + userInfo.getPhoneAuth())) {
                            getBaseActivity().openActivity(BindingPhoneActivity.class, null);
                        } else {
                            ToastUtils.showSafeToast(getBaseActivity(), "手机已认证");
                        }
                    }

                    break;
                case R.id.rl_real_certification:// 真人认证
                    if (userInfo != null) {
                        // Only a status other than "1" or "2" starts verification, and that path
                        // first requests storage, camera and audio permissions.
                        if ("1".equals("" + userInfo.getRealTaAuth())) {// 已认证
                            ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_success));

                        } else if ("2".equals("" + userInfo.getRealTaAuth())) {// 认证中
                            ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_review));

                        } else {
                            PermissionUtils
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO)
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // Opening the verification screen only after every
                                            // permission is granted means it can record video with
                                            // audio without asking again.
                                            getBaseActivity().openActivity(RealCertigicationActivity.class, null);
                                        }

                                        @Override
                                        public void onDenied() {
                                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                                    "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
                    }


                    break;
                case R.id.rl_feedback://问题反馈
                    getBaseActivity().openActivity(WhiteFeedBackActivity.class, null);
                    break;
                case R.id.rl_service:
                    Bundle bundle1 = null;
                    getBaseActivity().openActivity(KarmaHelperActivity.class, bundle1);
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the upload chain can create and show its dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent event) {
        uploadAvatarImage(event);
    }

    /**
     * Avatar chain: show the dialog, request signing data for the file, upload the file with that
     * data, then report the stored path through updateAvatar. Each failure step closes the dialog
     * and shows a toast.
     */
    private void uploadAvatarImage(ImagePathEvent event) {
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        File file = new File(event.getPath());
        // Generated name with a .png suffix. The same name goes into the save key here and into
        // the path sent later by updateAvatar, so the two must stay the same.
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        // The signing request describes the planned upload: POST to "/mf-image", stored under
        // "/ta2/" plus the file name, with the file's digest as contentMd5.
        params.put("saveKey", "/ta2/" + fileName);
        String contentMD5 = FileUtil.getFileMD5(file);
        params.put("contentMd5", contentMD5);
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                // The server reply supplies the policy, operator and signature for the upload,
                // plus the directory that updateAvatar later combines with the file name.
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(),
                        info.getOperator(), info.getSign(), new UploadCallback() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                if (isSuccess) {
                                    // The dialog stays open on success, because updateAvatar
                                    // closes it when the final request ends.
                                    updateAvatar(info.getDir(), fileName);
                                } else {
                                    L.v("MineFragment", "上传图片结果" + result);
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

            @Override
            public void onFail(String errcode, String errmsg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }

    /**
     * Tells the server the new avatar path, built as "/" + dir + "/" + fileName. For example, dir
     * "d" and name "n.png" give "/d/n.png".
     */
    private void updateAvatar(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        params.put("avatarUrl", "/" + dir + "/" + fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_success));
                // Shows the avatar URL returned by the server rather than the local file, so the
                // screen matches what the server saved.
                ImgHeadBean bean = GsonFactory.fromJson(response, ImgHeadBean.class);
                //加载圆形图片
                ImageloaderUtil.load(avatarView, bean.getAvatar());
            }

            @Override
            public void onFail(String errcode, String errmsg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }

    /**
     * Verification-video chain, the same shape as the avatar one: sign, upload, then
     * submitRealAuthVideo. Failure toasts use the application context.
     */
    private void uploadVideo(String path) {
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        final File file = new File(path);
        final String fileName = FileUtil.getTenFileName() + ".mp4";

        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        // Asks for a video upload to "/mf-av", saved under "/ta2/video/" plus an .mp4 name, with
        // the file digest as contentMd5.
        params.put("saveKey", "/ta2/video/" + fileName);
        String contentMD5 = FileUtil.getFileMD5(file);
        params.put("contentMd5", contentMD5);
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(),
                        info.getOperator(), info.getSign(), new UploadCallback() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                if (isSuccess) {
                                    // On success the dialog is left open for submitRealAuthVideo
                                    // to close.
                                    submitRealAuthVideo(info.getDir(), fileName);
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
            public void onFail(String errcode, String errmsg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
            }
        });
    }

    /**
     * Submits the uploaded video path, built as "/" + dir + "/" + fileName, to the verification
     * endpoint.
     */
    private void submitRealAuthVideo(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        params.put("videoUrl", "/" + dir + "/" + fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/submitRealTaAuth", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                // Reloads the profile so the verification status and its related sections are
                // rebound from the server.
                loadUserInfo();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_success));
            }

            @Override
            public void onFail(String errcode, String errmsg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_failed));
            }
        });
    }

    /**
     * No threadMode is given, so EventBus delivers this on the thread that posts the event, unlike
     * the main-thread image handler above.
     */
    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent event) {
        uploadVideo(event.getPath());
    }

    /**
     * Badge shown next to the likes-me count when it rises above lastLikeMeNum; it is assigned in
     * initData.
     */
    private TextView newLikeBadge;
}
