/*
 * Shows the "nearby" screen, with a banner carousel above a vertical list of people and
 * advertisement rows, both filled from POST requests. initData finds the views, and initListeners
 * then creates the shared personList, registers for EventBus events and starts the first list and
 * banner loads, so initData must run first. Pull-to-refresh and load-more both change pageNo and
 * call loadPersonList, whose callback either replaces or extends personList before setupAdapter
 * draws it. Row taps open a profile screen, an in-app web page or an external browser, and
 * GreetEvent2 events mark a row as greeted.
 */
package com.evranor.makefriends.secondui;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.DetailsActivity;
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.secondui.adapter.SecondNearAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.GreetEvent2;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SecondNearFragment extends BaseFragment {
    /**
     * Fixed once per process and sent with every list request: Math.random() in [0,1) gives
     * (r*9+1)*100000 in [100000,1000000), so the value is a six-digit number, e.g. r=0.5 gives
     * 550000.
     */
    private static final String randomNumber = "" + (int)((Math.random()* 9 + 1)*100000) ;
    /**
     * Backs the list: the adapter is built over this list, and every load clears or appends to it
     * in place.
     */
    private List<PersonListInfo> personList;
    /**
     * Single shared fragment handed out by getInstance.
     */
    private static SecondNearFragment instance;
    private RecyclerView recyclerView;
    private SecondNearAdapter adapter;
    private Banner banner;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Page sent to the server; it starts at 1 and goes up on each refresh or load-more.
     */
    private int pageNo = 1;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_second_near, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points to this fragment, so a newer
        // instance stored there is kept.
        if (instance == this) {
            instance = null;
        }
    }

    public static SecondNearFragment getInstance() {
        if(instance == null) {
            instance = new SecondNearFragment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_near);
        banner = (Banner)rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        // Zero durations and no change animations make rows update at once on
        // notifyDataSetChanged, without an animation.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Created before loadPersonList because its success callback clears and fills this list.
        personList = new ArrayList<>();
        EventBus.getDefault().register(this);
        loadPersonList("2");
        loadBanner();
    }

    /**
     * Asks for banners for the "nearTaList" scene and hides the banner when there are none; on
     * failure nothing changes.
     */
    public void loadBanner() {
        final Map<String,String> map = new ArrayMap<>();
        map.put("scene","nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                bannerList= DataUtil.jsonToArrayList(jsonData,BannerListInfo.class);
                if(bannerList == null || bannerList.size() == 0){
                    banner.setVisibility(View.GONE);
                }else{
                    banner.setVisibility(View.VISIBLE);
                    // Images are collected in bannerList order so a click position in the carousel
                    // indexes the same BannerListInfo.
                    List<String> images = new ArrayList<>();
                    for(BannerListInfo info:bannerList){
                        images.add(info.getCoverPic());
                    }
                    showBanner(images);
                }
            }

            @Override
            public void onFail(String error, String errorMessage) {

            }
        });

    }

    /**
     * Sets up and starts the carousel, switching every 5000 ms.
     */
    private void showBanner(List<String> images) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo info = bannerList.get(position);

                if(!TextUtils.isEmpty(info.getUrl())){ //url存在
                    // openType 0 opens the URL inside the app; any other value hands it to an
                    // outside app.
                    if (info.getOpenType() == 0) { //内部网页
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {  //外部浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        // The ACTION_VIEW intent is started only when some installed activity can
                        // handle it.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }

                }
            }
        });
        banner.start();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Pull-down moves to the next page and reloads with type "2", which replaces the list;
        // e.g. from pageNo 1 it asks for page 2. The spinner is closed right away, before the
        // response arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo++;
                loadPersonList("2");
                refreshLayout.finishRefresh();
            }
        });
        // Load-more also moves to the next page but passes type "1", so the new rows are appended.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNo++;
                loadPersonList("1");
                refreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * type only decides whether the list is cleared before adding results ("2" clears, anything
     * else appends); the request itself always sends type "2" plus pageNo and randomNumber.
     */
    private void loadPersonList(final String type) {
        Map<String,String> map = new ArrayMap<>();
        map.put("type","2");
        map.put("page",pageNo+"");
        map.put("randomNum", randomNumber);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                if("2".equals(type))
                    personList.clear();
                ArrayList<PersonListInfo> persons = DataUtil.jsonToArrayList(jsonData,PersonListInfo.class);
                personList.addAll(persons);
                setupAdapter(personList);
            }

            @Override
            public void onFail(String error, String errorMessage) {
                // Undoes the page step made before the request, never going below 1: a failed
                // load-more that moved pageNo from 2 to 3 puts it back to 2.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Shows the error only while attached to an activity and only if the message is
                // non-empty.
                if (getActivity() != null && !TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showSafeToast(getActivity(), errorMessage);
                }
            }
        });
    }
    /**
     * The first call builds the adapter and click handling over the field personList; later calls
     * only redraw after the list was changed in place.
     */
    private void setupAdapter(List<PersonListInfo> personList) {
        if(adapter == null){
            // Build app code "10015" picks the item_near_10015 row layout, and at 240
            // DetailsActivity; every other code uses item_near_second and FirstDetailActivity.
            if(AppBuildConfig.getBuildConfigAppCode().equals("10015")){
                adapter = new SecondNearAdapter(R.layout.item_near_10015,this.personList);
            }else{
                adapter = new SecondNearAdapter(R.layout.item_near_second, this.personList);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Returns early when ViewClickUtil.singleClick() rejects the tap.
                    if(!ViewClickUtil.singleClick()) return;
                    PersonListInfo personInfo = personList.get(position);
                    // dataType "0" is a person row that opens a detail screen; "1" is an
                    // advertisement row that opens its URL.
                    if("0".equals(personInfo.getDataType())){
                        //个人详情页跳转
                        Bundle bundle = new Bundle();
                        // The detail screen gets the greeted flag, id, source "1", list position
                        // and yunxin account id.
                        bundle.putBoolean("isSayHello",personList.get(position).isSelected());
                        bundle.putString("id", personList.get(position).getId()+"");
                        bundle.putString("from", "1");
                        bundle.putInt("position", position);
                        bundle.putString("yunxinAccid",personList.get(position).getYunxinAccid());
                        if(AppBuildConfig.getBuildConfigAppCode().equals("10015")){
                            getBaseActivity().openActivity( DetailsActivity.class,bundle);
                        }else{
                            getBaseActivity().openActivity(FirstDetailActivity.class,bundle);
                        }
                        L.v("Near", "条目"+position+personList.get(position).isSelected());
                    }else if("1".equals(personInfo.getDataType())){
                        //广告页跳转
                        String url = personInfo.getUrl();
                        // openType is a string here: "0" opens WebViewActivity with the URL and
                        // title, "1" an outside app if one resolves the intent; other values do
                        // nothing.
                        if ("0".equals(personInfo.getOpenType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", personInfo.getTitle());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            getBaseActivity().startActivityWithUrl(WebViewActivity.class,personInfo.getUrl(),bundle);
                        }else if("1".equals(personInfo.getOpenType())){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onReceiveItemSelcetedEvent(GreetEvent2 event){
        L.v("Near","附近接收到了事件"+event.getPosition());
        // Skips the event if the list has not been drawn yet.
        if(adapter == null || recyclerView == null) return;
        personList.get(event.getPosition()).setSelected(true);
    }
}
