/*
 * Renders an audio or video call record in a chat list, and lets the user start a new voice call
 * from it. Each widget exists twice, an "Out" and an "In" copy. `layoutByDirection` styles both
 * copies alike by message direction, and `refreshContent` picks which time row or status row is
 * visible for the call state. Tapping any time or status row asks for microphone permission, then
 * posts the stored chat account ID to "/v1/account/detail". The response either opens a rights
 * dialog or saves city, cost and remaining time to `SPUtil` and starts the outgoing call.
 */
package com.evranor.makefriends.extension;

import android.Manifest;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.ql.tcma.R;

import java.util.Map;

import unnamed.VoiceChatRightDialog;

/**
 * 音视频通话：content Item
 */
public class MsgViewHolderAVChat1 extends MsgViewHolderBase implements View.OnClickListener{

    /**
     * The Out and In widgets are paired: every paired setter below writes both, and only
     * visibility differs between them.
     */
    private TextView statusLabelOut;
    private TextView statusLabelIn;
    private ImageView typeImageOut;
    private ImageView typeImageIn;
    private TextView mTvChatTimeOut;
    private TextView mTvChatTimeIn;
    private RelativeLayout mRlmessageChatTimeOut;
    private RelativeLayout mRlmessageChatTimeIn;
    private RelativeLayout mRlmessageChatStatusOut;
    private RelativeLayout mRlmessageChatStatusIn;
    private LinearLayout mLlmessageContentOut;
    private LinearLayout mLlmessageContentIn;
    private AccountDetailInfo mUserAccountInfo;


    public MsgViewHolderAVChat1(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat1;
    }

    @Override
    protected void inflateContentView() {
        mRlmessageChatTimeOut = findViewById(R.id.rl_message_chat_time_out);
        mRlmessageChatStatusOut = findViewById(R.id.rl_message_chat_status_out);
        mLlmessageContentOut = findViewById(R.id.ll_message_content_out);
        typeImageOut = findViewById(R.id.message_item_avchat_type_img_out);
        statusLabelOut = findViewById(R.id.message_item_avchat_state_out);
        mTvChatTimeOut = findViewById(R.id.tv_message_chat_time_out);


        mRlmessageChatTimeIn = findViewById(R.id.rl_message_chat_time_in);
        mRlmessageChatStatusIn = findViewById(R.id.rl_message_chat_status_in);
        mLlmessageContentIn = findViewById(R.id.ll_message_content_in);
        typeImageIn = findViewById(R.id.message_item_avchat_type_img_in);
        statusLabelIn = findViewById(R.id.message_item_avchat_state_in);
        mTvChatTimeIn = findViewById(R.id.tv_message_chat_time_in);

        // Only the four time and status rows are clickable, and all four lead to `redial`.
        mRlmessageChatTimeOut.setOnClickListener(this);
        mRlmessageChatStatusOut.setOnClickListener(this);
        mRlmessageChatTimeIn.setOnClickListener(this);
        mRlmessageChatStatusIn.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() != null) {

            // Both steps run on every bind, so a reused holder does not keep the previous
            // message's colours, visibility or text.
            layoutByDirection();

            refreshContent();
        }
    }

    /**
     * 根据消息的收发状态刷新Bubble
     */
    private void layoutByDirection() {

        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        // A received message gets a red phone icon, a white bubble and red status text. A sent
        // message gets a white icon, a purple bubble and white text.
        if (isReceivedMessage()){
            typeImageOut.setImageResource(R.drawable.img_phone_red);
            typeImageIn.setImageResource(R.drawable.img_phone_red);
            mLlmessageContentOut.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            mLlmessageContentIn.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            statusLabelOut.setTextColor(context.getResources().getColor(R.color.color_message_red));
            statusLabelIn.setTextColor(context.getResources().getColor(R.color.color_message_red));
        }else {
            typeImageOut.setImageResource(R.drawable.img_phone_white);
            typeImageIn.setImageResource(R.drawable.img_phone_white);
            mLlmessageContentOut.setBackgroundColor(context.getResources().getColor(R.color.color_purple));
            mLlmessageContentIn.setBackgroundColor(context.getResources().getColor(R.color.color_purple));
            // ARGB 0xffffffff is fully opaque white.
            statusLabelOut.setTextColor(0xffffffff);
            statusLabelIn.setTextColor(0xffffffff);
        }


    }


    private void refreshContent() {
        // Stays empty for any call state not listed in the switch, which leaves both status labels
        // blank.
        String statusText = "";
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        // 根据卡片状态显示不同的文案


        switch (attachment.getState()) {
            // A completed call hides the status rows and shows the time row on the side matching
            // the direction. For example, a received message shows only the In time row, labelled
            // with the duration from `TimeUtil.secToTime`.
            case Success:
                mRlmessageChatStatusOut.setVisibility(View.GONE);
                mRlmessageChatStatusIn.setVisibility(View.GONE);

                if (isReceivedMessage()){
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.VISIBLE);
                }else {
                    mRlmessageChatTimeOut.setVisibility(View.VISIBLE);
                    mRlmessageChatTimeIn.setVisibility(View.GONE);
                }

                statusText = TimeUtil.secToTime(attachment.getDuration());
                mTvChatTimeOut.setText("通话时间 "+statusText);
                mTvChatTimeIn.setText("通话时间 "+statusText);
                break;
            // Laid out like Success, but the time row carries the invitation text instead of a
            // duration. The same text also goes to the hidden status labels.
            case Missed:
                mRlmessageChatStatusOut.setVisibility(View.GONE);
                mRlmessageChatStatusIn.setVisibility(View.GONE);

                if (isReceivedMessage()){
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.VISIBLE);
                }else {
                    mRlmessageChatTimeOut.setVisibility(View.VISIBLE);
                    mRlmessageChatTimeIn.setVisibility(View.GONE);
                }
                statusText = "发来一个语聊邀请";
                mTvChatTimeOut.setText("发来一个语聊邀请");
                mTvChatTimeIn.setText("发来一个语聊邀请");
                break;
            case Rejected:
                // On a received message a rejected call looks like a missed one: the In time row
                // shows the invitation text.
                if (isReceivedMessage()){
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.VISIBLE);

                    mRlmessageChatStatusOut.setVisibility(View.GONE);
                    mRlmessageChatStatusIn.setVisibility(View.GONE);
                    statusText = "发来一个语聊邀请";
                    mTvChatTimeOut.setText("发来一个语聊邀请");
                    mTvChatTimeIn.setText("发来一个语聊邀请");
                }else {
                    // On a sent message both time rows are hidden, and only the Out status row
                    // shows the rejection text.
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.GONE);

                    mRlmessageChatStatusOut.setVisibility(View.VISIBLE);
                    mRlmessageChatStatusIn.setVisibility(View.GONE);
                    statusText = "被对方拒绝接听";
                }


                break;
            case Canceled:
                // A cancelled call never shows a time row. Only the status row on the matching
                // side is visible, with the cancellation text.
                mRlmessageChatTimeOut.setVisibility(View.GONE);
                mRlmessageChatTimeIn.setVisibility(View.GONE);

                if (isReceivedMessage()) {
                    mRlmessageChatStatusOut.setVisibility(View.GONE);
                    mRlmessageChatStatusIn.setVisibility(View.VISIBLE);
                }else {
                    mRlmessageChatStatusOut.setVisibility(View.VISIBLE);
                    mRlmessageChatStatusIn.setVisibility(View.GONE);
                }

                statusText = "已取消语音通话";
                break;
        }

        // Both labels get the same text; the visibility set above decides which one the user sees.
        statusLabelOut.setText(statusText);
        statusLabelIn.setText(statusText);

    }

    @Override
    public void onClick(View v) {
        // Which row was clicked does not matter; every registered click starts the same call flow.
        redial();
    }

    // 单人发起语音通话
    private void redial() {
        // 动态申请普通权限：麦克风
        PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO})
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The callee's account ID comes from the "IS_CHATTING_ACCID" preference,
                        // not from the message. The name shown is the sender's nickname for a
                        // received message, or the display name of the session's account for a
                        // sent one.
                        getAccountInfo(SPUtil.getString(context, "IS_CHATTING_ACCID"),
                                isReceivedMessage() ? message.getFromNick() : UserInfoHelper.getUserDisplayName(message.getSessionId()));
                    }

                    @Override
                    public void onDenied() {
                        // When the user declines, a dialog offers a button that opens the app's
                        // system settings page, where the permission can be granted by hand.
                        EasyAlertDialogHelper.createOkCancelDiolag(context, "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doCancelAction() {

                            }

                            @Override
                            public void doOkAction() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        }).show();
                    }
                })
                .request();
    }

    /**
     * Posts the account ID as "yunxinAccid", tagged with this holder's `hashCode()`. A failed
     * request starts no call and shows nothing.
     */
    private void getAccountInfo(String accid, String fromNick) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", accid);
        OkGoUtils.doStringPostRequest(context, params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onFail(String errorCode, String message) {
            }

            @Override
            public void onSuccess(String response) {
                AccountDetailInfo accountInfo = GsonFactory.fromJson(response, AccountDetailInfo.class);
                // Without voice chat rights, a `VoiceChatRightDialog` gets the server's message
                // and redirect value as string arguments. Concatenating with "" turns a null
                // redirect into the text "null".
                if (!accountInfo.getVoiceChatRight()) {
                    VoiceChatRightDialog voiceChatRightDialog = new VoiceChatRightDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("voiceChatRightMsg", accountInfo.getVoiceChatRightMsg());
                    mBundle.putString("voiceChatRightRedirect", accountInfo.getVoiceChatRightRedirect() + "");
                    voiceChatRightDialog.setArguments(mBundle);
                    // The dialog is attached through the static `BaseMessageActivity.sInstance`,
                    // so that activity instance must be set when the response arrives.
                    voiceChatRightDialog.show(BaseMessageActivity.sInstance.getFragmentManager(), "");
                } else {
                    // With rights granted, city, cost and remaining voice chat time are saved as
                    // strings before `AVChatKit.outgoingCall` starts the call to the same account
                    // ID and name.
                    SPUtil.put(context, "VOICE_CHAT_CITY", accountInfo.getCity());
                    SPUtil.put(context, "VOICE_CHAT_COST", accountInfo.getVoiceChatCost() + "");
                    SPUtil.put(context, "CHAT_DURATION", accountInfo.getRestVoiceChatTime() + "");
                    // 发起单人语音聊请求
                    AVChatKit.outgoingCall(context, accid, fromNick, 1, 1);
                }

            }
        });
    }
}
