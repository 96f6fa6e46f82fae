/*
 * Shows a two-column grid of recommended people under an optional banner, plus startup popups.
 * These are a server-driven image or text popup, and a greet-list dialog when the stored
 * FIRST_LOGIN value is "yes". initData finds the views, initViews attaches the paging listeners
 * that use refreshLayout, and initListeners creates personList and starts the list, banner, popup
 * and greet requests. List responses replace or append to personList, which the adapter holds
 * directly, and pageIndex is stepped back when a page fails. Tapping a row's greet icon marks the
 * row selected at once; the greet request undoes that mark if it fails.
 */
package com.evranor.makefriends.sixthUI.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.adapter.SixthRecommendAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdDialogFragment;
import unnamed.BannerImageLoader2;
import unnamed.OneKeyGreetDialogFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class SixthRecommendedFrgment extends BaseFragment {

    private RecyclerView recyclerView;
    private View rootView;
    private List<PersonListInfo> personList;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page sent with each list request. Refresh and load-more increment it before asking, and
     * onFail steps it back, never below 1.
     */
    private int pageIndex = 1;
    private SixthRecommendAdapter adapter;
    //生成6位随机数，随列表请求一同发送
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
    /**
     * Cached object returned by getInstance. onDestroy clears it only when it points at the
     * fragment being destroyed.
     */
    private static SixthRecommendedFrgment instance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_nearth, container, false);
        return rootView;
    }

    /**
     * Creates the fragment on the first call and returns that same object until its onDestroy
     * clears the cache. The next call after that builds a new one.
     */
    public static SixthRecommendedFrgment getInstance() {
        if (instance == null)
            instance = new SixthRecommendedFrgment();
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rv_friends);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        //关闭item动画
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Uses refreshLayout found in initData, so initData must already have run. Because these
        // listeners are set here, paging works before any list response has arrived.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh advances to the next page and replaces the list with it (type
                // "2"), rather than reloading page 1.
                pageIndex++;
                loadPersonList("2");
                // Closes the refresh indicator right away, not when the response arrives.
                SixthRecommendedFrgment.this.refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more appends the next page (type "1").
                pageIndex++;
                loadPersonList("1");
                SixthRecommendedFrgment.this.refreshLayout.finishLoadMore();
            }
        });

    }
    @Override
    public void initListeners() {
        super.initListeners();
        // Created before any request, so the list callback and the adapter both have a list to
        // work on.
        personList = new ArrayList<>();
        L.v("Home", "init初始化数据");
        loadPersonList("2");
        loadBanners();
        loadPopup();
        // The null check comes before equals. Only the exact string "yes" triggers the greet-list
        // request.
        String first_login = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        if (first_login!=null&&first_login.equals("yes")){
            loadGreetList();
        }
    }
    /**
     * 加载Banner数据
     */
    public void loadBanners() {
        Map<String, String> requestParasMap = new ArrayMap<>();
        // Asks for the banner set of scene "nearTaList". A null or empty result hides the banner,
        // and a failure leaves it unchanged.
        requestParasMap.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), requestParasMap, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String bean) {
                // Kept in a field because the banner click listener indexes it by position, in the
                // same order as imgList.
                bannerList = DataUtil.jsonToArrayList(bean, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imgList = new ArrayList<>();
                    for (BannerListInfo mData : bannerList) {
                        imgList.add(mData.getCoverPic());
                    }
                    setupBanner(imgList);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg, String code) {
            }
        });
    }

    private void setupBanner(List<String> list) {
        //图片加载
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(list);
        //设置轮播时间
        banner.setDelayTime(5 * 1000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position counts from 0 over bannerList, so tapping the first image opens
                // bannerList.get(0).
                BannerListInfo info = bannerList.get(position);
                if (!TextUtils.isEmpty(info.getUrl())) {
                    // openType 0 opens the link in WebViewActivity with title and url extras. Any
                    // other value sends it to an external app through ACTION_VIEW.
                    if (info.getOpenType() == 0) {
                        Bundle bun = new Bundle();
                        bun.putString("title", info.getTitle());
                        bun.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bun);
                        SixthRecommendedFrgment.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(info.getUrl()));
                        // With no app able to handle the URI, the tap is ignored.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            SixthRecommendedFrgment.this.startActivity(intent);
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
    public void onClick(View view) {
    }

    /**
     * type only chooses how the response is merged: "2" replaces personList, "1" appends, and any
     * other value leaves the list alone but still notifies the adapter.
     */
    private void loadPersonList(final String type) {
        Map map = new ArrayMap();
        map.put("type", "1");
        map.put("page", pageIndex+"");
        map.put("styleNo", "2");
        // randomNum is fixed for the process: Math.random() in [0,1) is scaled to [1,10) and
        // multiplied by 100000, giving 100000 to 999999; for example, 0.5 gives 550000. Every page
        // request sends the same value.
        map.put("randomNum", randomNum);

        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String bean) {
                final ArrayList<PersonListInfo> persons = DataUtil.jsonToArrayList(bean, PersonListInfo.class);
                // A null parse returns early. The list and adapter stay as they were, and
                // pageIndex keeps its increment.
                if (persons == null)
                    return;
                if ("2".equals(type)) {
                    personList.clear();
                    personList.addAll(persons);
                }
                if ("1".equals(type)) {
                    personList.addAll(persons);
                }
                // Passes personList itself, the same list the adapter was built on.
                setupAdapter(personList);
            }

            @Override
            public void onFail(String msg, String code) {
                // Undoes the listener's increment, so the failed page is asked for again next
                // time.
                if (pageIndex > 1)
                    pageIndex--;
            }
        });
    }

    /**
     * Builds the two-column grid adapter over personList on the first call and only notifies it
     * afterwards. The two click listeners below are set again on every call, each replacing the
     * previous one.
     */
    private void setupAdapter(List<PersonListInfo> persons) {
        if (adapter == null) {
            adapter = new SixthRecommendAdapter(R.layout.item_sixth_recommended, personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewClickUtil.singleClick()) {
                    openItem(position);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_hi:
                        // The view is disabled and the item marked selected before the request
                        // goes out, so repeated taps send one greet. sendGreet's onFail reverts
                        // both if the request fails.
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        sendGreet(personList.get(position).getId(), view, position, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * dataType "0" opens the user's detail screen with from "0". dataType "1" is a link: openType
     * "0" opens it in WebViewActivity and "1" opens it in an external app if one resolves. Other
     * values do nothing.
     */
    private void openItem(int position) {
        PersonListInfo info = personList.get(position);
        if ("0".equals(info.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId() + "");
            bundle.putString("from", "0");
            bundle.putString("yunxinAccid",info.getYunxinAccid());
            getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
        } else if ("1".equals(info.getDataType())) {
            if ("0".equals(info.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", info.getTitle());
                Intent in = new Intent();
                in.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
            } else if ("1".equals(info.getOpenType())) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(info.getUrl()));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 点打招呼
     */
    private void sendGreet(int userId, final View v, final int position, final String channelCode) {
        // Only the user id is sent. The view and position are captured so onFail can re-enable the
        // button and clear the selected flag at that index.
        Map map = new ArrayMap();
        map.put("id", userId + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet", hashCode(), new NetResultCallback() {

            // Nothing to do here because the button and flag were already updated before sending.
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onFail(String msg, String code) {
                v.setEnabled(true);
                personList.get(position).setSelected(false);
            }
        });
    }

    /**
     * 弹出窗请求
     */
    private void loadPopup() {
        final Map params = new ArrayMap();
        // The scene "recTab" selects which popup configuration the server returns.
        params.put("scene", "recTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String body) {
                // When isPopup is false, nothing is shown. Otherwise isText picks between the
                // image popup and the text dialog.
                AlertViewInfo alert = GsonFactory.fromJson(body, AlertViewInfo.class);
                //弹出窗
                if (alert.getIsPopup()) {
                    if (alert.getIsText() == 0) {//0展示图片弹窗，否则展示文字弹窗
                        showImagePopup(alert);
                    } else {
                        showAlertDialog(alert);
                    }
                }
            }

            @Override
            public void onFail(String msg, String code) {

            }
        });
    }


    /**
     * 展示招呼列表弹窗
     */
    private void showGreetDialog(final String body) {
        // The greet-list response body is passed to the dialog unparsed, as the "greetInfo"
        // argument.
        OneKeyGreetDialogFragment dialog = new OneKeyGreetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("greetInfo", body);
        dialog.setArguments(bundle);
        dialog.show(getBaseActivity().getFragmentManager(), "");
    }

    /**
     * 展示图片弹窗
     */
    private void showImagePopup(final AlertViewInfo alert) {
        // Passes the popup's picture, link, title and openType as arguments for AdDialogFragment
        // to display and act on.
        AdDialogFragment dialog = new AdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", alert.getPicUrl());
        bundle.putString("linkUrl", alert.getLinkUrl());
        bundle.putString("title", alert.getTitle());
        bundle.putInt("openType", alert.getOpenType());
        dialog.setArguments(bundle);
        dialog.show(getBaseActivity().getFragmentManager(), "");
    }


    /**
     * 显示主弹出窗
     */
    private void showAlertDialog(final AlertViewInfo alert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(alert.getTitle());
        builder.setMessage(alert.getDescri());
        // type 0 gives an informational dialog whose only button just closes it. Any other type
        // adds Cancel and makes Confirm open linkUrl, either in-app (openType 0) or externally.
        if (alert.getType() == 0) {
            builder.setPositiveButton("确认", null);
        } else {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    String linkUrl = alert.getLinkUrl();
                    if (alert.getOpenType() == 0) {//0app内部webview浏览器打开，其他外部浏览器
                        Bundle bundle = new Bundle();
                        bundle.putString("title", alert.getTitle());
                        Intent in = new Intent();
                        in.putExtras(bundle);
                        getBaseActivity().startActivityWithUrl(WebViewActivity.class, linkUrl, bundle);

                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
                        // Does nothing when no installed app can open the link.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            SixthRecommendedFrgment.this.startActivity(intent);
                        }
                    }
                }
            });
        }
        builder.create().show();
    }
    //加载打招呼列表数据
    private void loadGreetList() {
        // Sent with no parameters. A successful body goes straight to showGreetDialog, and a
        // failure shows nothing.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String bean) {
                showGreetDialog(bean);
            }
            @Override
            public void onFail(String msg, String code) {

            }
        });
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter means the next successful list load builds a new one for a
        // recreated view, instead of notifying one attached to the old RecyclerView.
        adapter=null;
        // Clears the cache only if it holds this object, so destroying an older fragment does not
        // drop a newer cached one.
        if (instance == this)
            instance = null;
    }
}
