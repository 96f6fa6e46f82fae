/*
 * Lets the user view and edit their profile: it loads the profile from /v1/user/detail into the
 * form, lets them pick an avatar and up to six gallery photos, and submits changes. Saving is a
 * chain. saveProfile posts the text fields; then, if at least three photos exist across
 * remotePhotos and localPhotos, it either resubmits the remote paths or uploads each local photo.
 * Each upload is a signature request to /v1/upyun/getSignData followed by an UpaiyunUploader
 * upload, and the resulting paths go to /v1/user/submitPhotos. The avatar takes its own path of
 * signing, uploading, then /v1/user/changeAvatar. loadingDialog13 spans the save chain and is
 * dismissed by whichever step ends it.
 */
package com.evranor.makefriends.whiteTheme.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.ImgHeadBean;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserDetailInfo;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.evranor.makefriends.ui.ShapedImageView;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.LoadingDialog2;
import org.json.JSONArray;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;

public class WhitePersonInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created anew on each save in saveProfile and dismissed by whichever later callback ends the
     * chain. It is null until the first save.
     */
    private LoadingDialog2 loadingDialog13;
    private GridImageAdapter photoAdapter;
    private ShapedImageView avatarView;
    private TextView saveButton;
    private TextView birthdayView;
    private RecyclerView photoRecycler;
    /**
     * Photos picked on the device through photoAddListener. uploadImages sends these, and the
     * three-photo check counts them as the new photos.
     */
    private List<LocalMedia> localPhotos = new ArrayList<>();
    /**
     * Server photos from loadUserDetail, each path wrapped in a LocalMedia so the grid adapter can
     * show them.
     */
    private List<LocalMedia> selectedPhotos = new ArrayList<>();
    /**
     * Server paths of successfully uploaded photos, each built as /dir/fileName and submitted once
     * the upload count reaches the batch size.
     */
    private List<String> uploadedPaths;
    /**
     * Birthday sent on save. It is an empty string when the profile has none; otherwise it holds
     * the server value or a picked date in yyyy-MM-dd form.
     */
    private String birthdayValue = "";
    private int pictureStyle;
    /**
     * Successful uploads in the current batch. It is reset to 0 when a batch starts, compared with
     * the number of photos sent and reset to 0 when they match.
     */
    private int uploadCount = 0;
    private EditText wechatNum;
    private EditText qqNum;
    private EditText phoneNum;
    /**
     * Photo paths the server already holds. loadUserDetail sets it, so it stays null until that
     * request succeeds.
     */
    private ArrayList<String> remotePhotos;
    private EditText nickName;
    private EditText shortDesc;
    private TextView whiteIdView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_person_info);
    }

    @Override
    public void initData(Bundle arg0) {
        super.initData(arg0);
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);
        // The save button is shown and relabelled here; setReturnListener routes its clicks to
        // onClick.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("提交");
        saveButton.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
        avatarView = (ShapedImageView) findViewById(R.id.iv_head);
        nickName = (EditText) findViewById(R.id.et_nick_name);
        whiteIdView = (TextView) findViewById(R.id.tv_white_id);
        shortDesc = (EditText) findViewById(R.id.et_short_desc);
        wechatNum = (EditText) findViewById(R.id.et_wechat_num);
        qqNum = (EditText) findViewById(R.id.et_qq_num);
        phoneNum = (EditText) findViewById(R.id.et_phone_num);
        birthdayView = (TextView) findViewById(R.id.et_birtherday);
        photoRecycler = (RecyclerView) findViewById(R.id.rv_my_photo_recycler);
        pictureStyle = R.style.picture_default_style;
        // Three-column grid for the photos. The adapter's add cell opens the picker through
        // photoAddListener, and the adapter is capped at six photos.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        // 图片选择适配器
        photoAdapter = new GridImageAdapter(WhitePersonInfoActivity.this, photoAddListener);
        // The adapter starts on localPhotos and is switched to selectedPhotos once the profile
        // loads.
        photoAdapter.setList(localPhotos);
        photoAdapter.setMaxSelectNum(6);
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // When pictureType is 1, the preview opens over localPhotos at the tapped
                // position; any other type does nothing.
                if (localPhotos.size() > 0) {
                    LocalMedia media = localPhotos.get(position);
                    int pictureType = PictureMimeType.getMimeType(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(WhitePersonInfoActivity.this).themeStyle(pictureStyle).externalPicturePreview(position, localPhotos);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        birthdayView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("个人资料");
        // Created before the profile request so it already exists when any later upload callback
        // adds to it.
        uploadedPaths = new ArrayList<>();
        loadUserDetail();
    }

    private void loadUserDetail() {
        // Both callbacks of this request hide the loading indicator shown here.
        showLoading();
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                UserDetailInfo userDetailInfo = GsonFactory.fromJson(response, UserDetailInfo.class);
                fillUserInfo(userDetailInfo);
                // An empty photo list gets a fresh ArrayList; otherwise the returned list is cast
                // and kept, so remotePhotos is never null after a success.
                if (userDetailInfo.getPhotos().size() == 0) {
                    remotePhotos = new ArrayList<>();
                } else {
                    remotePhotos = (ArrayList<String>) userDetailInfo.getPhotos();
                }
                // Each remote path is wrapped in a LocalMedia, and the grid is pointed at
                // selectedPhotos, so the server photos show until the picker returns.
                for (int i = 0; i < remotePhotos.size(); i++) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(remotePhotos.get(i));
                    selectedPhotos.add(media);
                }
                photoAdapter.setList(selectedPhotos);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String fail, String message) {
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, message);
                hideLoading();
            }
        });
    }

    private void fillUserInfo(UserDetailInfo user) {
        ImageloaderUtil.load(avatarView, user.getAvatar());
        nickName.setText(user.getName());
        whiteIdView.setText(user.getId() + "");
        shortDesc.setText(user.getShortDesc());
        // An empty birthday shows the placeholder text but stores an empty birthdayValue, so
        // saving sends an empty birthday rather than the placeholder.
        if (TextUtils.isEmpty(user.getBirthday())) {
            birthdayView.setText("保密");
            birthdayValue = "";
        } else {
            birthdayView.setText(user.getBirthday());
            birthdayValue = user.getBirthday();
        }
        wechatNum.setText(user.getWeixin());
        qqNum.setText(user.getQq());
        phoneNum.setText(user.getPhone());
        // The phone number is shown but made unfocusable, so the user cannot edit it; saveProfile
        // still sends whatever it holds.
        phoneNum.setFocusable(false);
        phoneNum.setFocusableInTouchMode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the number that ends the avatar picker chain in onClick. This block
        // runs whatever the result code is, and it uploads the first picked item's path as the
        // avatar.
        if (requestCode == 1) {
            // Below Lollipop nothing is read, and a failure toast is shown instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty pick list uploads nothing.
                if (selectList.size() != 0) {
                    uploadAvatar(selectList.get(0).getCutPath());
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 188 is the number that ends photoAddListener's chain. New picks are appended to
                // localPhotos, and the grid is switched back to that list, so it then lists only
                // local picks.
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> addList = PictureSelector.obtainMultipleResult(data);
                    localPhotos.addAll(addList);
                    photoAdapter.setList(localPhotos);
                    photoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    /**
     * Opens the gallery picker for the add cell. The count passed is the room left under the
     * six-photo cap: with 2 photos already picked it is 6 - 2 = 4.
     */
    private GridImageAdapter.OnAddClickListener photoAddListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            PictureSelector.create(WhitePersonInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(6 - localPhotos.size())
                    .selectionMode(2)
                    .forResult(188);
        }
    };

    @Override
    public void onClick(View v) {
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.iv_head:
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)
                            .selectionMode(1)
                            .enableTakePhoto(true)
                            .previewImage(false)
                            .previewVideo(false)
                            .withAspectRatio(1, 1)
                            .showCameraButton(false)
                            .fullScreen(true)
                            .enableCrop(true)
                            .enableAnimation(false)
                            .useBuiltInCamera(true)
                            .compress(true)
                            .circleCrop(true)
                            .forResult(1);
                    break;
                case R.id.et_birtherday://选择生日
                    Calendar selectedDate = Calendar.getInstance();
                    // Calendar months are zero-based, so month 0 is the first month and 11 the
                    // last. The picker opens on the default date and limits choices to the start
                    // and end range.
                    selectedDate.set(1990, 0, 1);//设置默认显示的时间
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    startDate.set(1958, 0, 1);//设置最小可以选择的时间
                    endDate.set(2000, 11, 31);//设置最大可以选择的时间
                    TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // A picked date is stored as zero-padded yyyy-MM-dd and shown in the
                            // field, replacing any birthday loaded from the server.
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                            birthdayValue = sf.format(date);
                            birthdayView.setText(birthdayValue);
                        }
                    }).setDate(selectedDate).setRangDate(startDate, endDate).isDialog(true).build();
                    Dialog mDialog = pvTime.getDialog();
                    if (mDialog != null) {
                        // Stretches the picker's content to the full display width with no side
                        // margins, and shows its dialog at the bottom with a slide animation. When
                        // the dialog is null, the picker is shown without these changes.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Gravity.BOTTOM);
                        WindowManager wm = this.getWindowManager();
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        params.width = dm.widthPixels;
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        pvTime.getDialogContainerLayout().setLayoutParams(params);
                        Window dialogWindow = mDialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                        }
                    }
                    pvTime.show();
                    break;
                case R.id.tv_save_person_data:
                    // An empty nickname stops the save before any request is sent; nothing else is
                    // checked here.
                    if (!TextUtils.isEmpty(nickName.getText().toString())) {
                        saveProfile();
                    } else {
                        ToastUtils.showSafeToast(this, "昵称不能为空");
                    }
                    break;
            }
        }
    }

    private void saveProfile() {
        // The server takes the whole profile as one JSON string in newInfoJson. Fields this screen
        // does not edit are sent as empty strings.
        Map<String, String> infoData = new ArrayMap<>();
        infoData.put("name", nickName.getText().toString());
        infoData.put("age", "");
        infoData.put("height", "");
        infoData.put("income", "");
        infoData.put("marriage", "");
        infoData.put("shortDesc", shortDesc.getText().toString());
        infoData.put("education", "");
        infoData.put("job", "");
        infoData.put("birthday", birthdayValue);
        infoData.put("weight", "");
        infoData.put("stature", "");
        infoData.put("weixin", wechatNum.getText().toString());
        infoData.put("qq", qqNum.getText().toString());
        infoData.put("phone", phoneNum.getText().toString());
        String info = JSON.toJSONString(infoData);
        Map<String, String> saveData = new ArrayMap<>();
        saveData.put("newInfoJson", info);
        // The dialog is created here, so it exists for every later step of the save chain.
        loadingDialog13 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog13.show();
        OkGoUtils.doStringPostRequest(this, saveData, "/v1/user/changeInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // After the text fields save, at least three photos must exist in total. With no
                // remote photos, all three must be local, so 2 local photos stop the save with a
                // toast. Otherwise the sum counts: 1 remote plus 2 local gives 3 and uploads the
                // local ones, and with no local photos the remote paths are resubmitted as they
                // are.
                if (remotePhotos == null || remotePhotos.size() == 0) {
                    if (localPhotos.size() >= 3) {
                        uploadImages(localPhotos);
                    } else {
                        loadingDialog13.dismiss();
                        ToastUtils.showSafeToast(WhitePersonInfoActivity.this,"照片少于3张，最少需上传3张");
                    }
                } else {
                    if (remotePhotos.size() + localPhotos.size() >= 3) {
                        if (localPhotos.size() == 0) {
                            submitPhotos(remotePhotos);
                        } else {
                            uploadImages(localPhotos);
                        }
                    } else {
                        loadingDialog13.dismiss();
                        ToastUtils.showSafeToast(WhitePersonInfoActivity.this,"照片少于3张，最少需上传3张");
                    }
                }
            }

            @Override
            public void onFail(String fail, String message) {
                loadingDialog13.dismiss();
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, message);
            }
        });
    }

    private void uploadImages(final List<LocalMedia> localPhotoLis) {
        // Starts one sign-then-upload sequence per photo with a non-empty path; each sequence
        // completes on its own, and completions can arrive in any order. Each batch counts from
        // scratch and collects after the server photos, which submitPhotos must send again, so a
        // failed earlier batch leaves nothing behind.
        uploadCount = 0;
        uploadedPaths.clear();
        if (remotePhotos != null) {
            uploadedPaths.addAll(remotePhotos);
        }
        final int expectedCount = FileUtil.countWithPath(localPhotoLis);
        for (int i = 0; i < localPhotoLis.size(); i++) {
            if (!TextUtils.isEmpty(localPhotoLis.get(i).getPath())) {
                final File file = new File(localPhotoLis.get(i).getPath());
                // The same generated .png name goes into the saveKey sent for signing and into the
                // path recorded after upload, so the two match.
                final String fileName = FileUtil.getTenFileName() + ".png";
                Map<String, String> avatarData = new ArrayMap<>();
                avatarData.put("method", "POST");
                avatarData.put("uri", "/mf-image");
                avatarData.put("saveKey", "/ta2/" + fileName);
                avatarData.put("contentMd5", FileUtil.getFileMD5(file));
                OkGoUtils.doStringPostRequest(this, avatarData, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(response, UpaiyunInfo.class);
                        UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                            @Override
                            public void onComplete(boolean uploadSuccess, String result) {
                                // Each success adds /dir/fileName to uploadedPaths. When the count
                                // reaches the number of photos sent, for example on the third
                                // success of three, the count is reset and the collected paths are
                                // submitted.
                                // Any upload failure dismisses the dialog and shows a toast.
                                synchronized (this) {
                                    if (uploadSuccess) {
                                        uploadCount++;
                                        uploadedPaths.add("/" + upaiyunInfo.getDir() + "/" + fileName);
                                        if (uploadCount == expectedCount) {
                                            uploadCount = 0;
                                            submitPhotos(uploadedPaths);
                                        }
                                    } else {
                                        loadingDialog13.dismiss();
                                        ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_failed));
                                    }
                                }
                            }
                        }, new UploadProgressListener() {
                            @Override
                            public void onProgress(long uploaded, long total) {
                            }
                        });
                    }

                    @Override
                    public void onFail(String fail, String message) {
                        // A failed signature request ends the save chain the same way a failed
                        // upload does.
                        loadingDialog13.dismiss();
                        ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_failed));
                    }
                });

            }
        }
    }

    private void submitPhotos(List<String> photoPaths) {
        // The paths are wrapped in a JSONArray and sent as its string form in the photos field. On
        // success the dialog closes and the activity finishes.
        JSONArray uploadPhotos = new JSONArray(photoPaths);
        Map<String, String> submitData = new ArrayMap<>();
        submitData.put("photos", uploadPhotos.toString());
        OkGoUtils.doStringPostRequest(this, submitData, "/v1/user/submitPhotos", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog13.dismiss();
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, "修改成功");
                finish();
            }

            @Override
            public void onFail(String fail, String message) {
                loadingDialog13.dismiss();
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_failed));
            }
        });
    }

    private void uploadAvatar(String avatarPath) {
        // Follows the same sign-then-upload steps as uploadImages for a single file, then passes
        // the stored name to changeAvatar. It runs apart from the save chain.
        final File file = new File(avatarPath);
        final String fileName = FileUtil.getTenFileName() + ".png";
        Map<String, String> avatarData = new ArrayMap<>();
        avatarData.put("method", "POST");
        avatarData.put("uri", "/mf-image");
        avatarData.put("saveKey", "/ta2/" + fileName);
        avatarData.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(this, avatarData, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean uploadSuccess, String result) {
                        if (uploadSuccess) {
                            changeAvatar(upaiyunInfo.getDir(), fileName);
                        } else {
                            L.v("MineFragment", "上传图片结果" + result);
                            ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_image_failed));
                            // the loading dialog only exists once the profile has been submitted
                            if (loadingDialog13 != null) {
                                loadingDialog13.dismiss();
                            }
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                    }
                });
            }

            @Override
            public void onFail(String fail, String message) {
                // A failed signature request only shows a toast; unlike a failed upload, it leaves
                // loadingDialog13 alone.
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_image_failed));
            }
        });
    }

    private void changeAvatar(String dir, String fileName) {
        Map<String, String> changeData = new ArrayMap<>();
        // The avatar path is /dir/fileName, using the dir from the signature response;
        // uploadImages records photo paths in the same form.
        changeData.put("avatarUrl", "/" + dir + "/" + fileName);
        OkGoUtils.doStringPostRequest(WhitePersonInfoActivity.this, changeData, "/v1/user/changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_image_success));
                // The avatar shown afterwards comes from the server's response, not from the local
                // file.
                ImgHeadBean changeAvatar = GsonFactory.fromJson(response, ImgHeadBean.class);
                ImageloaderUtil.load(avatarView, changeAvatar.getAvatar());
            }

            @Override
            public void onFail(String fail, String message) {
                ToastUtils.showSafeToast(WhitePersonInfoActivity.this, getString(R.string.uploading_image_failed));
            }
        });
    }
}
