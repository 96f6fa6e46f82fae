/*
 * Runs the diamond store screen. Setup sends four independent POST requests: the diamond balance,
 * the diamond goods with payment info, a banner image list, and the user's base info. Each
 * request's success callback updates its own view or stored value. The goods response is kept both
 * parsed and as raw JSON, and tapping a good opens PayWayDialog with that JSON and the chosen
 * good's id. Neither the back key nor the return area finishes the screen here; both show
 * DetainDialogFragment instead.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.BuyDiamondAdapter;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader;
import unnamed.DetainDialogFragment;
import unnamed.PayWayDialog;

/**
 * 购买钻石
 */
public class BuyDiamondActivity extends BaseNoFloatBallActivity implements View.OnClickListener{
    /**
     * Public static handle to the most recently created instance, assigned in onCreate and
     * cleared in onDestroy when it still refers to that instance.
     */
    public static BuyDiamondActivity instance = null;

    private RecyclerView goodsRecycler;
    private BuyDiamondAdapter goodsAdapter;
    private TextView diamondCountView;
    private LinearLayout returnLayout;
    /**
     * Parsed goods response; only its goods list is read, to feed the adapter.
     */
    private GoodsAndPayInfo goodsAndPayInfo;
    /**
     * Raw text of the same goods response, kept so it can be handed unchanged to PayWayDialog.
     */
    private String goodsAndPayJson;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_diamond);
        instance = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first showing, so the flag is
        // cleared each time this screen becomes visible.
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
        diamondCountView = (TextView) findViewById(R.id.tv_my_diamond_count);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_buy_diamond);
        returnLayout = (LinearLayout)findViewById(R.id.ll_return);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // returnLayout is the only view registered with this listener, which is why onClick never
        // checks the view id.
        returnLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every click shows the detain dialog instead of closing the screen.
        showRechargeDialog();
    }

    /**
     * 显示挽留对话框
     */
    public void showRechargeDialog() {
        DetainDialogFragment dialogFragment = new DetainDialogFragment();
        dialogFragment.show(getFragmentManager(),"");
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.buy_diamod));
        // The four requests run independently; their callbacks may arrive in any order, and each
        // touches only its own view or preference.
        loadDiamondCount();
        loadGoods();
        setStatusBarTheme();
        requestUserBaseInfo();
    }

    public void loadDiamondCount() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/account/detail",
                hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);
                // The diamond count is shown as plain text; for example, a count of 35 becomes
                // "35".
                diamondCountView.setText(String.valueOf( accountDetailInfo.getDiamondNum() ));
            }

            @Override
            public void onFail(String errorCode, String ex) {
                ToastUtils.showSafeToast(BuyDiamondActivity.this, getString(R.string.net_error));
            }
        });
    }

    public void loadGoods() {
        // The loading indicator is hidden on both the success path and the failure path, so it
        // never stays up after the request ends.
        showLoading();
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("type", "diamond");
        OkGoUtils.doStringPostRequest(this, map, "/v1/goods/getGoodsAndPayInfo",
                hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // The raw JSON is saved before parsing so that an item tap can forward the exact
                // server response.
                goodsAndPayJson = result;
                goodsAndPayInfo = GsonFactory.fromJson(result, GoodsAndPayInfo.class);
                if (goodsAndPayInfo == null) {
                    return;
                }
                setupGoodsAdapter((ArrayList<VIPAndDiamondInfo>) goodsAndPayInfo.getGoods());
            }

            @Override
            public void onFail(String errorCode, String ex) {
                ToastUtils.showSafeToast(BuyDiamondActivity.this, getString(R.string.net_error));
                hideLoading();
            }
        });
    }

    private void setupGoodsAdapter(final ArrayList<VIPAndDiamondInfo> goods) {
        // The first call builds the adapter over the given list and sets a vertical layout. Later
        // calls only call notifyDataSetChanged. The click listener keeps the goods list from the
        // first call.
        if (goodsAdapter == null) {
            goodsAdapter = new BuyDiamondAdapter(this, R.layout.item_buy_diamond, goods);
            goodsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            goodsRecycler.setAdapter(goodsAdapter);
            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PayWayDialog dialog = new PayWayDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", goodsAndPayJson);
                    // The id is turned into a string by concatenation, so an id of 12 is passed as
                    // "12".
                    bundle.putString("goodsId", "" + goods.get(position).getId());
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                }
            });
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取用户最新基本信息
     */
    private void requestUserBaseInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);
                        if(userInfo != null) {
                            // phoneAuth is stored as a string, so 1 is stored as "1". A null parse
                            // result skips the write, and a failed request leaves the stored value
                            // untouched.
                            SPUtil.put(BuyDiamondActivity.this, "PHONE_AUTH", userInfo.getPhoneAuth() + "");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String ex) {

                    }
                });
    }

    public void setStatusBarTheme() {
        Map<String, String> map = new ArrayMap<String, String>();
        // Despite the method's name, this requests the banner list for the "goodsDiamond" scene.
        map.put("scene", "goodsDiamond");
        OkGoUtils.doStringPostRequest(this, map, "/v1/banner/getBannerList", hashCode(),
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ArrayList bannerBean = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                        // A null list skips the banner entirely; an empty list still reaches
                        // showBanners, with no images.
                        if (bannerBean != null) {
                            List<String> images = new ArrayList<String>();
                        for (BannerListInfo bean : (ArrayList<BannerListInfo>) bannerBean) {
                            // Cover picture URLs are collected in the order the response lists
                            // them.
                            images.add(bean.getCoverPic());
                        }
                        showBanners(images);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String ex) {
                    }
                });
    }

    /**
     * Looks up the banner view on every call and feeds it the cover URLs gathered by
     * setStatusBarTheme.
     */
    public void showBanners(List<String> images){
        Banner banner = (Banner) this.findViewById(R.id.banner_vip_center);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(5000);
        banner.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so Android's default back handling, which would
        // finish the activity, never runs. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRechargeDialog();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
