/*
 * Collects a new user's profile: avatar, nickname, height, education, career, birthday, city and
 * signature. Only after all of it is in place does it register the account and open MainActivity.
 * Province, city and area names are read once from the province.json asset into three parallel
 * lists, which the city picker indexes by position. The avatar goes through three async steps: a
 * signature request to the server, an upload with that signature through UpaiyunUploader, then a
 * changeAvatar call. Only the last step sets avatarUploaded, which the finish button checks before
 * submitInfo posts the profile as one JSON string.
 */
package com.evranor.makefriends.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.DataBinder;
import unnamed.PermissionHelper3;
import unnamed.ActivityCompleteMatBinding;
import unnamed.LoadingDialog;
import unnamed.LoadingDialog2;
import unnamed.LoadingDialogFactory;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PermissionCallback;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

public class CompleteMatActivity extends BaseNoFloatBallActivity implements View.OnClickListener {
    private static final String TAG = CompleteMatActivity.class.getSimpleName();
    private ActivityCompleteMatBinding binding;
    /**
     * Progress dialog for the avatar upload, created in onActivityResult; every success and
     * failure branch of the upload chain dismisses it, so it must be assigned before any of those
     * callbacks run.
     */
    private LoadingDialog2 uploadDialog;
    /**
     * Set to true only when changeAvatar succeeds, so a failed signature, upload or URL update
     * leaves registration blocked.
     */
    boolean avatarUploaded;
    /**
     * Parallel lists filled by parseCityJson: index i of provinceNames, citiesByProvince and
     * areasByProvince all describe the same province, and the city picker's
     * options1/options2/options3 index into them in that order.
     */
    ArrayList<String> provinceNames = new ArrayList<>();
    private String selectedProvince = "";
    ArrayList<List<String>> citiesByProvince = new ArrayList<>();
    private String selectedCity = "";
    ArrayList<List<List<String>>> areasByProvince = new ArrayList<>();
    /**
     * Scratch lists rebuilt by parseCityJson for each province (or city, for areaNames); each is
     * stored by reference into the nested lists above.
     */
    ArrayList<String> cityNames;
    ArrayList<List<String>> areasByCity;
    ArrayList<String> areaNames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.v(TAG, "onCreate执行了");
        // The binding must exist before setStatusBarTheme, which attaches this activity as click
        // listener to the bound views.
        binding = DataBinder.setContentView(this, R.layout.activity_complete_mat);
        setStatusBarTheme();
        // initData reads province.json synchronously, so the city lists are full before the user
        // can open the city picker.
        initData();
    }

    public void setStatusBarTheme() {
        super.setReturnListener();

        binding.rlEducation.setOnClickListener(this);
        binding.rlHeight.setOnClickListener(this);
        binding.rlCareer.setOnClickListener(this);
        binding.tvComplete.setOnClickListener(this);
        binding.ivCharacterImg.setOnClickListener(this);
        binding.rlBirthday.setOnClickListener(this);
        binding.rlCity.setOnClickListener(this);
    }

    public void initData() {
        super.initViews();
        setTitleText(getString(R.string.complete_mat));
        loadProvinceData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_height://身高
                showHeightPicker();
                break;
            case R.id.rl_education://教育程度
                showEducationPicker();
                break;
            case R.id.rl_career://职业
                showCareerPicker();
                break;
            case R.id.rl_city://所在城市
                showCityPicker();
                break;
            case R.id.iv_character_img://头像
                // Goes through PermissionHelper3, which later calls pickAvatar or
                // showCameraRationale on this activity; its results return through
                // onRequestPermissionsResult.
                PermissionHelper3.pickAvatarWithPermissionCheck(this);
                break;
            case R.id.tv_complete://完成注册
                // The first check is the avatar, because its upload is asynchronous and may still
                // be running when the button is tapped.
                if (!avatarUploaded) {
                    ToastUtils.showSafeToast(this, "请先选择头像");
                    return;
                }
                String nickName = binding.etNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showSafeToast(this, getString(R.string.select_nick_name_first));
                    return;
                }
                // Height text carries the "cm" suffix added by showHeightPicker, so it is sent as
                // e.g. "170cm", not a bare number.
                String height = binding.tvHeightContent.getText().toString();
                if (TextUtils.isEmpty(height)) {
                    ToastUtils.showSafeToast(this, "请先选择身高吧");
                    return;
                }

                String birthday = binding.tvBirthday.getText().toString();
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showSafeToast(this, "请先选择生日吧");
                    return;
                }
                String city = binding.tvCity.getText().toString();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.showSafeToast(this, "请先选择所在地吧");
                    return;
                }
                String shortDesc = binding.etShortDesc.getText().toString().trim();
                if (TextUtils.isEmpty(shortDesc)) {
                    ToastUtils.showSafeToast(this, "请先输入个性签名吧");
                    return;
                }
                // Education and career are not checked here; submitInfo sends their text even when
                // nothing was picked.
                submitInfo();
                break;
            case R.id.rl_birthday://生日
                showBirthdayPicker();
                break;

            default:
                break;
        }
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        Random random = new Random();
        // The picker opens on a random initial date rather than today: nextInt(13) gives 0..12, so
        // the year lands in 1988..2000.
        int year = random.nextInt(13) + 1988;//随机生成生日 从1988到2000
        // Calendar months are zero-based, so nextInt(12) covers January (0) through December (11).
        int month = random.nextInt(12);//随机生成生日月
        int day = random.nextInt(29);//随机生日天
        calendar.set(year, month, day);
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Selectable range runs from 1 January 1958 to 31 December 2000 (month 0 and month 11
        // under zero-based months).
        startCal.set(1958, 0, 1);
        endCal.set(2000, 11, 31);
        // When a date is confirmed, the callback formats it as yyyy-MM-dd, e.g. 1995-03-07, and
        // that exact text is later submitted as the birthday.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String timeStr = sdf.format(date);
                binding.tvBirthday.setText(timeStr);
            }
        }).setDate(calendar).setRangDate(startCal, endCal).isDialog(true).build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // Full-width, bottom-gravity layout parameters; the width is overwritten below with
            // the actual screen width in pixels.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);

            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            params.width = metrics.widthPixels;
            params.leftMargin = 0;
            params.rightMargin = 0;
            // The measured pixel width and zero side margins are applied to the view returned by
            // getDialogContainerLayout(), so it spans the screen edge to edge.
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            // getWindow can return null, so the animation and bottom gravity are only set when a
            // window exists.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
        pvTime.show();
    }

    private void showCityPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For the six names listed below, the area level (third index) is used as the
                // city, because their second level is not shown as the city.
                selectedCity = provinceNames.get(options1);
                String text;
                if ("北京市".equals(selectedCity) || "上海市".equals(selectedCity) || "天津市".equals(selectedCity) || "重庆市".equals(selectedCity) || "澳门".equals(selectedCity) || "香港".equals(selectedCity)) {
                    selectedProvince = provinceNames.get(options1);
                    // Example: options 0/0/3 on one of those names gives "name-area4", where area4
                    // is the fourth area string of that province's first city entry.
                    selectedCity = areasByProvince.get(options1).get(options2).get(options3);
                    text = selectedProvince + "-" + selectedCity;
                } else {
                    selectedProvince = provinceNames.get(options1);
                    // Every other province uses its city name, e.g. options 5/2 gives
                    // provinceNames[5] + "-" + citiesByProvince[5][2]; the third index is ignored.
                    selectedCity = citiesByProvince.get(options1).get(options2);
                    text = selectedProvince + "-" + selectedCity;
                }
                binding.tvCity.setText(text);
            }
        }).isDialog(true).build();
        Dialog mDialog = pvOptions.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);

            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            params.width = metrics.widthPixels;
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
        // The three lists must be filled before this call; an empty provinceNames (e.g. the asset
        // failed to load) gives the picker nothing to select.
        pvOptions.setPicker(provinceNames, citiesByProvince, areasByProvince);//三级选择器
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 102 (the picture selector) is handled, and only when a result Intent
        // came back; resultCode is not checked.
        if (data != null) {
            //上传头像
            if (requestCode == 102) {
                // On API levels below 21 the selection is ignored and a failure toast is shown
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() != 0) {
                        // Only the first selected item is used; the selector is configured with
                        // selectionMode(1), and getCutPath() supplies the local path shown and uploaded.
                        binding.ivCharacterImg.setImageURI(Uri.parse(selectList.get(0).getCutPath()));
                        uploadAvatar(selectList.get(0).getCutPath());
                        // The dialog is created after uploadAvatar starts the request but in the
                        // same call, before any network callback that dismisses it can run.
                        uploadDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
                        uploadDialog.show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void submitInfo() {
        // Every value is read again from the bound views, so what is sent is exactly the displayed
        // text, including the "cm" suffix and the "province-city" format.
        Map<String, String> personalInfoMap = new ArrayMap<>();
        personalInfoMap.put("height", binding.tvHeightContent.getText().toString());
        personalInfoMap.put("education", binding.tvEducationContent.getText().toString());
        personalInfoMap.put("job", binding.tvCareerContent.getText().toString());
        personalInfoMap.put("birthday", binding.tvBirthday.getText().toString());
        personalInfoMap.put("city", binding.tvCity.getText().toString());
        personalInfoMap.put("name", binding.etNickName.getText().toString().trim());
        personalInfoMap.put("shortDesc", binding.etShortDesc.getText().toString());
        String personalInfoJson = JSON.toJSONString(personalInfoMap);
        Map<String, String> params = new ArrayMap<>();
        // The whole profile travels as one JSON string under the single key newInfoJson, not as
        // separate form fields.
        params.put("newInfoJson", personalInfoJson);
        final LoadingDialog loadingDialog = LoadingDialogFactory.create(this);
        loadingDialog.show();
        OkGoUtils.doStringPostRequest(this, params, "/v1/user/changeInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                ToastUtils.showSafeToast(CompleteMatActivity.this, getString(R.string.perfect_success));
                // On success this activity finishes after opening MainActivity, so back does not
                // return to the form; on failure the form stays for another try.
                openActivity(MainActivity.class, null);
                finish();
            }

            @Override
            public void onFail(String s, String errorMsg) {
                ToastUtils.showSafeToast(CompleteMatActivity.this, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper3.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void pickAvatar() {
        openPictureSelector();
    }

    /**
     * Rationale shown before the camera and storage permission request; the user's answer is
     * forwarded through the PermissionCallback.
     */
    public void showCameraRationale(PermissionCallback permissionCallback) {
        showPermissionDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", permissionCallback);
    }

    /**
     * setCancelable(false) means the dialog can only close through a button, so the callback
     * always gets exactly one proceed or cancel.
     */
    private void showPermissionDialog(String msg, final PermissionCallback callback) {
        new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                callback.proceed();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                callback.cancel();
            }
        }).setCancelable(false).setMessage(msg).show();
    }


    /**
     * 打开图片选择器，结果在onActivityResult中以请求码102返回
     */
    private void openPictureSelector() {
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
                .forResult(102);
    }


    /**
     * 显示身高选择器
     */
    private void showHeightPicker() {

        List<String> heights = new ArrayList<>();
        // Inclusive loop giving 101 entries, 150 through 250; selecting index 20 yields "170" and
        // displays "170cm".
        for (int i = 150; i <= 250; i++) {
            heights.add(String.valueOf(i));
        }
        OptionsPickerView pvCustomTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String heightStr = heights.get(options1);
                binding.tvHeightContent.setText(heightStr + "cm");//身高
            }
        }).isDialog(true).build();

        Dialog mDialog = pvCustomTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);

            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            params.width = metrics.widthPixels;
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
        pvCustomTime.setPicker(heights);
        pvCustomTime.show();
    }

    /**
     * 显示教育程度
     */
    private void showEducationPicker() {
        // The option index maps straight into the education string array, so the array order
        // defines what each position means.
        final List<String> educations = Arrays.asList(getResources().getStringArray(R.array.education));
        OptionsPickerView pvCustomTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String selectedEducation = educations.get(options1);
                binding.tvEducationContent.setText(selectedEducation);//教育文化程度
            }
        }).isDialog(true).build();
        Dialog mDialog = pvCustomTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);

            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            params.width = metrics.widthPixels;
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
        pvCustomTime.setPicker(educations);
        pvCustomTime.show();
    }

    /**
     * 显示职业
     */
    private void showCareerPicker() {
        // As with education, the career resource array order fixes which text each selected index
        // produces.
        final List<String> careers = Arrays.asList(getResources().getStringArray(R.array.career));
        OptionsPickerView pvCustomTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String selectedCareer = careers.get(options1);
                binding.tvCareerContent.setText(selectedCareer);//目前工作
            }
        }).isDialog(true).build();
        Dialog mDialog = pvCustomTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);

            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            params.width = metrics.widthPixels;
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
        pvCustomTime.setPicker(careers);
        pvCustomTime.show();
    }

    private void uploadAvatar(String fileUrl) {
        final File file = new File(fileUrl);
        // The generated file name is reused in two places: the upload path below and, after the
        // upload, the avatarUrl in updateAvatarUrl.
        final String saveKey = FileUtil.getTenFileName() + ".png";
        Map<String, String> map = new ArrayMap<>();
        map.put("method", "POST");
        map.put("uri", "/mf-image");
        // The server signs for the path "/ta2/<name>.png"; the signed policy, operator and sign
        // come back in the response.
        map.put("saveKey", "/ta2/" + saveKey);
        // The MD5 of the local file is part of the signed request, so the signature fits only this
        // file's bytes.
        map.put("contentMd5", FileUtil.getFileMD5(file));
        OkGoUtils.doStringPostRequest(this, map, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                // The response is parsed into UpaiyunInfo; its dir field is used later to build
                // the stored avatar path.
                final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(s, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // Only a successful upload moves on to registering the URL;
                            // avatarUploaded is still false at this point.
                            updateAvatarUrl(upaiyunInfo.getDir(), saveKey);
                        } else {
                            L.v("MineFragment", "上传图片结果" + result);
                            ToastUtils.showSafeToast(CompleteMatActivity.this, "又拍云上传图片失败,原因：" + result);
                            uploadDialog.dismiss();
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long progress, long max) {
                    }
                });
            }

            @Override
            public void onFail(String s, String s1) {
                uploadDialog.dismiss();
                ToastUtils.showSafeToast(CompleteMatActivity.this, "接口上传图片失败");
            }
        });
    }

    private void updateAvatarUrl(String dir, String saveKey) {
        Map<String, String> modifyAvatarMap = new ArrayMap<>();
        // Example: dir "img" and saveKey "X.png" give avatarUrl "/img/X.png", built from the
        // response's dir and not from the "/ta2/" prefix.
        modifyAvatarMap.put("avatarUrl", "/" + dir + "/" + saveKey);
        OkGoUtils.doStringPostRequest(this, modifyAvatarMap, "/v1/user/changeAvatar", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                // The only place avatarUploaded turns true, which unlocks the finish button's
                // first check.
                avatarUploaded = true;
                ToastUtils.showSafeToast(CompleteMatActivity.this, getString(R.string.uploading_image_success));
                uploadDialog.dismiss();
            }

            @Override
            public void onFail(String s, String s1) {
                ToastUtils.showSafeToast(CompleteMatActivity.this, "接口上传图片失败");
                uploadDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the shared MainActivity instance, if one exists, as well as this activity,
        // and returns true so the default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化选项选择器
     */
    private void loadProvinceData() {
        // 获取Json数据
        String json = readAssetFile("province.json");
        parseCityJson(json);
    }

    /**
     * 读取assets中的文件
     *
     * @param fileName 文件名
     */
    private String readAssetFile(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager am = getAssets();
            // Lines are appended without their line breaks, which is fine for JSON but joins lines
            // in other text.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
                String line = "";
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Expects an array of provinces, each with "name" and a "city" array whose entries have "name"
     * and an "area" array of strings. Each province adds one entry to all three parallel lists.
     */
    public void parseCityJson(String str) {
        try {
            JSONArray carList = new JSONArray(str);
            for (int i = 0; i < carList.length(); i++) {
                JSONObject jsonObject = carList.getJSONObject(i);
                String provinceName = jsonObject.getString("name");
                provinceNames.add(provinceName);//随便定义一个arraylist来装所有的省
                JSONArray cityList = jsonObject.getJSONArray("city");
                // New list objects are created for each province (and areaNames for each city);
                // reusing one object would make every stored entry point to the same, last-filled
                // list.
                cityNames = new ArrayList<>();
                areasByCity = new ArrayList<>();
                for (int j = 0; j < cityList.length(); j++) {
                    JSONObject city = cityList.getJSONObject(j);
                    String cityName = city.optString("name");
                    cityNames.add(cityName);
                    areaNames = new ArrayList<>();
                    JSONArray areaList = city.getJSONArray("area");
                    for (int k = 0; k < areaList.length(); k++) {
                        String areaName = areaList.getString(k);
                        areaNames.add(areaName);
                    }
                    areasByCity.add(areaNames);
                }
                // The area and city lists are added only after the inner loops, keeping index i
                // aligned with provinceNames[i].
                areasByProvince.add(areasByCity);
                citiesByProvince.add(cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
