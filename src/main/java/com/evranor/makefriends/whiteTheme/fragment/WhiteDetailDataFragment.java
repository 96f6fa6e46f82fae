/*
 * Shows the data tab of another user's profile page. It reads the target's id, source type and
 * related values from the host activity's intent extras. It then sends POST requests for the
 * profile detail, an advert banner list and a paged list of received gifts, and puts the results
 * into text views, a horizontal list of related users, a six-column gift grid and an
 * auto-scrolling banner. Contact and phone values that the detail marks as hidden become
 * clickable. A click first fetches the account detail to check VIP status, then shows a
 * cost-confirmation dialog, and only a confirm sends the reveal request whose result replaces the
 * text. The detail object, the page counter and the shared gift list are the state that the click
 * handlers and the network callbacks share.
 */
package com.evranor.makefriends.whiteTheme.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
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
import com.evranor.makefriends.whiteTheme.adapter.WhiteGiftDataAdapter;
import com.evranor.makefriends.whiteTheme.adapter.WhiteRelatedUserAdapter;
import com.evranor.makefriends.whiteTheme.bean.GiftDataBean;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import org.json.JSONException;
import org.json.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

/**
 * All view fields are assigned in initData from rootView, so initData must run after onCreateView
 * and before initListeners and initViews, which dereference those fields straight away.
 */
public class WhiteDetailDataFragment extends BaseFragment {
    /**
     * Comes from the "id" extra. It goes to loadTaDetail and is also sent as taId in every gift
     * request, even when it is null because the intent had no extras.
     */
    private String taId;
    /**
     * Stays null until the detail request succeeds. onClick and both confirmation dialogs return
     * early while it is null. Once set, it supplies the id, the two costs and the yunxinAccid used
     * by the reveal flow.
     */
    private TaDetailInfo taDetail;
    private RecyclerView relatedUsersRecyclerView;
    private WhiteRelatedUserAdapter relatedUserAdapter;
    /**
     * Only the value "2" matters: loadTaDetail then sends taId under the yunxinAccid key instead
     * of the id key.
     */
    private String fromType;
    private String yunxinAccid;
    private RecyclerView giftsRecyclerView;
    private int position;
    /**
     * One-based gift page index. A refresh resets it to 1. Load-more increments it before the
     * request, and a failed load-more decrements it again so the next attempt asks for the same
     * page.
     */
    private int page=1;
    /**
     * A single list instance that the gift adapter keeps after its first creation. The callbacks
     * must change it in place with clear and addAll and never reassign it, because later updates
     * only call notifyDataSetChanged.
     */
    private List<GiftDataBean> giftList;
    private WhiteGiftDataAdapter giftAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView qqText,weixinText;
    /**
     * Copied from the stored SHOW_GOODS_PORTAL preference in initListeners. It decides whether the
     * contact row is visible.
     */
    private Boolean showGoodsPortal;
    private TextView phoneText,heightText,incomeText,marriageText,educationText,jobText,birthdayText,weightText,statureText;
    private LinearLayout likeLayout,giftsLayout,contactLayout;
    /**
     * Kept after a successful banner load so that the click listener can map a clicked page index
     * back to its url, title and open type. Its order matches the image list built from it.
     */
    private ArrayList<BannerListInfo> bannerList;
    private Banner bannerView;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        // rootView is kept because initData finds every child view through it.
        rootView = inflater.inflate(R.layout.fragment_white_detail_data,container,false);
        return rootView;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These lookups must happen before any request callback or listener runs, since all of
        // them write to these fields without null checks.
        relatedUsersRecyclerView = rootView.findViewById(R.id.rv_mydatalike);
        giftsRecyclerView = rootView.findViewById(R.id.rv_user_gifts);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        qqText = rootView.findViewById(R.id.tv_qq);
        likeLayout = rootView.findViewById(R.id.ll_like);
        giftsLayout = rootView.findViewById(R.id.ll_user_gifts);
        contactLayout = rootView.findViewById(R.id.ll_contact);
        weixinText = rootView.findViewById(R.id.tv_weixin);
        phoneText = rootView.findViewById(R.id.tv_phone);
        bannerView = rootView.findViewById(R.id.banner_home);
        heightText = rootView.findViewById(R.id.tv_white_height);
        incomeText = rootView.findViewById(R.id.tv_white_income);
        marriageText = rootView.findViewById(R.id.tv_white_marriage);
        educationText = rootView.findViewById(R.id.tv_white_education);
        jobText = rootView.findViewById(R.id.tv_white_job);
        birthdayText = rootView.findViewById(R.id.tv_white_birthday);
        weightText = rootView.findViewById(R.id.tv_white_weight);
        statureText = rootView.findViewById(R.id.tv_white_stature);
    }
    @Override
    public void initListeners() {
        super.initListeners();
        showGoodsPortal = SPUtil.getBoolean(getBaseActivity(), "SHOW_GOODS_PORTAL");
        // The contact row is shown only when the stored flag is true, and it is hidden with GONE
        // otherwise, so it takes no space.
        if (showGoodsPortal) {
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        // Created before the first loadGiftData call so that the gift success callback always has
        // a list to clear or append to.
        giftList = new ArrayList<>();

        //加载数据
        Bundle extras = getActivity().getIntent().getExtras();
        // Without extras no detail request is made, so taDetail stays null and the contact clicks
        // do nothing. The banner and gift requests below still run.
        if (extras != null) {
            taId = extras.getString("id");
            fromType = extras.getString("from");
            position = extras.getInt("position");
            yunxinAccid = extras.getString("yunxinAccid");
            // Called after taId and fromType are set, because loadTaDetail reads fromType to
            // choose the request key.
            loadTaDetail(taId);
        }

        //加载banner广告接口数据
        loadBanners();
        // Mode "2" is the replacing load: it clears giftList before adding the first page, and an
        // empty first page hides the whole gifts section.
        loadGiftData("2");

    }
    /**
     * 加载banner广告数据
     */
    public void loadBanners() {
        // The single scene value "taDetail" is the only parameter of the banner request.
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "taDetail");
        // this.hashCode() is the request tag; every request from this fragment passes the same
        // tag.
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A null or empty result hides the banner. Otherwise each entry's cover
                        // picture becomes one page, in list order.
                        bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                        if (bannerList == null || bannerList.size() == 0) {
                            bannerView.setVisibility(View.GONE);
                        } else {
                            List<String> bannerImages = new ArrayList<>();
                            // Images are added in bannerList order, so page index n on the banner
                            // corresponds to bannerList.get(n) in the click listener.
                            for (BannerListInfo bannerInfo : bannerList) {
                                bannerImages.add(bannerInfo.getCoverPic());
                            }
                            bannerView.setVisibility(View.VISIBLE);
                            setupBanner(bannerImages);
                        }
                    }

                    // A failed banner request changes nothing, so the banner keeps the visibility
                    // it has in the layout.
                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
    }
    private void setupBanner(List<String> bannerImages) {
        // The image loader, images and delay must be set before start() at the end of this method,
        // which begins showing the pages.
        bannerView.setImageLoader(new BannerImageLoader2());
        bannerView.setImages(bannerImages);
        // Five thousand milliseconds between automatic page turns.
        bannerView.setDelayTime(5000);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Here position is the clicked page index, which shadows the position field. It is
                // also the index into bannerList because of the order kept in loadBanners.
                BannerListInfo bannerInfo = bannerList.get(position);
                // A banner with an empty url does nothing when clicked.
                if (!TextUtils.isEmpty(bannerInfo.getUrl())) {
                    // Open type 0 opens the url inside the app's WebViewActivity, passing title
                    // and url extras. Any other value hands the url to an external app through
                    // ACTION_VIEW.
                    if (bannerInfo.getOpenType() == 0) {
                        //跳转WebView
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        //打开浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(bannerInfo.getUrl());
                        intent.setData(content_url);
                        // resolveActivity returns null when no installed app can handle the url.
                        // In that case nothing is started, which avoids ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        bannerView.start();
    }
    @Override
    public void initViews() {
        super.initViews();

        // The fragment itself is the listener, and onClick dispatches on the view id. These views
        // still ignore taps while loadTaDetail keeps them non-clickable.
        qqText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        phoneText.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from the first page and uses mode "2", which
                // replaces the list instead of appending to it.
                page = 1;
                loadGiftData("2");
                // finishRefresh is called right after the request is sent, not in its callback, so
                // the indicator closes before the new data arrives.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is raised before the request. If the request fails, onFail in
                // mode "1" lowers it again; if it returns an empty page, it stays raised.
                page++;
                loadGiftData("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void loadTaDetail(final String taId) {

        Map<String, String> params = new ArrayMap<>();
        // The same taId value is sent under the yunxinAccid key when fromType is "2" and under the
        // id key for any other source, including null.
        if ("2".equals(fromType)) {
            params.put("yunxinAccid", taId);
        } else {
            params.put("id", taId);
        }
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/detail",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // If parsing gives null, no view changes, and taDetail becomes null, which
                        // disables the contact clicks.
                        taDetail = GsonFactory.fromJson(result, TaDetailInfo.class);
                        if (taDetail != null) {
                            // A height of 0 shows the confidentiality string. Any other value is
                            // shown with a cm suffix; for example, 170 becomes "身高： 170cm".
                            heightText.setText(taDetail.getHeight() == 0?"身高： "+ getString(R.string.confidentiality):"身高： "+taDetail.getHeight()+"cm");
                            birthdayText.setText("生日： "+taDetail.getBirthday());
                            // Weight 0 shows the literal 保密 text rather than the string resource
                            // used for height. Any other value gets a kg suffix, for example 55
                            // gives "体重： 55kg".
                            if (taDetail.getWeight()==0){
                                weightText.setText("体重： 保密");
                            }else {
                                weightText.setText("体重： "+taDetail.getWeight()+"kg");

                            }
                            if (!TextUtils.isEmpty(taDetail.getEducation() + "")) {
                                // Education codes 0 to 4 map to string resources from confidential
                                // up to master's degree. Any other code falls back to
                                // confidential.
                                switch (taDetail.getEducation()) {
                                    case 0:
                                        educationText.setText("学历： " + getString(R.string.confidentiality));
                                        break;
                                    case 1:
                                        educationText.setText("学历： " + getString(R.string.high_school));
                                        break;
                                    case 2:
                                        educationText.setText("学历： " + getString(R.string.specialist));
                                        break;
                                    case 3:
                                        educationText.setText("学历： " + getString(R.string.bachelor));
                                        break;
                                    case 4:
                                        educationText.setText("学历： " + getString(R.string.masters_degree));
                                        break;
                                    default:
                                        educationText.setText("学历： " + getString(R.string.confidentiality));
                                }
                            }

                            //男女职业
                            if (taDetail.getSex() == 1) {
                                // An unknown code here shows the confidentiality string, while the
                                // sex 2 switch below falls back to its first entry instead.
                                switch (taDetail.getJob()) {
                                    case 20:
                                        jobText.setText("职业： " + getString(R.string.confidentiality));
                                        break;
                                    case 21:
                                        jobText.setText("职业： " + getString(R.string.private_owners));
                                        break;
                                    case 22:
                                        jobText.setText("职业： " + getString(R.string.freelancer));
                                        break;
                                    case 23:
                                        jobText.setText("职业： " + getString(R.string.staff));
                                        break;
                                    case 24:
                                        jobText.setText("职业： " + getString(R.string.student_at_school));
                                        break;
                                    case 25:
                                        jobText.setText("职业： " + getString(R.string.film_and_video));
                                        break;
                                    case 26:
                                        jobText.setText("职业： " + getString(R.string.doctors));
                                        break;
                                    case 27:
                                        jobText.setText("职业： " + getString(R.string.nurse));
                                        break;
                                    case 28:
                                        jobText.setText("职业： " + getString(R.string.teacher));
                                        break;
                                    case 29:
                                        jobText.setText("职业： " + getString(R.string.modle));
                                        break;
                                    case 30:
                                        jobText.setText("职业： " + getString(R.string.Babysitter));
                                        break;
                                    case 31:
                                        jobText.setText("职业： " + getString(R.string.sales));
                                        break;
                                    case 32:
                                        jobText.setText("职业： " + getString(R.string.flight_attendant));
                                        break;
                                    case 33:
                                        jobText.setText("职业： " + getString(R.string.waiter));
                                        break;
                                    case 34:
                                        jobText.setText("职业： " + getString(R.string.cvivil_servant));
                                        break;
                                    case 35:
                                        jobText.setText("职业： " + getString(R.string.personnel));
                                        break;
                                    case 36:
                                        jobText.setText("职业： " + getString(R.string.other));
                                        break;
                                    default:
                                        jobText.setText("职业： " + getString(R.string.confidentiality));
                                }

                            }
                            if (taDetail.getSex() == 2) {
                                // An unknown code here, for example 25, falls to the default and
                                // shows the same string as code 0.
                                switch (taDetail.getJob()) {
                                    case 0:
                                        jobText.setText("职业： " + getString(R.string.baby));
                                        break;
                                    case 1:
                                        jobText.setText("职业： " + getString(R.string.advertising_maker));
                                        break;
                                    case 2:
                                        jobText.setText("职业： " + getString(R.string.designer));
                                        break;
                                    case 3:
                                        jobText.setText("职业： " + getString(R.string.student));
                                        break;
                                    case 4:
                                        jobText.setText("职业： " + getString(R.string.webcasting));
                                        break;
                                    case 5:
                                        jobText.setText("职业： " + getString(R.string.unemployed));
                                        break;
                                    case 6:
                                        jobText.setText("职业： " + getString(R.string.finance));
                                        break;
                                    case 7:
                                        jobText.setText("职业： " + getString(R.string.organization));
                                        break;
                                    case 8:
                                        jobText.setText("职业： " + getString(R.string.engineer));
                                        break;
                                    case 9:
                                        jobText.setText("职业： " + getString(R.string.foodservice));
                                        break;
                                    case 10:
                                        jobText.setText("职业： " + getString(R.string.financial_analyst));
                                        break;
                                    case 11:
                                        jobText.setText("职业： " + getString(R.string.livestreaming));
                                        break;
                                    case 12:
                                        jobText.setText("职业： " + getString(R.string.beauty));
                                        break;
                                    case 13:
                                        jobText.setText("职业： " + getString(R.string.product_manager));
                                        break;
                                    default:
                                        jobText.setText("职业： " + getString(R.string.baby));
                                }
                            }

                            if (!TextUtils.isEmpty(taDetail.getStature() + "")) {
                                // Stature codes are sparse: 0, 11 to 14, 21, 22, 33 and 34. Codes
                                // 14 and 34 show the same micro_fat_type string, and every other
                                // code shows confidential.
                                switch (taDetail.getStature()) {
                                    case 0:
                                        statureText.setText("身材： "+getString(R.string.confidentiality));
                                        break;
                                    case 11:
                                        statureText.setText("身材： "+getString(R.string.fullness));
                                        break;
                                    case 12:
                                        statureText.setText("身材： "+getString(R.string.high_profile));
                                        break;
                                    case 13:
                                        statureText.setText("身材： "+getString(R.string.compact));
                                        break;
                                    case 14:
                                        statureText.setText("身材： "+getString(R.string.micro_fat_type));
                                        break;
                                    case 21:
                                        statureText.setText("身材： "+getString(R.string.muscle_type));
                                        break;
                                    case 22:
                                        statureText.setText("身材： "+getString(R.string.slim_type));
                                        break;
                                    case 33:
                                        statureText.setText("身材： "+getString(R.string.thin_type));
                                        break;
                                    case 34:
                                        statureText.setText("身材： "+getString(R.string.micro_fat_type));
                                        break;
                                    default:
                                        statureText.setText("身材： "+getString(R.string.confidentiality));
                                }
                            }
                            // Income codes 0 to 6 select bracket strings from confidential up to
                            // the highest bracket. Any other code shows confidential.
                            switch (taDetail.getIncome()) {
                                case 0:
                                    incomeText.setText("收入： "+getString(R.string.confidentiality));
                                    break;
                                case 1:
                                    incomeText.setText("收入： "+getString(R.string.less_than_2000_yuan));
                                    break;
                                case 2:
                                    incomeText.setText("收入： "+getString(R.string.two_to_4000));
                                    break;
                                case 3:
                                    incomeText.setText("收入： "+getString(R.string.four_thousand_to_6000));
                                    break;
                                case 4:
                                    incomeText.setText("收入： "+getString(R.string.six_thousand_to_80000));
                                    break;
                                case 5:
                                    incomeText.setText("收入： "+getString(R.string.eight_thousand_to_100000));
                                    break;
                                case 6:
                                    incomeText.setText("收入： "+getString(R.string.more_than_100000));
                                    break;
                                default:
                                    incomeText.setText("收入： "+getString(R.string.confidentiality));
                            }
                            // Marriage codes 1 to 3 give unmarried, married and divorced. Code 0
                            // and any other code show confidential.
                            switch (taDetail.getMarriage()) {
                                case 0:
                                    marriageText.setText("婚姻状态： "+getString(R.string.confidentiality));
                                    break;
                                case 1:
                                    marriageText.setText("婚姻状态： "+getString(R.string.unmarried));
                                    break;
                                case 2:
                                    marriageText.setText("婚姻状态： "+getString(R.string.married));
                                    break;
                                case 3:
                                    marriageText.setText("婚姻状态： "+getString(R.string.divorced));
                                    break;
                                default:
                                    marriageText.setText("婚姻状态： "+getString(R.string.confidentiality));
                            }
                            // When contact info is not hidden, the QQ and WeChat values are shown
                            // directly and both views are made non-clickable so that no paid
                            // reveal can start. When it is hidden, both views become clickable and
                            // a tap starts the VIP check.
                            if (!taDetail.isHiddenContactInfo()) {
                                qqText.setClickable(false);
                                weixinText.setClickable(false);
                                // An empty string from the detail shows the placeholder 暂无信息 (no
                                // information) instead of a blank field.
                                if (taDetail.getQq().equals("")) {
                                    qqText.setText("暂无信息");
                                } else {
                                    qqText.setText(taDetail.getQq());
                                }
                                if (taDetail.getWeixin().equals("")) {
                                    weixinText.setText("暂无信息");
                                } else {
                                    weixinText.setText(taDetail.getWeixin());
                                }
                            } else {
                                qqText.setClickable(true);
                                weixinText.setClickable(true);
                            }

                            // The phone follows the same rule as the contact fields: a visible
                            // number disables the click, and a hidden number makes the view
                            // clickable for the reveal flow.
                            if (!taDetail.isHiddenPhoneInfo()) {
                                phoneText.setClickable(false);
                                if (taDetail.getPhone().equals("")) {
                                    phoneText.setText("暂无信息");
                                } else {
                                    phoneText.setText(taDetail.getPhone());
                                }
                            } else {

                                phoneText.setClickable(true);
                            }

                            //用户自己关注的人
                            if (taDetail.getRelatedUsers().size() == 0) {
                                // With no related users the whole section is hidden, and no
                                // adapter is ever created for it.
                                likeLayout.setVisibility(View.GONE);
                            } else {
                                showRelatedUsers(taDetail.getRelatedUsers());
                            }

                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
    }

    /**
     * 显示用户关注的人
     */
    private void showRelatedUsers(List<TaDetailInfo.RelatedUsersBean> relatedUsers) {
        // A new adapter is built from the given list on each call. The layout manager is a
        // horizontal, non-reversed linear list.
        relatedUserAdapter = new WhiteRelatedUserAdapter(R.layout.item_white_mine_ilike, relatedUsers);
        relatedUsersRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity(), OrientationHelper.HORIZONTAL, false));
        relatedUsersRecyclerView.setAdapter(relatedUserAdapter);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless ViewClickUtil.singleClick() returns true for this tap.
        if (ViewClickUtil.singleClick()) {
            // A tap before the detail has loaded does nothing, because every branch below needs
            // taDetail.
            if (taDetail == null) {
                return;
            }
            switch (v.getId()) {
                // QQ and WeChat taps start the VIP check only if that field is non-empty after
                // trimming. Otherwise they show the no_contact toast and send no request.
                case R.id.tv_qq://点击查看联系方式
                    if (taDetail != null && !TextUtils.isEmpty(taDetail.getQq().trim())) {
                       // The profile's own yunxinAccid, not taId, is the user id sent to the
                       // account-detail request.
                       checkContactPermission(taDetail.getYunxinAccid(), "qq");
                    } else {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.no_contact));
                    }
                    break;
                case R.id.tv_weixin://点击查看微信号
                    if (taDetail != null && !TextUtils.isEmpty(taDetail.getWeixin().trim())) {
                        checkContactPermission(taDetail.getYunxinAccid(), "weixin");
                    } else {
                        ToastUtils.showSafeToast(getActivity(), getString(R.string.no_contact));
                    }
                    break;
                case R.id.tv_phone:
                    // A phone tap has no empty check of its own and always goes to the VIP check.
                    checkContactPermission(taDetail.getYunxinAccid(), "phone");
                    break;
                default:
            }
        }
    }

    /**
     * 点击查看手机号弹出框
     */
    private void showViewPhoneDialog(String contact) {
        // Returns without a dialog if the detail has not loaded, because the message needs the
        // cost from it.
        if (taDetail == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        // The message joins the label with viewPhoneInfoCost. For example, a cost of 20 gives
        // "查看手机号需要20钻石", meaning that viewing the phone number costs 20 diamonds.
        builder.setMessage("查看" + contact + "需要" + taDetail.getViewPhoneInfoCost() + "钻石");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Only the confirm button sends the reveal request; cancel just closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPhoneInfo();
            }
        });
        // show() returns the created dialog, and a tap outside it does not close it.
        builder.show().setCanceledOnTouchOutside(false);
    }

    private void requestPhoneInfo() {
        // The reveal request sends only the detail's id, turned into a string.
        Map params = new ArrayMap<>();
        params.put("id", taDetail.getId() + "");
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/viewPhoneInfo",
                this.hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // getString throws JSONException when the result has no phone key. The
                            // catch shows the same 暂无手机号 (no phone number) toast as an empty value
                            // does.
                            String phone = new JSONObject(result).getString("phone");
                            if (TextUtils.isEmpty(phone)) {
                                ToastUtils.showSafeToast(getActivity(), "暂无手机号");
                            } else {
                                // After a successful reveal the view is made non-clickable, so a
                                // second tap cannot start another paid request.
                                phoneText.setClickable(false);
                                phoneText.setText(phone);
                            }

                        } catch (JSONException e) {
                            ToastUtils.showSafeToast(getActivity(), "暂无手机号");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // A failed request makes the phone view clickable again so the user can
                        // retry.
                        phoneText.setClickable(true);
                    }
                });
    }

    /**
     * 点击查看联系方式弹出框
     */
    private void showViewContactDialog(String contact) {
        if (taDetail == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        // Uses viewContactInfoCost. The label from checkContactPermission names both QQ and
        // WeChat, because one confirmed reveal fills both fields.
        builder.setMessage("查看" + contact + "需要" + taDetail.getViewContactInfoCost() + "钻石");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestContactInfo(contact);
            }
        });
        // Unlike the phone dialog, this one can be closed by tapping outside it.
        builder.show();
    }

    /**
     * 请求获取TA的联系方式
     */
    private void requestContactInfo(final String contact) {
        if (TextUtils.isEmpty(taDetail.getIncome() + "")) {
            return;
        }
        Map params = new ArrayMap<>();
        // The contact reveal request also sends only the detail's id.
        params.put("id", taDetail.getId() + "");
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/viewContactInfo",
                this.hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The response fills QQ and WeChat together. Each view gets either the
                        // value or the 暂无信息 placeholder and is made non-clickable in every case.
                        ContactInfo contactInfo = GsonFactory.fromJson(result, ContactInfo.class);
                        if (contactInfo.getQq().equals("")) {
                            qqText.setClickable(false);
                            qqText.setText("暂无信息");
                        } else {
                            qqText.setText(contactInfo.getQq());
                            qqText.setClickable(false);
                        }
                        if (contactInfo.getWeixin().equals("")) {
                            weixinText.setClickable(false);
                            weixinText.setText("暂无信息");
                        } else {
                            weixinText.setText(contactInfo.getWeixin());
                            weixinText.setClickable(false);
                        }
                        // The no_such_contact toast depends only on QQ being empty, whatever the
                        // WeChat value is.
                        if (TextUtils.isEmpty(contactInfo.getQq())) {
                            ToastUtils.showSafeToast(getActivity(), getString(R.string.no_such_contact));
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // On failure both contact views become clickable again so that the reveal
                        // can be retried.
                        weixinText.setClickable(true);
                        qqText.setClickable(true);
                    }
                });
    }

    /**
     * action_type is the caller's load mode, "2" to replace and "1" to append. The request's
     * actionType parameter is always "receive", whatever the mode.
     */
    private void loadGiftData(final String action_type) {
        Map params = new ArrayMap();
        params.put("taId", taId);
        params.put("actionType", "receive");
        // The page number is read when the request is built, so callers change page first.
        params.put("page", page + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/user/getGiftData",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        List<GiftDataBean> list = DataUtil.jsonToArrayList(result, GiftDataBean.class);
                        // An empty page hides the gifts section only in mode "2". In mode "1" an
                        // empty page leaves the list and views as they are.
                        if (list.size() == 0) {
                            if ("2".equals(action_type)) {
                                giftsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if ("2".equals(action_type)) {
                                //刷新
                                giftList.clear();
                                giftList.addAll(list);
                            }

                            // Load-more appends, so page 2's items follow page 1's in the same
                            // list the adapter holds.
                            if ("1".equals(action_type)) {
                                //加载更多
                                giftList.addAll(list);
                            }
                            // This runs only for a non-empty page, so the adapter is first created
                            // on the first non-empty result.
                            showGiftList(giftList);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if ("1".equals(action_type)) {
                            page--;
                        }
                    }
                });

    }

    /**
     * 展示礼物列表
     */
    private void showGiftList(List<GiftDataBean> giftList) {
        // The first call creates the adapter over the shared list with a six-column grid. Later
        // calls only notify it, which works because giftList is changed in place.
        if (giftAdapter == null) {
            giftAdapter = new WhiteGiftDataAdapter(R.layout.item_received_gifts, giftList);
            giftsRecyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 6));
            giftsRecyclerView.setAdapter(giftAdapter);
        } else {
            giftAdapter.notifyDataSetChanged();
        }
    }
    /**
     * str chooses which dialog follows a VIP result: "qq" and "weixin" both lead to the contact
     * dialog, and any other value leads to the phone dialog.
     */
    private void checkContactPermission(final String userId, final String str) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", userId);
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/account/detail", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The account detail of userId decides VIP status before any cost dialog is shown.
                AccountDetailInfo accountInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);

                    // Only an isVip value of exactly 1 counts as VIP; every other value takes the
                    // prompt branch.
                    if (accountInfo.getIsVip() == 1) {
                        //vip用户可以查看联系方式
                        if (str.equals("qq")) {
                            showViewContactDialog("qq和微信联系方式");
                        }else if (str.equals("weixin")){
                            showViewContactDialog("qq和微信联系方式");
                        }else {
                            showViewPhoneDialog("手机号");
                        }
                    } else {
                        //非vip用户提示成为vip
                        MessageDialogFragment messageDialog = new MessageDialogFragment();
                        // The message tells the user that only VIP users can view the contact
                        // details. The redirect argument is the string "1".
                        Bundle args = new Bundle();
                        args.putString("voiceChatRightMsg", "只有vip用户才能查看美女的联系方式哦~");
                        args.putString("voiceChatRightRedirect", "1");
                        messageDialog.setArguments(args);
                        // The dialog is shown through the activity's platform getFragmentManager
                        // with an empty tag.
                        messageDialog.show(getActivity().getFragmentManager(), "");
                    }
                }

            // A failed account request shows nothing and leaves the contact views clickable.
            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
