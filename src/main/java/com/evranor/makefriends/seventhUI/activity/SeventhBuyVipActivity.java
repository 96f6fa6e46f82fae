/*
 * Shows the VIP purchase screen. initViews sets the title and sends two independent POST requests,
 * one for banner images and one for VIP goods and payment info. The goods response is kept both as
 * raw JSON and as a parsed object. Its goods list feeds SeventhBuyVipAdapter, and a tapped row
 * becomes the selection held in vipAndDiamondInfo. The buy button hands the raw JSON and the
 * selected goods id to PayWayDialog. The return row and the hardware back key both show
 * DetainDialogFragment instead of finishing the activity. setReturnListener and setupVipList use
 * the views that initData looks up, so they depend on it having run first.
 */
package com.evranor.makefriends.seventhUI.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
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
import com.evranor.makefriends.seventhUI.adapter.SeventhBuyVipAdapter;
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

/**
 * 购买VIP
 */
public class SeventhBuyVipActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Currently chosen goods entry. It stays null until the list loads with at least two items or
     * the user taps one, and while it is null the buy button only shows a toast.
     */
    private VIPAndDiamondInfo vipAndDiamondInfo;
    /**
     * Shown while the goods request is in flight and dismissed in both the success and the failure
     * callback.
     */
    private LoadingDialog loadingDialog10;
    /**
     * Assigned the activity in onCreate and cleared in onDestroy.
     */
    public static SeventhBuyVipActivity instance = null;
    private TextView buyVipButton;
    private SeventhBuyVipAdapter vipAdapter;
    private RecyclerView vipRecyclerView;
    private LinearLayout returnLayout;
    private GoodsAndPayInfo goodsAndPay;
    /**
     * Unparsed body of the goods response, passed unchanged to PayWayDialog under the "data" key.
     */
    private String goodsJson;

    private Banner bannerView;
    /**
     * Cover picture URLs collected from the banner response, in response order.
     */
    private List<String> bannerImages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seventh_buy_vip);
        instance = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the screen comes back to the foreground, not only after
        // creation, so this flag is set again on each return.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        buyVipButton = (TextView) findViewById(R.id.tv_buy_vip);
        vipRecyclerView = (RecyclerView) findViewById(R.id.rv_buy_vip);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);

    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        returnLayout.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // When singleClick returns false, the whole click is dropped, including the buy path.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.ll_return:
                    setStatusBarTheme();
                    break;
                case R.id.tv_buy_vip:
                    // Guards against opening the pay dialog with no plan chosen. This happens
                    // before the list loads, or when it loaded with fewer than two entries and
                    // nothing was tapped.
                    if (vipAndDiamondInfo == null) {
                        ToastUtils.showSafeToast(this, "请先选择充值VIP");
                        return;
                    }
                    PayWayDialog payWayDialog = new PayWayDialog();
                    Bundle bundle = new Bundle();
                    // The dialog receives the whole goods-and-pay response plus the selected id
                    // turned into a string; for example, an id of 12 is sent as "12".
                    bundle.putString("data", goodsJson);
                    bundle.putString("goodsId", vipAndDiamondInfo.getId() + "");
                    payWayDialog.setArguments(bundle);
                    payWayDialog.show(getFragmentManager(), "");
                    break;
            }
        }

    }

    /**
     * Shows DetainDialogFragment. Both the return row and the back key route here, so neither of
     * them closes the activity directly.
     */
    public void setStatusBarTheme() {
        DetainDialogFragment detainDialogFragment = new DetainDialogFragment();
        detainDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.vip_center));
        // The two requests do not wait for each other, and their callbacks may arrive in either
        // order.
        loadBanners();
        loadGoodsAndPay();

    }
    //加载轮播图片
    public void loadBanners() {
        // The "scene" value selects which banner list the server returns for this screen.
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("scene", "goodsVip");

        OkGoUtils.doStringPostRequest(SeventhBuyVipActivity.this, paramsMap, "/v1/banner/getBannerList",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // A null parse result leaves the banner untouched. An empty list produces
                        // an empty URL list, which showBanner then ignores.
                        List<BannerListInfo> data = DataUtil.jsonToArrayList(msg, BannerListInfo.class);
                        if(data != null){
                            bannerImages = new ArrayList<>();
                            for (BannerListInfo bannerListInfo : data) {
                                bannerImages.add(bannerListInfo.getCoverPic());
                            }
                            showBanner(bannerImages);
                        }
                    }

                    // A failed banner request is ignored, so no banner is configured.
                    @Override
                    public void onFail(String failCode, String msg) {

                    }
                });
    }

    //设置轮播图
    public void showBanner(List<String> images){
        // Returns before looking up the Banner view, so with no images the banner is never set up.
        if(images == null || images.size() == 0){
            return;
        }
        bannerView = (Banner) findViewById(R.id.banner_vip_center);
        //设置图片加载器
        bannerView.setImageLoader(new BannerImageLoader());
        //设置图片集合
        bannerView.setImages(images);
        //设置轮播时间
        bannerView.setDelayTime(5000);
        //banner设置方法全部调用完毕时最后调用
        bannerView.start();
    }

    public void loadGoodsAndPay() {
        // A new dialog is created on every call, and the field then points only at the newest one.
        loadingDialog10 = LoadingDialogFactory.create(SeventhBuyVipActivity.this);
        loadingDialog10.show();
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("type", "vip");

        OkGoUtils.doStringPostRequest(SeventhBuyVipActivity.this, paramsMap, "/v1/goods/getGoodsAndPayInfo",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The dialog is dismissed before parsing, so it closes even if parsing
                        // throws.
                        loadingDialog10.dismiss();
                        goodsJson = msg;
                        goodsAndPay = GsonFactory.fromJson(msg, GoodsAndPayInfo.class);
                        if (goodsAndPay == null) {
                            return;
                        }
                        // getGoods is cast to ArrayList, so it must return an ArrayList or this
                        // line throws ClassCastException.
                        ArrayList<VIPAndDiamondInfo> vipList = (ArrayList<VIPAndDiamondInfo>) goodsAndPay.getGoods();
                        setupVipList(vipList);
                    }

                    @Override
                    public void onFail(String failCode, String msg) {
                        ToastUtils.showSafeToast(SeventhBuyVipActivity.this, getString(R.string.net_error));
                        loadingDialog10.dismiss();
                    }
                });
    }

    /**
     * Builds the adapter, layout manager and click listener only on the first call. Later calls
     * only notify the existing adapter, which keeps the list it was built with, and the click
     * listener reads that same captured list.
     */
    private void setupVipList(ArrayList<VIPAndDiamondInfo> vipList){
        if (vipAdapter == null) {
            vipAdapter = new SeventhBuyVipAdapter(this, R.layout.item_seventh_buy_vip, vipList);
            vipRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            vipRecyclerView.setAdapter(vipAdapter);
            // With two or more entries, the second one (index 1) is preselected and becomes the
            // current choice. With zero or one entry nothing is selected until a tap.
            if (vipList.size() >= 2) {
                vipAdapter.setSelectedPosition(1);
                vipAndDiamondInfo = vipList.get(1);
            }
            // A tap replaces the selection, then redraws every row so the old highlight is redrawn
            // too.
            vipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    vipAndDiamondInfo = vipList.get(position);
                    vipAdapter.setSelectedPosition(position);
                    vipAdapter.notifyDataSetChanged();

                }
            });
        } else {
            vipAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setStatusBarTheme();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
