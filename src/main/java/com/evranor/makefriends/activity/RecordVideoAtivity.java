/*
 * Records a short portrait video into a new mp4 file on external storage, preferring the front
 * camera and falling back to the back camera. The camera opens when the preview surface is
 * created. A long press on RecordedButton starts MediaRecorder and a 6-second timer that drives
 * the button's progress. Releasing before 2 seconds discards the take and reopens the camera;
 * otherwise, or when the timer runs out, the last frame is shown and the confirm bar appears.
 * Confirming returns the file path with result code 2, and closing returns an empty path.
 * showLastFrame releases both the camera and the recorder, so openCamera must run again before
 * another recording.
 */
package com.evranor.makefriends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.ui.RecordedButton;
import com.ql.tcma.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.CameraAvailabilityChecker;
import unnamed.PermissionCallback;
import unnamed.RecordVideoPermissionHelper;
import unnamed.StoragePermissionHelper;

public class RecordVideoAtivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private final String logTag = RecordVideoAtivity.class.getSimpleName();

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private RecordedButton recordButton;

    private RelativeLayout bottomLayout;
    private RelativeLayout recordBottomLayout;
    private ImageView cancelButton;
    private ImageView sureButton;
    private ImageView finishButton;
    private ImageView previewImage;

    private Camera camera;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private MediaRecorder mediaRecorder;
    /**
     * Elapsed milliseconds of the current take, written by recordTimer ticks and compared with
     * 2000 on release.
     */
    private long recordedTime;
    private File videoFile;
    private int videoWidth, videoHeight;//视频的宽和高

    private boolean isRecording = false;

    /**
     * Largest supported picture area found by configureCamera. It only ever grows, and
     * startRecording uses it to choose the bitrate.
     */
    private long maxPixels = 0;
    /**
     * Passed to setMaxDuration; the 6-second recordTimer always ends a take before this 10-second
     * limit.
     */
    private int maxDuration = 10000;

    private int pendingCount = 0;

    /**
     * A 6000 ms countdown ticking every 10 ms, so elapsed time is 6000 minus what remains. For
     * example, 4200 ms left gives 1800 ms, drawn as 1800 of the button's 6000 maximum. On finish,
     * the take ends the same way as a long enough release.
     */
    private CountDownTimer recordTimer = new CountDownTimer(6000, 10) {
        @Override
        public void onTick(long millis) {
            recordedTime = 6000 - millis;
            recordButton.setProgress(recordedTime);
        }

        @Override
        public void onFinish() {
            showLastFrame();
            recordBottomLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_record_video);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        L.v(logTag, "onCreate执行了");
        // Asks for the permissions as soon as the screen is created; the answers come back through
        // onRequestPermissionsResult.
        RecordVideoPermissionHelper.checkPermissions(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.v(logTag, "onStart执行了");

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //创建一个文件用来保存视频
        prepareOutputFile();
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        sureButton = (ImageView) findViewById(R.id.iv_sure);
        recordButton = (RecordedButton) findViewById(R.id.rb_start);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
        recordBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_record);
        this.surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // Keeps the screen on while the preview surface is shown.
        surfaceView.getHolder().setKeepScreenOn(true);

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // The push-buffers type was needed for camera preview before API 11 and is ignored on
        // later versions.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Matches the 6000 ms length of recordTimer, so a full timer run fills the button.
        recordButton.setMax(6000);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        recordButton.setOnGestureListener(new RecordedButton.OnGestureListener() {
            @Override
            public void onLongPress() {
                if (camera == null) {
                    recordedTime = 0;
                    return;
                }
                // startRecording ignores its holder argument and uses the surfaceHolder field
                // saved in surfaceCreated, so null is passed here.
                recordButton.enterRecordMode();
                startRecording(null);
                recordTimer.start();
            }

            @Override
            public void onRelease() {
                L.v(logTag, "手指长按松开了");
                // For example, a release at 1500 ms counts as too short: the button is reset,
                // showLastFrame releases the camera, the camera is reopened for another try, and
                // the confirm bar stays hidden. A release at 2000 ms or later keeps the take and
                // shows the confirm bar.
                if (recordedTime < 2000) {
                    recordTimer.cancel();
                    recordButton.setProgress(0);
                    recordButton.exitRecordMode();
                    recordButton.reset();
                    showLastFrame();
                    previewImage.setVisibility(View.GONE);
                    openCamera();
                    bottomLayout.setVisibility(View.GONE);
                    ToastUtils.showSafeToast(getApplicationContext(), "录制时间过短");
                } else {
                    recordTimer.cancel();
                    recordButton.setProgress(0);
                    recordButton.exitRecordMode();
                    recordButton.reset();
                    showLastFrame();
                    recordBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onRecordOver() {
                L.v(logTag, "view录制结束了");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击放弃
            case R.id.iv_cancel:
                // Discarding swaps back to the record bar and reopens the camera, which
                // showLastFrame had released.
                bottomLayout.setVisibility(View.GONE);
                recordBottomLayout.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                openCamera();
                break;
            //点击保存
            case R.id.iv_sure:
                // The recorder and camera are freed before returning the path; onDestroy would
                // also do this, but calling both again does nothing.
                releaseRecorder();
                releaseCamera();
                //带数据返回
                Intent upIntent = new Intent();
                upIntent.putExtra("path", "" + videoFile.getAbsolutePath());
                RecordVideoAtivity.this.setResult(2, upIntent);
                finish();
                break;
            case R.id.iv_finish:
                //带数据返回
                Intent finishIntent = new Intent();
                // An empty path under the same result code 2 tells the caller that nothing was
                // recorded.
                finishIntent.putExtra("path", "");
                RecordVideoAtivity.this.setResult(2, finishIntent);
                finish();
                break;
        }
    }

    /**
     * 显示录制视频的预览帧，并释放录制器和相机
     */
    private void showLastFrame() {
        // Reads a representative frame of the recorded file to use as a still preview. A failed
        // read is only logged. The recorder is released first so the file is complete, and the
        // camera afterwards, so every caller that wants to record again must call openCamera.
        releaseRecorder();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(videoFile.getPath());
            bitmap = media.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
        //销毁相机
        releaseCamera();
    }

    /**
     * 刚创建的时候执行
     * 打开摄像头并设置预览
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.v(logTag, "created执行了");
        // The holder is kept because both openCamera and startRecording draw the preview onto it.
        this.surfaceHolder = holder;
        openCamera();
    }

    /**
     * Opens the front camera when it is available, otherwise the back camera. It then attaches the
     * preview to the saved holder, rotates the display for portrait, applies configureCamera and
     * starts the preview. Exceptions are caught and logged.
     */
    private void openCamera() {
        try {
            if (CameraAvailabilityChecker.isCameraAvailable(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else if (CameraAvailabilityChecker.isCameraAvailable(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.getParameters();
            camera.setDisplayOrientation(90);//竖屏
            configureCamera();
            //打开预览
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseRecorder();
        releaseCamera();
    }

    /**
     * Nothing is recorded when external storage is not mounted; otherwise each take gets a fresh
     * file.
     */
    public void startRecording(SurfaceHolder holder) {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showSafeToast(this, "SD卡不存在，请插入SD卡！");
        } else {
            prepareOutputFile();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();//重置状态机,防止报IllegalStateException
            //解锁相机供mediaRecorder使用
            camera.unlock();
            mediaRecorder.setCamera(camera);

            //从麦克风源进行录音
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //录制视频源为Camera(相机)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            //设置视频的输出格式为MP4
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            //设置输入的音频编码方式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置输入的视频编码方式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            //根据最大像素设置码率
            if (maxPixels < 3000000) {
                mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            } else if (maxPixels <= 5000000) {
                mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            } else {
                mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            }
            // Stores a rotation in the file's metadata so players rotate the picture: 270° for
            // the front camera and 90° for the back camera.
            mediaRecorder.setOrientationHint(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);

            //视频录制的最长时间
            mediaRecorder.setMaxDuration(maxDuration);
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                }
            });

            Log.v(logTag, "width" + videoWidth);
            Log.v(logTag, "height" + videoHeight);
            //设置摄像头的显示位置
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            //设置视频输出的路径
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());

            try {
                //准备录制
                mediaRecorder.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                releaseRecorder();
                return;
            }
            //开始录制
            mediaRecorder.start();
        }

    }


    public void setStatusBarTheme() {

    }

    /**
     * 权限拒绝之后，再次申请时的询问提示
     */
    public void showPermissionRationale(PermissionCallback callback) {
        // The dialog's buttons call proceed or cancel on the callback passed in.
        showConfirmDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", callback);
    }

    public void requestCameraPermission() {
        // Delegates to StoragePermissionHelper.request with this activity.
        StoragePermissionHelper.request(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to RecordVideoPermissionHelper so it can carry on the flow it
        // started in onCreate.
        RecordVideoPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void showConfirmDialog(String message, final PermissionCallback callback) {
        // setCancelable(false) blocks dismissal by back or outside touch, so the dialog closes
        // only through one of its buttons, which calls either proceed or cancel.
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface di, int which) {
                        callback.proceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface di, int which) {
                callback.cancel();
            }
        })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

    //创建保存视频的文件
    private void prepareOutputFile() {
        // The SampleVideo/video directory under the external storage root is created if it is
        // missing; the result of mkdirs is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "SampleVideo/video/");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // Names the file by the current time in milliseconds, as <millis>.mp4. new File does
            // not create it on disk; MediaRecorder writes it when recording.
            videoFile = new File(file, System.currentTimeMillis() + ".mp4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureCamera() {
        if (camera != null) {
            // Reads the current parameters, raises maxPixels to the largest supported picture
            // area, turns on continuous video focus when supported, chooses sizes, and only then
            // writes the parameters back in one setParameters call.
            Camera.Parameters mCameraParameter = camera.getParameters();
            mCameraParameter.set("orientation", "portrait");
            List<Camera.Size> sizes = mCameraParameter.getSupportedPictureSizes();
            // For example, sizes 1280x720 (921,600) and 4000x3000 (12,000,000) leave maxPixels at
            // 12,000,000.
            for (Camera.Size s : sizes) {
                if (s.height * s.width > maxPixels) {
                    maxPixels = s.height * s.width;
                }
            }
            List<String> focusModes = mCameraParameter.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mCameraParameter.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.cancelAutoFocus();
            }

            //选择视频的宽和高
            chooseSizes(mCameraParameter);

            camera.setParameters(mCameraParameter);
        }

    }

    //选择宽和高，即选择较优的解析度
    private void chooseSizes(Camera.Parameters params) {
        // Sorts sizes by width, widest first, and picks the one whose height/width is closest to
        // 0.75. Because the comparison is strict, the widest wins a tie. For example, 1920x1080
        // gives 0.5625, off by 0.1875, while 1440x1080 gives 0.75, off by 0, and is kept even
        // though 640x480 also scores 0 later. Supported video sizes are chosen the same way; when
        // there are none, the chosen preview size is used.
        if (camera != null) {
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size size, Camera.Size size2) {
                    return size.width > size2.width ? -1 : size.width == size2.width ? 0 : 1;
                }
            });
            Camera.Size pSize = null;
            // Starting at 100 means the first size in the list is always accepted as the first
            // candidate.
            Float diff = 100f;
            float rate = 0.75f;//定制rate为0.75，对应的宽高比为3/4

            for (Camera.Size size : sizes) {
                float r = Math.abs(((float) size.height / size.width) - rate);
                if (r < diff) {
                    diff = r;
                    pSize = size;
                }
            }
            if (params.getSupportedVideoSizes() != null && params.getSupportedVideoSizes().size() != 0) {
                //对录制的视屏的大小进行降序排序
                List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
                Collections.sort(videoSizes, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size size, Camera.Size size2) {
                        return size.width > size2.width ? -1 : size.width == size2.width ? 0 : 1;
                    }
                });
                diff = 100f;
                Camera.Size sizeVideo = null;
                for (Camera.Size size : videoSizes) {
                    float r = Math.abs(((float) size.height / size.width) - rate);
                    if (r < diff) {
                        diff = r;
                        sizeVideo = size;
                    }
                }
                videoWidth = sizeVideo.width;
                videoHeight = sizeVideo.height;
            } else {
                videoWidth = pSize.width;
                videoHeight = pSize.height;
            }
        }
    }

    /**
     * 释放并销毁相机
     */
    private void releaseCamera() {
        // Clears the preview callback, stops the preview, and re-locks the camera taken by unlock
        // in startRecording before releasing it. The finally block nulls the field even when a
        // step throws, so later calls do nothing.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            camera = null;
        }
    }

    //释放mediaRecorder
    private void releaseRecorder() {
        // The error listener is cleared before release, and the field is nulled in every case, so
        // repeated calls do nothing.
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaRecorder = null;
    }

    @Override
    protected void onDestroy() {
        // Frees the recorder and camera even when the user leaves without confirming or
        // cancelling.
        super.onDestroy();
        releaseRecorder();
        releaseCamera();
    }

}
