/*
 * A notice dialog whose text fills in the count from its "num" argument using a string resource.
 * Its confirm button and its close icon both dismiss it, and the code that shows it can close it
 * through dismissSafely.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ql.tcma.R;

/**
 * Shown while a one-key call waits for answers: how many users were called ("num"); its caller closes it.
 */
public class OneKeyCallDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_message, container, false);
        // With no arguments the count is "0". With arguments but no "num" key, getString returns
        // null, and the text shows "null" in its place.
        String num = getArguments() == null ? "0" : getArguments().getString("num");
        ((TextView) view.findViewById(R.id.tv_show_msg)).setText(getString(R.string.one_key_call_msg, num));
        TextView sureView = (TextView) view.findViewById(R.id.tv_sure);
        sureView.setText("知道了");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        };
        sureView.setOnClickListener(close);
        view.findViewById(R.id.iv_dismiss).setOnClickListener(close);
        // A transparent window background, so only the layout's own shapes show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // If the state was already saved, the IllegalStateException is swallowed and the
            // dialog is not shown.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    public void dismissSafely() {
        // Does nothing when the fragment is detached or the activity is finishing, so a late call
        // does not touch a window that is going away.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissAllowingStateLoss();
        }
    }
}
