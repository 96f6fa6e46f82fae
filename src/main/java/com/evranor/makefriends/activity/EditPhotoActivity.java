/*
 * Lets the user edit a set of at most five private photos with one shared caption, kept on the
 * server as a draft. On start, loadData fetches the saved entries into photos, the list that backs
 * the grid adapter. The picker adds local entries that have no url yet. Saving uploads each such
 * entry (a signature request, then the file upload) and then submitPhotos posts the whole list as
 * JSON. A long-press delete also goes through submitPhotos, with a position: the item is removed
 * first and put back if the post fails.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.BitMapUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.MyEditPhotoAdapter;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.ComMaterModel;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.itemdecoration.PhotoGridItemDec;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.bean.ImageItem;
import com.ql.tcma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityEditPhotoBinding;
import unnamed.DataBinder;
import unnamed.LoadingDialog2;
import unnamed.ListToJson;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import unnamed.UpaiyunUploader;

/**
 * 编辑私密照片
 */

public class EditPhotoActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Set in onCreate and released in onDestroy; every view except the save button is reached
     * through it.
     */
    private ActivityEditPhotoBinding binding;
    /**
     * Found by id in initViews2 and relabelled as the submit button; it is hidden again once a
     * delete leaves no photos.
     */
    private TextView saveButton;
    private String draftContent;
    /**
     * Created anew on each save and null before the first one, which is why submitPhotos checks it
     * for null before dismissing.
     */
    private LoadingDialog2 uploadDialog;

    /**
     * Shared by reference with the adapter built in initRecycler, so changing this list and
     * calling notifyDataSetChanged redraws the grid. An entry whose url is empty still needs
     * uploading, and its localUrl holds the file path.
     */
    private ArrayList<ComMaterModel> photos;
    private MyEditPhotoAdapter photoAdapter;
    int pendingCount = 0;
    /**
     * Incremented once for each successful file upload.
     */
    private int uploadedCount = 0;

    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews2 must run before initListeners because it assigns saveButton; loadData then
        // creates photos and the adapter.
        binding = DataBinder.setContentView(this, R.layout.activity_eidt_photo);
        initViews2();
        initListeners();
        loadData();
    }

    private void initViews2() {
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);//保存数据按钮初始化
        saveButton.setText("提交");
        saveButton.setVisibility(View.VISIBLE);
        // Moves the cursor to the end of any text already in the field.
        binding.et.setSelection(binding.et.getText().toString().length());
    }

    /**
     * photos and the adapter are created before the request is sent, so onSuccess can add to the
     * same list the grid already shows.
     */
    private void loadData() {
        photos = new ArrayList<>();
        initRecycler();
        setTitleText("编辑私密照片");

        //获取草稿箱内容
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "image");
        OkGoUtils.doStringPostRequest(getApplicationContext(), params, "/v1/messageHelper/getSelfEditedData",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The caption is read only from the first entry, because submitPhotos
                        // writes the same text onto every entry.
                        List<ComMaterModel> comMaterModels = JSONArray.parseArray(response, ComMaterModel.class);
                        if (comMaterModels != null && comMaterModels.size() != 0) {
                            binding.viewLine.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(comMaterModels.get(0).getText())) {
                                binding.et.setText(comMaterModels.get(0).getText());//回显文字
                                binding.et.setSelection(binding.et.getText().toString().length());
                            }
                        }
                        // Kept apart from the check above so that an empty result still refreshes
                        // the grid and hides the loading view.
                        if (comMaterModels != null) {
                            photos.addAll(comMaterModels);
                        }
                        photoAdapter.notifyDataSetChanged();
                        hideLoading();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        hideLoading();
                    }
                });
    }

    private void initRecycler() {
        photoAdapter = new MyEditPhotoAdapter(R.layout.item_photo, photos);
        // Four columns per row; the same column count is passed to the item decoration.
        binding.rvEditPhoto.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        binding.rvEditPhoto.setAdapter(photoAdapter);
        binding.rvEditPhoto.addItemDecoration(new PhotoGridItemDec(4, 50, false));
        photoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Deletion waits for the user to confirm in a dialog.
                confirmDelete(position);
                return false;
            }
        });
    }

    /**
     * The position is passed on as a string because submitPhotos treats a non-empty string as a
     * delete and null as a final upload; a long-press on the third item calls submitPhotos("2").
     */
    private void confirmDelete(final int position) {
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        //删除
                        submitPhotos(""+position);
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

    private void initListeners() {
        saveButton.setOnClickListener(this);
        binding.tvSubmitPhoto.setOnClickListener(this);
        //显示已输入字数
        binding.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows only the typed length against 20, for example "7/20" after seven
                // characters; the text itself is not cut.
                binding.tvRemainNum.setText(editable.length() + "/20");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_person_data: //保存
                if (photos == null || photos.size() == 0) {
                    ToastUtils.showSafeToast(this, "请选择图片上传");
                } else {
                    // Sends every entry that has no url yet, then submits the list.
                    uploadPhotos(draftContent);
                }
                break;

            case R.id.tv_submit_photo://选择照片
                // With five photos already added the picker is not opened; below five, openPicker
                // lets the user pick only the remaining count.
                if (photos.size() == 5) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.more_than_five_img));
                    return;
                }
                // The picker is opened from onPermissionGranted, not here.
                PermissionHelper.checkPermissions(this);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //102 为选择图片的请求码
        if (requestCode == 102 && data != null) {
            // Below API 21 no entries are added and a failure toast is shown instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0 && selectList != null && selectList.size() != 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        // Each selected path becomes an entry with no url, which marks it for
                        // upload on save. Size is the file length in bytes as a string; the md5
                        // and dimensions are computed from the local file.
                        File file = new File(selectList.get(i).getPath());
                        ComMaterModel cm = new ComMaterModel();
                        cm.setLocalUrl(selectList.get(i).getPath());
                        cm.setSize("" + file.length());
                        cm.setExt("jpg");
                        cm.setMd5(FileUtil.getFileMD5(file));
                        cm.setWidth("" + BitMapUtil.getSmallBitmapWidth(selectList.get(i).getPath()));
                        cm.setHeight("" + BitMapUtil.getSmallBitmapHeight(selectList.get(i).getPath()));
                        // The caption is copied here, but submitPhotos overwrites it with the
                        // current text before posting.
                        cm.setText(binding.et.getText().toString());//设置文字
                        photos.add(cm);
                    }
                    photoAdapter.notifyDataSetChanged();
                    binding.viewLine.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        }
    }

    public void onPermissionGranted() {
        openPicker();
    }

    public void showPermissionRationale(PermissionCallback callback) {
        showConfirmDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", callback);
    }

    //打开图片选择，总数不超过5张
    public void openPicker() {
        // c(5 - photos.size()) keeps the total at five or fewer; for example, with 3 photos only 2
        // more can be picked. The 102 given to f is the request code that onActivityResult checks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(5 - photos.size())
                .selectionMode(2)
                .forResult(102);
    }

    //模态弹框获取权限
    private void showConfirmDialog(String msg, final PermissionCallback callback) {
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
                .setMessage(msg)
                .show();
    }

    /**
     * 依次上传每张图片
     */
    private void uploadPhotos(String draft) {
        uploadDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        // submit once every photo without a url is uploaded
        pendingCount = 0;
        uploadedCount = 0;
        for (ComMaterModel photo : photos) {
            if (TextUtils.isEmpty(photo.getUrl())) {
                pendingCount++;
            }
        }
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.isEmpty(photos.get(i).getUrl())) {
                if (!uploadDialog.isShowing()) {
                    uploadDialog.show();
                }
                //依次获取图片上传信息
                final File file = new File(photos.get(i).getLocalUrl());
                // The generated name is used both in saveKey and in the url stored after upload,
                // so the two match.
                final String fileName = FileUtil.getTenFileName() + ".png";
                Map<String, String> params = new ArrayMap<>();
                params.put("method", "POST");
                params.put("uri", "/mf-image");
                params.put("saveKey", "/ta2/" + fileName);
                params.put("contentMd5", FileUtil.getFileMD5(file));

                // A final copy of the loop index, so the callback can find the entry it uploaded.
                final int index = i;
                OkGoUtils.doStringPostRequest(this, params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(response, UpaiyunInfo.class);
                        // 上传又拍云
                        UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(),
                                upaiyunInfo.getOperator(),
                                upaiyunInfo.getSign(), new UploadCallback() {
                                    @Override
                                    public void onComplete(boolean isSuccess, String msg) {
                                        if (isSuccess) {
                                            synchronized (this) {
                                                uploadedCount++;
                                                // Setting the url marks the entry as uploaded; a
                                                // later save skips it.
                                                photos.get(index).setUrl("/" + upaiyunInfo.getDir() + "/" + fileName);
                                                L.v("EditPhoto", "又拍云上传成功，正在审核请耐心等待！了" + "/" + upaiyunInfo.getDir() + "/" + fileName);
                                                //最后提交数据
                                                if (uploadedCount == pendingCount) {
                                                    submitPhotos(null);
                                                }
                                            }
                                        } else {
                                            L.v("MineFragment", "上传图片结果" + msg);
                                            // The entry's url stays empty, so saving again retries
                                            // this file.
                                            uploadDialog.dismiss();
                                            ToastUtils.showSafeToast(EditPhotoActivity.this, getString(R.string.uploading_failed));
                                        }
                                    }
                                },
                                new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long currentSize, long totalSize) {
                                    }
                                });
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // The signature request failed, so nothing was uploaded for this entry.
                        uploadDialog.dismiss();
                        ToastUtils.showSafeToast(EditPhotoActivity.this, getString(R.string.uploading_failed));
                    }
                });
            }
            //如果最后一张图片的地址不为空，则直接提交
            if (i == photos.size() - 1 && pendingCount == 0) {
                uploadDialog.show();
                submitPhotos(null);
            }
        }
    }

    //提交服务器图片路径
    private void submitPhotos(String position) {
        ComMaterModel temp = null;
        if (!TextUtils.isEmpty(position)) {
            showLoading();
            temp = photos.get(Integer.valueOf(position));
            // intValue() selects remove(int index); passing the Integer object would call
            // remove(Object) instead.
            photos.remove(Integer.valueOf(position).intValue());
        }
        //设置上传的内容文字
        for (int i = 0; i < photos.size(); i++) {
            photos.get(i).setText(binding.et.getText().toString());
        }
        // The whole remaining list is sent as "content", not just the changed items.
        JSONArray array = ListToJson.toJsonArray(photos); //获取文件的json数组
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "image");
        params.put("content", array.toString());

        // A final copy so the anonymous callback can put the removed entry back.
        final ComMaterModel finalTemp = temp;
        OkGoUtils.doStringPostRequest(getApplicationContext(), params, "/v1/messageHelper/submit",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(position)) { //删除
                            hideLoading();
                            // The entry was already removed before the request, so here the grid
                            // is only redrawn.
                            photoAdapter.notifyDataSetChanged();
                            if (photos.size() == 0) {
                                saveButton.setVisibility(View.GONE);
                            }
                            ToastUtils.showSafeToast(EditPhotoActivity.this, getString(R.string.delete_success));
                        } else { //上传
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                            ToastUtils.showSafeToast(EditPhotoActivity.this, getString(R.string.uploading_success));
                            // Closes the screen once the uploaded list has been stored.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (!TextUtils.isEmpty(position)) {
                            hideLoading();
                            // Puts the removed entry back at its old index, so the list again
                            // matches what the server holds.
                            photos.add(Integer.valueOf(position), finalTemp);
                            ToastUtils.showSafeToast(EditPhotoActivity.this, getString(R.string.delete_failed));
                        } else {
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                            ToastUtils.showSafeToast(EditPhotoActivity.this, getString(R.string.uploading_failed));
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionHelper, which handles the permission request started in
        // onClick.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
