/*
 * Composes a post from text and up to six picked media items, then submits it. Picking goes
 * through the picture selector with request code 188, and its result replaces the selection shown
 * in a four-column grid. A post with no media goes straight to submitPublish. Otherwise
 * uploadImages asks the server for a signature for each file, uploads the file and collects its
 * stored path, then calls submitPublish once the success count matches the number of items with a
 * path (at once when none has one); each batch starts from a zero count and an empty list. Both
 * paths share one loading dialog, which is dismissed on any failure or on success, and success
 * also closes the screen.
 */
package com.evranor.makefriends.review;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ListToJson;
import unnamed.LoadingDialog2;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import unnamed.UpaiyunUploader;

/**
 * @Description: 发布 activity
 */

public class PublishActivity extends BaseActivity {

    private TextView submitView;

    private EditText contentEdit;

    /**
     * Stored paths of uploaded files, each built as "/" + dir + "/" + file name, and passed to
     * submitPublish as the photos list.
     */
    private List<String> uploadedUrls;

    /**
     * Shared by uploadImages and submitPublish. submitPublish only creates it when it is still
     * null.
     */
    private LoadingDialog2 loadingDialog7;

    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Passed to the grid adapter as its selection limit.
     */
    private int maxSelectNum = 6;

    GridImageAdapter imageAdapter;

    /**
     * Counts successful uploads in the current batch. It resets to 0 when it reaches the batch
     * size, so a later submit counts from zero again.
     */
    private int uploadCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_publish);


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        submitView = (TextView) findViewById(R.id.tv_right_title);

        submitView.setVisibility(View.VISIBLE);

        contentEdit = (EditText) findViewById(R.id.et_publish);

        submitView.setText("提交");

        RecyclerView rvGrid = (RecyclerView) findViewById(R.id.recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvGrid.setLayoutManager(manager);
        // addPhotoListener is a field initialised when the activity is constructed, so it already
        // exists when initData passes it here.
        imageAdapter = new GridImageAdapter(this, addPhotoListener);
        // The adapter first gets this same list object. onActivityResult later swaps in a new list
        // and calls setList again.
        imageAdapter.setList(selectedMedia);
        imageAdapter.setMaxSelectNum(maxSelectNum);
        rvGrid.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check protects the get call when nothing is selected.
                if (selectedMedia.size() > 0) {
                    LocalMedia localMedia = selectedMedia.get(position);
                    String mineType = localMedia.getPictureType();
                    // Only a result of 1 opens the external preview, and any other value does
                    // nothing on tap.
                    switch (PictureMimeType.getMimeType(mineType)) {
                        case 1:
                            PictureSelector.create(PublishActivity.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .externalPicturePreview(position, selectedMedia);
                            break;
                    }
                }

            }
        });


    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("发布");

        uploadedUrls = new ArrayList<>();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current selection untouched.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                // Must match the request code passed to forResult in addPhotoListener.
                case 188:
                    // Replaces the selection instead of merging, so picking again discards the
                    // previous choice.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    imageAdapter.setList(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        selectedMedia.get(i).getPath();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private GridImageAdapter.OnAddClickListener addPhotoListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            PictureSelector.create(PublishActivity.this)
                    .openGallery(PictureMimeType.ofAll())
                    .forResult(188);
        }
    };

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        submitView.setOnClickListener(v -> {

            // Submitting needs text or at least one item. The text is not trimmed here, so spaces
            // alone count as content.
            if (TextUtils.isEmpty(contentEdit.getText().toString()) && selectedMedia.size()==0 ){
                ToastUtils.showSafeToast(this,"请输入内容");
            }else {
                if (selectedMedia == null || selectedMedia.size() == 0) {
                    submitPublish(null);

                } else {
                    uploadImages(selectedMedia);
                }

            }

        });
    }

    //上传图片
    private void uploadImages(List<LocalMedia> photoList) {

        // Shown once for the whole batch, not once per file.
        loadingDialog7 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog7.show();

        uploadCount = 0;
        uploadedUrls.clear();
        final int expectedCount = FileUtil.countWithPath(photoList);
        if (expectedCount == 0) {
            submitPublish(uploadedUrls);
            return;
        }

        for (int i = 0; i < photoList.size(); i++) {
            // Items whose getPath() is empty are skipped. Otherwise getPath() is used as the local file path.
            if (TextUtils.isEmpty(photoList.get(i).getPath())) {
                continue;
            }
            File file = new File(photoList.get(i).getPath());
            // Each file gets a generated name ending in ".png". The same name goes into saveKey
            // and into the stored path added on success.
            final String fileName = FileUtil.getTenFileName() + ".png";
            //1.获取又拍云的签名和策略
            Map<String, String> map = new ArrayMap<>();

            map.put("method", "POST");
            map.put("uri", "/mf-image");
            map.put("saveKey", "/ta2/" + fileName);
            String md5 = FileUtil.getFileMD5(file);
            map.put("contentMd5", md5);

            // One signature request is sent per file, all issued from this loop without waiting.
            // Each upload starts only from its own signature response.
            OkGoUtils.doStringPostRequest(this, map, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String data) {
                    // The parsed response supplies the policy, operator and sign used by the
                    // upload, and the dir used in the stored path.
                    UpaiyunInfo info = GsonFactory.fromJson(data, UpaiyunInfo.class);

                    // 2.上传图片
                    UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(),
                            new UploadCallback() {
                                @Override
                                public void onComplete(boolean success, String detail) {
                                    synchronized (this) {
                                        if (success) {
                                            // Example with three files: the first two successes
                                            // raise the count to 1 and then 2. The third raises it
                                            // to 3, which equals the number of files sent, so the count
                                            // resets and the post is submitted with three paths.
                                            uploadCount++;
                                            uploadedUrls.add("/" + info.getDir() + "/" + fileName);
                                            if (uploadCount == expectedCount) {
                                                uploadCount = 0;
                                                submitPublish(uploadedUrls);
                                            }
                                        } else {
                                            // A failed upload dismisses the shared dialog and
                                            // shows a toast. Other uploads already in flight are
                                            // not cancelled, and their callbacks still run.
                                            loadingDialog7.dismiss();
                                            ToastUtils.showSafeToast(PublishActivity.this, getString(R.string.uploading_failed));
                                        }
                                    }
                                }
                            }, new UploadProgressListener() {
                                @Override
                                public void onProgress(long completedBytes, long totalBytes) {
                                }
                            });
                }

                @Override
                public void onFail(String code, String message) {
                    // A failed signature request ends the same way as a failed upload: the dialog
                    // is dismissed and the failure toast is shown.
                    loadingDialog7.dismiss();
                    ToastUtils.showSafeToast(PublishActivity.this, getString(R.string.uploading_failed));
                }
            });
        }

    }

    private void submitPublish(List<String> uploadedUrls) {

        Map<String, String> map = new ArrayMap<>();
        // Text-only posts arrive here with no dialog yet, so one is created. When uploads ran, the
        // existing dialog is reused and the photos field is sent as a JSON array string.
        if (uploadedUrls == null || uploadedUrls.size() == 0) {
            if (loadingDialog7 == null) {
                loadingDialog7 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
                loadingDialog7.show();
            }

        } else {
            map.put("photos", ListToJson.toJsonArray(uploadedUrls).toString());
        }

        // The title field carries the raw input text. It is sent even when empty, as happens for
        // media-only posts.
        map.put("title", contentEdit.getText().toString());


        OkGoUtils.doStringPostRequest(this, map, "/v1/tribe/submitAction", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Success closes the activity before the toast, which still uses the activity as
                // its context.
                loadingDialog7.dismiss();
                finish();

                ToastUtils.showSafeToast(PublishActivity.this, "发布成功");
            }

            @Override
            public void onFail(String code, String message) {
                // On failure the screen stays open with the selection intact, so the post can be
                // submitted again.
                loadingDialog7.dismiss();
                ToastUtils.showSafeToast(PublishActivity.this, "发布失败");
            }
        });

    }


}
