/*
 * Shows a dialog anchored at the bottom of the screen with three buttons. onCreate inflates
 * layout_select_pic, then setupWindow sizes the window to the display width, pins it to the bottom
 * and wires each button to onClick. Callers supply what the two action buttons do through the
 * setters. onClick then runs the stored Runnable for the tapped button, or dismisses the dialog
 * for cancel.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ql.tcma.R;

/**
 * 选择图片弹框
 **/

public class SelectPicDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so setupWindow can reach the window manager. It must be an Activity, or the cast there
     * throws ClassCastException.
     */
    private Context context;
    private TextView takePhotoText;
    private TextView takePictureText;
    private TextView cancelText;

    //调用拍照
    private Runnable takePhotoAction;
    private Runnable takePictureAction;

    public SelectPicDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_pic);
        setupWindow();
    }

    /**
     * Must run after setContentView, because the findViewById calls below look up buttons in the
     * inflated layout.
     */
    private void setupWindow() {
        //设置弹出框尺寸
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the full display width in pixels. Alpha 1 keeps the dialog opaque, while dimAmount
        // 0.4 darkens what lies behind it.
        params.width = width;
        params.alpha = 1f;
        params.dimAmount = 0.4f;
        window.setAttributes(params);

        takePhotoText = (TextView) findViewById(R.id.btn_take_photo);
        takePhotoText.setOnClickListener(this);

        takePictureText = (TextView) findViewById(R.id.btn_take_picture);
        takePictureText.setOnClickListener(this);

        cancelText = (TextView) findViewById(R.id.btn_cancel);
        cancelText.setOnClickListener(this);
    }

    public void setTakePhotoAction(Runnable r) {
        takePhotoAction = r;
    }

    public void setTakePictureAction(Runnable r) {
        takePictureAction = r;
    }

    /**
     * Actions are read at click time, so a setter called after show still takes effect. An unset
     * action makes its button do nothing, and only cancel dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                if (takePhotoAction != null) takePhotoAction.run();
                break;
            case R.id.btn_take_picture:
                if (takePictureAction != null) takePictureAction.run();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
