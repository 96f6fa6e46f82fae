/*
 * Builds the message tab: it inflates the layout, picks which title bar to show from the build's
 * app code, fills a banner carousel from a server list, and hosts the instant-messaging
 * recent-contacts child fragment. When the activity is created, it queries recent contacts
 * asynchronously to tag the customer-service conversation with tag 1, and wires the child
 * fragment's callback. Tapping a P2P conversation asks for storage permission before opening
 * either a call screen or a chat session. Each time the tab becomes visible, it fetches base user
 * info and may ask for phone certification, and the "who likes me" row reuses that same request to
 * open a user list. bannerList is shared between the banner request and the banner click listener,
 * so click positions index into it.
 */
package com.evranor.makefriends.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.activity.CallActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CertificationDialogFragment;
import com.umeng.analytics.MobclickAgent;
import unnamed.BannerImageLoader2;
import com.youth.banner.listener.OnBannerListener;

/**
 * Passes itself as the click listener for its views, so every registered click arrives in onClick.
 */
public class MessageFragment extends BaseFragment {
    private View rootView;
    private LinearLayout returnLayout;
    private TextView titleText;
    private RelativeLayout baseTitleLayout;          //默认主题
    private RelativeLayout whiteTitleLayout;         //白色主题
    private RelativeLayout sixthTitleLayout;
    private TextView fragmentTitleText;              //标题
    private RelativeLayout likeMeLayout;             //谁喜欢我

    private RecentContactsFragment recentContactsFragment;
    private ImageView chatRecordImage;
    private Banner bannerView;
    /**
     * Holds the last banner list parsed from the server; the click listener indexes it by carousel
     * position, so it must stay in the same order as the image URLs given to setupBanner.
     */
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Overwritten by every successful requestUserInfo response, whatever the type argument.
     */
    private UserInfo  userInfo ;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initData finds every view through rootView, so onCreateView must
        // have run before initData.
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        queryRecentContacts2();
        // The layout must contain a RecentContactsFragment with id recent_contacts_fragment; the
        // cast and setCallback rely on it being present.
        setupRecentContacts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on each change to visible: it sends a fresh user-info request of type 1, so the
        // certification dialog can appear again every time the tab is shown while its condition
        // holds.
        if (!hidden) {

            requestUserInfo(1);

            MobclickAgent.onEvent(getBaseActivity(),"msgTab");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        returnLayout = rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        titleText =  rootView.findViewById(R.id.tv_title);
        baseTitleLayout = rootView.findViewById(R.id.rl_base_title);

        bannerView = (Banner)rootView.findViewById(R.id.banner_home);
        chatRecordImage = (ImageView)rootView.findViewById(R.id.img_chat_record);

        // The chat-record icon shows only when the app code exactly equals "99999"; equals is
        // called on the returned code, so that code must not be null.
        if(AppBuildConfig.getBuildConfigAppCode().equals("99999")){
            chatRecordImage.setVisibility(View.VISIBLE);
        }else {
            chatRecordImage.setVisibility(View.GONE);
        }
        whiteTitleLayout =  rootView.findViewById(R.id.rl_white_message_title);
        sixthTitleLayout =  rootView.findViewById(R.id.rl_sixth_message_title);
        fragmentTitleText = rootView.findViewById(R.id.tv_fragment_title);
        likeMeLayout = rootView.findViewById(R.id.rl_message_like_me);
        // The theme checks are ordered, and the first match wins. For example, a code that matches
        // both the eighth and seventh UI takes only this branch, which hides the base title and
        // leaves the other two bars as the layout declares them.
        if(AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())){
            baseTitleLayout.setVisibility(View.GONE);
        }else if(AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())){
            baseTitleLayout.setVisibility(View.GONE);
            sixthTitleLayout.setVisibility(View.VISIBLE);
            whiteTitleLayout.setVisibility(View.GONE);
            // Only this branch retitles the bar in a dark text color and shows the "who likes me"
            // row; in every other theme the row keeps its layout visibility.
            fragmentTitleText.setText("互动消息");
            fragmentTitleText.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_333333));
            likeMeLayout.setVisibility(View.VISIBLE);
        }else if(AppCodeConstant.isBelongSixthUI(AppBuildConfig.getBuildConfigAppCode())){
            baseTitleLayout.setVisibility(View.GONE);
            sixthTitleLayout.setVisibility(View.VISIBLE);
            whiteTitleLayout.setVisibility(View.GONE);
        }else if(AppCodeConstant.isBelongWhiteTheme(AppBuildConfig.getBuildConfigAppCode())){
            //白色主题
            baseTitleLayout.setVisibility(View.GONE);
            sixthTitleLayout.setVisibility(View.GONE);
            whiteTitleLayout.setVisibility(View.VISIBLE);
        }else{
            baseTitleLayout.setVisibility(View.VISIBLE);
            whiteTitleLayout.setVisibility(View.GONE);
            sixthTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        titleText.setText("消息");

        // A new banner request is sent each time initListeners runs, and each success rebuilds the
        // carousel.
        loadBanners();
    }

    @Override
    public void initViews() {
        chatRecordImage.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Matches by view identity, so only the exact instances found in initData trigger these
        // branches.
        if(view == chatRecordImage){
            getBaseActivity().openActivity(VoiceChatRecordActivity.class,null);
        }else if(view == likeMeLayout){
            //谁喜欢我
            requestUserInfo(2);

        }

    }

    //请求Banner接口
    public void loadBanners(){
        Map<String, String> params = new ArrayMap<>();

        // The scene parameter is the only field sent with the banner request.
        params.put("scene","msgList");
        // The fragment's hashCode is passed as the request tag.
        OkGoUtils.doStringPostRequest(getBaseActivity(),params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String response) {

                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);

                // A null or empty parsed list hides the carousel. With three entries, three cover
                // URLs are added in the same order, so a tap on position 2 reads
                // bannerList.get(2).
                if(bannerList != null && bannerList.size() !=0) {
                    bannerView.setVisibility(View.VISIBLE);
                    List<String> bannerImages = new ArrayList<>();
                    for (BannerListInfo banner : bannerList) {
                        bannerImages.add(banner.getCoverPic());
                    }
                    setupBanner(bannerImages);

                }else{
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg, String err) {

            }
        });
    }



    /**
     * banner 设置
     */
    private void setupBanner(List<String> bannerImages) {
        // Called on each successful load: it replaces the loader, images and click listener, then
        // restarts with pages changing every 5000 milliseconds.
        bannerView.setImageLoader(new BannerImageLoader2());
        bannerView.setImages(bannerImages);
        bannerView.setDelayTime(5000);

        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerListInfo = bannerList.get(position);
                // An empty or null URL makes the tap do nothing.
                if (TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    //url 为空 无操作
                } else {
                    //打开方式（0app内 1app外）
                    if (bannerListInfo.getOpenType() == 0) {

                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());

                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        // Starts the activity only when some app resolves the intent, because
                        // startActivity with no handler would throw ActivityNotFoundException.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }

            }
        });


        bannerView.start();


    }

    /**
     * Posts with no parameters. A type of 1 runs the phone-certification check, a type of 2 opens
     * the "who likes me" list, and any other value only stores userInfo.
     */
    private void requestUserInfo(int type){

        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String response) {
                userInfo = GsonFactory.fromJson(response, UserInfo.class);
                if(userInfo != null){

                    if(type == 1){
                        // Example: isVip 0, diamondNum 5 and phoneAuth 0 give "0" after the string
                        // join, which is not "1", so the dialog is shown. Appending "" lets the
                        // comparison work whatever type getPhoneAuth returns.
                        if(userInfo.getIsVip() == 1 || userInfo.getDiamondNum() >0){
                            if(!"1".equals(userInfo.getPhoneAuth()+"")){
                                //弹窗让其认证手机
                                CertificationDialogFragment certificationDialogFragment = new CertificationDialogFragment();
                                // Shown through the activity's platform FragmentManager with an
                                // empty tag.
                                certificationDialogFragment.show(getActivity().getFragmentManager(),"");
                            }
                        }
                    }else if(type == 2){
                        Bundle bundle = new Bundle();
                        bundle.putString("topTitle","谁喜欢我");
                        bundle.putString("type","2");
                        // The VIP flag is sent as a string, for example 1 becomes "1".
                        bundle.putString("isVip",userInfo.getIsVip()+"");
                        getBaseActivity().openActivity(RelatedUserActivity.class,bundle);
                    }

                }
            }

            @Override
            public void onFail(String msg, String err) {

            }
        });
    }



    private void queryRecentContacts2() {
        // The query is asynchronous, and its result is passed on to handleRecentContacts whatever
        // the result code.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recentContacts, Throwable exception) {
                        handleRecentContacts(code, recentContacts, exception);
                    }
                });
    }

    public void handleRecentContacts(int code, List<RecentContact> recentContacts, Throwable throwable) {
        // Returns early on a null or empty list, or when the fragment has no activity, since
        // reading preferences below needs a context.
        if (recentContacts == null || recentContacts.size() == 0 || getBaseActivity() == null) {
            return;
        }

        String serviceAccid = SPUtil.getString(getBaseActivity(),"YUN_XIN_SERVICE_ACCID");

        if (serviceAccid != null && !TextUtils.isEmpty(serviceAccid)) {
        } else {
            // Falls back to the fixed id "myservice001" when no service account id is stored or
            // the stored one is empty.
            serviceAccid = "myservice001";
        }

        //客服会话的 tag 设为 1
        for (RecentContact recentContact : recentContacts) {
            // Each contact whose id matches gets tag 1, and that change is saved back through
            // updateRecent; getContactId must not return null here.
            if (recentContact.getContactId().equals(serviceAccid)) {
                recentContact.setTag(1);
                NIMClient.getService(MsgService.class).updateRecent(recentContact);
            }
        }
    }

    private void setupRecentContacts() {
        recentContactsFragment = (RecentContactsFragment) getChildFragmentManager().findFragmentById(R.id.recent_contacts_fragment);
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(final RecentContact recent) {

                // Only P2P sessions are handled, so taps on any other session type do nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        // Both storage permissions must be granted before any chat or call screen
                        // opens.
                        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE")
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The contact "myservice002" opens CallActivity and clears
                                        // its unread count, instead of starting a chat session.
                                        if(recent.getContactId().equals("myservice002")){
                                            getBaseActivity().openActivity(CallActivity.class,null);
                                            NIMClient.getService(MsgService.class).clearUnreadCount("myservice002", SessionTypeEnum.P2P);

                                        }else{
                                            NimUIKit.startP2PSession(MessageFragment.this.getActivity(), recent.getContactId());

                                            // Records which account is being chatted with, after
                                            // the chat session has been started.
                                            UserInfoManager.shareUserInfoManager(getActivity()).setIsChattingAccid(recent.getContactId());

                                        }
                                    }
                                    @Override
                                    public void onDenied() {

                                        // On denial, a dialog's confirm button opens the app's
                                        // system settings page; cancel only closes the dialog.
                                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),"提示","App需要访问存储权限才能正常使用","去设置","取消",true,
                                                new EasyAlertDialogHelper.OnDialogActionListener(){
                                                    @Override
                                                    public void doCancelAction() {}
                                                    @Override
                                                    public void doOkAction() {
                                                        PermissionUtils.launchAppDetailsSettings();
                                                    }
                                                }).show();
                                    }
                                }).request();

                        break;
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                return null;
            }
        });
    }
}
