package com.evranor.makefriends.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.ql.tcma.R;

import java.util.HashMap;
import java.util.Map;

public class WxH5PayActivity extends BaseActivity {

    /**
     * Assigned only when the intent carries extras; otherwise it stays null.
     */
    private BridgeWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_h5);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras, no page is loaded and no client is set, so the screen shows nothing but
        // its title.
        if (bundle != null) {
            String url = bundle.getString("url");
            final String referer = bundle.getString("referer");

            webView = (BridgeWebView) findViewById(R.id.webView_wxpay_h5);
            webView.getSettings().setJavaScriptEnabled(true);

            Map<String, String> headerMap = new HashMap<>();
            // The same referer value is captured by the client below, so later navigations send it
            // as well.
            headerMap.put("Referer", referer);
            webView.loadUrl(url, headerMap);

            // 监听支付成功或者失败后的url
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Because this method always returns true, the web view never navigates by
                        // itself; reloading here is what lets every later page carry the Referer
                        // header.
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Referer", referer);
                        view.loadUrl(url, headerMap);

                        // Finishes this screen and each purchase screen whose static instance is
                        // non-null; any screen without a live instance is skipped.
                        if (url.contains("wxpayH5Succss")) {
                            // 支付成功
                            finish();
                            if (VIPCenterActivity.instance != null) {
                                VIPCenterActivity.instance.finish();
                            }

                            if (BuyDiamondActivity.instance != null) {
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

                        // A failed payment closes only this screen, so the purchase screen that
                        // opened it stays open.
                        if (url.contains("wxpayH5Fail")) {
                            // 支付失败
                            finish();
                        }
                    }

                    // Returning true for every URL keeps all navigation under this method's
                    // control.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书无效时不继续加载
                    handler.cancel();
                }
            });
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("微信支付");
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
    }
}
