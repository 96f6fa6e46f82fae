/*
 * Lets the user publish a titled post with either up to four pictures or one short video, each
 * file going through a sign-then-upload step before the post itself is submitted. The picker is
 * opened from the grid's add tile after the storage permission is granted, and its results arrive
 * in onActivityResult, which records the media type and fills either the image grid or the video
 * preview. For a video, a frame is extracted and saved to a file first. On submit, that frame is
 * uploaded, then the video, then submitVideo posts both paths. For images, uploadImages uploads
 * every file with a path in parallel and submitImages runs once the success count reaches their
 * number. One loading dialog spans each chain and is dismissed on final success or on any failure.
 */
package com.evranor.makefriends.whiteTheme.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.avchatkit.common.dialog.CustomAlertDialog;
import com.ql.tcma.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LoadingDialog2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import org.json.JSONArray;
import unnamed.MessageUtils;

/**
 * 上传短视频页面
 */

public class WhitwUploadShortVideoActivity extends BaseActivity implements View.OnClickListener {

    private EditText etContent;
    private RelativeLayout videoLayout;
    private ImageView firstFrameView;
    private ImageView playView;
    private TextView saveView;

    /**
     * Theme passed to the picker when previewing a chosen picture; set in initData.
     */
    private int pictureStyle;
    /**
     * Upper bound on pictures per post; the add listener subtracts the current selection from it,
     * so with one picture already chosen the picker is capped at 3.
     */
    private int maxCount = 4;
    /**
     * Set by saveFirstFrame and later read by uploadCover for both its MD5 and the upload, so a
     * video must have been picked before the cover upload runs.
     */
    private File firstFrameFile;
    /**
     * The same list object is handed to the adapter, so adding to it and notifying the adapter is
     * enough to refresh the grid.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Created in initViews and appended to from upload callbacks in completion order, which need
     * not match the selection order.
     */
    private List<String> imageUrls;
    private String firstFrameUrl;
    private String videoUrl;
    private String videoPath;  //要上传的视频地址
    /**
     * Counts successful picture uploads across the parallel callbacks and is reset to 0 when a
     * batch starts and when it reaches the number of pictures sent, just before the post is
     * submitted.
     */
    private int uploadedCount = 0;

    private GridImageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * 0 until something is picked, then the type of the last item picked; onClick and the add
     * listener branch on it being 1 or 2.
     */
    private int mediaType = 0;
    /**
     * One dialog instance shared by the whole upload chain, so every terminal callback (final
     * submit, any failed step) must dismiss it.
     */
    private LoadingDialog2 loadingDialog14;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_upload_short_video);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Resolve views here; setReturnListener attaches click listeners to firstFrameView and
        // saveView, so it depends on these assignments having run first.
        pictureStyle = R.style.picture_default_style;
        etContent = (EditText) findViewById(R.id.et_content);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        firstFrameView = (ImageView) findViewById(R.id.iv_firstFrameUrl);
        playView = (ImageView) findViewById(R.id.iv_play);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Three-column grid for the picked pictures; the adapter's add tile triggers
        // onAddListener.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, 1, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddListener);
        adapter.setList(selectedMedia);
        adapter.setMaxSelectNum(maxCount);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Guards against a click arriving while the list is empty; position indexes
                // selectedMedia directly.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    // Only type 1 items open the full-screen preview; any other type is ignored by
                    // the switch.
                    int mediaType = PictureMimeType.getMimeType(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(WhitwUploadShortVideoActivity.this)
                                    .themeStyle(pictureStyle)
                                    .externalPicturePreview(position, selectedMedia);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The title bar's right-hand text view is reused as the submit button for this screen.
        saveView = (TextView) findViewById(R.id.tv_save_person_data);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("提交");
        saveView.setTextColor(getResources().getColor(R.color.colorNavigationTitle));

    }

    /**
     * Adds this activity as click handler for the video preview and the submit button, on top of
     * whatever the base class wires up.
     */
    @Override
    public void setReturnListener() {
        super.setReturnListener();
        firstFrameView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("发布动态");
        imageUrls = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // The whole handler runs only when ViewClickUtil.singleClick() returns true, so repeated
        // taps that it rejects start nothing.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.iv_firstFrameUrl:
                    PictureSelector.create(WhitwUploadShortVideoActivity.this).externalPictureVideo(videoPath);
                    break;
                case R.id.tv_save_person_data:
                    // The title check compares against the empty string only, so a title of spaces
                    // passes.
                    if (etContent.getText().toString().equals("")) {
                        MessageUtils.showError("标题为空,请填写标题内容");
                    } else {
                        // For a video the selection is checked through videoPath, because picked
                        // videos go to videoPath and never into selectedMedia.
                        if (mediaType == 2) {
                            if (videoPath == null || videoPath.equals("")) {
                                MessageUtils.showError("请先上传照片或视频");
                            } else {
                                if (mediaType == 1) {
                                    uploadImages(selectedMedia);
                                } else {
                                    uploadCover();
                                }
                            }
                        } else {
                            // Any non-video type is checked through selectedMedia; with pictures
                            // (type 1) this leads to uploadImages.
                            if (selectedMedia.size() == 0) {
                                MessageUtils.showError("请先上传照片或视频");
                            } else {
                                if (mediaType == 1) {
                                    uploadImages(selectedMedia);
                                } else {
                                    uploadCover();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries picture results and 2 carries video results; cancelled pickers
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 图片选择结果回调
                    List<LocalMedia> imagelist = PictureSelector.obtainMultipleResult(data);
                    // The loop keeps overwriting mediaType, so it ends as the type of the last
                    // item; an empty result leaves it unchanged.
                    for (LocalMedia item : imagelist) {
                        mediaType = PictureMimeType.getMimeType(item.getPictureType());
                    }
                    // New picks are appended, so successive picker sessions accumulate in the grid
                    // until maxCount.
                    selectedMedia.addAll(imagelist);
                    adapter.setList(selectedMedia);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    //视频选择结果回调
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : list) {
                        mediaType = PictureMimeType.getMimeType(media.getPictureType());
                    }
                    // Switching to video hides the picture grid and shows the preview with the
                    // extracted frame.
                    videoLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // Only the first returned item is used as the video.
                    videoPath = list.get(0).getPath();
                    // The frame is saved to a file for the later cover upload and also shown as
                    // the preview image.
                    Bitmap bitmap = extractFrame(videoPath);
                    saveFirstFrame(bitmap);
                    if (firstFrameFile == null) {
                        videoPath = null;
                        videoLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        MessageUtils.showError("视频封面获取失败，请重新选择");
                        break;
                    }
                    firstFrameView.setImageBitmap(bitmap);
                    break;
            }
        }

    }

    public void saveFirstFrame(Bitmap bmp) {
        if (bmp == null) {
            firstFrameFile = null;
            return;
        }
        // Writes into a folder under the external storage root, which is why the add listener asks
        // for the write permission first.
        File appDir = new File(Environment.getExternalStorageDirectory(), "/FirstFileVideo/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Each call builds a new file name, so earlier frames stay on disk and firstFrameFile
        // points at the newest one.
        String fileName = FileUtil.getTenFileName() + ".png";
        firstFrameFile = new File(appDir, fileName);
        // Without a frame, or after an IOException, firstFrameFile is cleared to null and the
        // error is printed.
        try {
            FileOutputStream fos = new FileOutputStream(firstFrameFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            firstFrameFile.delete();
            firstFrameFile = null;
        }
    }

    /**
     * 提取视频第一帧作为封面
     */
    public static Bitmap extractFrame(String videoPath) {
        // Returns null when setDataSource rejects the path, since that exception is caught; the
        // retriever is released in every case by the finally block.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); } // release() throws IOException from API 29
        }
        return bitmap;
    }

    /**
     * 上传封面
     */
    private void uploadCover() {
        // Starts the video chain: cover frame first, then the video in uploadVideo, then the post
        // in submitVideo.
        loadingDialog14 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog14.show();
        // The same key is used in the save path sent for signing and in firstFrameUrl, so the
        // stored path and the submitted path match.
        String key = FileUtil.getTenFileName() + ".png";
        Map<String, String> params0 = new ArrayMap<>();
        params0.put("method", "POST");
        params0.put("uri", "/mf-image");
        params0.put("saveKey", "/ta2/" + key);
        // The signing request carries the method, target uri, save key and the file's MD5; the
        // response's policy, operator and sign are then passed to the uploader.
        params0.put("contentMd5", FileUtil.getFileMD5(firstFrameFile));
        OkGoUtils.doStringPostRequest(this, params0, "/v1/upyun/getSignData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(firstFrameFile, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // The path is built from the response's dir and the local key, e.g.
                            // dir "a" and key "k.png" give "/a/k.png"; only after this is set does
                            // the video upload start.
                            firstFrameUrl = "/" + info.getDir() + "/" + key;
                            uploadVideo(videoPath);
                        } else {
                            loadingDialog14.dismiss();
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            MessageUtils.showError(getString(R.string.uploading_image_failed));
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long max) {

                    }
                });

            }

            // A failure of the signing request ends the chain here, so the video is never
            // uploaded.
            @Override
            public void onFail(String response, String msg) {
                MessageUtils.showError(getString(R.string.uploading_image_failed));
                loadingDialog14.dismiss();
            }
        });
    }

    /**
     * 上传图集
     */
    private void uploadImages(List<LocalMedia> list) {
        // Starts one independent sign-and-upload per picture; all requests run in parallel and
        // share uploadedCount and imageUrls.
        loadingDialog14 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog14.show();
        // Each batch counts and collects from scratch, so a failed earlier batch leaves nothing
        // behind.
        uploadedCount = 0;
        imageUrls.clear();
        final int expectedCount = FileUtil.countWithPath(list);
        for (int j = 0; j < list.size(); j++) {
            // Items with an empty path are skipped, and the completion test compares against the
            // number of items that have a path.
            if (!TextUtils.isEmpty(list.get(j).getPath())) {
                final File file = new File(list.get(j).getPath());
                String key = FileUtil.getTenFileName() + ".png";
                Map<String, String> params0 = new ArrayMap<>();
                params0.put("method", "POST");
                params0.put("uri", "/mf-image");
                params0.put("saveKey", "/ta2/" + key);
                params0.put("contentMd5", FileUtil.getFileMD5(file));
                // Each iteration captures its own file, key and index, so every callback records
                // the path of its own upload.
                final String finalKey = key;

                int i = j;
                OkGoUtils.doStringPostRequest(this, params0, "/v1/upyun/getSignData", this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                        UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                // The lock is taken on the callback object itself, so it is a
                                // different monitor for each picture.
                                synchronized (this) {
                                    if (isSuccess) {
                                        uploadedCount++;
                                        imageUrls.add("/" + info.getDir() + "/" + finalKey);
                                        L.v("动态图片", "上传第" + i + "张图片成功" + uploadedCount);
                                        // For three pictures the post is submitted only on the
                                        // third success; a failure shows an error and dismisses
                                        // the dialog, but successes that arrive later still count.
                                        if (uploadedCount == expectedCount) {
                                            uploadedCount = 0;
                                            submitImages(imageUrls);
                                        }
                                    } else {
                                        L.v("PersoninfoActivity", "上传图片结果" + result);
                                        MessageUtils.showError(getString(R.string.uploading_image_failed));
                                        loadingDialog14.dismiss();
                                    }
                                }
                            }
                        }, new UploadProgressListener() {
                            @Override
                            public void onProgress(long current, long max) {

                            }
                        });

                    }

                    @Override
                    public void onFail(String response, String msg) {
                        MessageUtils.showError(getString(R.string.uploading_image_failed));
                        loadingDialog14.dismiss();
                    }
                });

            }

        }
    }

    /**
     * 　上传动态视频文件
     */
    private void uploadVideo(String videoPath) {
        // Second step of the video chain; reached only after the cover upload succeeded, so
        // firstFrameUrl is already set.
        final File file = new File(videoPath);
        String key = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        // Videos are signed against a different uri and save folder than pictures and carry an
        // extra fileType entry.
        params.put("saveKey", "/ta2/video/" + key);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(this, params, "/v1/upyun/getSignData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // Path is built the same way as the cover path, from the response's
                            // dir and the local key.
                            videoUrl = "/" + info.getDir() + "/" + key;
                            submitVideo();
                        } else {
                            loadingDialog14.dismiss();
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            MessageUtils.showError("上传视频信息失败，请重新上传");
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long current, long max) {

                    }
                });
            }

            @Override
            public void onFail(String response, String msg) {
                MessageUtils.showError("上传视频信息失败，请重新上传");
                loadingDialog14.dismiss();
            }
        });
    }

    /**
     * 提交视频
     */
    private void submitVideo() {
        // The request's imageVideoJson is a JSON object holding the video path and the cover path,
        // serialized with fastjson.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "video");
        Map<String, String> videourls = new ArrayMap<>();
        videourls.put("url", videoUrl);
        videourls.put("firstFrameUrl", firstFrameUrl);

        // A failed submit only closes the dialog and the screen stays open; a successful one
        // closes the activity.
        params.put("imageVideoJson", JSON.toJSONString(videourls));
        params.put("title", etContent.getText().toString());
        OkGoUtils.doStringPostRequest(this, params, "/v1/action/submit", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog14.dismiss();
                MessageUtils.showToast("提交成功");
                finish();
            }

            @Override
            public void onFail(String response, String msg) {
                loadingDialog14.dismiss();
            }
        });
    }

    /**
     * Final step of the picture chain; the paths are wrapped in JSONArray and sent as its string
     * form in imageVideoJson.
     */
    private void submitImages(List<String> urls) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "image");
        params.put("imageVideoJson", new JSONArray(urls).toString());
        params.put("title", etContent.getText().toString());
        OkGoUtils.doStringPostRequest(this, params, "/v1/action/submit", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog14.dismiss();
                MessageUtils.showToast("提交成功");
                finish();
            }

            @Override
            public void onFail(String response, String msg) {
                loadingDialog14.dismiss();
            }
        });
    }

    /**
     * Runs when the grid's add tile is tapped; picking starts only after the storage permission is
     * granted.
     */
    private GridImageAdapter.OnAddClickListener onAddListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            PermissionUtils.permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Once pictures have been picked, only pictures are offered; otherwise
                            // the user chooses between a photo and a video.
                            if (mediaType == 1) {
                                PictureSelector.create(WhitwUploadShortVideoActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(maxCount - selectedMedia.size())
                                        .imageSpanCount(2)
                                        .forResult(1);
                            } else {
                                // A picture picked here makes mediaType 1, so later add taps skip
                                // this dialog.
                                CustomAlertDialog customAlertDialog = new CustomAlertDialog(WhitwUploadShortVideoActivity.this);
                                customAlertDialog.setTitle("点击选择");
                                customAlertDialog.addItem("照片", new CustomAlertDialog.onSeparateItemClickListener() {
                                    @Override
                                    public void onClick() {
                                        PictureSelector.create(WhitwUploadShortVideoActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .maxSelectNum(maxCount - selectedMedia.size())
                                                .imageSpanCount(2)
                                                .forResult(1);
                                    }
                                });
                                customAlertDialog.addItem("视频", new CustomAlertDialog.onSeparateItemClickListener() {
                                    @Override
                                    public void onClick() {
                                        // A video pick is limited to one file between 5 and 25
                                        // seconds; the result comes back under request code 2.
                                        PictureSelector.create(WhitwUploadShortVideoActivity.this)
                                                .openGallery(PictureMimeType.ofVideo())
                                                .maxSelectNum(1)
                                                .videoMaxSeconds(25)
                                                .videoMinSeconds(5)
                                                .imageSpanCount(2)
                                                .forResult(2);
                                    }
                                });
                                customAlertDialog.show();
                            }

                        }

                        @Override
                        public void onDenied() {
                            MessageUtils.showError("APP需要访问相应的权限才能正常使用");
                        }
                    }).request();
        }
    };
}
