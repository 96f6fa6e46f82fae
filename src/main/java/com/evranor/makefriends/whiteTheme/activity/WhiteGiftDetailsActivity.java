/*
 * Shows the gifts the user has received as a four-column grid, fetched page by page from
 * /v1/user/getGiftData with actionType receive. initViews creates the shared gifts list and
 * requests page 1. Pull-to-refresh resets page to 1 and replaces the list; load-more advances page
 * and appends. Each successful response is merged into gifts and handed to showGifts. showGifts
 * builds the adapter on first use and otherwise only notifies it, because the adapter is built
 * over that same list.
 */
package com.evranor.makefriends.whiteTheme.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.ArrayMap;
import android.view.View;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteGiftDataAdapter;
import com.evranor.makefriends.whiteTheme.bean.GiftDataBean;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class WhiteGiftDetailsActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView giftList;
    private WhiteGiftDataAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with every request. It starts at 1, refresh sets it back to 1, and each
     * load-more increments it first, so two load-mores after the first load request page 3.
     */
    private int page = 1;
    /**
     * Created in initViews before the first request. The adapter is built over this very list, so
     * it is changed in place and never replaced.
     */
    private List<GiftDataBean> gifts;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_gift_detail);
    }

    @Override
    public void initData(Bundle arg0) {
        giftList=(RecyclerView)findViewById(R.id.rv_gifts);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.smart_refresh);
        // Zero durations plus disabled change animations make notifyDataSetChanged redraw the grid
        // at once instead of animating every cell on each page load.
        giftList.getItemAnimator().setAddDuration(0L);
        giftList.getItemAnimator().setChangeDuration(0L);
        giftList.getItemAnimator().setMoveDuration(0L);
        giftList.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) giftList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset the page before requesting so the replace-mode load fetches the first page
                // again.
                page = 1;
                loadGifts("2");
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advance before requesting so the append-mode load fetches the next page.
                page++;
                loadGifts("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initViews() {
        setTitleText("礼物记录");
        gifts=new ArrayList<>();
        loadGifts("2");
    }

    @Override
    public void onClick(View v) {

    }
    // type "2" replaces the list, "1" appends to it
    private void loadGifts(final String type){
        Map<String, String> data = new ArrayMap<>();
        data.put("actionType", "receive");
        data.put("page", "" + page);
        OkGoUtils.doStringPostRequest(this, data, "/v1/user/getGiftData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ArrayList<GiftDataBean> newGiftList=DataUtil.jsonToArrayList(response,GiftDataBean.class);
                // When parsing yields null, neither the list nor the grid changes.
                if (newGiftList!=null){
                    // Replace mode clears first, so a refresh never duplicates gifts already
                    // shown. Append mode keeps the earlier pages and adds the new one after them.
                    if ("2".equals(type)){
                        gifts.clear();
                        gifts.addAll(newGiftList);
                    }
                    if ("1".equals(type)){
                        gifts.addAll(newGiftList);
                    }
                    showGifts(gifts);
                }

            }

            @Override
            public void onFail(String fail, String message) {
                if ("1".equals(type)){
                    page--;
                }
            }
        });
    }
    private void showGifts(List<GiftDataBean> list){
        // The first successful response creates the adapter over gifts and sets a four-column
        // grid. Later responses only notify, because the adapter already sees the changed list.
        if (adapter==null){
            adapter=new WhiteGiftDataAdapter(R.layout.item_received_gifts,gifts);
            giftList.setLayoutManager(new GridLayoutManager(this,4));
            giftList.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
}
