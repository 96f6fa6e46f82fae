/*
 * Lets the user build an ordered list of automatic reply messages of four kinds (text, image,
 * audio and voice call) and post the whole list to the server. initViews loads the saved list,
 * refreshAdapter builds the RecyclerView once, and onClick handles tab switches, media picks and
 * the add buttons. Images and audio are uploaded in two steps: a sign request to
 * /v1/upyun/getSignData, then UpaiyunUploader with the returned policy, operator and sign. Two
 * parallel lists are kept: replyList feeds the adapter for display, while submitList holds the
 * server form of each item. Every add appends to both lists and every delete removes by position
 * from both, and submitReply sends only submitList.
 */
package com.evranor.makefriends.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.adapter.FusionReplyAdapter;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.EditorPhotoBean;
import com.evranor.makefriends.bean.EditorVoiceBean;
import com.evranor.makefriends.bean.FusionReplyBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageUtils;
import unnamed.LoadingDialog2;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import unnamed.MessageUtils;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;

public class FusionReplyActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Shows replyList through FusionReplyAdapter in a vertical LinearLayoutManager; after each add
     * it is scrolled to the last item.
     */
    private RecyclerView recyclerView;

    /**
     * The four tabs switch the visible editor panel; each add button appends one item of its kind
     * to both lists.
     */
    private TextView textTab, imgTab, voiceTab, callTab, addTextButton, addImgButton, addVoiceButton,
            addCallButton, uploadVoiceText, voiceTimeText, saveButton;

    /**
     * The text, image, voice and call panels; each tab click makes exactly one of these four
     * visible and hides the other three.
     */
    private LinearLayout textLayout, imgLayout, voiceLayout, callLayout, imgDeleteLayout, voicePlayLayout;

    private ImageView voiceIcon, addImageView, animView;

    private EditText textContent;

    private FusionReplyAdapter adapter;

    /**
     * replyList is what the adapter displays, and for locally added images and audio it holds the
     * local file path. submitList holds what is sent: text as typed, and JSON for uploaded media.
     * For example, an added image is stored as its local path in replyList and as EditorPhotoBean
     * JSON in submitList, appended at the same position.
     */
    private List<FusionReplyBean> replyList, submitList;

    //选中的图片列表
    private List<LocalMedia> selectedMedia = new ArrayList<>();


    //上传成功的语音url
    private String voiceUrl;
    //本地语音
    private String voicePath;
    //语音时长
    private String voiceDuration;     //语音编辑bean

    /**
     * Created in initViews; the list-item click handler declares a local variable with the same
     * name, so that path does not read this field.
     */
    private EditorVoiceBean voiceBean;


    /**
     * Replaced by each uploadImages or uploadVoice call, and the upload callbacks dismiss
     * whichever dialog this field holds when they run.
     */
    private LoadingDialog2 progressDialog;

    private Boolean isReady = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout here; view lookups are done in initData.
        setContentView(R.layout.activity_fusion_reply);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Binds every view field; initViews and setReturnListener use these fields, so the views
        // must be bound here first.
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        textTab = (TextView) findViewById(R.id.tv_text);
        imgTab = (TextView) findViewById(R.id.tv_img);
        voiceTab = (TextView) findViewById(R.id.tv_voice);
        callTab = (TextView) findViewById(R.id.tv_call);
        addTextButton = (TextView) findViewById(R.id.tv_add_text);
        addImgButton = (TextView) findViewById(R.id.tv_add_img);
        addVoiceButton = (TextView) findViewById(R.id.tv_add_voice);
        addCallButton = (TextView) findViewById(R.id.tv_add_call);
        uploadVoiceText = (TextView) findViewById(R.id.tv_mvoice);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        imgLayout = (LinearLayout) findViewById(R.id.ll_img);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        imgDeleteLayout = (LinearLayout) findViewById(R.id.ll_img_delete);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        addImageView = (ImageView) findViewById(R.id.iv_add);
        voicePlayLayout = (LinearLayout) findViewById(R.id.ll_voice_play);
        textContent = (EditText) findViewById(R.id.et_text_content);
        animView = (ImageView) findViewById(R.id.iv_anim);
        voiceTimeText = (TextView) findViewById(R.id.tv_time);
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);
    }

    @Override
    public void initViews() {
        setTitleText("融合消息自动回复编辑");
        // submitList must exist before refreshAdapterData runs, because its success callback calls
        // submitList.addAll.
        submitList = new ArrayList<>();
        voiceBean = new EditorVoiceBean();
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("提交");
        uploadVoiceText.setText("点击上传");
        // Loads the saved list; the adapter is only built once this request answers, either way.
        refreshAdapterData();
    }

    /**
     * Fetches the saved replies with an empty parameter map and fills replyList, and submitList as
     * well on a non-empty reply, before building or refreshing the adapter.
     */
    private void refreshAdapterData() {
        Map<String, String> paramsMap = new ArrayMap<>();
        OkGoUtils.doStringPostRequest(this, paramsMap, "/v1/messageHelper/getSelfEditedDataNew", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                // Only the exact string "[]" counts as empty here; any other body goes through the
                // JSON parser.
                if (jsonData.equals("[]")) {
                    replyList = new ArrayList<>();
                    refreshAdapter();
                } else {
                    replyList = DataUtil.jsonToArrayList(jsonData, FusionReplyBean.class);
                    // If parsing gives null, the method returns before refreshAdapter, so no
                    // adapter is built on this path.
                    if (replyList == null) return;
                    // Server items go into both lists unchanged, so at this point both lists hold
                    // the same items in the same order.
                    submitList.addAll(replyList);
                    refreshAdapter();
                }
            }

            @Override
            public void onFail(String code, String jsonData) {
                // On failure the editor starts empty so the user can still build a list;
                // submitList stays empty as created in initViews.
                replyList = new ArrayList<>();
                refreshAdapter();
            }
        });
    }

    @Override
    public void setReturnListener() {
        // Registers this activity as the single click listener for every control; onClick tells
        // them apart by view id.
        super.setReturnListener();
        voicePlayLayout.setOnClickListener(this);
        textTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        voiceTab.setOnClickListener(this);
        callTab.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addImgButton.setOnClickListener(this);
        addVoiceButton.setOnClickListener(this);
        addCallButton.setOnClickListener(this);
        uploadVoiceText.setOnClickListener(this);
        imgDeleteLayout.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the audio picker for one item; the result comes back through onActivityResult
            // with request code 2.
            case R.id.iv_voice:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofAudio())
                        .maxSelectNum(1)
                        .selectionMode(2)
                        .forResult(2);  //请求码2: 选择语音
                break;
            case R.id.tv_call:
                // The active tab gets the replyTextUnSelectColor background and the other three
                // get replyTextSelectColor; the four tab cases only differ in which panel and tab
                // this applies to.
                textLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                callLayout.setVisibility(View.VISIBLE);
                textTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                imgTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                voiceTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                callTab.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                break;
            case R.id.tv_voice:
                textLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                callLayout.setVisibility(View.GONE);
                textTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                imgTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                voiceTab.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                callTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                break;
            case R.id.tv_img:
                textLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                callLayout.setVisibility(View.GONE);
                textTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                imgTab.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                voiceTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                callTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                break;
            case R.id.tv_text:
                textLayout.setVisibility(View.VISIBLE);
                imgLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                callLayout.setVisibility(View.GONE);
                textTab.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                imgTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                voiceTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                callTab.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                break;

            case R.id.iv_add:
                // Opens the image picker for one item; the result comes back through
                // onActivityResult with request code 1.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .selectionMode(2)
                        .forResult(1);  //请求码1: 选择图片
                break;
            case R.id.ll_voice_play:
                // Plays the picked local audio file; voicePath is set only by a successful audio
                // pick in onActivityResult.
                PictureSelector.create(this).externalPictureAudio(voicePath);
                break;
            case R.id.ll_img_delete:
                // Restores the placeholder image and removes entry 0 of selectedMedia, so this
                // needs selectedMedia to hold at least one entry.
                addImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                imgDeleteLayout.setVisibility(View.GONE);
                selectedMedia.remove(0);
                break;

            case R.id.tv_add_text:
                // Whatever the field holds, including an empty string, is appended as a text item;
                // each list gets its own bean with the same content.
                replyList.add(new FusionReplyBean("text", textContent.getText().toString()));
                submitList.add(new FusionReplyBean("text", textContent.getText().toString()));
                textContent.setText("");
                adapter.notifyDataSetChanged();
                // Scrolls to the new last row; the adapter count equals replyList size here.
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                break;
            case R.id.tv_add_img:

                // Uploads every picked image; uploadImages returns at once when nothing is picked.
                uploadImages(selectedMedia);
                break;

            case R.id.tv_add_voice:
                // The add step needs a picked audio file; with no voicePath only a message is
                // shown and nothing is uploaded.
                if (voicePath == null || voicePath.equals("")) {
                    MessageUtils.show("还未上传语音，请先上传");
                } else {
                    uploadVoice(voicePath);
                }
                break;

            case R.id.tv_add_call:
                // A voice-call item carries no content, just the type "voiceChat" with an empty
                // string.
                replyList.add(new FusionReplyBean("voiceChat", ""));
                submitList.add(new FusionReplyBean("voiceChat", ""));
                adapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                break;

            case R.id.tv_save_person_data:
                submitReply();
                break;
            default:
                break;

        }
    }

    /**
     * Sends the whole submitList as one fastjson array in the "content" parameter. On success the
     * screen closes; on failure nothing happens and the user stays on the screen with the list as
     * it was.
     */
    private void submitReply() {

        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("content", JSON.toJSONString(submitList));
        OkGoUtils.doStringPostRequest(this, paramsMap, "/v1/messageHelper/submitNew", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                MessageUtils.show("提交成功");
                finish();
            }

            @Override
            public void onFail(String code, String jsonData) {
            }
        });
    }

    /**
     * Builds the adapter on the first call and only calls notifyDataSetChanged after that. The
     * adapter keeps the replyList instance passed here, so later changes must mutate that list in
     * place; adds and deletes do this.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new FusionReplyAdapter(this, R.layout.item_fusion_reply, replyList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.ll_voice:
                            FusionReplyBean fusionReplyBean = replyList.get(position);
                            //短内容为本地语音路径，否则为语音json
                            if (fusionReplyBean.getContent().length() < 50) {
                                PictureSelector.create(FusionReplyActivity.this).externalPictureAudio(replyList.get(position).getContent());
                            } else {
                                // Parses the stored JSON with Gson into EditorVoiceBean and plays
                                // its url.
                                EditorVoiceBean voiceBean = GsonFactory.fromJson(replyList.get(position).getContent(), EditorVoiceBean.class);
                                PictureSelector.create(FusionReplyActivity.this).externalPictureAudio(voiceBean.getUrl());
                            }
                            break;
                        case R.id.ll_voice_delete:
                            // Each delete case removes the row at this position from both lists,
                            // which keeps them aligned; the four delete ids share the same code.
                            replyList.remove(replyList.get(position));
                            submitList.remove(submitList.get(position));
                            FusionReplyActivity.this.adapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_img_delete:
                            replyList.remove(replyList.get(position));
                            submitList.remove(submitList.get(position));
                            FusionReplyActivity.this.adapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_text_delete:
                            replyList.remove(replyList.get(position));
                            submitList.remove(submitList.get(position));
                            FusionReplyActivity.this.adapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_call_delete:
                            replyList.remove(replyList.get(position));
                            submitList.remove(submitList.get(position));
                            FusionReplyActivity.this.adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:  //选择图片
                // Below API 21 the pick result is ignored and a failure toast is shown instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);

                    // An empty result, such as a cancelled pick, changes nothing.
                    if (mediaList.size() != 0) {
                        String path = mediaList.get(0).getPath();
                        Bitmap bitmap = ImageUtils.getBitmap(path);
                        // Appends rather than replaces, so picking again before adding leaves two
                        // entries and uploadImages then uploads both.
                        selectedMedia.add(mediaList.get(0));

                        addImageView.setImageBitmap(bitmap);
                        imgDeleteLayout.setVisibility(View.VISIBLE);

                        // Shows the add button with the pink background; a successful upload hides
                        // it again and sets it back to gray.
                        addImgButton.setVisibility(View.VISIBLE);
                        addImgButton.setBackground(ContextCompat.getDrawable(this, R.drawable.img_host_pink_bt));
                    }
                    break;
                } else {
                    Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
                }
                break;


            case 2:  //选择语音
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    if (mediaList.size() != 0) {
                        // Only the path and duration are stored here; the upload waits until the
                        // add-voice button is pressed.
                        voicePath = mediaList.get(0).getPath();

                        // Integer division by 1000 truncates, so a duration of 12500 becomes "12",
                        // shown as 12'. The same string is later sent as "dur".
                        voiceDuration = (mediaList.get(0).getDuration() / 1000) + "";
                        voicePlayLayout.setVisibility(View.VISIBLE);
                        voiceTimeText.setText(voiceDuration + "'");
                        addVoiceButton.setVisibility(View.VISIBLE);
                        addVoiceButton.setBackground(ContextCompat.getDrawable(this, R.drawable.img_host_pink_bt));

                    }
                } else {
                    Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


    //上传多张图片
    private void uploadImages(List<LocalMedia> lists) {
        // Nothing picked means no dialog and no request.
        if (lists.isEmpty()) return;
        progressDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        progressDialog.show();
        // Each entry gets its own sign request and upload. Each successful upload dismisses the
        // dialog, clears selectedMedia and appends one item to both lists.
        for (int j = 0; j < lists.size(); j++) {//遍历图片路径进行上传图片
            String path = lists.get(j).getPath();

            // Entries with an empty path are skipped without a request.
            if (TextUtils.isEmpty(path))
                continue;
            LocalMedia media = lists.get(j);
            File file = new File(lists.get(j).getPath());
            // A fresh file name from FileUtil.getTenFileName with a .png suffix; the same name is
            // used in saveKey and in the final url.
            String fileName = FileUtil.getTenFileName() + ".png";
            Map<String, String> paramsMap = new ArrayMap<>();
            paramsMap.put("method", "POST");
            paramsMap.put("uri", "/mf-image");
            paramsMap.put("saveKey", "/ta2/" + fileName);
            // The sign request carries the HTTP method, target uri, storage key and file MD5; the
            // reply supplies the policy, operator, sign and dir that upload needs.
            paramsMap.put("contentMd5", FileUtil.getFileMD5(file));
            L.v("PhotoAlbumActivity", "上传图片的MD5值" + FileUtil.getFileMD5(file));
            OkGoUtils.doStringPostRequest(FusionReplyActivity.this, paramsMap, "/v1/upyun/getSignData", FusionReplyActivity.this.hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String jsonData) {
                    // The sign reply is parsed with Gson; its getDir() value becomes the first
                    // path segment of the stored url.
                    UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(jsonData, UpaiyunInfo.class);
                    UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(),
                            upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                                @Override
                                public void onComplete(boolean result, String message) {
                                    synchronized (this) {
                                        if (result) {

                                            progressDialog.dismiss();

                                            EditorPhotoBean editorPhotoBean = new EditorPhotoBean();

                                            // The url is built from the returned dir and the local
                                            // file name; with dir ta2 and name 123.png it is
                                            // /ta2/123.png.
                                            editorPhotoBean.setUrl("/" + upaiyunInfo.getDir() + "/" + fileName);
                                            editorPhotoBean.setText(fileName);
                                            editorPhotoBean.setSize((int) file.length());
                                            editorPhotoBean.setMd5(FileUtil.getFileMD5(file));
                                            editorPhotoBean.setExt("jpg");
                                            editorPhotoBean.setWidth(media.getWidth());
                                            editorPhotoBean.setHeight(media.getHeight());
                                            // The display list gets the local path while the
                                            // submit list gets the photo bean as JSON, so the same
                                            // row has different content in the two lists.
                                            replyList.add(new FusionReplyBean("image", media.getPath()));

                                            submitList.add(new FusionReplyBean("image", JSON.toJSONString(editorPhotoBean).toString()));
                                            // Clearing the selection and resetting the image panel
                                            // readies it for the next pick.
                                            selectedMedia.clear();

                                            addImgButton.setVisibility(View.GONE);
                                            addImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                                            addImgButton.setBackground(ContextCompat.getDrawable(FusionReplyActivity.this, R.drawable.img_host_gray_bt));
                                            imgDeleteLayout.setVisibility(View.GONE);

                                            adapter.notifyDataSetChanged();
                                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);


                                        } else {
                                            // Upload failure only logs, shows an error and
                                            // dismisses the dialog; neither list changes.
                                            L.v("PhotoAlbumActivity", "上传图片结果" + message);
                                            MessageUtils.showError(getString(R.string.uploading_image_failed));
                                            progressDialog.dismiss();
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
                public void onFail(String code, String jsonData) {
                    // A failed sign request shows the same error and dismisses the dialog without
                    // uploading.
                    MessageUtils.showError(getString(R.string.uploading_image_failed));

                    progressDialog.dismiss();
                }
            });
        }

    }


    //语音上传方法
    private void uploadVoice(String localPath) {
        // Uploads the picked audio file, then appends an audio item to both lists; it is only
        // called with a non-empty voicePath.
        progressDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        progressDialog.show();
        File file = new File(localPath);
        // Name, MD5 and size are computed before the request so the callback can put them into the
        // submitted JSON.
        String fileName = FileUtil.getTenFileName() + ".aac";
        String md5 = FileUtil.getFileMD5(file);
        long fileSize = file.length();
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("method", "POST");
        // Compared with images, the audio sign request adds fileType "audio", and both uri and
        // saveKey differ.
        paramsMap.put("uri", "/mf-av");
        paramsMap.put("fileType", "audio");
        paramsMap.put("saveKey", "/ta2/audio/" + fileName);
        paramsMap.put("contentMd5", FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(FusionReplyActivity.this, paramsMap, "/v1/upyun/getSignData", FusionReplyActivity.this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(jsonData, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(),
                        upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                            @Override
                            public void onComplete(boolean result, String message) {
                                if (result) {

                                    progressDialog.dismiss();
                                    // The same dir-plus-name rule as for images; with dir
                                    // ta2/audio and name 456.aac the url is /ta2/audio/456.aac.
                                    voiceUrl = "/" + upaiyunInfo.getDir() + "/" + fileName;

                                    // Every value is a string, so size is sent as for example
                                    // "20480" rather than a number; dur comes from the duration
                                    // string set in onActivityResult.
                                    Map<String, String> stringMap = new ArrayMap<>();
                                    stringMap.put("url", voiceUrl);
                                    stringMap.put("size", fileSize + "");
                                    stringMap.put("dur", voiceDuration);
                                    stringMap.put("md5", md5);
                                    stringMap.put("ext", "aac");
                                    String content = JSON.toJSONString(stringMap);

                                    // The display list keeps the local path so the row can play
                                    // the local file, while submitList gets the JSON content built
                                    // above.
                                    replyList.add(new FusionReplyBean("audio", voicePath));
                                    submitList.add(new FusionReplyBean("audio", content));
                                    //语音添加
                                    addVoiceButton.setVisibility(View.GONE);
                                    addVoiceButton.setBackground(ContextCompat.getDrawable(FusionReplyActivity.this, R.drawable.img_host_gray_bt));
                                    voicePlayLayout.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                } else {
                                    // Upload failure only logs, shows an error and dismisses the
                                    // dialog; neither list changes.
                                    L.v("PersoninfoActivity", "上传图片结果" + message);
                                    MessageUtils.showError("上传语音信息失败");
                                    progressDialog.dismiss();
                                }
                            }
                        }, new UploadProgressListener() {
                            @Override
                            public void onProgress(long current, long total) {
                            }
                        });
            }

            @Override
            public void onFail(String code, String jsonData) {
                // A failed sign request shows the error and dismisses the dialog, and no upload is
                // attempted.
                MessageUtils.showError("上传语音信息失败");
                progressDialog.dismiss();
            }
        });
    }

}
