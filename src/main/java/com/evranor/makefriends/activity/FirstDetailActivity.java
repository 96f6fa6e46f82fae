/*
 * Shows another user's profile page: it fetches their detail record, fills the bound views, and
 * loads a float-ball popup and a banner strip for the page. It then fetches the current user's
 * base info to decide how much of the photo album can be opened. Every action starts in onClick,
 * which drops repeated taps and does nothing until taDetail has loaded. Like and greet update the
 * UI first and undo it if the request fails. Contact views go through checkContactRight, then a
 * cost dialog, then the view request. loadTaDetail calls loadUserInfo on success, and onResume
 * calls it too, so the album appears whichever response arrives last.
 */
package com.evranor.makefriends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.FirstDetailAdapter;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityFirstDetailBinding;
import unnamed.BannerImageLoader2;
import unnamed.DataBinder;
import unnamed.GreetEvent;
import com.sylavex.lib.util.ImageloaderUtil;
import org.json.JSONException;
import org.json.JSONObject;
import com.youth.banner.listener.OnBannerListener;
import unnamed.VoiceChatRightDialog;
import org.greenrobot.eventbus.EventBus;

/**
 * Ta 详情页
 */
public class FirstDetailActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Set in onCreate and set to null in onDestroy; loadTaDetail checks it for null because its
     * response can arrive after the activity is destroyed.
     */
    private ActivityFirstDetailBinding binding;
    private ImageView addLikeButton;
    private ImageView sayHiButton;
    private ImageView voiceChatButton;
    /**
     * The "id" extra; sent to the detail request, and used by sayHello as the greeting target.
     */
    private String userId;
    /**
     * The "from" extra: "2" hides the bottom bar and makes userId act as a yunxin accid in the
     * detail lookup; "0" makes a successful greeting post a GreetEvent.
     */
    private String fromSource;
    /**
     * Index passed in by the caller and sent back in GreetEvent so the caller can find the greeted
     * item.
     */
    private int position;
    /**
     * Null until the detail response arrives; onClick returns early while it is null.
     */
    private TaDetailInfo taDetail;
    /**
     * Filled by loadUserInfo; its VIP, sex and always-chat flags decide which photos a tap may
     * open.
     */
    private UserInfo currentUser;
    /**
     * Taken from the extras and used only for the P2P chat button; the other actions use the accid
     * inside taDetail.
     */
    private String yunxinAccid;
    private Banner bannerView;
    private RelativeLayout popupLayout;
    private ImageView floatBallView;
    private LinearLayout contentLayout;
    /**
     * Kept in the same order as the image URLs given to the banner, so a banner click position
     * indexes straight into it.
     */
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Starts as a non-null object so a click on the popup before its response arrives still reads
     * a value.
     */
    private AlertViewInfo alertViewInfo = new AlertViewInfo();
    private String greetState = "disallow";

    /**
     * Views are looked up first, because the listeners and network callbacks set up below use
     * them.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBinder.setContentView(this, R.layout.activity_first_detail);
        addLikeButton = findViewById(R.id.img_add_like);
        sayHiButton = findViewById(R.id.iv_say_hi);
        voiceChatButton = findViewById(R.id.img_voice_chat);
        bannerView = findViewById(R.id.banner_home);
        popupLayout = findViewById(R.id.rl_full);
        floatBallView = findViewById(R.id.floatBall);
        contentLayout = findViewById(R.id.ll_content);
        loadPopup();
        setStatusBarTheme();
        initIntentData();
        loadBanners();
    }

    /**
     * Fetches the current user again on every resume, so photo access is recomputed after
     * returning from another screen. On the first resume taDetail is usually still null, so
     * nothing is shown until loadTaDetail calls loadUserInfo again.
     */
    @Override protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * Registers the return listener and makes this activity the click handler for every action
     * button; onClick picks the action by view id.
     */
    public void setStatusBarTheme() {
        super.setReturnListener();
        sayHiButton.setOnClickListener(this);
        binding.ivChat.setOnClickListener(this);
        binding.ivViewQq.setOnClickListener(this);
        binding.ivViewWechat.setOnClickListener(this);
        binding.ivViewPhone.setOnClickListener(this);
        addLikeButton.setOnClickListener(this);
        sayHiButton.setOnClickListener(this);
        voiceChatButton.setOnClickListener(this);
    }

    /**
     * Reads the launch extras. Without extras no detail is requested, taDetail stays null and
     * every button click is ignored.
     */
    public void initIntentData() {
        super.initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the caller reports an earlier greeting, the greeted icon is shown and the
            // button is disabled so a second greeting can't be sent.
            if (bundle.getBoolean("isSayHello")) {
                sayHiButton.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_h));
            } else {
                sayHiButton.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_n));
            }
            sayHiButton.setEnabled(!bundle.getBoolean("isSayHello"));
            userId = bundle.getString("id");
            fromSource = bundle.getString("from");
            position = bundle.getInt("position");
            yunxinAccid = bundle.getString("yunxinAccid");

            // Coming from source "2", the bottom action bar is hidden.
            if ("2".equals(fromSource)) {
                binding.rlBottom.setVisibility(View.GONE);
            }

            loadTaDetail(userId);
        }
        // The content area is visible only when the stored SHOW_GOODS_PORTAL flag is true.
        if (Boolean.valueOf(SPUtil.getBoolean(this, "SHOW_GOODS_PORTAL"))) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取弹窗数据
     */
    private void loadPopup() {
        // Asks for the "floatBall" popup config. On success the popup is visible only when isPopup
        // is true, and then the picture is loaded into floatBallView. On failure the layout keeps
        // whatever visibility it had.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                alertViewInfo = GsonFactory.fromJson(data, AlertViewInfo.class);
                if (!alertViewInfo.getIsPopup()) {
                    popupLayout.setVisibility(View.GONE);
                } else {
                    popupLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBallView, alertViewInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String msg, String code) {

            }
        });

        // The listener is set at once but reads alertViewInfo at click time, so it always uses the
        // latest response.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openType 0 opens the link in WebViewActivity with its title; any other value
                // hands the URL to an outside app.
                if (alertViewInfo.getOpenType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", alertViewInfo.getTitle());
                    bundle.putString("url", alertViewInfo.getLinkUrl());
                    Intent intent = new Intent(FirstDetailActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alertViewInfo.getLinkUrl()));
                    // Starts the activity only when some app can handle the URI, so startActivity
                    // never throws ActivityNotFoundException here.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    public void loadBanners() {
        // Asks for the banners of the "taDetail" scene. A null or empty list hides the banner; a
        // failure leaves the banner as it is.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("scene", "taDetail");
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                bannerList = DataUtil.jsonToArrayList(data, BannerListInfo.class);
                if (bannerList == null || bannerList.size() == 0) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    // Cover URLs are added in list order, so banner page i shows
                    // bannerList.get(i).
                    List<String> imageList = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        imageList.add(bannerListInfo.getCoverPic());
                    }

                    bannerView.setVisibility(View.VISIBLE);
                    setupBanner(imageList);
                }
            }

            @Override public void onFail(String msg, String code) {

            }
        });
    }

    /**
     * Sets the loader, the images and a 5000 ms page delay before start(), so the banner begins
     * with its full setup.
     */
    private void setupBanner(List<String> imageList) {
        bannerView.setImageLoader(new BannerImageLoader2());
        bannerView.setImages(imageList);
        bannerView.setDelayTime(5000);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Looks up the clicked item by position. Items with an empty url do nothing;
                // openType 0 opens in-app, and any other value opens outside only if an app can
                // resolve the URI.
                final BannerListInfo info = bannerList.get(position);
                if (!TextUtils.isEmpty(info.getUrl())) {
                    if (info.getOpenType() == 0) {//h5
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(FirstDetailActivity.this, WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        bannerView.start();
    }

    @Override public void onClick(View v) {
        // Drops taps that ViewClickUtil.singleClick rejects as repeats. The taDetail null check
        // that follows means every branch below runs with a loaded detail.
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        if (taDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_add_like://关注
                if (taDetail != null) {
                    // The icon and flag flip first. requestLike gets "2" to unlike or "1" to like,
                    // and flips both back if the request fails.
                    if (taDetail.isIsLike()) {
                        addLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.img_add_like));
                        taDetail.setIsLike(false);
                        requestLike("2");
                    } else {
                        addLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.img_have_liked));
                        taDetail.setIsLike(true);
                        requestLike("1");
                    }
                }
                break;
            case R.id.iv_say_hi://打招呼
                // Shows the greeted state and disables the button before the request, so it can't
                // be tapped twice; sayHello restores both on failure.
                sayHiButton.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_h));
                sayHiButton.setEnabled(false);
                sayHello(userId);
                break;
            case R.id.img_voice_chat://语音聊天
                if (taDetail != null) {
                    // Asks for the microphone permission. If granted, the voice chat starts with
                    // the target's accid and name. If denied, a dialog offers to open the app's
                    // settings page.
                    PermissionUtils.permission(new String[]{"android.permission.RECORD_AUDIO"}).callback(new PermissionUtils.SimpleCallback() {
                        @Override public void onGranted() {
                            startVoiceChat(taDetail.getYunxinAccid(), taDetail.getName());
                        }

                        @Override public void onDenied() {
                            EasyAlertDialogHelper.createOkCancelDiolag(FirstDetailActivity.this, "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                @Override public void doCancelAction() {
                                }

                                @Override public void doOkAction() {
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            }).show();
                        }
                    }).request();
                }
                break;
            case R.id.iv_chat:
                // Records the extras accid as the one currently in chat before opening the P2P
                // session with it.
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                NimUIKit.startP2PSession(this, yunxinAccid);
                break;
            case R.id.iv_view_qq:
                if (taDetail != null) {
                    // Only a non-blank QQ value goes on to the server check; a blank one shows the
                    // no_contact toast. The WeChat case below works the same way with the "weixin"
                    // type.
                    if (TextUtils.isEmpty(taDetail.getQq().trim())) {
                        ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                    } else {
                        checkContactRight(taDetail.getYunxinAccid(), "qq");
                    }
                } else {
                    ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                }
                break;
            case R.id.iv_view_wechat:
                if (taDetail != null) {
                    if (TextUtils.isEmpty(taDetail.getWeixin().trim())) {
                        ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                    } else {
                        checkContactRight(taDetail.getYunxinAccid(), "weixin");
                    }
                } else {
                    ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                }
                break;
            case R.id.iv_view_phone:
                // The phone case has no local emptiness check; checkContactRight and the view
                // request decide the outcome.
                checkContactRight(taDetail.getYunxinAccid(), "phone");
                break;
            default:
                break;
        }
    }

    /**
     * 语音聊天
     */
    private void startVoiceChat(final String yunxinAccid, final String userName) {
        // Fetches the account detail for the given accid. Without the voice-chat right,
        // VoiceChatRightDialog shows the server's message and redirect value, with the redirect
        // turned into a string. With the right, city, cost and remaining chat time are saved to
        // SPUtil before the outgoing call starts.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override public void onSuccess(String data) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(data, AccountDetailInfo.class);
                if (!accountDetailInfo.getVoiceChatRight()) {
                    VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");
                    dialog.setArguments(bundle);
                    dialog.show(FirstDetailActivity.this.getFragmentManager(), "");
                } else {
                    SPUtil.put(FirstDetailActivity.this, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(FirstDetailActivity.this, "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                    SPUtil.put(FirstDetailActivity.this, "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                    AVChatKit.outgoingCall(FirstDetailActivity.this, yunxinAccid, userName, 1, 1);
                }
            }

            @Override public void onFail(String msg, String code) {

            }
        });
    }

    /**
     * 喜欢
     */
    private void requestLike(String dateType) {
        // dateType "1" means like and "2" means unlike. liked records the attempted state so
        // onFail can restore the other one: a failed "1" sets isLike back to false and shows
        // img_add_like again. Success changes nothing more, because the UI was already updated in
        // onClick.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", taDetail.getId() + "");
        params.put("status", dateType);
        final boolean liked = "1".equals(dateType);
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/ta/like", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(String msg, final String code) {
                taDetail.setIsLike(!liked);
                addLikeButton.setImageDrawable(getResources().getDrawable(liked ? R.drawable.img_add_like : R.drawable.img_have_liked));
                // The second argument carries the server's message.
                ToastUtils.showSafeToast(FirstDetailActivity.this, code);
            }
        });
    }

    /**
     * 查看手机号提示
     *
     * @param type 弹窗提示
     */
    private void showViewPhoneDialog(String type) {
        // Builds a confirm dialog whose message joins type with taDetail's phone-view cost in
        // diamonds. Confirm calls viewPhoneInfo, cancel does nothing, and a touch outside does not
        // dismiss it.
        if (taDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FirstDetailActivity.this);
            builder.setTitle("提示");
            builder.setMessage("查看" + type + "需要" + taDetail.getViewPhoneInfoCost() + "钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewPhoneInfo();
                }
            });
            AlertDialog viewPhoneDialog = builder.create();
            viewPhoneDialog.setCanceledOnTouchOutside(false);
            viewPhoneDialog.show();
        }
    }

    /**
     * 查看联系方式
     */
    private void viewPhoneInfo() {
        // Posts the target id and reads "phone" from the JSON reply. A missing key makes getString
        // throw, so that case ends in the same no-phone toast as an empty value. A non-empty
        // number is put in tvPhone and the view icon stops taking clicks.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", taDetail.getId() + "");
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/ta/viewPhoneInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObjectReader = new JSONObject(data);
                    String phone;
                    phone = jsonObjectReader.getString("phone");
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showSafeToast(FirstDetailActivity.this, "暂无手机号");
                    } else {
                        binding.ivViewPhone.setClickable(false);
                        binding.tvPhone.setText(phone);
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(FirstDetailActivity.this, "暂无手机号");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg, final String code) {
                // On failure the icon becomes clickable again so the user can retry.
                binding.ivViewPhone.setClickable(true);
            }
        });
    }

    private void loadTaDetail(String id) {
        Map<String, String> params = new ArrayMap<>();
        // Source "2" sends the id under the yunxinAccid key; any other source sends it as "id".
        if ("2".equals(fromSource)) {
            params.put("yunxinAccid", id);
        } else {
            params.put("id", id);
        }
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/ta/detail", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                taDetail = GsonFactory.fromJson(data, TaDetailInfo.class);
                // Fills the page only while both the parsed detail and the binding exist.
                if (taDetail != null && binding != null) {
                    ImageloaderUtil.load(binding.ivCover, taDetail.getCoverPic());
                    setTitleText(taDetail.getName());//昵称
                    binding.tvNickName.setText(taDetail.getName());
                    binding.tvAge.setText(taDetail.getAge() + "");
                    binding.tvAgeBelow.setText(taDetail.getAge() + "");
                    // Sex code 2 gives the male label and the male age badge below; any other
                    // value gives the female ones.
                    binding.tvSex.setText(taDetail.getSex() == 2 ? getString(R.string.male) : getString(R.string.female));
                    // A weight or height of 0 shows the confidentiality text. Height gets a "cm"
                    // suffix, so 170 shows as "170cm"; weight has no unit.
                    binding.tvWeight.setText(taDetail.getWeight() == 0 ? getString(R.string.confidentiality) : taDetail.getWeight() + "");
                    binding.tvHeight.setText(taDetail.getHeight() == 0 ? getString(R.string.confidentiality) : taDetail.getHeight() + "cm");
                    binding.tvBirthday.setText(TextUtils.isEmpty(taDetail.getBirthday()) ? getString(R.string.confidentiality) : taDetail.getBirthday());
                    binding.tvBrief.setText(taDetail.getShortDesc());
                    if (taDetail.getSex() == 2)
                        binding.tvAge.setBackgroundResource(R.drawable.second_male_my);
                    else
                        binding.tvAge.setBackgroundResource(R.drawable.second_female_my);
                    // When contacts are not hidden, QQ and WeChat are shown directly and their
                    // icons take no clicks; an empty value shows a no-info text. When hidden, the
                    // icons are clickable and lead to the paid view flow.
                    if (!taDetail.isHiddenContactInfo()) {
                        binding.ivViewQq.setClickable(false);
                        binding.ivViewWechat.setClickable(false);
                        if (taDetail.getQq().equals("")) {
                            binding.tvQq.setText("QQ:暂无信息");
                        } else {
                            binding.tvQq.setText("QQ:" + taDetail.getQq());
                        }
                        if (taDetail.getWeixin().equals("")) {
                            binding.tvWechat.setText("微信:暂无信息");
                        } else {
                            binding.tvWechat.setText("微信:" + taDetail.getWeixin());
                        }
                    } else {
                        binding.ivViewQq.setClickable(true);
                        binding.ivViewWechat.setClickable(true);
                    }
                    // The phone works the same way as QQ and WeChat: shown directly when not
                    // hidden, otherwise its icon stays clickable for the paid flow.
                    if (!taDetail.isHiddenPhoneInfo()) {
                        binding.ivViewPhone.setClickable(false);
                        if (taDetail.getPhone().equals("")) {
                            binding.tvPhone.setText("电话:暂无信息");
                        } else {
                            binding.tvPhone.setText("电话:" + taDetail.getPhone());
                        }
                    } else {
                        binding.ivViewPhone.setClickable(true);
                    }
                    if (taDetail.isIsLike()) {
                        addLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.img_have_liked));
                    } else {
                        addLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.img_add_like));
                    }
                    if (!TextUtils.isEmpty(taDetail.getEducation() + "")) {
                        // Codes 1 to 4 map to the education labels, for example 3 gives bachelor;
                        // 0 and any other code show the confidentiality text.
                        switch (taDetail.getEducation()) {
                            case 0:
                                binding.tvEducation.setText(getString(R.string.confidentiality));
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
                                break;
                            default:
                                binding.tvEducation.setText(getString(R.string.confidentiality));
                                break;
                        }
                    }
                    // Requested here so the album is built once the detail is known, whatever the
                    // state of the onResume request.
                    loadUserInfo();
                }
            }

            @Override
            public void onFail(String msg, String code) {
            }
        });
    }

    /**
     * @param isRightAll 是否可以查看全部图片
     */
    private void showPhotos(TaDetailInfo info, boolean isRightAll) {
        // Returns when there is no photo list. An empty list gets the cover picture added to
        // taDetail's own list, so openPhotoPager later sees that entry too.
        if (info == null || info.getPhotos() == null) {
            return;
        }
        if (info.getPhotos().size() == 0) {
            info.getPhotos().add(info.getCoverPic());
        }
        if (binding == null || this == null) {
            return;
        }
        // Each call builds a new adapter and a horizontal layout, so repeated calls from
        // loadUserInfo replace the album instead of appending to it.
        final FirstDetailAdapter adapter = new FirstDetailAdapter(isRightAll, R.layout.item_image, info.getPhotos());
        binding.rvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvPhotos.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The rules are checked in order. A non-VIP tapping one of the first three photos
                // gets the limited pager, even when always-chat is on. A VIP, an always-chat user
                // or a sex-1 user gets the full pager. The remaining non-VIP users tapping photo 3
                // or later get the VIP prompt. With currentUser null, nothing happens.
                if (position < 3 && currentUser != null && currentUser.getIsVip() != 1) {
                    openPhotoPager(position, false);
                } else if (currentUser != null && (currentUser.getIsVip() == 1 || currentUser.getIsAlwaysChat() == 1 || currentUser.getSex() == 1)) {
                    openPhotoPager(position, true);
                } else if (currentUser != null && currentUser.getIsVip() != 1 && currentUser.getSex() != 1) {
                    MessageDialogFragment dialog = new MessageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", "开通VIP才可以无限制查看相册，直接约她~");
                    bundle.putString("voiceChatRightRedirect", 1 + "");
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                }
            }
        });
    }

    private void loadUserInfo() {
        // Posts with no parameters. VIP or sex 1 gives full album rights; otherwise the
        // always-chat flag decides. The album is built only if taDetail is already loaded.
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, null, "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                currentUser = GsonFactory.fromJson(data, UserInfo.class);
                if (taDetail != null && null != currentUser) {
                    if (currentUser.getIsVip() == 1 || currentUser.getSex() == 1) {
                        showPhotos(taDetail, true);
                        L.v("First", "加载了会员图片");
                    } else {
                        if (currentUser.getIsAlwaysChat() == 1) {
                            showPhotos(taDetail, true);
                        } else {
                            showPhotos(taDetail, false);
                        }
                    }
                }
            }
            @Override
            public void onFail(String msg, String code) {
            }
        });
    }

    /**
     * 打招呼
     */
    private void sayHello(String id) {
        // On success the greeting toast shows, and a GreetEvent with the caller's position is
        // posted when the source is "0". On failure the button gets its normal icon back, is
        // enabled again, and the server's message is shown.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id);
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                if ("0".equals(fromSource)) {
                    EventBus.getDefault().post(new GreetEvent(position));
                }
                ToastUtils.showSafeToast(FirstDetailActivity.this, getString(R.string.say_hello));
            }

            @Override
            public void onFail(String msg, final String code) {
                sayHiButton.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_n));
                sayHiButton.setEnabled(true);
                // The second argument carries the server's message.
                ToastUtils.showSafeToast(FirstDetailActivity.this, code);
            }
        });
    }

    /**
     * 查看联系方式提示
     */
    private void showViewContactDialog(String type) {
        // Same as the phone dialog but uses the contact-view cost, and builder.show() creates and
        // shows the dialog in one call. Confirm calls viewContactInfo.
        if (taDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FirstDetailActivity.this);
            builder.setTitle("提示");
            builder.setMessage("查看" + type + "需要" + taDetail.getViewContactInfoCost() + "钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewContactInfo();
                }
            });
            builder.show();
        }
    }

    /**
     * 查看QQ/微信
     */
    private void viewContactInfo() {
        // Posts the target id. On success both the QQ and WeChat texts are filled from the reply
        // and both icons stop taking clicks; a toast follows when QQ is empty. A failure makes
        // both icons clickable again.
        String income = taDetail.getIncome() + "";
        if (!TextUtils.isEmpty(income)) {
            Map<String, String> params = new ArrayMap<>();
            params.put("id", taDetail.getId() + "");
            OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/ta/viewContactInfo", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String data) {
                    ContactInfo contactInfo = GsonFactory.fromJson(data, ContactInfo.class);
                    binding.tvWechat.setText("微信:" + contactInfo.getWeixin());
                    binding.ivViewWechat.setClickable(false);
                    binding.ivViewQq.setClickable(false);
                    binding.tvQq.setText("QQ:" + contactInfo.getQq());
                    if (TextUtils.isEmpty(contactInfo.getQq())) {
                        ToastUtils.showSafeToast(FirstDetailActivity.this, getString(R.string.no_such_contact));
                    }
                }

                @Override
                public void onFail(String msg, final String code) {
                    binding.ivViewWechat.setClickable(true);
                    binding.ivViewQq.setClickable(true);
                }
            });
        }
    }

    /**
     * With the full flag every photo is copied. Otherwise the loop stops at index 3, so five
     * photos give indices 0, 1 and 2. The tap position is passed through unchanged; the limited
     * pager is only opened for positions below 3, so the position stays inside the list.
     */
    private void openPhotoPager(int currentPosition, boolean isVipOrMan) {
        ArrayList<String> imgList = new ArrayList<>();
        if (taDetail.getPhotos() != null && taDetail.getPhotos().size() != 0) {
            if (isVipOrMan) {
                imgList.addAll(taDetail.getPhotos());
            } else {
                for (int j = 0; j < taDetail.getPhotos().size(); j++) {
                    if (j < 3) {
                        imgList.add(taDetail.getPhotos().get(j).toString());
                    } else if (j == 3) {
                        break;
                    }
                }
            }
        }
        new PhotoPagerConfig.Builder(FirstDetailActivity.this)
                .setBigImageUrls(imgList)
                .setSmallImageUrls(imgList)
                .setSavaImage(false)
                .setPosition(currentPosition)
                .setOpenDownAnimate(true)
                .build();
    }

    /**
     * Unbinds and sets binding to null so later callbacks can tell that the views are gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
        binding = null;
    }

    /**
     * 联系方式，权限检查
     */
    private void checkContactRight(String yunxinAccid, final String type) {
        // Fetches the account detail for the accid and checks its isVip. With 1, "qq" and "weixin"
        // both open the combined QQ and WeChat cost dialog, and any other type opens the phone
        // dialog. Otherwise a MessageDialogFragment shows the VIP-only message with redirect "1".
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(FirstDetailActivity.this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override public void onSuccess(String data) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(data, AccountDetailInfo.class);
                if (accountDetailInfo.getIsVip() == 1) {
                    if (type.equals("qq")) {
                        showViewContactDialog("qq和微信联系方式");
                    } else if (type.equals("weixin")) {
                        showViewContactDialog("qq和微信联系方式");
                    } else {
                        showViewPhoneDialog("手机号");
                    }
                } else {
                    MessageDialogFragment dialog = new MessageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                    bundle.putString("voiceChatRightRedirect", 1 + "");
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                }
            }
            @Override public void onFail(String msg, String code) {
            }
        });
    }
}
