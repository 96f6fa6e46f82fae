/*
 * Hosts a WebView that opens the URL passed in the launching Intent's "url" extra, shows a thin
 * progress bar while pages load, and walks back through page history before finishing. URLs on one
 * HTTPS host are loaded with platform, version, token and timestamp headers plus a SIGN header
 * computed over them. Page file inputs open a picture dialog whose camera and gallery actions go
 * through PermissionHelper, then start activities for result (101 and 100); onActivityResult hands
 * the chosen Uri to the pending WebView callback. Downloads ask for storage permission, stream to
 * the app's external downloads "apk" folder on a worker thread, report progress through
 * downloadHandler, and then launch the package installer.
 */
package com.evranor.makefriends.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.okgoutils.utils.StringArraySortUtil;
import com.sylavex.lib.util.DensityUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.ui.ProgressView;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;

import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.SelectPicDialog;
import unnamed.DownloadProgressListener;
import unnamed.AppVersionUtil;
import unnamed.SignUtil;
import unnamed.DateFormatUtil;

/**
 * returnLayout is assigned in initData, so setReturnListener needs initData to have run first or
 * its click listener setup dereferences null.
 */
public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private LinearLayout returnLayout;
    private WebView webView;

    private WebSettings webSettings;

    private ProgressView progressView;

    /**
     * Single-Uri upload callback read on the pre-Lollipop branches; each place that answers it
     * sets it back to null so it is answered at most once.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Lollipop-and-later file chooser callback stored by onShowFileChooser; every path
     * that delivers a value or null to it clears it afterwards so WebView gets one answer per
     * request.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Output target for the camera, set in openCamera and read back for request 101, because the
     * camera writes to EXTRA_OUTPUT instead of returning the image in the result data.
     */
    private Uri cameraImageUri;

    /**
     * Built lazily on first use by createChooserDialog and then reused for later chooser requests.
     */
    private SelectPicDialog chooserDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Log.v(TAG, "onCrate执行了");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        webView = (WebView) findViewById(R.id.webView);

        initProgressView();
        initWebView();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Same behaviour as the hardware back key in onKeyDown: step back in page history while
        // possible, otherwise close the activity.
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Enables JavaScript and storage, installs the download listener and both clients, then
     * performs the first load from the Intent; the clients must be set before that load so its
     * progress and navigation reach them.
     */
    private void initWebView(){
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //双击缩放 以及 适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Link downloads go to FileDownloadListener, which asks for storage permission before
        // downloadFile runs.
        webView.setDownloadListener(new FileDownloadListener());
        // Mixed-content mode and the third-party cookie switch exist only from Lollipop; together
        // they let http subresources load on https pages in compatibility mode and let pages in
        // this WebView set third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptThirdPartyCookies(webView,true);
        }


        webSettings.setBlockNetworkImage(false);
        // getExtras() is dereferenced here without the null check used further down, so the
        // launching Intent must carry extras.
        L.e(TAG, "URL" + getIntent().getExtras().getString("url"));

        webView.setWebChromeClient(new WebChromeClient() {
            // Progress 100 fills and hides the bar; onPageFinished also hides it, so whichever
            // callback comes first removes it.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressView.setProgress(100);
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setProgress(newProgress);
                }
                L.v("Web","页面加载进度"+newProgress);
            }


            // Returning true means this activity promises to answer filePathCallback later from
            // the dialog listeners or onActivityResult.
            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier request still waiting is answered with null before being replaced, so
                // WebView releases it instead of waiting on a callback nobody will call.
                if(fileUploadCallback != null){
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
                fileUploadCallback = filePathCallback;
                Log.e(TAG, "打开弹框执行了111");
                showChooser();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Each new page restarts the bar at 10 so loading is visible before the first progress
            // report arrives.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressView != null) {
                    progressView.setProgress(10);
                    progressView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    L.v("Web","页面加载完成了");
                }
            }

            // Every navigation inside the page passes through here; matching URLs are reloaded
            // with signed headers, which plain WebView navigation would not send.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(progressView != null){
                    progressView.setProgress(10);
                    progressView.setVisibility(View.VISIBLE);
                }

                // Same header set as the first load below; SIGN is computed from the string
                // gtStitchingString builds out of the map and is added afterwards, so it is not
                // part of its own input.
                if(isSignedHostUrl(url)){
                    Map<String,String> header = new ArrayMap<>();

                    String sysTime = DateFormatUtil.formatDate(new Date());

                    header.put("PLATFORM","android");
                    header.put("PLATFORMVERSION", Build.VERSION.SDK_INT+"");
                    header.put("APPCODE", AppBuildConfig.getBuildConfigAppCode());
                    header.put("VERSION", AppVersionUtil.getVersionName(WebViewActivity.this));
                    header.put("CHANNELCODE", AppBuildConfig.getBuildConfigChannel());
                    header.put("TOKEN",SPUtil.getString(WebViewActivity.this,"TOKEN"));
                    header.put("IMEI", SPUtil.getString(WebViewActivity.this,"IMEI"));
                    header.put("T",sysTime);
                    String stringSign = SignUtil.sign(StringArraySortUtil.gtStitchingString(header));
                    header.put("SIGN", stringSign);

                    // Returning true stops WebView from also loading the URL by itself without the
                    // headers.
                    webView.loadUrl(url,header);
                    return true;

                }else if(!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    webView.loadUrl(url);
                    return true;
                }

                Log.v(TAG, "overrede重定向执行了");
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理：证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

        });

        // First load of the page named by the "url" extra, using the same host test as in-page
        // navigation.
        Intent intent = getIntent();
        if (intent != null && getIntent().getExtras() != null) {
            Bundle bundleUrl = getIntent().getExtras();
            String url1 = bundleUrl.getString("url");
            // Unlike the navigation path, this map also carries a privateKey entry, so that entry
            // is part of the string passed to SignUtil.sign.
            if(isSignedHostUrl(url1)){

                Map<String,String> header = new ArrayMap<>();

                String sysTime = DateFormatUtil.formatDate(new Date());

                header.put("PLATFORM","android");
                header.put("PLATFORMVERSION", Build.VERSION.SDK_INT+"");
                header.put("APPCODE", AppBuildConfig.getBuildConfigAppCode());
                header.put("VERSION", AppVersionUtil.getVersionName(this));
                header.put("CHANNELCODE", AppBuildConfig.getBuildConfigChannel());
                header.put("TOKEN",SPUtil.getString(WebViewActivity.this,"TOKEN"));
                header.put("IMEI", SPUtil.getString(WebViewActivity.this,"IMEI"));
                header.put("T",sysTime);
                header.put("privateKey", "YOUR_PRIVATE_KEY");
                String stringSign = SignUtil.sign(StringArraySortUtil.gtStitchingString(header));
                header.put("SIGN", stringSign);

                webView.loadUrl(bundleUrl.getString("url"), header);

            }else if(!TextUtils.isEmpty(url1)){

                // A non-empty URL outside the signed host is loaded without headers; a null or
                // empty "url" loads nothing and leaves the page blank.
                webView.loadUrl(getIntent().getExtras().getString("url"));

            }


        }

    }

    private static boolean isSignedHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "api.service.example".equalsIgnoreCase(uri.getHost())
                && url.contains("partner.example");
    }

    @Override
    public void initViews() {

        super.initViews();

        if (getIntent() != null && getIntent().getExtras() != null) {
            setTitleText(getIntent().getExtras().getString("title"));

            Log.v(TAG, "initDa执行了");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {

            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void showChooser() {
        if (chooserDialog == null) {
            createChooserDialog();
        }
        chooserDialog.show();
    }

    /**
     * Cancel and dismiss both answer any pending callback with null, so closing the dialog without
     * choosing frees WebView to open the chooser again.
     */
    private void createChooserDialog() {
        chooserDialog = new SelectPicDialog(this, R.style.customDialogStyle);
        chooserDialog.setCanceledOnTouchOutside(true);
        chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(fileUploadCallback != null){
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
        chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e(TAG, "onDismiss: on dismiss" );
                Log.e(TAG, "onDismiss: on dismiss" );
                if(fileUploadCallback != null){
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
        // The camera and gallery actions only request permission; the camera or gallery opens
        // later from onCameraPermissionGranted or onGalleryPermissionGranted.
        chooserDialog.setTakePhotoAction(new Runnable() {
            @Override
            public void run() {
                Log.v("Web", "点击拍摄图片执行了");
                PermissionHelper.requestCameraPermission(WebViewActivity.this);
            }
        });
        chooserDialog.setTakePictureAction(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.requestGalleryPermission(WebViewActivity.this);
            }
        });

    }

    //获得相机权限后打开相机
    public void onCameraPermissionGranted() {

        // Opens the camera with request code 101 once camera permission is granted.
        Log.v("Web", "申请权限点击打开了相机");
        openCamera();

    }

    /**
     * Opens the gallery picker with request code 100 once gallery permission is granted.
     */
    public void onGalleryPermissionGranted() {
        openGallery();
    }

    /**
     * Shows the rationale; its buttons call proceed or cancel on the given callback.
     */
    public void showCameraPermissionRationale(PermissionCallback callback) {
        showConfirmDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", callback);
    }

    public void onPermissionDenied() {
        Toast.makeText(this, "没有权限将无法正常使用", Toast.LENGTH_LONG).show();
    }

    /**
     * Non-cancelable: Cancel also finishes this activity, while the settings button opens the
     * system app list and leaves this screen running.
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("您已禁止不再询问，请前往设置-应用-当前应用权限中开启相机权限，以正常使用拍照")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * setCancelable(false) means the dialog can only close through a button, so the callback
     * always receives exactly one of proceed or cancel.
     */
    private void showConfirmDialog(String message, final PermissionCallback callback) {
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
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
                .setMessage(message)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser closes once a result arrives; its dismiss listener answers with null any
        // callback still set when it runs, including ones left set by the early returns below.
        if(chooserDialog != null){
            chooserDialog.dismiss();
        }
        if (requestCode == 100) {
            Log.e("Webview", "从相册选择图片");
            // On Lollipop and later only a content-scheme Uri is delivered; a missing intent, a
            // null Uri or another scheme returns without answering here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(fileUploadCallback == null || data == null){
                    return;
                }
                Uri uri = data.getData();
                if(uri == null){
                    return;
                }
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    fileUploadCallback.onReceiveValue(new Uri[]{uri});
                    fileUploadCallback = null;
                    return;
                }
            } else {
                // Before Lollipop the picked Uri is delivered only with RESULT_OK and data
                // present; otherwise null is delivered so the page input is still answered.
                if (null == uploadMessage) {
                    return;
                }
                Uri ivUrl = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    ivUrl = data.getData();
                }
                Log.e("Webview", "ivUrl21以下"+ ivUrl);
                uploadMessage.onReceiveValue(ivUrl);
                uploadMessage = null;
            }

        } else if (requestCode == 101) {
            // With RESULT_OK the stored cameraImageUri is delivered; a canceled capture or a
            // missing target delivers null. The callback is cleared in both cases.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if(fileUploadCallback == null){
                    return;
                }
                if(cameraImageUri != null && resultCode == Activity.RESULT_OK){
                    fileUploadCallback.onReceiveValue(new Uri[]{cameraImageUri});
                    cameraImageUri = null;
                    Log.e("Webview", "打开相机拍照获取了camerauri"+cameraImageUri);
                } else {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = null;
            }else{
                if (null == uploadMessage) {
                    return;
                }
                // Before Lollipop a Uri returned in the data wins; without one, the file Uri
                // prepared in openCamera is used.
                Uri ivUrl = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    ivUrl = data.getData();
                }
                if (ivUrl == null) {
                    uploadMessage.onReceiveValue(cameraImageUri);
                } else {
                    uploadMessage.onReceiveValue(ivUrl);
                }
                uploadMessage = null;
            }

        } else {
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
        Log.e("Webview", "onActivityresult执行了");
    }

    /**
     * Builds DCIM/browser-photos/<currentTimeMillis>.jpg, creating the folder if needed, and
     * stores its Uri in cameraImageUri for onActivityResult.
     */
    private void openCamera() {

        Log.v("Web", "点击打开了相机");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(imageStorageDir.getAbsolutePath() + File.separator + "browser-photos");
        file.mkdirs();
        String fileName = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraImageUri = Uri.fromFile(new File(fileName));

        // Gives the camera app read access to the Uri passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File photoFile = new File(fileName);
            String packageName = getPackageName();
            cameraImageUri = FileProvider.getUriForFile(
                    this,
                    packageName + ".fileprovider",
                    photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 101);

    }

    /**
     * ACTION_PICK over external images, wrapped in a system chooser, answered in onActivityResult
     * under code 100.
     */
    private void openGallery() {

        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 100);

    }

    /**
     * A full-width bar 3dp high, added as a child of the WebView so it sits over the top edge of
     * the page.
     */
    private void initProgressView() {
        progressView = new ProgressView(this);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 3.0F)));
        progressView.setColor(ContextCompat.getColor(this, R.color.c_5cb85c));
        webView.addView(progressView);
    }

    /**
     * Saves the download details into activity fields, then asks for storage permission; granted
     * starts downloadFile, denied closes the activity and offers to open the app's settings page.
     */
    class FileDownloadListener implements DownloadListener {

        private FileDownloadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);

            // The permission callback reads these fields rather than the parameters, so a second
            // download starting before it runs overwrites the details of the first.
            downloadUrl = url;
            WebViewActivity.this.contentDisposition = contentDisposition;
            WebViewActivity.this.mimeType = mimetype;

            PermissionUtils.permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            downloadFile (downloadUrl,WebViewActivity.this.contentDisposition,mimeType);
                        }

                        @Override
                        public void onDenied() {

                            finish();
                            EasyAlertDialogHelper.createOkCancelDiolag(WebViewActivity.this, "提示", "App需要访问存储权限才能正常使用",
                                    "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                        @Override
                                        public void doCancelAction() {

                                        }

                                        @Override
                                        public void doOkAction() {

                                            PermissionUtils.launchAppDetailsSettings();

                                        }
                                    }).show();

                        }
                    }).request();


        }
    }

    private String downloadUrl;
    private String contentDisposition;
    private String mimeType;



    /**
     * The dialog is non-cancelable and only its hide button closes it; hiding leaves the worker
     * thread running. Listener callbacks run on the worker thread, so they only post Messages and
     * downloadHandler updates the views on the thread it was created on.
     */
    private void downloadFile(final String url, final String contentDisposition, final String mimetype) {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_download, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        infoText = (TextView) view.findViewById(R.id.currentInfo);
        final TextView yingchan = (TextView) view.findViewById(R.id.yingchan);

        fileNameText = (TextView) view.findViewById(R.id.fileNameview);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // URLUtil.guessFileName builds the name from the URL, content-disposition and mime type;
        // installApk later reads the same name back from fileNameText.
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

        fileNameText.setText(fileName);
        final AlertDialog dialog = builder.show();
        yingchan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Toast.makeText(WebViewActivity.this, "已隐藏,正在后台下载，下载完会自动安装！", Toast.LENGTH_SHORT).show();
            }

        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadApk(url, fileName, new DownloadProgressListener() {
                        @Override
                        public void onStart(int fileSize) {
                            Message msg = new Message();
                            // Sizes are sent as whole kilobytes by integer division by 1000, so
                            // 2,500,000 bytes becomes 2500 and anything under 1000 bytes becomes
                            // 0.
                            msg.arg1 = fileSize / 1000;
                            msg.what = MSG_START;
                            downloadHandler.sendMessage(msg);
                        }

                        @Override
                        public void onProgress(int fileSize, int downLoadedSize) {
                            Message msg = new Message();
                            msg.arg1 = fileSize / 1000;
                            msg.arg2 = downLoadedSize / 1000;
                            msg.what = MSG_PROGRESS;
                            downloadHandler.sendMessage(msg);
                        }

                        @Override
                        public void onComplete(File saveTo, int fileSize, int downLoadedSize) {
                            Message msg = new Message();
                            msg.arg1 = fileSize / 1000;
                            msg.arg2 = downLoadedSize / 1000;
                            msg.obj = saveTo;
                            msg.what = MSG_FINISHED;
                            downloadHandler.sendMessage(msg);
                        }
                    });

                } catch (IOException e) {
                    Message msg = new Message();
                    msg.obj = e.getMessage();
                    msg.what = MSG_ERROR;
                    downloadHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Saves into getExternalFilesDir(DOWNLOADS)/apk/fileName. A missing or non-positive content
     * length throws before the file is opened. Data is copied in 1024-byte reads with a progress
     * report after each, and onComplete runs only when the byte count equals the declared length.
     * For a 3000-byte file, reads of 1024, 1024 and 952 give 3000 and complete; if the stream ends
     * at 2048 the file is deleted and an IOException is thrown.
     */
    public void downloadApk(String urlStr, String fileName, DownloadProgressListener downloadProgressListener) throws IOException {
        URL url = new URL(urlStr);
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk/");
        if (!folder.exists()) {
            folder.mkdirs();/*目录可以创建*/
        }
        Log.e("folder", folder.toString());
        File saveTo = new File(folder, fileName);
        Log.e("temp", saveTo.toString());
        URLConnection connection = url.openConnection();
        connection.connect();
        InputStream stream = connection.getInputStream();
        FileOutputStream out = null;
        try {
            int fileSize = connection.getContentLength();
            if (fileSize <= 0)
                throw new IOException("无法获知文件大小 ");
            if (stream == null)
                throw new RuntimeException("stream is null");
            out = new FileOutputStream(saveTo);

            byte buf[] = new byte[1024];
            int downLoadedSize = 0;

            downloadProgressListener.onStart(fileSize);
            do {
                int numread = stream.read(buf);
                if (numread == -1) {
                    break;
                }
                out.write(buf, 0, numread);
                downLoadedSize += numread;
                downloadProgressListener.onProgress(fileSize, downLoadedSize);
            } while (true);
            // Closed before the length check so the file is released before delete; the second
            // close in finally has no further effect on an already closed FileOutputStream.
            out.close();
            if (downLoadedSize != fileSize) {
                // 下载不完整，删除已写入的文件
                saveTo.delete();
                throw new IOException("下载不完整");
            }

            downloadProgressListener.onComplete(saveTo, fileSize, downLoadedSize);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    Log.e("tag", "error: " + ex.getMessage(), ex);
                }
            }
            try {
                stream.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }
        }
    }

    private TextView infoText;
    private TextView fileNameText;
    private ProgressBar downloadProgressBar;
    /**
     * Message codes for downloadHandler; each must stay distinct because handleMessage switches on
     * them.
     */
    private final int MSG_ERROR = -1;
    private final int MSG_PROGRESS = 1;
    private final int MSG_FINISHED = 2;
    private final int MSG_START = 0;

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to that thread's looper and handleMessage can touch the dialog views.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISHED:
                    installApk();
                    break;
                case MSG_ERROR:
                    infoText.setText("下载发生异常，下载失败!异常:" + msg.obj);

                    break;
                case MSG_START:
                    infoText.setText("开始下载:总大小" + msg.arg1 + "KB");

                    break;
                // Percent is arg2 * 100 / arg1 in kilobytes, so 1000 KB of 2500 KB gives 40. arg1
                // is 0 for files under 1000 bytes, and that case shows a data-error text instead
                // of dividing by zero.
                case MSG_PROGRESS:

                    infoText.setText("正在下载:总大小－" + msg.arg1 + "KB,已下载-" + msg.arg2 + "KB");
                    if (msg.arg1 != 0) {
                        downloadProgressBar.setProgress(msg.arg2 * 100 / msg.arg1);
                    } else {
                        infoText.setText("数据有误，文件大小为0KB");
                    }

                    break;
            }
        }
    };

    /**
     * Rebuilds the path from the folder used by downloadApk and the name shown in fileNameText.
     * From Nougat it shares the file through a FileProvider whose authority is written out
     * literally and must match a declared provider. The activity finishes after the installer is
     * started.
     */
    private void installApk() {
        String fileName = fileNameText.getText().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/apk/",fileName);
                Log.e("file",folder.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri contentUri = FileProvider.getUriForFile(WebViewActivity.this, "com.ql.tcma.fileprovider", folder);
                Log.e("file",contentUri.toString());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/apk/",fileName)),
                    "application/vnd.android.package-archive");
        }

        startActivity(intent);
        finish();
    }



}
