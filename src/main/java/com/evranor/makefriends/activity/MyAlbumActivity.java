/*
 * Displays the user's album as a four-column photo grid and keeps the server's photo list in step
 * with local adds and deletes. loadPhotos fetches the profile and keeps two lists: photoUrls feeds
 * the grid with an empty placeholder at index 0 serving as the add tile, and savedPhotos mirrors
 * the server list without it, so grid position p matches savedPhotos index p - 1. A picker result
 * arrives in onActivityResult under code 102; each image is then signed, uploaded, and the whole
 * list posted to submitPhotos. Deleting posts the shortened list to the same endpoint, and the
 * grid changes only after the server answers.
 */
package com.evranor.makefriends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.MyPhotoGridAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.itemdecoration.PhotoGridItemDec;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImagePickHelper;
import unnamed.LoadingDialog2;
import unnamed.StoragePermissionHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import org.json.JSONArray;
import unnamed.PermissionCallback;

public class MyAlbumActivity extends BaseActivity {
    private static final String TAG = MyAlbumActivity.class.getSimpleName();
    /**
     * Grid view; it gets its layout manager, decoration and adapter only after the profile request
     * succeeds, so it shows nothing until then.
     */
    private RecyclerView photoList;
    /**
     * Server-side photo paths without the placeholder; uploads append to it and deletes remove
     * from it before it is posted as the complete replacement list.
     */
    private List<String> savedPhotos;
    private LoadingDialog2 progressDialog;
    /**
     * Number of successful uploads in the current batch; set back to 0 once every image of the
     * batch has finished so the next batch counts from zero.
     */
    private int uploadCount = 0;
    /**
     * Number of failed uploads in the current batch; reset together with uploadCount.
     */
    private int failedCount = 0;
    /**
     * Grid data: index 0 always holds the empty add tile and real photos follow from index 1.
     */
    private ArrayList<String> photoUrls;
    private MyPhotoGridAdapter photoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        photoList = (RecyclerView) findViewById(R.id.rv_my_photo);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("我的相册");
        loadPhotos();
    }

    /**
     * Fetches the profile and builds the grid and its click handlers from the returned photo list;
     * a failed request leaves the grid unset and shows no message.
     */
    private void loadPhotos() {
        OkGoUtils.doStringPostRequest(MyAlbumActivity.this, null, "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                UserInfo baseInfo = GsonFactory.fromJson(data, UserInfo.class);
                photoUrls = (ArrayList<String>) baseInfo.getPhotos();
                savedPhotos = new ArrayList<>();
                // A profile without photos still gets an empty list, so the add tile can be shown
                // on its own.
                if (photoUrls == null) {
                    photoUrls = new ArrayList<>();
                }
                // The copy is taken before the placeholder is inserted, so savedPhotos holds only
                // real photo paths.
                savedPhotos.addAll(photoUrls);
                photoUrls.add(0, "");
                photoAdapter = new MyPhotoGridAdapter(R.layout.item_photo, photoUrls);
                // Four columns per row, matching the 4 passed to the item decoration below.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(MyAlbumActivity.this, 4, GridLayoutManager.VERTICAL, false);
                photoList.setLayoutManager(gridLayoutManager);
                photoList.addItemDecoration(new PhotoGridItemDec(4, 50, false));
                photoList.setAdapter(photoAdapter);
                photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position 0 is the add tile; any other position is an actual photo.
                        if (position == 0) {
                            // 101 or more entries means the add tile plus at least 100 photos, the
                            // point at which adding is refused with a toast.
                            if (photoUrls != null && photoUrls.size() >= 101) {
                                ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.photos_is_max));
                            } else {
                                ImagePickHelper.showPickerDialog(MyAlbumActivity.this);
                            }
                        } else {
                            previewPhoto(position);
                        }
                    }
                });
                photoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                        // The add tile can't be deleted, so a long press on it does nothing.
                        if (position != 0) {
                            confirmDeletePhoto(position);
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFail(String code, String errorMsg) {
            }
        });
    }

    /**
     * Previews every photo in a pager with the placeholder dropped, so grid position maps to pager
     * index position - 1; tapping grid position 3 opens the third photo at pager index 2.
     */
    private void previewPhoto(int position) {
        ArrayList<String> bigImg = new ArrayList<>();
        if (photoUrls.size() != 0) {
            for (int i = 0; i < photoUrls.size(); i++) {
                if (i != 0) {
                    bigImg.add(photoUrls.get(i).toString());
                }
            }
        }
        // The same list serves as large and small images, and saving from the pager is turned off.
        new PhotoPagerConfig.Builder(MyAlbumActivity.this)
                .setBigImageUrls(bigImg) // 大图片路径
                .setSmallImageUrls(bigImg)
                .setSavaImage(false) // 是否有下载功能
                .setPosition(position - 1) // 当前显示的图片下标
                .setOpenDownAnimate(true)
                .build();
    }

    /**
     * Asks before deleting; the dialog is not cancelable, so only its two buttons close it.
     */
    private void confirmDeletePhoto(final int position) {
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // savedPhotos has no placeholder, so grid position 2 removes savedPhotos
                        // index 1, while deletePhoto keeps the grid position for its own removal
                        // once the server confirms.
                        savedPhotos.remove(position - 1);
                        deletePhoto(savedPhotos, position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .setMessage(getString(R.string.sure_delete_img))
                .show();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
    }

    /**
     * Opens the media picker with a fixed set of options; the last call passes 102, the same value
     * onActivityResult matches to pick up the selection.
     */
    public void openPictureSelector() {
        PictureSelector.create(MyAlbumActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3)
                .theme(R.style.picture_default_style)
                .enableTakePhoto(true)
                .previewImage(false)
                .previewVideo(true)
                .withAspectRatio(3, 4)
                .showCameraButton(false)
                .fullScreen(true)
                .enableCrop(true)
                .enableAnimation(false)
                .useBuiltInCamera(true)
                .compress(true)
                .circleCrop(true)
                .selectionMode(2)
                .forResult(102);
    }

    /**
     * Explains why camera and storage access are needed and leaves the outcome to the callback's
     * proceed or cancel.
     */
    public void requestCameraPermission(final PermissionCallback callback) {
        String tip = "拍照需要访问相机和sd卡的权限，不开启将无法正常工作";
        showPermissionDialog(tip, callback);
    }

    /**
     * Hands the permission request to the helper; the answer comes back through
     * onRequestPermissionsResult.
     */
    public void openCamera() {
        StoragePermissionHelper.request(MyAlbumActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the picker's request code and only when it returned data.
        if (requestCode == 102 && data != null) {
            // On API levels below 21 the selection is dropped and a failure toast is shown
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0) {
                    if (selectList.get(0).isCut()) {
                        uploadSelectedImages(selectList);
                    } else {
                        uploadSelectedImages(selectList);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answer to the picker helper so it can continue the flow it
        // started.
        ImagePickHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shows a non-cancelable prompt whose confirm and cancel buttons call proceed and cancel
     * respectively.
     */
    private void showPermissionDialog(String content, final PermissionCallback callback) {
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
                .setMessage(content)
                .show();
    }

    /**
     * 多图上传
     *
     * @param mediaList 图片
     */
    private void uploadSelectedImages(final List<LocalMedia> mediaList) {
        int validCount = 0;
        for (LocalMedia media : mediaList) {
            if (!TextUtils.isEmpty(media.getCutPath())) {
                validCount++;
            }
        }
        final int batchSize = validCount;
        if (batchSize == 0) {
            return;
        }
        // One loading dialog covers the whole batch; submitPhotos dismisses it on completion, or
        // it is dismissed once every image has finished without a single success.
        progressDialog = new LoadingDialog2(MyAlbumActivity.this, R.style.AsyncTaskDialog);
        progressDialog.show();
        for (int i = 0; i < mediaList.size(); i++) {
            // Items with an empty path are skipped and start no request.
            if (!TextUtils.isEmpty(mediaList.get(i).getCutPath())) {
                final File file = new File(mediaList.get(i).getCutPath());
                // Each image gets a fresh .png name, used both in the save key sent for signing
                // and in the path later added to savedPhotos.
                final String fileName = FileUtil.getTenFileName() + ".png";
                Map<String, String> params = new ArrayMap<>();
                params.put("method", "POST");
                params.put("uri", "/mf-image");
                params.put("saveKey", "/ta2/" + fileName);
                // The file's MD5 goes into the signing parameters along with method, uri and save
                // key.
                params.put("contentMd5", FileUtil.getFileMD5(file));
                // Final copy of the loop index so the callback's log line can name which image
                // finished.
                final int index = i;
                // Asks the app server to sign this upload, then passes the file with the returned
                // policy, operator and sign to the uploader.
                OkGoUtils.doStringPostRequest(MyAlbumActivity.this, params, "/v1/upyun/getSignData", this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String upaiyunData) {
                        UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(upaiyunData, UpaiyunInfo.class);
                        UpaiyunUploader.getInstance().upload(file,
                                upaiyunInfo.getPolicy(),
                                upaiyunInfo.getOperator(),
                                upaiyunInfo.getSign(),
                                new UploadCallback() {
                                    @Override
                                    public void onComplete(boolean isOk, String result) {
                                        synchronized (this) {
                                            if (isOk) {
                                                uploadCount++;
                                                // Paths are appended in the order uploads finish,
                                                // not the order the images were selected.
                                                savedPhotos.add("/" + upaiyunInfo.getDir() + "/" + fileName);
                                                L.v(TAG, "上传第" + index + "张图片成功" + uploadCount);
                                                // Once every image of the batch has finished, the
                                                // counters are reset and the full list is posted.
                                                finishUpload(batchSize);
                                            } else {
                                                // A failed upload shows an error toast and counts
                                                // as finished for the batch.
                                                failedCount++;
                                                ToastUtils.showSafeToast(MyAlbumActivity.this, getString(R.string.uploading_failed));
                                                finishUpload(batchSize);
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
                    public void onFail(String code, String errorMsg) {
                        failedCount++;
                        ToastUtils.showSafeToast(MyAlbumActivity.this, getString(R.string.uploading_failed));
                        finishUpload(batchSize);
                    }
                });
            }
        }
    }

    private synchronized void finishUpload(int batchSize) {
        if (uploadCount + failedCount < batchSize) {
            return;
        }
        boolean anySuccess = uploadCount > 0;
        uploadCount = 0;
        failedCount = 0;
        if (anySuccess) {
            submitPhotos(savedPhotos);
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the complete photo list, wrapped in JSONArray and sent as its string form, so the
     * server replaces the album with it.
     */
    private void submitPhotos(List<String> photos) {
        JSONArray photoList = new JSONArray(photos);
        Map<String, String> params = new ArrayMap<>();
        params.put("photos", photoList.toString());
        L.v(TAG, "相册" + photos.toString());

        // 提交photos List
        OkGoUtils.doStringPostRequest(MyAlbumActivity.this, params, "/v1/user/submitPhotos", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                // The response is read as the stored photo list, which refills the grid data after
                // a fresh placeholder at index 0.
                List<String> url = JSONObject.parseArray(data, String.class);
                photoUrls.clear();
                photoUrls.add("");
                photoUrls.addAll(url);
                photoAdapter.notifyDataSetChanged();
                ToastUtils.showSafeToast(MyAlbumActivity.this, getString(R.string.uploading_success));
            }

            @Override
            public void onFail(String code, String errorMsg) {
                progressDialog.dismiss();
                ToastUtils.showSafeToast(MyAlbumActivity.this, getString(R.string.uploading_failed));
            }
        });
    }

    /**
     * Posts the already shortened list to the same submit endpoint used after uploads, with the
     * loading indicator from the base class around the request.
     */
    private void deletePhoto(List<String> photos, final int position) {
        L.v(TAG, "删除position" + position);
        showLoading();
        JSONArray photoList = new JSONArray(photos);
        Map<String, String> params = new ArrayMap<>();
        params.put("photos", photoList.toString());

        // 提交photos List
        OkGoUtils.doStringPostRequest(MyAlbumActivity.this, params, "/v1/user/submitPhotos", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                // position is the grid index, so it already includes the placeholder offset that
                // the savedPhotos removal subtracted.
                photoUrls.remove(position);
                photoAdapter.notifyDataSetChanged();
                ToastUtils.showSafeToast(MyAlbumActivity.this, getString(R.string.delete_success));
            }

            @Override
            public void onFail(String code, String errorMsg) {
                hideLoading();
                savedPhotos.add(position - 1, photoUrls.get(position));
                ToastUtils.showSafeToast(MyAlbumActivity.this, getString(R.string.delete_failed));
            }
        });
    }
}
