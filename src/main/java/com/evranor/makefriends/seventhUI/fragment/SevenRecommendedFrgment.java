/*
 * Drives the recommendation tab, which holds a paged grid of people and ads, a banner carousel, a
 * server-driven popup and, on first login, a one-key greet dialog. Each part loads through
 * OkGoUtils.doStringPostRequest. personList is the one list the adapter shows: loadRecommendList
 * either replaces it (refresh) or appends to it (load more), then setupAdapter creates the adapter
 * or notifies it. initData looks up the views, initViews attaches listeners to them, and
 * initListeners starts the requests, so each step relies on fields the earlier ones assign. Taps
 * lead to user details, web pages or greet requests.
 */
package com.evranor.makefriends.seventhUI.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.seventhUI.activity.HighQualitySelectActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.seventhUI.adapter.SeventhRecommendAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdDialogFragment;
import unnamed.BannerImageLoader2;
import unnamed.OneKeyGreetDialogFragment;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.AppConfig;

/**
 * 推荐列表界面的fragment
 */

public class SevenRecommendedFrgment extends BaseFragment {
    /**
     * Shared instance handed out by getInstance. onDestroy clears it so a destroyed fragment is
     * not returned again.
     */
    private static SevenRecommendedFrgment instance = null;
    private View rootView;

    //RecyclerViews
    private RecyclerView recyclerView;

    //RecyclerView的适配器
    private SeventhRecommendAdapter adapter;

    //下拉刷新
    private SmartRefreshLayout refreshLayout;

    //推荐列表数据源
    private List<PersonListInfo> personList;
    /**
     * Page number sent with each list request. Both refresh and load more advance it before
     * requesting, and a failed request steps it back, but never below 1.
     */
    private  int page = 1;      //默认加载第一页

    private Banner banner;  //轮播图控件
    /**
     * Kept from the last successful banner load so that a click position can be mapped back to the
     * entry whose image sits at that position.
     */
    private  ArrayList<BannerListInfo> bannerList;   //轮播图数据列表

    /**
     * Fixed once per process because it is static final. The formula (random in [0,1) × 9 + 1) ×
     * 100000, truncated, gives 100000 to 999999; for example 0.5 gives 550000. The same value goes
     * with every list request.
     */
    private static  final  String randomNum = (int)((Math.random()*9 + 1 )*100000)+ "";           //请求推荐列表时传的随机数

    private ImageView highQualitySelectView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept because initData finds every child view through it.
        rootView = inflater.inflate(R.layout.fragment_seventh_nearth, container, false);
        return rootView;
    }

    /**
     * Returns the same fragment until onDestroy clears the field; the next call after that creates
     * a new one.
     */
    public static SevenRecommendedFrgment getInstance(){
        if (instance == null){
            instance = new SevenRecommendedFrgment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rv_friends);
        banner = rootView.findViewById(R.id.banner_home); //轮播图控件
        //下拉刷新
        refreshLayout = rootView.findViewById(R.id.smart_refresh);

        //关闭item动画
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        highQualitySelectView = rootView.findViewById(R.id.iv_high_quality_select);
        // The high quality entry shows only when the config flag IS_SHOW_GOODS_PORTAL is true.
        if (AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL")) {
            highQualitySelectView.setVisibility(View.VISIBLE);
        } else {
            highQualitySelectView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Pull to refresh advances the page and requests with type "2", so the list is replaced by
        // the next page rather than reloaded from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page++;
                loadRecommendList("2");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadRecommendList("1");
                // The load-more indicator closes right after the request is sent, not when it
                // returns. The appended items arrive later through loadRecommendList.
                refreshLayout.finishLoadMore();           //结束加载
            }
        });

        // The fragment itself handles this click in onClick.
        highQualitySelectView.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // personList must exist before the first list response arrives, since onSuccess clears and
        // fills it.
        personList = new ArrayList<>();
        L.v("Home", "init初始化数据");

        // Type "2" replaces the list. page still holds its start value 1 here, so the first screen
        // shows page 1.
        loadRecommendList("2");

        loadBannerList();

        loadPopupData();

        //检测是否是第一次登录，如果是，自动加载打招呼列表的弹窗
        String firstLogin = SPUtil.getString(getActivity(),"FIRST_LOGIN");
        // Only the stored string "yes" triggers the greet list; a missing or different value skips
        // it.
        if (firstLogin != null && firstLogin.equals("yes")){
            loadGreetList();
        }
    }


    //加载轮播图数据
    public void loadBannerList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                        // A null or empty result hides the banner. Otherwise the cover pictures
                        // are collected in list order, so each image position matches its
                        // bannerList index.
                        if (bannerList != null && bannerList.size() != 0) {
                            banner.setVisibility(View.VISIBLE);
                            List<String> imageList = new ArrayList<String>();
                            for (BannerListInfo bannerBean : bannerList) {
                                imageList.add(bannerBean.getCoverPic());
                            }
                            setupBanner(imageList);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    }

                    // A failure leaves the banner as it was.
                    @Override
                    public void onFail(String code, String message) {

                    }
                });
    }

    private void setupBanner(List<String> imageList) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(imageList);

        // Pages change every 5000 ms.
        banner.setDelayTime(5000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerBean = bannerList.get(position);
                // Entries without a URL do nothing when clicked.
                if (!TextUtils.isEmpty(bannerBean.getUrl())) {
                    // openType 0 opens the URL in the in-app WebViewActivity with the banner
                    // title; any other value hands it to an external app.
                    if (bannerBean.getOpenType() == 0) {
                        //内部浏览器打开
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerBean.getTitle());
                        bundle.putString("url", bannerBean.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        //App外部打开
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(bannerBean.getUrl()));

                        // The intent starts only when some activity can handle the URI, which
                        // avoids the exception startActivity throws when none exists.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_high_quality_select:
                getBaseActivity().openActivity(HighQualitySelectActivity.class, null);
                break;
            default:
                break;
        }
    }


    /**
     * type is the local mode: "2" replaces personList and ends the refresh animation, "1" appends.
     * The request itself always sends type "1".
     */
    private void loadRecommendList(final String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "1");
        // page is read when the request is built, so the value the caller has already advanced is
        // the one sent.
        params.put("page", page+"");
        params.put("styleNo","2");
        params.put("randomNum","" + randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<PersonListInfo> personListInfos = DataUtil.jsonToArrayList(result, PersonListInfo.class);
                // A null parse result leaves personList unchanged, but a refresh is still ended
                // below.
                if (personListInfos != null) {
                    if ("2".equals(type)) {
                        personList.clear();
                        personList.addAll(personListInfos);
                    }
                    if ("1".equals(type)) {
                        personList.addAll(personListInfos);
                    }
                    // setupAdapter either binds personList the first time or notifies the existing
                    // adapter.
                    setupAdapter(personList);
                }
                if ("2".equals(type)) {
                    refreshLayout.finishRefresh();           //结束刷新
                }
            }

            @Override
            public void onFail(String code, String message) {
                // Steps the page back so the same page is asked for next time. If page 3 fails it
                // drops to 2, and the next refresh or load more requests 3 again; page 1 stays at
                // 1.
                if (page > 1) {
                    page--;
                }
                if ("2".equals(type)) {
                    refreshLayout.finishRefresh();           //结束刷新
                }
            }
        });
    }

    private void setupAdapter(List<PersonListInfo> personList) {
        // The adapter is built once from personList. Later calls only notify it, after
        // loadRecommendList has changed personList in place.
        if (adapter == null) {
            adapter = new SeventhRecommendAdapter(R.layout.item_seventh_recommended, personList);
            // Two columns per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Both listeners are set again on every call, replacing the earlier ones.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewClickUtil.singleClick()) {
                    SevenRecommendedFrgment.this.onItemClick(position);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_hi:
                        // The button is disabled and the item marked selected before the request,
                        // so repeated taps send nothing more. sendGreet undoes both if the request
                        // fails.
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        sendGreet(personList.get(position).getId(), view, position,null);   //发送打招呼的请求
                        break;
                    default:
                        break;
                }
            }
        });
    }



    private void onItemClick(int position) {
        // dataType "0" opens the user detail screen. Ads ("1") open their URL by openType: "0"
        // means the in-app web view and "1" an external app. Other values do nothing.
        PersonListInfo bean = personList.get(position);
        if ("0".equals(bean.getDataType())) {
            Bundle bundle = new Bundle();
            // The id travels as a string, and from "1" is passed along to the detail screen.
            bundle.putString("id", bean.getId() + "");
            bundle.putString("from", "1");
            bundle.putString("constellation",bean.getConstellation());
            bundle.putString("yunxinAccid", bean.getYunxinAccid());
            getBaseActivity().openActivity(SeventhUserDetailActivity.class, bundle);
        } else if ("1".equals(bean.getDataType())) {
            if ("0".equals(bean.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, bean.getUrl(), bundle);
            } else if ("1".equals(bean.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl()));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * 发送招呼
     *
     * @param id
     */
    private void sendGreet(int id, View view, int currPosition, String from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id + "");
        final View greetView = view;
        // The item object is captured now, so a failure resets that object rather than whatever
        // sits at the position later.
        final PersonListInfo person = personList.get(currPosition);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", this.hashCode(), new NetResultCallback() {
            // On success the button stays disabled and the item stays selected.
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String code, String message) {
                // Clearing the selection, re-enabling the view and notifying the adapter lets the
                // user greet this person again; the server message is then shown as a toast.
                person.setSelected(false);
                if (greetView != null) {
                    greetView.setEnabled(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.showSafeToast(getBaseActivity(), message);
            }
        });
    }


    private void loadPopupData() {
        final Map<String, String> params = new ArrayMap<>();
        params.put("scene", "recTab");

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final AlertViewInfo alertViewInfo = GsonFactory.fromJson(result, AlertViewInfo.class);
                // Nothing shows when isPopup is false. isText 0 selects the picture popup; any
                // other value selects the text dialog.
                if (alertViewInfo.getIsPopup()) {
                    if (alertViewInfo.getIsText() == 0) {
                        showPopupFragment(alertViewInfo);
                    } else {
                        showAlertDialog(alertViewInfo);
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    //一键打招呼提示弹窗
    private void showGreetDialog(String greetStr) {
        // The raw getGreetList response is passed unchanged as greetInfo for the dialog to read.
        OneKeyGreetDialogFragment greetDialog = new OneKeyGreetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("greetInfo",greetStr);
        greetDialog.setArguments(bundle);
        greetDialog.show(getBaseActivity().getFragmentManager(), "");
    }


    private void showPopupFragment(AlertViewInfo alertViewInfo) {
        // All popup fields travel to the dialog fragment as its arguments.
        AdDialogFragment adDialog = new AdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", alertViewInfo.getPicUrl());
        bundle.putString("linkUrl", alertViewInfo.getLinkUrl());
        bundle.putString("title", alertViewInfo.getTitle());
        bundle.putInt("openType", alertViewInfo.getOpenType());
        adDialog.setArguments(bundle);
        adDialog.show(getBaseActivity().getFragmentManager(), "");
    }


    private void showAlertDialog(final AlertViewInfo alertViewInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(alertViewInfo.getTitle());
        builder.setMessage(alertViewInfo.getDescri());
        // Type 0 gives a single confirm button that only closes the dialog. Any other type adds a
        // cancel button and makes confirm open linkUrl.
        if (alertViewInfo.getType() == 0) {
            builder.setPositiveButton("确认", null);
        } else {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String linkUrl = alertViewInfo.getLinkUrl();
                    // openType 0 opens the link in WebViewActivity with the popup title. Other
                    // values go to an external app, but only when one can handle the URI.
                    if (alertViewInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", alertViewInfo.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        getBaseActivity().startActivityWithUrl(WebViewActivity.class, linkUrl, bundle);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        builder.create().show();
    }
    //加载一键打招呼列表
    private void loadGreetList(){
        // No parameters are sent, and any successful response opens the greet dialog.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                showGreetDialog(result);
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes a later setupAdapter build a new one instead of notifying one
        // bound to the destroyed views.
        adapter = null;
        // The shared instance is cleared only when it is this fragment, so a newer instance
        // created by getInstance is kept.
        if (instance == this) {
            instance = null;
        }
    }

}
