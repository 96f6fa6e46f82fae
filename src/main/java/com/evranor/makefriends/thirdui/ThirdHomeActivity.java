/*
 * Shows a two-column grid of people and link tiles fetched page by page from "/v1/ta/getRecList",
 * with a banner strip above it filled from "/v1/banner/getBannerList". initViews starts three
 * requests: the person list, the user profile and the banners. Their callbacks fill the shared
 * personList, userInfo and bannerList fields, which the click handlers read later. Every entry
 * carries a dataType: "0" is a person, who opens ThirdDetailActivity or a chat, and "1" is a link,
 * which opens WebViewActivity or an external viewer depending on openType. The activity registers
 * with EventBus so that a HomeEnableEvent marks the last clicked entry as selected.
 */
package com.evranor.makefriends.thirdui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.VipDialog;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomeEnableEvent;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ThirdHomeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Computed once when the class loads and sent with every list request. Math.random() is in
     * [0,1), so the value ranges from 100000 to 999999; for example, 0.5 gives 100000 * 5.5 =
     * 550000.
     */
    private static final String randomNum = (int) (100000 * (Math.random() * 9 + 1)) + "";

    private ImageView sayHiView;
    private RecyclerView recyclerView;
    private ThirdNearAdapter adapter;
    private List<PersonListInfo> personList;
    private ArrayList<PersonListInfo> cachedPersons;
    private UserInfo userInfo;
    private Banner banner;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<BannerListInfo> bannerList;

    /**
     * Sent as the "page" parameter. It starts at 1, and both refresh and load-more increment it
     * before they request.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_friends);
        banner = (Banner) findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        sayHiView = (ImageView) findViewById(R.id.iv_say_hi);
        sayHiView.setOnClickListener(this);
        findViewById(R.id.iv_near).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

    }


    @Override
    public void setReturnListener() {
        super.setReturnListener();

        // Pull-to-refresh moves to the next page and requests it in mode "2". That mode clears
        // personList in the callback, so each refresh replaces the grid with that page's entries.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum++;
                loadPersons("2");
                // This runs as soon as the request is queued, without waiting for its response.
                refreshLayout.finishRefresh();
            }
        });

        // Load-more requests the next page in mode "1", so the callback appends to the existing
        // entries.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                loadPersons("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("附近");
        // Registers the handler onThirdHomeEnableEvent.
        EventBus.getDefault().register(this);
        // Both lists are created before any request is sent, because the request callbacks write
        // into personList and cachedPersons without a null check.
        personList = new ArrayList<>();
        cachedPersons = new ArrayList<>();
        loadPersons("2");
        loadUserInfo();
        setStatusBarTheme();
    }


    /**
     * Requests the banners for scene "nearTaList". A null or empty result hides the banner.
     * Otherwise the cover URLs are collected in list order, so a banner position is also an index
     * into bannerList.
     */
    public void setStatusBarTheme() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    for (BannerListInfo info : bannerList) {
                        urls.add(info.getCoverPic());
                    }
                    setupBanner(urls);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * The click listener looks up bannerList by the clicked position. That lookup depends on urls
     * having been built from bannerList in the same order.
     */
    private void setupBanner(List<String> urls) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(urls);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerListInfo = bannerList.get(position);
                // Banners without a URL do nothing when clicked.
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    // openType 0 opens the in-app WebViewActivity with the title and URL. Any
                    // other value sends an ACTION_VIEW intent, and only when some activity can
                    // resolve it; otherwise the click is ignored.
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent mIntent = new Intent(ThirdHomeActivity.this, WebViewActivity.class);
                        mIntent.putExtras(bundle);
                        ThirdHomeActivity.this.startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(bannerListInfo.getUrl()));
                        if (mIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mIntent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * Mode "2" replaces personList with the response, and any other mode appends to it. The type
     * and styleNo parameters are fixed, and only page changes between calls.
     */
    private void loadPersons(String mode) {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("type", "1");
        params.put("page", pageNum + "");
        params.put("styleNo", "4");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                if ("2".equals(mode)) {
                    personList.clear();
                    personList.addAll(DataUtil.jsonToArrayList(response, PersonListInfo.class));
                } else {
                    personList.addAll(DataUtil.jsonToArrayList(response, PersonListInfo.class));
                }
                refreshAdapter();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                cachedPersons.clear();
                pageNum--;
            }
        });
    }

    /**
     * The first successful load creates the adapter over personList itself. Later loads change
     * that same list, so notifyDataSetChanged is enough to redraw. The item listener is set again
     * on every call and replaces the previous one.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ThirdNearAdapter(R.layout.item_third_near, personList);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is stored so that a later HomeEnableEvent marks this same entry.
                clickedPosition = position;
                clickedPerson = personList.get(position);
                openPersonItem(position);
            }
        });
    }

    /**
     * For a person (dataType "0"), this passes the id, the current selected flag as isSayHello,
     * the source "0", the position and the account id to ThirdDetailActivity. For a link (dataType
     * "1"), openType "0" opens WebViewActivity through startActivityWithUrl and openType "1" sends
     * ACTION_VIEW. Any other value does nothing.
     */
    private void openPersonItem(int position) {
        PersonListInfo info = personList.get(position);
        if ("0".equals(info.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId() + "");
            bundle.putBoolean("isSayHello", info.isSelected());
            bundle.putString("from", "0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", info.getYunxinAccid());
            openActivity(ThirdDetailActivity.class, bundle);
        } else if ("1".equals(info.getDataType())) {
            if ("0".equals(info.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", info.getTitle());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
            } else if ("1".equals(info.getOpenType())) {
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(info.getUrl()));
                if (mIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mIntent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the chat and say-hi buttons act on the last entry of personList, not on a clicked
        // one.
        switch (v.getId()) {
            case R.id.iv_chat:
                onChatClick();
                break;
            case R.id.iv_near:
                openActivity(NearByActivity.class, null);
                break;
            case R.id.iv_say_hi:
                // Nothing happens before the first page has loaded or when the list is empty.
                if (personList == null || personList.size() < 1) {
                    return;
                }
                PersonListInfo hiInfo = personList.get(personList.size() - 1);
                // If the last entry is a link, it opens exactly as in openPersonItem and no
                // greeting is sent.
                if ("1".equals(hiInfo.getDataType())) {

                    if ("0".equals(hiInfo.getOpenType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", hiInfo.getTitle());
                        Intent mIntent = new Intent();
                        mIntent.putExtras(bundle);
                        startActivityWithUrl(WebViewActivity.class, hiInfo.getUrl(), bundle);
                    } else if ("1".equals(hiInfo.getOpenType())) {
                        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(hiInfo.getUrl()));
                        if (mIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mIntent);
                        }
                    }
                    return;
                } else if ("0".equals(hiInfo.getDataType())) {
                    // The button is disabled before the greeting request goes out.
                    sayHiView.setEnabled(false);
                    greetPerson(hiInfo.getId());
                }
                break;
            default:
                break;

        }
    }

    /**
     * Opens a chat with the last entry when it is a person with a non-empty account id. Chat is
     * allowed when the profile has sex 1, isAlwaysChat 1 or isVip 1, checked in that order, and
     * the account id is recorded as the chatting one before the session starts. Otherwise, a
     * loaded profile with isVip 0 gets the VIP dialog. For example, sex 2, isAlwaysChat 0 and
     * isVip 0 shows the dialog. While userInfo is still null, a click does nothing.
     */
    private void onChatClick() {
        if (personList == null || personList.size() < 1) {
            return;
        }
        PersonListInfo hiInfo = personList.get(personList.size() - 1);
        if ("0".equals(hiInfo.getDataType())) {
            if (!TextUtils.isEmpty(hiInfo.getYunxinAccid()) && userInfo != null && userInfo.getSex() == 1) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(hiInfo.getYunxinAccid());
                NimUIKit.startP2PSession(this, hiInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(hiInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(hiInfo.getYunxinAccid());
                NimUIKit.startP2PSession(this, hiInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(hiInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsVip()) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(hiInfo.getYunxinAccid());
                NimUIKit.startP2PSession(this, hiInfo.getYunxinAccid());
            } else if (userInfo != null && userInfo.getIsVip() == 0) {
                new VipDialog(this, R.style.customDialogStyle, "").show();
            }
        } else if ("1".equals(hiInfo.getDataType())) {
            if ("0".equals(hiInfo.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", hiInfo.getTitle());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                startActivityWithUrl(WebViewActivity.class, hiInfo.getUrl(), bundle);
            } else if ("1".equals(hiInfo.getOpenType())) {
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(hiInfo.getUrl()));
                if (mIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mIntent);
                }
            }
        }
    }

    /**
     * On success, this marks the entry in personList with the greeted id. A failure re-enables
     * the say-hi button.
     */
    private void greetPerson(int id) {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                for (PersonListInfo info : personList) {
                    if (info.getId() == id) {
                        info.setSelected(true);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                sayHiView.setEnabled(true);
            }
        });
    }

    /**
     * Sends no parameters. The parsed profile is what onChatClick checks. If the request fails,
     * userInfo stays at its previous value, which is null at first.
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                userInfo = GsonFactory.fromJson(response, UserInfo.class);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Stays 0 until a grid item is clicked.
     */
    private int clickedPosition;

    /**
     * The entry that was last clicked in the grid, or null before any click.
     */
    private PersonListInfo clickedPerson;

    /**
     * Marks the last clicked entry as selected. openPersonItem then passes that entry as
     * isSayHello. The adapter is not notified here.
     */
    @Subscribe
    public void onThirdHomeEnableEvent(HomeEnableEvent event) {
        if (clickedPerson != null) {
            clickedPerson.setSelected(true);
        }
    }
}
