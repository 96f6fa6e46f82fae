/*
 * A message dialog is built from a shared message layout, with the certification text and the
 * button label filled in. The button and the close icon share one click handler, which always
 * dismisses the dialog first.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evranor.makefriends.activity.BindingPhoneActivity;
import com.ql.tcma.R;

/**
 * Asks a paying user whose phone is not verified to verify it; its button opens the phone binding screen.
 */
public class CertificationDialogFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_message, container, false);
        ((TextView) view.findViewById(R.id.tv_show_msg)).setText(R.string.certification_dialog_msg);
        TextView sureView = (TextView) view.findViewById(R.id.tv_sure);
        sureView.setText("立即认证");
        sureView.setOnClickListener(this);
        view.findViewById(R.id.iv_dismiss).setOnClickListener(this);
        // The transparent window background shows only the layout's own drawing, not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onClick(View v) {
        // State loss is allowed so that a click arriving after the host activity saved its state
        // does not throw.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_sure) {
            startActivity(new Intent(getActivity(), BindingPhoneActivity.class));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The IllegalStateException that a commit after saved state throws is caught. In that case
        // the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
