/*
 * Shows a VIP purchase screen with a banner carousel and a two-column grid of VIP packages, both
 * loaded from the server. It opens a PayWayDialog with the raw goods-and-payment response and the
 * chosen package id. initData binds the views, setReturnListener wires the clicks, and initViews
 * starts the banner and goods requests, which run independently. selectedGoods is shared between
 * the grid's item listener and the buy button, and stays null until the list arrives with at least
 * two items or the user taps one. The return row and the back key open a DetainDialogFragment
 * instead of closing, and the grid reuses the diamond adapter and item layout.
 */
package com.evranor.makefriends.whiteTheme.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.evranor.makefriends.whiteTheme.adapter.WhiteBuyDiamondAdapter;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader;
import unnamed.DetainDialogFragment;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;
import unnamed.PayWayDialog;

public class WhiteBuyVipActivity extends BaseNoFloatBallActivity implements View.OnClickListener{
    /**
     * Assigned in onCreate and cleared in onDestroy, so it points at the most recently created
     * instance of this screen while that instance is alive.
     */
    public static WhiteBuyVipActivity instance = null;
    private WhiteBuyDiamondAdapter goodsAdapter;
    private GoodsAndPayInfo goodsAndPayInfo;
    /**
     * Raw JSON of the goods-and-payment response, passed unparsed to the pay dialog. It is null
     * until the goods request succeeds.
     */
    private String payData;
    private TextView buyButton;
    private LinearLayout returnLayout;
    private RecyclerView vipRecycler;
    private VIPAndDiamondInfo selectedGoods;
    private LoadingDialog loadingDialog12;
    private Banner bannerView;
    private List<String> bannerUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_buy_vip);
        instance=this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, resetting the flag each time this screen is
        // shown.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These views must be bound before setReturnListener and initViews use them, or those
        // calls dereference null.
        buyButton = (TextView) findViewById(R.id.tv_buy_vip);
        vipRecycler=(RecyclerView)findViewById(R.id.rv_buy_vip);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        returnLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.ll_return:
                    // The return row does not finish the activity. It shows the same detain dialog
                    // as the back key.
                    setStatusBarTheme();
                    break;
                case R.id.tv_buy_vip:
                    // This is still null if loading failed, or if fewer than two packages came
                    // back and none was tapped.
                    if (selectedGoods==null){
                        ToastUtils.showSafeToast(WhiteBuyVipActivity.this,"请先选择充值VIP");
                    }else{
                        //打开支付页面
                        PayWayDialog payWayDialog = new PayWayDialog();
                        Bundle data = new Bundle();
                        // The dialog gets the whole response string and the goods id as text.
                        data.putString("data",payData);
                        data.putString("goodsId",""+selectedGoods.getId());
                        payWayDialog.setArguments(data);
                        payWayDialog.show(getFragmentManager(), "");
                    }
                    break;
            }
        }
    }

    /**
     * Only shows a new DetainDialogFragment with an empty tag. Both the return row and the back
     * key call it.
     */
    public void setStatusBarTheme(){
        final DetainDialogFragment detainDialogFragment = new DetainDialogFragment();
        detainDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.vip_center));

        //加载轮播图
        loadBanners();

        //加载商品列表
        loadGoodsList();
    }

    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "goodsVip");

        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                // Cover-picture URLs are collected in response order. A null parse result or a
                // failed request leaves the banner unset, and neither case is reported.
                ArrayList<BannerListInfo> arrayList = DataUtil.jsonToArrayList(responseString, BannerListInfo.class);
                if (arrayList != null) {
                    bannerUrls = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : arrayList) {
                        bannerUrls.add(bannerListInfo.getCoverPic());
                    }
                    showBanners(bannerUrls);
                }
            }

            @Override
            public void onFail(String errorCode, String message) {
            }
        });
    }

    public void showBanners(List<String> bannerUrls) {
        // A null or empty list returns early, so the banner view is never looked up or configured.
        if (bannerUrls == null || bannerUrls.size() == 0) {
            return;
        }

        //设置图片加载器
        bannerView = (Banner) findViewById(R.id.banner_vip_center);
        bannerView.setImageLoader(new BannerImageLoader());

        //设置图片集合
        bannerView.setImages(bannerUrls);

        //设置轮播间隔
        bannerView.setDelayTime(5000);

        //banner设置方法全部调用完毕时最后调用
        bannerView.start();
    }

    public void loadGoodsList(){
        // The loading dialog covers only the goods request, so it is dismissed in both callbacks.
        loadingDialog12 = LoadingDialogFactory.create(WhiteBuyVipActivity.this);
        loadingDialog12.show();

        Map<String, String> params = new ArrayMap<>();
        // The same endpoint serves both kinds of package, and "vip" selects the VIP set.
        params.put("type", "vip");//vip和diamond

        OkGoUtils.doStringPostRequest(this,params, "/v1/goods/getGoodsAndPayInfo", hashCode(),new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                loadingDialog12.dismiss();
                payData=responseString;
                goodsAndPayInfo = GsonFactory.fromJson(responseString,GoodsAndPayInfo.class);
                if (goodsAndPayInfo == null) {
                    ToastUtils.showSafeToast(WhiteBuyVipActivity.this,getString(R.string.net_error));
                    return;
                }

                // The cast requires getGoods to return an ArrayList, or it throws
                // ClassCastException.
                ArrayList<VIPAndDiamondInfo> arrayList = (ArrayList<VIPAndDiamondInfo>) goodsAndPayInfo.getGoods();

                setupAdapter(arrayList);
            }

            @Override
            public void onFail(String errorCode, String message) {
                ToastUtils.showSafeToast(WhiteBuyVipActivity.this,getString(R.string.net_error));
                loadingDialog12.dismiss();
            }
        });
    }

    private void setupAdapter(final ArrayList<VIPAndDiamondInfo> items) {
            // The adapter is built only on the first successful load. Later calls just refresh it,
            // and the click listener keeps indexing the list it was built with.
            if (goodsAdapter == null) {
                goodsAdapter = new WhiteBuyDiamondAdapter(this,R.layout.item_white_buy_diamond,items);
                vipRecycler.setLayoutManager(new GridLayoutManager(this,2));
                vipRecycler.setAdapter(goodsAdapter);

                //默认选中第二个商品
                if (items.size()>=2){
                    goodsAdapter.setSelectedPosition(1);
                    selectedGoods=items.get(1);
                }

                goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //设置当前选择的内容
                        selectedGoods=items.get(position);

                        goodsAdapter.setSelectedPosition(position);
                        // A full refresh redraws the previously highlighted cell as unselected.
                        goodsAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                goodsAdapter.notifyDataSetChanged();
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed by returning true, so the activity is not finished here. Other keys
            // get the default handling.
            setStatusBarTheme();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
