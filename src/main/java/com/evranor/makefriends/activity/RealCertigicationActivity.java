/*
 * Collects an ID card number, two photos of the hand-held ID card and a recorded video, uploads
 * the files, then submits them for real-person verification. Each photo slot opens a confirmation
 * dialog and then the picture selector with request code 4 for the front or 5 for the back.
 * onActivityResult previews the picture, and uploadIdCardImage fetches signature data from the
 * server, uploads the file through UpaiyunUploader and stores its path in positivePhotoUrl or
 * reversePhotoUrl. The next button checks all three inputs and opens RecordVideoAtivity with code
 * 3. Its returned path goes to uploadVideo, which on success calls submitAuth to send everything
 * and close the screen.
 */
package com.evranor.makefriends.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.gcssloop.widget.RCRelativeLayout;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import unnamed.ImageUtils;
import unnamed.LoadingDialog2;
import unnamed.MessageUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;

public class RealCertigicationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout returnLayout;
    private TextView savePersonView;
    private TextView nextButton;
    private EditText idCardNumEdit;
    private ImageView idCardPositiveView;
    private ImageView idCardReverseView;
    /**
     * Both buttons are looked up again from each newly inflated dialog, so they always belong to
     * the dialog most recently opened.
     */
    private RCRelativeLayout cancelLayout;
    private RCRelativeLayout confirmLayout;
    /**
     * Holds the dialog most recently shown; the cancel and confirm handlers and onActivityResult
     * dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * Replaced by a new instance at the start of every upload; callbacks dismiss whichever
     * instance is current.
     */
    private LoadingDialog2 loadingDialog4;
    /**
     * An empty string means the front photo is not uploaded yet; the next button, the video result
     * and the button-enabling logic all test for "".
     */
    private String positivePhotoUrl = "";
    /**
     * Same rule as positivePhotoUrl, for the back photo.
     */
    private String reversePhotoUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_certification);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        savePersonView = (TextView) findViewById(R.id.tv_save_person_data);
        savePersonView.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
        nextButton = (TextView) findViewById(R.id.tv_next);
        idCardNumEdit = (EditText) findViewById(R.id.et_idcard_num);
        idCardPositiveView = (ImageView) findViewById(R.id.iv_idcard_positive);
        idCardReverseView = (ImageView) findViewById(R.id.iv_idcard_reverse);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        returnLayout.setOnClickListener(this);
        savePersonView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        idCardPositiveView.setOnClickListener(this);
        idCardReverseView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every click goes through ViewClickUtil.singleClick(); when it returns false the click is
        // dropped.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.ll_return:
                    finish();
                    break;
                case R.id.iv_idcard_positive:
                    //上传身份证正面
                    nextButton.setTag("7");
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.view_host_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(dialogView);
                    // Not cancelable, so only the cancel or confirm button closes it, and both
                    // make the photo slot clickable again.
                    builder.setCancelable(false);
                    cancelLayout = (RCRelativeLayout) dialogView.findViewById(R.id.rc_cancel);
                    confirmLayout = (RCRelativeLayout) dialogView.findViewById(R.id.rc_confirm);

                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            idCardPositiveView.setClickable(true);
                        }
                    });
                    confirmLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            idCardPositiveView.setClickable(true);

                            // The request code comes from the tag at the moment of confirming: "7"
                            // opens the selector with code 4 and "8" with code 5.
                            if (nextButton.getTag().equals("7")) {
                                PictureSelector.create(RealCertigicationActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .theme(R.style.picture_default_style)
                                        .selectionMode(1)
                                        .forResult(4);
                            } else if (nextButton.getTag().equals("8")) {
                                PictureSelector.create(RealCertigicationActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .theme(R.style.picture_default_style)
                                        .selectionMode(1)
                                        .forResult(5);
                            }
                            dialog.dismiss();
                        }
                    });
                    // The builder's show() returns the dialog, which is kept so the handlers and
                    // onActivityResult can dismiss it.
                    dialog = builder.show();
                    // The slot is made unclickable while its dialog is open, so a second tap
                    // cannot stack another dialog.
                    idCardPositiveView.setClickable(false);
                    break;
                case R.id.iv_idcard_reverse:
                    //上传身份证反面
                    nextButton.setTag("8");
                    View dialogView1 = LayoutInflater.from(this).inflate(R.layout.view_host_dialog, null);
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setView(dialogView1);
                    builder1.setCancelable(false);
                    cancelLayout = (RCRelativeLayout) dialogView1.findViewById(R.id.rc_cancel);
                    confirmLayout = (RCRelativeLayout) dialogView1.findViewById(R.id.rc_confirm);

                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            idCardReverseView.setClickable(true);
                        }
                    });
                    confirmLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            idCardReverseView.setClickable(true);
                            if (nextButton.getTag().equals("7")) {
                                PictureSelector.create(RealCertigicationActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .theme(R.style.picture_default_style)
                                        .selectionMode(1)
                                        .forResult(4);
                            } else if (nextButton.getTag().equals("8")) {
                                PictureSelector.create(RealCertigicationActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .theme(R.style.picture_default_style)
                                        .selectionMode(1)
                                        .forResult(5);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog = builder1.show();
                    idCardReverseView.setClickable(false);
                    break;
                case R.id.tv_next:
                    //跳转到真人认证界面，先对数据校验是否有未填内容
                    if (idCardNumEdit.getText().toString().equals("")) {
                        MessageUtils.showToast("身份证号码为空,请填写身份证号码");
                    } else if (positivePhotoUrl.equals("")) {
                        MessageUtils.showToast("请上传手持身份证正面");
                    } else if (reversePhotoUrl.equals("")) {
                        MessageUtils.showToast("请上传手持身份证背面");
                    } else {
                        Intent intent = new Intent(this, RecordVideoAtivity.class);
                        // The recorded video's path comes back through onActivityResult under
                        // request code 3.
                        startActivityForResult(intent, 3);
                    }
                    break;
            }
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("真人认证");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // On API levels below 21 the selection is not processed and a failure toast is shown
            // instead; the branch below calls getDrawable(int), which needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty selection, such as when the user backs out of the picker, changes
                // nothing.
                if (selectList.size() != 0) {
                    dialog.dismiss();
                    // The side key tells the upload callback which URL field to fill; the preview
                    // below is drawn from the local file whether or not the upload succeeds.
                    uploadIdCardImage("dcardPositive", selectList.get(0).getPath());
                    final Bitmap bitmap = ImageUtils.getBitmap(selectList.get(0).getPath());
                    idCardPositiveView.setImageBitmap(bitmap);
                    idCardPositiveView.setClickable(true);
                    idCardPositiveView.setBackground(getDrawable(R.drawable.img_host_idcard_positive));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0) {
                    dialog.dismiss();
                    uploadIdCardImage("dcardReverse", selectList.get(0).getPath());
                    final Bitmap bitmap = ImageUtils.getBitmap(selectList.get(0).getPath());
                    idCardReverseView.setImageBitmap(bitmap);
                    idCardReverseView.setBackground(getDrawable(R.drawable.img_host_idcard_reverse));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            // No returned intent is treated the same as a failed recording.
            if (data != null) {

                String saveVideoPath = data.getStringExtra("path");
                // An empty path from the recording screen means no usable video.
                if (saveVideoPath.equals("")) {
                    Toast.makeText(getBaseContext(), "真人认证视频失败，请重新认证", Toast.LENGTH_LONG).show();
                } else if (idCardNumEdit.getText().toString().equals("")) {
                    MessageUtils.showToast("身份证号码为空,请填写身份证号码");
                } else if (positivePhotoUrl.equals("")) {
                    MessageUtils.showToast("请上传手持身份证正面");
                } else if (reversePhotoUrl.equals("")) {
                    MessageUtils.showToast("请上传手持身份证背面");
                } else {
                    //请求上传视频的Sign,并将其上传至又拍云
                    uploadVideo(saveVideoPath);
                }

            } else {
                Toast.makeText(getBaseContext(), "真人认证视频失败，请重新认证", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 上传身份证正反面
     */
    private void uploadIdCardImage(final String side, String path) {
        // The loading dialog stays up until the signature request fails or the upload finishes.
        loadingDialog4 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog4.show();
        final File file = new File(path);
        // The same name is used in saveKey and in the stored path. For example, if getDir()
        // returns "ta2", the stored path is "/ta2/<name>.png", which matches the saveKey sent
        // here.
        final String fileName = FileUtil.getTenFileName() + ".png";
        //请求上传图片的Sign,并将其上传至又拍云
        Map<String, String> map = new ArrayMap<>();
        map.put("method", "POST");
        map.put("uri", "/mf-image");
        map.put("saveKey", "/ta2/" + fileName);
        // The MD5 is computed from the file contents on disk.
        map.put("contentMd5", FileUtil.getFileMD5(file));

        OkGoUtils.doStringPostRequest(this, map, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(result, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        synchronized (this) {
                            if (isSuccess) {
                                loadingDialog4.dismiss();
                                if (side.equals("dcardPositive")) {
                                    // The next button turns pink and becomes clickable only once
                                    // both photos are stored. If the back photo finished first,
                                    // completing the front enables it here.
                                    positivePhotoUrl = "/" + upaiyunInfo.getDir() + "/" + fileName;
                                    if (!reversePhotoUrl.equals("")) {
                                        nextButton.setBackground(ContextCompat.getDrawable(RealCertigicationActivity.this, R.drawable.img_host_pink_bt));
                                        nextButton.setClickable(true);
                                    }
                                } else if (side.equals("dcardReverse")) {
                                    reversePhotoUrl = "/" + upaiyunInfo.getDir() + "/" + fileName;
                                    // Only the back slot is re-enabled here; the front slot is
                                    // made clickable again in onActivityResult.
                                    idCardReverseView.setClickable(true);
                                    if (!positivePhotoUrl.equals("")) {
                                        nextButton.setBackground(ContextCompat.getDrawable(RealCertigicationActivity.this, R.drawable.img_host_pink_bt));
                                        nextButton.setClickable(true);
                                    }
                                }

                            } else {
                                //上传图片失败， 请稍后重试
                                L.v("PersoninfoActivity", "上传图片结果" + result);
                                // On failure the URL field stays "", so the next button and the
                                // video result keep asking for this photo.
                                MessageUtils.showToast(getString(R.string.uploading_image_failed));
                                loadingDialog4.dismiss();
                            }
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {
                    }
                });
            }

            @Override
            public void onFail(String msg, String e) {
                // A failed signature request also closes the loading dialog and leaves the URL
                // field empty.
                MessageUtils.showToast(getString(R.string.uploading_image_failed));
                loadingDialog4.dismiss();
            }
        });
    }

    /**
     * 将视频上传至又拍云
     */
    private void uploadVideo(String path) {
        loadingDialog4 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog4.show();
        final File file = new File(path);
        // Videos use their own bucket path, a "video" file type and a "/ta2/video/" save key,
        // unlike the photos.
        final String fileName = FileUtil.getTenFileName() + ".mp4";
        //请求上传视频的Sign,并将其上传至又拍云
        Map<String, String> map = new ArrayMap<>();
        map.put("method", "POST");
        map.put("uri", "/mf-av");
        map.put("fileType", "video");
        map.put("saveKey", "/ta2/video/" + fileName);
        map.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(this, map, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(result, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // The loading dialog is left open on success; submitAuth dismisses it once
                        // the server answers.
                        if (isSuccess) {
                            //向后台发送真人认证的请求
                            submitAuth(upaiyunInfo.getDir(), fileName);
                        } else {
                            loadingDialog4.dismiss();
                            L.v("MineFragment", "上传图片结果" + result);
                            MessageUtils.showToast(getString(R.string.uploading_auto_failed));
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {
                    }
                });
            }

            @Override
            public void onFail(String msg, String e) {
                loadingDialog4.dismiss();
                MessageUtils.showToast(getString(R.string.uploading_auto_failed));
            }
        });

    }

    /**
     * 将视频，身份正反面，身份证上传至服务器
     */
    private void submitAuth(String dir, String fileName) {
        Map<String, String> map = new ArrayMap<>();
        // The video path is built from the returned dir and the generated name, in the same form
        // as the photo paths.
        map.put("videoUrl", "/" + dir + "/" + fileName);
        // Trimmed here, unlike the empty checks earlier, which test the untrimmed text.
        map.put("icNo", idCardNumEdit.getText().toString().trim());
        map.put("icFrontHandPhotoUrl", positivePhotoUrl);
        map.put("icBackHandPhotoUrl", reversePhotoUrl);
        OkGoUtils.doStringPostRequest(this, map, "/v1/user/submitRealTaAuth", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog4.dismiss();
                MessageUtils.showToast(getString(R.string.uploading_success));
                // The screen closes only on success; on failure it stays open with all fields
                // kept, so the user can record and submit again.
                finish();
            }

            @Override
            public void onFail(String msg, String e) {
                loadingDialog4.dismiss();
                MessageUtils.showToast(getString(R.string.uploading_failed));
            }
        });
    }
}
