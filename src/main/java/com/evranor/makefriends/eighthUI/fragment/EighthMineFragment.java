/*
 * Shows the signed-in user's own profile page: it fetches the user's base info and a banner list
 * from the server, fills the header, counters and feature rows from that data, and sends taps on
 * those rows to other screens. onCreateView inflates the layout and registers with EventBus,
 * initData looks up views from rootView, initViews attaches this fragment as the click listener,
 * and initListeners loads the banner. The user info is fetched again on every resume and each time
 * the fragment is shown again, and the stored userInfo gates all click handling. Image and video
 * paths arrive as EventBus events and go through a two-step upload: a signature request to the
 * server, then an upload to the storage service with that signature, then a call that records the
 * stored path on the user's profile, with one loading dialog kept open across the steps.
 */
package com.evranor.makefriends.eighthUI.fragment;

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
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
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

public class EighthMineFragment extends BaseFragment{

    /**
     * Latest profile parsed from /v1/user/baseInfo. It stays null until the first successful
     * response, and while it is null onClick ignores every tap. A failed refresh keeps the
     * previous value.
     */
    private UserInfo userInfo;
    /**
     * Set in onCreateView. initData looks up every view through it, so it must be set before
     * initData runs.
     */
    private View rootView;
    private ImageView avatarImage;

    /**
     * Shared instance handed out by getInstance. onDestroy clears it only when it still points at
     * the fragment being destroyed, so a newer instance is left in place.
     */
    private static EighthMineFragment sInstance;

    private TextView nameText, userIdText;

    private TextView shortDescText;

    private TextView visitorsText, likeText, likeMeText;

    private LinearLayout visitorsLayout, likeLayout, likeMeLayout;
    private RelativeLayout buyVipLayout,buyDiamondLayout,phoneFeeLayout, bindPhoneLayout, albumLayout, settingLayout,faceAttestationLayout,uploadVideoLayout,fateHelperLayout,releaseDynamicLayout,myDateLayout;

    private LinearLayout sixAnchorSettingLayout;
    /**
     * One field reused by the avatar and the video upload flows. Each upload assigns a fresh
     * dialog, and every callback that ends that flow dismisses whatever dialog the field holds at
     * that moment.
     */
    private LoadingDialog2 loadingDialog;
    private TextView myVideoText;
    private Banner bannerView;
    /**
     * Banner entries from the last successful banner request, in the same order as the image URLs
     * given to the banner, so a click position indexes straight into this list.
     */
    private ArrayList<BannerListInfo> bannerList;

    private LinearLayout goodsLayout;

    private ImageView vipTagImage, editorImage, sexImage;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here so the two @Subscribe methods receive upload paths. The matching
        // unregister is in onDestroy, so the subscription lasts until the fragment itself is
        // destroyed, not just its view.
        EventBus.getDefault().register(this);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_eighth_mine, container, false);
        return rootView;
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call until
     * onDestroy resets the field; after that, the next call makes a fresh instance.
     */
    public static EighthMineFragment getInstance() {
        if (null == sInstance) {
            sInstance = new EighthMineFragment();
        }
        return sInstance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Finds every view that initViews, showUserInfo and the banner code use. initViews
        // dereferences these fields, so this method has to run first, and each id must exist in
        // fragment_eighth_mine because findViewById returns null for a missing id.
        avatarImage = (ImageView) rootView.findViewById(R.id.img_user_icon);
        nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
        shortDescText = (TextView) rootView.findViewById(R.id.tv_user_short_desc);
        visitorsText = (TextView) rootView.findViewById(R.id.tv_my_visitors);
        likeText = (TextView) rootView.findViewById(R.id.tv_my_like);
        likeMeText = (TextView) rootView.findViewById(R.id.tv_like_me);
        // From here on the generic findViewById is used, which infers the target type so no cast
        // is written.
        goodsLayout = rootView.findViewById(R.id.ll_goods);
        vipTagImage = rootView.findViewById(R.id.img_vip_tag);
        editorImage = rootView.findViewById(R.id.img_editor);
        sexImage = rootView.findViewById(R.id.img_user_sex);
        visitorsLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_visitors);
        likeLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_like);
        likeMeLayout = (LinearLayout) rootView.findViewById(R.id.ll_like_me);
        buyVipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_buy_vip);
        buyDiamondLayout = (RelativeLayout) rootView.findViewById(R.id.rl_buy_diamond);
        phoneFeeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_fee);
        bindPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bind_phone);
        albumLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_album);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_system_setting);
        sixAnchorSettingLayout = rootView.findViewById(R.id.ll_six_anchor_setting);
        faceAttestationLayout = rootView.findViewById(R.id.rl_face_attestation);
        uploadVideoLayout = rootView.findViewById(R.id.rl_upload_video);
        fateHelperLayout = rootView.findViewById(R.id.rl_fate_helper);
        releaseDynamicLayout = rootView.findViewById(R.id.rl_release_dynamic);
        myDateLayout = rootView.findViewById(R.id.rl_my_date);
        myVideoText = rootView.findViewById(R.id.tv_my_video);
        bannerView = rootView.findViewById(R.id.banner_home);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide and show do not get onResume, so the profile is also
        // refreshed whenever this one becomes visible again.
        if (!hidden) requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the values match the server each time the fragment comes
        // back, for example after returning from an activity it opened.
        requestUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets getInstance build a new fragment next time instead of returning
        // a destroyed one.
        if (sInstance == this) {
            sInstance = null;
        }
        // The isRegistered check avoids calling unregister when registration never happened, for
        // example if the view was never created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initListeners() {
        // Only starts the banner request; click listeners are attached in initViews.
        requestBannerList();
    }

    @Override
    public void initViews() {
        // Every row and both images share this fragment as their listener, and onClick tells them
        // apart by comparing view references.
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
    public void onClick(View v) {
        // singleClick filters rapid repeat taps. Taps are also dropped while userInfo is still
        // null, because several branches read its fields.
        if (ViewClickUtil.singleClick()) {
            if (userInfo == null) {
                return;
            }

            if (v == avatarImage) {

                // The camera and both storage permissions must all be granted before the picker
                // opens. If any is refused, onDenied shows a dialog that leads to the app's system
                // settings page.
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Opens the image picker on the hosting activity with a single selectable
                        // image, cropped square with a circular mask, and uses 102 as the request
                        // code for its result.
                        PictureSelector.create(getBaseActivity()) .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .maxSelectNum(1)
                                .enableTakePhoto(true)//是否可以拍照
                                .previewImage(false)//是否可预览图片
                                .previewVideo(false)//是否可预览视频
                                .withAspectRatio(1, 1)//裁剪
                                .showCameraButton(false)//是否显示拍照按钮,true则显示
                                .fullScreen(true)//是否全屏
                                .enableCrop(true)//是否裁剪
                                .enableAnimation(false)//是否开启动画
                                .useBuiltInCamera(true)//是否使用自带相机，false：使用系统相机
                                .compress(true)//是否压缩
                                .circleCrop(true)//是否是圆形
                                .forResult(102);

                    }

                    @Override
                    public void onDenied() {
                        // Cancel only closes the dialog. OK opens this app's details page in
                        // system settings, where the permissions can be granted by hand.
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

            } else if (v == editorImage) {
                //编辑个人信息
                getBaseActivity().openActivity(PersonInforActivity.class, null);
            } else if (v == visitorsLayout) {//我的访客
                // The three relation lists share RelatedUserActivity and differ only by the type
                // string: 4 for visitors, 1 for users this user liked, 2 for users who liked this
                // user. isVip is sent as text, so a value of 1 becomes "1".
                Bundle b = new Bundle();
                b.putString("topTitle", "我的访客");
                b.putString("type", "4"); // 我的访客
                b.putString("isVip", ""+userInfo.getIsVip()); // 是否是VIP
                getBaseActivity().openActivity(RelatedUserActivity.class, b);
            } else if (v == likeLayout) {//我赞过的
                Bundle b = new Bundle();
                b.putString("topTitle", "我喜欢谁");
                b.putString("type", "1"); // 我赞过的
                b.putString("isVip", ""+userInfo.getIsVip()); // 是否是VIP
                getBaseActivity().openActivity(RelatedUserActivity.class, b);
            } else if (v == likeMeLayout) {//喜欢我的
                Bundle b = new Bundle();
                b.putString("topTitle", "谁喜欢我");
                b.putString("type", "2"); // 喜欢我的
                b.putString("isVip", ""+userInfo.getIsVip()); // 是否是VIP
                getBaseActivity().openActivity(RelatedUserActivity.class, b);
            } else if (v == buyVipLayout) {//购买会员
                getBaseActivity().openActivity(SeventhBuyVipActivity.class, null);
            } else if (v == buyDiamondLayout) {//购买钻石
                getBaseActivity().openActivity(SeventhBuyDiamondActivity.class, null);
            } else if (v == phoneFeeLayout) {//购买缘分信
                getBaseActivity().openActivity(EighthBuyLetterActivity.class, null);
            } else if (v == bindPhoneLayout) {//绑定手机
                if(null!=userInfo){
                    // Concatenation turns phoneAuth into text so a single equals check covers it.
                    // A value of 0 becomes "0" and opens the binding screen; any other value only
                    // shows the already-verified toast.
                    if("0".equals(""+userInfo.getPhoneAuth())){
                        getBaseActivity().openActivity(BindingPhoneActivity.class, null);
                    }else{
                        ToastUtils.showSafeToast(getBaseActivity(), "手机已认证");
                    }
                }

            } else if (v == albumLayout) {//我的相册
                if (null != userInfo) {
                    Bundle bundle = new Bundle();
                    // The photo list is passed under photo_first_real as a string ArrayList. The
                    // cast needs getPhotos to return an actual ArrayList at runtime; any other
                    // List type throws ClassCastException.
                    bundle.putStringArrayList("photo_first_real", (ArrayList<String>) userInfo.getPhotos());
                    getBaseActivity().openActivity(MyAlbumActivity.class, bundle);
                }
            } else if (v == settingLayout) {//系统设置
                if (null != userInfo) {
                    getBaseActivity().openActivity(SettingActivity.class, null);
                }
            } else if (v == faceAttestationLayout) {//人脸认证
                if(null!=userInfo) {
                    // A realTaAuth of 1 or 2 is answered only with a toast (verified or under
                    // review). Any other value starts verification, which also needs the
                    // microphone permission on top of camera and storage.
                    if ("1".equals(""+userInfo.getRealTaAuth())) {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_success));
                    } else if("2".equals(""+userInfo.getRealTaAuth())){
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.real_person_cer_review));
                    }else {
                        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                getBaseActivity().openActivity(RealCertigicationActivity.class, null);
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问相机，麦克风和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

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

            } else if (v == uploadVideoLayout) {//上传视频
                if (userInfo == null) {
                    return;
                }
                // A voiceChatRight of 2 blocks a new application and shows a toast. Any other
                // value opens the application screen. showUserInfo uses the same codes for this
                // row's label.
                if(userInfo.getVoiceChatRight()==2){
                    ToastUtils.showSafeToast(getBaseActivity(), "视频正在审核中，请耐心等待...");
                }else{
                    getBaseActivity().openActivity(ApplicationChatActivity.class, null);
                }

            }else if(v==fateHelperLayout){
                if(null!=userInfo ){
                    getBaseActivity().openActivity(KarmaHelperActivity.class,null);
                }

            }else if(v==releaseDynamicLayout){
                if(null!=userInfo ){
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class,null);

                }
            }else if(v==myDateLayout){
                if(null!=userInfo ){
                    getBaseActivity().openActivity(MyDateListActivity.class,null);
                }
            }
        }
    }

    /**
     * 获取轮播图片
     */
    public void requestBannerList() {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("scene", "myTab");

        // Sends scene=myTab to select this page's banners. On failure nothing changes, so a banner
        // already on screen stays as it was.
        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/banner/getBannerList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // Each entry adds its cover picture URL in list order, which keeps banner
                // positions aligned with bannerList indexes. A null or empty list hides the banner
                // view.
                bannerList = DataUtil.jsonToArrayList(json, BannerListInfo.class);
                if (null != bannerList && bannerList.size() != 0) {
                    List<String> urls = new ArrayList<>();
                    for (BannerListInfo bannerInfo : bannerList) {
                        urls.add(bannerInfo.getCoverPic());
                    }
                    bannerView.setVisibility(View.VISIBLE);
                    initBanner(urls);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errCode, String errMsg) {

            }
        });
    }

    /**
     * 加载轮播图片
     */
    private void initBanner(List<String> data) {
        //设置图片加载器
        bannerView.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        bannerView.setImages(data);
        //设置轮播时间
        bannerView.setDelayTime(5000);
        // Images and loader are only handed over here; nothing rotates until start is called at
        // the end, with 5000 ms per slide. Each call replaces the click listener, and the listener
        // reads the bannerList field at click time, so it always indexes the most recently fetched
        // list.
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //允许点击时加载url
                BannerListInfo info = bannerList.get(position);
                // Entries with an empty URL ignore clicks. openType 0 opens the URL inside
                // WebViewActivity with the entry's title; any other value hands the URL to an
                // external app through ACTION_VIEW.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        // resolveActivity returns null when no installed app handles the URI.
                        // Skipping startActivity in that case avoids ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //开始轮播
        bannerView.start();
    }

    private void requestUserInfo() {
        // Sends no parameters. A failure is ignored, so the previous userInfo and the views drawn
        // from it stay unchanged.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String json) {
                // Storing the parsed result in the field is what lets onClick act, and it replaces
                // any earlier profile before the views are redrawn.
                userInfo = GsonFactory.fromJson(json, UserInfo.class);
                showUserInfo(userInfo);
            }

            @Override
            public void onFail(String errCode, String msg) {

            }
        });
    }

    /**
     * Redraws the header and rows only from the given object. Every visibility and text is set on
     * both branches, so each call fully overwrites what the previous response drew.
     */
    private void showUserInfo(UserInfo userInfo) {
        if(userInfo.isShowGoodsPortal()){
            goodsLayout.setVisibility(View.VISIBLE);
        }else{
            goodsLayout.setVisibility(View.GONE);
        }
        // A sex of 2 selects img_eighth_near_m; every other value, such as 1 or 0, selects
        // img_eighth_near_w.
        sexImage.setImageDrawable(userInfo.getSex() == 2?getResources().getDrawable(R.drawable.img_eighth_near_m):getResources().getDrawable(R.drawable.img_eighth_near_w));
        ImageloaderUtil.load(avatarImage, userInfo.getAvatar());

        nameText.setText(userInfo.getName());
        userIdText.setText("id："+userInfo.getId());
        // Concatenating with an empty string always hands setText a String, so a count of 12
        // becomes "12". An int passed directly would select the resource-id overload of setText
        // instead.
        shortDescText.setText(""+userInfo.getShortDesc());
        visitorsText.setText(""+userInfo.getViewedNum());
        likeText.setText(""+userInfo.getMyLikeNum());
        likeMeText.setText(""+userInfo.getLikeMeNum());

        if(userInfo.getIsVip()==1){
            vipTagImage.setVisibility(View.VISIBLE);
        }else{
            vipTagImage.setVisibility(View.GONE);
        }
        // This row needs both conditions at once. For example, sex 1 with the goods portal flag
        // false hides it, and so does sex 2 with the flag true.
        if(userInfo.getSex()==1 && userInfo.isShowGoodsPortal()){
            sixAnchorSettingLayout.setVisibility(View.VISIBLE);
        }else{
            sixAnchorSettingLayout.setVisibility(View.GONE);
        }
        // Uses the same voiceChatRight codes as the upload row in onClick: 2 shows the
        // under-review label, 1 shows the replace-video label, and any other value shows the
        // application label.
        if(userInfo.getVoiceChatRight()==2){//视频审核中
            myVideoText.setText("视频审核中");
        }else if(userInfo.getVoiceChatRight()==1){
            myVideoText.setText("更换视频");
        }else{
            myVideoText.setText("语聊申请");
        }
    }

    /**
     * 接收裁剪后的图片地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveImgPathEvent(ImagePathEvent imagePathEvent) {
        // ThreadMode.MAIN delivers this event on the main thread, which the loading dialog and the
        // toasts in uploadAvatar run on.
        uploadAvatar(imagePathEvent);
    }

    private void uploadAvatar(ImagePathEvent imagePathEvent) {
        // The new dialog replaces the one held by the field. It stays open through the signature
        // request and the storage upload, and whichever callback ends the flow closes it.
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        //本地文件及云端保存的文件名
        final File file = new File(imagePathEvent.getPath());
        // The same generated name goes into saveKey here and, after a successful upload, into the
        // path that submitAvatar sends.
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String, String> paramsMap = new ArrayMap<>();
        // These fields describe the upload for the signature request: the HTTP method, the target
        // uri, the storage key and the file's MD5 checksum.
        paramsMap.put("method", "POST");
        paramsMap.put("uri", "/mf-image");
        paramsMap.put("saveKey", "/ta2/" + fileName);
        paramsMap.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));

        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/upyun/getSignData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // The reply supplies policy, operator and sign for the storage upload, plus dir,
                // which submitAvatar uses to build the recorded path.
                final UpaiyunInfo info = GsonFactory.fromJson(json, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String msg) {
                        // On success the dialog stays open because submitAvatar still has to
                        // record the path; only the failure branch here dismisses it.
                        if (success) {
                            //将图片存到服务器
                            submitAvatar(info.getDir(), fileName);
                        } else {
                            L.v("MineFragment", "上传图片结果" + msg);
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

    private void submitAvatar(String dir, String name) {
        // Builds the recorded path from the signed dir and the generated name. For example, dir ab
        // and name 123.png give /ab/123.png.
        String avatarUrl = "/" + dir + "/" +name;
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("avatarUrl", avatarUrl);

        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/user/changeAvatar", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.uploading_image_success));
                ImgHeadBean imgHeadBean = GsonFactory.fromJson(json, ImgHeadBean.class);
                // The avatar shown comes from the URL in the server's reply, not the local file,
                // so the image matches what the profile now stores.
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
     * 上传视频
     */
    private void uploadVideo(final String videoPath) {
        // Mirrors uploadAvatar for video: a new dialog, an .mp4 name, the video uri and fileType,
        // and a /ta2/video/ storage key. The toasts in this flow use the application context.
        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        final File file = new File(videoPath);
        final String fileName = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("method", "POST");
        paramsMap.put("uri", "/mf-av");
        paramsMap.put("fileType", "video");
        paramsMap.put("saveKey", "/ta2/video/" + fileName);
        paramsMap.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));

        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/upyun/getSignData", this.hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String json) {
                final UpaiyunInfo info = GsonFactory.fromJson(json, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String msg) {
                        // On success the dialog stays open until submitVideo finishes; only the
                        // failure branch dismisses it here.
                        if (success) {
                            //将视频存到服务器
                            submitVideo(info.getDir(), fileName);
                        } else {
                            loadingDialog.dismiss();
                            L.v("MineFragment", "上传图片结果" + msg);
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

    private void submitVideo(String dir, String fileName) {
        // Same path rule as submitAvatar; for example, dir v and name 9.mp4 give /v/9.mp4, which
        // is sent as videoUrl to the real-person verification endpoint.
        String videoUrl = "/" + dir + "/" +fileName;
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("videoUrl", videoUrl);

        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/user/submitRealTaAuth", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // After dismissing the dialog, a fresh user info request lets showUserInfo redraw
                // the verification and video states from the server.
                loadingDialog.dismiss();
                // 上传成功，刷新用户信息
                requestUserInfo();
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
     * With no threadMode given, EventBus uses its default POSTING mode, so uploadVideo runs on
     * whichever thread posted the event.
     */
    @Subscribe
    public void onReceiveVideoPathEvent(VideoPathEvent videoPathEvent) {
        uploadVideo(videoPathEvent.getPath());
    }
}
