/*
 * Shows the home tab: a banner carousel, a two-column grid of recommended people fetched page by
 * page, and optional popup and greeting dialogs. The base fragment hooks set it up: initData binds
 * views, initViews wires pull-to-refresh and load-more, and initListeners registers on the event
 * bus and fires the list, popup, banner and first-login greeting requests. Each request posts form
 * parameters through OkGoUtils and handles the reply in a callback. The people are kept in one
 * list that is changed in place, so the adapter built once keeps showing current data. An item's
 * greeted state is set on tap, undone if the greet request fails, and also set from GreetEvent
 * messages.
 */
package com.evranor.makefriends.fragment;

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
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.FirstHomeRvAdapter;
import com.evranor.makefriends.adapter.HomeRvAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdDialogFragment;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.GreetEvent;
import unnamed.OneKeyGreetDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class FirstHomeFrgment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private Banner banner;
    private SmartRefreshLayout refreshLayout;
    private HomeRvAdapter homeAdapter;
    private FirstHomeRvAdapter firstHomeAdapter;

    /**
     * Kept after loading so a banner click position can be mapped back to its entry.
     */
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Shared with the adapter, so it must be cleared and refilled rather than reassigned.
     */
    private List<PersonListInfo> personList;
    /**
     * Fixed once per process and sent as randomNum with every list page. Math.random() is in
     * [0,1), so the factor is in [1,10) and the result is 100000 to 999999; for example 0.5 gives
     * 1 + 4.5 = 5.5, then 550000.
     */
    private static final String randomSeed = (int) ((1 + Math.random() * (9 - 1 + 1)) * 100000) + "";
    /**
     * Page number sent with the next list request; raised before each request and lowered again
     * when one fails.
     */
    private int page = 1;
    private static FirstHomeFrgment instance=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    /**
     * Returns the one shared fragment, creating it on first call; onDestroy clears it so a later
     * call builds a new one.
     */
    public static FirstHomeFrgment getInstance(){
        Bundle bundle=new Bundle();
        if (instance==null){
            instance=new FirstHomeFrgment();
        }
        return instance;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);

        // Zero durations and no change animation keep grid items from flashing when the whole list
        // is redrawn or a greet button is toggled.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The refresh indicator is closed right after the request is issued, not when the reply
        // arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh also moves to the next page, and mode "2" makes the reply replace the
                // current list.
                page++;
                loadPersonList("2");
                FirstHomeFrgment.this.refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                // Mode "1" makes the reply append to the current list.
                loadPersonList("1");
                FirstHomeFrgment.this.refreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // EventBus throws if the same subscriber registers twice, and this hook can run again on
        // the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must exist before the first list reply arrives, since the callback writes into it.
        personList = new ArrayList<>();
        L.v("Home", "init初始化数据");
        loadPersonList("2");
        loadPopup();
        loadBanner();

        // The greeting list is only requested when the stored FIRST_LOGIN flag is exactly "yes"; a
        // missing value skips it.
        String isFirstLogin = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        if ((isFirstLogin != null) && (isFirstLogin.equals("yes"))) {
            loadGreetList();
        }
    }

    public void loadBanner() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "recTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successString) {
                bannerList = DataUtil.jsonToArrayList(successString, BannerListInfo.class);
                // A null or empty reply hides the carousel instead of showing an empty one.
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> picUrls = new ArrayList<>();
                    // Image URLs are added in list order, so a click position indexes the same
                    // entry in bannerList.
                    for (BannerListInfo info : bannerList) {
                        picUrls.add(info.getCoverPic());
                    }
                    showBanner(picUrls);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {

            }
        });
    }

    private void showBanner(List<String> picUrls) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(picUrls);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo info = bannerList.get(position);

                // Entries without a URL ignore clicks.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    // openType 0 opens the link in the in-app web view; any other value hands it
                    // to an outside app.
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        // 验证是否有响应的活动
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    private void loadPersonList(final String mode) {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("type", "1");
        params.put("page", page + "");
        params.put("styleNo", "2");
        params.put("randomNum", randomSeed);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successString) {
                // An unparsable reply leaves the list and page untouched.
                ArrayList<PersonListInfo> wlist = DataUtil.jsonToArrayList(successString, PersonListInfo.class);
                if (wlist == null) {
                    return;
                }
                // Any mode other than "1" or "2" still redraws the list but does not change it.
                if ("2".equals(mode)) {
                    personList.clear();
                    personList.addAll(wlist);
                }
                if ("1".equals(mode)) {
                    personList.addAll(wlist);
                }
                showPersonList(personList);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // Rolls back the page increment so the next pull asks for the same page again; for
                // example, a failed page 3 goes back to 2 and the next load-more requests 3. It
                // never goes below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void showPersonList(List<PersonListInfo> personListInfos) {
        // The adapter holds the personList reference itself, so later calls only need
        // notifyDataSetChanged.
        if (firstHomeAdapter == null) {
            firstHomeAdapter = new FirstHomeRvAdapter(R.layout.item_first_home, personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(firstHomeAdapter);
        } else {
            firstHomeAdapter.notifyDataSetChanged();
        }

        // Listeners are set again on every redraw; each new one replaces the last.
        firstHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores rapid repeated taps so the detail screen opens once.
                if (ViewClickUtil.singleClick()) {
                    onPersonItemClick(position);
                }
            }
        });

        firstHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_greet:
                        // The button is disabled and the item marked greeted before the request is
                        // sent; sendGreet's failure path undoes both.
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        sendGreet(personList.get(position).getId(), null, position, null);
                        break;
                }
            }
        });
    }

    /**
     * Item kind comes from dataType: "0" is a person, "1" is a link. Any other value does nothing.
     */
    private void onPersonItemClick(int position) {
        PersonListInfo personListInfo = personList.get(position);
        if ("0".equals(personListInfo.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", personListInfo.getId() + "");
            // Tells the detail screen whether this person was already greeted from the list.
            bundle.putBoolean("isSayHello", personListInfo.isSelected());
            bundle.putString("from", "0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", personListInfo.getYunxinAccid());
            getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
        } else if ("1".equals(personListInfo.getDataType())) {
            // openType "0" loads the URL in the in-app web view, "1" opens it outside the app, and
            // other values are ignored.
            if ("0".equals(personListInfo.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", personListInfo.getTitle());
                Intent i = new Intent();
                i.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
            } else if ("1".equals(personListInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(personListInfo.getUrl()));
                // 验证是否有响应的活动
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Success changes nothing because the item was already marked as greeted on tap.
     */
    private void sendGreet(int counterpartUserId, final View v, final int position, String data) {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("id", counterpartUserId + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successString) {
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // The list may have been cleared or shortened by a refresh since the tap, so the
                // index is checked first.
                if (position < personList.size()) {
                    personList.get(position).setSelected(false);
                }
                if (firstHomeAdapter != null && recyclerView != null) {
                    // Returns null when the row is scrolled off screen; the flag reset above still
                    // takes effect when the row is bound again.
                    View greetView = firstHomeAdapter.getViewByPosition(recyclerView, position, R.id.iv_greet);
                    if (greetView != null) {
                        greetView.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Marks an item as greeted when a GreetEvent is posted; the event position is used as an index
     * into the current personList.
     */
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent event) {
        // Skips everything if the grid has not been built yet or was cleared in onDestroy.
        if (firstHomeAdapter != null && recyclerView != null) {
            View view = firstHomeAdapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_greet);
            if (view != null) {
                view.setEnabled(false);
            }
            personList.get(event.getPosition()).setSelected(true);
        }
    }

    private void loadPopup() {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("scene", "recTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successString) {
                AlertViewInfo info = GsonFactory.fromJson(successString, AlertViewInfo.class);
                // Only shows something when the server sets isPopup; isText 0 selects the image
                // dialog, any other value the text dialog.
                if (info.getIsPopup()) {
                    if (info.getIsText() == 0) {
                        showPopupFragment(info);
                    } else {
                        showAlertDialog(info);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });

    }

    /**
     * Passes the raw greeting list reply through unparsed for the dialog to read.
     */
    private void showGreetDialog(String greetInfo) {
        OneKeyGreetDialogFragment mFragment = new OneKeyGreetDialogFragment();
        Bundle args = new Bundle();
        args.putString("greetInfo", greetInfo);
        mFragment.setArguments(args);
        mFragment.show(getBaseActivity().getFragmentManager(), "");
    }

    private void showPopupFragment(AlertViewInfo alertViewInfo) {
        AdDialogFragment mFragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putString("picUrl", alertViewInfo.getPicUrl());
        args.putString("linkUrl", alertViewInfo.getLinkUrl());
        args.putString("title", alertViewInfo.getTitle());
        args.putInt("openType", alertViewInfo.getOpenType());
        mFragment.setArguments(args);
        mFragment.show(getBaseActivity().getFragmentManager(), "");
    }

    private void showAlertDialog(final AlertViewInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(info.getTitle());
        builder.setMessage(info.getDescri());

        // Type 0 gives one confirm button that just closes the dialog; any other type adds a
        // cancel button and makes confirm open the link.
        if (info.getType() == 0) {
            builder.setPositiveButton("确认", null);
        } else {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = info.getLinkUrl();
                    // Same link routing as the banner: 0 stays in the app, anything else goes to
                    // an outside app that can handle it.
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        Intent i = new Intent();
                        i.putExtras(bundle);
                        getBaseActivity().startActivityWithUrl(WebViewActivity.class, url, bundle);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        builder.create().show();
    }


    private void loadGreetList() {
        // No parameters are sent with this request.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successString) {
                showGreetDialog(successString);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.v("Home", "onDestory执行了");
        // Dropping the adapter makes the next showPersonList build a new one.
        firstHomeAdapter = null;
        // Clears the shared instance only if it still points to this fragment, so a newer instance
        // is not lost.
        if (instance == this) {
            instance = null;
        }
    }
}
