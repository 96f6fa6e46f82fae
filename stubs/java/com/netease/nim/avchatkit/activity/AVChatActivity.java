// Stand-in for NetEase AVChatKit's call screen: the callee's name and a hang-up button. The call never
// connects here, so hanging up records it as cancelled in the chat with the callee and posts CloseVoiceMsgEvent.
// The call ends when the paid time the app stored before it (SPUtil "CHAT_DURATION", seconds) runs out, counted
// from when this screen opens (no callee device answers), and VoiceChatEvent asks for diamonds (redirect "2").
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.CloseVoiceMsgEvent;
import com.netease.nim.avchatkit.VoiceChatEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sylavex.lib.util.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class AVChatActivity extends Activity {
    public static final String EXTRA_CALL = "call";

    private AVChatKit.Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        call = AVChatKit.getCalls().get(getIntent().getIntExtra(EXTRA_CALL, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setTextSize(22);
        name.setText(TextUtils.isEmpty(call.displayName) ? call.account : call.displayName);
        root.addView(name);
        TextView state = new TextView(this);
        state.setText("正在呼叫…");
        root.addView(state);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        root.addView(hangUp);
        setContentView(root);

        String paid = SPUtil.getString(this, "CHAT_DURATION");
        if (!TextUtils.isEmpty(paid)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call.endTime == 0) {
                        hangUp();
                        EventBus.getDefault().post(new VoiceChatEvent("钻石已用完，通话已结束（每分钟"
                                + SPUtil.getString(AVChatActivity.this, "VOICE_CHAT_COST") + "钻石），充值后可继续语音聊天", "2"));
                    }
                }
            }, Long.parseLong(paid) * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    private void hangUp() {
        if (call.endTime == 0) {
            call.endTime = System.currentTimeMillis();
            NIMClient.getService(MsgService.class).sendMessage(new IMMessage(call.account, MsgTypeEnum.avchat, null,
                    new AVChatAttachment(AVChatAttachment.State.Canceled, 0)), false);
            EventBus.getDefault().post(new CloseVoiceMsgEvent("已取消语音通话"));
        }
        finish();
    }
}
