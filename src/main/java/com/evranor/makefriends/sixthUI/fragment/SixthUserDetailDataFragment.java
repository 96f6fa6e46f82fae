/*
 * Shows another user's profile, a promotional banner carousel, and that user's QQ, WeChat and
 * phone contacts, with contact viewing gated behind a VIP check and a diamond-cost confirmation.
 * The hosting activity's intent extras supply the user key; loadTaDetail fetches the profile,
 * fills the text views, and stores the parsed TaDetailInfo in a field that every later click
 * handler and paid request reads. A tap on a hidden contact goes through checkVipAndShow, then
 * either a cost dialog that leads to requestContact or requestPhone, or a VIP prompt dialog.
 * Banners load on their own; the fetched list is kept so a clicked carousel index can be mapped
 * back to its item. Every request here is posted with this fragment's hash code as its tag.
 */
package com.evranor.makefriends.sixthUI.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.bean.ContactInfo;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import org.json.JSONException;
import org.json.JSONObject;
import com.youth.banner.listener.OnBannerListener;

public class SixthUserDetailDataFragment extends BaseFragment {
    /**
     * Contact views and the signature view; the three contact views route taps to onClick, and the
     * detail response makes them clickable only while the server hides that contact.
     */
    private TextView qqView, weixinView, phoneView, shortDescView;
    private String userId;
    private int position;
    /**
     * Null until the detail request succeeds; onClick ignores every tap while it is null, so
     * contact buying cannot start before the profile has loaded.
     */
    private TaDetailInfo taDetailInfo;
    private Banner banner;
    /**
     * Kept after a banner load so the carousel click handler can turn a clicked position back into
     * its BannerListInfo.
     */
    private ArrayList<BannerListInfo> bannerList;
    private TextView heightView,incomeView,marriageView,educationView,jobView,birthdayView,weightView,statureView;
    private LinearLayout contactLayout;
    private View rootView;
    private String yunxinAccid;
    /**
     * Read from the extras; the value "2" switches the key that loadTaDetail sends.
     */
    private String from;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the returned view is attached by the fragment
        // system; it is also kept in rootView for the lookups in initData.
        rootView = inflater.inflate(R.layout.fragment_sixth_user_detail_data,container,false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every lookup below goes through rootView, so this must run after onCreateView; until it
        // runs, all view fields are null.
        super.initData(savedInstanceState);

        qqView = (TextView) rootView.findViewById(R.id.tv_qq);
        weixinView = (TextView) rootView.findViewById(R.id.tv_weixin);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        shortDescView = (TextView) rootView.findViewById(R.id.tv_short_desc);
        banner = (Banner) rootView.findViewById(R.id.banner_home);

        heightView = (TextView) rootView.findViewById(R.id.tv_white_height);
        incomeView = (TextView) rootView.findViewById(R.id.tv_white_income);
        marriageView = (TextView) rootView.findViewById(R.id.tv_white_marriage);
        educationView = (TextView) rootView.findViewById(R.id.tv_white_education);
        jobView = (TextView) rootView.findViewById(R.id.tv_white_job);
        birthdayView = (TextView) rootView.findViewById(R.id.tv_white_birthday);
        weightView = (TextView) rootView.findViewById(R.id.tv_white_weight);
        statureView = (TextView) rootView.findViewById(R.id.tv_white_stature);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.ll_contact);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The extras come from the hosting activity's intent, not the fragment's arguments. With
        // no extras, no detail request is made, taDetailInfo stays null and contact taps do
        // nothing.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null){
            userId = bundle.getString("id");
            from = bundle.getString("from");
            // getInt yields 0 when the key is absent.
            position = bundle.getInt("position");
            yunxinAccid = bundle.getString("yunxinAccid");
            loadTaDetail(userId);
        }

        // A stored flag decides whether the whole contact row is shown or removed from layout
        // (GONE, not INVISIBLE).
        Boolean showGoodsPortal = Boolean.valueOf(SPUtil.getBoolean(getBaseActivity(), "SHOW_GOODS_PORTAL"));
        if (showGoodsPortal){
            contactLayout.setVisibility(View.VISIBLE);
        }else {
            contactLayout.setVisibility(View.GONE);
        }
        // Banners load whether or not any extras were present.
        loadBanners();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The fragment itself is passed as the listener, so taps on the three contact views all
        // arrive in onClick below.
        qqView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    /**
     * Sends the same value under one of two keys: when from is "2", taId goes out as yunxinAccid,
     * otherwise as id. Example: from "2", taId "abc" gives {yunxinAccid=abc}; from null gives
     * {id=abc}, since the constant-first equals tolerates null.
     */
    private void loadTaDetail(String taId){
        Map<String,String> params = new ArrayMap<>();
        if ("2".equals(from)){
            params.put("yunxinAccid", taId);
        }else {
            params.put("id", taId);
        }
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/detail",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Each success replaces the stored profile; a null parse leaves every view
                        // with its layout text and keeps taDetailInfo null.
                        taDetailInfo = GsonFactory.fromJson(result, TaDetailInfo.class);
                        if (taDetailInfo != null){
                            // A null signature leaves the view untouched, while an empty one gets
                            // the fixed fallback text.
                            if (taDetailInfo.getShortDesc() != null){
                                if (!TextUtils.isEmpty(taDetailInfo.getShortDesc()) && !taDetailInfo.getShortDesc().equals("")){
                                    shortDescView.setText(taDetailInfo.getShortDesc());
                                }else {
                                    shortDescView.setText("TA很懒，暂无个性签名");
                                }
                            }
                            // A height of 0 shows the confidentiality string; any other value
                            // shows the label, the number and "cm", so 172 becomes the label plus
                            // "172cm". Weight below follows the same rule with "kg".
                            heightView.setText(taDetailInfo.getHeight() == 0 ? "身高： " + getString(R.string.confidentiality) :
                                    "身高： " + taDetailInfo.getHeight() + "cm");
                            birthdayView.setText("生日： " + taDetailInfo.getBirthday());
                            weightView.setText(taDetailInfo.getWeight() == 0 ? "体重： " +
                                    getString(R.string.confidentiality) : "体重： " + taDetailInfo.getWeight() + "kg");

                            if (!TextUtils.isEmpty(taDetailInfo.getEducation() + "")) {
                                // Education codes 1 to 4 each have their own string; 0 and any
                                // code outside 0 to 4 both show the confidentiality string.
                                switch (taDetailInfo.getEducation()) {
                                    case 0:
                                        educationView.setText("学历： " +getString(R.string.confidentiality));
                                        break;
                                    case 1:
                                        educationView.setText("学历： " +getString(R.string.high_school));
                                        break;
                                    case 2:
                                        educationView.setText("学历： " +getString(R.string.specialist));
                                        break;
                                    case 3:
                                        educationView.setText("学历： " +getString(R.string.bachelor));
                                        break;
                                    case 4:
                                        educationView.setText("学历： " +getString(R.string.masters_degree));
                                        break;
                                    default:
                                        educationView.setText("学历： " +getString(R.string.confidentiality));
                                        break;
                                }
                            }

                            // sex 2: female job codes 0-13
                            if (taDetailInfo.getSex() == 2) {
                                // Codes without a case fall back to the same string as code 0.
                                // When sex is neither 1 nor 2, neither job switch runs and jobView
                                // keeps its layout text.
                                switch (taDetailInfo.getJob()) {
                                    case 0:
                                        jobView.setText("职业： " +getString(R.string.baby));
                                        break;
                                    case 1:
                                        jobView.setText("职业： " +getString(R.string.advertising_maker));
                                        break;
                                    case 2:
                                        jobView.setText("职业： " +getString(R.string.designer));
                                        break;
                                    case 3:
                                        jobView.setText("职业： " +getString(R.string.student));
                                        break;
                                    case 4:
                                        jobView.setText("职业： " +getString(R.string.webcasting));
                                        break;
                                    case 5:
                                        jobView.setText("职业： " +getString(R.string.unemployed));
                                        break;
                                    case 6:
                                        jobView.setText("职业： " +getString(R.string.finance));
                                        break;
                                    case 7:
                                        jobView.setText("职业： " +getString(R.string.organization));
                                        break;
                                    case 8:
                                        jobView.setText("职业： " +getString(R.string.engineer));
                                        break;
                                    case 9:
                                        jobView.setText("职业： " +getString(R.string.foodservice));
                                        break;
                                    case 10:
                                        jobView.setText("职业： " +getString(R.string.financial_analyst));
                                        break;
                                    case 11:
                                        jobView.setText("职业： " +getString(R.string.livestreaming));
                                        break;
                                    case 12:
                                        jobView.setText("职业： " +getString(R.string.beauty));
                                        break;
                                    case 13:
                                        jobView.setText("职业： " +getString(R.string.product_manager));
                                        break;
                                    default:
                                        jobView.setText("职业： " +getString(R.string.baby));
                                        break;
                                }
                            }

                            // sex 1: male job codes 20-36
                            if (taDetailInfo.getSex() == 1) {
                                // Male codes sit in a separate range, so a value from the female
                                // range, for example 3, falls to the default and shows the
                                // confidentiality string, the same as code 20.
                                switch (taDetailInfo.getJob()) {
                                    case 20:
                                        jobView.setText("职业： " +getString(R.string.confidentiality));
                                        break;
                                    case 21:
                                        jobView.setText("职业： " +getString(R.string.private_owners));
                                        break;
                                    case 22:
                                        jobView.setText("职业： " +getString(R.string.freelancer));
                                        break;
                                    case 23:
                                        jobView.setText("职业： " +getString(R.string.staff));
                                        break;
                                    case 24:
                                        jobView.setText("职业： " +getString(R.string.student_at_school));
                                        break;
                                    case 25:
                                        jobView.setText("职业： " +getString(R.string.film_and_video));
                                        break;
                                    case 26:
                                        jobView.setText("职业： " +getString(R.string.doctors));
                                        break;
                                    case 27:
                                        jobView.setText("职业： " +getString(R.string.nurse));
                                        break;
                                    case 28:
                                        jobView.setText("职业： " +getString(R.string.teacher));
                                        break;
                                    case 29:
                                        jobView.setText("职业： " +getString(R.string.modle));
                                        break;
                                    case 30:
                                        jobView.setText("职业： " +getString(R.string.Babysitter));
                                        break;
                                    case 31:
                                        jobView.setText("职业： " +getString(R.string.sales));
                                        break;
                                    case 32:
                                        jobView.setText("职业： " +getString(R.string.flight_attendant));
                                        break;
                                    case 33:
                                        jobView.setText("职业： " +getString(R.string.waiter));
                                        break;
                                    case 34:
                                        jobView.setText("职业： " +getString(R.string.cvivil_servant));
                                        break;
                                    case 35:
                                        jobView.setText("职业： " +getString(R.string.personnel));
                                        break;
                                    case 36:
                                        jobView.setText("职业： " +getString(R.string.other));
                                        break;
                                    default:
                                        jobView.setText("职业： " +getString(R.string.confidentiality));
                                        break;
                                }
                            }

                            if (!TextUtils.isEmpty(taDetailInfo.getStature() + "")) {
                                // Stature codes are not contiguous: 0, 11 to 14, 21, 22, 33 and
                                // 34. Codes 14 and 34 share the same string, and every other value
                                // shows the confidentiality string.
                                switch (taDetailInfo.getStature()) {
                                    case 0:
                                        statureView.setText("身材： " +getString(R.string.confidentiality));
                                        break;
                                    case 11:
                                        statureView.setText("身材： " +getString(R.string.fullness));
                                        break;
                                    case 12:
                                        statureView.setText("身材： " +getString(R.string.high_profile));
                                        break;
                                    case 13:
                                        statureView.setText("身材： " +getString(R.string.compact));
                                        break;
                                    case 14:
                                        statureView.setText("身材： " +getString(R.string.micro_fat_type));
                                        break;
                                    case 21:
                                        statureView.setText("身材： " +getString(R.string.muscle_type));
                                        break;
                                    case 22:
                                        statureView.setText("身材： " +getString(R.string.slim_type));
                                        break;
                                    case 33:
                                        statureView.setText("身材： " +getString(R.string.thin_type));
                                        break;
                                    case 34:
                                        statureView.setText("身材： " +getString(R.string.micro_fat_type));
                                        break;
                                    default:
                                        statureView.setText("身材： " +getString(R.string.confidentiality));
                                        break;
                                }
                            }

                            // Income codes 1 to 6 map to bracket strings; 0 and any other value
                            // show the confidentiality string.
                            switch (taDetailInfo.getIncome()) {
                                case 0:
                                    incomeView.setText("收入： " +getString(R.string.confidentiality));
                                    break;
                                case 1:
                                    incomeView.setText("收入： " +getString(R.string.less_than_2000_yuan));
                                    break;
                                case 2:
                                    incomeView.setText("收入： " +getString(R.string.two_to_4000));
                                    break;
                                case 3:
                                    incomeView.setText("收入： " +getString(R.string.four_thousand_to_6000));
                                    break;
                                case 4:
                                    incomeView.setText("收入： " +getString(R.string.six_thousand_to_80000));
                                    break;
                                case 5:
                                    incomeView.setText("收入： " +getString(R.string.eight_thousand_to_100000));
                                    break;
                                case 6:
                                    incomeView.setText("收入： " +getString(R.string.more_than_100000));
                                    break;
                                default:
                                    incomeView.setText("收入： " +getString(R.string.confidentiality));
                                    break;
                            }

                            // Marriage codes 1 to 3 have their own strings; 0 and anything else
                            // show the confidentiality string.
                            switch (taDetailInfo.getMarriage()) {
                                case 0:
                                    marriageView.setText("婚姻状态： " +getString(R.string.confidentiality));
                                    break;
                                case 1:
                                    marriageView.setText("婚姻状态： " +getString(R.string.unmarried));
                                    break;
                                case 2:
                                    marriageView.setText("婚姻状态： " +getString(R.string.married));
                                    break;
                                case 3:
                                    marriageView.setText("婚姻状态： " +getString(R.string.divorced));
                                    break;
                                default:
                                    marriageView.setText("婚姻状态： " +getString(R.string.confidentiality));
                                    break;
                            }

                            // When the server does not hide the contacts, they are shown directly
                            // and the views are made non-clickable so a tap cannot start a
                            // purchase; an empty value shows the no-info text. When hidden, the
                            // views stay clickable and the layout text remains, which lets onClick
                            // start the VIP and cost flow.
                            if (!taDetailInfo.isHiddenContactInfo()){
                                qqView.setClickable(false);
                                weixinView.setClickable(false);
                                if (taDetailInfo.getQq().equals("")){
                                    qqView.setText("暂无信息");
                                }else {
                                    qqView.setText(taDetailInfo.getQq());
                                }
                                if (taDetailInfo.getWeixin().equals("")){
                                    weixinView.setText("暂无信息");
                                }else {
                                    weixinView.setText(taDetailInfo.getWeixin());
                                }
                            }else{
                                qqView.setClickable(true);
                                weixinView.setClickable(true);
                            }

                            // The phone has its own hidden flag, so it can be hidden or shown
                            // independently of QQ and WeChat, with the same clickable rule.
                            if (!taDetailInfo.isHiddenPhoneInfo()){
                                phoneView.setClickable(false);
                                if (taDetailInfo.getPhone().equals("")){
                                    phoneView.setText("暂无信息");
                                }else {
                                    phoneView.setText(taDetailInfo.getPhone());
                                }
                            }else {
                                phoneView.setClickable(true);
                            }
                        }

                    }

                    // A failed detail load is ignored; the views keep their layout text and
                    // taDetailInfo keeps its previous value, which on a first load means contact
                    // taps stay disabled.
                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // A tap proceeds only when ViewClickUtil.singleClick() returns true and the profile has
        // loaded; otherwise it is dropped silently.
        if (ViewClickUtil.singleClick() && taDetailInfo!=null){
            switch (view.getId()){
                case R.id.tv_qq:
                    // QQ and WeChat taps check for a non-blank value first and show the no-contact
                    // toast instead of making any request. The phone tap below has no such check
                    // and always goes to the VIP check.
                    if (taDetailInfo != null && !TextUtils.isEmpty(taDetailInfo.getQq().trim())){
                        // The type string passed here ("qq", "weixin" or "phone") is what
                        // checkVipAndShow compares to pick the dialog.
                        checkVipAndShow(taDetailInfo.getYunxinAccid(),"qq");
                    }else {
                        ToastUtils.showSafeToast(getActivity(),getString(R.string.no_contact));
                    }
                    break;
                case R.id.tv_weixin:
                    if (taDetailInfo != null && !TextUtils.isEmpty(taDetailInfo.getWeixin().trim())){
                        checkVipAndShow(taDetailInfo.getYunxinAccid(),"weixin");
                    }else {
                        ToastUtils.showSafeToast(getActivity(),getString(R.string.no_contact));
                    }
                    break;
                case R.id.tv_phone:
                    checkVipAndShow(taDetailInfo.getYunxinAccid(),"phone");
                    break;
            }
        }
    }

    /**
     * Asks the user to confirm spending diamonds on the phone number; the message joins msg with
     * viewPhoneInfoCost, so msg "手机号" and a cost of 10 give "查看手机号需要10钻石". Cancel does nothing;
     * confirm calls requestPhone. Nothing is shown while the profile is null.
     */
    private void showPhoneCostDialog(String msg) {
        if (taDetailInfo != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            builder.setMessage("查看"+msg+"需要" + taDetailInfo.getViewPhoneInfoCost() + "钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPhone();
                }
            });

            // builder.show() builds and shows a fresh dialog from the builder's current title,
            // message and buttons.
            builder.show();
        }
    }

    /**
     * Buys the phone number for the loaded profile's id. The response is read as a JSON object;
     * both a missing "phone" key (getString throws JSONException) and an empty value end in the
     * same no-phone toast.
     */
    private void requestPhone() {
        Map<String,String> params = new ArrayMap<>();
        params.put("id",taDetailInfo.getId()+"");
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/viewPhoneInfo",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject reader;
                        try {
                            reader = new JSONObject(result);
                            String phoneNum = reader.getString("phone");
                            if (TextUtils.isEmpty(phoneNum)){
                                ToastUtils.showSafeToast(getActivity(),"暂无手机号");
                            }else {
                                // On success the number replaces the view text and the view
                                // becomes non-clickable, so the same number cannot be bought again
                                // from this screen.
                                phoneView.setClickable(false);
                                phoneView.setText(phoneNum);
                            }
                        } catch (JSONException e) {
                            ToastUtils.showSafeToast(getActivity(),"暂无手机号");
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // On failure the view is made clickable again so the user can retry.
                        phoneView.setClickable(true);
                    }
                });

    }

    /**
     * Same confirmation as the phone dialog but priced with viewContactInfoCost; msg is handed on
     * to requestContact when the user confirms.
     */
    private void showContactCostDialog(String msg){
        if (taDetailInfo != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("查看"+msg+"需要" + taDetailInfo.getViewContactInfoCost() + "钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestContact(msg);
                }
            });
            builder.show();
        }
    }

    /**
     * Buys QQ and WeChat together with one request keyed by the profile id. Both views are filled
     * from the one ContactInfo response.
     */
    private void requestContact(String msg){
        if (!TextUtils.isEmpty(taDetailInfo.getIncome()+"")){
            Map<String,String> params = new ArrayMap<>();
            params.put("id", taDetailInfo.getId()+"");
            OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/viewContactInfo", this.hashCode(),
                    new NetResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            ContactInfo mInfo = GsonFactory.fromJson(result, ContactInfo.class);
                            // Whether or not a value came back, each view becomes non-clickable
                            // after a successful response; empty values show the no-info text.
                            if (mInfo.getQq().equals("")){
                                qqView.setClickable(false);
                                qqView.setText("暂无信息");
                            }else {
                                qqView.setText(mInfo.getQq());
                                qqView.setClickable(false);
                            }
                            if (mInfo.getWeixin().equals("")){
                                weixinView.setClickable(false);
                                weixinView.setText("暂无信息");
                            }else {
                                weixinView.setText(mInfo.getWeixin());
                                weixinView.setClickable(false);
                            }
                            // The toast depends only on the QQ value, so a response with WeChat
                            // but no QQ still shows it.
                            if (TextUtils.isEmpty(mInfo.getQq())){
                                ToastUtils.showSafeToast(getActivity(),getString(R.string.no_such_contact));
                            }
                        }
                        @Override
                        public void onFail(String errorCode, String errorMsg) {
                            // On failure both views are made clickable again so the purchase can
                            // be retried.
                            weixinView.setClickable(true);
                            qqView.setClickable(true);
                        }
                    });
        }
    }

    /**
     * Looks up the account for the id it is given (onClick passes the profile's yunxinAccid) and
     * branches on getIsVip() == 1. For a VIP, "qq" and "weixin" both open the same contact cost
     * dialog, and any other type opens the phone cost dialog.
     */
    private void checkVipAndShow(String yunxinAccid,String type){
        Map<String,String> params = new ArrayMap<>();
        params.put("yunxinAccid",yunxinAccid);
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/account/detail", this.hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        AccountDetailInfo mInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);
                        if (mInfo.getIsVip() == 1){
                            if (type.equals("qq")){
                                showContactCostDialog("qq和微信联系方式");
                            }else if(type.equals("weixin")){
                                showContactCostDialog("qq和微信联系方式");
                            }else {
                                showPhoneCostDialog("手机号");
                            }
                        }else{
                            // Non-VIP path: a MessageDialogFragment receives its message and a
                            // redirect flag of "1" through arguments and is shown through the
                            // activity's framework FragmentManager with an empty tag.
                            MessageDialogFragment dialog = new MessageDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                            bundle.putString("voiceChatRightRedirect","1");
                            dialog.setArguments(bundle);
                            dialog.show(getActivity().getFragmentManager(),"");
                        }
                    }
                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });

    }

    /**
     * Fetches the banners for the "taDetail" scene. A null or empty list hides the carousel;
     * otherwise each item's cover picture is collected in list order, so carousel index i matches
     * bannerList.get(i).
     */
    public void loadBanners(){
        Map<String, String> params = new ArrayMap<>();
        params.put("scene","taDetail");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Each call overwrites bannerList, and the click handler reads this field
                        // at click time.
                        bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                        if (bannerList == null || bannerList.size() ==0){
                            banner.setVisibility(View.GONE);
                        }else{
                            List<String> pics = new ArrayList<>();
                            for (BannerListInfo mInfo :bannerList) {
                                pics.add(mInfo.getCoverPic());
                            }
                            banner.setVisibility(View.VISIBLE);
                            showBanners(pics);
                        }
                    }
                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Configures the carousel with the image loader, the picture list, a 5000 ms delay and a click
     * listener, then calls start() last so it begins with all of these in place.
     */
    private void showBanners(List<String> pics){
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(pics);
        //设置轮播时间
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes bannerList directly, relying on pics having been built from
                // that list in the same order.
                BannerListInfo mInfo = bannerList.get(position);
                // A banner with an empty URL does nothing when clicked.
                if(!TextUtils.isEmpty(mInfo.getUrl())){
                    // open type 0: in-app web view, otherwise an external viewer
                    if (mInfo.getOpenType() == 0){
                        // Open type 0 launches WebViewActivity with the banner's title and URL as
                        // extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("title",mInfo.getTitle());
                        bundle.putString("url",mInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInfo.getUrl()));
                        // resolveActivity returns null when no installed app can handle the URL;
                        // the intent is then skipped rather than launched, since startActivity
                        // would throw ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }
}
