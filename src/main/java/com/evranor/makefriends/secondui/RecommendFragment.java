/*
 * Shows a two-column grid of recommended people fetched page by page from /v1/ta/getRecList.
 * Pull-to-refresh replaces the list and load-more appends to it. Each response is parsed into
 * PersonListInfo items, kept in listTmp and copied into personList, which arrangeItems then
 * regroups by folding some items into the item before them so one cell can show two people.
 * Tapping a cell or one of its halves opens a detail page or a link, or sends a greeting whose
 * button state lives in the item's selected flags and is restored if the request fails. Greeting
 * state can also change through a GreetEvent from EventBus, and on start the fragment may show a
 * server-driven popup and, on first login, a one-key greeting dialog.
 */
package com.evranor.makefriends.secondui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.AlertViewInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.secondui.adapter.SecondHomeAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdDialogFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.GreetEvent;
import unnamed.OneKeyGreetDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RecommendFragment extends BaseFragment{
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with each list request; refresh and load-more raise it before the request
     * and onFail lowers it again, so a failed request leaves it unchanged.
     */
    private int page=1;
    private SecondHomeAdapter adapter;
    /**
     * Every item parsed since the last replace-mode load, in server order, including items that
     * the merge later removed from personList; load-more rebuilds personList from it.
     */
    private List<PersonListInfo> listTmp=new ArrayList<>();

    /**
     * Six-digit number from 100000 to 999999: (1 + [0,1) * 9) * 100000 lies in [100000, 1000000)
     * before the int cast. Because the field is static it is chosen once per process and sent
     * unchanged with every page request.
     */
    private static final String randomNum= (int) ((1+Math.random() * 9) * 100000) + "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up in initData.
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        return rootView;
    }

    /**
     * Indexes are into personList before any removal; onSuccess clears the list before each
     * arrangeItems run.
     */
    private List<Integer> positions=new ArrayList<>(); // 需与下一项合并的条目位置
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rv);
        // initViews uses refreshLayout, so this method must run before it.
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        recyclerView.getItemAnimator().setAddDuration(0);  // 动画
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // 解决更新数据时的闪烁问题
    }

    @Override
    public void initViews() {
        super.initViews();
        // Refresh asks for the next page number, not page 1, and replaces the whole list with it
        // (type "2"). The spinner closes at once instead of when the response arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page+=1;
                loadRecommendList("2");
                refreshLayout.finishRefresh();
            }
        });
        // Load-more appends the next page (type "1") and reports success to the layout before the
        // request has finished.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                page+=1;
                loadRecommendList("1");
                refreshLayout.finishLoadMore(true);
            }
        });
    }
    /**
     * List shown by the adapter after merging; it is created in initListeners, so nothing that
     * reads it may run before that.
     */
    private List<PersonListInfo> personList;
    @Override
    public void initListeners() {
        super.initListeners();
        // Created before registering for events and before the first request, because both the
        // event handler and the response callback read it.
        personList=new ArrayList<>();
        EventBus.getDefault().register(this); // 注册订阅者
        checkPopup(); // 推荐tab的弹出提示框判断
        // 获取打招呼列表,弹出一键打招呼弹窗
        String first_login = SPUtil.getString(getActivity(),"FIRST_LOGIN");
        // Null-safe check: the greeting list is requested only when the stored flag is exactly
        // "yes".
        if(first_login!=null&&first_login.equals("yes")){
            requestGreetList();
        }
        // The first load uses page 1 and replace mode.
        loadRecommendList("2");

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * type "2" replaces the list and "1" appends to it; any other value skips both branches and
     * only re-runs arrangeItems on the unchanged personList.
     */
    private void loadRecommendList(final String type) {
        Map<String, String> params = new ArrayMap<>();
        // The server always gets type "1"; the method's own type argument only decides how the
        // result is applied.
        params.put("type","1");
        params.put("page",""+page);
        params.put("styleNo","2");
        params.put("randomNum",randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                ArrayList<PersonListInfo> arrayList= DataUtil.jsonToArrayList(result,PersonListInfo.class);
                // A response that parses to null leaves the lists and the adapter as they were.
                if(arrayList==null){
                    return;
                }

                if("2".equals(type)){
                    personList.clear();
                    listTmp.clear();
                    positions.clear();
                    // The response is parsed a second time here; arrayList above serves only as
                    // the null check.
                    listTmp.addAll(DataUtil.jsonToArrayList(result, PersonListInfo.class));
                    personList.addAll(listTmp);
                }
                if("1".equals(type)){
                    // Appending to listTmp and rebuilding personList from it makes arrangeItems
                    // run over every loaded item again, not just the new page, so group starts are
                    // still counted from the first item.
                    positions.clear();
                    listTmp.addAll(DataUtil.jsonToArrayList(result, PersonListInfo.class));
                    personList.clear();
                    personList.addAll(listTmp);
                }

                refreshAdapter(personList);
            }

            @Override
            public void onFail(String url, String msg) {
                // Undo the increment made before the request, so the next refresh or load-more
                // asks for the same page again.
                page-=1;
            }
        });

    }

    /**
     * Merges the items, then creates the adapter and the two-column grid on the first call or only
     * notifies on later calls. personList is never reassigned after initListeners, so later
     * changes reach the same list object the adapter was built with.
     */
    private void refreshAdapter(List<PersonListInfo> list) {
        arrangeItems(); // 集合的重组
        if (adapter==null) {
            adapter=new SecondHomeAdapter(personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(),2));

            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        // Both listeners are set again on every refresh, and each call replaces the previous
        // listener. position is an index into the merged personList.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // The button is disabled and the flag set before the request, so a second tap
                    // cannot send a second greeting; sayHello undoes both if the request fails.
                    case R.id.iv_say_hi:
                        view.setEnabled(false); // 打招呼点击后改成不可用
                        personList.get(position).setSelected(true);
                        sayHello(personList.get(position).getId(),position,null);
                        break;
                    // The top half opens the item's own fields, and the bottom half opens the
                    // Second fields copied from the merged partner.
                    case R.id.rl_second_home_above:
                        openItem(personList.get(position),position,null);
                        break;
                    case R.id.rl_second_home_below:
                        openItem(personList.get(position),position,"second");
                        break;
                    case R.id.iv_say_hi_below:
                        view.setEnabled(false); // 打招呼点击后改成不可用
                        personList.get(position).setSelectedSecond(true);
                        sayHello(personList.get(position).getIdSecond(),position,"second");
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonListInfo resultInfo=personList.get(position);
                // Only item types 0 and 1 open on a whole-cell tap; type 2 cells, which can hold
                // two people, open through their top and bottom halves.
                if(resultInfo.getItemType()==0||resultInfo.getItemType()==1){
                    openItem(resultInfo,position,null);
                }
            }
        });
    }

    /**
     * Example with 12 items: the first loop makes indexes 0, 5 and 10 type 1 and indexes 1, 6 and
     * 11 type 2, and records positions 1, 6 and 11. The second loop copies item 2 into item 1 and
     * item 7 into item 6, and skips 11 because nothing follows it. The third loop removes the
     * original items 2 and 7, leaving 10 entries.
     */
    private void arrangeItems() {
        if (personList.size()!=0) {
            int column=5; // 每隔5个位置一组
            // j marks the start of the next group of five, so only indexes 0, 5, 10 and so on pass
            // the check.
            for(int i=0,j=0;i<personList.size();i++){
                if(j==i){
                    // 组内首项为类型1,其后一项为类型2
                    personList.get(i).setItemType(1);
                    // A group start at the very end gets type 1 but adds no position.
                    if(i+1<personList.size()){
                        positions.add(i+1);
                        PersonListInfo resultInfo=personList.get(i+1);
                        resultInfo.setItemType(2);
                    }
                    j+=column;
                }
            }
        }

        // 把下一项的数据并入该位置的条目
        for(int x=0;x<positions.size();x++){
            // A position at the end of the list has no next item to copy from.
            if(positions.get(x)+1<personList.size()){
                PersonListInfo positionRecItem=personList.get(positions.get(x));
                PersonListInfo personResultInfo=personList.get(positions.get(x)+1);
                positionRecItem.setDataTypeSecond(personResultInfo.getDataType());
                positionRecItem.setIdSecond(personResultInfo.getId());
                positionRecItem.setSexSecond(personResultInfo.getSex());
                positionRecItem.setNameSecond(personResultInfo.getName());
                positionRecItem.setAppStatusSecond(personResultInfo.getAppStatus());
                positionRecItem.setYunxinAccidSecond(personResultInfo.getYunxinAccid());
                positionRecItem.setCoverPicSecond(personResultInfo.getCoverPic());
                positionRecItem.setAgeSecond(personResultInfo.getAge());
                positionRecItem.setHeightSecond(personResultInfo.getHeight());
                positionRecItem.setTitleSecond(personResultInfo.getTitle());
                positionRecItem.setUrlSecond(personResultInfo.getUrl());
                positionRecItem.setSelectedSecond(personResultInfo.isSelected());
                positionRecItem.setOpenTypeSecond(personResultInfo.getOpenType());
                positionRecItem.setColorTypeSecond(personResultInfo.getColorType());
            }
        }

        // 移除已并入的条目
        for(int i=0;i<personList.size();i++){
            // Removal depends on a non-empty copied name, not on positions, so indexes shifted by
            // earlier removals do not matter. A partner whose name is empty is not removed and
            // stays as its own entry.
            if(!TextUtils.isEmpty(personList.get(i).getNameSecond())){
                if(i+1<personList.size()){
                    personList.remove( i + 1);
                }
            }
        }


    }

    // 获取打招呼列表
    private void requestGreetList() {
        // Sends no parameters; a successful response string goes to the dialog unparsed, and a
        // failure is ignored.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/ta/getGreetList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                showGreetDialog(result);
            }

            @Override
            public void onFail(String url, String msg) {

            }
        });
    }


    /**
     * The raw response travels under the key "greetInfo", and the dialog is shown with an empty
     * tag on the activity's framework FragmentManager.
     */
    private void showGreetDialog(String result) {
        OneKeyGreetDialogFragment fragment = new OneKeyGreetDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putString("greetInfo",result);
        fragment.setArguments(bundle);
        fragment.show(getBaseActivity().getFragmentManager(),"");
    }

    /**
     * A non-empty type selects the copied Second fields of the bottom half; otherwise the item's
     * own fields are used. dataType "0" opens the detail page, and "1" opens url in
     * WebViewActivity (openType "0") or in an outside app (openType "1"); any other value does
     * nothing.
     */
    private void openItem(PersonListInfo resultInfo, int position,String type) {
        String dataType;
        int id;
        boolean selected;
        String yunxinAccid;
        String title;
        String openType;
        String url;
        boolean isSecond = false;
        if(!TextUtils.isEmpty(type)){
            dataType=resultInfo.getDataTypeSecond();
            id=resultInfo.getIdSecond();
            selected=resultInfo.isSelectedSecond();
            yunxinAccid=resultInfo.getYunxinAccidSecond();
            title=resultInfo.getTitleSecond();
            openType=resultInfo.getOpenTypeSecond();
            url=resultInfo.getUrlSecond();
            isSecond=true;
        }else {
            dataType=resultInfo.getDataType();
            id=resultInfo.getId();
            selected=resultInfo.isSelected();
            yunxinAccid=resultInfo.getYunxinAccid();
            title=resultInfo.getTitle();
            openType=resultInfo.getOpenType();
            url=resultInfo.getUrl();
        }
            //去详情页面
        if("0".equals(dataType)){
            Bundle bundle=new Bundle();
            // The detail page gets the list position and which half was opened, the same pair of
            // values a GreetEvent carries.
            bundle.putString("id", id+"");
            bundle.putBoolean("isSayHello", selected);
            bundle.putString("from", "0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", yunxinAccid);
            bundle.putBoolean("isSecond", isSecond);
            getBaseActivity().openActivity(SecondDetailActivity.class,bundle);
        }else if("1".equals(dataType)){// 去web页面
            Intent intent =null;
            //web页面
            if("0".equals(openType)){
                Bundle bundle=new Bundle();
                bundle.putString("title",title);
                intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class,url,bundle);
            }else if("1".equals(openType)){
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) { // 防止用户未安装浏览器
                    startActivity(intent);
                }
            }
        }
    }

    // 打招呼事件:把对应位置的打招呼按钮置为不可用
    @Subscribe
    public void onHomeItemSelectedEvent(GreetEvent event) {
        // Does nothing until the first list load has created the adapter. The button view is found
        // only if that row is currently bound; the flag in personList is set either way. The
        // event's position must still be a valid index into personList.
        if(adapter!=null&&recyclerView!=null){
            if(event.isSecond()){  // 是第二个,下层的item
                View view = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_say_hi_below);
                if(view!=null){
                    view.setEnabled(false);
                }
                personList.get(event.getPosition()).setSelectedSecond(true);
            }else {
                // 上层的item
                View view = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_say_hi);
                if(view!=null){
                    view.setEnabled(false);
                }
                personList.get(event.getPosition()).setSelected(true);
            }
        }
    }

    /**
     * The click handler has already disabled the button and set the flag. Success sets the flag
     * again; failure clears it and re-enables the button if its row is bound. position is read
     * when the response arrives, so it indexes whatever personList holds at that moment.
     */
    private void sayHello(int id, final int position, final String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id",id+"");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(type)){
                    personList.get(position).setSelectedSecond(true);
                }else {
                    personList.get(position).setSelected(true);
                }
            }

            @Override
            public void onFail(String url, String msg) {
                if(!TextUtils.isEmpty(type)){
                    personList.get(position).setSelectedSecond(false);
                }else {
                    personList.get(position).setSelected(false);
                }
                View view = adapter.getViewByPosition(recyclerView, position, TextUtils.isEmpty(type) ? R.id.iv_say_hi : R.id.iv_say_hi_below);
                if(view!=null){
                    view.setEnabled(true);
                }
            }
        });
    }

    private void checkPopup() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene","recTab");
        // Asks for the popup of scene "recTab": isText 0 shows the image dialog, any other value
        // shows the text dialog, and nothing appears when isPopup is false.
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/popup/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // 是否弹出信息
                AlertViewInfo alertViewInfo = GsonFactory.fromJson(result, AlertViewInfo.class);
                if(alertViewInfo.getIsPopup()){
                    if(alertViewInfo.getIsText()==0){
                            //图片弹窗
                        showPopupDialog(alertViewInfo);
                    }else {
                        showAlertDialog(alertViewInfo);
                    }
                }
            }

            @Override
            public void onFail(String url, String msg) {

            }
        });
    }

    /**
     * type 0 gives one confirm button that only closes the dialog. Any other type adds cancel and
     * makes confirm open linkUrl, in WebViewActivity for openType 0 and otherwise in an outside
     * app, but only if one can handle it.
     */
    private void showAlertDialog(final AlertViewInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(info.getTitle());
        builder.setMessage(info.getDescri());
        if(info.getType()==0){
            builder.setPositiveButton("确认", null);
        }else {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url=info.getLinkUrl();
                    if(info.getOpenType()==0){
                        Bundle bundle=new Bundle();
                        bundle.putString("title",info.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        getBaseActivity().startActivityWithUrl(WebViewActivity.class,url,bundle);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) { // 防止用户未安装浏览器

                            startActivity(intent);
                        }
                    }
                }
            });
        }
        builder.create().show();
    }
    // 弹出图片dialog
    private void showPopupDialog(AlertViewInfo info) {
        // The image, link, title and open type go in as arguments; like the greeting dialog, it is
        // shown with an empty tag on the activity's framework FragmentManager.
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putString("picUrl",info.getPicUrl());
        bundle.putString("linkUrl",info.getLinkUrl());
        bundle.putString("title",info.getTitle());
        bundle.putInt("openType",info.getOpenType());
        fragment.setArguments(bundle);
        fragment.show(getBaseActivity().getFragmentManager(),"");
    }

}
