/*
 * Shows a "nearby" home tab made of an auto-rotating banner and a vertical, paged list of people
 * fetched by POST requests. initListeners starts both requests, and their callbacks fill the views
 * found in initData. The person list is one shared list that is passed to the adapter and changed
 * in place, so click handlers and event handlers index it by adapter position. Tapping an entry
 * opens a user detail screen or a link, depending on the entry's data type. The greet button posts
 * a greeting, and an EventBus GreetEvent marks an entry as greeted when the greeting comes from
 * elsewhere.
 */
package com.evranor.makefriends.seventhUI.fragment;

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
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.seventhUI.adapter.SeventhNearAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import com.youth.banner.listener.OnBannerListener;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GreetEvent;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 这是首页附近模块
 */
public class SeventhNearbyFragment extends BaseFragment {
    /**
     * Static, so it is drawn once per process and shared by every instance; (random*9+1)*100000
     * truncated to int lies in 100000..999999, e.g. 0.5 gives 5.5*100000 = 550000, and it is sent
     * with every list request.
     */
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000) + "");
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SeventhNearAdapter adapter;
    /**
     * Backing list handed to the adapter and mutated in place, so notifyDataSetChanged shows its
     * changes and click positions index straight into it.
     */
    private List<PersonListInfo> personList;
    private Banner banner;
    /**
     * Kept so a banner click position maps back to its entry; it is in the same order as the image
     * paths built from it.
     */
    private ArrayList<BannerListInfo> bannerList;
    /**
     * 1-based page number sent with each list request.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_nearth, container, false);
        return rootView;
    }

    /**
     * Delegates to newInstance; neither factory sets an arguments bundle.
     */
    public static SeventhNearbyFragment getInstance() {

        return newInstance();

    }


    public static SeventhNearbyFragment newInstance() {
        SeventhNearbyFragment sixthNearTheFragment = new SeventhNearbyFragment();
        return sixthNearTheFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are looked up on rootView, so onCreateView must already have run.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        //recyclerview更新动画设为0
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // EventBus throws if the same subscriber registers twice, so this guard lets initListeners
        // run again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before the first request because the response callbacks clear and add to it.
        personList = new ArrayList<>();
        loadBanners();
        // "2" is replace mode: loadPersons clears the list on success, while "1" appends.
        loadPersons("2");
    }

    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "recTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                // A null or empty result hides the banner instead of showing an empty carousel.
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imagePaths = new ArrayList<>();
                    for (BannerListInfo b : bannerList) {
                        imagePaths.add(b.getCoverPic());
                    }
                    setBannerImages(imagePaths);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    /**
     * Sets the loader, a 5000 ms rotation delay and the click listener before start(), so the
     * carousel starts with its full setup.
     */
    private void setBannerImages(List<String> imagePaths) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(imagePaths);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerInfo = bannerList.get(position);
                // Entries with an empty URL ignore clicks.
                if (!TextUtils.isEmpty(bannerInfo.getUrl())) {
                    // openType 0 opens the in-app WebView with title and url extras; any other
                    // value hands the URL to an external ACTION_VIEW handler.
                    if (bannerInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                        // resolveActivity returns null when no app can handle the URI, which skips
                        // a startActivity that would throw ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    private void loadPersons(final String loadType) {
        Map<String, String> params = new ArrayMap<>();
        // The request type is always "2"; loadType only decides whether the local list is cleared
        // or appended to.
        params.put("type", "2");
        params.put("page", page + "");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Clearing happens only on success, so a failed reload keeps the old entries on
                // screen.
                if ("2".equals(loadType)) {
                    personList.clear();
                }
                ArrayList<PersonListInfo> personList_temp = DataUtil.jsonToArrayList(response, PersonListInfo.class);
                personList.addAll(personList_temp);
                // The first call builds the adapter over personList; later calls only notify,
                // because personList already holds the new items.
                bindAdapter(personList_temp);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // Rolls back the page advance so the next attempt asks for the same page again: a
                // failure at page 3 leaves page at 2, and page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.showSafeToast(getBaseActivity(), msg);
            }
        });
    }

    /**
     * 绑定适配器
     */
    private void bindAdapter(ArrayList<PersonListInfo> personList_temp) {
        // The adapter, layout manager and all listeners are wired once; after that the adapter
        // just gets a full notifyDataSetChanged.
        if (adapter == null) {
            adapter = new SeventhNearAdapter(getBaseActivity(), R.layout.item_seventh_near, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // singleClick filters out rapid repeated taps so the target screen doesn't
                    // open twice.
                    if (ViewClickUtil.singleClick()) {
                        PersonListInfo personListInfo = personList.get(position);
                        // dataType "0" is a person and opens the detail screen with its id, greet
                        // state, position and chat account; "1" is a link entry; any other value
                        // does nothing.
                        if ("0".equals(personListInfo.getDataType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", personList.get(position).getId() + "");
                            bundle.putString("from", "0");
                            bundle.putBoolean("isSayHello", personListInfo.isSelected());
                            bundle.putInt("position", position);
                            bundle.putString("constellation", personListInfo.getConstellation());
                            bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(SeventhUserDetailActivity.class, bundle);
                            L.v("Near", "条目" + position + personList.get(position).isSelected());
                        } else if ("1".equals(personListInfo.getDataType())) {
                            String url = personListInfo.getUrl();
                            // Here openType is compared as a string, "0" for the in-app WebView
                            // and "1" for an external viewer, unlike the int check on banners.
                            if ("0".equals(personListInfo.getOpenType())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", personListInfo.getTitle());
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
                            } else if ("1".equals(personListInfo.getOpenType())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                    switch (view.getId()) {
                        case R.id.img_nearby_hi:
                            // Greeting is offered only for person entries, not for link entries.
                            if ("0".equals(personList.get(position).getDataType())) {
                                sayHello(personList.get(position).getId(), view, position);
                                L.v("Near", "点击了" + position + "" + personList.get(position).isSelected());

                            }
                            break;
                        case R.id.img_nearby_message:
                            // Records the account as the one currently being chatted with before
                            // opening the one-to-one session for it.
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(
                                    personList.get(position).getYunxinAccid());
                            NimUIKit.startP2PSession(getBaseActivity(), personList.get(position).getYunxinAccid());
                            break;
                        default:
                            break;
                    }
                }
            });
            // Pull-to-refresh advances page and reloads in replace mode; the refresh indicator is
            // finished right away rather than in the response callback.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshContainer) {
                    page++;
                    loadPersons("2");
                    refreshLayout.finishRefresh();
                }
            });
            // Load-more advances page and requests it in append mode; the indicator is likewise
            // finished without waiting for the response.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshContainer) {
                    page++;
                    loadPersons("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 打招呼
     */
    private void sayHello(int personId, final View itemView, final int position) {
        // The clicked child view and its position are captured so the success callback can update
        // that exact row.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", personId + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {

                // The cast relies on img_nearby_hi being an ImageView; selecting and disabling it
                // stops a second greeting from the same row.
                ImageView imageView = (ImageView) itemView;
                imageView.setSelected(true);
                imageView.setEnabled(false);
                // The model flag is also set, and the greet state is saved under the person's id
                // with value 1; a failure changes nothing and shows no message.
                personList.get(position).setSelected(true);
                AppConfig.saveGreetState(personList.get(position).getId() + "", 1);
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.say_hello));
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    /**
     * 接收打招呼事件，禁用对应条目的打招呼按钮
     */
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent greetEvent) {
        L.v("Near", "附近接收到了事件" + greetEvent.getPosition());
        if (adapter != null && recyclerView != null) {
            // getViewByPosition returns null when the row isn't currently laid out, so only an
            // existing row view is disabled directly.
            View img_hello = adapter.getViewByPosition(recyclerView, greetEvent.getPosition(), R.id.img_nearby_hi);
            if (img_hello != null) {
                img_hello.setEnabled(false);
            }
            // The model flag is set whether or not the row view exists; the event's position must
            // be a valid index into personList.
            personList.get(greetEvent.getPosition()).setSelected(true);
        }
    }
}
