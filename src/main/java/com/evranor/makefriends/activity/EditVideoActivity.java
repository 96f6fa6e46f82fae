/*
 * Lets the user view, replace, upload or delete one private video on the server. initViews fetches
 * the saved video list, builds a thumbnail from the first item on a worker thread, and hands it to
 * the main thread through handler. Picking a video (request code 100) sets videoPath, grabs a
 * frame and writes it to a PNG in thumbnailFile. Saving runs one chain: uploadFirstFrame, then
 * uploadVideoFile, then submitVideo, each step started from the previous step's success callback.
 * The steps share videoPath, thumbnailFile, firstFrameName and progressDialog. A confirmed long
 * press submits empty content, which clears the video.
 */
package com.evranor.makefriends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.BitMapUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.ComMaterModel;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.ql.tcma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.PermissionHelper2;
import unnamed.LoadingDialog2;
import unnamed.ListToJson;
import unnamed.MediaPathUtil;
import unnamed.MaterialUtil;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

/**
 * 编辑视频
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitButton;
    private ImageView videoDescImage;
    private TextView saveButton;
    private LinearLayout videoLayout;
    /**
     * Starts empty in initViews, is replaced by the parsed server reply, and is cleared by
     * submitVideo before it adds the one new item, so the submitted list never holds more than one
     * entry.
     */
    private List<ComMaterModel> materialList;
    /**
     * Written in onActivityResult; uploadFirstFrame only runs when this exists and is non-empty,
     * so saving needs a freshly picked video.
     */
    private File thumbnailFile;
    /**
     * Created in uploadFirstFrame and dismissed by the later failure or success callbacks of the
     * upload chain.
     */
    private LoadingDialog2 progressDialog;
    /**
     * Remote name of the uploaded frame, set in uploadFirstFrame and read by submitVideo to build
     * the first-frame URL, so it must be set before submitVideo runs.
     */
    private String firstFrameName;
    /**
     * Written on the worker thread in initViews, read on the main thread in handler, and cleared
     * in onDestroy.
     */
    private Bitmap thumbnail;
    /**
     * Local path of the picked video, null until a video is chosen; playVideo prefers it over the
     * server URL.
     */
    private String videoPath;
    /**
     * The picker's Uri of the same video, set together with videoPath; playVideo hands it on.
     */
    private Uri videoUri;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; views are looked up in initData and listeners are attached in
        // setReturnListener.
        setContentView(R.layout.activity_edit_video);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        submitButton = (TextView) findViewById(R.id.tv_submit_video);
        videoDescImage = (ImageView) findViewById(R.id.iv_video_desc);
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        submitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        videoDescImage.setOnClickListener(this);
        videoDescImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteConfirm();
                // Returning true consumes the long press, so the ordinary click, which calls
                // playVideo, is not delivered when the finger lifts.
                return true;
            }
        });
    }

    /**
     * 删除确认对话框
     */
    private void showDeleteConfirm() {
        // Not cancelable, so the dialog closes only through one of its two buttons; only the
        // positive one calls setStatusBarTheme.
        new AlertDialog.Builder(EditVideoActivity.this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确认之后，删除已提交的私密视频
                        setStatusBarTheme();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).setMessage(getString(R.string.sure_delete_video)).show();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("编辑私密视频");
        materialList = new ArrayList<>();
        // The loading view is hidden by onFail, by the empty-result branch, or by handler once the
        // thumbnail is ready.
        showLoading();

        Map<String, String> params = new ArrayMap();
        params.put("type", "video");
        OkGoUtils.doStringPostRequest(getApplicationContext(), params, "/v1/messageHelper/getSelfEditedData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // parseArray replaces the list made above and can give null, which the next check
                // treats the same as an empty reply.
                materialList = JSONArray.parseArray(result, ComMaterModel.class);
                if (materialList == null || materialList.size() == 0) {
                    hideLoading();
                } else {
                    videoLayout.setVisibility(View.VISIBLE);

                    // Builds the thumbnail off the main thread from the first item's URL, then
                    // returns to the main thread through handler, because views may only be
                    // touched there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            thumbnail = BitMapUtil.compressImage(MaterialUtil.getFirstFrame(materialList.get(0).getUrl()));

                            // Only the what value (1) is sent; handler ignores it and reacts the
                            // same way to any message.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendEmptyMessage(msg.what);
                            L.v("EditVideo", "发送了消息");

                        }
                    }).start();


                }
            }

            @Override
            public void onFail(String errCode, String msg) {
                hideLoading();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //播放视频
            case R.id.iv_video_desc:
                playVideo();
                break;
            //选择视频
            case R.id.tv_submit_video:
                PermissionHelper2.openVideoPickerWithPermissionCheck(this);
                break;
            //保存私密视频
            case R.id.tv_save_person_data:
                //先将视频上传到UPYUN,拿到URL，在将URL发送到后台
                File videoFile = new File(videoPath);
                if (videoFile.length() == 0) {
                    ToastUtils.showSafeToast(getApplicationContext(), "文件太小，请重新选择");
                    return;
                }
                L.v("EditVideo", "文件大小" + videoFile.length());
                // The size limit is decided by FileUtil.fileSizeIsAvail; an oversized file stops
                // the save before any network call.
                if (!FileUtil.fileSizeIsAvail(videoFile.length())) {
                    ToastUtils.showSafeToast(getApplicationContext(), "文件过大，请重新选择");
                    return;
                }
                //先获取签名并上传首帧图片，图片成功后，开始上传视频
                uploadFirstFrame();
                break;
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Order of choice: a locally picked path first, otherwise the URL of the first server
        // item.
        if (!TextUtils.isEmpty(videoPath)) {
            // The picker's own Uri is passed with a read grant: a bare path has no scheme, and a
            // file:// Uri may not leave the app from Android 7 on.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(videoUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(materialList.get(0).getUrl())) {
            String file = materialList.get(0).getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(file);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice usually returns no data, so the current video and
        // thumbnail stay as they were.
        if (data != null) {
            if (requestCode == 100) {
                List<Uri> result = Matisse.obtainResult(data);
                if (result == null || result.size() == 0) {
                    ToastUtils.showSafeToast(getApplicationContext(), "选择视频失败，请重新选择");
                    return;
                }
                // Replaces any earlier choice; the save click and playVideo read this path later.
                videoPath = MediaPathUtil.getPath(result.get(0), getApplicationContext());
                videoUri = result.get(0);
                File tempFile = new File(videoPath);

                // The layout is shown even when the server list was empty, because a local video
                // now exists.
                videoLayout.setVisibility(View.VISIBLE);
                //获取第一帧，保存图片到本地
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(tempFile.getAbsolutePath());// videoPath 本地视频的

                final Bitmap bitmap = media.getFrameAtTime();// 获得视频第一帧的Bitmap对象
                videoDescImage.setImageBitmap(bitmap);
                saveButton.setVisibility(View.VISIBLE);

                //将首帧图片转换成File
                thumbnailFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileUtil.getTenFileName() + ".png");

                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(thumbnailFile);
                    // PNG is lossless, so Bitmap.compress ignores the quality value 10 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                    outputStream.flush();
                    L.v("ssssssssssscccccccccc", "" + thumbnailFile.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    saveButton.setVisibility(View.GONE);
                    ToastUtils.showSafeToast(getApplicationContext(), "选择视频失败，请重新选择");
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs on the main looper and may
     * update videoDescImage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            videoDescImage.setImageBitmap(thumbnail);
            L.v("EditVideo", "接收大了消息");
            hideLoading();
        }
    };

    /**
     * 上传首帧图片
     */
    private void uploadFirstFrame() {
        // With no thumbnail file, or an empty one, the method returns at once: no dialog and no
        // request.
        if (thumbnailFile != null && thumbnailFile.length() != 0) {
            progressDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
            progressDialog.show();
            //首帧图片的文件名
            firstFrameName = FileUtil.getTenFileName() + ".png";
            Map<String, String> map = new ArrayMap();
            map.put("method", "POST");
            map.put("uri", "/mf-image");
            map.put("saveKey", "/ta2/" + firstFrameName);
            // The MD5 is of the same file that is uploaded next, so the file must not change
            // between signing and upload.
            map.put("contentMd5", FileUtil.getFileMD5(thumbnailFile));
            OkGoUtils.doStringPostRequest(EditVideoActivity.this, map, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String result) {
                    UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(result, UpaiyunInfo.class);
                    // Captured so the success callback can pass the image directory on to
                    // uploadVideoFile, which forwards it to submitVideo as pictureDir.
                    final String dir = upaiyunInfo.getDir();
                    UpaiyunUploader.getInstance().upload(thumbnailFile, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                        @Override
                        public void onComplete(boolean isOk, String url) {
                            if (isOk) {
                                //上传图片成功，上传视频文件
                                uploadVideoFile(dir);
                            } else {
                                progressDialog.dismiss();
                                L.v("EditVideo", "上传图片失败了" + url);
                                ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.uploading_failed));
                            }
                        }
                    }, new UploadProgressListener() {
                        @Override
                        public void onProgress(long loaded, long count) {

                        }
                    });

                }

                @Override
                public void onFail(String errCode, String msg) {
                    progressDialog.dismiss();
                    ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.uploading_failed));
                }
            });
        }
    }

    /**
     * 上传视频文件
     */
    private void uploadVideoFile(final String dir) {
        // Reads videoPath again, so a new pick during the upload would change which file is sent.
        final File videoFile = new File(videoPath);
        //计算文件的后缀名
        final String fileName = FileUtil.getExtensionName(videoFile.getName());
        L.v("EditVideo", "文件的后缀名" + fileName);
        final String saveName = FileUtil.getTenFileName() + "." + fileName;
        final String videoMd5 = FileUtil.getFileMD5(videoFile);

        // The size is read before upload and sent as a string, for example 1048576 becomes
        // "1048576".
        final long videoSize = videoFile.length();
        Map<String, String> map = new ArrayMap();
        map.put("method", "POST");
        map.put("uri", "/mf-av");
        map.put("fileType", "video");
        map.put("saveKey", "/ta2/video/" + saveName);
        map.put("contentMd5", videoMd5);

        OkGoUtils.doStringPostRequest(this, map, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(s, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(videoFile, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isOk, String url) {
                        if (isOk) {
                            // Combines the image directory from the first signing reply with the
                            // video directory from this one.
                            submitVideo(dir, upaiyunInfo.getDir(), saveName, videoMd5, fileName, videoSize + "");
                        } else {
                            progressDialog.dismiss();
                            L.v("EditVideo", "上传视频失败了" + url);
                            ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.uploading_failed));
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long loaded, long count) {
                    }
                });
            }

            @Override
            public void onFail(String errCode, String msg) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.uploading_failed));
            }
        });

    }

    /**
     * 提交视频信息到后台
     */
    private void submitVideo(String pictureDir, final String videoDir, String videoMame, String md5, final String ext, String size) {
        // Clearing first makes the submitted content exactly one item, which replaces whatever the
        // server held.
        materialList.clear();
        final ComMaterModel item = MaterialUtil.getMaterModel(getApplicationContext(), videoPath);
        // For example, videoDir "v" and videoMame "123.mp4" give "/v/123.mp4".
        item.setUrl("/" + videoDir + "/" + videoMame);
        item.setExt(ext);
        item.setSize(size);
        // For example, pictureDir "img" and firstFrameName "abc.png" give "/img/abc.png".
        item.setFirstFrameUrl("/" + pictureDir + "/" + firstFrameName);
        materialList.add(item);
        JSONArray content = ListToJson.toJsonArray(materialList);

        Map<String, String> params = new ArrayMap();
        params.put("type", "video");
        // The content is the JSON array text of the list, the same field that setStatusBarTheme
        // sends empty to delete.
        params.put("content", content.toString());
        OkGoUtils.doStringPostRequest(this, params, "/v1/messageHelper/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.uploading_success));
                // The activity closes only after the server accepts the submit; on failure it
                // stays open so the user can retry.
                finish();
            }

            @Override
            public void onFail(String errCode, String msg) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.uploading_failed));
            }
        });
    }

    /**
     * 删除私密视频（提交空内容）
     */
    public void setStatusBarTheme() {
        // Uses the same submit endpoint as submitVideo, with empty content. On success only the
        // views are hidden; videoPath and materialList keep their values.
        showLoading();
        Map<String, String> params = new ArrayMap();
        params.put("type", "video");
        params.put("content", "");
        OkGoUtils.doStringPostRequest(this, params, "/v1/messageHelper/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.delete_success));
                videoLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                hideLoading();
            }

            @Override
            public void onFail(String errCode, String msg) {
                hideLoading();
                ToastUtils.showSafeToast(EditVideoActivity.this, getString(R.string.delete_failed));
            }
        });
    }

    public void openVideoPicker() {
        //打开视频选择，结果在 onActivityResult 中以请求码 100 返回
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .forResult(100);

    }

    /**
     * 没有权限时的提示
     */
    public void showPermissionDenied() {
        // Uses the plain Toast with a long duration, unlike the other messages here, which go
        // through ToastUtils.
        Toast.makeText(this, "没有权限将无法正常使用", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper2.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thumbnail=null;
        if (handler!=null){
            // Drops any pending thumbnail message, so handleMessage cannot touch views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

    }
}
