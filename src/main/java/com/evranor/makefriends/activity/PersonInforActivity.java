/*
 * Shows a user profile as a form and lets the user edit it, then saves the changes. It fetches the
 * profile from /v1/user/detail, fills the form, lets the user change most fields through pickers
 * shown in bottom-anchored dialogs, and posts the result to /v1/user/changeInfo. Each picker
 * writes both an on-screen label and a code kept in a String field such as height, income, job or
 * stature. saveUserInfo sends those fields, not the labels, so every picker must keep the two in
 * step. The option lists and the parsed province asset must exist before any picker is used, and
 * clicks are ignored until the profile has loaded into userDetailInfo.
 */
package com.evranor.makefriends.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.UserDetailInfo;
import com.ql.tcma.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.ActivityPersonInforBinding;
import unnamed.DataBinder;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * 个人资料
 */
public class PersonInforActivity extends BaseNoFloatBallActivity implements View.OnClickListener {
    /**
     * Created in onCreate and kept so that saveUserInfo can read etNickName and onDestroy can
     * unbind it.
     */
    private ActivityPersonInforBinding binding;

    private TextView saveText;
    private EditText nickNameInput;
    private TextView userIdText;
    private TextView genderText;
    private TextView ageText;
    private RelativeLayout heightLayout;
    private TextView heightText;
    /**
     * Holds "1" when the loaded sex is 1 and "2" otherwise; the career picker reads it to choose
     * both its list and its code offset.
     */
    private String genderCode = "2";
    /**
     * Height as text, with "0" meaning 保密; it is sent unchanged on save.
     */
    private String height = "0";
    private RelativeLayout cityLayout;
    private TextView cityText;
    private RelativeLayout incomeLayout;
    private TextView incomeText;
    private RelativeLayout maritalStatusLayout;
    private TextView maritalStatusText;
    private EditText shortDescInput;
    private RelativeLayout educationLayout;
    private TextView educationText;
    private RelativeLayout careerLayout;
    private TextView careerText;
    private RelativeLayout birthdayLayout;
    private TextView birthdayText;
    private RelativeLayout bodyWeightLayout;
    private TextView bodyWeightText;
    private RelativeLayout figureLayout;
    private TextView figureText;
    private EditText wechatInput;
    private EditText qqInput;
    private EditText phoneInput;

    /**
     * Set only in loadUserDetail's success callback. While it is null, onClick ignores every
     * click; the figure row and figureCodeFromName read its sex.
     */
    private UserDetailInfo userDetailInfo;

    /**
     * Filled by setStatusBarTheme. For income, marriage and education the saved code is the index
     * into the list, so index 0, 保密, is code 0.
     */
    private List<String> incomeOptions;
    private List<String> maritalStatusOptions;
    private List<String> educationOptions;
    /**
     * Male jobs are saved as their index. Female jobs are saved as index plus 20, and
     * bindUserDetail subtracts 20 when it reads them back.
     */
    private List<String> careerOptionsMale;
    private List<String> careerOptionsFemale;
    /**
     * The figure lists only supply the picker labels; the saved codes come from
     * figureCodeFromName, not from the index.
     */
    private List<String> maleFigureOptions;
    private List<String> femaleFigureOptions;

    /**
     * Three parallel lists built by parseCityData: provinces[i] owns citiesByProvince[i], and
     * citiesByProvince[i][j] owns areasByProvince[i][j]. The city picker's three columns depend on
     * these indexes lining up.
     */
    ArrayList<String> provinces = new ArrayList<>();  // 选项1
    /**
     * Province and city to be saved; bindUserDetail seeds them from the profile and the city
     * picker overwrites them.
     */
    private String province = "";
    ArrayList<List<String>> citiesByProvince = new ArrayList<>();  // 选项2
    private String city = "";
    ArrayList<List<List<String>>> areasByProvince = new ArrayList<>();
    /**
     * Working lists reassigned for every province or city inside parseCityData. Each new list is
     * stored into the parallel lists, so reusing these fields does not make entries share a list.
     */
    ArrayList<String> cityNames, areaNames;
    ArrayList<List<String>> areaNamesByCity;// 省份中各城市的地区列表

    /**
     * Codes sent on save. "0" is the 保密 entry and an empty birthday means none; bindUserDetail
     * replaces all of them with the loaded values.
     */
    private String income = "0";
    private String marriage = "0";
    private String education = "0";
    private String job = "0";
    private String birthday = "";
    private String weight = "0";
    private String stature = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content view through the binding; the findViewById lookups in initData only
        // find views once this layout is set.
        binding = DataBinder.setContentView(this, R.layout.activity_person_infor);
    }

    /**
     * Looks up every form view by id and caches it in a field; the listener wiring and
     * bindUserDetail assume these fields are non-null.
     */
    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        saveText = (TextView)findViewById(R.id.tv_save_person_data);
        // Shown here because this screen uses it as its save button.
        saveText.setVisibility(View.VISIBLE);

        nickNameInput = (EditText)findViewById(R.id.et_nick_name);
        userIdText = (TextView)findViewById(R.id.tv_user_id);
        genderText = (TextView)findViewById(R.id.tv_gender);
        ageText = (TextView)findViewById(R.id.tv_age);

        heightLayout = (RelativeLayout)findViewById(R.id.rl_height);
        heightText = (TextView)findViewById(R.id.tv_height);

        incomeLayout = (RelativeLayout)findViewById(R.id.rl_basic_income);
        incomeText = (TextView)findViewById(R.id.tv_basic_income);

        maritalStatusLayout = (RelativeLayout)findViewById(R.id.rl_marital_status);
        maritalStatusText = (TextView)findViewById(R.id.tv_marital_status);

        shortDescInput = (EditText)findViewById(R.id.et_short_desc);

        educationLayout = (RelativeLayout)findViewById(R.id.rl_education);
        educationText = (TextView)findViewById(R.id.tv_education);

        careerLayout = (RelativeLayout)findViewById(R.id.rl_career);
        careerText = (TextView)findViewById(R.id.tv_career);

        birthdayLayout = (RelativeLayout)findViewById(R.id.rl_birthday);
        birthdayText = (TextView)findViewById(R.id.tv_birthday);

        bodyWeightLayout = (RelativeLayout)findViewById(R.id.rl_body_weight);
        bodyWeightText = (TextView)findViewById(R.id.tv_body_weight);

        figureLayout = (RelativeLayout)findViewById(R.id.rl_figure);
        figureText = (TextView)findViewById(R.id.tv_figure);

        cityLayout = (RelativeLayout)findViewById(R.id.rl_city);
        cityText = (TextView)findViewById(R.id.tv_city);

        wechatInput = (EditText)findViewById(R.id.et_wechat_num);
        qqInput = (EditText)findViewById(R.id.et_qq_num);

        phoneInput = (EditText)findViewById(R.id.et_phone_num);
        // The phone number is shown but cannot be edited; saveUserInfo still sends its current
        // text back.
        phoneInput.setEnabled(false);
    }

    /**
     * Routes the save button and each picker row to onClick. Gender and user id get no listener
     * and stay read-only.
     */
    @Override
    public void setReturnListener() {
        super.setReturnListener();

        saveText.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        maritalStatusLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        careerLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        bodyWeightLayout.setOnClickListener(this);
        figureLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
    }

    /**
     * Fills the option lists before requesting the profile, because bindUserDetail indexes those
     * lists when the response arrives. The province asset is parsed synchronously here.
     */
    @Override
    public void initViews() {
        super.initViews();

        setTitleText(getString(R.string.personal_data));
        setStatusBarTheme();

        loadUserDetail();
        loadProvinceData();
    }

    /**
     * Builds the picker lists. Position matters: income, marriage and education codes are list
     * indexes, and career codes are indexes (plus 20 for the female list). Inserting or reordering
     * entries changes what stored codes mean.
     */
    private void setStatusBarTheme() {
        incomeOptions = new ArrayList<>(Arrays.asList("保密", "2000以下", "2000-4000", "4000-6000", "6000-8000", "8000-10000", "10000以上"));
        maritalStatusOptions = new ArrayList<>(Arrays.asList("保密", "未婚", "已婚", "离异"));
        educationOptions = new ArrayList<>(Arrays.asList("保密", "高中及以下", "专科", "本科", "硕士及以上"));
        careerOptionsMale = new ArrayList<>(Arrays.asList("保密", "私营业主", "自由职业", "公司职员", "在校学生", "人力资源", "销售运营", "娱乐传媒", "教育培训", "医疗健康", "生产制造", "产品设计", "电子商务", "其他"));
        careerOptionsFemale = new ArrayList<>(Arrays.asList("保密", "私营业主", "自由职业", "公司职员", "在校学生", "影视媒体", "医生", "护士", "教师", "模特", "保姆", "销售", "空姐", "服务员", "公务员", "人事/财务/行政", "其他"));
        maleFigureOptions = new ArrayList<>(Arrays.asList("保密", "肌肉型", "精干型", "偏瘦型", "微胖型"));
        femaleFigureOptions = new ArrayList<>(Arrays.asList("保密", "丰满型", "高挑型", "小巧型", "微胖型"));
    }

    private void loadUserDetail() {
        showLoading();

        // Posts with no parameters and is tagged with this activity's hashCode. The loading
        // indicator is hidden on both success and failure.
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();

                // The parsed profile is stored in the field that enables onClick and only then
                // bound to the form.
                UserDetailInfo userDetailInfo = GsonFactory.fromJson(response, UserDetailInfo.class);
                PersonInforActivity.this.userDetailInfo = userDetailInfo;
                bindUserDetail(userDetailInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                // On failure userDetailInfo stays null, so the rows and the save button stay
                // inert.
                ToastUtils.showSafeToast(PersonInforActivity.this, msg);
                hideLoading();
            }
        });
    }

    /**
     * Copies each loaded field into its view and into the code field that saveUserInfo later
     * sends. Income, marriage and education values are used directly as list indexes. A value
     * outside the list, such as income 7 against seven entries, throws IndexOutOfBoundsException.
     */
    private void bindUserDetail(UserDetailInfo userDetailInfo) {
        //昵称
        nickNameInput.setText(userDetailInfo.getName());

        //用户id
        userIdText.setText(userDetailInfo.getId() + "");

        //性别
        if (userDetailInfo.getSex() == 1) {
            // Sex 1 is shown as 女; any other value is shown as 男 and stored as "2".
            genderCode = "1";
            genderText.setText("女");
        } else {
            genderCode = "2";
            genderText.setText("男");
        }

        //所在城市
        if (userDetailInfo.getProvince().equals("")) {
            // With an empty province only the city is shown. Otherwise the label is province-city,
            // for example 广东省-广州市.
            cityText.setText(userDetailInfo.getCity());
            city = userDetailInfo.getCity();
            province = userDetailInfo.getProvince();
        } else {
            cityText.setText(userDetailInfo.getProvince() + "-" + userDetailInfo.getCity());
            province = userDetailInfo.getProvince();
            city = userDetailInfo.getCity();
        }

        //年龄
        ageText.setText(String.valueOf(userDetailInfo.getAge()));

        //身高
        if (userDetailInfo.getHeight() == 0) {
            // A height of 0 is shown as 保密 and kept as code "0"; any other value is shown with a
            // cm suffix.
            heightText.setText("保密");
            height = "0";
        } else {
            height = String.valueOf(userDetailInfo.getHeight());
            heightText.setText(height + "cm");
        }

        //基本收入
        income = String.valueOf(userDetailInfo.getIncome());
        incomeText.setText(incomeOptions.get(userDetailInfo.getIncome()));

        //婚姻状态
        marriage = String.valueOf(userDetailInfo.getMarriage());
        maritalStatusText.setText(maritalStatusOptions.get(userDetailInfo.getMarriage()));

        //短语介绍
        shortDescInput.setText(userDetailInfo.getShortDesc());

        //教育程度
        education = String.valueOf(userDetailInfo.getEducation());
        educationText.setText(educationOptions.get(userDetailInfo.getEducation()));

        //职业
        if (userDetailInfo.getSex() == 1) {
            //女
            job = String.valueOf(userDetailInfo.getJob());
            // Female job codes at or above 20 are shifted back by 20 to index the female list. For
            // example, job 23 shows careerOptionsFemale[3], 公司职员; codes below 20 index the list
            // directly.
            if (userDetailInfo.getJob() == 0 || userDetailInfo.getJob() < 20) {
                careerText.setText(careerOptionsFemale.get(userDetailInfo.getJob()));
            } else {
                careerText.setText(careerOptionsFemale.get(userDetailInfo.getJob() - 20));
            }
        } else {
            //男
            job = String.valueOf(userDetailInfo.getJob());
            // Male job codes index careerOptionsMale directly; for example, job 3 shows 公司职员.
            careerText.setText(careerOptionsMale.get(userDetailInfo.getJob()));
        }

        //生日
        if (TextUtils.isEmpty(userDetailInfo.getBirthday())) {
            // TextUtils.isEmpty treats null and "" alike, so either is shown as 保密 and saved as an
            // empty string.
            birthdayText.setText("保密");
            birthday = "";
        } else {
            birthdayText.setText(userDetailInfo.getBirthday());
            birthday = userDetailInfo.getBirthday();
        }

        //体重
        if (userDetailInfo.getWeight() == 0) {
            // A weight of 0 is shown as 保密 and kept as "0"; any other value gets a kg suffix.
            bodyWeightText.setText("保密");
            weight = "0";
        } else {
            weight = String.valueOf(userDetailInfo.getWeight());
            bodyWeightText.setText(weight + "kg");
        }

        //体型
        stature = String.valueOf(userDetailInfo.getStature());
        // Stature is a code, not an index, so it is shown through figureNameFromCode while the raw
        // code is kept for saving.
        figureText.setText(figureNameFromCode(userDetailInfo.getStature()));

        //微信
        wechatInput.setText(userDetailInfo.getWeixin());

        //qq
        qqInput.setText(userDetailInfo.getQq());

        //电话
        phoneInput.setText(userDetailInfo.getPhone());
    }

    /**
     * Maps a stature code to its label. Codes 21, 22, 33 and 34 give the male figure names, 11 to
     * 14 give the female ones, 0 gives 保密, and any other code gives an empty label. 微胖型 comes from
     * both 34 and 14, so the label alone does not identify the code.
     */
    private String figureNameFromCode(int code) {
        String figureName = "";

        switch (code) {
            case 21:
                figureName = "肌肉型";
                break;
            case 22:
                figureName = "精干型";
                break;
            case 33:
                figureName = "偏瘦型";
                break;
            case 34:
                figureName = "微胖型";
                break;
            case 0:
                figureName = "保密";
                break;
            case 11:
                figureName = "丰满型";
                break;
            case 12:
                figureName = "高挑型";
                break;
            case 13:
                figureName = "小巧型";
                break;
            case 14:
                figureName = "微胖型";
                break;
            default:
                break;
        }

        return figureName;
    }

    /**
     * Turns a picked figure label back into a stature code in two steps: label to position among
     * that sex's names, then position to code. For example, 偏瘦型 with sex 2 becomes index 2 and
     * then "33", and 微胖型 with any other sex becomes index 4 and then "14". An unmatched name
     * leaves index -1 and returns an empty string. It reads userDetailInfo, so it must run only
     * after the profile has loaded.
     */
    private String figureCodeFromName(String figureName) {
        String figureCode = "";

        if (userDetailInfo.getSex() == 2) {
            //男
            int index = -1;
            switch (figureName) {
                case "保密":
                    figureCode = "0";
                    break;
                case "肌肉型":
                    index = 0;
                    break;
                case "精干型":
                    index = 1;
                    break;
                case "偏瘦型":
                    index = 2;
                    break;
                case "微胖型":
                    index = 3;
                    break;
            }

            switch (index) {
                case 0:
                    figureCode = "21";
                    break;
                case 1:
                    figureCode = "22";
                    break;
                case 2:
                    figureCode = "33";
                    break;
                case 3:
                    figureCode = "34";
                    break;
            }
        } else {
            //女
            int index = -1;
            switch (figureName) {
                case "保密":
                    index = 0;
                    break;
                case "丰满型":
                    index = 1;
                    break;
                case "高挑型":
                    index = 2;
                    break;
                case "小巧型":
                    index = 3;
                    break;
                case "微胖型":
                    index = 4;
                    break;
            }

            switch (index) {
                case 0:
                    figureCode = "0";
                    break;
                case 1:
                    figureCode = "11";
                    break;
                case 2:
                    figureCode = "12";
                    break;
                case 3:
                    figureCode = "13";
                    break;
                case 4:
                    figureCode = "14";
                    break;
            }
        }

        return figureCode;
    }

    /**
     * Each case builds a picker whose callback writes a code field and a label. When getDialog() returns a
     * Dialog, the case restyles it to the full screen width at the bottom, then calls show().
     */
    @Override
    public void onClick(View v) {
        // Clicks before the profile has loaded are dropped, because the branches below and
        // figureCodeFromName read userDetailInfo.
        if (userDetailInfo == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_save_person_data:
                // Nickname and short description are required; every other field may stay at its
                // 保密 code.
                if (TextUtils.isEmpty(nickNameInput.getText().toString())) {
                    ToastUtils.showSafeToast(this, "昵称不能为空");
                } else if (TextUtils.isEmpty(shortDescInput.getText().toString())) {
                    ToastUtils.showSafeToast(this, "请先输入个性签名吧");
                } else {
                    saveUserInfo();
                }

                break;
            case R.id.rl_height:
                // Height choices run from 150 to 250 inclusive, so options1 maps to a height by
                // adding 150; options1 25 gives "175".
                final List<String> heights = new ArrayList<>();

                for (int i = 150; i <= 250; i++) {
                    heights.add(String.valueOf(i));
                }

                final OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        height = heights.get(options1);
                        heightText.setText(height + "cm");
                    }
                }).isDialog(true).build();

                pickerView.setPicker(heights);
                pickerView.setSelectOptions(20);

                // The layout below is applied only when getDialog() returns a non-null Dialog. The view
                // from getDialogContainerLayout() gets screen-width parameters with zero side margins, and the dialog
                // window gets the slide animation and bottom gravity.
                Dialog mDialog = pickerView.getDialog();
                if (mDialog != null) {
                    // The MATCH_PARENT width is replaced just below by the display's pixel width,
                    // so the width ends up fixed to the screen.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pickerView.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                pickerView.show();
                break;
            case R.id.rl_basic_income:
                // options1 is stored directly as the income code; picking 4000-6000, at index 3,
                // saves "3".
                OptionsPickerView pickerView1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        income = String.valueOf(options1);
                        incomeText.setText(incomeOptions.get(options1));
                    }
                }).isDialog(true).build();

                pickerView1.setPicker(incomeOptions);

                Dialog mDialog1 = pickerView1.getDialog();
                if (mDialog1 != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pickerView1.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog1.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                pickerView1.show();
                break;
            case R.id.rl_marital_status:
                // Same pattern as income: the marriage code is the picked index, so 离异 saves "3".
                // Here the options are attached only after the dialog has been restyled.
                OptionsPickerView pickerView2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        marriage = String.valueOf(options1);
                        maritalStatusText.setText(maritalStatusOptions.get(options1));
                    }
                }).isDialog(true).build();

                Dialog mDialog2 = pickerView2.getDialog();
                if (mDialog2 != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pickerView2.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog2.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                pickerView2.setPicker(maritalStatusOptions);
                pickerView2.show();
                break;
            case R.id.rl_education:
                // The education code is the picked index; 本科 saves "3".
                OptionsPickerView pickerView3 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        education = String.valueOf(options1);
                        educationText.setText(educationOptions.get(options1));
                    }
                }).isDialog(true).build();

                Dialog mDialog3 = pickerView3.getDialog();
                if (mDialog3 != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pickerView3.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog3.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                pickerView3.setPicker(educationOptions);
                pickerView3.show();
                break;
            case R.id.rl_career:
                // The callback and the list choice both test genderCode, so the shown list and the
                // code offset agree: female index 5 saves "25", male index 5 saves "5".
                OptionsPickerView pickerView4 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (genderCode.equals("1")) {
                            job = String.valueOf(options1 + 20);
                            careerText.setText(careerOptionsFemale.get(options1));
                        } else {
                            job = String.valueOf(options1);
                            careerText.setText(careerOptionsMale.get(options1));
                        }
                    }
                }).isDialog(true).build();
                Dialog mDialog4 = pickerView4.getDialog();
                if (mDialog4 != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);
                    params.leftMargin = 0;
                    params.rightMargin = 0;

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    pickerView4.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog4.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                if (genderCode.equals("1")) {
                    pickerView4.setPicker(careerOptionsFemale);
                } else {
                    pickerView4.setPicker(careerOptionsMale);
                }

                pickerView4.show();
                break;
            case R.id.rl_birthday:
                // The picker starts on 1990-01-01 and is limited to 1958-01-01 through 2000-12-31.
                // Calendar months are zero-based, so 0 is January and 11 is December.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(1990, 0, 1);

                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                startDate.set(1958, 0, 1);
                endDate.set(2000, 11, 31);

                TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Formatting as yyyy-MM-dd makes the first four characters the year, which
                        // the age step below parses.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                        birthday = format.format(date);
                        birthdayText.setText(birthday);

                        // Age is a difference of calendar years only, so month and day are
                        // ignored. It goes into ageText, which saveUserInfo sends as the age.
                        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                        int year = Integer.valueOf(birthday.substring(0, 4));
                        int age = thisYear - year;

                        ageText.setText(String.valueOf(age));
                    }
                }).setDate(selectedDate).setRangDate(startDate, endDate).isDialog(true).build();

                Dialog dialog = timePickerView.getDialog();
                if (dialog != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);
                    params.leftMargin = 0;
                    params.rightMargin = 0;

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    timePickerView.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                timePickerView.show();
                break;
            case R.id.rl_body_weight:
                // Weight choices run from 40 to 150 inclusive; options1 30 gives "70".
                final List<String> weights = new ArrayList<>();

                for (int i = 40; i <= 150; i++) {
                    weights.add(String.valueOf(i));
                }

                // Unlike the other rows, this builder omits isDialog(true) and the dialog restyling, and
                // goes straight from setting the options to show().
                OptionsPickerView pickerView5 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        weight = weights.get(options1);
                        bodyWeightText.setText(weight + "kg");
                    }
                }).build();

                pickerView5.setPicker(weights);
                pickerView5.setSelectOptions(10);
                pickerView5.show();
                break;
            case R.id.rl_figure:
                final List<String> figureOptions;
                // Sex 2 gives the male list and anything else the female list, which matches the
                // branches of figureCodeFromName.
                if (userDetailInfo.getSex() == 2) {
                    //男
                    figureOptions = maleFigureOptions;
                } else {
                    //女
                    figureOptions = femaleFigureOptions;
                }

                OptionsPickerView pickerView6 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        figureText.setText(figureOptions.get(options1));

                        // The view shows the label, but the saved stature is the code derived from
                        // it; 高挑型 on the female list gives "12".
                        stature = figureCodeFromName(figureOptions.get(options1));
                    }
                }).isDialog(true).build();

                Dialog mDialog6 = pickerView6.getDialog();
                if (mDialog6 != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pickerView6.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog6.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                pickerView6.setPicker(figureOptions);
                pickerView6.show();
                break;
            case R.id.rl_city:
                OptionsPickerView pickerView7 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String pickedCityName;
                        // city first holds the province name only so that the test below can
                        // compare it; both branches overwrite it.
                        city = provinces.get(options1);

                        // For these names the saved city is the third-level entry: if
                        // provinces[o1] is 北京市, the area at [o1][o2][o3] is saved. Every other
                        // province saves the second-level city at [o1][o2] and ignores options3.
                        if ("北京市".equals(city) || "上海市".equals(city) || "天津市".equals(city) || "重庆市".equals(city) || "澳门".equals(city) || "香港".equals(city)) {
                            //直辖市及港澳取第三级地区
                            province = provinces.get(options1); //省份
                            city = areasByProvince.get(options1).get(options2).get(options3); //地区
                            pickedCityName = province + "-" + city;
                        } else {
                            province = provinces.get(options1); //省份
                            city = citiesByProvince.get(options1).get(options2); //城市
                            pickedCityName = province + "-" + city;
                        }

                        cityText.setText(pickedCityName);
                    }
                }).isDialog(true).build();

                Dialog mDialog7 = pickerView7.getDialog();
                if (mDialog7 != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);
                    params.leftMargin = 0;
                    params.rightMargin = 0;

                    //获取手机屏幕的整个宽度
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    //设置dialog的宽度
                    params.width = displayMetrics.widthPixels;

                    pickerView7.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog7.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                // The three parallel lists from parseCityData feed the three picker columns; they
                // are empty if the asset could not be read.
                pickerView7.setPicker(provinces, citiesByProvince, areasByProvince);
                pickerView7.show();

                break;
            default:
                break;
        }
    }

    /**
     * Collects the code fields and the current text of the editable views into one map. It
     * serializes the map with fastjson and posts the JSON string as the single parameter
     * newInfoJson. Age is taken from ageText, so a birthday picked in this session changes the age
     * sent.
     */
    private void saveUserInfo() {
        Map<String, String> userInfo = new ArrayMap<>();
        userInfo.put("name", nickNameInput.getText().toString());
        userInfo.put("age", ageText.getText().toString());
        userInfo.put("height", height);
        userInfo.put("province", province);
        userInfo.put("city", city);
        userInfo.put("income", income);
        userInfo.put("marriage", marriage);
        userInfo.put("shortDesc", shortDescInput.getText().toString());
        userInfo.put("education", education);
        userInfo.put("job", job);
        userInfo.put("birthday", birthday);
        userInfo.put("weight", weight);
        userInfo.put("stature", stature);
        userInfo.put("weixin", wechatInput.getText().toString());
        userInfo.put("qq", qqInput.getText().toString());
        userInfo.put("phone", phoneInput.getText().toString());

        String userInfoJson = JSON.toJSONString(userInfo);

        Map<String, String> map = new ArrayMap<>();
        map.put("newInfoJson", userInfoJson);

        showLoading();

        // Success and failure both hide the loading indicator; only success closes the screen.
        OkGoUtils.doStringPostRequest(this, map, "/v1/user/changeInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();

                ToastUtils.showSafeToast(PersonInforActivity.this, "修改成功");

                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                // The nickname passed back to the caller under NICKNAME is read from the binding's
                // etNickName and returned with result code 2.
                bundle.putString("NICKNAME", binding.etNickName.getText().toString());

                intent.putExtras(bundle);
                setResult(2, intent);
                finish();
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showSafeToast(PersonInforActivity.this, msg);
                hideLoading();
            }
        });
    }

    /**
     * 初始化 解析 省市数据 加入到容器里
     */
    private void loadProvinceData() {
        // Reads the whole asset into memory and parses it on the calling thread, appending to
        // provinces, citiesByProvince and areasByProvince.
        String provinceJsonString = readAssetFile("province.json");

        parseCityData(provinceJsonString);
    }

    /**
     * 读取 assets下的文件
     * @return 文件内容
     */
    private String readAssetFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;

        try {
            AssetManager am = getAssets();
            reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line;
            // Line breaks are dropped as the lines are joined; the JSON structure does not depend
            // on them.
            while((line=reader.readLine()) != null){
                sb.append(line);
            }
        } catch (IOException e) {
            // On IOException the stack trace is printed and whatever was read so far is returned,
            // which may be an empty string.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * 解析地址 3级联动 json数据
     */
    public void parseCityData(String json) {
        // Expects an array of provinces, each with a name and a city array, and each city with a
        // name and an array of area strings. All three parallel lists are appended during the same
        // pass over each province.
        try {
            JSONArray data = new JSONArray(json);
            for (int i = 0; i < data.length(); i++) {
                JSONObject XArray = data.getJSONObject(i);  //省份
                String provinceName = XArray.getString("name");
                provinces.add(provinceName);

                JSONArray province_item = XArray.getJSONArray("city");  //城市数组
                // A new city list and a new per-city area list are created for every province
                // before its cities are read.
                cityNames = new ArrayList<>(); //城市
                areaNamesByCity = new ArrayList<>();
                for (int y = 0; y < province_item.length(); y++) {
                    JSONObject province_item_child = province_item.getJSONObject(y); //拿到每一个城市
                    String cityName = province_item_child.optString("name");
                    cityNames.add(cityName);  //城市

                    areaNames = new ArrayList<>(); //地区集合
                    JSONArray allArea = province_item_child.getJSONArray("area"); //获取地区数组
                    for (int z = 0; z < allArea.length(); z++) {
                        String areaName = allArea.getString(z);
                        areaNames.add(areaName);
                    }

                    // Each city's area list is appended right after its name, so
                    // areaNamesByCity[y] matches cityNames[y].
                    areaNamesByCity.add(areaNames);
                }
                areasByProvince.add(areaNamesByCity);
                citiesByProvince.add(cityNames);
            }
        } catch (JSONException e) {
            // A JSONException stops parsing and is only printed; the lists keep whatever was
            // appended before it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if onCreate created the binding.
        if (binding != null) {
            binding.unbind();
        }
    }
}
