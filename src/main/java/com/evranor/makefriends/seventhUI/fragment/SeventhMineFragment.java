/*
 * Drives the "Mine" profile tab: it shows the signed-in user's avatar, name, id, visitor and like
 * counts, VIP tag and video status, shows a banner carousel, and sends taps on its menu rows to
 * other screens. onResume and onHiddenChanged call loadUserInfo, which stores the server profile
 * in userInfo and renders it through updateUserInfo. onClick treats a null userInfo as "profile
 * not loaded yet" and ignores most taps until then. Image and video paths arrive as EventBus
 * events and pass through the same chain: ask the server for upload signature data, upload the
 * file, then submit its stored path, with the shared loadingDialog open from start to end.
 * initData must run before initViews, because initViews uses the view fields that initData fills.
 */
package com.evranor.makefriends.seventhUI.fragment;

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
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.activity.BindingPhoneActivity;
import com.evranor.makefriends.activity.KarmaHelperActivity;
import com.evranor.makefriends.activity.MyAlbumActivity;
import com.evranor.makefriends.activity.MyDateListActivity;
import com.evranor.makefriends.activity.PersonInforActivity;
import com.evranor.makefriends.activity.RealCertigicationActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.SettingActivity;
import com.evranor.makefriends.activity.SignLeadTipsActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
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
 * Profile tab fragment. It acts as the click listener for its own rows and subscribes to EventBus
 * from onCreateView until onDestroy.
 */
public class SeventhMineFragment extends BaseFragment {
    /**
     * Shared instance handed out by getInstance. onDestroy clears it only when the destroyed
     * fragment is this same object.
     */
    private static SeventhMineFragment instance;
    private View rootView;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView idText;
    private TextView visitorsText;
    private TextView myLikeText;
    private TextView likeMeText;
    private LinearLayout goodsLayout;
    private ImageView vipTagImage;
    private ImageView editorImage;
    /**
     * Progress dialog shared by the avatar and video upload chains. Each upload replaces it with a
     * new one, and every success or failure path dismisses whichever dialog is current.
     */
    private LoadingDialog2 loadingDialog;
    private LinearLayout myVisitorsLayout;
    private LinearLayout myLikeLayout;
    private LinearLayout likeMeLayout;
    private RelativeLayout buyVipLayout;
    private RelativeLayout buyDiamondLayout;
    private RelativeLayout phoneFeeLayout;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout myAlbumLayout;
    private RelativeLayout systemSettingLayout;
    private LinearLayout sixAnchorSettingLayout;
    private RelativeLayout faceAttestationLayout;
    private RelativeLayout uploadVideoLayout;
    private RelativeLayout fateHelperLayout;
    private RelativeLayout releaseDynamicLayout;
    private TextView shortDescText;
    private TextView myVideoText;
    private RelativeLayout myDateLayout;
    /**
     * Stays null until the first successful profile response. onClick and the banner code read it
     * afterwards, and later refreshes replace it.
     */
    private UserInfo userInfo;
    /**
     * Kept after loading so a banner click position indexes the same list, in the same order, that
     * produced the cover-picture list.
     */
    private ArrayList<BannerListInfo> bannerList;
    private Banner bannerHome;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice. onCreateView can run again for
        // one fragment object, for example when getInstance hands back the same instance, so
        // registration happens only when it is missing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_seventh_mine, container, false);
        return rootView;
    }

    /**
     * Creates the fragment on the first call and returns the same object afterwards. Once
     * onDestroy has cleared the field, the next call builds a new fragment.
     */
    public static SeventhMineFragment getInstance() {
        if(instance == null) {
            instance = new SeventhMineFragment();
        }
        return instance;
    }

    /**
     * Looks up every view this fragment touches from rootView. It therefore depends on
     * onCreateView having already set rootView, and it must finish before initViews or any network
     * callback uses these fields.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        avatarImage = rootView.findViewById(R.id.img_user_icon);
        nameText = rootView.findViewById(R.id.tv_user_name);
        idText = rootView.findViewById(R.id.tv_user_id);
        visitorsText = rootView.findViewById(R.id.tv_my_visitors);
        myLikeText = rootView.findViewById(R.id.tv_my_like);
        likeMeText = rootView.findViewById(R.id.tv_like_me);
        goodsLayout = rootView.findViewById(R.id.ll_goods);
        vipTagImage = rootView.findViewById(R.id.img_vip_tag);
        editorImage = rootView.findViewById(R.id.img_editor);
        myVisitorsLayout = rootView.findViewById(R.id.ll_my_visitors);
        myLikeLayout = rootView.findViewById(R.id.ll_my_like);
        likeMeLayout = rootView.findViewById(R.id.ll_like_me);
        buyVipLayout = rootView.findViewById(R.id.rl_buy_vip);
        buyDiamondLayout = rootView.findViewById(R.id.rl_buy_diamond);
        shortDescText = rootView.findViewById(R.id.tv_user_short_desc);
        phoneFeeLayout = rootView.findViewById(R.id.rl_phone_fee);
        bindPhoneLayout = rootView.findViewById(R.id.rl_bind_phone);
        myAlbumLayout = rootView.findViewById(R.id.rl_my_album);
        systemSettingLayout = rootView.findViewById(R.id.rl_system_setting);
        sixAnchorSettingLayout = rootView.findViewById(R.id.ll_six_anchor_setting);
        faceAttestationLayout = rootView.findViewById(R.id.rl_face_attestation);
        uploadVideoLayout = rootView.findViewById(R.id.rl_upload_video);
        fateHelperLayout = rootView.findViewById(R.id.rl_fate_helper);
        releaseDynamicLayout = rootView.findViewById(R.id.rl_release_dynamic);
        myVideoText = rootView.findViewById(R.id.tv_my_video);
        myDateLayout = rootView.findViewById(R.id.rl_my_date);
        bannerHome = rootView.findViewById(R.id.banner_home);
    }

    /**
     * Fragments shown and hidden by a transaction get no onResume call, so the profile is reloaded
     * here each time the tab becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens, such as the profile editor or
        // the VIP purchase screen, appear when the user returns.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The comparison keeps a stale instance being destroyed from wiping out a newer instance
        // that getInstance has already handed out.
        if(instance == this) {
            instance = null;
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only loads the banner. This runs once per initialization, unlike the profile, which reloads
     * on each resume and reveal.
     */
    @Override
    public void initListeners() {
        loadBannerList();
    }

    /**
     * Makes this fragment the click handler for every tappable row. The fields must already be
     * filled by initData, or these calls fail on null.
     */
    @Override
    public void initViews() {
        editorImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        myVisitorsLayout.setOnClickListener(this);
        myLikeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
        buyVipLayout.setOnClickListener(this);
        buyDiamondLayout.setOnClickListener(this);
        phoneFeeLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        myAlbumLayout.setOnClickListener(this);
        systemSettingLayout.setOnClickListener(this);
        fateHelperLayout.setOnClickListener(this);
        faceAttestationLayout.setOnClickListener(this);
        uploadVideoLayout.setOnClickListener(this);
        releaseDynamicLayout.setOnClickListener(this);
        myDateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ViewClickUtil.singleClick() returns false, the whole tap is dropped before any
        // branch runs.
        if (!ViewClickUtil.singleClick()) return;
        // Avatar tap: asks for storage and camera permissions, then opens the picker. The chosen
        // image returns through the activity result with request code 102.
        if(v == avatarImage) {
            // 打开图片选择界面
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Picker setup: single image selection, a built-in camera is allowed,
                            // previews are off, and the image is cropped square with a circular
                            // mask and compressed.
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
                            // On denial, shows a dialog whose OK button opens this app's system
                            // settings page, where the permissions can be granted. Cancel does
                            // nothing.
                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true,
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
                    })
                    .request();

        } else if(v == editorImage) {
            getBaseActivity().openActivity(PersonInforActivity.class, null);
        } else if(v == myVisitorsLayout) {
            // The three relation rows pass the VIP flag through, so they need a loaded profile.
            // The title text and "type" string are the only things that differ between them.
            if (userInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("topTitle", "我的访客");
            bundle.putString("type", "4");
            // Appending an empty string turns the number into text, for example 1 becomes "1",
            // because the bundle value is read as a string.
            bundle.putString("isVip", userInfo.getIsVip()+"");
            getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
        } else if(v == myLikeLayout) {
            if (userInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("topTitle", "我喜欢谁");
            bundle.putString("type", "1");
            bundle.putString("isVip", userInfo.getIsVip()+"");
            getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
        } else if(v == likeMeLayout) {
            if (userInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("topTitle", "谁喜欢我");
            bundle.putString("type", "2");
            bundle.putString("isVip", userInfo.getIsVip()+"");
            getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
        } else if(v == buyVipLayout) {
            getBaseActivity().openActivity(SeventhBuyVipActivity.class, null);
        } else if(v == buyDiamondLayout) {
            getBaseActivity().openActivity(SeventhBuyDiamondActivity.class, null);
        } else if(v == phoneFeeLayout) {
            getBaseActivity().openActivity(SignLeadTipsActivity.class, null);
        } else if(v == bindPhoneLayout) {
            if (userInfo == null) {
                return;
            }
            // The phone-auth value is compared as text. A value of 0 opens the binding screen, and
            // any other value only shows the "phone already verified" toast.
            if("0".equals(userInfo.getPhoneAuth()+"")) {
                getBaseActivity().openActivity(BindingPhoneActivity.class, null);
            } else {
                ToastUtils.showSafeToast(getBaseActivity(), "手机已认证");
            }
        } else if(v == myAlbumLayout) {
            if (userInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // The cast requires getPhotos() to return an ArrayList at runtime. Any other List
            // implementation would throw ClassCastException here.
            bundle.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
            getBaseActivity().openActivity(MyAlbumActivity.class, bundle);
        } else if(v == systemSettingLayout) {
            if (userInfo == null) {
                return;
            }
            getBaseActivity().openActivity(SettingActivity.class, null);
        } else if(v == faceAttestationLayout) {
            if (userInfo == null) {
                return;
            }
            // A real-person status of 1 shows the success message and 2 shows the under-review
            // message. Any other value requests storage, camera and microphone permissions, then
            // opens the certification screen.
            if("1".equals(userInfo.getRealTaAuth()+"")) {
                ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_success));
            } else if("2".equals(userInfo.getRealTaAuth()+"")) {
                ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_review));
            } else {
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                getBaseActivity().openActivity(RealCertigicationActivity.class, null);
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问相机，麦克风和存储权限才能正常使用", "去设置", "取消", true,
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
                        })
                        .request();
            }
        } else if(v == uploadVideoLayout) {
            if (userInfo == null) {
                return;
            }
            // A voice-chat status of 2 means a submitted video is under review, so the application
            // screen is blocked. Status 0, 1 or any other value opens it.
            if(userInfo.getVoiceChatRight() == 2) {
                ToastUtils.showSafeToast(getBaseActivity(), "视频正在审核中，请耐心等待...");
            } else {
                getBaseActivity().openActivity(ApplicationChatActivity.class, null);
            }
        }
        // A separate chain from the one above. The three views it checks appear in no earlier
        // branch, so a tap still runs at most one action. Here a null userInfo simply skips the
        // action.
        if(v == fateHelperLayout) {
            if (userInfo != null) {
                getBaseActivity().openActivity(KarmaHelperActivity.class, null);
            }
        } else if(v == releaseDynamicLayout) {
            if (userInfo != null) {
                getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
            }
        } else if(v == myDateLayout) {
            if (userInfo != null) {
                getBaseActivity().openActivity(MyDateListActivity.class, null);
            }
        }
    }

    /**
     * Fetches banners for the scene "myTab". An empty or unparsable result hides the carousel, and
     * a failure leaves it as it was.
     */
    public void loadBannerList() {
        Map<String, String> param = new ArrayMap<>();
        param.put("scene", "myTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                if(bannerList == null || bannerList.size() == 0) {
                    bannerHome.setVisibility(View.GONE);
                } else {
                    ArrayList<String> picList = new ArrayList<>();
                    // Cover pictures are collected in list order, so slide i always matches
                    // bannerList.get(i) in the click handler.
                    for (BannerListInfo info : bannerList) {
                        picList.add(info.getCoverPic());
                    }
                    bannerHome.setVisibility(View.VISIBLE);
                    setupBanner(picList);
                }
            }
            @Override
            public void onFail(String errCode, String msg) {

            }
        });
    }

    /**
     * Sets up and starts the carousel with a 5000 ms interval between slides. It is called again
     * on each successful banner load, which sets the images again on the same Banner view.
     */
    private void setupBanner(List<String> picList) {
        bannerHome.setImageLoader(new BannerImageLoader2());
        bannerHome.setImages(picList);
        bannerHome.setDelayTime(5000);
        bannerHome.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner with an empty URL does nothing. openType 0 opens the URL in the in-app
                // WebView with the banner title, and any other value hands it to the system.
                BannerListInfo bannerListInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title", bannerListInfo.getTitle());
                        bundle1.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        // Starts the view intent only when some installed app can handle it. This
                        // avoids ActivityNotFoundException, so an unhandled URL is silently
                        // ignored.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        bannerHome.start();
    }

    /**
     * Posts with no parameters and, on success, stores the parsed profile before rendering it. A
     * failure keeps the previous userInfo and leaves the views unchanged.
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                userInfo = GsonFactory.fromJson(response, UserInfo.class);
                updateUserInfo(userInfo);
            }

            @Override
            public void onFail(String errCode, String msg) {

            }
        });
    }

    /**
     * Copies the profile onto the header. The goods area follows isShowGoodsPortal. The
     * anchor-settings block shows only when sex is 1 and the goods portal is on. The VIP tag shows
     * only when isVip is 1.
     */
    private void updateUserInfo(UserInfo userInfo) {
        // Reads the field rather than the parameter. loadUserInfo assigns the field right before
        // calling, so both refer to the same object.
        if (this.userInfo.isShowGoodsPortal()) {
            goodsLayout.setVisibility(View.VISIBLE);
        } else {
            goodsLayout.setVisibility(View.GONE);
        }
        shortDescText.setText(userInfo.getShortDesc());
        ImageloaderUtil.load(avatarImage, userInfo.getAvatar());
        nameText.setText(userInfo.getName());
        idText.setText("id：" + userInfo.getId());
        // The counts are turned into strings first because TextView.setText(int) would treat a
        // number as a string resource id.
        visitorsText.setText(userInfo.getViewedNum()+"");
        myLikeText.setText(userInfo.getMyLikeNum()+"");
        likeMeText.setText(userInfo.getLikeMeNum()+"");
        if(userInfo.getIsVip() == 1) {
            vipTagImage.setVisibility(View.VISIBLE);
        } else {
            vipTagImage.setVisibility(View.GONE);
        }
        if(userInfo.getSex() == 1 && userInfo.isShowGoodsPortal()) {
            sixAnchorSettingLayout.setVisibility(View.VISIBLE);
        } else {
            sixAnchorSettingLayout.setVisibility(View.GONE);
        }
        // Video row label: status 2 shows "video under review", 1 shows "change video", and
        // anything else shows "voice chat application".
        if(userInfo.getVoiceChatRight() == 2) {
            myVideoText.setText("视频审核中");
        } else if(userInfo.getVoiceChatRight() == 1) {
            myVideoText.setText("更换视频");
        } else {
            myVideoText.setText("语聊申请");
        }
    }

    /**
     * Delivered on the main thread because the upload starts by creating and showing a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent imagePathEvent) {
        uploadImage(imagePathEvent);
    }

    /**
     * Step one of the avatar chain. It sends the HTTP method, the upload URI, a save key of
     * "/ta2/" plus a generated name ending in ".png", and the file's MD5 to get signature data. It
     * then uploads the file with the returned policy, operator and signature, and on success
     * submits the path through submitAvatar.
     */
    private void uploadImage(ImagePathEvent imagePathEvent) {
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        File file = new File(imagePathEvent.getPath());
        // Declared final because the nested callbacks use the same generated name that was put
        // into the save key.
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String, String> param = new ArrayMap<>();
        param.put("method", "POST");
        param.put("uri", "/mf-image");
        param.put("saveKey", "/ta2/" + fileName);
        param.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean result, String objectInfo) {
                        if (result) {
                            // The dialog stays open on success, because submitAvatar dismisses it
                            // after the server accepts the new avatar.
                            submitAvatar(info.getDir(), fileName);
                        } else {
                            L.v("MineFragment", "上传图片结果" + objectInfo);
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
            public void onFail(String errCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }

    /**
     * 上传图片成功提交头像url
     */
    private void submitAvatar(String dirName, String fileName) {
        // Builds the stored path from the directory returned with the signature data and the
        // generated name: directory "d" and name "n.png" give "/d/n.png". On success the avatar is
        // reloaded from the URL in the response, not from the local file.
        Map<String, String> param = new ArrayMap<>();
        param.put("avatarUrl", "/" + dirName + "/" + fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/user/" + "changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_success));
                ImgHeadBean imgHeadBean = GsonFactory.fromJson(response, ImgHeadBean.class);
                ImageloaderUtil.load(avatarImage, imgHeadBean.getAvatar());
            }

            @Override
            public void onFail(String errCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }

    /**
     * Same three-step chain as the avatar upload, but for a verification video. It uses a
     * different upload URI, a fileType of "video", a save key under "/ta2/video/" and an ".mp4"
     * name, and it finishes in submitRealAuthVideo instead of submitAvatar.
     */
    private void uploadVideoFile(String videoPath) {
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        File file = new File(videoPath);
        final String fileName = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> param = new ArrayMap<>();
        param.put("method", "POST");
        param.put("uri", "/mf-av");
        param.put("fileType", "video");
        param.put("saveKey", "/ta2/video/" + fileName);
        param.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean result, String objectInfo) {
                        if (result) {
                            submitRealAuthVideo(info.getDir(), fileName);
                        } else {
                            loadingDialog.dismiss();
                            L.v("MineFragment", "上传图片结果" + objectInfo);
                            // Toasts in this chain use the application context rather than the
                            // activity.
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
            public void onFail(String errCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
            }
        });
    }

    /**
     * 上传视频成功提交认证视频url
     */
    private void submitRealAuthVideo(String dirName, String fileName) {
        // Submits the stored video path in the same "/dir/name" form. On success it reloads the
        // profile so the video label and verification status reflect the submission.
        Map<String, String> param = new ArrayMap<>();
        param.put("videoUrl", "/" + dirName + "/" + fileName);
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/user/submitRealTaAuth", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                loadUserInfo();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_success));
            }

            @Override
            public void onFail(String errCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_failed));
            }
        });
    }

    /**
     * Uses EventBus's default posting thread mode, so the upload starts on whatever thread posted
     * the event.
     */
    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent videoPathEvent) {
        uploadVideoFile(videoPathEvent.getPath());
    }
}
