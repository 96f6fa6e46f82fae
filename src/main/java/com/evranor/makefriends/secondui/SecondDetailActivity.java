/*
 * Shows another user's profile screen and gates photo viewing, chat, contact reveal and phone
 * reveal on the viewer's own account data. onCreate binds clicks and reads the intent extras, and
 * reading the extras starts the "/v1/ta/detail" request. Its success handler stores detail, fills
 * the views and calls loadUserInfo, whose "/v1/user/baseInfo" response stores userInfo and builds
 * the photo strip. The detail and userInfo fields stay null until their requests succeed, and
 * every click path checks them before use. The "from" extra picks the request key, hides parts of
 * the layout and chooses which greet event is posted.
 */
package com.evranor.makefriends.secondui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.bean.ContactInfo;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.secondui.adapter.SecondPhotosAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivitySecondDetailBinding;
import unnamed.DataBinder;
import unnamed.GreetEvent;
import unnamed.GreetEvent2;
import org.greenrobot.eventbus.EventBus;
import com.sylavex.lib.util.ImageloaderUtil;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.RechargeDialog;

public class SecondDetailActivity extends BaseNoFloatBallActivity implements View.OnClickListener{
    private ActivitySecondDetailBinding binding;

    private String userId;

    /**
     * Stays null until the detail request succeeds, so the contact dialog, phone dialog and photo
     * previews do nothing or fall back until then.
     */
    private TaDetailInfo detail;

    /**
     * Backs the photo adapter and is never reassigned; showPhotos clears and refills this same
     * list, then notifies the adapter.
     */
    private List<String> photoUrls;

    private SecondPhotosAdapter photosAdapter;

    private boolean photosShowAll;

    /**
     * "2" means the id extra is a NIM account and the bottom bar is hidden; "1" hides the city
     * row; "0" and "1" pick which greet event sayHello posts.
     */
    private String from;//从哪个详情界面跳转过来的
    /**
     * Only sent back inside the greet events; nothing else here reads it.
     */
    private int position;//下标

    private UserInfo userInfo;//用户信息

    private String yunxinAccid;//网易云信账号

    /**
     * Only forwarded into GreetEvent when from is "0".
     */
    private boolean isSecond;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before bindClickListeners and loadExtras run, since both touch
        // its views.
        binding = DataBinder.setContentView(this, R.layout.activity_second_detail);

        bindClickListeners();
        loadExtras();

        // From Lollipop on, the layout draws behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void loadExtras() {
        // Created before any request so that showPhotos can always clear it. If there are no
        // extras, no request runs and the screen stays unfilled.
        photoUrls = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            L.v("Second","打招呼" + bundle.getBoolean("isSayHello"));
            // The greet button starts disabled if the caller says a greeting was already sent; a
            // missing flag reads as false, so the button stays enabled.
            binding.ivSayHi.setEnabled(!bundle.getBoolean("isSayHello"));
            userId = bundle.getString("id");
            from = bundle.getString("from");
            position = bundle.getInt("position");
            yunxinAccid = bundle.getString("yunxinAccid");
            isSecond = bundle.getBoolean("isSecond");
            if("2".equals(from)){
                binding.rlBottom.setVisibility(View.GONE);
            }
            loadTaDetail(userId);
        }
    }

    private void bindClickListeners() {
        binding.llViewAll.setOnClickListener(this);
        binding.ivViewWechat.setOnClickListener(this);
        binding.ivViewQq.setOnClickListener(this);
        binding.ivSayHi.setOnClickListener(this);
        binding.ivChat.setOnClickListener(this);
        binding.ivFinish.setOnClickListener(this);
        binding.ivViewPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_say_hi://打招呼
                // Disabled before the request is sent, so repeated taps send only one greeting;
                // onFail enables it again, so a failed greeting can be retried.
                binding.ivSayHi.setEnabled(false);
                sayHello(userId);
                break;
            case R.id.iv_chat:
                // Chat opens only when the NIM account is non-empty and the viewer has sex 1, or
                // the always-chat flag 1, or vip 1. Each branch records the account as the current
                // chat first. Example: sex 2, vip 0 and always-chat 0 leads to the recharge
                // dialog. If userInfo is still null, nothing happens.
                if (!TextUtils.isEmpty(yunxinAccid) && userInfo != null && userInfo.getSex() == 1) {
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                } else if (!TextUtils.isEmpty(yunxinAccid) && userInfo != null && 1 == userInfo.getIsAlwaysChat()) {
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                } else if(!TextUtils.isEmpty(yunxinAccid) && userInfo != null && 1 == userInfo.getIsVip()){
                    L.v("Detail","打开聊天界面" + yunxinAccid);
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                } else if(userInfo != null && userInfo.getIsVip() == 0){
                    new RechargeDialog(this, R.style.customDialogStyle, "").show();
                }
                break;
            case R.id.iv_view_qq:
                // These buttons are only visible while contact info is hidden; the paid dialog
                // opens only if detail has loaded and the QQ value from it is not blank.
                if (null != detail && !TextUtils.isEmpty(detail.getQq().trim())) {
                    showContactCostDialog("联系方式");
                } else {
                    ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                }
                break;
            case R.id.iv_view_wechat:
                if (null != detail && !TextUtils.isEmpty(detail.getWeixin().trim())) {
                    showContactCostDialog("联系方式");
                } else {
                    ToastUtils.showSafeToast(this, getString(R.string.no_contact));
                }
                break;
            case R.id.iv_view_phone:
                // No pre-check here; showPhoneCostDialog itself does nothing while detail is null.
                showPhoneCostDialog("手机号");
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_view_all:
                // Vip or always-chat viewers see every photo. Otherwise an album of at most 3
                // photos opens in limited mode, and a larger one shows the recharge dialog.
                // Example: a non-vip viewer with 5 photos gets the dialog.
                if(userInfo != null && userInfo.getIsVip() == 1){
                    openPhotoPreview(0,true);
                } else if(userInfo != null && userInfo.getIsAlwaysChat() == 1){
                    openPhotoPreview(0,true);
                } else if(detail != null && detail.getPhotos() != null && detail.getPhotos().size() <= 3){
                    openPhotoPreview(0,false);
                } else {
                    new RechargeDialog(this, R.style.customDialogStyle, "无限制查看相册，直接约她").show();
                }
                break;
        }
    }

    private void loadTaDetail(final String id) {
        Map<String, String> params = new ArrayMap<>();
        // Matches the meaning of the id extra: a NIM account when from is "2", otherwise a user
        // id.
        if ("2".equals(from)) {
            params.put("yunxinAccid", id);
        } else {
            params.put("id", id);
        }
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String ret) {
                detail = GsonFactory.fromJson(ret, TaDetailInfo.class);
                // Starts the viewer-info request after detail is set on the line above, because
                // that request's handler builds the photos only when detail is non-null.
                loadUserInfo();

                if (binding == null || SecondDetailActivity.this == null) {
                    return;
                }
                ImageloaderUtil.load(binding.ivCover,detail.getCoverPic());

                ImageloaderUtil.load(binding.ivHead,detail.getAvatar());

                binding.tvAge.setText("" + detail.getAge());

                // Sex 2 uses the second_male_my background; any other value uses second_female_my.
                binding.tvAge.setBackgroundResource(detail.getSex() == 2?R.drawable.second_male_my:R.drawable.second_female_my);

                binding.tvHeight.setText(detail.getHeight() + "cm");
                // A weight of 0 shows the confidentiality string instead of "0kg".
                binding.tvWeight.setText(detail.getWeight() == 0 ? getString(R.string.confidentiality) : detail.getWeight() + "kg");
                binding.tvMeetFriend.setText(detail.getShortDesc());
                binding.llCity.setVisibility(TextUtils.isEmpty(detail.getCity()) ? View.GONE : View.VISIBLE);

                if("1".equals(from)){//附近
                    binding.llCity.setVisibility(View.GONE);
                }
                binding.tvAddress.setText(detail.getCity());
                binding.tvName.setText(detail.getName().trim());
                // When contact info is not hidden, the paid buttons are removed and the values are
                // shown directly. When it is hidden, the text views are left untouched until a
                // paid requestContactInfo succeeds.
                if(!detail.isHiddenContactInfo()){//不隐藏
                    binding.ivViewQq.setVisibility(View.GONE);
                    binding.ivViewWechat.setVisibility(View.GONE);
                    binding.tvQq.setText("QQ: " + detail.getQq());
                    binding.tvWechat.setText("微信: " + detail.getWeixin());
                }else{
                    binding.ivViewQq.setVisibility(View.VISIBLE);
                    binding.ivViewWechat.setVisibility(View.VISIBLE);
                }

                if(!detail.isHiddenPhoneInfo()){//不隐藏
                    binding.ivViewPhone.setVisibility(View.GONE);
                    binding.tvPhone.setText("电话："+detail.getPhone());
                }else{
                    binding.ivViewPhone.setVisibility(View.VISIBLE);
                }

                switch(detail.getEducation()){//教育程度 1-高中 2-专科 3-本科 4-硕士 0保密
                    case 0:
                        binding.tvEducation.setText(getString(R.string.confidentiality));
                        L.v("Education","学历" + detail.getEducation());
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
                        L.v("Education","学历" + detail.getEducation());
                        break;
                    // Any code outside 0–4 is shown as confidential, like 0.
                    default:
                        binding.tvEducation.setText(getString(R.string.confidentiality));
                        break;
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first open userInfo is requested both
        // here and after the detail loads. Each response replaces userInfo and rebuilds the photos
        // only once detail exists.
        loadUserInfo();
    }

    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String ret) {
                userInfo = GsonFactory.fromJson(ret, UserInfo.class);
                if (null != detail) {
                    // The full photo view goes to vip 1, sex 1 or always-chat 1; everyone else
                    // gets the limited view.
                    if(userInfo.getIsVip() == 1 || userInfo.getSex() == 1){//会员
                        showPhotos(detail, true);
                        L.v("First","加载了会员图片");
                    } else {
                        if(userInfo.getIsAlwaysChat() == 1){//永久聊天功能 也可以看大图
                            showPhotos(detail, true);
                        } else {
                            showPhotos(detail, false);
                        }
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    private void showPhotos(TaDetailInfo detail, boolean isShowAll) {
        // Cleared first so that repeated calls from loadUserInfo do not append duplicate URLs.
        photoUrls.clear();
        if (null != detail && null != detail.getPhotos()) {
            // An empty list gets the cover URL added to detail's own list. Later previews
            // therefore show the cover too. A null photo list skips everything.
            if (detail.getPhotos().size() == 0) {//没有图片时显示封面图片
                detail.getPhotos().add(detail.getCoverPic());
            }
            photoUrls.addAll(detail.getPhotos());
            // The adapter is built on the first call and whenever isShowAll changes. Other calls
            // only notify it that the refilled list changed.
            if (null == photosAdapter || photosShowAll != isShowAll) {
                photosShowAll = isShowAll;
                photosAdapter = new SecondPhotosAdapter(R.layout.item_imag_second, photoUrls,isShowAll);
                binding.rvMyPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                binding.rvMyPhoto.setAdapter(photosAdapter);
            } else {
                photosAdapter.notifyDataSetChanged();
            }

            // Set again on every call, replacing the previous listener.
            photosAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The branches are checked in order. Example: a non-vip with sex 1 tapping
                    // index 1 gets the limited preview from the first branch, but tapping index 4
                    // reaches the full preview. A non-vip, non-sex-1 viewer tapping index 3 or
                    // higher without always-chat gets the recharge dialog.
                    if (position < 3 && userInfo != null && userInfo.getIsVip() != 1) {
                        openPhotoPreview(position,false);
                    } else if((userInfo != null && userInfo.getIsVip() == 1) || userInfo.getIsAlwaysChat() == 1  || userInfo.getSex() == 1){
                        openPhotoPreview(position,true);
                    } else if(userInfo != null && userInfo.getIsVip() != 1 && userInfo.getSex() != 1){
                        new RechargeDialog(SecondDetailActivity.this, R.style.customDialogStyle, "无限制查看相册，直接约她").show();
                    }
                }
            });
        }
    }

    private void openPhotoPreview(int position,boolean isShowAll) {
        // The list stays empty when detail or its photos are missing or empty, and the viewer is
        // still built with it.
        final ArrayList<String> imglist = new ArrayList<>();
        if (null != detail && null != detail.getPhotos() && detail.getPhotos().size() != 0) {
            if(isShowAll) {
                imglist.addAll(detail.getPhotos());
            } else {
                // Limited mode copies at most the first three URLs; for example, 5 photos give
                // indices 0, 1 and 2.
                for(int i = 0;i < detail.getPhotos().size();i++){
                    if(i<3){
                        imglist.add(detail.getPhotos().get(i).toString());
                    }else if(i == 3){
                        break;
                    }
                }
            }
        }

        // The position is passed through unchecked, so callers keep it inside the list: the item
        // click only takes the first branch below 3, and view-all passes 0.
        new PhotoPagerConfig.Builder(this)
                .setBigImageUrls(imglist)      // 所有的图片
                .setSmallImageUrls(imglist)    // 缩略图
                .setSavaImage(false)            // 保存图片功能
                .setPosition(position)           // 当前位置
                .setOpenDownAnimate(true)       // 设置启动时的动画
                .build();
    }

    //查看联系方式
    private void showContactCostDialog(String type) {
        // The diamond cost comes from detail, and only the confirm button sends the paid request.
        if (detail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("查看" + type + "需要"+detail.getViewContactInfoCost()+"钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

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

    private void requestContactInfo() {
        Map<String, String> params = new ArrayMap<>();
        // Uses the id from the loaded detail, not the id extra, so it works on the path where that
        // extra is a NIM account.
        params.put("id", "" + detail.getId());
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewContactInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String ret) {
                ContactInfo contactInfo = GsonFactory.fromJson(ret, ContactInfo.class);
                // Success fills both fields and hides both buttons, but the warning toast checks
                // only whether QQ is empty.
                binding.tvWechat.setText("微信:" + contactInfo.getWeixin());
                binding.ivViewWechat.setVisibility(View.GONE);
                binding.ivViewQq.setVisibility(View.GONE);
                binding.tvQq.setText("QQ:" + contactInfo.getQq());
                if (TextUtils.isEmpty(contactInfo.getQq())) {
                    ToastUtils.showSafeToast(SecondDetailActivity.this, getString(R.string.no_such_contact));
                }

            }

            @Override
            public void onFail(String code, String msg) {
                // On failure the server message is shown and both reveal buttons are made usable
                // again.
                ToastUtils.showSafeToast(SecondDetailActivity.this, msg);
                binding.ivViewWechat.setClickable(true);
                binding.ivViewQq.setClickable(true);
                binding.ivViewWechat.setVisibility(View.VISIBLE);
                binding.ivViewQq.setVisibility(View.VISIBLE);
            }
        });
    }

    private void sayHello(String id) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id);
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/greet", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String ret) {

                // A "0" origin posts GreetEvent with the position and isSecond, and a "1" origin
                // posts GreetEvent2. Any other origin posts nothing, but the success toast always
                // shows.
                if ("0".equals(from)) {
                    EventBus.getDefault().post(new GreetEvent(position,isSecond));
                } else if ("1".equals(from)) {
                    EventBus.getDefault().post(new GreetEvent2(position));
                }

                ToastUtils.showSafeToast(SecondDetailActivity.this, getString(R.string.say_hello));
            }

            @Override
            public void onFail(String code, String msg) {
                if (binding != null) {
                    binding.ivSayHi.setEnabled(true);
                }
            }
        });
    }

    private void showPhoneCostDialog(String type) {
        if (detail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");

            // Same flow as the contact dialog, but it uses the phone cost and confirms into
            // requestPhoneInfo.
            builder.setMessage("查看" + type + "需要"+detail.getViewPhoneInfoCost()+"钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPhoneInfo();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void requestPhoneInfo() {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", "" + detail.getId());
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/viewPhoneInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String ret) {
                //获取电话号码
                try {
                    // The "phone" value is read from the response. If it is empty, a toast shows
                    // and the button stays; otherwise the button is hidden and the number replaces
                    // the text.
                    JSONObject json = new JSONObject(ret);
                    String phoneNum = json.getString("phone");
                    if(TextUtils.isEmpty(phoneNum)){
                        ToastUtils.showSafeToast(SecondDetailActivity.this,"暂无手机号");
                    } else {
                        binding.ivViewPhone.setVisibility(View.GONE);
                        binding.tvPhone.setText(phoneNum);
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(SecondDetailActivity.this,"暂无手机号");
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(String code, String msg) {
                // Failure only re-enables clicks on the button; no message is shown.
                binding.ivViewPhone.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loadTaDetail success handler checks for this null binding and returns early.
        binding.unbind();
        binding = null;
    }
}
