/*
 * Shows a two-column grid of recommended people and links under an image carousel. On start it may
 * also show a popup defined by the server and, for a first login, a one-key greeting dialog.
 * getInstance keeps one shared fragment in a static field, which onDestroy clears. The refresh and
 * load-more handlers set in initViews move page and call loadPersonList, which fills the shared
 * personList that the adapter shows; setupAdapter creates the adapter once and attaches click
 * handlers on every load. Tapping a greet button marks the entry, disables the button and posts
 * the greeting, undoing both if the request fails, and GreetEvent posts apply the same marking.
 */
package com.evranor.makefriends.whiteTheme.fragment;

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
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteRecommendAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.OneKeyGreetDialogFragment;
import unnamed.AdDialogFragment;
import unnamed.GreetEvent;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class WhiteRecommendedFrgment extends BaseFragment {
    /**
     * Created on demand by getInstance and reset to null only by this same object's onDestroy.
     * After that, the next getInstance call builds a new fragment.
     */
    private static WhiteRecommendedFrgment instance;
    private Banner banner;
    private View rootView;
    private ArrayList<BannerListInfo> bannerList;
    private RecyclerView recyclerView;
    private WhiteRecommendAdapter adapter;
    /**
     * Starts at 1, is incremented by the refresh and load-more handlers before each request, and
     * is decremented on failure but never below 1.
     */
    private int page = 1; //要加载的页码
    private List<PersonListInfo> personList; //人物列表
    private SmartRefreshLayout refreshLayout;

    /**
     * Six-digit value fixed when the class loads: [0,1) times 9 plus 1, times 100000, truncated,
     * gives 100000 to 999999. For example, 0.123 gives 1.107, then 110700. It is sent with every
     * list request.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    /**
     * Repeated calls return the same object until onDestroy clears the field.
     */
    public static WhiteRecommendedFrgment getInstance() {
        if (instance == null) {
            instance = new WhiteRecommendedFrgment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The views come from the layout inflated in onCreateView, so this must run after
        // inflation.
        recyclerView = rootView.findViewById(R.id.rv_friends);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);

        //消除闪屏属性
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        // Zero durations make list updates apply instantly. The cast assumes the animator is a
        // SimpleItemAnimator, and turning off change animations keeps notifyDataSetChanged from
        // animating rebound rows.
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        //刷新、加载更多监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh advances the page and then replaces the list with that page, so from
                // page 1 a pull shows page 2. The indicator is finished immediately, not when the
                // response arrives.
                page++;
                loadPersonList("2"); //刷新
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more requests the next page and appends it; like refresh, the footer is
                // finished as soon as the request is sent.
                page++;
                loadPersonList("1");//加载更多
                refreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Registered without an isRegistered check, and EventBus throws if the same subscriber
        // registers twice, so this must run only once per registration.
        EventBus.getDefault().register(this);
        personList = new ArrayList<>();

        L.v("Home", "init初始化数据");
        // personList must be created first, because the list callback clears and fills it.
        loadPersonList("2");
        loadBanners();
        loadPopup();

        // The greeting dialog is requested only when the stored FIRST_LOGIN string is exactly
        // "yes"; a null value skips it.
        String firstLogin = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        if (firstLogin != null && firstLogin.equals("yes")) {
            loadGreetList();
        }
    }

    /**
     * 获取轮播图
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        // The scene value selects the banner set. Unlike a non-empty result, an empty or null
        // result leaves the carousel visibility as it is.
        params.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new
                NetResultCallback() {
                    @Override
                    public void onSuccess(String resultJsonString) {
                        bannerList = DataUtil.jsonToArrayList(resultJsonString, BannerListInfo.class);
                        // Each entry's cover picture becomes one slide, in list order, so slide i
                        // matches bannerList index i for the click handler.
                        if (bannerList != null && bannerList.size() != 0) {
                            banner.setVisibility(View.VISIBLE);
                            List<String> picUrls = new ArrayList<>();
                            for (BannerListInfo bannerListInfo : bannerList) {
                                picUrls.add(bannerListInfo.getCoverPic());
                            }
                            showBanners(picUrls);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }

    /***
     * 展示轮播图
     */
    private void showBanners(List<String> picUrls) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(picUrls);
        // Slides change automatically every 5000 ms.
        banner.setDelayTime(5000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A URL-less entry does nothing. openType 0 opens WebViewActivity with title and
                // url extras, and any other value goes to an outside app only if one resolves the
                // URI, which avoids an ActivityNotFoundException.
                BannerListInfo bannerListInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType() == 0) {  //打开方式为APP内置浏览器
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {   //打开方式为系统浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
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
    public void onClick(View view) {

    }

    /**
     * 获取人物列表
     *
     * @param type "2"：清空已加载的数据后再添加
     *             "1"：追加到已加载的数据后
     */
    private void loadPersonList(final String type) {
        Map<String, String> params = new android.util.ArrayMap<>();
        // Sends type "1" and styleNo "2" along with the current page and randomNum.
        params.put("type", "1");
        params.put("page", page + "");
        params.put("styleNo", "2");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new
                NetResultCallback() {
                    @Override
                    public void onSuccess(String resultJsonString) {
                        ArrayList<PersonListInfo> curPageInfos = DataUtil.jsonToArrayList(resultJsonString,
                                PersonListInfo
                                        .class);

                        // A null parse result leaves the list and adapter untouched. Type "2"
                        // clears and then adds, and type "1" appends. Any other type changes
                        // nothing but still reaches setupAdapter, which notifies the adapter.
                        if (null != curPageInfos) {
                            if ("2".equals(type)) {
                                personList.clear();
                                personList.addAll(curPageInfos);
                            }
                            if ("1".equals(type)) {
                                personList.addAll(curPageInfos);
                            }
                            setupAdapter(personList);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // Undoes the increment from the refresh or load-more handler, so retrying
                        // asks for the same page; for example, a failed page 3 sets page back to
                        // 2. Page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /***
     * 添加适配器
     */
    private void setupAdapter(List<PersonListInfo> personList) {
        // The adapter is built over the field this.personList; loadPersonList passes that same
        // list object as the argument, so both names refer to the rows shown. The grid has two
        // columns.
        if (adapter == null) {
            adapter = new WhiteRecommendAdapter(R.layout.item_white_recommended, this.personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // These listeners are set again on every load; each set replaces the previous listener, so
        // only one of each is active.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter
                                  adapter, View view, int position) {
                if (ViewClickUtil.singleClick()) {
                    openPersonDetail(position);
                }
            }
        });
        //局部点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter
                                  adapter, View view, int position) {
                switch (view.getId()) {
                    // The update is applied first: the button is disabled and the item flagged
                    // before the request, and the failure callback in sendGreeting re-enables and
                    // unflags it. Here personList is the method parameter, the same list the
                    // adapter holds.
                    case R.id.iv_hi:  //打招呼
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        sendGreeting(personList.get(position).getId(), view, position, null);
                        break;
                }
            }
        });
    }

    /***
     * 打开人物详情
     */
    private void openPersonDetail(int position) {
        // Person entries open WhiteDetailActivity with id, greeted flag, from "10", position and
        // yunxinAccid. Link entries with an openType other than "0" or "1" do nothing.
        PersonListInfo info = personList.get(position);
        // dataType 0:代表人数据  1：代表链接跳转
        if ("0".equals(info.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId() + "");
            bundle.putBoolean("isSayHello", info.isSelected());
            bundle.putString("from", "10");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", info.getYunxinAccid());
            getBaseActivity().openActivity(WhiteDetailActivity.class, bundle);
        } else if ("1".equals(info.getDataType())) {
            //openType:打开方式
            //0： app内置浏览器打开
            //1：系统浏览器打开
            if ("0".equals(info.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", info.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);

            } else if ("1".equals(info.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                // resolveActivity returns null when no app handles the URI, so startActivity is
                // skipped instead of throwing.
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 打招呼
     */
    private void sendGreeting(int id, final View view, final int position, String personList) {
        Map<String, String> params = new android.util.ArrayMap<>();
        // The person id is sent as its decimal string, for example 42 becomes "42".
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(final String resultJsonString) {
                        // Success only shows a toast; the button stays disabled and the item stays
                        // flagged.
                        ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.say_hello));
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        view.setEnabled(true);
                        // The qualifier is needed because the String parameter named personList
                        // hides the field. The position captured at tap time must still index the
                        // same entry when the failure arrives.
                        WhiteRecommendedFrgment.this.personList.get(position).setSelected(false);
                    }
                });
    }

    /**
     * 获取弹窗信息
     */

    private void loadPopup() {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("scene", "recTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String resultJsonString) {
                        // When isPopup is false nothing is shown. isText 0 gives the picture ad
                        // dialog, and any other value gives a text AlertDialog.
                        final AlertViewInfo alertInfo = GsonFactory.fromJson(resultJsonString, AlertViewInfo.class);
                        if (alertInfo.getIsPopup()) {
                            if (alertInfo.getIsText() == 0) { //图片
                                showPicPopup(alertInfo);
                            } else {//文字消息/询问对话框
                                showAlertDialog(alertInfo);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }

    /***
     * 显示一键招呼对话框
     */
    private void showGreetDialog(String greetInfo) {
        OneKeyGreetDialogFragment dialogFragment = new OneKeyGreetDialogFragment();
        Bundle args = new Bundle();
        args.putString("greetInfo", greetInfo);
        dialogFragment.setArguments(args);
        // Shown through the activity's framework FragmentManager with an empty tag.
        dialogFragment.show(getBaseActivity().getFragmentManager(), "");
    }

    /**
     * 显示类型为图片广告的弹窗
     */
    private void showPicPopup(AlertViewInfo alertInfo) {
        AdDialogFragment adFragment = new AdDialogFragment();
        Bundle args = new Bundle();
        // The ad dialog receives picUrl, linkUrl, title and openType as arguments, read from the
        // parsed popup info.
        args.putString("picUrl", alertInfo.getPicUrl());
        args.putString("linkUrl", alertInfo.getLinkUrl());
        args.putString("title", alertInfo.getTitle());
        args.putInt("openType", alertInfo.getOpenType());
        adFragment.setArguments(args);
        adFragment.show(getBaseActivity().getFragmentManager(), "");
    }

    /**
     * 显示类型为文字消息弹窗
     */
    private void showAlertDialog(final AlertViewInfo alertInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(alertInfo.getTitle());
        builder.setMessage(alertInfo.getDescri());

        // Type 0 gives a single confirm button whose null listener just dismisses the dialog. Any
        // other type adds cancel plus a confirm button that opens linkUrl: openType 0 in-app
        // through startActivityWithUrl, otherwise in an outside app if one resolves.
        if (alertInfo.getType() == 0) {
            //只有一个确定按钮
            builder.setPositiveButton("确认", null);
        } else {
            //取消确认对话框
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String linkUrl = alertInfo.getLinkUrl();
                    if (alertInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", alertInfo.getTitle());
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 查看缘分列表
     */
    private void loadGreetList() {
        // Sent with a null parameter map. The raw response string is passed unparsed to the dialog
        // as its greetInfo argument.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", hashCode(), new
                NetResultCallback() {
                    @Override
                    public void onSuccess(String resultJsonString) {
                        showGreetDialog(resultJsonString);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }


    /**
     * 接收打招呼事件：禁用对应条目的打招呼按钮并标记为已选中
     */
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent event) {
        if (adapter != null && recyclerView != null) {
            // The row view is null when it isn't bound, for example when it is off screen. The
            // flag is still set on the data item so later reads, such as the isSayHello extra, see
            // it. The event position must be a valid index into personList.
            View view = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_hi);
            if (view != null) {
                view.setEnabled(false);
            }
            personList.get(event.getPosition()).setSelected(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With adapter null, the next successful load on this object builds a new adapter and
        // layout manager instead of only notifying. The static instance is cleared only if it
        // still points to this object.
        adapter = null;
        if (instance == this) {
            instance = null;
        }
    }
}
