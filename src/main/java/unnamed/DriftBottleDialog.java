/*
 * Dialog fragment offering four bottle types. Tapping one opens a compose dialog, and the entered
 * text is posted to the server as a new drift bottle. When the stored SHOW_GOODS_PORTAL flag is
 * true, the VIP state comes from fetchUserInfo, and non-VIP users get an upgrade prompt instead of
 * the compose dialog for types 2 to 4. When the flag is false, every user counts as VIP and
 * nothing is posted: sending only shows the success toast. onClick sets bottleType before the
 * dialog opens, and submitBottle reads it later.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.bean.UserInfo;
import com.ql.tcma.R;

import java.util.Map;

public class DriftBottleDialog extends DialogFragment implements View.OnClickListener {

    private ImageView luckyIcon;
    private ImageView ordinaryIcon;
    private ImageView loveIcon;
    private ImageView dreamIcon;
    private AlertDialog dialog;
    /**
     * One of "1" to "4", set in onClick and sent as the server's type parameter; it stays null
     * until an icon is tapped.
     */
    private String bottleType;
    /**
     * Defaults to false, so before fetchUserInfo answers, or if it fails, premium bottle taps show
     * the VIP prompt.
     */
    private boolean isVip;
    /**
     * Boxed Boolean that is unboxed in the if checks.
     */
    private Boolean showGoodsPortal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_drift_bottle_dialog, null);
        ordinaryIcon = (ImageView) view.findViewById(R.id.iv_ordinary);
        luckyIcon = (ImageView) view.findViewById(R.id.iv_lucky);
        loveIcon = (ImageView) view.findViewById(R.id.iv_lov);
        dreamIcon = (ImageView) view.findViewById(R.id.iv_dream);

        // The fragment itself handles all four icon taps, switching on the view id in onClick.
        ordinaryIcon.setOnClickListener(this);
        luckyIcon.setOnClickListener(this);
        loveIcon.setOnClickListener(this);
        dreamIcon.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 确定是否是VIP，当善消除货架开关关闭的时候，用户都为VIP（漂流瓶：普通瓶随便扔；幸运瓶、爱情瓶、梦幻瓶需充值VIP弹框）
        showGoodsPortal = SPUtil.getBoolean(getActivity(), "SHOW_GOODS_PORTAL");
        // Only when the flag is on is the VIP state asked from the server; when it is off,
        // everyone is treated as VIP.
        if (showGoodsPortal) {
            fetchUserInfo();
        } else {
            isVip = true;
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        /**
         * 快速点击控制
         */
        if ((ViewClickUtil.singleClick())){
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_drift_ordinary_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view1);
            // Not cancelable, so the dialog closes only through iv_cancel or a successful send.
            builder.setCancelable(false);

            ImageView iv_header = (ImageView) view1.findViewById(R.id.iv_header);
            ImageView iv_voice = (ImageView) view1.findViewById(R.id.iv_voice);
            final EditText ed_content = (EditText) view1.findViewById(R.id.ed_content);
            ImageView iv_cancel = (ImageView) view1.findViewById(R.id.iv_cancel);
            ImageView iv_out = (ImageView) view1.findViewById(R.id.iv_out);

            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            iv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String content = ed_content.getText().toString();
                    hideKeyboard();
                    // Only an exactly empty string is rejected: whitespace-only text passes, and
                    // on rejection the dialog stays open.
                    if (content.equals("")) {
                        MessageUtils.showToast("请先输入漂流瓶信息");
                    } else {
                        dialog.dismiss();
                        // With the flag off, the success toast is shown without sending any
                        // request.
                        if (showGoodsPortal) {
                            submitBottle(content);
                        } else {
                            MessageUtils.showToast("您的漂流瓶已经成功丢进大海了");
                        }
                    }
                }
            });

            switch (view.getId()) {
                case R.id.iv_ordinary:
                    bottleType = "1";
                    iv_header.setVisibility(View.GONE);
                    iv_voice.setVisibility(View.GONE);

                    dialog = builder.show();
                    break;
                case R.id.iv_lucky:
                    // bottleType is set even when the VIP prompt is shown instead; the builder is
                    // then never shown, so nothing is sent.
                    bottleType = "2";
                    if (isVip) {
                        iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_lucky));
                        iv_header.setVisibility(View.VISIBLE);
                        iv_voice.setVisibility(View.GONE);

                        dialog = builder.show();
                    } else {
                        // The prompt fragment is configured only through the message and redirect
                        // bundle keys.
                        MessageDialogFragment fg = new MessageDialogFragment();
                        Bundle b = new Bundle();
                        b.putString("voiceChatRightMsg", "解锁幸运瓶需要开通VIP才可以呦");
                        b.putString("voiceChatRightRedirect", "1");
                        fg.setArguments(b);
                        fg.show(getActivity().getFragmentManager(), "");
                    }
                    break;
                case R.id.iv_lov:
                    bottleType = "3";
                    if (isVip) {
                        iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_love));
                        iv_header.setVisibility(View.VISIBLE);
                        iv_voice.setVisibility(View.GONE);

                        dialog = builder.show();
                    } else {
                        MessageDialogFragment fg = new MessageDialogFragment();
                        Bundle b = new Bundle();
                        b.putString("voiceChatRightMsg", "解锁爱情瓶需要开通VIP才可以呦");
                        b.putString("voiceChatRightRedirect", "1");
                        fg.setArguments(b);
                        fg.show(getActivity().getFragmentManager(), "");
                    }
                    break;
                case R.id.iv_dream:
                    bottleType = "4";
                    if (isVip) {
                        iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_dream));
                        iv_header.setVisibility(View.VISIBLE);
                        iv_voice.setVisibility(View.GONE);

                        dialog = builder.show();
                    } else {
                        MessageDialogFragment fg = new MessageDialogFragment();
                        Bundle b = new Bundle();
                        b.putString("voiceChatRightMsg", "解锁梦幻瓶需要开通VIP才可以呦");
                        b.putString("voiceChatRightRedirect", "1");
                        fg.setArguments(b);
                        fg.show(getActivity().getFragmentManager(), "");
                    }
                    break;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e){
            //ignore
        }
    }

    /**
     * 丢漂流瓶到大海
     *
     * @param content 内容信息
     */
    private void submitBottle(String content) {
        // bottleType must already be set by onClick; the voice field is always sent empty.
        Map<String, String> params = new ArrayMap<>();
        params.put("content", content);
        params.put("type", bottleType); // 漂流瓶类型 （1普通 2幸运 3爱情 4梦幻）
        params.put("voice", ""); // 漂流瓶语音

        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/bottle/submitBottle", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(final String result) {
                MessageUtils.showToast("您的漂流瓶已经成功丢进大海了");
            }

            @Override
            public void onFail(final String code, final String msg) {
                // On failure the server message is shown as is, without a fallback text.
                MessageUtils.showToast(msg);
            }
        });
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the activity's decor view is not created yet, in which
        // case nothing is hidden.
        View view1 = getActivity().getWindow().peekDecorView();
        if (view1 != null) {
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
    }

    /**
     * 获取用户基本信息，判断是否是VIP
     */
    private void fetchUserInfo() {
        // Sends no parameters; the answer sets isVip only on success, and a failure leaves the
        // previous value.
        OkGoUtils.doStringPostRequest(getActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(final String result) {
                UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);

                // Only an isVip value of exactly 1 counts as VIP.
                if (userInfo.getIsVip() == 1) {
                    isVip = true;
                } else {
                    isVip = false;
                }
            }

            @Override
            public void onFail(final String code, final String msg) {
            }
        });
    }

}
