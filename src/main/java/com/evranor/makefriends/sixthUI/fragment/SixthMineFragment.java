/*
 * Drives the "Mine" tab. It binds the profile header and menu rows, fetches the current user's
 * profile each time the tab resumes or becomes unhidden, and routes each row tap to another
 * screen, often only after the profile has loaded. A banner strip is filled from a separate banner
 * request, and each banner opens its link either in WebViewActivity or through an external VIEW
 * intent. Avatar and video changes arrive as EventBus events and follow a three-step chain: fetch
 * an upload signature from the backend, send the file with UpaiyunUploader, then report the stored
 * path back to the backend. Network callbacks write the shared fields userInfo, bannerList and
 * progressDialog, and the click and upload handlers read them.
 */
package com.evranor.makefriends.sixthUI.fragment;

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
 * Tab 我
 */

public class SixthMineFragment extends BaseFragment {

    /**
     * Cached instance handed out by getInstance. onDestroy clears it only when it still points at
     * the fragment being destroyed.
     */
    private static SixthMineFragment instance;

    /**
     * Set in onCreateView. initData looks up every child view from it, so it must be set before
     * initData runs.
     */
    private View rootView;

    /**
     * Null until the first baseInfo request succeeds, and each later refresh replaces it. Most row
     * taps in onClick are ignored while it is null.
     */
    private UserInfo userInfo;

    private ImageView avatarImage;  //头像
    private TextView nameText;  //名字
    private TextView idText;  //id
    private TextView diamondText;  //钻石
    private TextView visitorsText;  //访客个数
    private TextView likeText;  //喜欢的人数
    private TextView likeMeText;  //喜欢我的人数
    private LinearLayout goodsLayout;  //商品门户
    private ImageView vipTagImage;  //vip标签
    private ImageView editorImage;  //编辑资料

    private LinearLayout visitorsLayout;  //我的访客
    private LinearLayout likeLayout;  //我喜欢的人
    private LinearLayout likeMeLayout;  //谁喜欢我的人

    private RelativeLayout buyVipLayout;  //购买VIP
    private RelativeLayout buyDiamondLayout;  //购买钻石
    private RelativeLayout phoneFeeLayout;  //电话资费
    private RelativeLayout bindPhoneLayout;  //手机绑定
    private RelativeLayout albumLayout;  //我的相册
    private RelativeLayout settingLayout;  //系统设置

    /**
     * Replaced on each successful banner load. Banner click positions index straight into it,
     * which relies on imageList having been built from it in the same order.
     */
    private ArrayList<BannerListInfo> bannerList;  //banner
    private Banner bannerView;

    /**
     * Shown only when the profile has sex 1 and the goods portal flag set; see showUserInfo.
     */
    private LinearLayout anchorSettingLayout;  //主播设置
    private RelativeLayout faceAttestationLayout;  //真人认证
    private RelativeLayout uploadVideoLayout;  //上传视频
    private RelativeLayout fateHelperLayout;  //缘分助手
    private RelativeLayout releaseDynamicLayout;  //发布动态
    /**
     * Its label follows voiceChatRight, which showUserInfo sets on every profile refresh.
     */
    private TextView myVideoText;
    private RelativeLayout myDateLayout;  //我的约会
    /**
     * Recreated at the start of every avatar or video upload. The network callbacks dismiss
     * whatever dialog this field holds when they finish.
     */
    private LoadingDialog2 progressDialog;  //进度框

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Registering here lets the @Subscribe methods below receive picked image and video paths.
        // onDestroy undoes the registration.
        EventBus.getDefault().register(this);
        rootView = layoutInflater.inflate(R.layout.fragment_sixth_mine, viewGroup, false);
        return rootView;
    }

    /**
     * Lazily creates one shared fragment. Repeated calls return the same object until onDestroy
     * clears the field.
     */
    public static SixthMineFragment getInstance() {
        if (null == instance) {
            instance = new SixthMineFragment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle bundle) {
        // Every lookup relies on rootView from onCreateView. initViews attaches listeners to these
        // fields, so it needs this method to have run first, or it would throw
        // NullPointerException.
        avatarImage = rootView.findViewById(R.id.img_user_icon);
        nameText = rootView.findViewById(R.id.tv_user_name);
        idText = rootView.findViewById(R.id.tv_user_id);
        diamondText = rootView.findViewById(R.id.tv_user_diamond);
        visitorsText = rootView.findViewById(R.id.tv_my_visitors);
        likeText = rootView.findViewById(R.id.tv_my_like);
        likeMeText = rootView.findViewById(R.id.tv_like_me);
        goodsLayout = rootView.findViewById(R.id.ll_goods);
        vipTagImage = rootView.findViewById(R.id.img_vip_tag);
        editorImage = rootView.findViewById(R.id.img_editor);

        visitorsLayout = rootView.findViewById(R.id.ll_my_visitors);
        likeLayout = rootView.findViewById(R.id.ll_my_like);
        likeMeLayout = rootView.findViewById(R.id.ll_like_me);

        buyVipLayout = rootView.findViewById(R.id.rl_buy_vip);
        buyDiamondLayout = rootView.findViewById(R.id.rl_buy_diamond);
        phoneFeeLayout = rootView.findViewById(R.id.rl_phone_fee);
        bindPhoneLayout = rootView.findViewById(R.id.rl_bind_phone);
        albumLayout = rootView.findViewById(R.id.rl_my_album);
        settingLayout = rootView.findViewById(R.id.rl_system_setting);

        anchorSettingLayout = rootView.findViewById(R.id.ll_six_anchor_setting);
        faceAttestationLayout = rootView.findViewById(R.id.rl_face_attestation);
        uploadVideoLayout = rootView.findViewById(R.id.rl_upload_video);
        fateHelperLayout = rootView.findViewById(R.id.rl_fate_helper);
        releaseDynamicLayout = rootView.findViewById(R.id.rl_release_dynamic);
        myVideoText = rootView.findViewById(R.id.tv_my_video);
        myDateLayout = rootView.findViewById(R.id.rl_my_date);

        bannerView = rootView.findViewById(R.id.banner_home);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not trigger onResume, so the profile is also
        // refreshed here each time the tab becomes visible again.
        if (!hidden) {
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the profile on every resume, so the counts, VIP tag and video label are
        // reloaded after returning from any screen this fragment opened.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for a fragment that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the cache only when it still points at this object, so destroying an older
        // fragment leaves a newer cached one in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initListeners() {
        // Only the banner request starts here. Profile loading is triggered by onResume and
        // onHiddenChanged instead.
        loadBannerList();

    }

    @Override
    public void initViews() {
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by identity. A new row needs both a line here and a matching branch there.
        editorImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        visitorsLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
        buyVipLayout.setOnClickListener(this);
        buyDiamondLayout.setOnClickListener(this);
        phoneFeeLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        fateHelperLayout.setOnClickListener(this);
        faceAttestationLayout.setOnClickListener(this);
        uploadVideoLayout.setOnClickListener(this);
        releaseDynamicLayout.setOnClickListener(this);
        myDateLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The whole dispatch runs only when ViewClickUtil.singleClick() returns true; otherwise
        // the tap is dropped.
        if (ViewClickUtil.singleClick()) {
            if (view == avatarImage) {
                // The avatar tap first asks for storage and camera permissions. Nothing is
                // uploaded in this branch; uploads start from onReceiveImgPathEvent.
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Opens the image picker with a 1:1 aspect ratio, circular crop and
                        // compression, returning with request code 102.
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
                        // On refusal, shows a dialog whose confirm button opens the app's system
                        // settings page so permissions can be granted by hand. Cancel only closes
                        // the dialog.
                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),
                                "提示", "App需要访问相机和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
            } else if (view == editorImage) {
                //编辑资料
                getBaseActivity().openActivity(PersonInforActivity.class, null);

            } else if (view == visitorsLayout) {
                //我的访客
                if (userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topTitle", "我的访客");
                    bundle.putString("type", "4");
                    bundle.putString("isVip", userInfo.getIsVip() + "");
                    getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                }

            } else if (view == likeLayout) {
                //我喜欢的人
                if (userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topTitle", "我喜欢谁");
                    bundle.putString("type", "1");
                    bundle.putString("isVip", userInfo.getIsVip() + "");
                    getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                }

            } else if (view == likeMeLayout) {
                //谁喜欢我的
                if (userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topTitle", "谁喜欢我");
                    bundle.putString("type", "2");
                    bundle.putString("isVip", userInfo.getIsVip() + "");
                    getBaseActivity().openActivity(RelatedUserActivity.class, bundle);
                }

            } else if (view == buyVipLayout) {
                //购买VIP
                getBaseActivity().openActivity(VIPCenterActivity.class, null);

            } else if (view == buyDiamondLayout) {
                //购买钻石
                getBaseActivity().openActivity(BuyDiamondActivity.class, null);

            } else if (view == phoneFeeLayout) {
                //电话资费
                getBaseActivity().openActivity(SignLeadTipsActivity.class, null);

            } else if (view == bindPhoneLayout) {
                //手机绑定
                if (userInfo != null) {
                    // The auth flag is turned into text before comparing, so only a value that
                    // prints as "0" opens the binding screen. Any other value shows a toast that
                    // the phone is already verified.
                    if ("0".equals(userInfo.getPhoneAuth() + "")) {
                        getBaseActivity().openActivity(BindingPhoneActivity.class, null);
                    } else {
                        ToastUtils.showSafeToast(getBaseActivity(), "手机已认证");
                    }
                }

            } else if (view == albumLayout) {
                //我的相册
                if (userInfo != null) {
                    Bundle bundle = new Bundle();
                    // putStringArrayList takes an ArrayList, so this cast requires getPhotos to
                    // return one at runtime; otherwise a ClassCastException is thrown.
                    bundle.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
                    getBaseActivity().openActivity(MyAlbumActivity.class, bundle);
                }

            } else if (view == settingLayout) {
                //系统设置
                if (userInfo != null) {
                    // This row and the fate helper, dynamic posting and date rows stay inert until
                    // the profile has loaded, although none of them passes profile data on.
                    getBaseActivity().openActivity(SettingActivity.class, null);
                }

            } else if (view == faceAttestationLayout) {
                //真人认证
                if (userInfo != null) {
                    // realTaAuth of 1 shows the real_person_cer_success toast and 2 shows the
                    // real_person_cer_review toast. Any other value starts certification after
                    // asking for storage, camera and microphone permissions.
                    if ("1".equals(userInfo.getRealTaAuth() + "")) {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_success));
                    } else if ("2".equals(userInfo.getRealTaAuth() + "")) {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_review));
                    } else {
                        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                getBaseActivity().openActivity(RealCertigicationActivity.class, null);
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),
                                        "提示", "App需要访问相机，麦克风和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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

            } else if (view == uploadVideoLayout) {
                //上传视频
                if (userInfo == null) {
                    return;
                }
                // A voiceChatRight of 2 only shows a toast. 0, 1 or any other value opens
                // ApplicationChatActivity.
                if (userInfo.getVoiceChatRight() == 2) {
                    ToastUtils.showSafeToast(getBaseActivity(), "视频正在审核中，请耐心等待...");
                } else {
                    getBaseActivity().openActivity(ApplicationChatActivity.class, null);
                }

            } else if (view == fateHelperLayout) {
                //缘分助手
                if (userInfo != null) {
                    getBaseActivity().openActivity(KarmaHelperActivity.class, null);
                }

            } else if (view == releaseDynamicLayout) {
                //发布动态
                if (userInfo != null) {
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                }

            } else if (view == myDateLayout) {
                //我的约会
                if (userInfo != null) {
                    getBaseActivity().openActivity(MyDateListActivity.class, null);
                }
            }

        }

    }

    /**
     * 加载Banner列表
     */
    public void loadBannerList() {
        // Requests banners with scene set to myTab. The fragment's hashCode is passed with each
        // request made here.
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "myTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                bannerList = DataUtil.jsonToArrayList(content, BannerListInfo.class);
                // A null or empty list hides the banner. Otherwise the cover picture of each entry
                // is collected in list order, and the banner is made visible and started.
                if (bannerList == null || bannerList.size() == 0) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    List<String> imageList = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        imageList.add(bannerListInfo.getCoverPic());
                    }
                    bannerView.setVisibility(View.VISIBLE);
                    initBanner(imageList);
                }
            }

            // Failures are ignored, so the banner keeps whatever visibility and images it had
            // before.
            @Override
            public void onFail(String failCode, String errorMsg) {

            }
        });
    }

    private void initBanner(List<String> imageList) {
        // Rotates every 5000 ms and uses BannerImageLoader2 to draw each cover URL.
        bannerView.setImageLoader(new BannerImageLoader2());
        bannerView.setImages(imageList);
        bannerView.setDelayTime(5000);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerList directly, which lines up because imageList was
                // filled from bannerList in the same order.
                BannerListInfo bannerListInfo = bannerList.get(position);
                // Entries without a URL do nothing when tapped.
                if (TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    return;
                }
                // openType 0 opens the link inside WebViewActivity with its title. Any other value
                // hands the URL to whichever external app handles ACTION_VIEW.
                if (bannerListInfo.getOpenType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bannerListInfo.getTitle());
                    bundle.putString("url", bannerListInfo.getUrl());
                    Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(bannerListInfo.getUrl()));
                    // A null result means no installed app can open the URL. Skipping
                    // startActivity then avoids ActivityNotFoundException.
                    if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) { //可以接收
                        startActivity(intent);
                    }
                }
            }
        });
        bannerView.start();
    }

    //加载我的信息
    private void loadUserInfo() {
        // Posts with no parameters. On success the parsed profile replaces userInfo before the
        // views refresh, so later taps see the newest data. On failure userInfo keeps its previous
        // value and only a toast appears.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                userInfo = GsonFactory.fromJson(s, UserInfo.class);
                showUserInfo(userInfo);
            }

            @Override
            public void onFail(String s, String s1) {
                ToastUtils.showSafeToast(getBaseActivity(), "获取个人信息失败");
            }
        });

    }

    //显示我的信息内容
    private void showUserInfo(UserInfo userInfo) {
        // One flag controls both the goods entry and the diamond balance line, so they are always
        // shown or hidden together.
        if (userInfo.isShowGoodsPortal()) {
            diamondText.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.VISIBLE);
        } else {
            goodsLayout.setVisibility(View.GONE);
            diamondText.setVisibility(View.GONE);
        }

        ImageloaderUtil.load(avatarImage, userInfo.getAvatar());
        nameText.setText(userInfo.getName());
        idText.setText("id：" + userInfo.getId());
        diamondText.setText("我的钻石：" + userInfo.getDiamondNum());
        // The counts are joined onto an empty string so setText receives text rather than an int,
        // which it would read as a resource id.
        visitorsText.setText("" + userInfo.getViewedNum());
        likeText.setText("" + userInfo.getMyLikeNum());
        likeMeText.setText("" + userInfo.getLikeMeNum());
        // Only an isVip of exactly 1 shows the VIP tag.
        if (userInfo.getIsVip() == 1) {
            vipTagImage.setVisibility(View.VISIBLE);
        } else {
            vipTagImage.setVisibility(View.GONE);
        }
        // Needs both sex equal to 1 and the goods portal flag; either one alone hides the anchor
        // settings block.
        if (userInfo.getSex() == 1 && userInfo.isShowGoodsPortal()) {
            anchorSettingLayout.setVisibility(View.VISIBLE);
        } else {
            anchorSettingLayout.setVisibility(View.GONE);
        }
        // 语聊申请  0未申请，1申请成功（可替换视频） 2正在审核（无法替换视频）
        if (userInfo.getVoiceChatRight() == 2) {
            myVideoText.setText("视频审核中");
        } else if (userInfo.getVoiceChatRight() == 1) {
            myVideoText.setText("更换视频");
        } else {
            myVideoText.setText("语聊申请");
        }

    }

    //选择头像后
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent event) {
        // Delivered on the main thread, which the loading dialog created in uploadAvatar needs.
        uploadAvatar(event);
    }

    //上传头像
    private void uploadAvatar(ImagePathEvent event) {
        // Step one of three: ask the backend to sign a POST to /mf-image with a saveKey under
        // /ta2/ and the file's MD5. Step two sends the file with the returned policy, operator and
        // sign. Step three, submitAvatar, records the stored path.
        progressDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        progressDialog.show();
        final File file = new File(event.getPath());
        // The name already ends in .png, so submitAvatar appends nothing further. The same name is
        // used in saveKey and in the path reported later.
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        params.put("saveKey", "/ta2/" + fileName);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(content, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String message) {
                        // On success the dialog stays open until submitAvatar's callbacks dismiss
                        // it. On failure it is dismissed here.
                        if (success) {
                            submitAvatar(upaiyunInfo.getDir(), fileName);
                        } else {
                            L.v("MineFragment", "上传图片结果" + message);
                            ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
                            progressDialog.dismiss();
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
            }

            @Override
            public void onFail(String failCode, String errorMsg) {
                // The signature request failed, so no upload is attempted.
                progressDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));
            }
        });
    }

    private void submitAvatar(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        // Uses the dir from the signature response, not the literal /ta2 prefix of saveKey. For
        // example, dir ta2 and name abc.png give /ta2/abc.png.
        String imagePath = "/" + dir + "/" + fileName + "";
        params.put("avatarUrl", imagePath);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_success));
                ImgHeadBean imgHeadBean = GsonFactory.fromJson(content, ImgHeadBean.class);
                // The avatar shown comes from the changeAvatar response, not from the local file.
                ImageloaderUtil.load(avatarImage, imgHeadBean.getAvatar());
            }

            @Override
            public void onFail(String failCode, String errorMsg) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_failed));

            }
        });

    }

    //上传视频
    private void uploadVideo(String path) {
        // Same three-step chain as the avatar, but against uri /mf-av with fileType video and a
        // saveKey of /ta2/video/<name>.mp4. The final step is submitVideoAuth.
        progressDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        progressDialog.show();
        final File file = new File(path);
        // No extension is added here, so saveKey and submitVideoAuth each append .mp4 themselves.
        final String fileName = FileUtil.getTenFileName();
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        params.put("saveKey", "/ta2/video/" + fileName + ".mp4");
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(content, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String message) {
                        if (success) {
                            submitVideoAuth(upaiyunInfo.getDir(), fileName);
                        } else {
                            progressDialog.dismiss();
                            L.v("MineFragment", "上传图片结果" + message);
                            // Toasts on the video path use the application context rather than the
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
            public void onFail(String failCode, String errorMsg) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_auto_failed));
            }
        });
    }

    //提交视频进行审核
    private void submitVideoAuth(String dir, String fileName) {
        Map<String, String> params = new ArrayMap<>();
        // Appends .mp4 to match the saveKey. For example, dir ta2/video and name X give
        // /ta2/video/X.mp4.
        String imagePath = "/" + dir + "/" + fileName + ".mp4";
        params.put("videoUrl", imagePath);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/submitRealTaAuth", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                // Reloading the profile refreshes voiceChatRight, so the video row label and the
                // upload row's tap behaviour follow the new state.
                loadUserInfo();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_success));
            }

            @Override
            public void onFail(String failCode, String errorMsg) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity().getApplicationContext(), getString(R.string.uploading_failed));
            }
        });
    }

    //视频选择后
    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent event) {
        // This subscriber has no thread mode, so EventBus delivers it on the posting thread,
        // unlike the image event, which is forced onto the main thread.
        uploadVideo(event.getPath());
    }

}
