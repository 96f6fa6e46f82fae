/*
 * Lets the user file a complaint against another user, with a text body and up to three attached
 * pictures. The target's accid comes from the launch extras. Picked pictures arrive in
 * onActivityResult. They are kept in selectedMedia for the grid adapter and, encoded through
 * ImageUtils.encodeImage, in picPaths for upload. Submitting posts the accid, the text and the
 * encoded pictures to /v1/ta/complain and closes the screen on success, while the return row
 * closes it without sending. initData must look up the views before initViews and
 * setReturnListener use them.
 */
package com.evranor.makefriends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.KeyboardUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    /**添加照片*/
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**选中的图片的集合*/
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**最大选中几张照片*/
    private int maxSelectNum = 3;

    private int pictureStyle;

    /**客服电话*/
    private String servicePhone = "";
    /**客服QQ*/
    private String serviceQq = "";
    /**被投诉人云信accid*/
    private String targetAccid = "";
    /**图片列表*/
    private List<String> picPaths = new ArrayList<>();

    private EditText contentEdit;

    private TextView submitView;

    private TextView servicePhoneView;

    private TextView serviceQqView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extras lack this key, Bundle.getString yields null, which replaces the empty
            // default.
            targetAccid = bundle.getString("yunxinAccid");
        }

    }

    private LinearLayout returnLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        pictureStyle = R.style.picture_default_style;
        submitView = (TextView) findViewById(R.id.tv_submit);
        contentEdit = (EditText) findViewById(R.id.et_complain_content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        // Three columns in vertical orientation.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ComplainActivity.this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(ComplainActivity.this, addPicListener);
        // At this point the adapter shares the very list object held in selectedMedia.
        adapter.setList(selectedMedia);
        adapter.setMaxSelectNum(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Position indexes into selectedMedia, so an empty selection is skipped before get
                // is called.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    // Only case 1 acts; any other value returned here leaves the click without
                    // effect.
                    switch (PictureMimeType.getMimeType(pictureType)) {
                        case 1:
                            //跳转到照片预览
                            PictureSelector.create(ComplainActivity.this)
                                    .themeStyle(pictureStyle)
                                    .externalPicturePreview(position, selectedMedia);
                            break;
                    }
                }
            }
        });
        servicePhoneView = (TextView) findViewById(R.id.tv_service_phone);
        serviceQqView = (TextView) findViewById(R.id.tv_service_qq);
    }

    /**添加照片点击事件*/
    private GridImageAdapter.OnAddClickListener addPicListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // The 188 at the end of this chain is the request code matched in onActivityResult, so
            // change both together.
            PictureSelector.create(ComplainActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(maxSelectNum)
                    .selectionMode(2)
                    .forResult(188);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both selectedMedia and picPaths as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // Clearing first keeps picPaths in step with the new selection; picking 2
                    // pictures after 3 leaves 2 entries, not 5.
                    picPaths.clear();
                    for (LocalMedia media : selectedMedia) {
                        picPaths.add(ImageUtils.encodeImage(media.getPath()));
                    }
                    // The list must be rebound because the assignment above replaced the reference
                    // the adapter was holding.
                    adapter.setList(selectedMedia);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitleText("我要投诉");

        servicePhone = SPUtil.getString(this, "SERVICE_Phone");
        serviceQq = SPUtil.getString(this, "QQ");
        // TextUtils.isEmpty already treats null as empty, so a missing value leaves the label with
        // its layout text.
        if(servicePhone != null && !TextUtils.isEmpty(servicePhone)){
            servicePhoneView.setText("客服电话："+servicePhone);
        }
        if(serviceQq != null && !TextUtils.isEmpty(serviceQq)){
            serviceQqView.setText("客服QQ："+serviceQq);
        }
    }

    @Override
    public void setReturnListener() {

        submitView.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_submit:
                //提交
                if(TextUtils.isEmpty(contentEdit.getText().toString())){
                    ToastUtils.showSafeToast(ComplainActivity.this,"请输入投诉的内容");
                    return;
                }
                showLoading();
                Map params1 = new ArrayMap<>();
                params1.put("yunxinAccid", targetAccid);
                params1.put("text", contentEdit.getText().toString());
                // Rebuilt from the grid's list, which loses the pictures deleted there.
                picPaths.clear();
                for (LocalMedia media : selectedMedia) {
                    picPaths.add(ImageUtils.encodeImage(media.getPath()));
                }
                // With two pictures the form gets keys pics[0] and pics[1] next to yunxinAccid and
                // text; with none, only those two keys are sent.
                if(picPaths != null && picPaths.size() != 0){
                    for (int i = 0; i < picPaths.size(); i++) {
                        params1.put("pics[" + i + "]", picPaths.get(i).toString());
                    }
                }
                OkGoUtils.doStringPostRequest(this, params1, "/v1/ta/complain", hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        // The keyboard is hidden before finish so it does not stay up over the
                        // previous screen.
                        KeyboardUtil.hiddenKeyboard(ComplainActivity.this,returnLayout);
                        ToastUtils.showSafeToast(ComplainActivity.this,"投诉成功");
                        finish();
                    }

                    @Override
                    public void onFail(String errorCode, String description) {
                        // On failure the loading view is cleared and the screen stays open with
                        // the typed text and pictures intact, so the user can submit again.
                        hideLoading();

                    }
                });
                break;
            case R.id.ll_return:
                // Same close path as after a successful submit, but nothing is sent.
                KeyboardUtil.hiddenKeyboard(ComplainActivity.this,returnLayout);
                finish();
                break;
        }
    }
}
