/*
 * Shows a dialog where the user types a greeting, then posts it to "/v1/textChat/submitYijian".
 * Building the view turns off UserInfoManager's one-key-match flag, and dismissDialog turns it
 * back on, but only while the host activity is alive. On success the reply is parsed into
 * OneKeyVoiceChatInfo, and its space time is posted on the EventBus before the dialog closes. On
 * failure the dialog just closes. The context saved in onAttach is used for inflation and for the
 * request, so onAttach must run before onCreateView.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.ql.tcma.R;

import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class AnchorGreetDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private EditText sayHiInput;
    private TextView sendButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        UserInfoManager.setIsShowOneKeyMatch(false);
        // Inflates with the context saved in onAttach and no parent; the inflater argument is not
        // used.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_key_say_hi, null);
        sayHiInput = (EditText) view.findViewById(R.id.et_say_hi);
        sendButton = (TextView) view.findViewById(R.id.tv_send_say_hi);
        sendButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key is consumed (returns true) and sent through dismissDialog, so the match
        // flag is restored; any other key returns false and is handled as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    isBack = true;
                }
                return isBack;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // isEmpty only rejects zero-length input, so a greeting of only spaces is still sent.
            if (TextUtils.isEmpty(sayHiInput.getText())) {
                MessageUtils.showToast("请输入打招呼内容");
            } else {
                submitSayHi();
            }

        }
    }

    private void submitSayHi() {
        Map<String, String> params = new ArrayMap<>();
        params.put("text", sayHiInput.getText().toString());

        OkGoUtils.doStringPostRequest(context, params, "/v1/textChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                OneKeyVoiceChatInfo oneKeyVoiceChatInfo = GsonFactory.fromJson(data, OneKeyVoiceChatInfo.class);
                EventBus.getDefault()
                        .post(new SpaceTimeTextMessageEvent(oneKeyVoiceChatInfo.getSpaceTime()));
                dismissDialog();
                MessageUtils.showToast("打招呼成功，请静等回复");
            }

            @Override
            public void onFail(String errorCode, String errorDesc) {
                // A failed send closes the dialog without a toast, and the typed text is lost.
                dismissDialog();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws IllegalStateException, the exception is swallowed and the dialog
        // just does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    public void dismissDialog() {

        // When there is no activity or it is finishing, nothing happens: the flag stays off and
        // the dialog is not dismissed. dismissAllowingStateLoss lets the dismissal go through even
        // after state has been saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            UserInfoManager.setIsShowOneKeyMatch(true);
            super.dismissAllowingStateLoss();
        }
    }
}
