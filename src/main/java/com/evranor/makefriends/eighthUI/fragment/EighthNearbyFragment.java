/*
 * Shows a banner carousel above a paged list of recommended people and ad entries, and lets the
 * user open them, start a chat or send a greeting. initData binds the views from the layout
 * inflated in onCreateView, and initListeners registers on EventBus and starts the banner and list
 * requests. List results go into personList, the single list that the adapter displays.
 * showPersons builds the adapter and the refresh listeners on its first call and afterwards only
 * notifies the adapter. Greetings sent from this screen and GreetEvents from the bus both mark an
 * entry as greeted and disable its hi button.
 */
package com.evranor.makefriends.eighthUI.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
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
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.eighthUI.adapter.EighthNearAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.GreetEvent;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.listener.OnBannerListener;

public class EighthNearbyFragment extends BaseFragment {
    private View rootView;
    /**
     * Page number sent with each list request; refresh and load-more raise it before requesting,
     * and a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Computed once when the class loads and shared by every instance: Math.random()*9+1 lies in
     * [1,10), so the value is a six-digit number from 100000 to 999999 (e.g. 0.5 gives 5.5, so
     * "550000"). It is sent with every list request.
     */
    private final static String randomNum = (int)((Math.random() * 9 + 1) * 100000) + "";
    private EighthNearAdapter adapter;
    /**
     * The adapter is built on this same list object, so clearing or adding to it and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private List<PersonListInfo> personList;
    private Banner banner;
    private RecyclerView recyclerView;
    /**
     * Kept after loading so a banner click position can be mapped back to its entry; the image
     * list passed to the banner is built in the same order.
     */
    private ArrayList<BannerListInfo> bannerList;
    private SmartRefreshLayout refreshLayout;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initData looks up all its views through it.
        rootView = inflater.inflate(R.layout.fragment_sixth_nearth, container, false);
        return rootView;
    }

    public static EighthNearbyFragment getInstance() {

        return newInstance();

    }


    public static EighthNearbyFragment newInstance(){
        return new EighthNearbyFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);

        // Zero durations and disabled change animations stop rows from animating or flashing when
        // the list is redrawn after a load or a greeting. The cast assumes the RecyclerView uses a
        // SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The isRegistered check prevents a second registration, which EventBus rejects, if this
        // method runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Created before the requests so their callbacks have a list to fill.
        personList = new ArrayList<>();
        loadBanner();
        // "2" makes the success callback replace the list contents instead of appending.
        loadData("2");
    }

    /**
     * 获取轮播图数据
     */
    public void loadBanner() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "recTaList");
        // The fragment's hashCode is passed to the request helper along with the activity, the
        // parameters and the path.
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                //解析成对象
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);

                // An empty or unparsable result hides the banner; a failed request leaves its
                // visibility as it was.
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    //设置图片集合
                    List<String> images = new ArrayList<>();
                    for (BannerListInfo bannerInfo : bannerList) {
                        images.add(bannerInfo.getCoverPic());
                    }

                    setupBanner(images);
                }
            }

            @Override
            public void onFail(String failMsg, String errCode) {

            }
        });
    }

    /**
     * 设置轮播图
     */
    private void setupBanner(List<String> images) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片资源
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(5000);
        // Clicks do nothing when the entry has no URL. Open type 0 shows the URL in
        // WebViewActivity with the entry's title; any other type sends an ACTION_VIEW intent, and
        // only if some installed activity can handle it, which avoids an
        // ActivityNotFoundException.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerInfo = bannerList.get(position);

                if (!TextUtils.isEmpty(bannerInfo.getUrl())) {
                    if (bannerInfo.getOpenType() == 0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("title", bannerInfo.getTitle());
                        mBundle.putString("url", bannerInfo.getUrl());
                        Intent mIntent = new Intent(getBaseActivity(), WebViewActivity.class);
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //启动轮播图
        banner.start();
    }

    /**
     * The request always sends type "2"; the type argument only decides, once the response
     * arrives, whether personList is cleared before the new entries are added.
     */
    private void loadData(final String type) {
        Map map = new ArrayMap();
        map.put("type", "2");
        map.put("page", page + "");
        map.put("randomNum", randomNum);

        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // "2" (first load and pull-to-refresh) replaces the list; "1" (load more) appends
                // to it.
                if ("2".equals(type)) {
                    personList.clear();
                }
                ArrayList<PersonListInfo> infoList = DataUtil.jsonToArrayList(result, PersonListInfo.class);
                personList.addAll(infoList);

                showPersons(infoList);
            }

            @Override
            public void onFail(String failMsg, String errCode) {
                // Undoes the increment made before the request, never going below 1: a failed
                // request for page 3 leaves page at 2.
                if (page > 1) {
                    page -= 1;
                }
            }
        });
    }

    private void showPersons(ArrayList<PersonListInfo> infoList) {
        // On the first successful load this sets up the adapter, layout manager, click handlers
        // and refresh listeners, so refresh and load-more do nothing until a list has loaded once.
        if (adapter == null) {
            adapter = new EighthNearAdapter(getBaseActivity(), R.layout.item_eighth_near, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    // singleClick filters out rapid repeated taps.
                    if (ViewClickUtil.singleClick()) {
                        PersonListInfo info = personList.get(position);

                        // Data type "0" is a person, opened in the detail screen with its id, chat
                        // account, greeted flag and list position. Data type "1" is an ad: open
                        // type "0" shows its URL in-app, and "1" hands it to an external viewer if
                        // one resolves. Here open type is compared as a string, unlike the
                        // banner's integer check.
                        if ("0".equals(info.getDataType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", personList.get(position).getId() + "");
                            bundle.putString("from", "0");
                            bundle.putBoolean("isSayHello", info.isSelected());
                            bundle.putInt("position", position);
                            bundle.putString("constellation", info.getConstellation());
                            bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(EighthUserDetailActivity.class, bundle);
                            L.v("Near","条目" + position + personList.get(position).isSelected());
                        } else if ("1".equals(info.getDataType())) {
                            String adUrl = info.getUrl();
                            if ("0".equals(info.getOpenType())) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("title", info.getTitle());
                                Intent mIntent = new Intent();
                                mIntent.putExtras(mBundle);
                                getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(), mBundle);
                            } else if ("1".equals(info.getOpenType())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {
                        case R.id.img_nearby_message:
                            // Records the chat account as the one being chatted with before
                            // opening the one-to-one session.
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personList.get(position).getYunxinAccid());
                            NimUIKit.startP2PSession(getBaseActivity(), personList.get(position).getYunxinAccid());
                            break;
                        case R.id.img_nearby_hi:
                            // Only person entries can be greeted; tapping hi on an ad entry does
                            // nothing.
                            if ("0".equals(personList.get(position).getDataType())) {
                                sayHello(personList.get(position).getId(), view, position);

                                L.v("Near","点击了" + position + personList.get(position).isSelected());
                            }
                            break;
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-to-refresh also moves to the next page and reloads with "2", so the
                    // list is replaced by that page. For example, from page 1 it requests page 2
                    // and clears the old rows.
                    page += 1;
                    loadData("2");
                    // Closes the refresh indicator right after the request is sent, not when the
                    // response arrives.
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Load-more requests the next page with "1", so its entries are appended after
                    // the existing ones.
                    page += 1;
                    loadData("1");
                    refreshLayout.finishLoadMore();
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 打招呼
     */
    private void sayHello(int position, View view, int viewPosition) {
        // The first parameter carries the person's id, not a list index; it is sent as "id" and
        // used as the AppConfig key. viewPosition is the index in personList.
        Map map = new ArrayMap();
        map.put("id", position + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String result) {
                // On success the tapped hi image is shown as selected and disabled so it cannot be
                // sent twice. The entry is flagged so rebound rows also show it as greeted, and 1
                // is stored under the id's string key.
                ImageView hi = (ImageView) view;
                hi.setSelected(true);
                hi.setEnabled(false);
                personList.get(viewPosition).setSelected(true);
                AppConfig.putInt("" + position, 1);
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.say_hello));
            }

            @Override
            public void onFail(String failMsg, String errCode) {

            }
        });
    }

    /**
     * Handles a GreetEvent posted on the bus, whose position is an index into personList.
     */
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent greetEvent) {
        L.v("Near","附近接收到了事件" + greetEvent.getPosition());
        // Events can arrive before the first list load has created the adapter; in that case
        // nothing is changed.
        if (adapter != null && recyclerView != null) {
            // getViewByPosition returns null for rows that are not on screen, so only a visible
            // button is disabled. The model flag below is still set so the row shows as greeted
            // when it is bound.
            View hiView = adapter.getViewByPosition(recyclerView, greetEvent.getPosition(), R.id.img_nearby_hi);
            if (hiView != null) {
                hiView.setEnabled(false);
            }
            personList.get(greetEvent.getPosition()).setSelected(true);
        }
    }
}
