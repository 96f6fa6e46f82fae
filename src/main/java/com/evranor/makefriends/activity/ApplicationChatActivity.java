/*
 * Lets a user pick one video, shows a frame taken from it, and submits both to the server as a
 * voice chat application. After storage permission is granted, the picker is opened through PictureSelector.
 * onActivityResult stores the chosen path, grabs a frame with MediaMetadataRetriever and writes it
 * to external storage. Tapping submit runs a strict chain: sign and upload the frame image, then
 * sign and upload the video, then post the combined record to /v1/voiceChat/apply. Each step
 * relies on fields the previous one set, and every failure branch dismisses the shared loading
 * dialog.
 */
package com.evranor.makefriends.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.ComMaterModel;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LoadingDialog2;
import unnamed.ListToJson;
import unnamed.MaterialUtil;
import unnamed.MessageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;

public class ApplicationChatActivity extends BaseActivity implements View.OnClickListener {


    private ImageView addVideoView;

    private RelativeLayout videoLayout;
    private ImageView firstFrameView;
    private ImageView playView;

    /**
     * Created fresh on each submit in setStatusBarTheme. Every success and failure callback of the
     * upload chain dismisses it, so it stays null until the first submit.
     */
    private LoadingDialog2 loadingDialog;


    /**
     * Title-bar text view used as this screen's submit button; initData makes it visible and
     * relabels it, and onClick routes its id into the upload chain.
     */
    private TextView saveButton;

    //视频位置路径
    private String localVideoPath;

    //图片地址（服务器）
    private String firstFrameUrl;

    //本地图片文件
    private File firstFrameFile;

    // 视频地址（服务器）
    private String uploadedVideoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_chat);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        addVideoView = (ImageView) findViewById(R.id.iv_add_video);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        firstFrameView = (ImageView) findViewById(R.id.iv_firstFrameUrl);
        playView = (ImageView) findViewById(R.id.iv_play);
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("提交");
        saveButton.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("申请语聊");

    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        firstFrameView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions are requested before the picker opens; on denial only a
                // toast is shown and no picker is launched.
                PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // onActivityResult only handles request code 2, so the chosen video must
                        // come back under that code to be used.
                        PictureSelector.create(ApplicationChatActivity.this).openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1)
                                .videoMaxSeconds(30)
                                .videoMinSeconds(5)
                                .selectionMode(2)
                                .forResult(2);
                    }

                    @Override
                    public void onDenied() {
                        MessageUtils.showToast("APP需要访问相应的权限才能正常使用");
                    }
                }).request();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons are gated by ViewClickUtil.singleClick(); when it returns false the tap is
        // ignored entirely.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.iv_firstFrameUrl:
                    PictureSelector.create(this).externalPictureVideo(localVideoPath);
                    return;
                case R.id.tv_save_person_data:
                    // Nothing is uploaded until a video has been picked, because every later step
                    // reads localVideoPath and firstFrameFile, which are set in onActivityResult.
                    if (localVideoPath == null || localVideoPath.equals("")) {
                        MessageUtils.showToast("请先上传视频");
                        return;
                    }
                    setStatusBarTheme();
                    return;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> list;
            switch (requestCode) {
                case 2:
                    list = PictureSelector.obtainMultipleResult(intent);
                    videoLayout.setVisibility(View.VISIBLE);
                    addVideoView.setVisibility(View.GONE);
                    // Only the first selected item is used. Its getPath() value is treated as a file
                    // path here, by getVideoFrame, and later by uploadVideo and submitVideoInfo.
                    localVideoPath = list.get(0).getPath();
                    Bitmap videoFrame = getVideoFrame(localVideoPath);
                    // The frame is written to disk before it is shown, because the upload step
                    // sends firstFrameFile and not the in-memory bitmap.
                    saveFirstFrame(videoFrame);
                    if (firstFrameFile == null) {
                        localVideoPath = null;
                        videoLayout.setVisibility(View.GONE);
                        addVideoView.setVisibility(View.VISIBLE);
                        MessageUtils.showToast("视频封面获取失败，请重新选择");
                        break;
                    }
                    firstFrameView.setImageBitmap(videoFrame);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the bitmap into the FirstFileVideo directory under the external storage root and
     * records the file in firstFrameFile. If there is no bitmap or the write throws an
     * IOException, the field is cleared to null and the error is printed.
     */
    public void saveFirstFrame(Bitmap videoFrame) {
        if (videoFrame == null) {
            firstFrameFile = null;
            return;
        }
        File path = new File(Environment.getExternalStorageDirectory(), "/FirstFileVideo/");
        if (!path.exists()) {
            path.mkdir();
        }
        String firstFileName = FileUtil.getTenFileName() + ".png";
        firstFrameFile = new File(path, firstFileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(firstFrameFile));
            videoFrame.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            firstFrameFile.delete();
            firstFrameFile = null;
        }
    }

    /**
     * Opens the given path and returns one frame chosen by MediaMetadataRetriever's no-argument
     * getFrameAtTime(). An IllegalArgumentException from a bad source is printed and null is
     * returned. The finally block releases the retriever on both paths.
     */
    public static Bitmap getVideoFrame(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Last step of the chain, reached only from the video upload's success callback, so
     * firstFrameUrl is already set. MaterialUtil builds the base model from the local file. The
     * server path, extension, byte size and frame path are then set on it; for example, 2097152
     * bytes becomes the string "2097152". The model is wrapped in a one-element list and sent as a
     * JSON array string under the "video" key.
     */
    private void submitVideoInfo(String videoCompressedUrl, String localUrl) {
        final File video = new File(localUrl);
        String ext = FileUtil.getExtensionName(video.getName());
        ComMaterModel com = MaterialUtil.getMaterModel(getApplicationContext(), localUrl);
        com.setUrl(videoCompressedUrl);
        com.setExt(ext);
        com.setSize(video.length() + "");
        com.setFirstFrameUrl(firstFrameUrl);
        List<ComMaterModel> comMaterModels = new ArrayList<>();
        comMaterModels.add(com);
        JSONArray videoListJson = ListToJson.toJsonArray(comMaterModels);
        Map<String, String> v = new ArrayMap<>();
        v.put("video", videoListJson.toString());
        OkGoUtils.doStringPostRequest(this, v, "/v1/voiceChat/apply", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // On success the activity finishes. On failure it stays open, so tapping submit
                // again restarts the whole chain from the frame upload.
                loadingDialog.dismiss();
                MessageUtils.showToast(getString(R.string.uploading_success));
                ApplicationChatActivity.this.finish();
            }

            @Override
            public void onFail(String errCode, String msg) {
                loadingDialog.dismiss();
                MessageUtils.showToast(getString(R.string.uploading_failed));
            }
        });
    }

    /**
     * First step of the chain. It asks /v1/upyun/getSignData for signing data, sending the bucket
     * path /mf-image, a save key under /ta2/ and the MD5 of firstFrameFile. It then uploads the
     * file through UpaiyunUploader with the returned policy, operator and sign.
     */
    private void setStatusBarTheme() {
        loadingDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog.show();
        String imgName = FileUtil.getTenFileName() + ".png";
        Map<String, String> b = new ArrayMap<>();
        b.put("method", "POST");
        b.put("uri", "/mf-image");
        b.put("saveKey", "/ta2/" + imgName);
        b.put("contentMd5", FileUtil.getFileMD5(firstFrameFile));
        OkGoUtils.doStringPostRequest(this, b, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo info = GsonFactory.fromJson(result, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(firstFrameFile, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String url) {
                        if (success) {
                            // Built from the returned dir plus the same imgName used in the save
                            // key; with dir "ta2" and imgName "abc.png" this gives "/ta2/abc.png".
                            // The video upload starts only after this field is set.
                            firstFrameUrl = "/" + info.getDir() + "/" + imgName;
                            uploadVideo(localVideoPath);
                        } else {
                            loadingDialog.dismiss();
                            L.v("PersoninfoActivity", "上传图片结果" + url);
                            MessageUtils.showToast(getString(R.string.uploading_image_failed));
                        }
                    }

                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long uploadedBytes, long totalBytes) {

                    }
                });
            }

            @Override
            public void onFail(String errCode, String msg) {
                MessageUtils.showToast(getString(R.string.uploading_image_failed));
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Second step: the same signing and upload flow as the frame, but for the video file, with
     * bucket path /mf-av, fileType video and a save key under /ta2/video/. On success it passes
     * "/" + dir + "/" + videoName and the local path to submitVideoInfo.
     */
    private void uploadVideo(final String localVideoPath) {
        final File video = new File(localVideoPath);
        String videoName = FileUtil.getTenFileName() + ".mp4";

        Map<String, String> b = new ArrayMap<>();
        b.put("method", "POST");
        b.put("uri", "/mf-av");
        b.put("fileType", "video");
        b.put("saveKey", "/ta2/video/" + videoName);
        b.put("contentMd5", FileUtil.getFileMD5(video));
        OkGoUtils.doStringPostRequest(this, b, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upyunInfo = GsonFactory.fromJson(result, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(video, upyunInfo.getPolicy(), upyunInfo.getOperator(), upyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String url) {
                        if (success) {
                            uploadedVideoPath = "/" + upyunInfo.getDir() + "/" + videoName;
                            submitVideoInfo("/" + upyunInfo.getDir() + "/" + videoName, localVideoPath);
                        } else {
                            loadingDialog.dismiss();
                            L.v("PersoninfoActivity", "上传图片结果" + url);
                            MessageUtils.showToast("上传视频信息失败，请重新上传");
                        }
                    }

                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long uploadedBytes, long totalBytes) {

                    }
                });
            }

            @Override
            public void onFail(String errCode, String msg) {
                MessageUtils.showToast("上传视频信息失败，请重新上传");
                loadingDialog.dismiss();
            }
        });
    }
}
