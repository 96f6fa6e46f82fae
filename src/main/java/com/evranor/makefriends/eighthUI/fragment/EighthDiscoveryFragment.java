/*
 * Shows a discovery feed with a banner carousel and a paged list of recommended people, using
 * pull-to-refresh and load-more. initListeners starts two independent requests: one for the
 * banners and one for the first recommendation page. Banner clicks index into bannerList, and list
 * item clicks index into data, which is the same list instance the adapter displays. The page
 * counter is shared by refresh, load-more and the failure rollback. A release button, hidden here,
 * checks the user's base info before opening the upload screen.
 */
package com.evranor.makefriends.eighthUI.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.eighthUI.adapter.EighthDiscoveryAdapter;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.TipDialog;
import unnamed.BannerImageLoader2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

/**
 * 描述:发现信息列表页面
 */

public class EighthDiscoveryFragment extends BaseFragment {
    /**
     * Math.random() * 9 + 1 lies in [1, 10), so times 100000 and truncated it is a six-digit
     * number from 100000 to 999999. Being static, it is computed once per class load, so every
     * page request in that period sends the same value.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";

    private View rootView;
    private RecyclerView discoveryList;
    private SmartRefreshLayout refreshLayout;
    private EighthDiscoveryAdapter discoveryAdapter;
    /**
     * Handed to the adapter by reference, so clearing or appending here and then notifying updates
     * the list on screen.
     */
    private List<PersonListInfo> data;

    //顶部Banner图相关
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;

    private ImageView releaseButton;

    //加载相关
    private int page = 1;//分页加载

    private LinearLayout titleLayout;
    private UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seventh_discovery, container, false);
        return rootView;
    }

    /**
     * Delegates to newInstance, so each call returns a new fragment.
     */
    public static EighthDiscoveryFragment getInstance() {

        return newInstance();

    }


    public static EighthDiscoveryFragment newInstance() {
        EighthDiscoveryFragment instance = new EighthDiscoveryFragment();
        return instance;
    }

    @Override
    public void initListeners() {
        // Must exist before the request below, whose callback clears and appends into it.
        data = new ArrayList<>();
        // "2" clears the list before appending, so the first response fills an empty list.
        loadRecommendList("2");
        loadBanners();//加载Banner
    }

    @Override
    public void initData(Bundle extras) {
        discoveryList = (RecyclerView) rootView.findViewById(R.id.rv_discovery);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        releaseButton = (ImageView) rootView.findViewById(R.id.iv_release_dynamic);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);

        //界面控制
        titleLayout.setVisibility(View.GONE);
        releaseButton.setVisibility(View.GONE);

        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布动态
                checkUploadPermission();
            }
        });
    }

    /**
     * 加载顶部Banner
     */
    public void loadBanners() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "actionList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        // Kept as a field because the banner click handler looks up entries by
                        // position; the image list below is built in the same order, so slide i
                        // maps to bannerList.get(i).
                        bannerList = DataUtil.jsonToArrayList(jsonData, BannerListInfo.class);
                        // A null or empty result hides the banner and skips showBanners.
                        if (bannerList == null || bannerList.size() == 0) {
                            banner.setVisibility(View.GONE);
                            return;
                        }

                        banner.setVisibility(View.VISIBLE);

                        List<String> imageList = new ArrayList<>();

                        for (BannerListInfo info : bannerList)
                            imageList.add(info.getCoverPic());
                        showBanners(imageList);
                    }

                    @Override
                    public void onFail(String error, String msg) {
                    }
                });
    }

    /**
     * 显示Banner图片
     */
    private void showBanners(List<String> imagePathList) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(imagePathList);
        // Each slide stays 5000 ms, i.e. 5 seconds.
        banner.setDelayTime(5000);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo info = bannerList.get(position);
                // A banner with an empty URL ignores the click.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    // openType 0 opens the in-app web view with the title and URL; any other value
                    // opens an external viewer, started only if some activity can handle the URL,
                    // otherwise nothing happens.
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else { //跳转至浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * 加载出所有的推荐列表项目
     *
     * @param operate 涉及到分类加载  1是上拉，2是下拉
     */
    private void loadRecommendList(final String operate) {
        // The first matching app-code check wins: first gives "2", second "3", third "4", and none
        // leaves the default "1".
        String styleNo = "1";
        if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode()))
            styleNo = "2";
        else if (AppCodeConstant.isContainSecondAppcode(AppBuildConfig.getBuildConfigAppCode()))
            styleNo = "3";
        else if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode()))
            styleNo = "4";
        Map<String, String> map = new android.util.ArrayMap<>();
        map.put("type", "2");
        map.put("page", page + "");
        map.put("randomNum", randomNum);
        map.put("styleNo", styleNo);//风格编号
        OkGoUtils.doStringPostRequest(getContext(), map, "/v1/ta/getRecList",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        // "2" replaces the shown items with this response, while "1" appends this
                        // page after them.
                        if ("2".equals(operate)) {
                            data.clear();
                        }

                        List<PersonListInfo> applyList = DataUtil.jsonToArrayList(jsonData, PersonListInfo.class);
                        data.addAll(applyList);
                        bindAdapter();
                    }

                    @Override
                    public void onFail(String error, String msg) {
                        // Rolling back on failure makes the next attempt ask for the same page
                        // again; page 1 is never rolled below.
                        if (page > 1) {
                            page--;
                        }
                    }

                });
    }

    /**
     * 绑定adapter
     */
    private void bindAdapter() {
        // The first call builds the adapter and registers the click, refresh and load-more
        // listeners once; later calls only notify the existing adapter.
        if (discoveryAdapter == null) {
            discoveryAdapter = new EighthDiscoveryAdapter(getBaseActivity(), R.layout.item_eighth_discovery, data);
            discoveryList.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
            discoveryList.setAdapter(discoveryAdapter);
            discoveryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon://照片icon
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.get(position).getId() + "");
                                // "from" is "1", so the detail screen sends the id under the key
                                // "id" rather than "yunxinAccid".
                                bundle.putString("from", "1");
                                bundle.putString("constellation", data.get(position).getConstellation());
                                bundle.putString("yunxinAccid", data.get(position).getYunxinAccid());
                                getBaseActivity().openActivity(EighthUserDetailActivity.class, bundle);
                                break;
                            case R.id.img_ad:
                                //广告位
                                PersonListInfo info = data.get(position);
                                String url = info.getUrl();
                                // Here openType is a string: "0" opens the in-app web view with
                                // the URL and title, "1" opens an external viewer if one resolves,
                                // and any other value does nothing.
                                if ("0".equals(info.getOpenType())) { //跳转至webview
                                    bundle = new Bundle();
                                    bundle.putString("title", info.getTitle());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
                                } else if ("1".equals(info.getOpenType())) { //跳转至浏览器
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                                break;
                        }
                    }
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout refreshLayout1) {
                    // Refresh advances the page and reloads with "2", so the list is replaced by
                    // the next page rather than page 1; e.g. from page 1 a refresh requests page 2
                    // and shows only its items.
                    page++;
                    loadRecommendList("2");
                    // Called right after the request is started, without waiting for the response.
                    refreshLayout.finishRefresh();//刷新完成
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout1) {
                    // Advances the page and requests it with "1", so its items are appended after
                    // the current ones.
                    page++;
                    loadRecommendList("1");
                    refreshLayout.finishLoadMore();//加载更多完成
                }
            });
        } else {
            discoveryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 上传视频之前，检查权限
     */
    private void checkUploadPermission() {
        // Sends no parameters; the response is parsed into the current user's base info.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        userInfo = GsonFactory.fromJson(jsonData, UserInfo.class);
                        // Sex 1 opens the upload screen directly; otherwise isVip 1 opens it, and
                        // any other value shows a dialog saying VIP is needed.
                        if (userInfo.getSex() == 1) { //直接进入发布页
                            getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                        } else { //判断是否是vip
                            if (userInfo.getIsVip() == 1) //是vip用户
                                getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                            else { //非vip用户
                                TipDialog dialog = new TipDialog(getActivity(), R.style.customDialogStyle, "解锁动态发布需要VIP权限");
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error, String msg) {

                    }
                });
    }
}
