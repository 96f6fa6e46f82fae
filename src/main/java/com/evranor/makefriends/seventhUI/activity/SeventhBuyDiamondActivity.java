/*
 * Diamond purchase screen. initViews starts four independent requests: the account balance for the
 * balance text, the goods and payment info that fill a three-column grid, the user's phone-auth
 * state saved to preferences, and banner images for the carousel. The raw goods response is kept
 * in payData. It is handed to a PayWayDialog together with the chosen goods id, either from the
 * buy button or as soon as a grid item is tapped. Leaving by the return row or the back key opens
 * a DetainDialogFragment instead of finishing.
 */
package com.evranor.makefriends.seventhUI.activity;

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
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.evranor.makefriends.seventhUI.adapter.SeventhBuyDiamondAdapter;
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

public class SeventhBuyDiamondActivity extends BaseNoFloatBallActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate to the newest instance; cleared in onDestroy while it still holds that instance.
     */
    public static SeventhBuyDiamondActivity instance = null;
    private LinearLayout returnLayout;
    private TextView buyButton;
    private TextView diamondNumText;
    private RecyclerView goodsRecycler;

    /**
     * The current goods choice. It stays null until goods load with at least two entries or the
     * user taps one, and the buy button will not open payment while it is null.
     */
    private VIPAndDiamondInfo selectedGoods;
    private SeventhBuyDiamondAdapter goodsAdapter;
    private LoadingDialog loadingDialog9;
    private GoodsAndPayInfo goodsAndPayInfo;
    /**
     * Raw goods response string, passed unchanged as the dialog's data argument; null until
     * loadGoods succeeds.
     */
    private String payData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seventh_buy_diamond);
        instance = this;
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
        // Runs on every return to the foreground, not only on first display.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    /**
     * Stores the phoneAuth value as a string under PHONE_AUTH; a null parse or a failed request
     * leaves any stored value as it was.
     */
    private void savePhoneAuthState(){
        OkGoUtils.doStringPostRequest(SeventhBuyDiamondActivity.this, null, "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);
                if (userInfo!=null){
                    SPUtil.put(SeventhBuyDiamondActivity.this,"PHONE_AUTH",userInfo.getPhoneAuth()+"");
                }
            }

            @Override
            public void onFail(String errCode, String errorMsg) {

            }
        });

    }

    /**
     * Loads banners for the goodsDiamond scene and passes their cover URLs, in list order, to
     * showBanner; a null parse or a failed request leaves the banner unset.
     */
    public void setStatusBarTheme(){
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "goodsDiamond");
        OkGoUtils.doStringPostRequest(this, params, "/v1/banner/getBannerList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<BannerListInfo> bannerList=DataUtil.jsonToArrayList(result,BannerListInfo.class);
                if (bannerList!=null) {
                    List<String> imageList = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        imageList.add(bannerListInfo.getCoverPic());
                    }
                    showBanner(imageList);
                }

            }

            @Override
            public void onFail(String errCode, String errorMsg) {

            }
        });
    }

    public void showBanner(List<String> images){
        // The view is looked up again on each call rather than kept in a field.
        Banner banner = (Banner) findViewById(R.id.banner_vip_center);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片网址或地址的集合
        banner.setImages(images);
        //设置轮播间隔时间
        banner.setDelayTime(5000);
        //启动
        banner.start();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        buyButton = (TextView) findViewById(R.id.tv_buy_diamond);
        diamondNumText = (TextView) findViewById(R.id.tv_diamond_num);
        goodsRecycler=(RecyclerView)findViewById(R.id.rv_buy_diamond);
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
                    showExitDialog();
                    break;
                case R.id.tv_buy_diamond:
                    // Payment needs a selection, so with none the toast asks the user to pick an
                    // amount first.
                    if (selectedGoods==null){
                        ToastUtils.showSafeToast(SeventhBuyDiamondActivity.this,"请先选择充值金额");
                    } else {
                        PayWayDialog payWayDialog = new PayWayDialog();
                        Bundle bundle=new Bundle();
                        bundle.putString("data",payData);
                        bundle.putString("goodsId",""+selectedGoods.getId());
                        payWayDialog.setArguments(bundle);
                        payWayDialog.show(getFragmentManager(), "");
                    }

                    break;
            }
        }
    }

    public void showExitDialog(){
        DetainDialogFragment detainDialogFragment=new DetainDialogFragment();
        detainDialogFragment.show(getFragmentManager(), "");
    }



    /**
     * The four requests run with no ordering between their callbacks; only loadGoods shows a
     * loading dialog.
     */
    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.buy_diamod));
        loadAccountBalance();
        loadGoods();
        savePhoneAuthState();
        setStatusBarTheme();
    }

    public void loadAccountBalance(){
        OkGoUtils.doStringPostRequest(SeventhBuyDiamondActivity.this, null, "/v1/account/detail", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(result, AccountDetailInfo.class);
                // The balance text is written only on success; on failure it keeps its layout
                // value and a network-error toast is shown.
                diamondNumText.setText("余额：" + String.valueOf(accountDetailInfo.getDiamondNum()));
            }

            @Override
            public void onFail(String errCode, String errorMsg) {
                ToastUtils.showSafeToast(SeventhBuyDiamondActivity.this, getString(R.string.net_error));
            }
        });
    }

    public void loadGoods(){
        loadingDialog9= LoadingDialogFactory.create(this);
        loadingDialog9.show();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "diamond");
        OkGoUtils.doStringPostRequest(SeventhBuyDiamondActivity.this, params, "/v1/goods/getGoodsAndPayInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog9.dismiss();
                // The full response is saved before parsing, so the payment dialog gets all of it
                // rather than only the goods list.
                payData=result;
                goodsAndPayInfo= GsonFactory.fromJson(result,GoodsAndPayInfo.class);
                if (goodsAndPayInfo == null) {
                    return;
                }
                showGoods((ArrayList<VIPAndDiamondInfo>)goodsAndPayInfo.getGoods());
            }

            @Override
            public void onFail(String errCode, String errorMsg) {
                ToastUtils.showSafeToast(SeventhBuyDiamondActivity.this, getString(R.string.net_error));
                loadingDialog9.dismiss();
            }
        });
    }

    /**
     * The adapter is built only on the first call; later calls just refresh it, so the click
     * listener keeps the list from the first load. With two or more goods, index 1 is preselected;
     * for example, three goods start with the middle one highlighted and already chosen.
     */
    private void showGoods(final ArrayList<VIPAndDiamondInfo> goodsList){
        if (goodsAdapter==null){
            goodsAdapter=new SeventhBuyDiamondAdapter(this,R.layout.item_seventh_buy_diamond,goodsList);
            goodsRecycler.setLayoutManager(new GridLayoutManager(SeventhBuyDiamondActivity.this,3));
            goodsRecycler.setAdapter(goodsAdapter);
            if (goodsList.size()>=2){
                goodsAdapter.setSelectedPosition(1);
                selectedGoods=goodsList.get(1);
            }
            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // A tap both selects the item and opens the payment dialog right away, so the
                    // buy button only serves to open it again for the current choice.
                    selectedGoods=goodsList.get(position);
                    goodsAdapter.setSelectedPosition(position);
                    goodsAdapter.notifyDataSetChanged();

                    PayWayDialog payWayDialog = new PayWayDialog();
                    Bundle bundle=new Bundle();
                    bundle.putString("data",payData);
                    bundle.putString("goodsId",""+selectedGoods.getId());
                    payWayDialog.setArguments(bundle);
                    payWayDialog.show(getFragmentManager(), "");
                }
            });
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: it shows the detain dialog and returns true, so the default
        // finish never happens; other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
