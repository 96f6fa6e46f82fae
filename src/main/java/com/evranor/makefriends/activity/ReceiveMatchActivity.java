/*
 * Shows an incoming match call screen for the peer given in the intent extras. It plays a looping
 * ringtone, can play a muted looping background video, and loads the peer's avatar and name. A
 * countdown is shown, and the screen closes itself after 30 seconds unless answered. Accepting
 * first needs the microphone permission and then a call to the account-detail endpoint, which
 * either shows VoiceChatRightDialog or saves call settings and places the call through AVChatKit.
 * The answered flag, shared by the timeout, the buttons and the network callback, decides whether
 * the timeout still acts, and stopMedia is the one place that halts the ringtone, video and
 * countdown.
 */
package com.evranor.makefriends.activity;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.ui.CustomVideoView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.CloseVoiceMsgEvent;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import com.blankj.utilcode.util.ActivityUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.ScreenHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VoiceChatRightDialog;

public class ReceiveMatchActivity extends BaseNoFloatBallActivity {

    private LinearLayout receiveLayout;
    private LinearLayout refuseLayout;

    private TextView nameText;
    private HeadImageView headIcon;

    private CountDownTimer timeoutTimer;
    private TextView restTimeText;

    private MediaPlayer ringPlayer;
    /**
     * Starts empty; extras may replace it with null when the key is missing, and TextUtils.isEmpty
     * treats both as meaning no video.
     */
    private String videoUrl = "";
    private CustomVideoView videoView;
    private ImageView videoBackground;

    /**
     * The same accid is used for the cached avatar, the NIM user-info fetch and the yunxinAccid
     * request parameter.
     */
    private String peerAccid = "";//对方云信的accid
    private String peerName = "";

    /**
     * Set true on refuse, on a granted accept and on request failure, so the 30-second runnable
     * posted in onCreate does nothing afterwards.
     */
    private boolean answered = false;
    /**
     * Assigned to the most recently created instance in onCreate.
     */
    public static ReceiveMatchActivity instance = null;

    /**
     * Only a granted RECORD_AUDIO request sets this, so before that, a pause of the activity
     * leaves the ringtone and video running.
     */
    private boolean audioGranted = false;//音频权限

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setTransparentStatusBar();
        ScreenHelper.init(this);
        // With no extras, the peer fields and videoUrl keep their empty-string defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            this.peerAccid = bundle.getString("accid");
            this.peerName = bundle.getString("name");
            this.videoUrl = bundle.getString("videoUrl");
        }
        this.setContentView(R.layout.activity_receive_match);
        // Auto-hangup. For example, if the user answers at 12 s, answered is already true when
        // this runs at 30 s, so nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!answered){
                    finish();
                    stopMedia();
                }
            }
        }, 30 * 1000);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.audioGranted){
            stopMedia();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whatever way the screen is left, so the ringtone, video and countdown never outlive
        // the activity.
        stopMedia();
        if (ringPlayer != null){
            ringPlayer.release();
            ringPlayer = null;
        }
        if (instance == this) instance = null;
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Each part is null-checked because videoView exists only when a video URL was given. The
     * method is called again from onDestroy after a refuse or accept, so it must tolerate repeated
     * calls.
     */
    private void stopMedia() {
        if (ringPlayer != null){
            ringPlayer.stop();
        }
        if (videoView != null){
            videoView.stopPlayback();
        }
        if (timeoutTimer != null){
            timeoutTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CloseVoiceMsgEvent event) {
        finish();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The ringtone starts at once and loops until stopMedia stops it.
        ringPlayer = MediaPlayer.create(this, R.raw.avchat_connecting);
        ringPlayer.setLooping(true);
        ringPlayer.start();
        // Without a URL, the video view is never looked up and the background image stays as laid
        // out.
        if (!TextUtils.isEmpty(this.videoUrl)){
            videoBackground = (ImageView)findViewById(R.id.img_bg_receive_phone);
            videoView = (CustomVideoView)findViewById(R.id.vv_receive_phone);

            videoView.setVideoPath(this.videoUrl);//设置路径
            videoView.seekTo(0);//定位播放时间
            videoView.requestFocus();//获取焦点

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    // The video is muted so only the ringtone is heard, and the placeholder image
                    // is hidden once playback can start.
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    videoBackground.setVisibility(View.GONE);
                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // Scales the width to keep the aspect ratio with the height filling
                            // the screen. For example, a 720x1280 video on a 1920-pixel-high
                            // screen gives 720/1280 × 1920 = 1080.
                            int videoWidth = (int)((width / (float)height) * ScreenHelper.getScreenHeight());
                            videoView.setVideoSize(videoWidth, ScreenUtil.screenHeight);
                            videoView.requestLayout();
                        }
                    });
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    //视频出现问题了就停止视频播放器工作
                    videoView.stopPlayback();
                    // Returning true tells VideoView the error was handled, so it shows no default
                    // error dialog.
                    return true;
                }
            });
        }

        headIcon = (HeadImageView)findViewById(R.id.img_icon);
        // Shows the locally known avatar right away; the fetch below replaces it with the server's
        // avatar when it succeeds.
        headIcon.loadBuddyAvatar(this.peerAccid);

        List<String> accidList = new ArrayList<>();
        accidList.add(this.peerAccid);
        // The fetch is asynchronous. On failure or exception the buddy avatar loaded above simply
        // stays.
        NIMClient.getService(UserService.class).fetchUserInfo(accidList)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        List<NimUserInfo> users = (List<NimUserInfo>)o;
                        updateAvatar(users);
                    }

                    public void updateAvatar(List<NimUserInfo> users) {
                        // Index 0 is used because the request list holds exactly one accid.
                        NimUserInfo info = users.get(0);
                        headIcon.loadAvatar(info.getAvatar());
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });

        this.nameText = (TextView)findViewById(R.id.tv_name);
        this.nameText.setText(this.peerName);

        this.refuseLayout = (LinearLayout)findViewById(R.id.refuse);
        // Refusing closes the screen, marks it answered so the timeout is skipped, and stops
        // ringing at once rather than waiting for onDestroy.
        this.refuseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                answered = true;
                stopMedia();
            }
        });

        this.receiveLayout = (LinearLayout)findViewById(R.id.receive);
        this.receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting is gated on the microphone. On grant the account check runs; on denial
                // a dialog offers to open settings.
                PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                        .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            audioGranted = true;
                            checkRightAndCall(peerAccid, peerName);
                        }
                        @Override
                        public void onDenied() {
                            // The denial can arrive after the screen has closed, for example
                            // through the timeout, and a dialog cannot be shown on a dead
                            // activity.
                            if (ActivityUtils.isActivityAlive(ReceiveMatchActivity.this)){
                                audioGranted = false;
                                EasyAlertDialogHelper.createOkCancelDiolag(ReceiveMatchActivity.this,
                                        "提示",
                                        "App需要访问麦克风权限才能正常使用", "去设置", "取消",
                                        true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doCancelAction() {}
                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }
                                ).show();
                            }
                        }
                    }).request();
            }
        });

        this.restTimeText = (TextView)findViewById(R.id.tv_rest_time);
        // Updates the remaining-seconds label once per second. For a tick at 30999 ms left, (int)
        // 30999 / 1000 shows 30. onFinish does nothing, because closing is left to the handler in
        // onCreate.
        this.timeoutTimer = new CountDownTimer(31 * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                int second = (int)millis / 1000;
                restTimeText.setText(second + "秒后未接听将自动挂断...");
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Posts yunxinAccid to /v1/account/detail, tagged with this activity's hashCode, and parses
     * AccountDetailInfo. If voice chat is not allowed, the dialog is shown with the server's
     * message and redirect while the screen keeps ringing. If it is allowed, the screen closes,
     * the city, cost and remaining time are stored as strings, and an outgoing call to the peer is
     * placed. A failed request just closes the screen, and onDestroy then stops the media.
     */
    private void checkRightAndCall(final String peerAccid, final String peerName){
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", peerAccid);
        OkGoUtils.doStringPostRequest(ReceiveMatchActivity.this, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                AccountDetailInfo data = GsonFactory.fromJson(s, AccountDetailInfo.class);
                if (!data.getVoiceChatRight()){
                    VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", data.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", data.getVoiceChatRightRedirect() + "");
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                } else {
                    ReceiveMatchActivity.this.finish();
                    answered = true;
                    stopMedia();
                    // These values are written before outgoingCall is invoked; numbers are
                    // concatenated with "" so they are stored as strings.
                    SPUtil.put(ReceiveMatchActivity.this, "VOICE_CHAT_CITY", data.getCity());
                    SPUtil.put(ReceiveMatchActivity.this, "VOICE_CHAT_COST", data.getVoiceChatCost() + "");
                    SPUtil.put(ReceiveMatchActivity.this, "CHAT_DURATION", data.getRestVoiceChatTime() + "");
                    AVChatKit.outgoingCall(ReceiveMatchActivity.this, peerAccid, peerName, 1, 1);
                }
            }

            @Override
            public void onFail(String s, String s1) {
                ReceiveMatchActivity.this.finish();
                answered = true;
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    // 设置透明状态栏
    private void setTransparentStatusBar() {
        // On KitKat the status bar is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // the translucent flag cleared, which is why the KitKat flag is removed here. The
            // layout flags still let content extend under the now black bar.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
    }
}
