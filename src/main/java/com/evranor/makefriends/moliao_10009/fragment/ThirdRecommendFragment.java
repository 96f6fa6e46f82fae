/*
 * Shows the recommendation tab: a banner carousel, an optional popup, a first-login greeting
 * dialog, and a two-column grid of people loaded page by page. Each list response is merged into
 * loadedList and copied into personList. pairSecondItems then rewrites personList so that, about
 * every fifth row, two people share one row with "second" fields. Clicks, the greet request and
 * GreetEvent messages all index personList by adapter position. So the list must not be reshaped
 * between a click and its callback. The fragment is kept as a lazily created singleton that clears
 * itself in onDestroy.
 */
package com.evranor.makefriends.moliao_10009.fragment;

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
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.evranor.makefriends.secondui.adapter.SecondHomeAdapter;
import com.evranor.makefriends.thirdui.ThirdHomeActivity;
import com.evranor.makefriends.thirdui.ThirdNearByActivity;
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

/**
 * 推荐Fragment*/
public class ThirdRecommendFragment extends BaseFragment{
    /**
     * Math.random() lies in [0,1), so (r*9+1)*100000 lies in [100000,1000000), and the cast gives
     * a six-digit string from 100000 to 999999; being static, the same value goes with every list
     * request while the class stays loaded.
     */
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
    private View rootView;
    /**
     * Returned by getInstance and cleared in onDestroy only when it still points at the destroyed
     * fragment.
     */
    private static ThirdRecommendFragment instance;
    /**
     * The list the adapter displays; it is the same object handed to SecondHomeAdapter, so it is
     * refilled in place, never reassigned after initListeners.
     */
    private List<PersonListInfo> personList; // 人员信息
    private RecyclerView recyclerView;
    private SecondHomeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView nearView,addDynamicView,titleView;
    private int page = 1;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Every person parsed since the last full reload, across all loaded pages, before any pairing
     * removes rows.
     */
    private List<PersonListInfo> loadedList = new ArrayList<>();
    /**
     * Indices into personList of rows marked as type 2 by pairSecondItems; they refer to positions
     * before surplus rows are removed.
     */
    private List<Integer> secondPositions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroyView, so each created view
        // registers exactly once; EventBus throws if the same subscriber registers twice.
        rootView = inflater.inflate(R.layout.activity_third_recommend,container,false);
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Lazily creates one shared fragment; later calls return the same object until onDestroy
     * clears it.
     */
    public static ThirdRecommendFragment getInstance() {
        new Bundle();
        if (instance == null) {
            instance = new ThirdRecommendFragment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        // With all item animation durations at zero and change animations off, rows redraw in
        // place when notifyDataSetChanged rebuilds the grid.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        nearView = (TextView) rootView.findViewById(R.id.iv_near);
        addDynamicView = (TextView) rootView.findViewById(R.id.iv_add_dynamic);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.str_tab_first));

    }

    @Override
    public void initViews() {
        super.initViews();
        // Pull-down advances the page but passes "2", so the next page replaces the whole list
        // instead of being appended.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page++;
                loadRecommendList("2");
                // The spinner is closed at once; the request finishes later in its own callback.
                refreshLayout.finishRefresh();
            }
        });
        // Load-more advances the page and passes "1", appending the new page to loadedList.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadRecommendList("1");
                refreshLayout.finishLoadMore(true);
            }
        });
        nearView.setOnClickListener(this);
        addDynamicView.setOnClickListener(this);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // personList must exist before any request callback runs, since the list callback clears
        // and fills it.
        personList = new ArrayList<>();
        loadPopup();
        loadBanners();
        String isFirstLogin = SPUtil.getString(getActivity(), "FIRST_LOGIN");
        // The greeting dialog is only requested when the stored "FIRST_LOGIN" value is exactly
        // "yes"; a missing value skips it.
        if(isFirstLogin != null && isFirstLogin.equals("yes")){
            loadGreetList();
        }
        loadRecommendList("2");
    }

    /**
     * 获取轮播列表
     * */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "recTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // An empty or unparsable response hides the banner instead of showing an empty
                // carousel.
                bannerList = DataUtil.jsonToArrayList(json, BannerListInfo.class);
                if(bannerList != null && bannerList.size() != 0){
                    banner.setVisibility(View.VISIBLE);
                    List<String> picList = new ArrayList<>();
                    // picList is built in bannerList order, so a banner click position indexes
                    // straight back into bannerList.
                    for (BannerListInfo bannerListInfo : bannerList) {
                        picList.add(bannerListInfo.getCoverPic());
                    }
                    showBanner(picList);
                }else{
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    private void showBanner(List<String> picList) {
        // Images rotate every 5000 ms once start() is called at the end.
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(picList);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // openType 0 opens the url inside WebViewActivity with the banner title; any other
                // value hands it to an external app.
                BannerListInfo bannerInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerInfo.getUrl())) {
                    if ( bannerInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else { //浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                        // Starting an ACTION_VIEW intent that nothing can handle throws
                        // ActivityNotFoundException, so the click is ignored instead.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_near:
                getBaseActivity().openActivity(ThirdHomeActivity.class,null);
                break;
            case R.id.iv_add_dynamic:
                getBaseActivity().openActivity(ThirdNearByActivity.class,null);
                break;
            default:
                break;
        }
    }
    /**
     * 加载好友列表*/
    private void loadRecommendList(String type) {
        // The request always sends type "1"; the type argument is not sent and only decides, in
        // the callback, whether the result replaces the list ("2") or is appended ("1").
        Map map = new android.util.ArrayMap();
        map.put("type","1");
        map.put("page",page + "");
        map.put("styleNo","2");
        map.put("randomNum",randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList",hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                ArrayList<PersonListInfo> mypersonList= DataUtil.jsonToArrayList(json,PersonListInfo.class);
                if(mypersonList!=null){
                    // Full reload: everything is cleared and only this page's people become
                    // loadedList and personList.
                    if("2".equals(type)){
                        personList.clear();
                        loadedList.clear();
                        secondPositions.clear();
                        loadedList.addAll(DataUtil.jsonToArrayList(json, PersonListInfo.class));
                        personList.addAll(loadedList);
                    }
                    if ("1".equals(type)) {
                        // Append: the new page is added to loadedList and personList is rebuilt
                        // from the whole accumulated list, so pairing runs again over all pages.
                        secondPositions.clear();
                        loadedList.addAll(DataUtil.jsonToArrayList(json, PersonListInfo.class));
                        personList.clear();
                        personList.addAll(loadedList);
                    }
                    // A null parse result leaves the list and page untouched.
                    showList(personList);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // Pull-down and load-more both advance page first; only the first load asks for page 1.
                if (page > 1) {
                    page--;
                }
                // Only load-more failures show a toast; refresh and first-load failures stay
                // silent.
                if ("1".equals(type)) {
                    ToastUtils.showSafeToast(getBaseActivity(), msg);
                }
            }
        });
    }

    /**
     * The list argument is not read; the method works on personList directly after pairing it.
     */
    private void showList(List<PersonListInfo> list) {
        //进行相应的数据处理和拼装
        pairSecondItems();
        if(adapter == null){
            // The adapter wraps personList itself, so later calls only need notifyDataSetChanged
            // after the list is rebuilt.
            adapter = new SecondHomeAdapter(personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(),2));
            recyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

        // Both listeners are set again on every call, replacing the previous ones on the same
        // adapter.
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_say_hi:
                        // The button is disabled and the person marked selected before the
                        // request, so a second tap cannot send another greeting; sayHi undoes both
                        // on failure.
                        view.setEnabled(false);
                        personList.get(position).setSelected(true);
                        sayHi(personList.get(position).getId(), position,null);
                        break;
                    case R.id.rl_second_home_above:
                        openPerson(personList.get(position), position,null);
                        break;
                    // Taps on the lower half of a paired row open the person stored in the
                    // "second" fields.
                    case R.id.rl_second_home_below:
                        openPerson(personList.get(position), position,"second");
                        break;
                    case R.id.iv_say_hi_below:
                        view.setEnabled(false);
                        personList.get(position).setSelectedSecond(true);
                        sayHi(personList.get(position).getIdSecond(), position,"second");
                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                PersonListInfo info = personList.get(position);
                // Rows of type 2 are left to the child click handlers above.
                if (info.getItemType() == 0 || info.getItemType() == 1) {
                    openPerson(info,position,null);
                }
            }
        });
    }

    /**
     * Marks rows, copies each follower into its type-2 row, then removes the followers. Example
     * with 7 fresh rows: position starts at 0, so row 0 becomes type 1, row 1 type 2 (recorded),
     * and position becomes 5; row 5 becomes type 1 and row 6 type 2 (recorded). Row 1's follower,
     * row 2, is copied into row 1. Row 6 has no follower, since index 7 is not below 7. The copied
     * row 2 is then removed, leaving 6 rows.
     */
    private void pairSecondItems() {
        //每隔5个条目：该条目设为类型1，其后一个设为类型2并记录位置
        if(personList.size() != 0){
            int position = 0;
            for (int i = 0; i < personList.size(); i++) {
                // position advances by 5 each time it is matched, so rows 0, 5, 10 and so on
                // become type 1.
                if(position == i){
                    personList.get(i).setItemType(1);
                    if(i+1<personList.size()){
                        secondPositions.add(i + 1);
                        personList.get(i+ 1).setItemType(2);
                    }
                    position += 5;
                }
            }
        }

        //把闪聊的item拼装起来
        for (int i = 0; i < secondPositions.size(); i++) {
            // A type-2 row at the end of the list has no follower and gets no second fields.
            if(secondPositions.get(i)+1 <personList.size()) {
                PersonListInfo firstInfo = personList.get(secondPositions.get(i));
                PersonListInfo secondInfo = personList.get(secondPositions.get(i) + 1);
                firstInfo.setDataTypeSecond(secondInfo.getDataType());
                firstInfo.setIdSecond(secondInfo.getId());
                firstInfo.setSexSecond(secondInfo.getSex());
                firstInfo.setNameSecond(secondInfo.getName());
                firstInfo.setAppStatusSecond(secondInfo.getAppStatus());
                firstInfo.setYunxinAccidSecond(secondInfo.getYunxinAccid());
                firstInfo.setCoverPicSecond(secondInfo.getCoverPic());
                firstInfo.setAgeSecond(secondInfo.getAge());
                firstInfo.setHeightSecond(secondInfo.getHeight());
                firstInfo.setTitleSecond(secondInfo.getTitle());
                firstInfo.setUrlSecond(secondInfo.getUrl());
                // The follower's selected state moves to the "second" slot, so a greeting already
                // sent to that person stays marked after pairing.
                firstInfo.setSelectedSecond(secondInfo.isSelected());
                firstInfo.setOpenTypeSecond(secondInfo.getOpenType());
                firstInfo.setColorTypeSecond(secondInfo.getColorType());
            }
        }


        //去掉多余的item
        for (int i = 0; i < personList.size(); i++) {
            // Any row holding a second name absorbs the row after it. Once a row is removed, later
            // rows shift down by one, so the check continues on the shifted indices.
            if(!TextUtils.isEmpty(personList.get(i).getNameSecond())&&i+1<personList.size()){
                personList.remove(i + 1);
            }

        }

    }
    /*
     * 获取打招呼列表
     * */
    private void loadGreetList(){
        // Sent with no parameters; the raw JSON response is handed to the dialog unparsed.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList",hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                showGreetDialog(json);
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    private void showGreetDialog(String json) {
        OneKeyGreetDialogFragment fragment = new OneKeyGreetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("greetInfo",json);
        fragment.setArguments(bundle);
        // The empty tag means this dialog cannot later be found by tag.
        fragment.show(getBaseActivity().getFragmentManager(),"");
    }
    /**
     * 打开主播详情
     */
    private void openPerson(PersonListInfo info, int position,String param) {
        String dataType = "";
        int id = 0;
        boolean selected = false;
        String yunxinAccid = "";
        String title = "";
        String openType = "";
        String url = "";
        boolean isSecond = false;
        if(!TextUtils.isEmpty(param)){
            dataType = info.getDataTypeSecond();
            id = info.getIdSecond();
            selected = info.isSelectedSecond();
            yunxinAccid = info.getYunxinAccidSecond();
            title = info.getTitleSecond();
            openType = info.getOpenTypeSecond();
            url = info.getUrlSecond();
            isSecond = true;
        }else{
            dataType = info.getDataType();
            id = info.getId();
            selected = info.isSelected();
            yunxinAccid = info.getYunxinAccid();
            title = info.getTitle();
            openType = info.getOpenType();
            url = info.getUrl();
        }
        // dataType "0" is a person and opens the detail screen with the row position. "1" is a
        // link, opened in the in-app web view for openType "0" or the external browser for "1".
        // Any other dataType or openType does nothing.
        if ("0".equals(dataType)) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id + "");
            // The detail screen receives whether this person was already greeted.
            bundle.putBoolean("isSayHello",selected);
            bundle.putString("from","0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid",yunxinAccid);
            bundle.putBoolean("isSecond",isSecond);
            getBaseActivity().openActivity(ThirdDetailActivity.class,bundle);
        }else if("1".equals(dataType)){ //打开网页
            if ("0".equals(openType)) {//web打开
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class,url,bundle);
            }else if("1".equals(openType)){//默认浏览器打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * greet
     * */
    @Subscribe
    public void onHomeItemSelectedEvent(GreetEvent event) {
        // Events can arrive before the list exists; they are ignored until both the adapter and
        // the grid are set up.
        if (adapter != null && recyclerView != null) {
            if (event.isSecond()) {
                // getViewByPosition gives null for rows that are not on screen; the model flag
                // below still records the greeting so the row can show it when bound.
                View belowView = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_say_hi_below);
                if (belowView != null) belowView.setEnabled(false);
                personList.get(event.getPosition()).setSelectedSecond(true);
            } else {
                View hiView = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_say_hi);
                if (hiView != null) hiView.setEnabled(false);
                personList.get(event.getPosition()).setSelected(true);
            }
        }
    }

    /**
     * position and param decide which flag to update once the server answers, so personList must
     * still hold the same row at that index when the callback runs.
     */
    private void sayHi(int id, final int position,final String param) {
        Map map = new android.util.ArrayMap();
        map.put("id",id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet",hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                if(!TextUtils.isEmpty(param)) {
                    personList.get(position).setSelectedSecond(true);
                }else {
                    personList.get(position).setSelected(true);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // On failure the selected flag and the button are restored so the user can try
                // again; only the half named by param is touched.
                if(!TextUtils.isEmpty(param)) {
                    personList.get(position).setSelectedSecond(false);
                }else {
                    personList.get(position).setSelected(false);
                }
                if (adapter != null) {
                    View hiView = adapter.getViewByPosition(recyclerView, position, TextUtils.isEmpty(param) ? R.id.iv_say_hi : R.id.iv_say_hi_below);
                    if (hiView != null) hiView.setEnabled(true);
                }
            }
        });
    }
    /**
     * popup
     * */
    private void loadPopup() {
        Map<String,String> params = new android.util.ArrayMap<>();
        params.put("scene","recTab");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData",hashCode(),new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // isText 0 means an image popup shown by AdDialogFragment; any other value builds
                // a text AlertDialog.
                AlertViewInfo  alert = GsonFactory.fromJson(json,AlertViewInfo.class);
                if(alert.getIsPopup()){//弹出
                    if(alert.getIsText()==0){//图片
                        showPicDialog(alert);
                    }else {
                        showAlertDialog(alert);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    private void showAlertDialog(final AlertViewInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(info.getTitle()).setMessage(info.getDescri());
        // type 0 shows only an inert confirm button; other types add cancel and make confirm open
        // linkUrl.
        if(info.getType()==0){
            builder.setPositiveButton("确认",null);
        }else {
            builder.setNegativeButton("取消",null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String linkUrl = info.getLinkUrl();
                            // openType 0 opens the link in WebViewActivity titled with the alert
                            // title; other values go to an external browser, only when an app can
                            // handle the url.
                            if(info.getOpenType() == 0){
                                Bundle bundle = new Bundle();
                                bundle.putString("title",info.getTitle());
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                getBaseActivity().startActivityWithUrl(WebViewActivity.class,linkUrl,bundle);
                            }else {//浏览器
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    });
        }
        builder.create().show();
    }

    private void showPicDialog(AlertViewInfo info) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl",info.getPicUrl());
        bundle.putString("linkUrl",info.getLinkUrl());
        bundle.putString("title",info.getTitle());
        // The image dialog gets the link, title and openType so it can act on a tap by itself.
        bundle.putInt("openType",info.getOpenType());
        fragment.setArguments(bundle);
        fragment.show(getBaseActivity().getFragmentManager(),"");
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, not in onDestroy, keeps registration tied to the view, since
        // onCreateView registers again when the view is recreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter means a fragment that is reused later builds a fresh adapter in
        // showList.
        if(adapter!=null)
            adapter =null;
        // The check keeps a newer instance from being cleared when an older fragment is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
