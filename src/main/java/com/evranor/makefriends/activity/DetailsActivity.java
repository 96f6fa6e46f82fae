/*
 * Shows one person's profile, loaded from the server by id, or by IM account when opened with from
 * "2". The screen has a photo carousel that can switch to a single video, labelled profile fields,
 * contact rows that can be unlocked, chat and greet buttons, a promotional banner strip and a
 * floating popup. onCreate wires the views and fires independent POST requests for the popup, the
 * profile and the banners, and onResume refreshes the current user's own info. Click handling
 * depends on two results that arrive asynchronously: taDetail gates every click, and userInfo
 * decides whether chat opens, offers a recharge or does nothing. Video state moves between the
 * first-frame image, the VideoView and the play button, with videoPaused recording whether
 * playback can resume.
 */
package com.evranor.makefriends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.sylavex.lib.bean.ContactInfo;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DataBinder;
import unnamed.ActivityDetailsBinding;
import unnamed.RechargeDialog;
import unnamed.GreetEvent;
import unnamed.GreetEvent2;
import unnamed.SlideLeftEvent;
import unnamed.BannerImageLoader;
import unnamed.HomeBannerImageLoader;
import com.sylavex.lib.util.ImageloaderUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import com.youth.banner.listener.OnBannerListener;

/**
 * Handles its own clicks through onClick, so every registered view routes into one switch keyed by
 * view id.
 */
public class DetailsActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Generated layout binding used for most views; a few views are looked up with findViewById in
     * onCreate instead.
     */
    private ActivityDetailsBinding binding;
    /**
     * The "id" extra, sent to the detail request and to the greet request.
     */
    private String userId;
    /**
     * Entry source from the intent extras: "2" hides the bottom bar and changes the detail request
     * key, while "0" and "1" choose which event a successful greet produces.
     */
    private String from;
    /**
     * Position and isSecond are never used here except to be copied into the greet events, so the
     * screen that opened this one can find its item.
     */
    private int position;
    /**
     * Copied into GreetEvent only when from is "0".
     */
    private boolean isSecond;
    /**
     * True once playback was paused by a tap; the play button then resumes playback instead of
     * building the video again, and completion resets it to false.
     */
    private boolean videoPaused;
    /**
     * Starts as the intent extra and is replaced by the profile's own accid once the detail loads;
     * chat uses whichever value is current.
     */
    private String yunxinAccid;
    /**
     * Null until /v1/ta/detail succeeds, and onClick ignores every click while it is null.
     */
    private TaDetailInfo taDetail;
    private Banner banner;
    private LinearLayout contactLayout;
    /**
     * Read once from SPUtil in loadIntentData and controls whether the contact rows are shown.
     */
    private Boolean showGoodsPortal;
    /**
     * The logged-in user's base info, reloaded on every onResume; chat needs it to be non-null.
     */
    private UserInfo userInfo;
    private RelativeLayout popupLayout;
    private ImageView popupImage;
    /**
     * Starts as an empty object so the popup click listener has something to read before the popup
     * request answers.
     */
    private AlertViewInfo popupInfo = new AlertViewInfo();
    /**
     * Kept so a banner click can map its position back to the entry it came from.
     */
    private ArrayList<BannerListInfo> bannerList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before anything else in onCreate, since every later step writes
        // through it.
        binding = (ActivityDetailsBinding) DataBinder.setContentView(this, R.layout.activity_details);
        banner = (Banner)findViewById(R.id.banner_home);
        EventBus.getDefault().register(this);
        popupLayout = (RelativeLayout)findViewById(R.id.rl_full);
        contactLayout = (LinearLayout)findViewById(R.id.ll_contact);
        popupImage = (ImageView)findViewById(R.id.floatBall);

        // All three network loads below are fire-and-forget, so their callbacks can arrive in any
        // order; nothing here waits for one before another.
        loadPopup();
        setStatusBarStyle();
        setClickListeners();
        // Must run after setClickListeners, because it changes ivSayGreet's enabled state and
        // hides views that were already wired.
        loadIntentData();
        setStatusBarTheme();
    }


    /**
     * Every view registered here lands in onClick; adding a new clickable view means adding it
     * both here and as a case there.
     */
    private void setClickListeners() {
        binding.rlViewPhone.setOnClickListener(this);
        binding.rlViewQq.setOnClickListener(this);
        binding.rlViewWechat.setOnClickListener(this);
        binding.ivChat.setOnClickListener(this);
        binding.ivSayGreet.setOnClickListener(this);
        binding.ivReturn.setOnClickListener(this);
        binding.ivVideo.setOnClickListener(this);
        binding.ivPhotos.setOnClickListener(this);
        binding.ivPlayBtn.setOnClickListener(this);
        binding.videoView.setOnClickListener(this);
    }

    /**
     * A missing extras bundle skips the profile request entirely, which leaves taDetail null, so
     * every click on the screen is then ignored.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // The greet button starts disabled when the caller says a greeting was already sent;
            // for example isSayHello true leaves it unclickable until the activity is recreated.
            binding.ivSayGreet.setEnabled(!bundle.getBoolean("isSayHello"));
            userId = bundle.getString("id");
            from = bundle.getString("from");
            position = bundle.getInt("position");
            yunxinAccid = bundle.getString("yunxinAccid");
            isSecond = bundle.getBoolean("isSecond");
            // From "2" means the id is an IM account, so the bottom bar with chat and greet is
            // hidden.
            if ("2".equals(from)){
                binding.rlBottom.setVisibility(View.GONE);
            }
            loadTaDetail(userId);
        }
        // getBoolean is unboxed into the Boolean field and read straight back; false hides the
        // whole contact block.
        showGoodsPortal = SPUtil.getBoolean(this, "SHOW_GOODS_PORTAL");

        if (showGoodsPortal){
            contactLayout.setVisibility(View.VISIBLE);
        }else{
            contactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the "floatBall" popup and shows popupLayout with its picture only when the server
     * says isPopup; a failed request leaves the layout as the XML set it.
     */
    private void loadPopup() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(this, params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // The parsed object replaces the default one, so a later tap on the popup uses the
                // server's openType, title and link.
                popupInfo =  GsonFactory.fromJson(json,AlertViewInfo.class);
                if (popupInfo.getIsPopup() == false){
                    popupLayout.setVisibility(View.GONE);
                }else {
                    popupLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(popupImage,popupInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
        // The listener is attached right away, before the response, and reads popupInfo at tap
        // time, so it always uses the latest parsed data.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OpenType 0 opens the link in the in-app WebViewActivity with title and url
                // extras; any other value hands it to the system, and only if some activity can
                // handle it, since startActivity throws when none can.
                if (popupInfo.getOpenType() == 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("title",popupInfo.getTitle());
                    bundle.putString("url",popupInfo.getLinkUrl());
                    Intent intent = new Intent(DetailsActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent action_view = new Intent(Intent.ACTION_VIEW, Uri.parse(popupInfo.getLinkUrl()));
                    if (action_view.resolveActivity(getPackageManager()) != null) {
                        startActivity(action_view);
                    }
                }

            }
        });
    }

    /**
     * Despite the name, this fetches the "taDetail" banner list and either hides the top banner or
     * fills it with the cover pictures.
     */
    public void setStatusBarTheme() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "taDetail");
        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // A null or empty list hides the banner, so a screen with no banners shows no
                // empty strip.
                bannerList = DataUtil.jsonToArrayList(json,BannerListInfo.class);
                if (bannerList == null || bannerList.size() ==0){
                    banner.setVisibility(View.GONE);
                }else {
                    // The images are added in the same order as bannerList, which keeps a click
                    // position valid as an index into bannerList.
                    List<String> imagePaths = new ArrayList<>();
                    for (BannerListInfo bean : bannerList) {
                        imagePaths.add(bean.getCoverPic());
                    }

                    banner.setVisibility(View.VISIBLE);
                    setupBanner(imagePaths);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });

    }

    /**
     * Configures the top banner with the image loader, the image list and the other settings, then
     * starts it; the click listener maps positions back to bannerList.
     */
    private void setupBanner(List<String> imagePaths) {
        banner.setImageLoader(new HomeBannerImageLoader());
        banner.setImages(imagePaths);
        banner.setDelayTime(5000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Position indexes bannerList directly; for example, a tap on the third picture
                // reads bannerList.get(2).
                BannerListInfo bannerListInfo = bannerList.get(position);
                // Entries with an empty url ignore the tap.
                if(!TextUtils.isEmpty(bannerListInfo.getUrl())){

                    if(bannerListInfo.getOpenType() == 0){
                        Bundle bundle = new Bundle();
                        bundle.putString("title",bannerListInfo.getTitle());
                        bundle.putString("url",bannerListInfo.getUrl());
                        Intent intent = new Intent(DetailsActivity.this, WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent action_view = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        if (action_view.resolveActivity(getPackageManager()) != null) {
                            startActivity(action_view);
                        }
                    }
                }
            }
        });
        banner.start();
    }


    /**
     * Reloading on every resume picks up changes made elsewhere, such as a VIP purchase started
     * from the recharge dialog, before the next chat tap is judged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * Requests the profile and fills every detail view from the result; a failed request or a null
     * parse leaves taDetail null and the screen inert.
     */
    private void loadTaDetail(String userId) {
        Map<String, String> params = new ArrayMap<>();
        // With from "2" the same string is sent under the "yunxinAccid" key instead of "id".
        if ("2".equals(from)){
            params.put("yunxinAccid", userId);
        }else {
            params.put("id", userId);
        }
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                taDetail = GsonFactory.fromJson(json, TaDetailInfo.class);
                if (taDetail != null) {
                    // The binding is checked again because this callback runs later, after the
                    // response arrives.
                    if (binding == null){
                        return;
                    }
                    // Every load starts in photo mode with the video hidden, whatever mode the
                    // user was in.
                    binding.videoView.setVisibility(View.GONE);
                    binding.banner.setVisibility(View.VISIBLE);

                    // With no videos the photo/video switch stays in its layout default; with at
                    // least one, the switch is shown and the first frame is prepared in the
                    // background while the carousel stays on top.
                    if (taDetail.getVideos() == null || taDetail.getVideos().size() == 0) {
                        L.v("Details", "没有视频了");
                    } else {
                        binding.ivPhotos.setSelected(true);
                        binding.llSwitchBtn.setVisibility(View.VISIBLE);
                        binding.banner.setVisibility(View.VISIBLE);
                        binding.ivFirstFrame.setVisibility(View.GONE);
                        binding.videoView.setVisibility(View.GONE);
                        // The first video's frame image is used when it has a URL, otherwise a
                        // bundled placeholder drawable is used as the background.
                        if (taDetail.getVideos() != null && taDetail.getVideos().size() !=0 && !TextUtils.isEmpty(taDetail.getVideos().get(0).getFirstFrameUrl())){
                            ImageloaderUtil.load(binding.ivFirstFrame, taDetail.getVideos().get(0).getFirstFrameUrl());
                        }else {
                            binding.ivFirstFrame.setBackgroundResource(R.drawable.video_demo);
                        }

                        L.v("Details", "有视频了"+taDetail.getVideos().get(0).getFirstFrameUrl());
                    }
                    // Photos are set up after the video branch so the carousel content is in place
                    // in both cases.
                    setupPhotos(taDetail);
                    // From here on chat and contact requests use the accid from the profile rather
                    // than the intent extra.
                    yunxinAccid = taDetail.getYunxinAccid();
                    binding.rlShortDesc.setVisibility(TextUtils.isEmpty(taDetail.getShortDesc()) ? View.GONE: View.VISIBLE);
                    binding.tvShortDesc.setText(taDetail.getShortDesc());
                    // RealTaAuth 1 shows the real-person label and icon; any other value blanks
                    // the text and hides the icon.
                    binding.tvTrue.setText(taDetail.getRealTaAuth()==1 ? getString(R.string.real_person_certificaton) : "");
                    binding.ivTrue.setVisibility(taDetail.getRealTaAuth()==1 ? View.VISIBLE : View.GONE);
                    binding.tvWechtCertifcation.setVisibility(taDetail.getWeixinAuth() == 1 ? View.VISIBLE:View.GONE);
                    binding.tvQqCertifcation.setVisibility(taDetail.getQqAuth() == 1 ? View.VISIBLE:View.GONE);
                    binding.tvPhoneCertifcation.setVisibility(taDetail.isPhoneAuth() ? View.VISIBLE : View.GONE);
                    // When the phone is not hidden it is shown directly and the row stops
                    // responding to taps; when hidden the row shows the view label and becomes
                    // clickable to start the paid unlock.
                    if(!taDetail.isHiddenPhoneInfo()){
                        binding.tvViewPhone.setText(taDetail.getPhone());
                        binding.rlViewPhone.setClickable(false);
                    }else{
                        binding.tvViewPhone.setText("查看");
                        binding.rlViewPhone.setClickable(true);
                    }
                    // Same rule for QQ and WeChat together: visible values are shown and both rows
                    // made unclickable; when hidden, an empty QQ or WeChat value hides that row's
                    // text and certification and keeps it unclickable.
                    if(!taDetail.isHiddenContactInfo()){
                        binding.tvViewWechat.setText(taDetail.getWeixin());
                        binding.tvViewQq.setText(taDetail.getQq());
                        binding.rlViewWechat.setClickable(false);
                        binding.rlViewQq.setClickable(false);
                    }else {
                        binding.rlViewQq.setClickable(true);
                        if(TextUtils.isEmpty(taDetail.getWeixin())){
                            binding.tvViewWechat.setVisibility(View.GONE);
                            binding.rlViewWechat.setClickable(false);
                            binding.tvWechtCertifcation.setVisibility(View.GONE);
                        }
                        if(TextUtils.isEmpty(taDetail.getQq())){
                            binding.tvViewQq.setVisibility(View.GONE);
                            binding.rlViewQq.setClickable(false);
                            binding.tvQqCertifcation.setVisibility(View.GONE);
                        }
                    }

                    // The name is trimmed and written to two views, one per layout position.
                    binding.tvNickname.setText(taDetail.getName().trim());
                    binding.tvNickName.setText(taDetail.getName().trim());
                    // Zero means not given and shows the confidentiality string; for example age 0
                    // shows that string, age 25 shows "25", and height 170 shows "170cm".
                    binding.tvAge.setText(taDetail.getAge() == 0 ? getString(R.string.confidentiality) : taDetail.getAge()+"");
                    binding.tvAgeContent.setText(taDetail.getAge() == 0 ? getString(R.string.confidentiality) : taDetail.getAge()+"");
                    binding.tvHeightContent.setText(taDetail.getHeight() ==0 ? getString(R.string.confidentiality) : taDetail.getHeight()+"cm");
                    // Only sex code 2 shows the male label; every other value, including 0, shows
                    // the female one.
                    binding.tvSexContent.setText(taDetail.getSex()==2 ? getString(R.string.male) : getString(R.string.female));
                    binding.tvWeight.setText(taDetail.getWeight() ==0 ? getString(R.string.confidentiality) : taDetail.getWeight()+"");

                    if (!TextUtils.isEmpty(taDetail.getBirthday())){
                            binding.tvBirthday.setText(taDetail.getBirthday());
                    }
                    if (!TextUtils.isEmpty(taDetail.getStature()+"")){
                        // Known stature codes map to labels and anything else shows
                        // confidentiality; codes 14 and 34 both show the same micro-fat label.
                        switch (taDetail.getStature()){
                            case 11:
                                binding.tvFigure.setText(getString(R.string.fullness));
                                break;
                            case 12:
                                binding.tvFigure.setText(getString(R.string.high_profile));
                                break;
                            case 13:
                                binding.tvFigure.setText(getString(R.string.compact));
                                break;
                            case 14:
                                binding.tvFigure.setText(getString(R.string.micro_fat_type));
                                break;
                            case 21:
                                binding.tvFigure.setText(getString(R.string.muscle_type));
                                break;
                            case 22:
                                binding.tvFigure.setText(getString(R.string.slim_type));
                                break;
                            case 33:
                                binding.tvFigure.setText(getString(R.string.thin_type));
                                break;
                            case 34:
                                binding.tvFigure.setText(getString(R.string.micro_fat_type));
                                break;
                            default:
                                binding.tvFigure.setText(getString(R.string.confidentiality));
                                break;

                        }
                    }


                    // Job codes depend on sex: sex 1 uses codes 20 to 36 and sex 2 uses 0 to 13,
                    // with different labels; a sex value other than 1 or 2 leaves tvCareer as it
                    // was.
                    if (taDetail.getSex() == 1){
                        switch (taDetail.getJob()){
                            case 20:
                                binding.tvCareer.setText(R.string.confidentiality);
                                break;
                            case 21:
                                binding.tvCareer.setText(R.string.private_owners);
                                break;
                            case 22:
                                binding.tvCareer.setText(R.string.freelancer);
                                break;
                            case 23:
                                binding.tvCareer.setText(R.string.staff);
                                break;
                            case 24:
                                binding.tvCareer.setText(R.string.student_at_school);
                                break;
                            case 25:
                                binding.tvCareer.setText(R.string.film_and_video);
                                break;
                            case 26:
                                binding.tvCareer.setText(R.string.doctors);
                                break;
                            case 27:
                                binding.tvCareer.setText(R.string.nurse);
                                break;
                            case 28:
                                binding.tvCareer.setText(R.string.teacher);
                                break;
                            case 29:
                                binding.tvCareer.setText(R.string.modle);
                                break;
                            case 30:
                                binding.tvCareer.setText(R.string.Babysitter);
                                break;
                            case 31:
                                binding.tvCareer.setText(R.string.sales);
                                break;
                            case 32:
                                binding.tvCareer.setText(R.string.flight_attendant);
                                break;
                            case 33:
                                binding.tvCareer.setText(R.string.waiter);
                                break;
                            case 34:
                                binding.tvCareer.setText(R.string.cvivil_servant);
                                break;
                            case 35:
                                binding.tvCareer.setText(R.string.personnel);
                                break;
                            case 36:
                                binding.tvCareer.setText(R.string.other);
                                break;

                            default:
                                binding.tvCareer.setText(R.string.confidentiality);
                                break;
                        }
                    }

                    // For sex 2, code 0 and any unknown code show confidentiality; for example job
                    // 9 shows the medical health label.
                    if (taDetail.getSex() == 2){
                        switch (taDetail.getJob()){
                            case 0:
                                binding.tvCareer.setText(R.string.confidentiality);
                                break;
                            case 1:
                                binding.tvCareer.setText(R.string.private_owners);
                                break;
                            case 2:
                                binding.tvCareer.setText(R.string.freelancer);
                                break;
                            case 3:
                                binding.tvCareer.setText(R.string.staff);
                                break;
                            case 4:
                                binding.tvCareer.setText(R.string.student_at_school);
                                break;
                            case 5:
                                binding.tvCareer.setText(R.string.human_resource);
                                break;
                            case 6:
                                binding.tvCareer.setText(R.string.sales_operation);
                                break;
                            case 7:
                                binding.tvCareer.setText(R.string.entertainment_media);
                                break;
                            case 8:
                                binding.tvCareer.setText(R.string.eduction_training);
                                break;
                            case 9:
                                binding.tvCareer.setText(R.string.medical_health);
                                break;
                            case 10:
                                binding.tvCareer.setText(R.string.manufacturing);
                                break;
                            case 11:
                                binding.tvCareer.setText(R.string.product_design);
                                break;
                            case 12:
                                binding.tvCareer.setText(R.string.E_commerce);
                                break;
                            case 13:
                                binding.tvCareer.setText(R.string.other);
                                break;
                                default:
                                binding.tvCareer.setText(R.string.confidentiality);
                                break;
                        }
                    }



                    // Income codes 1 to 6 map to rising bands; 0 and anything outside 0 to 6 show
                    // confidentiality.
                    switch (taDetail.getIncome()){
                        case 0:
                            binding.tvBaseIncome.setText(getString(R.string.confidentiality));
                            break;
                        case 1:
                            binding.tvBaseIncome.setText(getString(R.string.less_than_2000_yuan));
                            break;
                        case 2:
                            binding.tvBaseIncome.setText(getString(R.string.two_to_4000));
                            break;
                        case 3:
                            binding.tvBaseIncome.setText(getString(R.string.four_thousand_to_6000));
                            break;
                        case 4:
                            binding.tvBaseIncome.setText(getString(R.string.six_thousand_to_80000));
                            break;
                        case 5:
                            binding.tvBaseIncome.setText(getString(R.string.eight_thousand_to_100000));
                            break;
                        case 6:
                            binding.tvBaseIncome.setText(getString(R.string.more_than_100000));
                            break;
                            default:
                            binding.tvBaseIncome.setText(getString(R.string.confidentiality));
                            break;
                    }

                    // Education codes 1 to 4 map to degree labels; 0 and unknown codes show
                    // confidentiality.
                    switch (taDetail.getEducation()){
                        case 0:
                            binding.tvEducation.setText(getString(R.string.confidentiality));
                            L.v("Education","学历"+taDetail.getEducation());

                            break;
                        case 1:
                            binding.tvEducation.setText(getString(R.string.high_school));
                            break;
                        case 2:
                            binding.tvEducation.setText(getString(R.string.specialist));
                            break;
                        case 3:
                            binding.tvEducation.setText(getString(R.string.bachelor));
                            break;
                        case 4:
                            binding.tvEducation.setText(getString(R.string.masters_degree));
                            L.v("Education","学历"+taDetail.getEducation());
                            break;
                        default:
                            binding.tvEducation.setText(getString(R.string.confidentiality));
                            break;
                    }

                    // Marriage codes 1 to 3 map to unmarried, married and divorced; 0 and unknown
                    // codes show confidentiality.
                    switch (taDetail.getMarriage()){
                        case 0:
                            binding.tvMaritalStatus.setText(getString(R.string.confidentiality));
                            break;
                        case 1:
                            binding.tvMaritalStatus.setText(getString(R.string.unmarried));
                            break;
                        case 2:
                            binding.tvMaritalStatus.setText(getString(R.string.married));
                            break;
                        case 3:
                            binding.tvMaritalStatus.setText(getString(R.string.divorced));
                            break;
                        default:
                            binding.tvMaritalStatus.setText(getString(R.string.confidentiality));
                            break;
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    /**
     * Builds playback of the first video and starts it; it is called only from the play button
     * when playback was not paused, so each such tap builds the VideoView setup again.
     */
    private void setupVideo(TaDetailInfo taDetail) {
        // With no profile or no videos it does nothing, so the play button tap only hides views.
        if (taDetail == null || taDetail.getVideos() == null || taDetail.getVideos().size() == 0){
            return;
        }
        // The progress view stays up until the prepared callback removes it.
        binding.progress.setVisibility(View.VISIBLE);
        binding.videoView.setVideoPath(taDetail.getVideos().get(0).getUrl());
        binding.videoView.requestFocus();
        // A MediaController is attached but kept hidden, so the VideoView shows no playback
        // controls.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        binding.videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(binding.videoView);
        binding.videoView.setVisibility(View.VISIBLE);
        binding.videoView.start();

        binding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                binding.progress.setVisibility(View.GONE);
                binding.videoView.setClickable(true);
            }
        });
        // Returning false from onError means the VideoView's default error handling still runs.
        binding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // On completion the screen returns to the first frame with the play button, and
        // videoPaused is cleared so the next tap builds the video again.
        binding.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                binding.videoView.setVisibility(View.GONE);
                binding.ivFirstFrame.setVisibility(View.VISIBLE);
                binding.ivPlayBtn.setVisibility(View.VISIBLE);
                videoPaused = false;
            }
        });
    }

    /**
     * Event handler that switches the media area back to the photo carousel and deselects the
     * video tab; it does not touch videoPaused.
     */
    @Subscribe
    public void onSlideleftEvent(SlideLeftEvent event){
        binding.ivFirstFrame.setVisibility(View.GONE);
        binding.ivPlayBtn.setVisibility(View.GONE);
        binding.videoView.setVisibility(View.GONE);
        binding.banner.setVisibility(View.VISIBLE);
        binding.ivVideo.setSelected(false);
        binding.ivPhotos.setSelected(true);

    }

    /**
     * Fills the profile carousel with the profile's photos, or with just the cover picture when
     * there are none, so it always has at least one item.
     */
    private void setupPhotos(TaDetailInfo taDetail) {
        List<String> photosList;
        // For example, a profile with no photos and one cover picture gives a one-item list
        // holding that cover.
        if (taDetail.getPhotos() == null || taDetail.getPhotos().size() == 0) {
            photosList = new ArrayList<>();
            photosList.add(taDetail.getCoverPic());
        }else {
            photosList = taDetail.getPhotos();
        }

        // The calls on the carousel are setters on Banner and end with the call that starts
        // display.
        binding.banner.setImages(photosList);
        binding.banner.setImageLoader(new BannerImageLoader());

        binding.banner.isAutoPlay(false);
        binding.banner.setBannerStyle(2);
        binding.banner.setIndicatorGravity(7);
        binding.banner.start();
    }


    /**
     * The click handler for every view wired in setClickListeners; the cases below share
     * videoPaused and taDetail.
     */
    @Override
    public void onClick(View view) {
        // Repeated clicks rejected by ViewClickUtil are dropped, and while the profile has not
        // loaded every click is ignored, including the return button.
        if (!ViewClickUtil.singleClick() || taDetail == null){
            return;
        }

        switch (view.getId()){
            case R.id.iv_chat:   //聊天
                // Chat opens when there is an accid and any one of three user flags is 1: sex,
                // isAlwaysChat or isVip; for example a sex 2 user with isVip 0 and isAlwaysChat 0
                // gets the recharge dialog instead.
                if (!TextUtils.isEmpty(yunxinAccid) && userInfo != null && userInfo.getSex() == 1) {

                    // The accid is recorded with UserInfoManager before the session opens, in all
                    // three branches.
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                }else if (!TextUtils.isEmpty(yunxinAccid) && userInfo != null && 1 == userInfo.getIsAlwaysChat()){
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                }else if (!TextUtils.isEmpty(yunxinAccid) && userInfo != null && 1 == userInfo.getIsVip()) {
                    L.v("Detail", "打开聊天界面" + yunxinAccid);
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                }else if (userInfo != null && userInfo.getIsVip() ==0){
                    new RechargeDialog(this, R.style.customDialogStyle, "").show();
                }
                break;
            // Tapping the playing video pauses it and sets videoPaused, so the play button then
            // resumes instead of rebuilding.
            case R.id.video_view:
                binding.videoView.pause();
                videoPaused = true;
                binding.ivPlayBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_return:
                finish();
                break;
            // Switching to photos pauses a playing video and sets videoPaused; when nothing is
            // playing it also hides the play button and first frame so only the carousel shows.
            case R.id.iv_photos:
                binding.progress.setVisibility(View.GONE);

                if (binding.videoView.isPlaying()){
                    binding.videoView.pause();
                    videoPaused = true;
                    binding.ivPhotos.setSelected(true);
                    binding.ivVideo.setSelected(false);
                    binding.banner.setVisibility(View.VISIBLE);
                    binding.videoView.setVisibility(View.GONE);
                }else {
                    binding.ivPhotos.setSelected(true);
                    binding.ivVideo.setSelected(false);
                    binding.banner.setVisibility(View.VISIBLE);
                    binding.ivPlayBtn.setVisibility(View.GONE);
                    binding.ivFirstFrame.setVisibility(View.GONE);
                    binding.videoView.setVisibility(View.GONE);
                }
                break;
            // Switching to video shows the paused VideoView when there is playback to resume,
            // otherwise the first frame; the play button is shown in both cases.
            case R.id.iv_video:
                if (videoPaused){
                    binding.ivPhotos.setSelected(false);
                    binding.ivVideo.setSelected(true);
                    binding.banner.setVisibility(View.GONE);
                    binding.ivPlayBtn.setVisibility(View.VISIBLE);
                    binding.ivFirstFrame.setVisibility(View.GONE);
                    binding.videoView.setVisibility(View.VISIBLE);

                }else {
                    binding.ivPhotos.setSelected(false);
                    binding.ivVideo.setSelected(true);
                    binding.banner.setVisibility(View.GONE);
                    binding.ivPlayBtn.setVisibility(View.VISIBLE);
                    binding.ivFirstFrame.setVisibility(View.VISIBLE);
                    binding.videoView.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_play_btn:
                binding.ivPlayBtn.setVisibility(View.GONE);
                // Paused playback continues from where it stopped; otherwise the carousel and
                // first frame are hidden and setupVideo builds and starts the first video.
                if (videoPaused){
                    binding.videoView.start();
                }else {
                    binding.banner.setVisibility(View.GONE);
                    binding.ivFirstFrame.setVisibility(View.GONE);
                    setupVideo(taDetail);
                }
                break;
            // Both contact rows go through checkContactAccess with a type string, which decides
            // the dialog shown when the check passes.
            case R.id.rl_view_wechat: //查看微信
                if (taDetail == null || TextUtils.isEmpty(taDetail.getWeixin().trim())){
                    ToastUtils.showSafeToast(DetailsActivity.this, getString(R.string.no_contact));
                }else {
                    checkContactAccess(taDetail.getYunxinAccid(), "weixin");
                }

                break;
            case R.id.rl_view_qq: //查看qq
                if (taDetail == null || TextUtils.isEmpty(taDetail.getQq().trim())){
                    ToastUtils.showSafeToast(DetailsActivity.this, getString(R.string.no_contact));
                }else {
                    checkContactAccess(taDetail.getYunxinAccid(), "qq");
                }
                break;
            // The phone row has no local check and goes straight to the VIP check.
            case R.id.rl_view_phone: //查看手机
                checkContactAccess(taDetail.getYunxinAccid(), "phone");
                break;
            // The greet button is only disabled after the server confirms; until then it stays
            // tappable.
            case R.id.iv_say_greet:  //打招呼
                L.v("Detail", "点击了的打招呼");
                sendGreet(userId);
                break;


            default:
                break;
        }
    }

    /**
     * Confirms the diamond price of unlocking QQ and WeChat together; only the positive button
     * sends the request, the negative one just closes the dialog.
     */
    private void showContactDialog(String qqAndSendWeit) {
        if (taDetail != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("提示");
            alert.create().setCanceledOnTouchOutside(false);

            // The message is built from the label passed in and the profile's contact cost.
            alert.setMessage("查看" + qqAndSendWeit + "需要" + taDetail.getViewContactInfoCost() + "钻石");
            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestContactInfo();
                }
            });
            alert.show();
        }
    }

    /**
     * Same confirmation as showContactDialog but priced with getViewPhoneInfoCost() and leading to
     * requestPhoneInfo.
     */
    private void showPhoneDialog(String phone) {
        if (taDetail != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("提示");
            alert.create().setCanceledOnTouchOutside(false);


            alert.setMessage("查看" + phone + "需要" + taDetail.getViewPhoneInfoCost() + "钻石");
            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestPhoneInfo();
                }
            });
            alert.show();
        }
    }

    /**
     * Fetches the unlocked QQ and WeChat for the profile id and writes both into their rows.
     */
    private void requestContactInfo() {

        if (!TextUtils.isEmpty(taDetail.getIncome() + "")) {
            Map<String, String> params;
            params = new ArrayMap<>();
            params.put("id", taDetail.getId() + "");

            OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewContactInfo", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String json) {
                    // Both values are written even when one is empty, and both rows stop
                    // responding to taps; only an empty QQ produces the no-contact toast.
                    ContactInfo contactInfo = GsonFactory.fromJson(json, ContactInfo.class);
                    binding.tvViewQq.setText(contactInfo.getQq());
                    binding.tvViewWechat.setText(contactInfo.getWeixin());
                    binding.rlViewWechat.setClickable(false);
                    binding.rlViewQq.setClickable(false);

                    if(TextUtils.isEmpty(contactInfo.getQq())){
                        ToastUtils.showSafeToast(DetailsActivity.this, DetailsActivity.this.getString(R.string.no_such_contact));
                    }
                }

                // On failure both rows become clickable again so the user can retry.
                @Override
                public void onFail(String code, String msg) {
                    binding.rlViewWechat.setClickable(true);
                    binding.rlViewQq.setClickable(true);
                }
            });
        }
    }

    /**
     * The binding is released after the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    /**
     * Sends a greeting for the id passed in and, on success, disables the greet button and reports
     * it to the screen that opened this one.
     */
    private void sendGreet(String id) {
        Map<String, String> params;
        params = new ArrayMap<>();
        params.put("id", id);

        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                binding.ivSayGreet.setEnabled(false);
                // From "0" produces a GreetEvent carrying position and isSecond, from "1" a
                // GreetEvent2 with position only, and any other value (such as "2") produces
                // no event.
                if("0".equals(from)){
                    EventBus.getDefault().post(new GreetEvent(position,isSecond));
                }else if ("1".equals(from)){
                    EventBus.getDefault().post(new GreetEvent2(position));
                }

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    /**
     * Gives the window a translucent status bar on API 19 and 20; from API 21 that flag is cleared
     * again and replaced by drawing the bar background in a fixed colour with the layout extending
     * under it.
     */
    private void setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21
            // Clearing the translucent flag is needed because the flag set just above also applies
            // on API 21 and later, where it would override the colour set here.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.c_333333));
        }
    }

    /**
     * Fetches the unlocked phone number for the profile id and shows it in the phone row.
     */
    private void requestPhoneInfo() {
        Map<String, String> params;
        params = new ArrayMap<>();
        params.put("id", taDetail.getId() + "");

        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewPhoneInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    String phone = new JSONObject(json).getString("phone");
                    // An empty phone and a JSONException both end in the same no-phone toast and
                    // leave the row clickable; only a non-empty phone is shown and makes the row
                    // unclickable.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showSafeToast(DetailsActivity.this, "暂无手机号");
                    } else {
                        binding.rlViewPhone.setClickable(false);
                        binding.tvViewPhone.setText(phone);
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(DetailsActivity.this, "暂无手机号");
                    e.printStackTrace();
                }
            }

            // On a failed request the row becomes clickable again so the unlock can be retried.
            @Override
            public void onFail(String code, String msg) {
                binding.rlViewPhone.setClickable(true);

            }
        });
    }

    /**
     * Sends no parameters and stores the parsed result in userInfo; a failed request keeps the
     * previous value, which stays null if no request has succeeded yet.
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                userInfo = GsonFactory.fromJson(json, UserInfo.class);
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
    /**
     * Looks up the account for the accid passed in and, when its isVip is 1, shows the unlock
     * dialog for the requested type; otherwise it shows a message dialog instead.
     */
    private void checkContactAccess(String userAccid, String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", userAccid);
        OkGoUtils.doStringPostRequest(DetailsActivity.this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(json, AccountDetailInfo.class);
                if (accountDetailInfo.getIsVip() == 1){
                    // QQ and WeChat open the same combined contact dialog, and any other type
                    // string falls through to the phone dialog.
                    if (type.equals("qq")){
                        showContactDialog("qq和微信联系方式");
                    }else if (type.equals("weixin")){
                        showContactDialog("qq和微信联系方式");
                    }else {
                        showPhoneDialog("手机号");
                    }

                }else { //非vip用户
                    MessageDialogFragment fragment = new MessageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                    bundle.putString("voiceChatRightRedirect", "1");
                    fragment.setArguments(bundle);
                    fragment.show(DetailsActivity.this.getFragmentManager(), "");
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
