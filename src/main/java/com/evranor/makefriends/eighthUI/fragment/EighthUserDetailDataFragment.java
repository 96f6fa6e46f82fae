/*
 * Shows another user's profile details inside a host activity. It reads the target's identifiers
 * from the activity's intent extras, posts to "/v1/ta/detail", and fills labels for name, age,
 * signature, tags and coded fields such as height, education, job, stature, income and marriage;
 * it also loads a banner carousel for the "taDetail" scene. Views are bound in initData, loading
 * starts in initListeners and click listeners are attached in initViews, so both later steps rely
 * on initData having run first. A tap on a qq, weixin or phone entry posts to "/v1/account/detail"
 * and branches on the returned isVip. Only on isVip 1 does a cost dialog appear, and confirming it
 * requests the hidden values and writes them into the labels. The parsed profile in taDetail is
 * shared by the click handler, both dialogs and both reveal requests, and every contact path does
 * nothing while it is still null.
 */
package com.evranor.makefriends.eighthUI.fragment;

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

public class EighthUserDetailDataFragment extends BaseFragment{
    /**
     * Inflated layout, kept after onCreateView so initData can look up its child views.
     */
    private View rootView;
    private TextView tvQq, tvWeixin, tvPhone, tvShortDesc, tvName, tvAge, tvUserTag1, tvUserTag2, tvUserTag3;
    /**
     * tvTitleBirthday is bound to the view with id tv_white_education, and the education switch in
     * loadTaDetail writes to it.
     */
    private TextView tvWhiteHeight, tvWhiteIncome, tvWhiteMarriage, tvTitleBirthday, tvWhiteJob
            , tvWhiteBirthday, tvWhiteWeight, tvWhiteStature;
    /**
     * Rows wrapping the contact labels. Their clicks go to the same onClick branches as the labels
     * inside them.
     */
    private LinearLayout llQq, llPhone, llWeixin;
    /**
     * llContact visibility follows the SHOW_GOODS_PORTAL preference. llTag is hidden when the
     * profile has no tags.
     */
    private LinearLayout llContact, llTag;
    private Banner bannerHome;
    /**
     * Value of the "id" extra. Depending on from, it is sent either as "id" or as "yunxinAccid".
     */
    private String userId;
    private String yunxinAccid;
    /**
     * Profile from the last successful detail response. It is null until then, and every contact
     * path checks it before reading fields.
     */
    private TaDetailInfo taDetail;
    /**
     * When this equals "2", loadTaDetail sends userId under the "yunxinAccid" key instead of "id".
     */
    private String from;
    private int position;
    /**
     * Kept after loadBanners so a click position maps back to its entry. Its order matches the
     * image list given to the banner.
     */
    private ArrayList<BannerListInfo> bannerList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_eighth_user_detail_data, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every lookup goes through rootView, so this must run after onCreateView has inflated it.
        super.initData(savedInstanceState);
        tvQq = rootView.findViewById(R.id.tv_qq);
        tvWeixin = rootView.findViewById(R.id.tv_weixin);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvShortDesc = rootView.findViewById(R.id.tv_short_desc);
        tvName = rootView.findViewById(R.id.tv_name);
        tvAge = rootView.findViewById(R.id.tv_age);
        bannerHome = rootView.findViewById(R.id.banner_home);
        tvWhiteHeight = rootView.findViewById(R.id.tv_white_height);
        tvWhiteIncome = rootView.findViewById(R.id.tv_white_income);
        tvWhiteMarriage = rootView.findViewById(R.id.tv_white_marriage);
        tvTitleBirthday = rootView.findViewById(R.id.tv_white_education);
        tvWhiteJob = rootView.findViewById(R.id.tv_white_job);
        tvWhiteBirthday = rootView.findViewById(R.id.tv_white_birthday);
        tvWhiteWeight = rootView.findViewById(R.id.tv_white_weight);
        tvWhiteStature = rootView.findViewById(R.id.tv_white_stature);
        llContact = rootView.findViewById(R.id.ll_contact);
        llTag = rootView.findViewById(R.id.ll_tag);
        tvUserTag1 = rootView.findViewById(R.id.tv_user_tag1);
        tvUserTag2 = rootView.findViewById(R.id.tv_user_tag2);
        tvUserTag3 = rootView.findViewById(R.id.tv_user_tag3);
        llQq = rootView.findViewById(R.id.ll_qq);
        llPhone = rootView.findViewById(R.id.ll_phone);
        llWeixin = rootView.findViewById(R.id.ll_weixin);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        //获取he的详情数据
        Bundle arguments = getActivity().getIntent().getExtras();
        // With no extras, no profile request is sent. Labels keep their layout defaults and
        // taDetail stays null, so every contact tap is ignored.
        if(arguments != null) {
            userId = arguments.getString("id");
            from = arguments.getString("from");
            // getInt yields 0 when the "position" extra is absent.
            position = arguments.getInt("position");
            yunxinAccid = arguments.getString("yunxinAccid");
            loadTaDetail(userId);
        }
        // The contact section is shown only when the stored SHOW_GOODS_PORTAL flag is true. GONE
        // removes it from layout entirely rather than leaving blank space.
        if (Boolean.valueOf(SPUtil.getBoolean(getBaseActivity(), "SHOW_GOODS_PORTAL"))) {
            llContact.setVisibility(View.VISIBLE);
        }else {
            llContact.setVisibility(View.GONE);
        }
        // The banner request does not depend on the extras and runs even when no profile is
        // loaded.
        loadBanners();
    }

    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        // The scene value selects which banner set the server returns for this screen.
        params.put("scene", "taDetail");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Replaces the shared list that the banner click listener reads, so click
                        // indices always refer to the most recent response.
                        bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                        // A null or empty list hides the banner. Otherwise each entry contributes
                        // its cover picture in order; three entries give three image paths, with
                        // index 0 being the first entry's cover.
                        if (bannerList != null && bannerList.size() != 0) {
                            List<String> imgPath = new ArrayList<>();
                            for (BannerListInfo object : bannerList) {
                                imgPath.add(object.getCoverPic());
                            }
                            bannerHome.setVisibility(View.VISIBLE);
                            setupBanner(imgPath);
                        } else {
                            bannerHome.setVisibility(View.GONE);
                        }
                    }

                    // On failure the banner keeps whatever visibility it already had.
                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }

    private void setupBanner(List<String> imgPath) {
        // Each call sets the loader, image list and delay again before start. The delay of 5000 ms
        // keeps each page up for five seconds.
        bannerHome.setImageLoader(new BannerImageLoader2());
        bannerHome.setImages(imgPath);
        bannerHome.setDelayTime(5000);
        bannerHome.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position is an index into the image list, which was built in bannerList
                // order, so it picks the matching entry.
                BannerListInfo bannerListInfo = bannerList.get(position);
                // An entry with an empty url makes the click do nothing.
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    // openType 0 opens the url in WebViewActivity with "title" and "url" extras.
                    // Any other value hands the url to an external app through an ACTION_VIEW
                    // intent.
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(bannerListInfo.getUrl()));
                        // resolveActivity returns null when no installed app can handle the url.
                        // Skipping startActivity then avoids an ActivityNotFoundException, and the
                        // tap simply has no effect.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        bannerHome.start();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The fragment is the listener for every contact view, and onClick dispatches by view id.
        // Both each row and its inner label are registered, so a tap on either reaches the
        // handler.
        llQq.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    //加载ta的默认详情页
    private void loadTaDetail(String userId) {
        Map<String, String> params = new ArrayMap<>();
        // Sends userId under "yunxinAccid" when from is "2", and under "id" otherwise. For
        // example, from "2" with userId "abc" posts yunxinAccid=abc.
        if ("2".equals(from)) {
            params.put("yunxinAccid", userId);
        } else {
            params.put("id", userId);
        }
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The parse result is stored even when null. A null result leaves every label
                // untouched and clears taDetail, which disables the contact taps.
                taDetail = GsonFactory.fromJson(result, TaDetailInfo.class);
                if (taDetail != null) {
                    tvName.setText(taDetail.getName());
                    // An age of 0 hides the age label. Otherwise the number is shown on a
                    // background chosen by sex: sex 2 takes img_seventh__male_my, and any other
                    // value takes the female drawable.
                    if (taDetail.getAge() == 0) {
                        tvAge.setVisibility(View.GONE);
                    } else {
                        tvAge.setVisibility(View.VISIBLE);
                        tvAge.setText(taDetail.getAge() + "");
                        tvAge.setBackgroundResource(taDetail.getSex() == 2 ? R.drawable.img_seventh__male_my : R.drawable.img_seventh_female_my);
                    }
                    // A null signature leaves the label as it is. An empty one gets the
                    // placeholder text, and any other value is shown unchanged.
                    if (taDetail.getShortDesc() != null) {
                        if (TextUtils.isEmpty(taDetail.getShortDesc()) || taDetail.getShortDesc().equals("")) {
                            tvShortDesc.setText("TA很懒，暂无个性签名");
                        } else {
                            tvShortDesc.setText(taDetail.getShortDesc());
                        }
                    }
                    // At most the first three tags are shown. Labels for tags that are absent keep
                    // their layout visibility; with two tags, tvUserTag1 and tvUserTag2 are filled
                    // and tvUserTag3 is untouched.
                    if (taDetail.getTags().size() == 0) {
                        llTag.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < taDetail.getTags().size(); i++) {
                            llTag.setVisibility(View.VISIBLE);
                            if (i == 0) {
                                tvUserTag1.setVisibility(View.VISIBLE);
                                tvUserTag1.setText(taDetail.getTags().get(0));
                            } else if (i == 1) {
                                tvUserTag2.setVisibility(View.VISIBLE);
                                tvUserTag2.setText(taDetail.getTags().get(1));
                            } else if (i == 2) {
                                tvUserTag3.setVisibility(View.VISIBLE);
                                tvUserTag3.setText(taDetail.getTags().get(2));
                            }
                        }
                    }

                        // A height of 0 shows the confidentiality string. Any other value gets a
                        // cm suffix, so 170 becomes "身高： 170cm".
                        if (taDetail.getHeight() == 0) {
                            tvWhiteHeight.setText("身高： " + getString(R.string.confidentiality));
                        } else {
                            tvWhiteHeight.setText("身高： " + taDetail.getHeight() + "cm");
                        }
                        // Birthday is printed as returned, with no check for 0 or empty values.
                        tvWhiteBirthday.setText("生日： " + taDetail.getBirthday());
                        if (taDetail.getWeight() == 0) {
                            tvWhiteWeight.setText("体重： "+ getString(R.string.confidentiality));
                        } else {
                            tvWhiteWeight.setText("体重： " + taDetail.getWeight() + "kg");
                        }
                        // An int joined to "" is never empty, so the switch always runs. Codes 0
                        // to 4 map to their strings, and any other code falls back to the
                        // confidentiality string.
                        if (!TextUtils.isEmpty(taDetail.getEducation() + "")) {
                            switch (taDetail.getEducation()) {
                                case 0:
                                    tvTitleBirthday.setText("学历： " + getString(R.string.confidentiality));
                                    break;
                                case 1:
                                    tvTitleBirthday.setText("学历： " + getString(R.string.high_school));
                                    break;
                                case 2:
                                    tvTitleBirthday.setText("学历： " + getString(R.string.specialist));
                                    break;
                                case 3:
                                    tvTitleBirthday.setText("学历： " + getString(R.string.bachelor));
                                    break;
                                case 4:
                                    tvTitleBirthday.setText("学历： " + getString(R.string.masters_degree));
                                    break;
                                default:
                                    tvTitleBirthday.setText("学历： " + getString(R.string.confidentiality));
                                    break;
                            }
                        }
                        // Job codes are read from different tables by sex: sex 1 uses codes 20 to
                        // 36, and sex 2 uses 0 to 13. For any other sex value the job label keeps
                        // its previous text.
                        if (taDetail.getSex() == 1) {
                            switch (taDetail.getJob()) {
                                case 20:
                                    tvWhiteJob.setText("职业： " + getString(R.string.confidentiality));
                                    break;
                                case 21:
                                    tvWhiteJob.setText("职业： " + getString(R.string.private_owners));
                                    break;
                                case 22:
                                    tvWhiteJob.setText("职业： " + getString(R.string.freelancer));
                                    break;
                                case 23:
                                    tvWhiteJob.setText("职业： " + getString(R.string.staff));
                                    break;
                                case 24:
                                    tvWhiteJob.setText("职业： " + getString(R.string.student_at_school));
                                    break;
                                case 25:
                                    tvWhiteJob.setText("职业： " + getString(R.string.film_and_video));
                                    break;
                                case 26:
                                    tvWhiteJob.setText("职业： " + getString(R.string.doctors));
                                    break;
                                case 27:
                                    tvWhiteJob.setText("职业： " + getString(R.string.nurse));
                                    break;
                                case 28:
                                    tvWhiteJob.setText("职业： " + getString(R.string.teacher));
                                    break;
                                case 29:
                                    tvWhiteJob.setText("职业： " + getString(R.string.modle));
                                    break;
                                case 30:
                                    tvWhiteJob.setText("职业： " + getString(R.string.Babysitter));
                                    break;
                                case 31:
                                    tvWhiteJob.setText("职业： " + getString(R.string.sales));
                                    break;
                                case 32:
                                    tvWhiteJob.setText("职业： " + getString(R.string.flight_attendant));
                                    break;
                                case 33:
                                    tvWhiteJob.setText("职业： " + getString(R.string.waiter));
                                    break;
                                case 34:
                                    tvWhiteJob.setText("职业： " + getString(R.string.cvivil_servant));
                                    break;
                                case 35:
                                    tvWhiteJob.setText("职业： " + getString(R.string.personnel));
                                    break;
                                case 36:
                                    tvWhiteJob.setText("职业： " + getString(R.string.other));
                                    break;
                                default:
                                    tvWhiteJob.setText("职业： " + getString(R.string.confidentiality));
                                    break;
                            }
                        }
                        // In this table, unknown codes fall back to the same string as code 0. For
                        // example, sex 2 with job 8 shows the engineer string, and job 99 shows
                        // the baby string.
                        if (taDetail.getSex() == 2) {
                            switch (taDetail.getJob()) {
                                case 0:
                                    tvWhiteJob.setText("职业： " + getString(R.string.baby));
                                    break;
                                case 1:
                                    tvWhiteJob.setText("职业： " + getString(R.string.advertising_maker));
                                    break;
                                case 2:
                                    tvWhiteJob.setText("职业： " + getString(R.string.designer));
                                    break;
                                case 3:
                                    tvWhiteJob.setText("职业： " + getString(R.string.student));
                                    break;
                                case 4:
                                    tvWhiteJob.setText("职业： " + getString(R.string.webcasting));
                                    break;
                                case 5:
                                    tvWhiteJob.setText("职业： " + getString(R.string.unemployed));
                                    break;
                                case 6:
                                    tvWhiteJob.setText("职业： " + getString(R.string.finance));
                                    break;
                                case 7:
                                    tvWhiteJob.setText("职业： " + getString(R.string.organization));
                                    break;
                                case 8:
                                    tvWhiteJob.setText("职业： " + getString(R.string.engineer));
                                    break;
                                case 9:
                                    tvWhiteJob.setText("职业： " + getString(R.string.foodservice));
                                    break;
                                case 10:
                                    tvWhiteJob.setText("职业： " + getString(R.string.financial_analyst));
                                    break;
                                case 11:
                                    tvWhiteJob.setText("职业： " + getString(R.string.livestreaming));
                                    break;
                                case 12:
                                    tvWhiteJob.setText("职业： " + getString(R.string.beauty));
                                    break;
                                case 13:
                                    tvWhiteJob.setText("职业： " + getString(R.string.product_manager));
                                    break;
                                default:
                                    tvWhiteJob.setText("职业： " + getString(R.string.baby));
                                    break;

                            }
                        }
                        // Stature codes are sparse: 0, 11 to 14, 21, 22, 33 and 34. Codes 14 and
                        // 34 both map to micro_fat_type, and anything else shows the
                        // confidentiality string.
                        if (!TextUtils.isEmpty(taDetail.getStature() + "")) {
                            switch (taDetail.getStature()) {
                                case 0:
                                    tvWhiteStature.setText("身材： " + getString(R.string.confidentiality));
                                    break;
                                case 11:
                                    tvWhiteStature.setText("身材： " + getString(R.string.fullness));
                                    break;
                                case 12:
                                    tvWhiteStature.setText("身材： " + getString(R.string.high_profile));
                                    break;
                                case 13:
                                    tvWhiteStature.setText("身材： " + getString(R.string.compact));
                                    break;
                                case 14:
                                    tvWhiteStature.setText("身材： " + getString(R.string.micro_fat_type));
                                    break;
                                case 21:
                                    tvWhiteStature.setText("身材： " + getString(R.string.muscle_type));
                                    break;
                                case 22:
                                    tvWhiteStature.setText("身材： " + getString(R.string.slim_type));
                                    break;
                                case 33:
                                    tvWhiteStature.setText("身材： " + getString(R.string.thin_type));
                                    break;
                                case 34:
                                    tvWhiteStature.setText("身材： " + getString(R.string.micro_fat_type));
                                    break;
                                default:
                                    tvWhiteStature.setText("身材： " + getString(R.string.confidentiality));
                                    break;
                            }
                        }
                        // Income codes 1 to 6 map to bracket strings. Code 0 and any unknown code
                        // show the confidentiality string.
                        switch (taDetail.getIncome()) {
                            //1-2000 ,2-2~4000, 3-4~6000, 4-6~8000,5-8~10000,6-10000以上 0-保密
                            case 0:
                                tvWhiteIncome.setText("收入： " + getString(R.string.confidentiality));
                                break;
                            case 1:
                                tvWhiteIncome.setText("收入： " + getString(R.string.less_than_2000_yuan));
                                break;
                            case 2:
                                tvWhiteIncome.setText("收入： " + getString(R.string.two_to_4000));
                                break;
                            case 3:
                                tvWhiteIncome.setText("收入： " + getString(R.string.four_thousand_to_6000));
                                break;
                            case 4:
                                tvWhiteIncome.setText("收入： " + getString(R.string.six_thousand_to_80000));
                                break;
                            case 5:
                                tvWhiteIncome.setText("收入： " + getString(R.string.eight_thousand_to_100000));
                                break;
                            case 6:
                                tvWhiteIncome.setText("收入： " + getString(R.string.more_than_100000));
                                break;
                            default:
                                tvWhiteIncome.setText("收入： " + getString(R.string.confidentiality));
                                break;
                        }
                        // Marriage codes 1 to 3 map to unmarried, married and divorced. Code 0 and
                        // anything else show the confidentiality string.
                        switch (taDetail.getMarriage()) {
                            //1-未婚 2-已婚 3-离异 0-保密
                            case 0:
                                tvWhiteMarriage.setText("婚姻状态： " + getString(R.string.confidentiality));
                                break;
                            case 1:
                                tvWhiteMarriage.setText("婚姻状态： " + getString(R.string.unmarried));
                                break;
                            case 2:
                                tvWhiteMarriage.setText("婚姻状态： " + getString(R.string.married));
                                break;
                            case 3:
                                tvWhiteMarriage.setText("婚姻状态： " + getString(R.string.divorced));
                                break;
                            default:
                                tvWhiteMarriage.setText("婚姻状态： " + getString(R.string.confidentiality));
                                break;

                    }
                    // When contact info is not hidden, qq and weixin are shown directly and made
                    // non-clickable, with an empty value becoming "暂无信息". When it is hidden, the
                    // labels stay clickable so a tap starts the paid reveal flow.
                    if (!taDetail.isHiddenContactInfo()) {
                        tvQq.setClickable(false);
                        tvWeixin.setClickable(false);
                        if (taDetail.getQq().equals("")) {
                            tvQq.setText("暂无信息");
                        } else {
                            tvQq.setText(taDetail.getQq());
                        }
                        if (taDetail.getWeixin().equals("")) {
                            tvWeixin.setText("暂无信息");
                        } else {
                            tvWeixin.setText(taDetail.getWeixin());
                        }
                    } else {
                        tvQq.setClickable(true);
                        tvWeixin.setClickable(true);
                    }
                    // Phone visibility follows its own flag, separate from qq and weixin. The same
                    // rule applies: shown and non-clickable when visible, clickable when hidden.
                    if (!taDetail.isHiddenPhoneInfo()) {
                        tvPhone.setClickable(false);
                        if (taDetail.getPhone().equals("")) {
                            tvPhone.setText("暂无信息");
                        } else {
                            tvPhone.setText(taDetail.getPhone());
                        }
                    } else {
                        tvPhone.setClickable(true);
                    }
                }
            }

            // On failure all labels and taDetail keep their previous values.
            @Override
            public void onFail(String errorCode, String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when ViewClickUtil.singleClick() returns true and a profile has
        // loaded.
        if (ViewClickUtil.singleClick()) {
            if (taDetail != null) {
                switch (v.getId()) {
                    // Phone taps go straight to the account check. qq and weixin taps first test
                    // the trimmed value, and a blank value gives a no_contact toast with no
                    // request sent.
                    case R.id.tv_phone:
                        checkAccountAndContact(taDetail.getYunxinAccid(), "phone");
                        break;
                    case R.id.tv_qq:
                        if (taDetail != null) {
                            if (TextUtils.isEmpty(taDetail.getQq().trim())) {
                                ToastUtils.showSafeToast(getActivity(), getString(R.string.no_contact));
                            } else {
                                checkAccountAndContact(taDetail.getYunxinAccid(), "qq");
                            }
                        }
                        break;
                    case R.id.tv_weixin:
                        if (taDetail != null) {
                            if (TextUtils.isEmpty(taDetail.getWeixin().trim())) {
                                ToastUtils.showSafeToast(getActivity(), getString(R.string.no_contact));
                            } else {
                                checkAccountAndContact(taDetail.getYunxinAccid(), "weixin");
                            }
                        }
                        break;
                    // The row cases repeat the label cases, so any change to a rule must be made
                    // in both places.
                    case R.id.ll_qq:
                        if (taDetail != null) {
                            if (TextUtils.isEmpty(taDetail.getQq().trim())) {
                                ToastUtils.showSafeToast(getActivity(), getString(R.string.no_contact));
                            } else {
                                checkAccountAndContact(taDetail.getYunxinAccid(), "qq");
                            }
                        }
                        break;
                    case R.id.ll_weixin:
                        if (taDetail != null) {
                            if (TextUtils.isEmpty(taDetail.getWeixin().trim())) {
                                ToastUtils.showSafeToast(getActivity(), getString(R.string.no_contact));
                            } else {
                                checkAccountAndContact(taDetail.getYunxinAccid(), "weixin");
                            }
                        }
                        break;
                    case R.id.ll_phone:
                        checkAccountAndContact(taDetail.getYunxinAccid(), "phone");
                        break;
                }
            }
        }
    }

    /**
     * phone is the label text shown in the message together with viewPhoneInfoCost. Cancel only
     * dismisses the dialog, and confirm calls requestPhone.
     */
    private void showViewPhoneDialog(String phone) {
        if (taDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("查看" + phone + "需要" + taDetail.getViewPhoneInfoCost() + "钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPhone();
                }
            });
            // The flag is set on the dialog returned by show, so outside touches do not dismiss
            // it; only the buttons or back do. The contact dialog lacks this flag.
            builder.show().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Reads taDetail without a null check. Its only caller runs after showViewPhoneDialog has
     * confirmed taDetail is non-null.
     */
    private void requestPhone() {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", taDetail.getId() + "");
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/viewPhoneInfo",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // getString throws when the result is not a JSON object or has no
                            // "phone" key. That case gives the same toast as an empty number.
                            String phone = new JSONObject(result).getString("phone");
                            if (TextUtils.isEmpty(phone)) {
                                ToastUtils.showSafeToast(getActivity(), "暂无手机号");
                            } else {
                                // A revealed number makes the label non-clickable, so later taps
                                // on it no longer reach onClick. The ll_phone row still does.
                                tvPhone.setClickable(false);
                                tvPhone.setText(phone);
                            }
                        } catch (JSONException e) {
                            ToastUtils.showSafeToast(getActivity(), "暂无手机号");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // On failure the label is made clickable again so the user can retry.
                        tvPhone.setClickable(true);
                    }
                });
    }

    /**
     * 可查看当前用户的信息
     *
     * @param contactType 要查看的信息
     */
    private void showViewContactDialog(final String contactType) {
        if (taDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            // contactType is the text shown in the message together with viewContactInfoCost.
            // Confirming passes it to requestContactInfo, which does not use it to build the
            // request.
            builder.setMessage("查看" + contactType + "需要" + taDetail.getViewContactInfoCost() + "钻石");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestContactInfo(contactType);
                }
            });
            builder.show();
        }
    }

    /**
     * 请求联系方式
     */
    private void requestContactInfo(String contact) {
        // taDetail.getIncome() joined to "" is never empty, so this request is always sent.
        if (!TextUtils.isEmpty(taDetail.getIncome() + "")) {
            Map<String, String> params = new ArrayMap<>();
            params.put("id", taDetail.getId() + "");
            OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/viewContactInfo",
                    hashCode(), new NetResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // One response fills both qq and weixin. Each label becomes
                            // non-clickable whether it receives a value or the "暂无信息" placeholder.
                            ContactInfo contactInfo = GsonFactory.fromJson(result, ContactInfo.class);
                            if (contactInfo.getQq().equals("")) {
                                tvQq.setClickable(false);
                                tvQq.setText("暂无信息");
                            } else {
                                tvQq.setText(contactInfo.getQq());
                                tvQq.setClickable(false);
                            }
                            if (contactInfo.getWeixin().equals("")) {
                                tvWeixin.setClickable(false);
                                tvWeixin.setText("暂无信息");
                            } else {
                                tvWeixin.setText(contactInfo.getWeixin());
                                tvWeixin.setClickable(false);
                            }
                            // An empty qq adds a no_such_contact toast even when weixin was
                            // filled.
                            if (TextUtils.isEmpty(contactInfo.getQq())) {
                                ToastUtils.showSafeToast(getActivity(), getString(R.string.no_such_contact));
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {
                            // On failure both labels become clickable again so the reveal can be
                            // retried.
                            tvWeixin.setClickable(true);
                            tvQq.setClickable(true);
                        }
                    });
        }
    }

    /**
     * Posts the given yunxinAccid to "/v1/account/detail"; onClick always passes taDetail's own
     * value. type ("qq", "weixin" or "phone") picks the dialog shown when the result has isVip 1.
     */
    private void checkAccountAndContact(String yunxinAccid, final String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo info = GsonFactory.fromJson(result, AccountDetailInfo.class);
                // qq and weixin share one dialog text because a single contact request reveals
                // both. Any other type, which onClick only sends as "phone", opens the phone
                // dialog.
                if (info.getIsVip() == 1) {
                    if(type.equals("qq")){
                        showViewContactDialog("qq和微信联系方式");
                    }else if(type.equals("weixin")){
                        showViewContactDialog("qq和微信联系方式");
                    }else{
                        showViewPhoneDialog("手机号");
                    }

                }else{
                    // When isVip is not 1, a MessageDialogFragment shows the VIP-only message, and
                    // the "voiceChatRightRedirect" value "1" is passed in its arguments.
                    MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                    bundle.putString("voiceChatRightRedirect", "1");
                    messageDialogFragment.setArguments(bundle);
                    // Shown through the activity's platform fragment manager with an empty tag.
                    messageDialogFragment.show(getActivity().getFragmentManager(), "");
                }
            }

            // On failure nothing is shown and the tap has no visible effect.
            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });

    }
}
