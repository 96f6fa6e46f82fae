/*
 * Shows a pageable list of people to voice-chat with, plus a banner carousel. The list is swapped
 * for an apply screen when the server rejects the list request with code -201 or -202.
 * onCreateView registers the fragment on EventBus and initListeners creates the shared personList
 * and requests banners. onResume and onHiddenChanged fetch the first page until one list request
 * succeeds, tracked by needReload. Row taps open a profile, start a call after a microphone
 * permission check and an account-rights check, or send a greeting. The one-key call sets an
 * auto-answer preference flag for thirty seconds.
 */
package com.evranor.makefriends.eighthUI.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.bean.AccountDetailInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.eighthUI.adapter.EighthVoiceChatAdapter;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.VoiceChatEvent;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.OneKeyCallDialogFragment;
import unnamed.VoiceChatRightDialog;
import unnamed.GreetEvent;
import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;
import unnamed.AppConfig;

public class EighthVoiceChatFragment extends BaseFragment {

    private View rootView;
    /**
     * Static, so every list request in this process sends the same six-digit value.
     * Math.random()*9+1 lies in [1,10); times 100000 and truncated, it gives 100000..999999, e.g.
     * 0.5 gives 5.5 and then 550000.
     */
    private static final String randomNum = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));

    private ImageView bgImage;
    private TextView applyText;
    private LinearLayout applyLayout,oneKeyLayout;

    private RecyclerView recyclerView;
    private EighthVoiceChatAdapter adapter;
    /**
     * Page number sent with each list request. Pull-to-refresh resets it to 1, load-more
     * increments it, and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list instance, so adding or clearing items here followed
     * by notifyDataSetChanged is what updates the rows.
     */
    private List<PersonListInfo> personList;

    private SmartRefreshLayout refreshLayout;

    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;

    /**
     * Stays true until a list request succeeds and goes back to true on -201/-202, so the next
     * resume or show retries the request.
     */
    private Boolean needReload = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_eighth_voice_chat, container, false);

        // EventBus rejects registering the same subscriber twice, so the check keeps a recreated
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    /**
     * Just delegates to newInstance; no instance is cached, so each call gives a new fragment.
     */
    public static EighthVoiceChatFragment getInstance() {

        return newInstance();

    }


    public static EighthVoiceChatFragment newInstance() {
        EighthVoiceChatFragment fragment = new EighthVoiceChatFragment();
        return fragment;
    }

    @Override
    public void initListeners() {
        // Created before any list request so the callbacks and the adapter share one list.
        personList = new ArrayList<>();
        loadBanners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final VoiceChatEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                Bundle bundle = new Bundle();
                bundle.putString("voiceChatRightMsg", event.getVoiceChatRightMsg());
                bundle.putString("voiceChatRightRedirect", event.getVoiceChatRightRedirect() + "");
                dialog.setArguments(bundle);
                dialog.show(getBaseActivity().getFragmentManager(), "");
            }
        }, 1200);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and the last list request did not
        // succeed.
        if (!hidden && needReload) {
            loadPersonList("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same rule as onHiddenChanged: once a load has succeeded, resuming does not fetch again.
        if (needReload) {
            loadPersonList("2");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, pairing with the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initData(Bundle bundle) {

        // The list callbacks toggle these views between the list state and the apply state, so
        // they must be bound before any response arrives.
        bgImage = (ImageView) rootView.findViewById(R.id.img_bg_voice_chat);
        applyText = (TextView) rootView.findViewById(R.id.tv_apply_voice_chat);
        applyLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply_voice_chat);
        oneKeyLayout = (LinearLayout) rootView.findViewById(R.id.ll_one_key_call);
        // The one-key button stays hidden until a list request succeeds.
        oneKeyLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_voice_chat);

        banner = (Banner) rootView.findViewById(R.id.banner_home);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The fragment itself handles these clicks; onClick dispatches on the view id.
        applyText.setOnClickListener(this);
        oneKeyLayout.setOnClickListener(this);
    }

    public void loadBanners() {
        // Requests banners for the voiceChatList scene. On failure nothing changes, so the banner
        // keeps its layout visibility.
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "voiceChatList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    // Cover URLs are added in bannerList order, so a click position from the
                    // carousel indexes bannerList directly.
                    for (BannerListInfo bannerListInfo : bannerList) {
                        list.add(bannerListInfo.getCoverPic());
                    }
                    initBanner(list);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    private void initBanner(List<String> banList) {
        //set image loader
        banner.setImageLoader(new BannerImageLoader2());
        //set images
        banner.setImages(banList);
        //set delay time
        banner.setDelayTime(5000);
        //set click listener
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerListInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    // openType 0 opens the URL in the in-app WebView with its title; any other
                    // value hands it to ACTION_VIEW. Banners with an empty URL do nothing.
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle b = new Bundle();
                        b.putString("title", bannerListInfo.getTitle());
                        b.putString("url", bannerListInfo.getUrl());
                        Intent i = new Intent(getBaseActivity(), WebViewActivity.class);
                        i.putExtras(b);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(bannerListInfo.getUrl()));
                        // Starts the external intent only if some activity resolves it, avoiding
                        // ActivityNotFoundException when no app handles the URI.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * loadType "2" replaces the list (first load or refresh) and "1" appends a further page; the
     * type and styleNo values are fixed for every request.
     */
    private void loadPersonList(final String loadType) {
        Map map = new ArrayMap();
        map.put("type", "3");
        map.put("page", "" + page);
        map.put("randomNum", randomNum);
        map.put("styleNo", "1");
        OkGoUtils.doStringPostRequest(getContext(), map, "/v1/ta/getRecList",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                        // Success leaves the list state for good until a later -201/-202 response,
                        // so resumes stop re-fetching.
                        needReload = false;

                        bgImage.setVisibility(View.GONE);
                        applyText.setVisibility(View.GONE);
                        applyLayout.setVisibility(View.GONE);
                        oneKeyLayout.setVisibility(View.VISIBLE);

                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);

                        // Only a replace load clears the list; a load-more keeps existing items
                        // and appends.
                        if ("2".equals(loadType)) {
                            personList.clear();
                        }

                        List<PersonListInfo> dataList = DataUtil.jsonToArrayList(result, PersonListInfo.class);

                        // Only items whose dataType is "0" are kept. For example, a page of 10
                        // items with 2 of another type adds 8 rows.
                        for (PersonListInfo info : dataList) {
                            if ("0".equals(info.getDataType())) {
                                personList.add(info);
                            }
                        }
                        initAdapter();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // A failed load-more rolls the page back so the next load-more asks for
                        // the same page again: page 3 fails, page becomes 2, and the next
                        // load-more sends 3 again.
                        if ("1".equals(loadType)) {
                            page--;
                        }
                        // -201 shows the "立即申请" text as a clickable button leading to
                        // ApplicationChatActivity via onClick. -202 shows "正在审核" and disables the
                        // click. Other codes only show a toast and leave the views as they are.
                        if (code.equals("-201") || code.equals("-202")) {

                            needReload = true;

                            recyclerView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);

                            bgImage.setVisibility(View.VISIBLE);
                            applyText.setVisibility(View.VISIBLE);
                            applyLayout.setVisibility(View.VISIBLE);

                            if (code.equals("-201")) {
                                applyText.setText("立即申请");
                                applyText.setClickable(true);
                            } else if (code.equals("-202")) {
                                applyText.setText("正在审核");
                                applyText.setClickable(false);
                            }
                        } else {
                            ToastUtils.showSafeToast(getBaseActivity(),"网络连接失败，请稍后再试");
                        }
                    }
                });
    }

    private void initAdapter() {
        // The first call builds the adapter, layout manager and listeners once; later calls only
        // refresh the rows from personList.
        if (adapter == null) {
            adapter = new EighthVoiceChatAdapter(getBaseActivity(), R.layout.item_eighth_voice_chat, personList);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // singleClick gates repeated taps, so a fast double tap does not open two
                    // screens or start two requests.
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon:
                                //TA的个人详情
                                Bundle bundle = new Bundle();
                                // The profile screen gets the id as a string, the row position and
                                // the yunxinAccid; "from" is fixed to "0" for this list.
                                bundle.putString("id", personList.get(position).getId() + "");
                                bundle.putString("from", "0");
                                bundle.putInt("position", position);
                                bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                                getBaseActivity().openActivity(EighthUserDetailActivity.class, bundle);
                                break;
                            case R.id.ll_voice:
                                // The microphone permission is requested on every call tap. If
                                // granted, the call flow starts with callType "chat"; if denied, a
                                // dialog offers to open the app's settings page.
                                PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO})
                                        .callback(new PermissionUtils.SimpleCallback() {

                                            @Override
                                            public void onGranted() {
                                                PersonListInfo info = personList.get(position);
                                                startVoiceChat(info.getYunxinAccid(), info.getName(), "chat");
                                            }

                                            @Override
                                            public void onDenied() {
                                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                                    @Override
                                                    public void doCancelAction() {
                                                    }

                                                    @Override
                                                    public void doOkAction() {
                                                        PermissionUtils.launchAppDetailsSettings();
                                                    }
                                                }).show();
                                            }
                                        })
                                        .request();

                                break;
                            case R.id.iv_hi:
                                // The button is disabled and the item marked selected before the
                                // server replies; sendGreeting's onFail undoes both if the request
                                // fails.
                                view.setEnabled(false);
                                personList.get(position).setSelected(true);
                                sendGreeting(personList.get(position).getId(), null, position, null);
                                break;
                        }
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh resets to page 1 and replaces the list. finishRefresh is called at
                    // once, so the spinner does not wait for the response.
                    page = 1;
                    loadPersonList("2");
                    refreshLayout.finishRefresh();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // The page is advanced before the request, and onFail in loadPersonList
                    // reverses it if the load fails.
                    page++;
                    loadPersonList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches account details for the given yunxinAccid, which is empty for one-key calls. If
     * voiceChatRight is false it shows the rights dialog instead of calling. Otherwise it saves
     * city, cost and remaining duration to preferences, then places the call: callType "chat"
     * dials the user directly and any other value goes to requestOneKeyCall.
     */
    private void startVoiceChat(final String yunxinAccid, final String name, final String callType) {

        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", yunxinAccid);

        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo info = GsonFactory.fromJson(result, AccountDetailInfo.class);
                if (info.getVoiceChatRight() == false) {
                    VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", info.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", info.getVoiceChatRightRedirect() + "");
                    dialog.setArguments(bundle);
                    dialog.show(getBaseActivity().getFragmentManager(), "");
                } else {
                    // All three values are stored as strings; numeric fields are turned into text
                    // by concatenating with "".
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", info.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", info.getVoiceChatCost() + "");
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION", info.getRestVoiceChatTime() + "");   //剩余时长
                    if (callType.equals("chat")) {
                        AVChatKit.outgoingCall(getBaseActivity(), yunxinAccid, name, 1, 1);
                    } else {
                        requestOneKeyCall();
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // Shows the server's message when there is one, otherwise the generic
                // network-failure text.
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试" : msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtil.singleClick()) {
            // Handles only two ids: the one-key button, which goes through the same microphone
            // check as row calls, and the apply text.
            if (v.getId() == R.id.ll_one_key_call) {
                PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO})
                        .callback(new PermissionUtils.SimpleCallback() {

                            @Override
                            public void onGranted() {
                                // One-key calls target no particular user, so the account id and
                                // name are empty. callType "oneKey" sends the flow to
                                // requestOneKeyCall once the rights check passes.
                                startVoiceChat("","","oneKey");
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                    @Override
                                    public void doCancelAction() {
                                    }

                                    @Override
                                    public void doOkAction() {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                }).show();
                            }
                        })
                        .request();
            } else if (v.getId() == R.id.tv_apply_voice_chat) {
                getBaseActivity().openActivity(ApplicationChatActivity.class, null);
            }
        }
    }

    /*
    一键拨叫
    */
    public void requestOneKeyCall() {
        // Posts with no parameters. On success it shows a dialog with the sent count from the
        // response and sets IS_AUTO_ANSWER_PHONE to "yes".
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/voiceChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                OneKeyVoiceChatInfo info = GsonFactory.fromJson(result, OneKeyVoiceChatInfo.class);
                final OneKeyCallDialogFragment dialog = new OneKeyCallDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("num", info.getSendedCount() + "");
                dialog.setArguments(bundle);
                dialog.show(getBaseActivity().getFragmentManager(), "");
                SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "yes");
                // After 30000 ms the dialog is dismissed and the flag goes back to "no", so
                // auto-answer lasts only this window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissSafely();
                        SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "no");
                    }
                }, 30000);
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试" : msg);
            }
        });
    }

    /*
     * 点击打招呼按钮
     * */
    private void sendGreeting(final int id, View view, final int position, String pos) {
        // Posts the person's id as a string. On success the greeting is recorded through AppConfig
        // with the value 1. The button was already disabled by the caller.
        Map map = new ArrayMap();
        map.put("id", id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AppConfig.saveGreetRecord(id + "", 1);
            }

            @Override
            public void onFail(String code, String msg) {
                // The list may have been refreshed between the tap and the reply, so the rollback
                // runs only if the position is still in range and still holds the same id.
                if (position < personList.size() && personList.get(position).getId() == id) {
                    personList.get(position).setSelected(false);
                    // getViewByPosition returns null for rows not on screen; only a visible button
                    // is re-enabled, while the selected flag is reset either way.
                    View hiView = adapter.getViewByPosition(recyclerView, position, R.id.iv_hi);
                    if (hiView != null) {
                        hiView.setEnabled(true);
                    }
                }
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试" : msg);
            }
        });
    }

    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent greetEvent) {
        if (adapter == null || recyclerView == null)
            return;
        View view = adapter.getViewByPosition(recyclerView, greetEvent.getPosition(), R.id.iv_hi);
        if (view != null) {
            view.setEnabled(false);
        }
        personList.get(greetEvent.getPosition()).setSelected(true);
    }

}
