/*
 * Shows another user's profile and lets the viewer like, greet, voice-call or chat with them.
 * onCreate binds the views, setStatusBarTheme attaches the click listeners, and initData reads the
 * intent extras and starts loadDetail. loadDetail fills the text views and the photo banner from
 * the server reply. The shared field detailInfo stays null until that reply is parsed, and onClick
 * ignores every tap until then. Each action posts to a server path through OkGoUtils, tagged with
 * this activity's hashCode, and the like and greet buttons change their icons before the request
 * returns.
 */
package com.evranor.makefriends.app_anchor.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.Map;

import com.youth.banner.listener.OnBannerListener;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.GreetEvent;
import unnamed.VoiceChatRightDialog;

public class AnchorDetailActivity extends BaseNoFloatBallActivity implements View.OnClickListener{

    private TextView nickNameText,ageText,ageBelowText,sexText,weightText,heightText,birthdayText,briefText,educationText,registeredText,cityText,diamondNumText;
    private ImageView likeImage,sayHiImage,voiceChatImage,chatImage,vipImage;
    /**
     * userId is the numeric id unless from is "2", in which case it holds an accid; yunxinAccid
     * comes straight from the intent and drives the chat button only.
     */
    private String userId,from,yunxinAccid;
    private int position;
    /**
     * Null until the detail request succeeds; onClick and updateLike both depend on it, and the
     * like toggle mutates its isLike flag in place.
     */
    private TaDetailInfo detailInfo;
    private Banner userAlbumBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anchor_detail);

        likeImage=findViewById(R.id.img_add_like);
        sayHiImage=findViewById(R.id.iv_say_hi);
        voiceChatImage=findViewById(R.id.img_voice_chat);
        chatImage=findViewById(R.id.iv_chat);
        nickNameText=findViewById(R.id.tv_nick_name);
        ageText=findViewById(R.id.tv_age);
        ageBelowText=findViewById(R.id.tv_age_below);
        sexText=findViewById(R.id.tv_sex);
        weightText=findViewById(R.id.tv_weight);
        heightText=findViewById(R.id.tv_height);
        birthdayText=findViewById(R.id.tv_birthday);
        briefText=findViewById(R.id.tv_brief);
        educationText=findViewById(R.id.tv_education);
        registeredText=findViewById(R.id.tv_registered);
        cityText=findViewById(R.id.tv_city);
        diamondNumText=findViewById(R.id.tv_diamond_num);
        vipImage=findViewById(R.id.img_is_vip);
        userAlbumBanner=findViewById(R.id.banner_user_album);



        // Views must already be bound here, because setStatusBarTheme attaches listeners to them
        // and initData sets the greet icon.
        setStatusBarTheme();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setStatusBarTheme() {
        // Besides the return listener, this override is where the four action buttons get this
        // activity as their click listener.
        super.setReturnListener();
        likeImage.setOnClickListener(this);
        sayHiImage.setOnClickListener(this);
        voiceChatImage.setOnClickListener(this);
        chatImage.setOnClickListener(this);
    }

    public void initData() {
        super.initViews();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // A missing isSayHello extra reads as false, so the greet button starts enabled with
            // the greet_n drawable.
            if(bundle.getBoolean("isSayHello")){
                sayHiImage.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_h));
            }else{
                sayHiImage.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_n));
            }
            // A user already greeted cannot greet again from this screen.
            sayHiImage.setEnabled(!bundle.getBoolean("isSayHello"));
            userId=bundle.getString("id");
            from=bundle.getString("from");
            position=bundle.getInt("position");
            yunxinAccid=bundle.getString("yunxinAccid");
            // Without extras no request is made, detailInfo stays null and every action button
            // does nothing.
            loadDetail(userId);
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks all actions until loadDetail has produced detailInfo, since each branch reads
        // from it.
        if(detailInfo==null)
            return;
        switch (v.getId()){
            case R.id.img_add_like: //点赞
                // Toggle: when already liked, the icon reverts and status "2" is sent; otherwise
                // status "1" is sent. The icon and flag change immediately, without waiting for
                // the server reply.
                if(detailInfo.isIsLike()){
                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_add_like));
                    detailInfo.setIsLike(false);
                    updateLike("2");
                }else{
                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_have_liked));
                    detailInfo.setIsLike(true);
                    updateLike("1");
                }
                break;
            case R.id.iv_say_hi:    //打招呼
                // The button is disabled before the request is sent and is enabled again only if
                // the request fails, so one greeting is sent per visit.
                sayHiImage.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_h));
                sayHiImage.setEnabled(false);
                sayHello(""+detailInfo.getId());
                break;
            case R.id.img_voice_chat:       //语音通话
                // Proceeds only when ViewClickUtil.singleClick() returns true, which gates
                // repeated taps.
                if(ViewClickUtil.singleClick()){
                    // RECORD_AUDIO must be granted before a call; if it is granted, startVoiceCall
                    // runs with the accid and name from detailInfo, and if it is denied, a dialog
                    // offers to open the app's system settings.
                    PermissionUtils.permission(new String[]{
                            Manifest.permission.RECORD_AUDIO
                    }).callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            startVoiceCall(detailInfo.getYunxinAccid(),detailInfo.getName());
                        }

                        @Override
                        public void onDenied() {
                            EasyAlertDialogHelper.createOkCancelDiolag(AnchorDetailActivity.this, "提示",
                                    "App需要访问麦克风权限才能正常使用", "去设置", "取消", true,
                                    new EasyAlertDialogHelper.OnDialogActionListener() {
                                        @Override
                                        public void doCancelAction() {
                                        }

                                        @Override
                                        public void doOkAction() {
                                            // Only opens the settings page; the permission is not
                                            // requested again when the user comes back.
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    }).show();
                        }
                    }).request();
                }
                break;
            case R.id.iv_chat:      //聊天
                if(ViewClickUtil.singleClick()){
                    //记录正在聊天的accid
                    UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(yunxinAccid);
                    NimUIKit.startP2PSession(this, yunxinAccid);
                }
                break;

        }
    }

    /**
     * Two steps: the callee's account detail is fetched first, and the outgoing call is placed
     * only if that reply grants voice-chat rights.
     */
    private void startVoiceCall(final String yunxinAccid, final String name) {
        Map<String,String> paramsMap=new ArrayMap<>();
        paramsMap.put("yunxinAccid",yunxinAccid);
        OkGoUtils.doStringPostRequest(this, paramsMap, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String msg) {
                AccountDetailInfo accountDetailInfo= GsonFactory.fromJson(msg,AccountDetailInfo.class);
                // Without rights, a VoiceChatRightDialog is shown carrying the server's message
                // and redirect value; the redirect is concatenated with "" so that it is always
                // stored as a string.
                if(!accountDetailInfo.getVoiceChatRight()){
                    VoiceChatRightDialog voiceChatRightDialog=new VoiceChatRightDialog();
                    Bundle bundle=new Bundle();
                    bundle.putString("voiceChatRightMsg",accountDetailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect",accountDetailInfo.getVoiceChatRightRedirect()+"");
                    voiceChatRightDialog.setArguments(bundle);
                    voiceChatRightDialog.show(getFragmentManager(),"");
                }else{
                    //添加通话城市到sp
                    SPUtil.put(AnchorDetailActivity.this,"VOICE_CHAT_CITY",accountDetailInfo.getCity());
                    //添加用户通话标签后台费率到sp
                    SPUtil.put(AnchorDetailActivity.this,"VOICE_CHAT_COST",accountDetailInfo.getVoiceChatCost()+"");
                    //添加用户剩余通话时长到sp
                    SPUtil.put(AnchorDetailActivity.this,"CHAT_DURATION",accountDetailInfo.getRestVoiceChatTime()+"");
                    AVChatKit.outgoingCall(AnchorDetailActivity.this, yunxinAccid, name, 1, 1);
                }
            }

            @Override
            public void onFail(String errNumber, String errMsg) {

            }
        });
    }

    /** 点赞接口
     * status:1添加 2取消
     */
    private void updateLike(final String status){
        Map<String,String> paramsMap=new ArrayMap<>();
        paramsMap.put("id",""+detailInfo.getId());
        paramsMap.put("status",status);
        OkGoUtils.doStringPostRequest(AnchorDetailActivity.this, paramsMap, "/v1/ta/like", AnchorDetailActivity.this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFail(String errNumber, String errMsg) {
                boolean liked="2".equals(status);
                detailInfo.setIsLike(liked);
                likeImage.setImageDrawable(getResources().getDrawable(liked?R.drawable.img_have_liked:R.drawable.img_add_like));
            }
        });
    }

    private void loadDetail(String userId){
        Map<String,String> paramsMap=new ArrayMap<>();
        // from "2" means the caller passed an accid, so the key is yunxinAccid; any other value,
        // including null, sends it as id.
        if("2".equals(from)) {
            paramsMap.put("yunxinAccid", userId);
        }else{
            paramsMap.put("id", userId);
        }
        OkGoUtils.doStringPostRequest(this, paramsMap, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // If parsing yields null, no view is touched and detailInfo stays null, leaving
                // the actions disabled.
                detailInfo= GsonFactory.fromJson(msg,TaDetailInfo.class);
                if(detailInfo!=null){
                    setTitleText(detailInfo.getName());
                    if(detailInfo.getIsVip()==1){
                        vipImage.setVisibility(View.VISIBLE);
                    }else{
                        vipImage.setVisibility(View.GONE);
                    }
                    nickNameText.setText(detailInfo.getName());
                    // Shows only the first ten characters of the creation time, so that string
                    // must be at least ten characters long.
                    registeredText.setText(detailInfo.getCreatedTime().substring(0,10));
                    cityText.setText(detailInfo.getCity());
                    diamondNumText.setText(""+detailInfo.getDiamondNum());
                    ageText.setText(""+detailInfo.getAge());
                    ageBelowText.setText(""+detailInfo.getAge());
                    //性别：2为男，其余为女
                    sexText.setText(detailInfo.getSex()==2?getString(R.string.male):getString(R.string.female));
                    // A weight or height of 0 means not disclosed; otherwise height 170 displays
                    // as "170cm", while weight is shown without a unit.
                    weightText.setText(detailInfo.getWeight()==0?getString(R.string.confidentiality):""+detailInfo.getWeight());
                    heightText.setText(detailInfo.getHeight()==0?getString(R.string.confidentiality):""+detailInfo.getHeight()+"cm");
                    birthdayText.setText(TextUtils.isEmpty(detailInfo.getBirthday())?getString(R.string.confidentiality):detailInfo.getBirthday());
                    briefText.setText(detailInfo.getShortDesc());
                    int bgRes=detailInfo.getSex()==2?R.drawable.second_male_my:R.drawable.second_female_my;
                    ageText.setBackgroundResource(bgRes);
                    if(detailInfo.isIsLike()){
                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_have_liked));
                    }else{
                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_add_like));
                    }

                    // Education codes 1 to 4 map to the high school through master's strings, for
                    // example 3 gives bachelor; 0 and any unknown code show the confidentiality
                    // text.
                    if(!TextUtils.isEmpty(""+detailInfo.getEducation()))
                        switch (detailInfo.getEducation()){
                            case 0:
                                educationText.setText(getString(R.string.confidentiality));
                                break;
                            case 1:
                                educationText.setText(getString(R.string.high_school));
                                break;
                            case 2:
                                educationText.setText(getString(R.string.specialist));
                                break;
                            case 3:
                                educationText.setText(getString(R.string.bachelor));
                                break;
                            case 4:
                                educationText.setText(getString(R.string.masters_degree));
                                break;
                            default:
                                educationText.setText(getString(R.string.confidentiality));
                                break;
                        }
                    // The banner is set up last, after the text fields, using the same parsed
                    // object.
                    setupBanner(detailInfo);


                }
            }

            @Override
            public void onFail(String errNumber, String errMsg) {

            }
        });
    }

    private void setupBanner(TaDetailInfo personalInfo) {
        if(personalInfo!=null&&personalInfo.getPhotos()!=null) {
            // An empty photo list gets the cover picture appended to detailInfo's own list, so the
            // banner shows one image; a null list skips the banner entirely.
            if(personalInfo.getPhotos().size()==0)
                personalInfo.getPhotos().add(personalInfo.getCoverPic());
            userAlbumBanner.setImageLoader(new BannerImageLoader2());
            userAlbumBanner.setImages(personalInfo.getPhotos());
            userAlbumBanner.setDelayTime(2000);
            userAlbumBanner.setBannerStyle(2);
            // The click callback only writes a log line, so tapping a photo does nothing visible.
            userAlbumBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int i) {
                    L.v("ccccc", "eeeeee");
                }
            });
            //Gravity.TOP|Gravity.RIGHT
            userAlbumBanner.setIndicatorGravity(53);
            userAlbumBanner.isAutoPlay(true);
            userAlbumBanner.start();
        }
    }

    /**
     * Posts the id it is given, which is the numeric id from detailInfo.
     */
    private void sayHello(String id){
        Map<String,String> paramsMap=new ArrayMap<>();
        paramsMap.put("id",id);
        OkGoUtils.doStringPostRequest(AnchorDetailActivity.this, paramsMap, "/v1/ta/greet", AnchorDetailActivity.this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // Only when opened with from "0" is a GreetEvent posted, carrying the position
                // from the intent; the success toast is shown in every case.
                if("0".equals(from)) {
                    EventBus.getDefault().post(new GreetEvent(position));
                }
                ToastUtils.showSafeToast(AnchorDetailActivity.this,getString(R.string.say_hello));
            }

            @Override
            public void onFail(String errNumber, String errMsg) {
                sayHiImage.setImageDrawable(getResources().getDrawable(R.drawable.img_detail_greet_n));
                sayHiImage.setEnabled(true);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
