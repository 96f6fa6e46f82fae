/*
 * Shows another user's profile screen. It reads the target id from the intent extras, loads the
 * profile from /v1/ta/detail into the bound views, then loads the viewer's own base info to decide
 * how much of the photo album can be seen. A floating promo popup and a banner carousel load in
 * parallel with the profile. Taps on the header and contact rows do nothing until taDetail is
 * loaded. Paid contact and phone reveals go through an account lookup, then a cost confirmation
 * dialog, then a request whose response fills the rows. The fields taDetail, userInfo, bannerList
 * and popupInfo are shared between the async callbacks and the click handlers.
 */
package com.evranor.makefriends.moliao_10009.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.bean.ContactInfo;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.adapter.FirstDetailAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityThirdDetailBinding;
import unnamed.BannerImageLoader2;
import unnamed.DataBinder;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomeEnableEvent;
import com.sylavex.lib.util.ImageloaderUtil;
import org.json.JSONException;
import org.json.JSONObject;
import com.youth.banner.listener.OnBannerListener;
import unnamed.RechargeTipsDialog;

/**
 * Implements View.OnClickListener itself, so the header and contact rows all share one onClick
 * switch keyed on view id.
 */
public class ThirdDetailActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Set in onCreate and nulled in onDestroy; late responses check it for null before touching
     * views.
     */
    private ActivityThirdDetailBinding binding;
    private FirstDetailAdapter photoAdapter;
    private String targetId;
    /**
     * Source tag from the intent. The value "2" hides the chat and greet header, and it also makes
     * loadTaDetail send the id as yunxinAccid instead of id.
     */
    private String from;
    private String yunxinAccid;
    /**
     * Null until /v1/ta/detail succeeds. While it is null onClick ignores every tap, and
     * loadUserInfo does not build the photo list.
     */
    private TaDetailInfo taDetail;
    private Banner banner;
    /**
     * Kept so a banner click position can be mapped back to its entry; its order matches the image
     * list handed to the banner.
     */
    private ArrayList<BannerListInfo> bannerList;
    private RelativeLayout fullLayout;
    private ImageView floatBall;
    private RecyclerView photoRecycler;
    /**
     * Starts as an empty AlertViewInfo so the float-ball click handler, which is registered before
     * the popup response arrives, does not dereference null.
     */
    private AlertViewInfo popupInfo = new AlertViewInfo();
    private int position;
    /**
     * The viewer's own base info, null until loadUserInfo succeeds; the album, photo strip and
     * chat branches check it before granting access.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBinder.setContentView returns the generated binding; the other views are looked up
        // by id because the popup and banner code uses them directly.
        binding = (ActivityThirdDetailBinding) DataBinder.setContentView(this, R.layout.activity_third_detail);
        banner = (Banner) this.findViewById(R.id.banner_home);
        fullLayout = (RelativeLayout) this.findViewById(R.id.rl_full);
        floatBall = (ImageView) this.findViewById(R.id.floatBall);
        photoRecycler = (RecyclerView) this.findViewById(R.id.rv_photos);
        // The popup, profile and banner requests are independent and run in parallel;
        // readIntentExtras starts the profile request only when extras exist.
        loadFloatBallPopup();
        setStatusBarTheme();
        readIntentExtras();
        loadBanners();
    }

    /**
     * Only registers this activity as the click listener for the header and contact rows.
     */
    public void setStatusBarTheme() {
        binding.ivChat.setOnClickListener(this);
        binding.ivSayHi.setOnClickListener(this);
        binding.llViewWechat.setOnClickListener(this);
        binding.llViewQq.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the QQ and WeChat rows are set back to
        // non-clickable afterwards; loadTaDetail re-enables them only when the contact info is
        // hidden.
        binding.llViewQq.setClickable(false);//设置为false
        binding.llViewWechat.setClickable(false);
        binding.llViewAll.setOnClickListener(this);
        binding.llViewPhone.setOnClickListener(this);
    }

    /**
     * Without extras nothing is requested, so taDetail stays null and every click stays inert.
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The greet button starts disabled when the caller says a greeting was already sent;
            // getBoolean returns false for a missing key, which leaves it enabled.
            binding.ivSayHi.setEnabled(!bundle.getBoolean("isSayHello"));
            targetId = bundle.getString("id");
            from = bundle.getString("from");
            yunxinAccid = bundle.getString("yunxinAccid");
            position = bundle.getInt("position");
            //来源为"2"时隐藏顶部按钮
            if ("2".equals(from)) {
                binding.llChatHi.setVisibility(View.GONE);
            }
            // targetId is sent as id, or as yunxinAccid when from is "2".
            loadTaDetail(targetId);
        }
    }

    /**
     * Requests the floatBall popup. An isPopup of false hides the whole full layout; true shows it
     * and loads picUrl into the ball image. On failure the layout stays as inflated.
     */
    private void loadFloatBallPopup() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "floatBall");
        OkGoUtils.doStringPostRequest(this, params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                popupInfo = GsonFactory.fromJson(data, AlertViewInfo.class);
                if (!popupInfo.getIsPopup()) {
                    fullLayout.setVisibility(View.GONE);
                } else {
                    fullLayout.setVisibility(View.VISIBLE);
                    ImageloaderUtil.load(floatBall, popupInfo.getPicUrl());
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });

        // Registered right away rather than in onSuccess, so a tap before the response arrives
        // uses the default popupInfo.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An openType of 0 opens the link inside WebViewActivity with title and url
                // extras; any other value hands the URL to the system through ACTION_VIEW.
                if (popupInfo.getOpenType() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", popupInfo.getTitle());
                    bundle.putString("url", popupInfo.getLinkUrl());
                    Intent intent = new Intent(ThirdDetailActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(popupInfo.getLinkUrl()));
                    // resolveActivity returns null when no installed app handles the URI. Skipping
                    // startActivity in that case avoids ActivityNotFoundException, and the tap
                    // does nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 轮播图加载
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "taDetail");
        // Requests the banners for the taDetail scene. An empty or null list hides the carousel;
        // otherwise each entry's coverPic becomes one image, in list order.
        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                bannerList = DataUtil.jsonToArrayList(data, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0) {
                    List<String> list = new ArrayList<>();
                    for (BannerListInfo e : bannerList) {
                        list.add(e.getCoverPic());
                    }
                    banner.setVisibility(View.VISIBLE);
                    setupBanner(list);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    //设置轮播图
    private void setupBanner(List<String> srcList) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(srcList);
        // The 5000 is the auto-scroll interval given to the banner, in milliseconds.
        banner.setDelayTime(5000);
        // The click listener is registered through a. The position indexes bannerList directly,
        // which works because srcList was built from bannerList in the same order.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerListInfo = bannerList.get(position);
                // Entries with an empty url ignore clicks. openType picks the in-app web view (0)
                // or external ACTION_VIEW, the same way as for the float ball.
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(ThirdDetailActivity.this, WebViewActivity.class);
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

    @Override
    public void onClick(View v) {
        // singleClick filters rapid repeat taps. A null taDetail, because the profile is not
        // loaded yet or failed to load, makes every button here inert.
        if (ViewClickUtil.singleClick() && taDetail != null) {
            switch (v.getId()) {
                case R.id.iv_say_hi://打招呼
                    sayHello();
                    break;
                case R.id.iv_chat:  //聊天
                    startChat();
                    break;
                case R.id.ll_view_all://查看相册
                    // Album access works in order. VIP or isAlwaysChat viewers get the full pager.
                    // Otherwise an album of three photos or fewer opens in limited mode, and a
                    // larger album brings up the recharge dialog. While userInfo is still null,
                    // only the three-photo rule applies.
                    if (userInfo != null && userInfo.getIsVip() == 1) {
                        showPhotoPager(0, true);
                    } else if (userInfo != null && userInfo.getIsAlwaysChat() == 1) {
                        showPhotoPager(0, true);
                    } else if (taDetail != null && taDetail.getPhotos() != null && taDetail.getPhotos().size() <= 3) {
                        showPhotoPager(0, false);
                    } else {
                        new RechargeTipsDialog(ThirdDetailActivity.this, R.style.customDialogStyle, "无限制查看相册，直接约她").show();
                    }
                    break;
                case R.id.ll_view_qq://qq和微信联系方式
                    // QQ and WeChat both go through revealContact with the profile's accid. An
                    // empty value on the profile shows the no-contact toast without sending a
                    // request.
                    if (taDetail != null && !TextUtils.isEmpty(taDetail.getQq())) {
                        revealContact(taDetail.getYunxinAccid(), "qq");
                    } else {
                        ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                    }
                    break;
                case R.id.ll_view_wechat://qq和微信联系方式
                    if (taDetail != null && !TextUtils.isEmpty(taDetail.getWeixin())) {
                        revealContact(taDetail.getYunxinAccid(), "weixin");
                    } else {
                        ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                    }
                    break;
                case R.id.ll_view_phone://手机号
                    // The phone row has no local empty check; whether a number exists is decided
                    // by the /v1/ta/viewPhoneInfo response.
                    revealContact(taDetail.getYunxinAccid(), "phone");
                    break;
                default:
                    break;
            }
        }
    }

    //手机号提示
    private void showViewPhoneDialog(String cost) {
        if (null != taDetail) {
            String message = "查看" + cost + "需要" + taDetail.getViewPhoneInfoCost() + "钻石";
            AlertDialog.Builder builder = new AlertDialog.Builder(ThirdDetailActivity.this);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPhoneInfo();
                }
            });
            builder.show().setCanceledOnTouchOutside(false);
        }
    }

    //获取手机号
    private void requestPhoneInfo() {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", "" + taDetail.getId());
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewPhoneInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jr = new JSONObject(data);
                    String phone = jr.getString("phone");
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showSafeToast(ThirdDetailActivity.this, "暂无手机号");

                    } else if (binding != null) {
                        binding.llViewPhone.setClickable(false);
                        // Written as the bare number, without the label prefix that loadTaDetail
                        // puts in front of it.
                        binding.tvPhone.setText(phone);
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(ThirdDetailActivity.this, "暂无手机号");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (binding != null) {
                    binding.llViewPhone.setClickable(true);
                }
                ToastUtils.showSafeToast(ThirdDetailActivity.this, msg);
            }
        });

    }

    //加载网络请求到Ta详情
    private void loadTaDetail(String prodId) {
        Map<String, String> params = new ArrayMap<>();
        if ("2".equals(from)) {
            params.put("yunxinAccid", prodId);
        } else {
            params.put("id", prodId);
        }
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The base-info request goes out before taDetail is assigned. Its callback checks
                // taDetail itself, so the photo list is built only once both responses are in.
                loadUserInfo();
                taDetail = GsonFactory.fromJson(data, TaDetailInfo.class);
                if (taDetail != null && binding != null) {
                    setTitleText(taDetail.getName());
                    ImageloaderUtil.load(binding.ivCover, taDetail.getCoverPic());
                    binding.tvName.setText(taDetail.getName());
                    binding.tvAge.setText("" + taDetail.getAge());
                    // Sex 2 picks the male background for the age badge; any other value picks the
                    // female one.
                    binding.tvAge.setBackgroundResource(
                            taDetail.getSex() == 2 ? R.drawable.third_detail_male : R.drawable.third_detail_female);
                    binding.tvAgeBelow.setText("" + taDetail.getAge());
                    // A height or weight of zero means not given and shows the confidentiality
                    // text; for example, a height of 165 shows as 165cm.
                    binding.tvHeight.setText((taDetail.getHeight() == 0 ? getString(R.string.confidentiality) : taDetail.getHeight() + "cm"));
                    binding.tvWeight.setText((taDetail.getWeight() == 0 ? getString(R.string.confidentiality) : taDetail.getWeight() + "kg"));
                    binding.tvShortDesc.setText(taDetail.getShortDesc());
                    // An empty birthday shows the confidentiality text. The friends title and the
                    // short description are hidden together when the description is empty.
                    binding.tvBirthday.setText((TextUtils.isEmpty(taDetail.getBirthday()) ? getString(R.string.confidentiality) : taDetail.getBirthday()));
                    binding.tvMakeFriendsTitle.setVisibility(TextUtils.isEmpty(taDetail.getShortDesc()) ? View.GONE : View.VISIBLE);
                    binding.tvShortDesc.setVisibility(!TextUtils.isEmpty(taDetail.getShortDesc()) ? View.VISIBLE : View.GONE);
                    // When contact info is not hidden, the QQ and WeChat values are shown directly
                    // and the rows stay non-clickable. When it is hidden, the rows become
                    // clickable so a tap starts the paid reveal.
                    if (taDetail.isHiddenContactInfo() == false) {
                        binding.llViewQq.setClickable(false);
                        binding.llViewWechat.setClickable(false);
                        if (taDetail.getQq().equals("")) {
                            binding.tvQq.setText("QQ：暂无信息");
                        } else {
                            binding.tvQq.setText("QQ:" + taDetail.getQq());
                        }
                        if (taDetail.getWeixin().equals("")) {
                            binding.tvWechat.setText("微信：暂无信息");
                        } else {
                            binding.tvWechat.setText("微信:" + taDetail.getWeixin());
                        }
                    } else {
                        binding.llViewQq.setClickable(true);
                        binding.llViewWechat.setClickable(true);
                    }
                    // The phone row follows the same rule using isHiddenPhoneInfo; an empty phone
                    // shows the no-information text.
                    if (taDetail.isHiddenPhoneInfo() == false) {
                        binding.llViewPhone.setClickable(false);
                        if (taDetail.getPhone().equals("")) {
                            binding.tvPhone.setText("电话:暂无信息");
                        } else {
                            binding.tvPhone.setText("电话:" + taDetail.getPhone());
                        }
                    } else {
                        binding.llViewPhone.setClickable(true);
                    }

                    if (!TextUtils.isEmpty(taDetail.getEducation() + "")) {
                        // Education codes 1 to 4 map to named levels. Code 0 and any other value
                        // show the confidentiality text; for example, 7 falls to default.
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
                        }
                    }
                    //根据性别填充对应职业
                    if (taDetail.getSex() == 1) {
                        switch (taDetail.getJob()) {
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
                        }
                    }
                    if (taDetail.getSex() == 2) {
                        switch (taDetail.getJob()) {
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
                        }
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    //设置照片列表
    private void setupPhotoList(TaDetailInfo detailInfo, boolean isVisibile) {
        if (null != detailInfo && null != detailInfo.getPhotos()) {

            // An empty album gets the cover picture appended to the same list taDetail holds, so
            // later showPhotoPager calls also see that one photo.
            if (detailInfo.getPhotos().size() == 0) {
                detailInfo.getPhotos().add(detailInfo.getCoverPic());
            }

            photoAdapter = new FirstDetailAdapter(isVisibile, R.layout.item_third_photo, detailInfo.getPhotos());
            photoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            photoRecycler.setAdapter(photoAdapter);
            photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    int currentItemPos = position;
                    // Non-VIP viewers who tap one of the first three photos get the limited pager.
                    // Past that, VIP, isAlwaysChat or sex 1 viewers get the full pager, and the
                    // remaining non-VIP viewers get the recharge dialog. For example, a VIP
                    // tapping position 5 opens the full album at 5, while a non-VIP sex 2 viewer
                    // tapping 5 sees the dialog.
                    if ((currentItemPos < 3) && (null != userInfo && userInfo.getIsVip() != 1)) {
                        showPhotoPager(position, false);
                    } else if ((null != userInfo && userInfo.getIsVip() == 1) || (userInfo.getIsAlwaysChat() == 1)
                            || (userInfo.getSex() == 1)) {
                        showPhotoPager(position, true);
                    } else if ((null != userInfo && userInfo.getIsVip() != 1) && (userInfo.getSex() != 1)) {
                        new RechargeTipsDialog(ThirdDetailActivity.this, R.style.customDialogStyle, "无限制查看相册，直接约她").show();
                    }
                }
            });
        }
    }

    /**
     * Fetches the viewer's own base info. VIP, sex 1 or isAlwaysChat viewers get the photo strip
     * in visible mode; everyone else gets restricted mode. It is only called from the profile
     * callback.
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                userInfo = GsonFactory.fromJson(data, UserInfo.class);
                if (taDetail != null) {
                    if ((userInfo.getIsVip() == 1) || (userInfo.getSex() == 1)) {
                        setupPhotoList(taDetail, true);
                        L.v("First", "加载了会员图片");
                    } else {
                        if (userInfo.getIsAlwaysChat() == 1) {
                            setupPhotoList(taDetail, true);
                        } else {
                            setupPhotoList(taDetail, false);
                        }
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    //显示照片预览器
    private void showPhotoPager(int position, boolean isVip) {
        ArrayList<String> urls = new ArrayList<>();
        if (taDetail.getPhotos() != null && taDetail.getPhotos().size() != 0) {
            //不可全部查看时只显示前三张
            if (isVip) {
                urls.addAll(taDetail.getPhotos());
            } else {
                for (int i = 0; i < taDetail.getPhotos().size(); i++) {
                    if (i <= 2) {
                        urls.add(taDetail.getPhotos().get(i).toString());
                    } else if (i == 3) {
                        break;
                    }
                }
            }
        }
        new PhotoPagerConfig.Builder(this)
                .setBigImageUrls(urls)
                .setSmallImageUrls(urls)
                .setSavaImage(false)
                .setPosition(position)
                .setOpenDownAnimate(true)
                .build();
    }

    //开始聊天
    private void startChat() {
        if (taDetail != null) {
            if (!TextUtils.isEmpty(taDetail.getYunxinAccid()) && null != userInfo && userInfo.getSex() == 1) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(taDetail.getYunxinAccid());
                NimUIKit.startP2PSession(this, taDetail.getYunxinAccid());
            } else if (!TextUtils.isEmpty(taDetail.getYunxinAccid()) && null != userInfo && 1 == userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(taDetail.getYunxinAccid());
                NimUIKit.startP2PSession(this, taDetail.getYunxinAccid());
            } else if (!TextUtils.isEmpty(taDetail.getYunxinAccid()) && null != userInfo && 1 == userInfo.getIsVip()) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(taDetail.getYunxinAccid());
                NimUIKit.startP2PSession(this, taDetail.getYunxinAccid());
            } else if (null != userInfo && userInfo.getIsVip() == 0) {
                new RechargeTipsDialog(ThirdDetailActivity.this, R.style.customDialogStyle, "").show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
        // binding is nulled after unbind so that responses arriving later can tell the views are
        // gone.
        binding = null;
    }

    //点击打招呼
    private void sayHello() {
        if (null != taDetail) {
            Map<String, String> params = new ArrayMap<>();
            params.put("id", "" + taDetail.getId());
            OkGoUtils.doStringPostRequest(this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String data) {
                    // The catch stops a response that arrives after onDestroy, when binding is
                    // null, from crashing; the toast still runs.
                    try {
                        EventBus.getDefault().post(new HomeEnableEvent());
                        binding.ivSayHi.setEnabled(false);
                    } catch (Exception e) {
                    }
                    ToastUtils.showSafeToast(ThirdDetailActivity.this, getString(R.string.say_hello));
                }

                @Override
                public void onFail(String code, String msg) {
                }
            });
        }
    }

    /**
     * Same dialog pattern as showViewPhoneDialog, but using getViewContactInfoCost; confirm calls
     * requestContactInfo, which fills both QQ and WeChat.
     */
    private void showViewContactDialog(String cost) {
        if (null != taDetail) {
            String message = "查看" + cost + "需要" + taDetail.getViewContactInfoCost() + "钻石";
            AlertDialog.Builder builder = new AlertDialog.Builder(ThirdDetailActivity.this);
            builder.setTitle("提示");

            builder.create();
            builder.setMessage(message);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestContactInfo();
                }
            });
            builder.show();
        }
    }

    /**
     * Posts the profile id to /v1/ta/viewContactInfo. Success writes QQ and WeChat with their
     * labels, locks both rows, and shows a toast when QQ comes back empty. Failure unlocks both
     * rows so the user can try again.
     */
    private void requestContactInfo() {
        if (!(TextUtils.isEmpty(taDetail.getIncome() + ""))) {
            Map<String, String> params = new ArrayMap<>();
            params.put("id", "" + taDetail.getId());
            OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewContactInfo", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String data) {
                    ContactInfo contactInfo = GsonFactory.fromJson(data, ContactInfo.class);
                    if (binding == null) {
                        return;
                    }
                    binding.tvWechat.setText("微信:" + contactInfo.getWeixin());
                    binding.llViewQq.setClickable(false);
                    binding.llViewWechat.setClickable(false);
                    binding.tvQq.setText("QQ:" + contactInfo.getQq());
                    if (TextUtils.isEmpty(contactInfo.getQq())) {

                        ToastUtils.showSafeToast(ThirdDetailActivity.this, getString(R.string.no_such_contact));
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    if (binding != null) {
                        binding.llViewQq.setClickable(true);
                        binding.llViewWechat.setClickable(true);
                    }

                }
            });
        }
    }

    /**
     * Looks up /v1/account/detail for innerId, which every caller takes from taDetail. When that
     * response's isVip is 1, qq and weixin both open the combined QQ and WeChat dialog, and any
     * other revealType opens the phone dialog. Otherwise a MessageDialogFragment shows the
     * VIP-only message with redirect flag "1". Failures are silent.
     */
    private void revealContact(String innerId, String revealType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", innerId);
        OkGoUtils.doStringPostRequest(this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                AccountDetailInfo info = GsonFactory.fromJson(data, AccountDetailInfo.class);
                if (info.getIsVip() == 1) {
                    if (revealType.equals("qq")) {
                        showViewContactDialog("qq和微信联系方式");
                    } else if (revealType.equals("weixin")) {

                        showViewContactDialog("qq和微信联系方式");
                    } else {
                        showViewPhoneDialog("手机号");
                    }
                } else {
                    MessageDialogFragment messageFg = new MessageDialogFragment();
                    Bundle arg = new Bundle();
                    arg.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                    arg.putString("voiceChatRightRedirect", "1");
                    messageFg.setArguments(arg);
                    messageFg.show(getFragmentManager(), "");
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });


    }
}
