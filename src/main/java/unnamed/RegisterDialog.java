/*
 * Runs the first registration step as a full-width dialog pinned to the bottom of the screen. Each
 * of its two buttons closes it, stores the chosen login way ("oneKey" or "phone") under
 * EIGHTH_LOGIN_WAY and opens ChooseSexDialog, which reads that value. Back exits the app instead
 * of closing the dialog.
 */
package unnamed;

import com.blankj.utilcode.util.AppUtils;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ql.tcma.R;

public class RegisterDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private TextView oneKeyRegisterButton, phoneRegisterButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_register_dialog, null);
        oneKeyRegisterButton = (TextView) view.findViewById(R.id.tv_one_key_register);
        oneKeyRegisterButton.setOnClickListener(this);
        phoneRegisterButton = (TextView) view.findViewById(R.id.tv_phone_register);
        phoneRegisterButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back exits the whole app, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    AppUtils.exitApp();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity){
        this.context = activity;
        // An activity given through setActivity is kept, otherwise the attached one is used, so
        // the buttons work even when no setter was called.
        if (this.activity == null) {
            this.activity = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view){
        // The two branches differ only in the stored login way, and the new dialog gets this
        // dialog's activity for its own flow.
        if (view == oneKeyRegisterButton){
            dismissDialog();
            AppConfig.put("EIGHTH_LOGIN_WAY", "oneKey");
            ChooseSexDialog chooseSexDialog = new ChooseSexDialog();
            chooseSexDialog.setActivity(activity);
            chooseSexDialog.show(activity.getFragmentManager(), "");
        }else if (view == phoneRegisterButton){
            dismissDialog();
            AppConfig.put("EIGHTH_LOGIN_WAY", "phone");
            ChooseSexDialog chooseSexDialog = new ChooseSexDialog();
            chooseSexDialog.setActivity(activity);
            chooseSexDialog.show(activity.getFragmentManager(), "");
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  //为获取屏幕宽、高
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the window to the bottom at full screen width with a height that fits the content.
        // This is done in onStart, when the dialog window exists.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Swallows the IllegalStateException thrown when show runs after the activity's state is
        // saved.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    public void dismissDialog() {
        // Does nothing without a live, non-finishing activity, and otherwise dismisses while
        // allowing state loss.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
