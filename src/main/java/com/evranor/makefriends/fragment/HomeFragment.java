/*
 * Shows the recommended-people screen: a grid of person and promotion entries fetched page by page
 * from "/v1/ta/getRecList", a banner carousel, a server-driven popup and, on first login, a
 * one-key greeting dialog. initListeners starts these requests. Each list reply lands in
 * loadPersons, which rebuilds dataList from the raw rows kept in loadedList and hands it to
 * setupAdapter. setupAdapter marks large and small cells, copies the row after each small cell
 * into that cell's "second" fields, deletes the copied row, then either creates the adapter or
 * notifies it. Greeting state is written back into dataList by adapter position, both by sendGreet
 * and by GreetEvent posts on EventBus.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.WebViewActivity;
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
import unnamed.GreetEvent;
import unnamed.OneKeyGreetDialogFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

/*
 * 交友页 的Fragment
 */

public class HomeFragment extends BaseFragment {
    /**
     * Inflated in onCreateView; initData looks up every view through it, so it must be set before
     * initData runs.
     */
    private View rootView;
    /**
     * The fragment handed out by getInstance; onDestroy clears it only while it still points at
     * the fragment being destroyed.
     */
    private static HomeFragment instance;

    /**
     * Computed once when the class loads: Math.random() in [0,1) gives (1 to 10) times 100000,
     * truncated to a six-digit value from 100000 to 999999, e.g. 0.5 gives 5.5 * 100000 =
     * "550000". It is sent unchanged with every list request, so all pages in one process share
     * it.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";

    /**
     * Page number sent to getRecList; refresh and load-more both increase it before requesting,
     * and a failed request steps it back, never below 1.
     */
    private int page = 1;
    /**
     * Indices refer to dataList before merged rows are removed; cleared at the start of every list
     * reply and refilled by setupAdapter.
     */
    private List<Integer> bigItemPositions = new ArrayList<>();//记录需要合并下一条数据的小图item索引
    /**
     * Set false on a replacing reply and true on an appending reply.
     */
    private boolean isLoadingMore;
    /**
     * Every raw row received since the last reset, with no rows removed; dataList is rebuilt from
     * it on each reply because setupAdapter deletes rows from dataList.
     */
    private List<PersonListInfo> loadedList = new ArrayList<>();
    private HomeRvAdapter adapter;
    /**
     * Display list shared by reference with HomeRvAdapter; the click, span and event handlers all
     * index this list after merging.
     */
    private List<PersonListInfo> dataList;
    /**
     * Kept so a banner click position maps back to its entry; its order matches the URL list given
     * to the carousel.
     */
    private ArrayList<BannerListInfo> bannerList;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private LinearLayout returnLayout;
    private Banner banner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_first, container, false);
        return rootView;
    }

    /**
     * Returns the cached fragment, creating it on the first call; once onDestroy has cleared it,
     * the next call builds a new one.
     */
    public static HomeFragment getInstance() {
        Bundle args = new Bundle();
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // These lookups depend on rootView from onCreateView, so this must run after the view is
        // inflated.
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);

        banner = (Banner) rootView.findViewById(R.id.banner_home);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);

        //关闭item动画
        recyclerView.getItemAnimator().setAddDuration(0);
        // With every duration at zero and change animations turned off below, the full redraw from
        // notifyDataSetChanged shows rows that shifted after merging without animating them.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initViews() {
        super.initViews();


    }


    @Override
    public void initListeners() {
        super.initListeners();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initListeners call on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        titleView.setText("推荐");

        returnLayout.setVisibility(View.GONE);

        // Created before loadPersons so the reply callback has a list to clear and fill.
        dataList = new ArrayList<>();
        //加载可以塞朋友的人列表
        L.v("Home", "init初始化数据");

        // "2" makes the reply replace all rows instead of appending.
        loadPersons("2");

        //加载弹窗首页公告
        loadPopup();

        loadBanners();

        //判断是否首次登录，若为true显示一键打招呼弹出框
        String firstType = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        // Only the exact stored value "yes" loads the greeting list; a missing key gives null and
        // is skipped.
        if ((firstType != null && firstType.equals("yes"))) {
            //显示一键打招呼弹出框
            loadGreets();
        }
    }

    /**
     * Fetches banner entries for scene "recTaList"; on failure nothing changes, so the banner
     * keeps whatever visibility it had.
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "recTaList");

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                //显示轮播图
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                //若无数据，不显示布局
                if (bannerList == null || bannerList.size() == 0) {
                    // An empty reply, or one that parses to null, hides the carousel entirely.
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    // Cover picture URLs keep bannerList order, so a position reported by the
                    // banner indexes straight back into bannerList.
                    List<String> bannerUrls = new ArrayList<>();
                    for (BannerListInfo bannerListinfo : bannerList) {
                        bannerUrls.add(bannerListinfo.getCoverPic());
                    }

                    initBanner(bannerUrls);
                }
            }

            @Override
            public void onFail(String code, String message) {
            }
        });
    }

    /**
     * Configures and starts the carousel with a 5000 ms interval; clicks read the bannerList
     * field, so it must still hold the list these URLs came from.
     */
    private void initBanner(List<String> bannerUrls) {

        // 设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        // 设置图片集合
        banner.setImages(bannerUrls);
        // 设置时间间隔
        banner.setDelayTime(5000);

        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerListinfo = bannerList.get(position);
                // Entries without a link ignore clicks.
                if (TextUtils.isEmpty(bannerListinfo.getUrl())) {
                    return;
                }
                if (bannerListinfo.getOpenType() == 0) {//内置打开
                    // openType 0 passes the title and url as extras to WebViewActivity; any other
                    // value hands the url to an external viewer.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bannerListinfo.getTitle());
                    bundle.putString("url", bannerListinfo.getUrl());
                    Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {//浏览器打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListinfo.getUrl()));
                    // resolveActivity returns null when no installed app can handle the URL, and
                    // then the click does nothing rather than throwing ActivityNotFoundException.
                    if (intent.resolveActivity(getBaseActivity()
                            .getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        // 开始轮播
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
     * Requests one page of recommendations; the type argument only chooses how the reply is merged
     * ("2" replaces, "1" appends), while the request's own "type" field is always "1".
     */
    private void loadPersons(final String type) {

        Map<String, String> params = new ArrayMap<>();
        params.put("type", "1");
        params.put("page", "" + page);
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                // Replace: all earlier rows and merge markers are dropped before the new page
                // becomes the whole list.
                if ("2".equals(type)) {
                    dataList.clear();
                    bigItemPositions.clear();
                    isLoadingMore = false;
                    loadedList.clear();
                    loadedList.addAll(DataUtil.jsonToArrayList(result, PersonListInfo.class));
                    dataList.addAll(loadedList);
                    L.v("HomeFragment", "集合的size" + loadedList.size());
                }

                // Append: new rows go onto loadedList and dataList is rebuilt from it, because the
                // current dataList has already lost its merged rows; bigItemPositions is cleared
                // since setupAdapter recomputes it over the full list.
                if ("1".equals(type)) {
                    isLoadingMore = true;
                    bigItemPositions.clear();
                    loadedList.addAll(DataUtil.jsonToArrayList(result, PersonListInfo.class));
                    dataList.clear();
                    dataList.addAll(loadedList);
                    L.v("HomeFragment", "加载更多集合的size" + loadedList.size());
                }

                // Passes dataList itself, which setupAdapter then rewrites in place.
                setupAdapter(dataList);
            }

            @Override
            public void onFail(String code, String message) {
                // Undoes the increment made by the refresh or load-more listener, so the next
                // attempt asks for the same page; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Marks cells on a 9-span grid, merges pairs and binds the result, working on the dataList
     * field. Example with 15 rows: indices 3 and 12 become large cells (span 6), 4 and 13 become
     * small cells (span 3), so each large-and-small pair fills one 9-span row; rows 5 and 14 are
     * copied into 4 and 13 and then removed, leaving 13 rows.
     */
    private void setupAdapter(final List<PersonListInfo> list) {
        //第4条及其后每隔9条设置为大图item，大图后的一条设置为小图item，并与再下一条合并显示

        if (dataList.size() >= 3) {
            for (int i = 0, j = 3; i < dataList.size(); i++) {
                if (i == 3) {
                    dataList.get(3).setItemType(1);//第4条设置为大图item布局
                    dataList.get(3).setSpanSize(6);

                    if (i + 1 < dataList.size()) {
                        dataList.get(i + 1).setItemType(2);//下一条设置为小图item布局
                        dataList.get(i + 1).setSpanSize(3);
                        bigItemPositions.add(i + 1);
                    }
                }
                // j holds the last large index, so later matches fall at 12, 21, 30 and so on,
                // nine apart starting from 3.
                if (i == j + 9) {
                    L.v("HomeFragment", "大图" + j + "数据" + i);
                    dataList.get(i).setItemType(1);
                    dataList.get(i).setSpanSize(6);

                    if (i + 1 < dataList.size()) {
                        dataList.get(i + 1).setItemType(2);
                        dataList.get(i + 1).setSpanSize(3);
                        bigItemPositions.add(i + 1);
                    }
                    j = j + 9;
                }
            }
            //进行item布局类型构造完毕，开始进行每个item的资料信息填充

            //聚合，将小图item的下一条数据合并进来，以便在同一个item中显示两条

            for (int i = 0; i < bigItemPositions.size(); i++) {
                // A small cell that is the last row has no partner and keeps empty second fields.
                if (bigItemPositions.get(i) + 1 < dataList.size()) {
                    PersonListInfo entitySecond1 = dataList.get(bigItemPositions.get(i));
                    PersonListInfo entitySecond2 = dataList.get(bigItemPositions.get(i) + 1);
                    entitySecond1.setDataTypeSecond(entitySecond2.getDataType());
                    entitySecond1.setIdSecond(entitySecond2.getId());
                    entitySecond1.setSexSecond(entitySecond2.getSex());
                    entitySecond1.setNameSecond(entitySecond2.getName());
                    entitySecond1.setAppStatusSecond(entitySecond2.getAppStatus());
                    entitySecond1.setYunxinAccidSecond(entitySecond2.getYunxinAccid());
                    entitySecond1.setCoverPicSecond(entitySecond2.getCoverPic());
                    entitySecond1.setAgeSecond(entitySecond2.getAge());
                    entitySecond1.setHeightSecond(entitySecond2.getHeight());

                    entitySecond1.setTitleSecond(entitySecond2.getTitle());
                    entitySecond1.setUrlSecond(entitySecond2.getUrl());
                    entitySecond1.setSelectedSecond(entitySecond2.isSelected());
                    entitySecond1.setOpenTypeSecond(entitySecond2.getOpenType());
                    entitySecond1.setColorTypeSecond(entitySecond2.getColorType());
                }
            }

            //移除数据成员,根据SecondName不为空移除已合并进上一条的item数据，
            //注意先设置完数据再移除item数据！！！
            for (int i = 0; i < dataList.size(); i++) {
                // Runs only after copying, because each removal shifts later rows left and would
                // leave the stored indices pointing at the wrong rows. Example: with small cells
                // at 4 and 13, removing row 5 moves the second small cell to 12; the scan finds it
                // there by its second name and removes its partner, now at 13. Only a non-empty
                // copied name triggers a removal.
                String secondName = dataList.get(i).getNameSecond();
                if (!TextUtils.isEmpty(secondName)) {
                    if (i + 1 < dataList.size()) {
                        dataList.remove(i + 1);
                    }
                }
            }
        }

        // The layout manager, adapter and all listeners are set up only on the first reply; later
        // replies only notify, since the adapter holds dataList by reference.
        if (adapter == null) {
            //确定排版
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 9));

            adapter = new HomeRvAdapter(dataList, recyclerView);

            recyclerView.setAdapter(adapter);

            adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    return dataList.get(position).getSpanSize();
                }
            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PersonListInfo entity = dataList.get(position);
                    // Type 2 rows hold two entries, so taps on the whole row are ignored and each
                    // half opens through its own child view instead.
                    if (entity.getItemType() == 0 || entity.getItemType() == 1) {
                        openPerson(entity, position, null);
                    }
                }
            });
            adapter.openLoadAnimation();
            adapter.isFirstOnly(true);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.rl_virtual_first:
                            openPerson(dataList.get(position), position, null);
                            break;
                        case R.id.rl_virtual_second:
                            openPerson(dataList.get(position), position, "second");
                            break;
                        case R.id.iv_greet://第一个打招呼
                            // The first greet button acts only on person rows (dataType "0").
                            if ("0".equals(dataList.get(position).getDataType()))
                                sendGreet(dataList.get(position).getId(), view, position, null);
                            break;
                        case R.id.iv_below_greet://第2个打招呼
                            // Sends the second entry's id together with the "second" marker, so a
                            // successful reply sets the second greeted flag.
                            sendGreet(dataList.get(position).getIdSecond(), view.findViewById(R.id.iv_below_greet), position, "second");
                            break;
                        default:
                            break;
                    }
                    L.v("home", "点击了" + position);
                }
            });
            //刷新
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // Pull-to-refresh also advances the page, so it fetches the next page and
                    // replaces the list with it.
                    page++;
                    L.v("Home", "page" + page);
                    loadPersons("2");
                    // Called at once, so the refresh indicator closes before the reply arrives.
                    refreshLayout.finishRefresh();
                }
            });
            //加载更多
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    // Appends the next page; finishLoadMore(true) below is likewise called before
                    // the reply arrives.
                    page++;
                    L.v("Home", "page" + page);
                    loadPersons("1");
                    refreshLayout.finishLoadMore(true);
                }
            });
        } else {
            L.v("Home", "notifyDataSetChanged()执行了数据");
            // This is the same dataList object the adapter was built with, so a full notify shows
            // the rebuilt rows.
            adapter.notifyDataSetChanged();
        }
    }


    //分2种情况  type为空就是第一个item打开，type不为空就是第二个
    private void openPerson(PersonListInfo entity, int position, String type) {
        // Reads either the first or the "second" fields of the row, then opens a person detail
        // page for dataType "0" or a promotion link for dataType "1"; any other dataType does
        // nothing.
        String dataType;
        int id;
        String yunxinAccid;
        boolean isSelected;
        String title;
        String openType;
        String url;
        boolean isSecond = false;
        if (!TextUtils.isEmpty(type)) {//打开second的视图数据
            dataType = entity.getDataTypeSecond();
            id = entity.getIdSecond();
            isSelected = entity.isSelectedSecond();
            yunxinAccid = entity.getYunxinAccidSecond();
            title = entity.getTitleSecond();
            openType = entity.getOpenTypeSecond();
            url = entity.getUrlSecond();
            isSecond = true;
        } else {//打开第一个item视图数据
            dataType = entity.getDataType();
            id = entity.getId();
            isSelected = entity.isSelected();
            yunxinAccid = entity.getYunxinAccid();
            title = entity.getTitle();
            openType = entity.getOpenType();
            url = entity.getUrl();
        }


        if ("0".equals(dataType)) {//是人就进入详情页
            Bundle bundle = new Bundle();
            // position and isSecond are passed to the detail page; a GreetEvent carries the same
            // pair back to mark the matching greet button.
            bundle.putString("id", id + "");
            bundle.putBoolean("isSayHello", isSelected);
            bundle.putString("from", "0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", yunxinAccid);
            bundle.putBoolean("isSecond", isSecond);
            getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
        } else if ("1".equals(dataType)) {//是广告推广信息
            //内嵌打开
            if ("0".equals(openType)) {
                // openType "0" opens the link inside WebViewActivity with its title; "1" uses an
                // external viewer if one resolves; any other value does nothing.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, url, bundle);
            }

            //浏览器打开
            if ("1".equals(openType)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getBaseActivity()
                        .getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    //给人物打招呼
    private void sendGreet(int id, final View greetView, final int position, final String secondType) {
        // Posts the greeting for the given id; on success it disables the tapped button and
        // records the greeting in dataList so a rebind keeps it. A failure changes nothing, so the
        // button can be tapped again.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", "" + id);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ImageView imageView = (ImageView) greetView;
                imageView.setSelected(true);
                imageView.setEnabled(false);
                // position indexes dataList as it was when the button was tapped.
                if (!TextUtils.isEmpty(secondType)) {
                    dataList.get(position).setSelectedSecond(true);
                } else {
                    dataList.get(position).setSelected(true);
                }

            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * 接收首页点击ItemView选中事件操作
     */
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent event) {
        // Events that arrive before the first list reply, or after onDestroy cleared the adapter,
        // are ignored.
        if (adapter == null || recyclerView == null) return;

        // Returns null when the row is not on screen; the flag set below is still recorded in
        // dataList in that case.
        View greetView = adapter.getViewByPosition(recyclerView, event.getPosition(), event.isSecond() ? R.id.iv_below_greet : R.id.iv_greet);
        if (greetView != null) {
            greetView.setEnabled(false);
        }
        if (event.isSecond()) {
            dataList.get(event.getPosition()).setSelectedSecond(true);
        } else {
            dataList.get(event.getPosition()).setSelected(true);
        }
    }

    //弹窗
    private void loadPopup() {
        // Asks for a popup for scene "recTab". Nothing is shown unless isPopup is true; then
        // isText 0 shows an image fragment and any other value shows a text dialog.
        Map<String, String> params = new ArrayMap<>();
        //推荐页scene为recTab
        params.put("scene", "recTab");

        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AlertViewInfo alertViewInfo = GsonFactory.fromJson(result, AlertViewInfo.class);
                if (alertViewInfo.getIsPopup()) {//返回弹窗为true才执行后续操作
                    if (alertViewInfo.getIsText() == 0) {//弹出fragment
                        showPopupFragment(alertViewInfo);
                    } else {//弹dialog
                        showAlertDialog(alertViewInfo);
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }


    //一键打招呼
    private void showGreetDialog(String greetInfo) {
        // new  一键打招呼弹窗
        OneKeyGreetDialogFragment dialogFragment = new OneKeyGreetDialogFragment();
        // The raw getGreetList reply is passed on unparsed as the "greetInfo" argument.
        Bundle bundle = new Bundle();
        bundle.putString("greetInfo", greetInfo);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getBaseActivity().getFragmentManager(), "");
    }


    private void showPopupFragment(final AlertViewInfo info) {
        //new 内嵌DialogFragment
        AdDialogFragment adFragment = new AdDialogFragment();
        // Passes the popup's picture, link, title and open type to AdDialogFragment as arguments.
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", info.getPicUrl());
        bundle.putString("linkUrl", info.getLinkUrl());
        bundle.putString("title", info.getTitle());
        bundle.putInt("openType", info.getOpenType());
        adFragment.setArguments(bundle);
        adFragment.show(getBaseActivity().getFragmentManager(), "");
    }

    //弹窗
    private void showAlertDialog(final AlertViewInfo info) {
        // Type 0 shows only a confirm button that closes the dialog; any other type adds cancel
        // and makes confirm open the link, inside WebViewActivity when openType is 0 and otherwise
        // in an external viewer if one resolves.
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(info.getTitle());
        builder.setMessage(info.getDescri());
        if (info.getType() == 0) {
            builder.setPositiveButton("确认", null);
        } else {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //内置
                    String url = info.getLinkUrl();
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        getBaseActivity().startActivityWithUrl(WebViewActivity.class, url, bundle);
                    } else {
                        //浏览器打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(getActivity()
                                .getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            });

        }
        builder.create().show();
    }

    private void loadGreets() {
        // Sends no parameters; on failure no dialog is shown.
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        L.v("Home","onDestory执行了");
        // With the adapter cleared, the next setupAdapter rebuilds the grid and its listeners;
        // instance is cleared only if it still refers to this fragment, so a newer one is kept.
        adapter = null;
        if (instance == this) {
            instance = null;
        }

    }
}
