/*
 * The link, title, open type and picture URL are read from the arguments when the view is built,
 * and the picture is loaded. The picture and the close icon share one click handler, which always
 * dismisses first.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evranor.makefriends.activity.WebViewActivity;
import com.sylavex.lib.util.ImageloaderUtil;
import com.ql.tcma.R;

/**
 * The home screens' picture pop-up: tapping the picture opens its link, in the app (openType 0) or in the browser.
 */
public class AdDialogFragment extends DialogFragment implements View.OnClickListener {

    private String linkUrl;
    private String title;
    private int openType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.dialog_ad, container, false);
        ImageView adImage = (ImageView) view.findViewById(R.id.iv_ad);
        if (bundle != null) {
            linkUrl = bundle.getString("linkUrl");
            title = bundle.getString("title");
            // Bundle.getInt gives 0 for a missing key, so arguments without openType open the link
            // in the app.
            openType = bundle.getInt("openType");
            ImageloaderUtil.load(adImage, bundle.getString("picUrl"));
        }
        adImage.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onClick(View v) {
        // State loss is allowed so that a click arriving after the host saved its state does not
        // throw.
        dismissAllowingStateLoss();
        if (v.getId() != R.id.iv_ad || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        if (openType == 0) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", linkUrl);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // show commits a fragment transaction, which throws IllegalStateException once the
            // host has saved its state. The exception is caught, so the pop-up is simply not
            // shown.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
