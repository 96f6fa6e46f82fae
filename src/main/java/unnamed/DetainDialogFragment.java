/*
 * A dialog with two choices. Both close it, and only the leave choice also finishes the hosting
 * activity.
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

import com.ql.tcma.R;

/**
 * Shown when the user leaves a buying screen (whose back key opens this instead): stay and buy, or leave the screen.
 */
public class DetainDialogFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_detain, container, false);
        view.findViewById(R.id.tv_stay).setOnClickListener(this);
        view.findViewById(R.id.tv_leave).setOnClickListener(this);
        // A transparent window background, so only the layout's own shapes show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss means a tap after the activity saved its state closes the dialog
        // instead of throwing.
        dismissAllowingStateLoss();
        // getActivity() is null once the fragment is detached; then only the dialog closes.
        if (v.getId() == R.id.tv_leave && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show throws IllegalStateException after the activity's state is saved; that is swallowed
        // and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
