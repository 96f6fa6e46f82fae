/*
 * Shows a recommended-people screen with several parts: a two-column grid of person and link
 * entries fetched page by page, a banner carousel, a server-driven popup and, for first-login
 * users, a one-key greeting dialog. initData looks up the views and initViews attaches the refresh
 * and load-more handlers. initListeners registers for greeting events and sends the first list,
 * banner and popup requests. Each list response is merged into the shared personList, which the
 * adapter holds by reference and redraws with notifyDataSetChanged. Greeting taps and GreetEvent
 * messages both mark an entry as selected and disable its hi button.
 */
package com.evranor.makefriends.eighthUI.fragment;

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
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.eighthUI.adapter.EighthRecommendAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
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

/**
 * 推荐页 fragment
 */
public class EighthRecommendedFrgment extends BaseFragment {

    /**
     * Inflated layout that initData searches for every other view, so onCreateView must have run
     * before initData.
     */
    private View rootView;


    private RecyclerView recyclerView;

    private EighthRecommendAdapter adapter;
    private Banner banner;

    private SmartRefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing it. It stays null until initListeners creates it.
     */
    private List<PersonListInfo> personList;

    /**
     * Page number sent with each list request; each refresh and load-more raises it by one before
     * requesting, and a failed request lowers it again when it is above 1.
     */
    private int page = 1;


    /**
     * Kept after loading so that a banner click at position n reads the entry whose cover picture
     * became image n.
     */
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Lazily created shared instance that getInstance returns and onDestroy clears.
     */
    private static EighthRecommendedFrgment instance;

    /**
     * 推荐列表请求使用的随机数，进程内保持不变
     */
    private static final String randomNum = "" + (int) (100000 * (Math.random() * 9 + 1));

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment system, not here.
        rootView = inflater.inflate(R.layout.fragment_eighth_recommended, container, false);
        return rootView;

    }

    /**
     * Returns the cached fragment and creates it on the first call; once that instance is
     * destroyed, the next call builds a new one.
     */
    public static EighthRecommendedFrgment getInstance() {
        if (instance == null) {
            instance = new EighthRecommendedFrgment();
        }
        return instance;

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        recyclerView = rootView.findViewById(R.id.rv_friends);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);

        // Zeroing every item animation duration and turning off change animations makes
        // notifyDataSetChanged and hi-button updates redraw cells at once, without fade or move
        // effects.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    @Override
    public void initViews() {
        super.initViews();

        // Pull-to-refresh raises the page and reloads with type "2", which replaces the list, so
        // from page 1 it requests page 2 and shows only that page. finishRefresh runs right after
        // the request is queued, so the indicator closes before the response arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page++;
                loadPersons("2");
                refreshLayout.finishRefresh();//刷新完成
            }
        });

        // Load-more also raises the page but passes type "1", so the response is appended after
        // the current entries; the indicator closes at once here too.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadPersons("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created before the first request because that request's success callback writes into
        // this list.
        personList = new ArrayList<>();

        L.v("Home", "init初始化数据");
        loadPersons("2");
        loadBanner();
        loadPopup();

        // Only the stored value "yes" triggers the greeting list; a missing value or any other
        // string skips it.
        String login = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        if (login != null && login.equals("yes")) {
            loadGreetList();
        }
    }

    /**
     * 加载 banner广告
     */
    public void loadBanner() {
        final Map<String, String> map = new ArrayMap<>();
        //scene:广告位置
        map.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                // A null or empty result hides the banner; otherwise cover URLs are collected in
                // list order and the carousel is built from them.
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imgUrl = new ArrayList<String>();
                    for (BannerListInfo info : bannerList) {
                        imgUrl.add(info.getCoverPic());
                    }
                    setupBanner(imgUrl);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the banner as it was.
            @Override
            public void onFail(String code, String message) {
            }
        });
    }

    /**
     * 轮播图
     */

    private void setupBanner(List<String> imgUrl) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(imgUrl);
        // Each slide stays on screen for 5000 ms.
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo info = bannerList.get(position);
                // Entries without a URL ignore clicks. openType 0 opens the URL with its title in
                // the in-app web view; any other value hands it to the system through ACTION_VIEW,
                // and the resolveActivity check skips the launch when no app can handle it, which
                // would otherwise throw.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 加载数据
     */
    private void loadPersons(final String type) {
        // The request always sends type "1"; the method's type argument only decides the merge,
        // where "2" clears personList first and "1" appends. randomNum is the same for every
        // request in the process and lies between 100000 and 999999; for example Math.random() of
        // 0.5 gives (0.5 × 9 + 1) × 100000 = 550000.
        Map<String, String> param = new ArrayMap<>();
        param.put("type", "1");
        param.put("page", "" + page);
        param.put("styleNo", "2");
        param.put("randomNum", randomNum);

        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                ArrayList<PersonListInfo> list = DataUtil.jsonToArrayList(result, PersonListInfo.class);

                // A null parse result leaves the list and adapter untouched, while an empty list
                // on a type "2" request still clears all entries.
                if (list != null) {

                    if ("2".equals(type)) {
                        personList.clear();
                        personList.addAll(list);
                    }
                    if ("1".equals(type)) {
                        personList.addAll(list);
                    }
                    setupAdapter(personList);
                }
            }

            @Override
            public void onFail(String code, String message) {
                // Undoes the caller's increment so the same page is asked for next time, and page
                // never drops below 1. For example, load-more from page 2 asks for page 3, fails,
                // and page returns to 2.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void setupAdapter(List<PersonListInfo> list) {

        // The adapter is built once over personList itself, in a two-column grid; later calls only
        // redraw, because the same list object was changed in place.
        if (adapter == null) {
            adapter = new EighthRecommendAdapter(R.layout.item_eighth_recommended, personList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));

            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        //点击后进入个人详情页
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps that ViewClickUtil.singleClick accepts open the detail screen.
                if (ViewClickUtil.singleClick()) {
                    openPersonDetail(position);
                }
            }
        });
        //点击打招呼
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    // A tap on iv_hi disables the button and marks the entry selected before the
                    // request is sent, so a second tap cannot greet again; sendGreet rolls both
                    // back on failure.
                    case R.id.iv_hi:
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        sendGreet(personList.get(position).getId(), null, position, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openPersonDetail(int position) {
        PersonListInfo info = personList.get(position);
        // dataType "0" is a person, which opens the detail screen with its id, position and
        // yunxinAccid. "1" is a link entry, opened in the web view for openType "0" or externally
        // for "1". Any other value does nothing.
        if ("0".equals(info.getDataType())) {
            Bundle param = new Bundle();
            param.putString("id", "" + info.getId());
            param.putString("from", "0");
            param.putInt("position", position);
            param.putString("yunxinAccid",info.getYunxinAccid());
            getBaseActivity().openActivity(EighthUserDetailActivity.class, param);
        } else if ("1".equals(info.getDataType())) {
            if ("0".equals(info.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", info.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);

                getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
            } else if ("1".equals(info.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    private void sendGreet(final int id, final View view, final int position, String type) {
        Map<String, String> map = new ArrayMap<>();
        map.put("id", id + "");

        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // On success the greeting for this id is recorded in AppConfig with the value 1,
                // and the button stays disabled.
                AppConfig.saveGreetRecord("" + id, 1);
            }

            @Override
            public void onFail(String code, String message) {
                // The list may have been refreshed since the tap, so the rollback runs only when
                // the same position still holds the same id. The cell lookup returns null when the
                // row is not laid out, and then only the selected flag is reset. The server
                // message is shown on every failure.
                if (position < personList.size() && personList.get(position).getId() == id) {
                    personList.get(position).setSelected(false);
                    if (adapter != null) {
                        View hiView = adapter.getViewByPosition(recyclerView, position, R.id.iv_hi);
                        if (hiView != null) {
                            hiView.setEnabled(true);
                        }
                    }
                }
                ToastUtils.showSafeToast(getBaseActivity(), message);
            }
        });
    }

    /***
     * 弹窗接口
     */
    private void loadPopup() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("scene", "recTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final AlertViewInfo info = GsonFactory.fromJson(result, AlertViewInfo.class);
                // Nothing is shown unless isPopup is set; isText 0 shows the image popup and any
                // other value shows a text alert.
                if (info.getIsPopup()) {
                    if (info.getIsText() == 0) {
                        showPopupFragment(info);
                    } else {
                        showAlertDialog(info);
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * The raw greeting-list response is passed unparsed to the dialog as greetInfo.
     */
    private void showGreetDialog(String greetInfo) {
        OneKeyGreetDialogFragment greetDialog = new OneKeyGreetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("greetInfo", greetInfo);
        greetDialog.setArguments(bundle);
        greetDialog.show(getBaseActivity().getFragmentManager(), "");
    }

    /**
     * The popup dialog gets the picture, link, title and openType as arguments and is shown with
     * an empty tag.
     */
    private void showPopupFragment(AlertViewInfo info) {
        AdDialogFragment adDialog = new AdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", info.getPicUrl());
        bundle.putString("linkUrl", info.getLinkUrl());
        bundle.putString("title", info.getTitle());
        bundle.putInt("openType", info.getOpenType());
        adDialog.setArguments(bundle);
        adDialog.show(getBaseActivity().getFragmentManager(), "");
    }

    private void showAlertDialog(final AlertViewInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(info.getTitle());
        builder.setMessage(info.getDescri());
        // Type 0 gives a single confirm button that only closes the dialog. Any other type adds a
        // cancel button and a confirm that opens linkUrl, in the web view for openType 0 or
        // externally otherwise.
        if (info.getType() == 0) {
            builder.setPositiveButton("确认", null);
        } else {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = info.getLinkUrl();
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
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

    /**
     * 新登录用户一键打招呼
     */
    private void loadGreetList() {
        // Sent with no parameters, and a failure shows nothing.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                showGreetDialog(result);
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    //打招呼状态更新
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent greetEvent) {
        // Nothing happens before the adapter and list view exist. The hi cell may be null when its
        // row is not laid out; the entry's selected flag is still set in that case.
        if (adapter != null && recyclerView != null) {
            View hiView = adapter.getViewByPosition(recyclerView, greetEvent.getPosition(), R.id.iv_hi);
            if (hiView != null) {
                hiView.setEnabled(false); //设置成已经打招呼的状态
            }

            //更新personList
            personList.get(greetEvent.getPosition()).setSelected(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton is cleared only if it still points to this fragment, so getInstance builds
        // a fresh one next time.
        if (instance == this) {
            instance = null;
        }
        // Dropping the adapter makes the next setupAdapter call build a new one.
        adapter = null;
    }
}
