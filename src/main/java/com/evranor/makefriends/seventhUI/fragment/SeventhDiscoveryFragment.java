/*
 * Shows a discovery screen with a banner carousel, a vertical list of recommended people and an
 * optional release button. initListeners creates the shared person list and starts the person and
 * banner requests. initData binds the views and wires the release button. The network callbacks
 * then fill the banner, and build or refresh the list adapter on that same person list. The
 * callbacks use the view fields, so initData must have bound them before any response arrives.
 */
package com.evranor.makefriends.seventhUI.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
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
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.seventhUI.adapter.SeventhDiscoveryAdapter;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BannerImageLoader2;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SeventhDiscoveryFragment extends BaseFragment {

    /**
     * Random six-digit string: Math.random() is in [0,1), so *9+1 gives [1,10) and *100000 gives
     * [100000,1000000), which the cast truncates to 100000..999999. It is static, so it is shared
     * by every instance in the process and sent unchanged with every list request.
     */
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
    private View rootView;
    private RecyclerView recyclerView;
    private SeventhDiscoveryAdapter adapter;
    private List<PersonListInfo> personList;
    /**
     * One-based page number for the list request. Refresh and load-more both advance it before
     * asking, and a failed request steps it back while it is above 1.
     */
    private int page = 1;

    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    private SmartRefreshLayout refreshLayout;
    private ImageView releaseIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_seventh_discovery, container, false);
        return rootView;
    }

    public static SeventhDiscoveryFragment getInstance() {

        return newInstance();

    }


    public static SeventhDiscoveryFragment newInstance() {
        return new SeventhDiscoveryFragment();
    }

    @Override
    public void initListeners() {
        // The list is created before the first request so the callbacks can fill it. The adapter
        // is later built on this same object, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        personList = new ArrayList<>();
        loadPersons("2");
        loadBanners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setupAdapter reads recyclerView and refreshLayout from these fields, and the banner
        // callback reads banner.
        recyclerView = rootView.findViewById(R.id.rv_discovery);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        releaseIcon = rootView.findViewById(R.id.iv_release_dynamic);
        releaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUploadPage();
            }
        });
        // The release button is visible only when the IS_SHOW_GOODS_PORTAL config flag is true.
        if (AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL")) {
            releaseIcon.setVisibility(View.VISIBLE);
        } else {
            releaseIcon.setVisibility(View.GONE);
        }
    }


    private UserInfo userInfo;
    /**
     * Fetches the user's base info again on every tap and decides from that response, so no cached
     * profile is reused.
     */
    private void openUploadPage() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                userInfo = GsonFactory.fromJson(jsonData, UserInfo.class);
                // sex 1 opens the upload page at once. Other users need isVip 1, or they get a
                // message dialog whose redirect argument is "1".
                if (userInfo.getSex() == 1) {
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                } else {
                    //其他用户需要vip才能发布动态
                    if (userInfo.getIsVip() == 1) {
                        getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                    } else {
                        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("voiceChatRightMsg", "解锁动态发布要开通VIP才可以呦~");
                        bundle.putString("voiceChatRightRedirect", "1");
                        messageDialogFragment.setArguments(bundle);
                        // Uses the activity's own fragment manager with an empty tag.
                        messageDialogFragment.show(getActivity().getFragmentManager(), "");
                    }
                }
            }

            // On failure nothing opens and no message is shown.
            @Override
            public void onFail(String call, String msg) {

            }
        });
    }


    /**
     * Requests banners for the "actionList" scene. bannerList is kept in a field because the click
     * listener looks entries up by position.
     */
    public void loadBanners() {
        Map<String, String> param = new ArrayMap<>();
        param.put("scene", "actionList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                bannerList = DataUtil.jsonToArrayList(jsonData, BannerListInfo.class);
                // A null or empty result hides the whole banner.
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    // Cover URLs are copied in bannerList order, so a clicked carousel position
                    // indexes straight back into bannerList.
                    List<String> list = new ArrayList<>();
                    for (BannerListInfo bannerInfo : bannerList) {
                        list.add(bannerInfo.getCoverPic());
                    }
                    setupBanner(list);
                }
            }

            @Override
            public void onFail(String call, String msg) {

            }
        });
    }

    /**
     * Sets up the carousel with a 5000 ms slide delay. start() comes last so it runs with the
     * loader, images and listener already set.
     */
    private void setupBanner(List<String> list) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(list);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerInfo = bannerList.get(position);
                // Banners with an empty URL ignore clicks. openType 0 opens the in-app web view
                // with title and url extras. Any other value sends an ACTION_VIEW intent, started
                // only when some activity can resolve it, which avoids ActivityNotFoundException.
                if (!TextUtils.isEmpty(bannerInfo.getUrl())) {
                    //跳转
                    if (bannerInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    private void loadPersons(final String type) {
        String styleNo;
        // styleNo comes from the build's app code: the first group gives "2", the second "3", the
        // third "4", and anything else "1". The checks run in this order, so the first match wins.
        if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "2";
        } else if (AppCodeConstant.isContainSecondAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "3";
        } else if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "4";
        } else {
            styleNo = "1";
        }
        final Map<String, String> param = new ArrayMap<>();
        // The request always sends type "2". The type argument only decides, in the callback,
        // whether the list is cleared first ("2") or appended to ("1").
        param.put("type", "2");
        param.put("page", page + "");
        param.put("randomNum", randomNum);
        param.put("styleNo", styleNo);
        OkGoUtils.doStringPostRequest(getContext(), param, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                if ("2".equals(type)) {
                    personList.clear();
                }
                // The parsed page is appended in response order.
                personList.addAll(DataUtil.jsonToArrayList(jsonData, PersonListInfo.class));
                setupAdapter();
            }

            @Override
            public void onFail(String call, String msg) {
                // Rolls back the page advance, but never below 1. For example, if load-more moved
                // page from 3 to 4 and fails, page returns to 3. setupAdapter still runs, so the
                // adapter and refresh listeners exist even if the first load fails.
                if (page > 1) {
                    page--;
                }
                setupAdapter();
            }
        });
    }

    /**
     * The first call builds the adapter on personList, the layout manager, the item-child click
     * handler and both refresh listeners. Later calls only notify, so pull-to-refresh and
     * load-more are attached only after the first response or failure.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new SeventhDiscoveryAdapter(getBaseActivity(), R.layout.item_seventh_discovery, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // singleClick filters rapid repeat taps before any navigation.
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon: {
                                Bundle bundle = new Bundle();
                                // Opens the user detail page with the id as a string, the source
                                // flag "1", and the constellation and accid of the tapped row.
                                bundle.putString("id", personList.get(position).getId() + "");
                                bundle.putString("from", "1");
                                bundle.putString("constellation", personList.get(position).getConstellation());
                                bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                                getBaseActivity().openActivity(SeventhUserDetailActivity.class, bundle);
                                break;
                            }
                            case R.id.img_ad: {
                                //广告跳转
                                final PersonListInfo personListInfo = personList.get(position);
                                String adUrl = personListInfo.getUrl();
                                // Here openType is a String compared with "0" and "1". "0" opens
                                // the URL in the in-app web view with a title bundle.
                                if ("0".equals(personListInfo.getOpenType())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", personListInfo.getTitle());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
                                } else if ("1".equals(personListInfo.getOpenType())){
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                                    if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {  //刷新
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Refresh also advances the page, then loads with "2", so the current rows are
                    // replaced by the next page. finishRefresh runs at once, without waiting for
                    // the response.
                    page++;
                    loadPersons("2");
                    SeventhDiscoveryFragment.this.refreshLayout.finishRefresh();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {  //加载更多
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Load-more advances the page and loads with "1", so the new rows are
                    // appended. finishLoadMore runs at once, without waiting for the response.
                    page++;
                    loadPersons("1");
                    SeventhDiscoveryFragment.this.refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty because every click is handled by its own listener set above.
     */
    @Override
    public void onClick(View view) {

    }
}
