/*
 * Shows the message helper's settings screen: six on/off switches, each with its own option chips,
 * loaded from the server and changed from the screen. loadSwitchInfo posts to getSwitchData,
 * parses the reply into switchInfo and paints it through applySwitchInfo. Each tap in onClick
 * updates the views and switchInfo first, then reports the change through sendSenderStatus, whose
 * reply is ignored. Text and auto-reply switches also carry a source, "1" for the system chip and
 * "2" for the user chip. Tapping a chip opens the matching editor only while its switch is on.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.HelperSwitchInfo;
import com.ql.tcma.R;

import java.util.Map;

public class KarmaHelperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Switch images for the six sender kinds. onClick reads each one's selected flag as its state:
     * true means off ("0") and false means on ("1").
     */
    private ImageView textSenderSwitch, imageSenderSwitch, videoSenderSwitch, audioSenderSwitch, askSenderSwitch, autoReplySenderSwitch;

    /**
     * Source chips for the text sender. While it is on, exactly one chip is highlighted
     * (shape_confirm_register with white text); while it is off, both use the plain
     * shape_karma_helper style.
     */
    private TextView textSenderSourceSysText, textSenderSourceUserText;

    /**
     * Source chips for the auto-reply sender, styled by the same rule as the text-sender chips.
     */
    private TextView autoReplySourceSysText, autoReplySourceUserText;

    /**
     * Entry chips for the image, video, audio and ask senders. Each is highlighted while its
     * switch is on, and tapping it opens that kind's editor only when the switch is on.
     */
    private TextView secretImgText, secretVideoText, secretAudioText, secretAskText;

    /**
     * Opens FusionReplyActivity on tap. No switch guards it.
     */
    private TextView fusionText;

    /**
     * Local copy of the server's switch state. It stays null until a getSwitchData reply parses.
     * onClick changes it before posting, so it shows what the user chose, not what the server
     * confirmed.
     */
    private HelperSwitchInfo switchInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in initData only find these views once this layout is set.
        setContentView(R.layout.activity_karma_helper);

    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        // Every view is cached here because applySwitchInfo and onClick write to these fields.
        // They must be assigned before a load reply arrives.
        textSenderSwitch = (ImageView) findViewById(R.id.img_text_sender);
        imageSenderSwitch = (ImageView) findViewById(R.id.img_image_sender);
        videoSenderSwitch = (ImageView) findViewById(R.id.img_video_sender);
        audioSenderSwitch = (ImageView) findViewById(R.id.img_audio_sender);
        askSenderSwitch = (ImageView) findViewById(R.id.img_ask_sender);
        autoReplySenderSwitch = (ImageView) findViewById(R.id.img_auto_reply_sender);

        textSenderSourceSysText = (TextView) findViewById(R.id.tv_text_sender_source_sys);
        textSenderSourceUserText = (TextView) findViewById(R.id.tv_text_sender_source_user);

        autoReplySourceSysText = (TextView) findViewById(R.id.tv_auto_reply_sender_source_sys);
        autoReplySourceUserText = (TextView) findViewById(R.id.tv_auto_reply_sender_source_user);

        secretImgText = (TextView) findViewById(R.id.tv_secret_img);
        secretVideoText = (TextView) findViewById(R.id.tv_secret_video);
        secretAudioText = (TextView) findViewById(R.id.tv_secret_audio);
        secretAskText = (TextView) findViewById(R.id.tv_secret_ask);

        fusionText = (TextView) findViewById(R.id.tv_fusion);

    }

    @Override
    public void initViews() {
        super.initViews();

        setTitleText("缘分小助手");
        // The load is asynchronous. Until it answers, the screen shows whatever the layout
        // declares.
        loadSwitchInfo();

    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();

        // All fifteen views share the one onClick, which tells them apart by view id.
        textSenderSwitch.setOnClickListener(this);
        imageSenderSwitch.setOnClickListener(this);
        videoSenderSwitch.setOnClickListener(this);
        audioSenderSwitch.setOnClickListener(this);
        askSenderSwitch.setOnClickListener(this);
        autoReplySenderSwitch.setOnClickListener(this);

        textSenderSourceSysText.setOnClickListener(this);
        textSenderSourceUserText.setOnClickListener(this);

        autoReplySourceSysText.setOnClickListener(this);
        autoReplySourceUserText.setOnClickListener(this);

        secretImgText.setOnClickListener(this);
        secretVideoText.setOnClickListener(this);
        secretAudioText.setOnClickListener(this);
        secretAskText.setOnClickListener(this);

        fusionText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Switch images flip their sender's state. Source chips choose a source and open an
        // editor. The media chips only open an editor.
        // Until switchInfo is loaded, a switch or source chip (which write to it) reloads it
        // instead; the editor chips and the fusion chip open as before.
        if (switchInfo == null && view.getId() != R.id.tv_fusion && view.getId() != R.id.tv_secret_img
                && view.getId() != R.id.tv_secret_video && view.getId() != R.id.tv_secret_audio
                && view.getId() != R.id.tv_secret_ask) {
            loadSwitchInfo();
            return;
        }
        switch (view.getId()) {
            case R.id.img_text_sender:

                // The branch comes from the view's selected flag, not from switchInfo. Unselected
                // means "on", so this branch turns the sender off. Example: flag false leads to
                // the close image, flag true, status "0" and both chips unhighlighted.
                if (!textSenderSwitch.isSelected()) {
                    textSenderSwitch.setImageResource(R.drawable.setting_switch_close);
                    textSenderSwitch.setSelected(true);
                    // switchInfo is updated before the request is sent. Nothing resets it if the
                    // request fails.
                    switchInfo.setTextSender("0");
                    // Turning the sender off still sends the current source, so the chosen source
                    // travels with the status.
                    sendSenderStatus("text", "0", switchInfo.getTextSenderSource());
                    textSenderSourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
                    textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                    textSenderSourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
                    textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                } else {
                    textSenderSwitch.setImageResource(R.drawable.setting_switch_open);
                    textSenderSwitch.setSelected(false);
                    switchInfo.setTextSender("1");
                    sendSenderStatus("text", "1", switchInfo.getTextSenderSource());


                    // Re-highlights the source that was chosen before. "1" highlights the system
                    // chip; any other value, such as "2", highlights the user chip.
                    if (switchInfo.getTextSenderSource().equals("1")) {//系统
                        textSenderSourceSysText.setBackgroundResource(R.drawable.shape_confirm_register);
                        textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.white));
                        textSenderSourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
                        textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                    } else {
                        textSenderSourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
                        textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                        textSenderSourceUserText.setBackgroundResource(R.drawable.shape_confirm_register);
                        textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.white));

                    }

                }

                break;
            case R.id.tv_text_sender_source_sys:

                // The toast and early return happen only when switchInfo is loaded and its text
                // sender is "0".
                if (switchInfo != null && switchInfo.getTextSender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开招呼消息开关");
                    return;
                }

                // Once past the guard the sender counts as on, so status "1" is sent along with
                // system source "1".
                switchInfo.setTextSenderSource("1");
                sendSenderStatus("text", "1", "1");
                textSenderSourceSysText.setBackgroundResource(R.drawable.shape_confirm_register);
                textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.white));

                textSenderSourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
                textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                // GreetMessageActivity is also opened from the auto-reply system chip. The title
                // and type "text" here separate this launch from that one, which passes
                // "autoReply".
                Bundle systemDataBundle = new Bundle();
                systemDataBundle.putString("title", "招呼信息");
                systemDataBundle.putString("type", "text");
                openActivity(GreetMessageActivity.class, systemDataBundle);

                break;
            case R.id.tv_text_sender_source_user:

                if (switchInfo != null && switchInfo.getTextSender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开招呼消息开关");
                    return;
                }

                // The user source is stored as "2" and sent with status "1".
                switchInfo.setTextSenderSource("2");
                sendSenderStatus("text", "1", "2");

                textSenderSourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
                textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                textSenderSourceUserText.setBackgroundResource(R.drawable.shape_confirm_register);
                textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.white));
                // EditSecretMsgActivity is shared with the auto-reply user chip, and the type
                // extra tells the two launches apart.
                Bundle userDataBundle = new Bundle();
                userDataBundle.putString("title", "编辑招呼信息");
                userDataBundle.putString("type", "text");
                openActivity(EditSecretMsgActivity.class, userDataBundle);
                break;
            case R.id.img_image_sender:

                // Same toggle pattern as the text sender, but this kind has no source chips, so
                // only its single entry chip is restyled.
                if (!imageSenderSwitch.isSelected()) {
                    imageSenderSwitch.setImageResource(R.drawable.setting_switch_close);
                    imageSenderSwitch.setSelected(true);
                    switchInfo.setImageSender("0");
                    // Media kinds send an empty sourceFrom because they have no source.
                    sendSenderStatus("image", "0", "");
                    secretImgText.setBackgroundResource(R.drawable.shape_karma_helper);
                    secretImgText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                } else {
                    imageSenderSwitch.setImageResource(R.drawable.setting_switch_open);
                    imageSenderSwitch.setSelected(false);
                    switchInfo.setImageSender("1");
                    sendSenderStatus("image", "1", "");
                    secretImgText.setBackgroundResource(R.drawable.shape_confirm_register);
                    secretImgText.setTextColor(ContextCompat.getColor(this, R.color.white));
                }

                break;
            case R.id.tv_secret_img:

                // Blocks the editor while the image sender is off in the loaded switchInfo.
                if (switchInfo != null && switchInfo.getImageSender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开群发图片开关");
                    return;
                }

                // Opens EditPhotoActivity with no extras.
                openActivity(EditPhotoActivity.class, null);

                break;
            case R.id.img_video_sender:
                // Same toggle pattern as the image sender, using type "video" and the video chip.
                if (!videoSenderSwitch.isSelected()) {
                    videoSenderSwitch.setImageResource(R.drawable.setting_switch_close);
                    videoSenderSwitch.setSelected(true);
                    switchInfo.setVideoSender("0");
                    sendSenderStatus("video", "0", "");
                    secretVideoText.setBackgroundResource(R.drawable.shape_karma_helper);
                    secretVideoText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                } else {
                    videoSenderSwitch.setImageResource(R.drawable.setting_switch_open);
                    videoSenderSwitch.setSelected(false);
                    switchInfo.setVideoSender("1");
                    sendSenderStatus("video", "1", "");
                    secretVideoText.setBackgroundResource(R.drawable.shape_confirm_register);
                    secretVideoText.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                break;
            case R.id.tv_secret_video:
                // Blocks the video editor while the video sender is "0".
                if (switchInfo != null && switchInfo.getVideoSender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开群发视频开关");
                    return;
                }
                openActivity(EditVideoActivity.class, null);

                break;
            case R.id.img_audio_sender:
                // Same toggle pattern with type "audio" and the audio chip.
                if (!audioSenderSwitch.isSelected()) {
                    audioSenderSwitch.setImageResource(R.drawable.setting_switch_close);
                    audioSenderSwitch.setSelected(true);
                    switchInfo.setAudioSender("0");
                    sendSenderStatus("audio", "0", "");
                    secretAudioText.setBackgroundResource(R.drawable.shape_karma_helper);
                    secretAudioText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                } else {
                    audioSenderSwitch.setImageResource(R.drawable.setting_switch_open);
                    audioSenderSwitch.setSelected(false);
                    switchInfo.setAudioSender("1");
                    sendSenderStatus("audio", "1", "");
                    secretAudioText.setBackgroundResource(R.drawable.shape_confirm_register);
                    secretAudioText.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                break;
            case R.id.tv_secret_audio:
                // Blocks EditPrivateVocieActivity while the audio sender is "0".
                if (switchInfo != null && switchInfo.getAudioSender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开群发语音开关");
                    return;
                }
                openActivity(EditPrivateVocieActivity.class, null);
                break;
            case R.id.img_ask_sender:
                // Same toggle pattern with type "ask" and the ask chip.
                if (!askSenderSwitch.isSelected()) {
                    askSenderSwitch.setImageResource(R.drawable.setting_switch_close);
                    askSenderSwitch.setSelected(true);
                    switchInfo.setAskSender("0");
                    sendSenderStatus("ask", "0", "");
                    secretAskText.setBackgroundResource(R.drawable.shape_karma_helper);
                    secretAskText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                } else {
                    askSenderSwitch.setImageResource(R.drawable.setting_switch_open);
                    askSenderSwitch.setSelected(false);
                    switchInfo.setAskSender("1");
                    sendSenderStatus("ask", "1", "");
                    secretAskText.setBackgroundResource(R.drawable.shape_confirm_register);
                    secretAskText.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                break;
            case R.id.tv_secret_ask:
                // Blocks IndicatorExpandActivity while the ask sender is "0".
                if (switchInfo != null && switchInfo.getAskSender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开群发回答问题开关");
                    return;
                }
                openActivity(IndicatorExpandActivity.class, null);
                break;
            case R.id.img_auto_reply_sender:
                // Mirrors the text-sender switch, but uses type "autoReply" and the auto-reply
                // source chips.
                if (!autoReplySenderSwitch.isSelected()) {
                    autoReplySenderSwitch.setImageResource(R.drawable.setting_switch_close);
                    autoReplySenderSwitch.setSelected(true);
                    switchInfo.setAutoReplySender("0");
                    // The current auto-reply source is sent even when the switch turns off.
                    sendSenderStatus("autoReply", "0", switchInfo.getAutoReplySenderSource());
                    autoReplySourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
                    autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                    autoReplySourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
                    autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                } else {
                    autoReplySenderSwitch.setImageResource(R.drawable.setting_switch_open);
                    autoReplySenderSwitch.setSelected(false);
                    switchInfo.setAutoReplySender("1");
                    sendSenderStatus("autoReply", "1", switchInfo.getAutoReplySenderSource());
                    // Re-highlights the stored source. "1" picks the system chip; any other value
                    // picks the user chip.
                    if (switchInfo.getAutoReplySenderSource().equals("1")) {//系统
                        autoReplySourceSysText.setBackgroundResource(R.drawable.shape_confirm_register);
                        autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.white));
                        autoReplySourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
                        autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                    } else {
                        autoReplySourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
                        autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
                        autoReplySourceUserText.setBackgroundResource(R.drawable.shape_confirm_register);
                        autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    }

                }
                break;
            case R.id.tv_auto_reply_sender_source_sys:

                // Same guard as the text source chips, keyed on the auto-reply sender.
                if (switchInfo != null && switchInfo.getAutoReplySender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开自动回复开关");
                    return;
                }

                // Stores system source "1" and reports status "1", since the guard has passed.
                switchInfo.setAutoReplySenderSource("1");
                sendSenderStatus("autoReply", "1", "1");
                autoReplySourceSysText.setBackgroundResource(R.drawable.shape_confirm_register);
                autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.white));

                autoReplySourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
                autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                // Same target as the text system chip, with a different title and type
                // "autoReply".
                Bundle systemDataBundle2 = new Bundle();
                systemDataBundle2.putString("title", "自动回复");
                systemDataBundle2.putString("type", "autoReply");
                openActivity(GreetMessageActivity.class, systemDataBundle2);

                break;
            case R.id.tv_auto_reply_sender_source_user:

                if (switchInfo != null && switchInfo.getAutoReplySender().equals("0")) {
                    ToastUtils.showSafeToast(this, "请先打开自动回复开关");
                    return;
                }
                // Stores user source "2", then restyles the chips and opens the shared editor with
                // type "autoReply".
                switchInfo.setAutoReplySenderSource("2");
                sendSenderStatus("autoReply", "1", "2");

                autoReplySourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
                autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

                autoReplySourceUserText.setBackgroundResource(R.drawable.shape_confirm_register);
                autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.white));

                Bundle userDataBundle2 = new Bundle();
                userDataBundle2.putString("title", "编辑自动回复");
                userDataBundle2.putString("type", "autoReply");
                openActivity(EditSecretMsgActivity.class, userDataBundle2);
                break;
            case R.id.tv_fusion:
                // No state change and no request, just navigation.
                openActivity(FusionReplyActivity.class, null);
                break;
        }

    }


    /**
     * 获取开关数据
     */
    private void loadSwitchInfo() {
        // Posts with no parameters. On failure a toast shows the message, and switchInfo keeps
        // its earlier value (null on first open).
        OkGoUtils.doStringPostRequest(this, null, "/v1/messageHelper/getSwitchData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The field is assigned even when parsing yields null. The null check then skips
                // painting.
                switchInfo = GsonFactory.fromJson(data, HelperSwitchInfo.class);
                if (switchInfo != null) {
                    applySwitchInfo(switchInfo);
                }

            }

            @Override
            public void onFail(String errCode, String msg) {
                ToastUtils.showSafeToast(KarmaHelperActivity.this, msg);
            }
        });
    }


    /**
     * 群发开关状态
     */
    private void sendSenderStatus(String type, String status, String sourceFrom) {
        // An ArrayMap with exactly three keys. Media kinds pass "" for sourceFrom, and text and
        // autoReply pass "1" or "2".
        Map<String, String> map = new ArrayMap<>();
        map.put("type", type);
        map.put("status", status);
        map.put("sourceFrom", sourceFrom);
        // Both callbacks are empty, so neither success nor failure touches the views or
        // switchInfo.
        OkGoUtils.doStringPostRequest(this, map, "/v1/messageHelper/changeGroupSenderStatus", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {


            }

            @Override
            public void onFail(String errCode, String msg) {

            }
        });
    }

    /**
     * Only paints two cases: a sender that is "0", and a text or auto-reply sender that is on with
     * source "2". Anything else keeps the layout's styling. An off sender's switch is also marked
     * selected, which onClick reads as off. The parameter shadows the field of the same name.
     */
    private void applySwitchInfo(HelperSwitchInfo switchInfo) {
        // An off sender gets the close image, a selected switch and both source chips unhighlighted.
        if (switchInfo.getTextSender().equals("0")) {
            textSenderSwitch.setImageResource(R.drawable.setting_switch_close);
            textSenderSwitch.setSelected(true);
            textSenderSourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
            textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

            textSenderSourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
            textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
        }

        // Each media sender that is "0" gets the close image, a selected switch and an unhighlighted entry chip.
        if (switchInfo.getImageSender().equals("0")) {
            imageSenderSwitch.setImageResource(R.drawable.setting_switch_close);
            imageSenderSwitch.setSelected(true);
            secretImgText.setBackgroundResource(R.drawable.shape_karma_helper);
            secretImgText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
        }

        if (switchInfo.getVideoSender().equals("0")) {
            videoSenderSwitch.setImageResource(R.drawable.setting_switch_close);
            videoSenderSwitch.setSelected(true);
            secretVideoText.setBackgroundResource(R.drawable.shape_karma_helper);
            secretVideoText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
        }

        if (switchInfo.getAudioSender().equals("0")) {
            audioSenderSwitch.setImageResource(R.drawable.setting_switch_close);
            audioSenderSwitch.setSelected(true);
            secretAudioText.setBackgroundResource(R.drawable.shape_karma_helper);
            secretAudioText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
        }

        if (switchInfo.getAskSender().equals("0")) {
            askSenderSwitch.setImageResource(R.drawable.setting_switch_close);
            askSenderSwitch.setSelected(true);
            secretAskText.setBackgroundResource(R.drawable.shape_karma_helper);
            secretAskText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
        }
        // Same off-state painting as the text sender, for auto-reply and its two chips.
        if (switchInfo.getAutoReplySender().equals("0")) {
            autoReplySenderSwitch.setImageResource(R.drawable.setting_switch_close);
            autoReplySenderSwitch.setSelected(true);
            autoReplySourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
            autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

            autoReplySourceUserText.setBackgroundResource(R.drawable.shape_karma_helper);
            autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));
        }

        // This branch needs the sender to be "1", so it never overlaps the off branch above.
        // Example: textSender "1" with source "2" highlights the user chip; textSender "1" with
        // source "1" matches no branch and leaves both chips as laid out.
        if (switchInfo.getTextSenderSource().equals("2") && switchInfo.getTextSender().equals("1")) {
            textSenderSourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
            textSenderSourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

            textSenderSourceUserText.setBackgroundResource(R.drawable.shape_confirm_register);
            textSenderSourceUserText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // Same rule for auto-reply: the user chip is highlighted only when the source is "2" and
        // the sender is "1".
        if (switchInfo.getAutoReplySenderSource().equals("2") && switchInfo.getAutoReplySender().equals("1")) {
            autoReplySourceSysText.setBackgroundResource(R.drawable.shape_karma_helper);
            autoReplySourceSysText.setTextColor(ContextCompat.getColor(this, R.color.c_483A48));

            autoReplySourceUserText.setBackgroundResource(R.drawable.shape_confirm_register);
            autoReplySourceUserText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

    }
}
