/*
 * Shows a notice that back presses and outside touches cannot close, with a button whose label and
 * click target both come from a redirect code in the arguments. onAttach stores the activity as
 * mContext, and onCreateView then reads "voiceChatRightMsg" and "voiceChatRightRedirect", inflates
 * the layout and labels the button. A button click dismisses the dialog and, for codes 1, 2, 3,
 * 11, 12 or 13, starts an activity whose action is the package name plus a fixed suffix, through
 * ApplicationHolder.instance; the close icon only dismisses.
 */
package com.sylavex.lib.dialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

import com.ql.tcma.R;

/**
 * 描述：无权弹框
 */
public class MessageDialogFragment extends DialogFragment implements View.OnClickListener {
    // ----------------------- View -----------------------
    private TextView mTvSure;

    private TextView mTvShowMsg;

    // ----------------------- Context -----------------------
    private Context mContext;

    private ImageView mIvDismiss;

    //显示信息
    private String voiceChatRightMsg = "";

    // 点击确定后的跳转类型
    private String voiceChatRightRedirect = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // 接收传递参数
        Bundle bundle = getArguments();
        // getString returns null for a missing key, so either field can be null after this step; a
        // null message keeps the layout's own text, and a null redirect is reset to "0" below.
        if (null != bundle) {
            voiceChatRightMsg = bundle.getString("voiceChatRightMsg");
            voiceChatRightRedirect = bundle.getString("voiceChatRightRedirect");
        }

        View messageLayout = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_fragment_message, null);
        mTvShowMsg = (TextView) messageLayout.findViewById(R.id.tv_show_msg);
        if (!TextUtils.isEmpty(voiceChatRightMsg)) {
            mTvShowMsg.setText(voiceChatRightMsg);
        }
        mTvSure = (TextView) messageLayout.findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(this);
        // "0" matches no case, so it gets the plain confirm label and the button causes no
        // navigation; the reset also keeps the equals chain from throwing.
        if (voiceChatRightRedirect == null)
            voiceChatRightRedirect = "0";
        // The labels follow onClick's targets. "1" and "3" share one label but open different
        // screens, and an unknown code such as "5" gets "确定" and only closes the dialog.
        if (voiceChatRightRedirect.equals("1") || voiceChatRightRedirect.equals("3")) {
            mTvSure.setText("立即开通");
        } else if (voiceChatRightRedirect.equals("2")) {
            mTvSure.setText("立即购买");
        } else if (voiceChatRightRedirect.equals("11")) {
            mTvSure.setText("上传照片");
        } else if (voiceChatRightRedirect.equals("12")) {
            mTvSure.setText("补充资料");
        } else if (voiceChatRightRedirect.equals("13")) {
            mTvSure.setText("发布动态");
        } else {
            mTvSure.setText("确定");
        }

        // 设置Dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
        getDialog().setCancelable(false); // 不可取消
        // Together with setCancelable(false), this leaves the close icon and the button as the
        // only ways out.
        getDialog().setCanceledOnTouchOutside(false);

        mIvDismiss = (ImageView) messageLayout.findViewById(R.id.iv_dismiss);

        // The close icon is made visible whatever visibility the layout gives it.
        mIvDismiss.setVisibility(View.VISIBLE);

        mIvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        return messageLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        // onCreateView inflates with mContext and the launch helpers read its package name, so it
        // has to be set here first.
        this.mContext = activity;
        super.onAttach(activity);
    }


    @Override
    public void onClick(View v) {

        // Dismissal comes first; mContext is still held in the field, so the helpers can read the
        // package name after the dialog closes.
        dismissDialog();
        if (voiceChatRightRedirect != null && !TextUtils.isEmpty(voiceChatRightRedirect)) {
            if (voiceChatRightRedirect.equals("1")) {
                toVIPCenterActivity(mContext);
            } else if (voiceChatRightRedirect.equals("2")) {
                toBuyDiamondActivity(mContext);
            } else if (voiceChatRightRedirect.equals("3")) {
                toBuyLetterActivity(mContext);
            } else if (voiceChatRightRedirect.equals("11")) { //上传照片
                toUploadAlbumActivity(mContext);
            } else if (voiceChatRightRedirect.equals("12")) { //补充资料
                toCompleteUserInfoActivity(mContext);
            } else if (voiceChatRightRedirect.equals("13")) {
                toPublishDynamicActivity(mContext);
            }
        }
    }

    private void toVIPCenterActivity(Context context) {
        final Intent intent = new Intent();
        // The seventh or eighth set wins before the SHENG_QU test. AI_YUE ("10006") is in
        // EIGHTH_UI_ARRAY and gets ".SeventhBuyVipActivity", SHENG_QU ("10003") is in neither set
        // and gets ".WhiteBuyVipActivity", and any other code gets ".VIPCenterActivity".
        if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode()) || AppCodeConstant.isBelongEighthUI(AppBuildConfig
                .getBuildConfigAppCode())) {
            intent.setAction(context.getPackageName() + ".SeventhBuyVipActivity");
        } else {
            if (AppBuildConfig.getBuildConfigAppCode().equals(AppCodeConstant.SHENG_QU))//声趣特殊处理
            {
                intent.setAction(context.getPackageName() + ".WhiteBuyVipActivity");
            } else {
                intent.setAction(context.getPackageName() + ".VIPCenterActivity");
            }
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work even if ApplicationHolder.instance is not an
        // Activity; when instance is null, the click does nothing beyond the dismissal.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }

    }

    private void toBuyDiamondActivity(Context context) {
        final Intent intent = new Intent();
        // Follows the same precedence as toVIPCenterActivity: the seventh or eighth set first,
        // then SHENG_QU, then the default screen.
        if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode()) || AppCodeConstant.isBelongEighthUI(AppBuildConfig
                .getBuildConfigAppCode())) {
            intent.setAction(context.getPackageName() + ".SeventhBuyDiamondActivity");
        } else {
            if (AppBuildConfig.getBuildConfigAppCode().equals(AppCodeConstant.SHENG_QU))//声趣特殊处理
            {
                intent.setAction(context.getPackageName() + ".WhiteBuyDiamondActivity");
            } else {
                intent.setAction(context.getPackageName() + ".BuyDiamondActivity");
            }

        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }
    }

    private void toBuyLetterActivity(Context context) {
        final Intent intent = new Intent();
        // Code "3" opens this one screen whatever the build app code is.
        intent.setAction(context.getPackageName() + ".EighthBuyLetterActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }

    }

    /**
     * 上传相册
     */
    private void toUploadAlbumActivity(Context context) {
        final Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".MyAlbumActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }
    }

    /**
     * 完善资料
     */
    private void toCompleteUserInfoActivity(Context context) {
        final Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".PersonInforActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }
    }


    /**
     * 发布动态
     */
    private void toPublishDynamicActivity(Context context) {
        final Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".WhitwUploadShortVideoActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApplicationHolder.instance != null) {
            ApplicationHolder.instance.startActivity(intent);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentManager throws IllegalStateException on a commit after the host's state is
        // saved; when that is caught here, the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    public void dismissDialog() {
        // Dismisses only while an activity is attached and not finishing. dismissAllowingStateLoss
        // avoids the state-saved exception that show catches, though the dismissal may not survive
        // a state restore.
        if (null != getActivity() && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }
}
