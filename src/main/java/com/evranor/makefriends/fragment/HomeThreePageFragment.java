/*
 * Shows a home tab with a banner carousel, a three-column grid of recommended people that pages
 * through a server list, an optional popup and, on first login, a one-key greet dialog. initData
 * looks up the views, initViews wires pull-to-refresh and load-more, and initListeners creates the
 * shared person list and fires the first requests. Each request is a POST through OkGoUtils, and
 * the callbacks update fields the fragment owns. The person list object is handed to the grid
 * adapter, so the code changes it in place and then notifies the adapter. Greeting a person
 * disables its button until the server answers.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.DetailsActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.HomeThreePageRvAdapter;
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
import unnamed.OneKeyGreetDialogFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class HomeThreePageFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeThreePageRvAdapter adapter;

    /**
     * Shared instance handed out by getInstance; onDestroy clears it only when it still points at
     * the fragment being destroyed.
     */
    private static HomeThreePageFragment instance;
    private View rootView;

    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Created in initListeners and passed by reference to the adapter, so clearing or appending
     * here followed by notifyDataSetChanged is what updates the grid.
     */
    private List<PersonListInfo> personList;

    /**
     * Page sent to the server. It starts at 1, is raised before every refresh or load-more
     * request, and is lowered again on failure but never below 1.
     */
    private int page = 1;
    /**
     * Math.random() is in [0,1), so the product is in [100000, 1000000) and the int is six digits;
     * for example 0.5 gives (4.5+1)*100000 = 550000. Being static, it stays fixed for the whole
     * process and goes out with every page request.
     */
    private static final String randomNum = (int)((Math.random() * 9 + 1) * 100000) + "";//六位随机数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initData finds its child views through it.
        rootView = inflater.inflate(R.layout.fragment_home_three_page, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);

        // Zero durations, plus turning off change animations below, make inserts, changes, moves
        // and removals show at once. The cast relies on the default RecyclerView animator being a
        // SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Uses the refreshLayout field set in initData, so initData must run before initViews.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page++;
                requestRecommendList("2");
                // Called right after the request is queued, so the spinner stops without waiting
                // for the response.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                requestRecommendList("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The list must exist before the first request below, because its success callback writes
        // into it.
        personList = new ArrayList<>();
        L.v("Home","init初始化数据");
        // Type "2" makes the first response replace the list contents. Page is still 1 on this
        // first call.
        requestRecommendList("2");
        requestBanner();
        requestPopup();

        // The greet list is requested only when the stored flag is exactly "yes". A missing value
        // reads as null and is skipped.
        String spFirstLogin = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        if (spFirstLogin != null && spFirstLogin.equals("yes")) {
            requestGreetList();
        }
    }

    /**
     * 请求banner数据
     */
    public void requestBanner(){
        Map<String,String> map = new ArrayMap<>();
        map.put("scene","recTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Kept in a field so the banner click handler can map a clicked position back to
                // its entry. A null or empty result hides the banner.
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    // Cover images are added in bannerList order, so a banner position indexes
                    // straight into bannerList.
                    List<String> images = new ArrayList<>();
                    for (BannerListInfo listInfo : bannerList) {
                        images.add(listInfo.getCoverPic());
                    }
                    setBanner(images);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Sets the image loader, the pictures, a 5000 ms interval and a click handler. start() comes
     * last so the carousel runs with all of these already in place.
     */
    private void setBanner(List<String> images){
        //设置Banner图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //显示图片集合
        banner.setImages(images);
        //设置间隔时间
        banner.setDelayTime(5 * 1000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Entries with an empty url do nothing. openType 0 opens WebViewActivity with
                // title and url extras. Any other value sends ACTION_VIEW and starts it only if
                // some activity resolves it, which avoids an ActivityNotFoundException.
                BannerListInfo listInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(listInfo.getUrl())) {
                    if (listInfo.getOpenType() == 0) {//手机应用内打开
                        Bundle bundle = new Bundle();
                        bundle.putString("title", listInfo.getTitle());
                        bundle.putString("url", listInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {//手机应用外打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listInfo.getUrl()));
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
     * 获取推荐人列表 参数是1是加载更多,参数是2是刷新
     *
     * @param type
     */
    private void requestRecommendList(final String type) {
        // The request always sends type "1". The method's own type argument only decides whether
        // the reply replaces or extends personList.
        Map map = new ArrayMap<>();
        map.put("type", "1");
        map.put("page", page + "");
        map.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // A null parse leaves list and grid unchanged. On refresh ("2") a reply of 20
                // items replaces the contents; a later load-more ("1") with 20 more grows it to
                // 40.
                List<PersonListInfo> list = DataUtil.jsonToArrayList(response, PersonListInfo.class);
                if (list != null) {
                    if ("2".equals(type)) {//刷新，清空数据
                        personList.clear();
                        personList.addAll(list);
                    }
                    if ("1".equals(type)) {//加载
                        personList.addAll(list);
                    }
                    showPersonList(personList);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // Rolls the counter back so the next attempt asks for the same page again; for
                // example, a failed request for page 3 returns page to 2.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 展示人物列表
     */
    private void showPersonList(List<PersonListInfo> list) {
        // The first call builds the adapter over personList with a 3-column grid. Later calls only
        // notify it. Both listeners are set again on every call, replacing the earlier ones.
        if (adapter == null) {
            adapter = new HomeThreePageRvAdapter(R.layout.item_home_rv, personList);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getBaseActivity(), 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // singleClick gates the tap, so rapid repeated taps do not open the details screen
                // more than once.
                if(ViewClickUtil.singleClick()){
                    openPersonDetail(position);//点击事件
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_greet:
                        // Disables the button and marks the person as greeted before the request
                        // is sent. greetPerson's failure callback re-enables the view and clears
                        // the mark.
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        // A null secondPosition marks this as a single-person entry, so the
                        // success callback sets the primary selected flag.
                        greetPerson(personList.get(position).getId(), view, position, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 打开人物详情界面
     *
     * @param position
     */
    private void openPersonDetail(int position) {
        // dataType "0" opens DetailsActivity with the id, greet state, position and accid.
        // dataType "1" opens a link, where openType "0" means in-app and "1" means an external
        // viewer. Any other value does nothing.
        PersonListInfo listInfo = personList.get(position);
        if ("0".equals(listInfo.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", listInfo.getId() + "");
            bundle.putBoolean("isSayHello", listInfo.isSelected());
            bundle.putString("from", "0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", listInfo.getYunxinAccid());//云信id
            getBaseActivity().openActivity(DetailsActivity.class,bundle);
        } else if ("1".equals(listInfo.getDataType())) {
            if ("0".equals(listInfo.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", listInfo.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, listInfo.getUrl(), bundle);
            } else if ("1".equals(listInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listInfo.getUrl()));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * 向id 打招呼
     *
     * @param id             id
     * @param view           引导
     * @param position
     * @param secondPosition 表示双人条目是第几个位置 而不是整个双人条目的位置
     */
    private void greetPerson(int id, View view, final int position, final String secondPosition) {
        Map map = new ArrayMap<>();
        map.put("id", id + "");
        final View finalView = view;
        // The entry is captured now, so the callbacks update this object rather than re-reading a
        // position that a refresh may have moved.
        final PersonListInfo person = personList.get(position);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Assumes the clicked child view is an ImageView. It is marked selected and kept
                // disabled once the greet succeeds.
                ImageView imageView = ((ImageView) finalView);
                if (imageView != null) {
                    imageView.setSelected(true);
                    imageView.setEnabled(false);//设置引导控件不可点击
                }
                // A non-empty secondPosition sets the second person's flag of a two-person entry;
                // otherwise the primary flag is set.
                if (!TextUtils.isEmpty(secondPosition)) {
                    person.setSelectedSecond(true);
                } else {
                    person.setSelected(true);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // On failure only a single-person entry has its flag reset. The view is re-enabled
                // either way so the user can try again.
                if (TextUtils.isEmpty(secondPosition)) {
                    person.setSelected(false);
                }
                if (finalView != null) {
                    finalView.setEnabled(true);
                }
            }
        });

    }

    /**
     * 请求弹框数据
     */
    private void requestPopup() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "recTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Nothing is shown unless isPopup is true. isText 0 selects the picture dialog
                // fragment; any other value selects a plain text AlertDialog.
                AlertViewInfo info = GsonFactory.fromJson(response,AlertViewInfo.class);

                if (info.getIsPopup()) {//是否显示弹框
                    if (info.getIsText() == 0) {
                        showAlertFragment(info);
                    } else {
                        showAlertDialog(info);
                    }

                }

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * 一键打招呼
     */
    private void showGreetDialog(String greetInfo) {
        // The raw JSON reply from the greet list request is passed to the dialog unparsed, under
        // the "greetInfo" argument.
        OneKeyGreetDialogFragment greetDialog = new OneKeyGreetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("greetInfo", greetInfo);//打招呼列表接口返回的json传给弹窗
        greetDialog.setArguments(bundle);
        greetDialog.show(getBaseActivity().getFragmentManager(), "");
    }

    /**
     * 显示弹框
     */
    private void showAlertFragment(AlertViewInfo info) {
        // The picture, link, title and openType travel as fragment arguments, so the dialog reads
        // them from its Bundle.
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
        // Type 0 gives a single confirm button that only closes the dialog. Any other type adds
        // cancel and a confirm that opens the link: openType 0 uses WebViewActivity, while other
        // values send ACTION_VIEW only if it resolves.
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
     * Returns the same fragment on every call until onDestroy clears the shared field.
     */
    public static HomeThreePageFragment getInstance() {
        Bundle bundle = new Bundle();
        if (instance == null) {
            instance = new HomeThreePageFragment();
        }
        return instance;
    }

    /**
     * 请求打招呼列表,显示一键打招呼
     */
    private void requestGreetList() {
        // Sent with a null parameter map, and the whole reply string is forwarded to the greet
        // dialog.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                showGreetDialog(response);
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.v("Home","onDestory执行了");
        // With adapter null, a later showPersonList would build a new adapter. The identity check
        // keeps a newer shared instance from being dropped by an older one being destroyed.
        adapter = null;
        if (instance == this) {
            instance = null;
        }
    }
}
