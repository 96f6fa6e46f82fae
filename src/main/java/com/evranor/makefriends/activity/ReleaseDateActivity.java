/*
 * Builds and publishes a meeting post from a form of category tabs, payer tabs, a date picker,
 * morning/noon/evening tabs, a location and up to three photos. Tab clicks and picker callbacks
 * only store strings in fields, and nothing is validated until send is tapped. Sending first
 * fetches the user profile, checks the fields, then asks the server for signing data for each
 * photo and uploads it. Only after every upload in the batch succeeds does submitMeeting post the
 * form with the collected remote paths. One loading dialog is shared by all of these callbacks and
 * is dismissed on the first failure or after the final post.
 */
package com.evranor.makefriends.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.LoadingDialog2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import org.json.JSONArray;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import unnamed.MessageUtils;

public class ReleaseDateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter is handed this same list instance, so appending to it and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * The grid adapter gets this cap, and the add-photo picker gets the cap minus the photos
     * already chosen.
     */
    private int maxPictureCount = 3;  //最大图片选择数量
    /**
     * Counts successful uploads in the current batch and goes back to 0 once it equals the batch
     * size, just before submitMeeting runs.
     */
    private int uploadedCount = 0;
    /**
     * Created in initViews, so it is null before that runs; uploads append to it and each new
     * batch clears it.
     */
    private List<String> uploadedPhotoPaths;
    /**
     * Holds the code of the last item in the most recent picker result, because each loop in
     * onActivityResult overwrites it.
     */
    private int mediaType = 0;
    private GridImageAdapter mediaAdapter;
    private RecyclerView recyclerView;
    private int pictureStyle;
    private TextView foodTab;
    private TextView movieTab;
    private TextView ktvTab;
    private TextView fitnessTab;
    private TextView aaTab;
    private TextView meTab;
    private TextView otherTab;
    private TextView timeView;
    private TextView morningTab;
    private TextView afternoonTab;
    private TextView eveningTab;
    /**
     * Stays empty until the date picker fires, and submit refuses to continue while it is empty.
     */
    private String meetingDate = "";
    /**
     * Each value starts with a space so that appending it to meetingDate gives "yyyy-MM-dd 上午" in
     * the meetingTime parameter.
     */
    private String meetingPeriod = "";
    /**
     * Starts at "1", the same value the food tab sets, so a post sent without touching the
     * category tabs goes out as type 1.
     */
    private String meetingType = "1";
    /**
     * Starts at "1", the same value the aa tab sets, so the payer defaults to that choice.
     */
    private String payType = "1";
    /**
     * Set from a request-code-2 result and passed on when the first-frame image is tapped; it
     * stays null until then.
     */
    private String videoPath;
    private File firstFrameFile;
    private UserInfo userInfo;
    /**
     * Created on each uploadImages call and dismissed by the upload failure paths or by either
     * outcome of submitMeeting.
     */
    private LoadingDialog2 loadingDialog5;
    private EditText contentEditText;
    private LinearLayout locationLayout;
    private EditText locationEditText;
    /**
     * These five stay empty strings unless the location activity returns a comma list with at
     * least five fields, and they are sent in that state.
     */
    private String locationName = "";
    private String longitude = "";
    private String latitude = "";
    private String provinceName = "";
    private String cityName = "";
    private TextView sendView;
    private RelativeLayout videoLayout;
    private ImageView firstFrameView;
    private ImageView playIconView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_date);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Passed to the preview call when a grid item is tapped.
        pictureStyle = R.style.picture_default_style;
        contentEditText = (EditText) findViewById(R.id.et_content);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        firstFrameView = (ImageView) findViewById(R.id.iv_firstFrameUrl);
        playIconView = (ImageView) findViewById(R.id.iv_play);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Three columns, which fits three rows of photos within the cap of three.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // addPictureListener is a field initializer, so it is already set when this runs and the
        // adapter never receives null.
        mediaAdapter = new GridImageAdapter(this, addPictureListener);
        mediaAdapter.setList(selectedMedia);
        mediaAdapter.setMaxSelectNum(maxPictureCount);
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards the get below; a click that arrives while the list is empty does nothing.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.getMimeType(pictureType);
                    // Only code 1 opens a preview; every other code falls through and the click is
                    // ignored.
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ReleaseDateActivity.this)
                                    .themeStyle(pictureStyle)
                                    .externalPicturePreview(position, selectedMedia);
                            break;
                    }
                }
            }
        });
        // Each group of tabs works like a radio group: onClick paints one tab selected and the
        // rest unselected, and writes one code field.
        foodTab = (TextView) findViewById(R.id.tv_food);
        movieTab = (TextView) findViewById(R.id.tv_movie);
        ktvTab = (TextView) findViewById(R.id.tv_ktv);
        fitnessTab = (TextView) findViewById(R.id.tv_fitness);
        aaTab = (TextView) findViewById(R.id.tv_aa);
        meTab = (TextView) findViewById(R.id.tv_me);
        otherTab = (TextView) findViewById(R.id.tv_other);
        timeView = (TextView) findViewById(R.id.tv_time);
        afternoonTab = (TextView) findViewById(R.id.tv_afternoon);
        morningTab = (TextView) findViewById(R.id.tv_morning);
        eveningTab = (TextView) findViewById(R.id.tv_evening);
        locationEditText = (EditText) findViewById(R.id.tv_location);
        sendView = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Relies on initData having run first, because every view field used here is assigned
        // there and is null before that.
        firstFrameView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        foodTab.setOnClickListener(this);
        movieTab.setOnClickListener(this);
        ktvTab.setOnClickListener(this);
        fitnessTab.setOnClickListener(this);
        aaTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        timeView.setOnClickListener(this);
        afternoonTab.setOnClickListener(this);
        eveningTab.setOnClickListener(this);
        morningTab.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("发布约会");
        // Must run before any upload completes, since the upload callback appends to this list.
        uploadedPhotoPaths = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_firstFrameUrl:
                // Uses whatever videoPath holds, which is null if no video has been picked yet.
                PictureSelector.create(ReleaseDateActivity.this).externalPictureVideo(videoPath);
                break;
            case R.id.tv_time:
                // Debounces the tap so that a quick double tap does not build and open two
                // pickers.
                if (ViewClickUtil.singleClick()) {
                    Calendar selectedDate = Calendar.getInstance();
                    // Calendar months are zero-based, so 11 is the twelfth month; the first
                    // selection and the lower bound use the same values.
                    selectedDate.set(2019, 11, 6);
                    //时间选择器
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    startDate.set(2019, 11, 6);
                    // Upper bound of the range; dates outside start..end cannot be picked.
                    endDate.set(2030, 11, 31);
                    TimePickerView pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Stores the date as four-digit year, two-digit month and two-digit
                            // day, and shows the same text on the time view.
                            meetingDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                            timeView.setText(meetingDate);
                        }
                    }).setDate(selectedDate)
                            .setRangDate(startDate, endDate)
                            .isDialog(true)
                            .build();
                    Dialog mDialog = pvCustomTime.getDialog();
                    // The width and window changes below apply only when the picker yields a
                    // Dialog; otherwise it is used as is.
                    if (mDialog != null) {

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Gravity.BOTTOM);
                        WindowManager wm = getWindowManager();
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        // Sets the width to the screen width in pixels and clears both margins, so
                        // the picker content spans the full width and is not inset.
                        params.width = dm.widthPixels;
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        pvCustomTime.getDialogContainerLayout().setLayoutParams(params);

                        Window dialogWindow = mDialog.getWindow();
                        if (dialogWindow != null) {
                            // Window may be null, so the slide animation and bottom gravity are
                            // applied only when there is one.
                            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);// 修改动画样式
                            dialogWindow.setGravity(Gravity.BOTTOM);// 改成Bottom,底部显示
                        }
                    }
                    pvCustomTime.show();
                }
                break;
            case R.id.tv_food:
                foodTab.setTextColor(getResources().getColor(R.color.white));
                foodTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                movieTab.setTextColor(getResources().getColor(R.color.black));
                movieTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                ktvTab.setTextColor(getResources().getColor(R.color.black));
                ktvTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                fitnessTab.setTextColor(getResources().getColor(R.color.black));
                fitnessTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                // Category codes are food 1, movie 2, ktv 3 and fitness 4, sent as the type
                // parameter.
                meetingType = "1";
                break;
            case R.id.tv_movie:
                foodTab.setTextColor(getResources().getColor(R.color.black));
                foodTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                movieTab.setTextColor(getResources().getColor(R.color.white));
                movieTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                ktvTab.setTextColor(getResources().getColor(R.color.black));
                ktvTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                fitnessTab.setTextColor(getResources().getColor(R.color.black));
                fitnessTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                meetingType = "2";
                break;
            case R.id.tv_ktv:
                foodTab.setTextColor(getResources().getColor(R.color.black));
                foodTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                movieTab.setTextColor(getResources().getColor(R.color.black));
                movieTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                ktvTab.setTextColor(getResources().getColor(R.color.white));
                ktvTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                fitnessTab.setTextColor(getResources().getColor(R.color.black));
                fitnessTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                meetingType = "3";
                break;
            case R.id.tv_fitness:
                foodTab.setTextColor(getResources().getColor(R.color.black));
                foodTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                movieTab.setTextColor(getResources().getColor(R.color.black));
                movieTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                ktvTab.setTextColor(getResources().getColor(R.color.black));
                ktvTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                fitnessTab.setTextColor(getResources().getColor(R.color.white));
                fitnessTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                meetingType = "4";
                break;
            case R.id.tv_aa:
                aaTab.setTextColor(getResources().getColor(R.color.white));
                aaTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                meTab.setTextColor(getResources().getColor(R.color.black));
                meTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                otherTab.setTextColor(getResources().getColor(R.color.black));
                otherTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                // Payer codes are aa 1, me 2 and other 3, sent as payType.
                payType = "1";
                break;
            case R.id.tv_me:
                aaTab.setTextColor(getResources().getColor(R.color.black));
                aaTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                meTab.setTextColor(getResources().getColor(R.color.white));
                meTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                otherTab.setTextColor(getResources().getColor(R.color.black));
                otherTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                payType = "2";
                break;
            case R.id.tv_other:
                aaTab.setTextColor(getResources().getColor(R.color.black));
                aaTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                meTab.setTextColor(getResources().getColor(R.color.black));
                meTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                otherTab.setTextColor(getResources().getColor(R.color.white));
                otherTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                payType = "3";
                break;
            case R.id.tv_morning:
                morningTab.setTextColor(getResources().getColor(R.color.white));
                morningTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                afternoonTab.setTextColor(getResources().getColor(R.color.black));
                afternoonTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                eveningTab.setTextColor(getResources().getColor(R.color.black));
                eveningTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                // The morning tab is the only one painted selected, and the period string gets its
                // leading space.
                meetingPeriod = " 上午";
                break;
            case R.id.tv_afternoon:
                morningTab.setTextColor(getResources().getColor(R.color.black));
                morningTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                afternoonTab.setTextColor(getResources().getColor(R.color.white));
                afternoonTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                eveningTab.setTextColor(getResources().getColor(R.color.black));
                eveningTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                // The afternoon tab stores " 中午", so that string is what reaches meetingTime when
                // this tab is chosen.
                meetingPeriod = " 中午";
                break;
            case R.id.tv_evening:
                morningTab.setTextColor(getResources().getColor(R.color.black));
                morningTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                afternoonTab.setTextColor(getResources().getColor(R.color.black));
                afternoonTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_unselect));
                eveningTab.setTextColor(getResources().getColor(R.color.white));
                eveningTab.setBackground(getResources().getDrawable(R.drawable.shape_date_release_select));
                meetingPeriod = " 晚上";
                break;
            case R.id.ll_location:
                if (ViewClickUtil.singleClick()) {
                    // Request code 3 is matched by case 3 in onActivityResult, which parses the
                    // returned location string.
                    startActivityForResult(new Intent(this, GpsActivity.class), 3);
                }
                break;
            case R.id.tv_send:
                // Validation happens inside submit only after the profile request returns, so
                // nothing is checked at tap time.
                submit();
                break;
        }
    }

    /**
     * 发布约会圈子
     */
    private void submit() {
        // Fetches the profile again on every send instead of reusing a cached value, so the sex
        // and VIP checks reflect the server's current answer.
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                userInfo = GsonFactory.fromJson(json, UserInfo.class);
                // With sex equal to 1 the VIP check is skipped; the validation chain is the same
                // as in the VIP branch below.
                if (userInfo.getSex() == 1) {
                    // Checks run in order (title untrimmed, date, period, location trimmed, at
                    // least one photo) and only the first failure is shown as a toast.
                    if (contentEditText.getText().toString().equals("")) {
                        MessageUtils.showToast("标题为空,请填写标题内容");
                    } else if (meetingDate.equals("")) {
                        MessageUtils.showToast("请选择时间");
                    } else if (meetingPeriod.equals("")) {
                        MessageUtils.showToast("请选择上午，中午，晚上");
                    } else if (locationEditText.getText().toString().trim().equals("")) {
                        MessageUtils.showToast("请填写或者选择地点");
                    } else if (selectedMedia.size() == 0) {
                        MessageUtils.showToast("请先上传照片");
                    } else {
                        // Hands over the live selectedMedia list; uploadImages compares its
                        // completion count with the number of items in it that have a path.
                        uploadImages(selectedMedia);
                    }
                } else {
                    if (userInfo.getIsVip() == 1) {
                        if (contentEditText.getText().toString().equals("")) {
                            MessageUtils.showToast("标题为空,请填写标题内容");
                        } else if (meetingDate.equals("")) {
                            MessageUtils.showToast("请选择时间");
                        } else if (meetingPeriod.equals("")) {
                            MessageUtils.showToast("请选择上午，中午，晚上");
                        } else if (locationEditText.getText().toString().trim().equals("")) {
                            MessageUtils.showToast("请填写或者选择地点");
                        } else if (selectedMedia.size() == 0) {
                            MessageUtils.showToast("请先上传照片");
                        } else {
                            uploadImages(selectedMedia);
                        }
                    } else {
                        // For users who are not VIP, shows a message dialog whose arguments carry
                        // the text and a redirect flag of "1" under the keys read by
                        // MessageDialogFragment.
                        MessageDialogFragment dialogFragment = new MessageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("voiceChatRightMsg", "发布约会要开通VIP才可以呦~");
                        bundle.putString("voiceChatRightRedirect", "1");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getFragmentManager(), "");
                    }
                }
            }

            // A failed profile request shows nothing and does not upload, so the tap has no
            // visible effect.
            @Override
            public void onFail(String errorMsg, String errorCode) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        List<LocalMedia> images = PictureSelector.obtainMultipleResult(intent);
                        // Each pass overwrites mediaType, so with three items only the third
                        // item's code remains.
                        Iterator iterator = images.iterator();
                        while (iterator.hasNext()) {
                            LocalMedia image = (LocalMedia) iterator.next();
                            String pictureType = image.getPictureType();
                            mediaType = PictureMimeType.getMimeType(pictureType);
                        }

                        // New picks are appended to what was already chosen; the picker was
                        // limited to the remaining slots, so the total stays within
                        // maxPictureCount.
                        selectedMedia.addAll(images);
                        mediaAdapter.setList(selectedMedia);
                        mediaAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                        Iterator iterator2 = selectList.iterator();
                        while (iterator2.hasNext()) {
                            LocalMedia image = (LocalMedia) iterator2.next();
                            String pictureType = image.getPictureType();
                            mediaType = PictureMimeType.getMimeType(pictureType);
                        }
                        // A video result hides the photo grid and shows the video block instead.
                        videoLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // Only the first returned item is used as the video.
                        videoPath = selectList.get(0).getPath();
                        Bitmap bitmap = getVideoFrame(videoPath);
                        // getVideoFrame may return null; saveFirstFrame then returns without
                        // writing, and setImageBitmap(null) leaves the view empty.
                        saveFirstFrame(bitmap);
                        firstFrameView.setImageBitmap(bitmap);
                        break;
                    //位置
                    case 3:
                        // Expects a comma list of longitude, latitude, place name, province and
                        // city; for example "lng,lat,Park,ProvA,CityB" shows "Park" in the field.
                        String result = intent.getStringExtra("data");
                        // The whole string is split again for each field; any fields past the
                        // fifth are ignored.
                        if (result.split(",").length >= 5) {
                            longitude = result.split(",")[0];
                            latitude = result.split(",")[1];
                            provinceName = result.split(",")[3];
                            cityName = result.split(",")[4];
                            locationName = result.split(",")[2];
                            locationEditText.setText(locationName);
                        } else {
                            // With fewer than five fields the stored values are kept, and the
                            // field is reset to the previously chosen name, which may be empty.
                            locationEditText.setText(locationName);
                        }

                        break;

                }
                break;
        }
    }

    // 添加图片返回监听
    private GridImageAdapter.OnAddClickListener addPictureListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            //检查权限
            PermissionUtils.permission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            PictureSelector.create(ReleaseDateActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    // 最多N张
                                    .maxSelectNum(maxPictureCount - selectedMedia.size())
                                    .selectionMode(2)
                                    .forResult(1);
                        }

                        @Override
                        public void onDenied() {
                            // On denial only a toast is shown and the picker is not opened.
                            MessageUtils.showToast("APP需要访问相应的权限才能正常使用");
                        }
                    }).request();


        }
    };

    /**
     * 利用MediaMetadataRetriever类获取视频第一帧.
     *
     * @param mUri 视频路径
     */
    public static Bitmap getVideoFrame(String mUri) {

        // Returns null when setDataSource rejects the path with IllegalArgumentException; other
        // runtime exceptions still propagate after the retriever is released.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            try {
                mmr.setDataSource(mUri);
                bitmap = mmr.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                bitmap = null;
            }
        } finally {
            // The finally block releases the retriever on every path, including when an exception
            // escapes. The SDK built against declares IOException on release.
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 保存视频第一帧图片
     */
    public void saveFirstFrame(Bitmap bitmap) {
        // A null frame writes nothing and leaves firstFrameFile at its old value.
        if (bitmap == null) {
            return;
        }
        //保存到SD卡
        File targetFile = new File(Environment.getExternalStorageDirectory(), "/FirstFileVideo/");
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }
        // The name comes from FileUtil.getTenFileName with ".png" appended, although the compress
        // call below writes JPEG data.
        String fileName = FileUtil.getTenFileName() + ".png";//图片名字
        firstFrameFile = new File(targetFile, fileName);//将要保存图片的路径
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(firstFrameFile));
            // Quality 100 keeps the most detail the JPEG encoder allows for this frame.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //上传图片
    private void uploadImages(List<LocalMedia> photoList) {
        // A new dialog replaces the field on each call; every later dismiss acts on the most
        // recent one.
        loadingDialog5 = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        loadingDialog5.show();
        uploadedCount = 0;
        uploadedPhotoPaths.clear();
        final int expectedCount = FileUtil.countWithPath(photoList);
        for (int i = 0; i < photoList.size(); i++) {
            // Items with an empty path are skipped and never uploaded.
            if (TextUtils.isEmpty(photoList.get(i).getPath())) {
                continue;
            }

            final File imageFile = new File(photoList.get(i).getPath());
            // The same generated name goes into saveKey and into the remote path recorded after a
            // successful upload.
            final String fileName = FileUtil.getTenFileName() + ".png";
            Map<String, String> params1 = new ArrayMap<>();
            params1.put("method", "POST");
            params1.put("uri", "/mf-image");
            params1.put("saveKey", "/ta2/" + fileName);
            // The MD5 of the local file is part of the signing request, so the data returned for
            // it matches this exact file content.
            params1.put("contentMd5", FileUtil.getFileMD5(imageFile));
            // Copies the loop index into a final local so the async callback can log which photo
            // it belongs to.
            final int index = i;
            OkGoUtils.doStringPostRequest(this, params1, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String json) {
                    final UpaiyunInfo info = GsonFactory.fromJson(json, UpaiyunInfo.class);
                    // Uploads with the policy, operator and signature from the server reply;
                    // completion arrives in onComplete below.
                    UpaiyunUploader.getInstance().upload(imageFile, info.getPolicy(), info.getOperator(),
                            info.getSign(), new UploadCallback() {
                                @Override
                                public void onComplete(boolean isSuccess, String sessionId) {
                                    // Locks on the callback object; each upload has its own
                                    // callback instance.
                                    synchronized (this) {
                                        if (isSuccess) {
                                            uploadedCount++;
                                            // Paths are added in the order uploads finish, so they
                                            // may not follow the order of the grid.
                                            uploadedPhotoPaths.add("/" + info.getDir() + "/" + fileName);
                                            L.v("动态图片", "上传第" + index + "张图片成功" + uploadedCount);
                                            // With three photos, the third success makes the count
                                            // 3, which resets the counter and starts the post.
                                            if (uploadedCount == expectedCount) {
                                                uploadedCount = 0;
                                                submitMeeting(uploadedPhotoPaths);
                                            }
                                        } else {
                                            // A failed upload dismisses the dialog; the next send
                                            // starts the batch afresh.
                                            L.v("PersoninfoActivity", "上传图片结果" + sessionId);
                                            MessageUtils.showToast(getString(R.string.uploading_image_failed));
                                            loadingDialog5.dismiss();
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
                public void onFail(String errorMsg, String errorCode) {
                    MessageUtils.showToast(getString(R.string.uploading_image_failed));
                    loadingDialog5.dismiss();
                }
            });
        }
    }

    //提交约会
    private void submitMeeting(List<String> photoList) {
        // Builds the form from the field values as they are when the last upload completes, not
        // from their values at the moment send was tapped.
        Map<String, String> params1 = new ArrayMap<>();
        params1.put("type", meetingType);
        params1.put("payType", payType);
        params1.put("content", contentEditText.getText().toString());
        // Joins the date and the period, for example "yyyy-MM-dd" plus " 晚上" gives "yyyy-MM-dd
        // 晚上".
        params1.put("meetingTime", meetingDate + meetingPeriod);
        params1.put("province", provinceName);
        params1.put("city", cityName);
        // Sends the trimmed text field rather than locationName, so a place the user typed by hand
        // is used even when no GPS result arrived.
        params1.put("location", locationEditText.getText().toString().trim());
        params1.put("long", longitude);
        params1.put("lat", latitude);
        // The path list is wrapped in JSONArray and sent as that object's string form.
        params1.put("photos", new JSONArray(photoList).toString());
        OkGoUtils.doStringPostRequest(this, params1, "/v1/meeting/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                loadingDialog5.dismiss();
                // On success the screen closes with finish.
                MessageUtils.showSuccess("提交成功");
                finish();
            }

            @Override
            public void onFail(String errorMsg, String errorCode) {
                // On failure only the dialog is closed; the screen stays open, and
                // uploadedPhotoPaths still holds this batch's paths.
                loadingDialog5.dismiss();
            }
        });
    }
}
