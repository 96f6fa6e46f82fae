/*
 * Shows a voice chat invitation card and, when it is tapped, starts a voice call back to the
 * inviter. bindContentView turns the attachment's raw JSON into a CallInfo. onClick asks for the
 * microphone permission, and once it is granted, getAccountInfo fetches account details for the
 * inviter's id from the server. If the account lacks voice chat rights, a dialog shows the
 * server's explanation; otherwise city, cost and remaining time are saved to preferences before
 * the outgoing call is placed. A denied permission offers a jump to the app's settings page.
 */
package com.evranor.makefriends.extension;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.bean.CallInfo;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ql.tcma.R;

import java.util.Map;

import unnamed.VoiceChatRightDialog;

public class MsgViewHolderVoiceChat extends MsgViewHolderBase implements View.OnClickListener {

    private RelativeLayout mRlmessageReceiveMatch;
    private VoiceChatAttachment voiceChatAttachment;
    /**
     * Parsed invitation; it is null until bindContentView runs, and a tap does nothing while it is
     * null.
     */
    private CallInfo callInfo;


    public MsgViewHolderVoiceChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {

        return R.layout.voice_chat_invitation;
    }

    @Override
    protected void inflateContentView() {
        mRlmessageReceiveMatch = (RelativeLayout) findViewById(R.id.rl_message_reveive_match);
        mRlmessageReceiveMatch.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        voiceChatAttachment = (VoiceChatAttachment) message.getAttachment();
        callInfo = GsonFactory.fromJson(voiceChatAttachment.getContent(), CallInfo.class);
    }

    @Override
    public void onClick(View view) {

        //语音邀请
        if (callInfo != null) {
            // The call needs RECORD_AUDIO, so the account lookup only starts from onGranted.
            PermissionUtils.permission(
                    new String[]{"android.permission.RECORD_AUDIO"})
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            getAccountInfo(callInfo.getFromYunxinAccid(), callInfo.getFromUserName());
                        }

                        @Override
                        public void onDenied() {
                            // The OK button opens the app's system settings page so the microphone
                            // can be granted there; cancel just closes the dialog.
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

    }

    /**
     * Looks up the account for yunxinAccid with a POST to /v1/account/detail; nickName is only
     * used for the outgoing call.
     */
    private void getAccountInfo(String yunxinAccid, String nickName) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(context, params, "/v1/account/detail", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String accountDetail) {
                // The dialog needs the message activity's FragmentManager, so when no activity
                // instance or manager is available the response is dropped with neither a call nor
                // a dialog.
                if (BaseMessageActivity.sInstance != null) {
                    if (BaseMessageActivity.sInstance.getFragmentManager() != null) {
                        final AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(accountDetail, AccountDetailInfo.class);
                        // When the voice chat right is false, VoiceChatRightDialog is shown with
                        // the server's message and redirect in its arguments; the redirect is
                        // concatenated with an empty string so it is stored as text.
                        if (!accountDetailInfo.getVoiceChatRight()) {
                            final VoiceChatRightDialog voiceChatRightDialog = new VoiceChatRightDialog();
                            Bundle bundleData = new Bundle();
                            bundleData.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                            bundleData.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");
                            voiceChatRightDialog.setArguments(bundleData);
                            voiceChatRightDialog.show(BaseMessageActivity.sInstance.getFragmentManager(), "");
                        } else {
                            //保存语音聊天的城市、价格和剩余时长
                            SPUtil.put(context, "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                            // Cost and remaining time are stored as strings through empty-string
                            // concatenation, and all three values are saved before outgoingCall so
                            // they are already in preferences when the call starts.
                            SPUtil.put(context, "VOICE_CHAT_COST", "" + accountDetailInfo.getVoiceChatCost());
                            SPUtil.put(context, "CHAT_DURATION", "" + accountDetailInfo.getRestVoiceChatTime());
                            AVChatKit.outgoingCall(context, yunxinAccid, nickName, 1, 1);
                        }
                    }
                }


            }

            @Override
            public void onFail(String code, String msg) {
                // On failure the server's message is shown as a toast and no call is attempted.
                ToastUtils.showSafeToast(context, msg);
            }
        });

    }
}
