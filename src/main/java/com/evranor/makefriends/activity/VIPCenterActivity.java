/*
 * Shows the VIP screen: a list of VIP goods, a banner carousel and a scrolling strip of phone-fee
 * award messages, each filled by its own POST request. initData binds the views and requests the
 * fee list, and initViews then requests goods, banners and user info. Each callback updates only
 * its own view, so responses can arrive in any order. Tapping a good opens PayWayDialog with the
 * raw goods response and the chosen id. The return button and the back key both open a retention
 * dialog instead of closing, and a static instance lets WxH5PayActivity close this screen after a
 * successful payment.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.AutoPollAdapter;
import com.evranor.makefriends.adapter.VipInfoAdapter;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.PhoneFeeListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.evranor.makefriends.ui.AutoPollRecyclerView;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader;
import unnamed.DetainDialogFragment;
import unnamed.PayWayDialog;

/**
 * 开通VIP页面
 */
public class VIPCenterActivity extends BaseNoFloatBallActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the most recently created instance; WxH5PayActivity finishes it when the
     * payment page reports success.
     */
    public static VIPCenterActivity instance = null;

    // VIP会员信息
    private RecyclerView vipInfoRecycler;
    /**
     * Built once, on the first showVipList call; later calls only notify it.
     */
    private VipInfoAdapter vipInfoAdapter;
    // 返回
    private LinearLayout returnLayout;
    // 书城
    private RelativeLayout bookStoreLayout;
    // 送话费
    private LinearLayout phoneFeeLayout;
    /**
     * Started in loadPhoneFeeList once messages exist, and stopped in onDestroy.
     */
    private AutoPollRecyclerView feeBroadView;

    private Banner banner;
    /**
     * One cover picture URL per banner entry, kept in response order.
     */
    private List<String> bannerUrls;

    private GoodsAndPayInfo goodsAndPayInfo;

    /**
     * Raw response of the goods request, passed unchanged to PayWayDialog so the dialog gets the
     * full JSON rather than the parsed object.
     */
    private String goodsPayJson;

    /**
     * Appended to by each successful fee-list response and never cleared here.
     */
    private List<String> phoneFeeMessages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        // Published here, before initData or initViews run, so the pay screen can find this
        // activity even while its requests are still loading.
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the front, not only on first creation.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);

                if (userInfo != null){
                    // The auth value is turned into a string by concatenation (a value of 1 is
                    // stored as "1").
                    SPUtil.put(VIPCenterActivity.this, "PHONE_AUTH", userInfo.getPhoneAuth() + "");
                    // Hidden only when the response parses; a failed or unparsable response leaves
                    // the book-store layout as inflated.
                    bookStoreLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        vipInfoRecycler = (RecyclerView) findViewById(R.id.rv_vip_info);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        bookStoreLayout = (RelativeLayout) findViewById(R.id.rl_book_store);
        phoneFeeLayout = (LinearLayout) findViewById(R.id.ll_phone_fee);
        // Kept hidden until a non-empty fee list arrives, so an empty or failed response never
        // shows an empty strip.
        phoneFeeLayout.setVisibility(View.GONE);
        feeBroadView = (AutoPollRecyclerView) findViewById(R.id.rv_fee_broad);
        // The callbacks here and in initViews use the views found above, so the views must be
        // bound before any request is sent.
        loadPhoneFeeList();
    }

    /**
     * 获取话费列表
     */
    private void loadPhoneFeeList() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/activity/phoneFeeList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null){
                    ArrayList<PhoneFeeListInfo> phoneFeeList = DataUtil.jsonToArrayList(result, PhoneFeeListInfo.class);

                    if (phoneFeeList != null && phoneFeeList.size() != 0){
                        for (PhoneFeeListInfo feeListInfo : phoneFeeList) {
                            // For example, name "A", time "10:00" and amount 5 produce "[A]
                            // 10:00获得5元话费".
                            phoneFeeMessages.add("[" + feeListInfo.getName() + "] " + feeListInfo.getCreatedTime() + "获得" + feeListInfo.getAmount() + "元话费");
                        }

                        phoneFeeLayout.setVisibility(View.VISIBLE);
                        AutoPollAdapter adapter = new AutoPollAdapter(phoneFeeMessages);
                        // A new adapter and layout manager are set on every successful response,
                        // each built over the whole accumulated message list.
                        feeBroadView.setLayoutManager(new LinearLayoutManager(VIPCenterActivity.this, LinearLayoutManager.VERTICAL, false));
                        feeBroadView.setAdapter(adapter);
                        // Called after the adapter is set so the scroll has items to move through.
                        feeBroadView.start();
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {
                ToastUtils.showSafeToast(VIPCenterActivity.this, getString(R.string.net_error));
            }
        });
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Only the return layout is registered with this listener, so onClick is reached only from
        // it.
        returnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicking return does not finish the activity; it opens the retention dialog.
        setStatusBarTheme();
    }

    /**
     * Shared by the return button and the hardware back key. This method never calls finish
     * itself.
     */
    public void setStatusBarTheme() {
        // 挽留弹窗
        DetainDialogFragment detainDialogFragment = new DetainDialogFragment();
        detainDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.vip_center));
        // The three requests are sent one after another without waiting, and each fills its own
        // part of the screen when its response arrives.
        loadGoodsAndPay();
        loadBanners();
        loadUserInfo();
    }

    /**
     * Banner列表
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "goodsVip");

        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<BannerListInfo> bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);

                // A null list is ignored here; an empty list still reaches showBanner, which then
                // returns without touching the banner.
                if (bannerList != null){
                    bannerUrls = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        bannerUrls.add(bannerListInfo.getCoverPic());
                    }

                    // 显示轮播图
                    showBanner(bannerUrls);
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * 显示轮播
     */
    public void showBanner(List<String> banners) {
        // With no URLs, the banner view is left unconfigured and never started.
        if (banners == null || banners.size() == 0) {
            return;
        }
        banner = (Banner) findViewById(R.id.banner_vip_center);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片网址或地址的集合
        banner.setImages(banners);
        //设置轮播间隔时间
        banner.setDelayTime(5000);
        //启动
        banner.start();
    }

    /**
     * 商品列表/支付方式列表
     */
    public void loadGoodsAndPay() {
        // Both callbacks call hideLoading, so the indicator is cleared whether the request
        // succeeds or fails.
        showLoading();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "vip");
        OkGoUtils.doStringPostRequest(this, params, "/v1/goods/getGoodsAndPayInfo", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        // Stored before parsing so the item click can forward exactly what the
                        // server sent.
                        goodsPayJson = result;
                        // VIP信息
                        goodsAndPayInfo = GsonFactory.fromJson(result, GoodsAndPayInfo.class);
                        if (goodsAndPayInfo != null) {
                            showVipList((ArrayList<VIPAndDiamondInfo>) goodsAndPayInfo.getGoods());
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        ToastUtils.showSafeToast(VIPCenterActivity.this, getString(R.string.net_error));
                        hideLoading();
                    }
                });
    }

    /**
     * 显示VIP列表
     */
    private void showVipList(final ArrayList<VIPAndDiamondInfo> vipList) {
        // The first call builds the adapter, layout manager and click listener; any later call
        // only refreshes the existing adapter.
        if (vipInfoAdapter == null) {
            vipInfoAdapter = new VipInfoAdapter(this, R.layout.item_vip_info, vipList);
            vipInfoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            vipInfoRecycler.setAdapter(vipInfoAdapter);

            vipInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PayWayDialog payWayDialog = new PayWayDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", goodsPayJson);
                    // position indexes vipList, the list this adapter was built with; the id is
                    // sent as a string, so 12 becomes "12".
                    bundle.putString("goodsId", vipList.get(position).getId() + "");
                    payWayDialog.setArguments(bundle);
                    payWayDialog.show(getFragmentManager(), "");
                }
            });
        } else {
            vipInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the back key, so the default handling never closes the screen;
        // the retention dialog opens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setStatusBarTheme();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auto-scrolling list is stopped when the activity is destroyed, even if it was never
        // started.
        feeBroadView.stop();
        if (instance == this) {
            instance = null;
        }
    }
}
