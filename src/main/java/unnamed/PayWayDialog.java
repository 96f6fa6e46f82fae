/*
 * Lets the user pay for one item by WeChat or Alipay, using the goods id and pay options passed in
 * as arguments. Each option shows its discount text when present and is hidden when marked
 * invalid. A tap asks the server for an order and closes this dialog. Alipay then runs the signed
 * order on a worker thread, and its result returns through handler and is reported to the server.
 * WeChat either starts the app pay or opens the H5 pay page, with the order's pay id kept in payId
 * for Alipay and in SPUtil under PAY_ID for WeChat.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.BuyDiamondActivity;
import com.evranor.makefriends.activity.VIPCenterActivity;
import com.evranor.makefriends.activity.WxH5PayActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AlipayInfo;
import com.evranor.makefriends.bean.GoodsAndPayInfo;
import com.evranor.makefriends.bean.WeChatPayH5Info;
import com.evranor.makefriends.bean.WeChatPayInfo;
import com.evranor.makefriends.bean.WeChatPayParaInfo;
import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.ql.tcma.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayWayDialog extends DialogFragment implements View.OnClickListener{
    private Context context;
    private Activity activity;
    /**
     * Must arrive as the "data" argument, because onCreateView and payByWechat read it for both
     * pay options.
     */
    private GoodsAndPayInfo goodsAndPayInfo;
    private RelativeLayout wxPayLayout, zfbPayLayout;
    private TextView wxPayDiscount, alipayDiscount;
    /**
     * Comes from the "goodsId" argument, and a blank value makes both pay options do nothing on
     * tap.
     */
    private String goodsId = "";
    /**
     * Set from the Alipay order and sent back with the Alipay result report.
     */
    private String payId = "";
    private IWXAPI wxApi;
    private ImageView dismissIcon;
    private LoadingDialog alipayLoadingDialog, wxLoadingDialog;
    private TextView circleAlipay, circleWechat;

    // Receives the Alipay result from the payment thread and reports it on the main thread
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message){
            // message.obj is the result map posted by runAlipayPay's thread, and the string form
            // of its AlipayResult wrapper is what goes to the server.
            AlipayResult alipayResult = new AlipayResult((Map<String, String>) message.obj);
            if (alipayResult.toString() != null) {
                reportAlipayResult(alipayResult.toString());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        // activity is taken from getActivity here, so this dialog needs no setter.
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null){
            goodsId = bundle.getString("goodsId");
            goodsAndPayInfo = GsonFactory.fromJson(bundle.getString("data"), GoodsAndPayInfo.class);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_pay_way_dialog, null);
        wxPayLayout = (RelativeLayout) view.findViewById(R.id.rv_wx_pay);
        wxPayLayout.setOnClickListener(this);
        zfbPayLayout = (RelativeLayout) view.findViewById(R.id.rv_zfb_pay);
        zfbPayLayout.setOnClickListener(this);
        wxPayDiscount = (TextView) view.findViewById(R.id.tv_wxpay_discount);
        // A discount label appears only when the matching option has non-empty description text.
        if (!TextUtils.isEmpty(goodsAndPayInfo.getWxpay().getDescri())){
            wxPayDiscount.setVisibility(View.VISIBLE);
            wxPayDiscount.setText(goodsAndPayInfo.getWxpay().getDescri());
        }
        alipayDiscount = (TextView) view.findViewById(R.id.tv_alipay_discount);
        if (!TextUtils.isEmpty(goodsAndPayInfo.getAlipay().getDescri())){
            alipayDiscount.setVisibility(View.VISIBLE);
            alipayDiscount.setText(goodsAndPayInfo.getAlipay().getDescri());
        }
        circleAlipay = (TextView) view.findViewById(R.id.tv_circle_alipay);
        circleWechat = (TextView) view.findViewById(R.id.tv_circle_wechat);
        // An isValid of 0 hides that option entirely, and any other value keeps it.
        if (goodsAndPayInfo.getWxpay().getIsValid() == 0){
            wxPayLayout.setVisibility(View.GONE);
        }
        if (goodsAndPayInfo.getAlipay().getIsValid() == 0){
            zfbPayLayout.setVisibility(View.GONE);
        }

        dismissIcon = (ImageView) view.findViewById(R.id.iv_dismiss);
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onAttach(Activity activity){
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rv_wx_pay:
                // A tap does nothing without a goods id. Otherwise the chosen option's circle gets
                // c_72DD6B, the other gets c_bababa, and the payment starts.
                if (goodsId != null && !TextUtils.isEmpty(goodsId)){
                    circleAlipay.setBackgroundColor(getResources().getColor(R.color.c_bababa));
                    circleWechat.setBackgroundColor(getResources().getColor(R.color.c_72DD6B));
                    payByWechat();
                }
                break;

            case R.id.rv_zfb_pay:
                if (goodsId != null && !TextUtils.isEmpty(goodsId)){
                    circleAlipay.setBackgroundColor(getResources().getColor(R.color.c_72DD6B));
                    circleWechat.setBackgroundColor(getResources().getColor(R.color.c_bababa));
                    payByAlipay();
                }
                break;

            default:
                break;
        }
    }

    private void payByAlipay(){
        // The loader stays until the order request returns, whether it succeeds or fails.
        alipayLoadingDialog = LoadingDialogFactory.create(context);
        alipayLoadingDialog.show();
        // The chat account stored under IS_CHATTING_ACCID is sent only when one is present.
        String yunxinAccid = SPUtil.getString(context, "IS_CHATTING_ACCID");
        Map<String, String> params = new ArrayMap<>();
        params.put("goodsId", goodsId);
        if (yunxinAccid != null) {
            params.put("yunxinAccid", yunxinAccid);
        }
        OkGoUtils.doStringPostRequest(context, params, "/v1/pay/alipayPay", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // This dialog closes before the order is checked, so an empty pay string ends the
                // flow with no message.
                dismissDialog();
                alipayLoadingDialog.dismiss();
                AlipayInfo alipayInfo = GsonFactory.fromJson(data, AlipayInfo.class);
                if ((alipayInfo.getPayString() == null) || TextUtils.isEmpty(alipayInfo.getPayString())) {
                    return;
                }
                // payId must be set before the pay thread starts, because reportAlipayResult reads
                // it when the result arrives.
                payId = alipayInfo.getPayId();
                runAlipayPay(alipayInfo.getPayString());
            }

            @Override
            public void onFail(String error, String code) {
                alipayLoadingDialog.dismiss();
            }
        });
    }

    private void runAlipayPay(final String payString){
        // The pay call runs on its own thread, and its result map is posted to handler so
        // reporting happens on the thread that owns handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // context is the activity saved in onAttach, and it is still held after
                // dismissDialog because nothing clears it.
                AlipayTask alipay = new AlipayTask((Activity) context);
                Map<String, String> result = alipay.pay(payString, true);
                Message message = new Message();
                message.obj = result;
                handler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the result string and payId to the server. On success, each purchase screen whose
     * static instance is non-null is finished, and a failure is ignored.
     */
    private void reportAlipayResult(String message){
        Map<String, String> params = new ArrayMap<>();
        params.put("resultString", message);
        params.put("payId", payId);
        OkGoUtils.doStringPostRequest(context, params, "/v1/pay/alipaySyncNotice", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (VIPCenterActivity.instance != null){
                    VIPCenterActivity.instance.finish();
                }
                if (BuyDiamondActivity.instance != null){
                    BuyDiamondActivity.instance.finish();
                }
                if (WhiteBuyVipActivity.instance != null){
                    WhiteBuyVipActivity.instance.finish();
                }
                if (WhiteBuyDiamondActivity.instance != null){
                    WhiteBuyDiamondActivity.instance.finish();
                }
                if (SeventhBuyVipActivity.instance != null){
                    SeventhBuyVipActivity.instance.finish();
                }
                if (SeventhBuyDiamondActivity.instance != null){
                    SeventhBuyDiamondActivity.instance.finish();
                }
                if (EighthBuyLetterActivity.instance != null){
                    EighthBuyLetterActivity.instance.finish();
                }
            }

            @Override
            public void onFail(String error, String code) {

            }
        });
    }

    private void payByWechat() {
        wxLoadingDialog = LoadingDialogFactory.create(context);
        wxLoadingDialog.show();
        String yunxinAccid = SPUtil.getString(context, "IS_CHATTING_ACCID");
        Map<String, String> params = new ArrayMap<>();
        params.put("goodsId", goodsId);
        if (yunxinAccid != null) {
            params.put("yunxinAccid", yunxinAccid);
        }
        // payType is the wxpay type, which also decides below how the response is parsed.
        params.put("payType", goodsAndPayInfo.getWxpay().getType());
        OkGoUtils.doStringPostRequest(context, params, "/v1/pay/wxpayPay", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                wxLoadingDialog.dismiss();
                // Type "app" launches the WeChat app pay, and "h5" opens WxH5PayActivity from the
                // current activity with the url and referer in the response. Any other type only
                // closes the dialogs.
                if (goodsAndPayInfo.getWxpay().getType().equals("app")){
                    WeChatPayInfo weChatPayInfo = GsonFactory.fromJson(data, WeChatPayInfo.class);
                    // PAY_ID is stored in SPUtil in both branches, and the payId field is used
                    // only for Alipay.
                    SPUtil.put(context, "PAY_ID", weChatPayInfo.getPayId());
                    WeChatPayParaInfo weChatPayParaInfo = weChatPayInfo.getParams();
                    launchWechatPay(weChatPayParaInfo);
                }else if (goodsAndPayInfo.getWxpay().getType().equals("h5")){
                    WeChatPayH5Info weChatPayH5Info = GsonFactory.fromJson(data, WeChatPayH5Info.class);
                    SPUtil.put(context, "PAY_ID", weChatPayH5Info.getPayId());
                    Bundle bundle = new Bundle();
                    bundle.putString("url", weChatPayH5Info.getUrl());
                    bundle.putString("referer", weChatPayH5Info.getReferer());
                    BaseActivity.currentActivity.openActivity(WxH5PayActivity.class, bundle);
                }
            }

            @Override
            public void onFail(String error, String code) {
                wxLoadingDialog.dismiss();
            }
        });

    }

    private void launchWechatPay(final WeChatPayParaInfo payInfo){
        // The app id from the order is used to create and register the API, and it is saved under
        // WECHAT_PAY_APP_ID.
        wxApi = WXAPIFactory.createWXAPI(context, payInfo.getAppid(), false);
        wxApi.registerApp(payInfo.getAppid());
        SPUtil.put(context, "WECHAT_PAY_APP_ID", payInfo.getAppid());
        // Without the WeChat app installed, a toast is shown and no pay request is sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showSafeToast(context, "请您先安装微信客户端！");
            return;
        }
        Runnable wxRunnable = new Runnable() {
            @Override
            public void run() {
                // Every PayReq field is copied from the server's signed parameters, and none is
                // computed here.
                PayReq request = new PayReq();
                request.appId = payInfo.getAppid();
                request.partnerId = payInfo.getPartnerid();
                request.prepayId= payInfo.getPrepayid();
                request.packageValue = payInfo.getNewPackage();
                request.nonceStr= payInfo.getNoncestr();
                request.timeStamp= payInfo.getTimestamp();
                request.sign= payInfo.getSign();
                wxApi.sendReq(request);
            }
        };
        Thread wxPayThread = new Thread(wxRunnable);
        wxPayThread.start();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Swallows the IllegalStateException that show throws once the activity's state is saved,
        // so the dialog is then not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    public void dismissDialog() {
        // Skips dismissal when there is no activity or it is finishing, and otherwise dismisses
        // without the state-loss exception.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
