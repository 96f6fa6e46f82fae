/*
 * Shows the user's diamond balance and a two-column grid of diamond packages loaded from the
 * server, and lets the user pick one and pay for it through a PayWayDialog. The base-class hooks
 * set up the screen: initData binds the views, setReturnListener wires the clicks, and initViews
 * starts three independent POST requests (balance, goods, base user info) whose callbacks fill the
 * fields. selectedGoods is the state shared between the grid's item listener and the buy button.
 * It stays null until the list arrives with at least two items or the user taps one. Leaving
 * through the return row or the back key opens a DetainDialogFragment instead of closing the
 * screen.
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
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.evranor.makefriends.whiteTheme.adapter.WhiteBuyDiamondAdapter;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Map;

import unnamed.DetainDialogFragment;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;
import unnamed.PayWayDialog;

public class WhiteBuyDiamondActivity extends BaseNoFloatBallActivity implements View.OnClickListener{
    /**
     * Assigned in onCreate and cleared in onDestroy, so it points at the live instance of this
     * screen, if any.
     */
    public static WhiteBuyDiamondActivity instance = null;
    private WhiteBuyDiamondAdapter goodsAdapter;
    private GoodsAndPayInfo goodsAndPayInfo;
    /**
     * Raw JSON of the goods-and-payment response, handed unparsed to the pay dialog. It is null
     * until the goods request succeeds.
     */
    private String payData;
    private TextView buyButton;
    private LinearLayout returnLayout;
    private TextView diamondCountText;
    private RecyclerView diamondRecycler;
    private LoadingDialog loadingDialog11;
    /**
     * Null means nothing is chosen, and the buy button then only shows a toast.
     */
    private VIPAndDiamondInfo selectedGoods;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_buy_diamond);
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

        // Runs on every return to the foreground, not just the first time, so the flag is reset
        // each time this screen is shown.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    private void loadUserInfo() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                // Only the phone-auth field is used. A null parse or a failed request leaves the
                // stored value unchanged.
                UserInfo userInfo = GsonFactory.fromJson(responseString, UserInfo.class);
                if (userInfo != null) {
                    // Concatenating with an empty string stores the value as text, whatever type
                    // getPhoneAuth returns.
                    SPUtil.put(WhiteBuyDiamondActivity.this, "PHONE_AUTH",""+userInfo.getPhoneAuth());
                }
            }

            @Override
            public void onFail(String errorCode, String message) {
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These views must be bound before setReturnListener and initViews use them, or those
        // calls dereference null.
        buyButton = (TextView) findViewById(R.id.tv_buy_diamond);
        diamondCountText = (TextView) findViewById(R.id.tv_my_diamond_count);
        diamondRecycler=(RecyclerView)findViewById(R.id.rv_buy_diamond);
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
                case R.id.tv_buy_diamond:
                    // This is still null if the list failed to load, or if it had fewer than two
                    // items and nothing was tapped.
                    if (selectedGoods==null){
                        ToastUtils.showSafeToast(WhiteBuyDiamondActivity.this,"请先选择充值金额");
                    }else{
                        //打开支付页面
                        PayWayDialog payWayDialog = new PayWayDialog();
                        Bundle data = new Bundle();
                        // The dialog receives the whole response string rather than the parsed
                        // object, and the goods id as text.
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
        setTitleText(getString(R.string.buy_diamod));

        //加载钻石数量
        loadDiamondCount();

        //加载商品列表
        loadGoodsList();

        //加载用户信息
        loadUserInfo();
    }

    public void loadDiamondCount() {
        OkGoUtils.doStringPostRequest(this,null, "/v1/account/detail", hashCode(),new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(responseString,AccountDetailInfo.class);
                if (accountDetailInfo == null) {
                    return;
                }
                //钻石
                diamondCountText.setText(String.valueOf(accountDetailInfo.getDiamondNum()));
            }

            @Override
            public void onFail(String errorCode, String message) {
                ToastUtils.showSafeToast(WhiteBuyDiamondActivity.this,getString(R.string.net_error));
            }
        });
    }

    public void loadGoodsList(){
        // The loading dialog covers only the goods request, so it is dismissed in both callbacks.
        loadingDialog11 = LoadingDialogFactory.create(WhiteBuyDiamondActivity.this);
        loadingDialog11.show();

        Map<String, String> params = new ArrayMap<>();
        params.put("type", "diamond");

        OkGoUtils.doStringPostRequest(this,params, "/v1/goods/getGoodsAndPayInfo", hashCode(),new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                loadingDialog11.dismiss();
                // The raw string is kept before parsing because the pay dialog needs it unparsed.
                payData=responseString;
                goodsAndPayInfo = GsonFactory.fromJson(responseString,GoodsAndPayInfo.class);
                if (goodsAndPayInfo == null) {
                    ToastUtils.showSafeToast(WhiteBuyDiamondActivity.this,getString(R.string.net_error));
                    return;
                }

                // The cast requires getGoods to return an ArrayList, or it throws
                // ClassCastException.
                ArrayList<VIPAndDiamondInfo> arrayList = (ArrayList<VIPAndDiamondInfo>) goodsAndPayInfo.getGoods();

                setupAdapter(arrayList);
            }

            @Override
            public void onFail(String errorCode, String message) {
                ToastUtils.showSafeToast(WhiteBuyDiamondActivity.this,getString(R.string.net_error));
                loadingDialog11.dismiss();
            }
        });
    }

    private void setupAdapter(final ArrayList<VIPAndDiamondInfo> items) {
            // The adapter is built only on the first successful load. Later calls just refresh it,
            // and the click listener keeps indexing the list it was built with.
            if (goodsAdapter == null) {
                goodsAdapter = new WhiteBuyDiamondAdapter(this,R.layout.item_white_buy_diamond,items);
                diamondRecycler.setLayoutManager(new GridLayoutManager(this,2));
                diamondRecycler.setAdapter(goodsAdapter);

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
                        // A full refresh is needed so the previously highlighted cell redraws as
                        // unselected.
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
            // Back is consumed by returning true, so this key press never finishes the activity.
            // Other keys get the default handling.
            setStatusBarTheme();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
