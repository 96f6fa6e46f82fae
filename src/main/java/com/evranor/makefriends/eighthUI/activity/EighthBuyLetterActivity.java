/*
 * Sells letter-writing packages. When the screen starts, it fires two independent requests: one
 * for the goods list with its payment info, and one for the user's base info, which shows the
 * letter expiry and stores the phone-auth flag. The goods response marks its default item as
 * chosen, and a tap on a grid cell moves that single chosen flag and updates selectedItem. The buy
 * button opens a payment dialog with the raw goods response and the chosen goods id, but only
 * after both are available. The back key and the return button both show a detain dialog instead
 * of closing the screen.
 */
package com.evranor.makefriends.eighthUI.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Map;

import unnamed.DetainDialogFragment;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;
import unnamed.PayWayDialog;

public class EighthBuyLetterActivity extends BaseNoFloatBallActivity implements View.OnClickListener{

    private LinearLayout returnLayout;
    private RecyclerView recyclerView;

    private LoadingDialog loadingDialog6;

    private EighthBuyDiamondAdapter adapter;

    /**
     * This list is shared by reference with the adapter, so a change made here becomes visible
     * once the adapter is notified.
     */
    private ArrayList<VIPAndDiamondInfo> goodsList = new ArrayList<>();

    private VIPAndDiamondInfo selectedItem;

    /**
     * The unparsed goods response, passed whole to the payment dialog; it stays null until the
     * goods request succeeds.
     */
    private String payInfoJson;

    private GoodsAndPayInfo goodsAndPayInfo;

    private TextView buyButton;

    private TextView letterTimeView;

    /**
     * Holds the most recently created screen, set in onCreate, so other code can reach it without
     * a reference being passed in.
     */
    public static EighthBuyLetterActivity instance = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eighth_buy_letter);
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
        // Runs every time the screen comes back to the foreground, not only on first display.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("包月写信");
        // The two requests are not chained, so their responses can arrive in either order.
        loadGoodsAndPayInfo();
        loadUserInfo();
    }

    private void loadUserInfo(){
        OkGoUtils.doStringPostRequest(this, null, "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // If parsing returns null, the expiry text and the stored flag are left unchanged,
                // and a failed request does nothing either.
                UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);
                if (userInfo != null) {
                    letterTimeView.setText("到期时间：" + userInfo.getLetterLimitTime());
                    SPUtil.put(EighthBuyLetterActivity.this,"PHONE_AUTH",userInfo.getPhoneAuth()+"");
                }
            }
            @Override
            public void onFail(String message, String result) {
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        recyclerView = (RecyclerView) findViewById(R.id.rv_buy_letter);
        buyButton = (TextView) findViewById(R.id.tv_buy_letter);
        // The network callbacks write into these views, so they must be found before any response
        // arrives.
        letterTimeView = (TextView) findViewById(R.id.tv_letter_time);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        returnLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons act only when ViewClickUtil.singleClick() returns true.
        if (ViewClickUtil.singleClick()) {
            if (v == returnLayout) {
                // The return button never closes the screen directly; it only shows the detain
                // dialog.
                setStatusBarTheme();
            } else if (v == buyButton) {
                // Clicks before the goods response arrives, or while no item is chosen (no item
                // came back marked default and none was tapped), do nothing.
                if (!TextUtils.isEmpty(payInfoJson)&&payInfoJson!=null&&selectedItem!=null){
                    PayWayDialog payWayDialog = new PayWayDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", payInfoJson);
                    // The id is sent as a string, so an id of 5 is passed as "5".
                    bundle.putString("goodsId",""+selectedItem.getId());
                    payWayDialog.setArguments(bundle);
                    payWayDialog.show(getFragmentManager(),"");
                }
            }
        }
    }

    public void setStatusBarTheme() {
        new DetainDialogFragment().show(getFragmentManager(), "");
    }

    public void loadGoodsAndPayInfo() {
        // The loading dialog is dismissed in both the success and the failure callback.
        loadingDialog6 = LoadingDialogFactory.create(EighthBuyLetterActivity.this);
        loadingDialog6.show();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "letter");
        OkGoUtils.doStringPostRequest(this, params, "/v1/goods/getGoodsAndPayInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog6.dismiss();
                // The raw string is kept before parsing because the payment dialog needs the full
                // response, not just the goods list.
                payInfoJson = result;
                goodsAndPayInfo = GsonFactory.fromJson(result, GoodsAndPayInfo.class);
                if (goodsAndPayInfo == null) {
                    return;
                }
                // Items are appended to goodsList without clearing it first.
                for (VIPAndDiamondInfo item : goodsAndPayInfo.getGoods()) {
                    // Every item marked default is flagged as chosen, while selectedItem ends on
                    // the last such item in response order.
                    if (item.getIsDefault() == 1) {
                        item.setIsChooseItem(1);
                        EighthBuyLetterActivity.this.selectedItem = item;
                    } else {
                        item.setIsChooseItem(0);
                    }
                    goodsList.add(item);
                }
                setupAdapter();
            }
            @Override
            public void onFail(String message, String result) {
                ToastUtils.showSafeToast(EighthBuyLetterActivity.this, EighthBuyLetterActivity.this.getString(R.string.net_error));
                loadingDialog6.dismiss();
            }
        });
    }

    /**
     * The adapter and the three-column grid are built on the first call; later calls only redraw
     * with the current list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new EighthBuyDiamondAdapter(this, R.layout.item_eighth_buy_letter, goodsList);
            recyclerView.setLayoutManager(new GridLayoutManager(this,3));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // With four items and a tap at position 2, items 0, 1 and 3 get flag 0 and
                    // item 2 gets flag 1, so exactly one cell is drawn as selected.
                    selectedItem = goodsList.get(position);
                    for (int i = 0; i < goodsList.size(); i++){
                        VIPAndDiamondInfo item = goodsList.get(i);
                        if (i == position) {
                            item.setIsChooseItem(1);
                        } else {
                            item.setIsChooseItem(0);
                        }
                        // This puts the same object back at its own index; the flag was already
                        // changed on that object.
                        goodsList.set(i,item);
                    }
                    EighthBuyLetterActivity.this.adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen is not finished here and the detain
        // dialog is shown instead.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setStatusBarTheme();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
