/*
 * Handles real-person video certification. The certify button hands off to CameraPermissionHelper,
 * and openRecordVideo starts the recorder for a result. A returned file path then goes through
 * three chained steps: a signature request to the server, an upload through UpaiyunUploader with
 * that signature, and a submitRealTaAuth call with the stored path. One LoadingDialog2 covers the
 * whole chain and is dismissed on every success or failure exit. The screen hides its return
 * control, and the back key closes both this screen and MainActivity.instance.
 */
package com.evranor.makefriends.activity;

import android.text.TextUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.LoginSubmitInfo;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.ql.tcma.R;

import java.io.File;
import java.util.Map;

import unnamed.CameraPermissionHelper;
import unnamed.LoadingDialog2;
import unnamed.StoragePermissionHelper;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import unnamed.PermissionCallback;

/**
 * 真人认证
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener{
    private LoadingDialog2 progressDialog;
    /**
     * Read from the "userInfo" parcelable extra when the intent has extras; otherwise it stays
     * null.
     */
    private LoginSubmitInfo loginSubmitInfo;
    private TextView certifyButton;
    private LinearLayout returnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        returnLayout = (LinearLayout)findViewById(R.id.ll_return);
        // The return area is hidden, so the back key is the only way out besides finishing
        // certification.
        returnLayout.setVisibility(View.GONE);
        certifyButton = (TextView) findViewById(R.id.tv_real_person_certifi);
        bindListeners();
        setStatusBarTheme();
    }

    private void bindListeners() {
        certifyButton.setOnClickListener(this);
    }

    public void setStatusBarTheme(){


        setTitleText(getString(R.string.real_person_certificaton));
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            loginSubmitInfo = bundle.getParcelable("userInfo");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_real_person_certifi:
                // Permission handling goes to the helper; the system's reply comes back through
                // onRequestPermissionsResult.
                CameraPermissionHelper.request(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload starts only when a result arrives with result code 2 and a path (the recorder
        // also returns 2 with an empty path when closed);
        // the request code is never checked.
        if (resultCode == 2 && data != null && !TextUtils.isEmpty(data.getStringExtra("path"))){
            uploadVideo(data.getStringExtra("path"));
        }
    }

    private void uploadVideo(String path) {
        // A new dialog is made for each upload, and the callbacks below dismiss it through this
        // field.
        progressDialog= new LoadingDialog2(this, R.style.AsyncTaskDialog);
        progressDialog.show();
        final File videoFile = new File(path);
        // One name is used in both the storage saveKey and the later videoUrl, so the two paths
        // match. It is final because the callbacks read it.
        final String fileName = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> map = new ArrayMap<>();
        map.put("method", "POST");
        map.put("uri", "/mf-av");
        map.put("fileType", "video");
        // For a name such as n.mp4, the key is "/ta2/video/n.mp4".
        map.put("saveKey","/ta2/video/"+fileName);
        // The file's MD5 goes with the signature request, so the signature covers this exact
        // content.
        map.put("contentMd5", FileUtil.getFileMD5(videoFile));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(videoFile));
        OkGoUtils.doStringPostRequest(this, map, "/v1/upyun/getSignData", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The server reply supplies the policy, operator and sign for the upload,
                        // and the dir used later to build videoUrl.
                        final UpaiyunInfo info = GsonFactory.fromJson(result, UpaiyunInfo.class);
                        UpaiyunUploader.getInstance().upload(videoFile, info.getPolicy(), info.getOperator(),
                                info.getSign(), new UploadCallback() {
                                    @Override
                                    public void onComplete(boolean isSuccess,String message) {
                                        if (isSuccess){
                                            submitVideoAuth(info.getDir(), fileName);
                                        }else{
                                            // If the upload fails, the dialog is dismissed and the
                                            // uploader's message is shown to the user.
                                            progressDialog.dismiss();
                                            L.v("MineFragment","上传图片结果"+message);
                                            ToastUtils.showSafeToast(getApplicationContext(),
                                                    "又拍云上传视频失败,原因："+ message);
                                        }
                                    }
                                },new UploadProgressListener(){
                                    @Override
                                    public void onProgress(long current, long max) {
                                    }
                                });
                    }

                    @Override
                    public void onFail(String errorCode, String ex) {
                        progressDialog.dismiss();
                        ToastUtils.showSafeToast(getApplicationContext(), "接口上传视频失败");
                    }
                });
    }

    /**
     * 提交认证
     */
    private void submitVideoAuth(String path, String fileName) {

        Map<String, String> map = new ArrayMap<>();
        // The directory from the signature reply is joined with the local file name; dir "a/b"
        // with "n.mp4" gives "/a/b/n.mp4".
        map.put("videoUrl", "/" + path + "/" + fileName);
        OkGoUtils.doStringPostRequest(this, map, "/v1/user/submitRealTaAuth", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        // On success, MainActivity is opened and this screen finishes, which
                        // removes it from the back stack.
                        openActivity(MainActivity.class, null);
                        ToastUtils.showSafeToast(CertificationActivity.this, getString(R.string.uploading_success));
                        finish();
                    }

                    @Override
                    public void onFail(String errorCode, String ex) {
                        progressDialog.dismiss();
                        ToastUtils.showSafeToast(CertificationActivity.this, getString(R.string.uploading_failed));
                    }
                });
    }

    public void openRecordVideo() {
        // Request code 1; onActivityResult looks only at the result code and the data.
        openActivityForResult(RecordVideoAtivity.class, 1, null);
    }

    public void requestCameraPermission(final PermissionCallback callback){
        showPermissionDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", callback);
    }

    public void requestStoragePermission(){
        StoragePermissionHelper.request(this);
    }

    private void showPermissionDialog(String msg, final PermissionCallback callback){
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so the callback always receives either
                        // proceed or cancel.
                        callback.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(msg).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded to the helper after the superclass has handled them.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // MainActivity.instance is checked for null before it is finished.
            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
            finish();
            // Returning true consumes the back key after both screens are finished; all other keys
            // go to the superclass.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
