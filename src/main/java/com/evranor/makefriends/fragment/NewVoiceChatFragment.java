/*
 * Shows the voice-chat tab: a banner carousel and a paged, pull-to-refresh list of recommended
 * users who can be called by voice. A successful list load swaps the apply or under-review
 * placeholder for the list. Failure codes -201 and -202 swap it back and keep needReload set, so
 * the list is fetched again on resume or when the fragment is shown. Calling one user or using
 * one-key call first asks for microphone permission, then fetches account details to check
 * voice-chat rights and cache cost and remaining time in SharedPreferences before dialing. A
 * VoiceChatEvent from EventBus shows the rights dialog after a short delay.
 */
package com.evranor.makefriends.fragment;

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
import com.evranor.makefriends.activity.DetailsActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.VoiceChatAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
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

import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.OneKeyCallDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.VoiceChatRightDialog;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.listener.OnBannerListener;

/**
 * 新版语音聊天主页面
 */
public class NewVoiceChatFragment extends BaseFragment {
    /**
     * Math.random() * 9 + 1 lies in [1, 10), so after scaling and the int cast this is a six-digit
     * value from 100000 to 999999. Being static, it stays the same for every page request while
     * the process lives, and it is sent with each recommendation request.
     */
    private static final String randomNum = "" + ((int)((Math.random() * 9 + 1) * 100000));

    /**
     * Inflated in onCreateView. initData looks up every view through it, so it must be set before
     * initData runs.
     */
    private View rootView;

    private LinearLayout returnLayout;
    private TextView titleText;
    private ImageView recordImage, backgroundImage;
    private TextView applyVoiceChatText;
    private LinearLayout applyVoiceChatLayout, oneKeyCallLayout;
    private RecyclerView voiceChatRecyclerView;
    private Banner bannerView;
    private SmartRefreshLayout refreshLayout;

    private VoiceChatAdapter voiceChatAdapter;

    /**
     * Created in initViews and never replaced, only cleared and refilled. The adapter holds this
     * same list, so notifyDataSetChanged is enough to show new contents.
     */
    private List<PersonListInfo> personList;
    /**
     * Kept so a banner click can map its position back to the entry. Images are added in the same
     * order, so the indexes match.
     */
    private ArrayList<BannerListInfo> bannerList;

    /**
     * The next page to request. Pull-to-refresh resets it to 1, load-more increments it, and a
     * failed load-more undoes that increment.
     */
    private int page = 1;

    /**
     * True until a list load succeeds. It is set true again when the server answers -201 or -202,
     * so onResume and onHiddenChanged keep retrying until the user is allowed to see the list.
     */
    private Boolean needReload = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_voice_chat, container, false);
        // Registers for VoiceChatEvent. The matching unregister is in onDestroy, not
        // onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    public static NewVoiceChatFragment newInstance() {
        NewVoiceChatFragment newVoiceChatFragment = new NewVoiceChatFragment();
        return newVoiceChatFragment;
    }

    @Override
    public void initViews() {
        // Depends on initData having already bound titleText.
        titleText.setText(R.string.str_tab_second);
        personList = new ArrayList<>();
        // Only the banners load here. The person list is loaded by onResume and onHiddenChanged
        // while needReload is true.
        loadBanners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VoiceChatEvent event) {
        // Waits 1200 ms before building the dialog. The redirect value is turned into a string by
        // concatenation, so a non-string value is stored as its text form.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceChatRightDialog voiceChatRightDialog = new VoiceChatRightDialog();
                Bundle bundle = new Bundle();
                bundle.putString("voiceChatRightMsg", event.getVoiceChatRightMsg());
                bundle.putString("voiceChatRightRedirect", event.getVoiceChatRightRedirect() + "");
                voiceChatRightDialog.setArguments(bundle);
                voiceChatRightDialog.show(getBaseActivity().getFragmentManager(), "");
            }
        }, 1200);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and no load has succeeded yet. Type "2"
        // replaces the list instead of appending to it.
        if (hidden == false && needReload) {
            loadPersonList("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            loadPersonList("2");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids an EventBus error if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        // This tab has no back button, so the return area is hidden.
        returnLayout.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        recordImage = (ImageView) rootView.findViewById(R.id.img_chat_record);
        backgroundImage = (ImageView) rootView.findViewById(R.id.img_bg_voice_chat);
        applyVoiceChatText = (TextView) rootView.findViewById(R.id.tv_apply_voice_chat);
        applyVoiceChatLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply_voice_chat);
        oneKeyCallLayout = (LinearLayout) rootView.findViewById(R.id.ll_one_key_call);
        // One-key call stays hidden until a person-list load succeeds.
        oneKeyCallLayout.setVisibility(View.GONE);
        voiceChatRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_voice_chat);
        bannerView = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
    }

    public void loadBanners() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "voiceChatList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                // A null or empty parse hides the carousel. If the request fails, nothing changes
                // and the layout's default visibility stays.
                if (bannerList == null || bannerList.size() == 0) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    List<String> bannerImageList = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        bannerImageList.add(bannerListInfo.getCoverPic());
                    }
                    setupBanner(bannerImageList);
                }
            }

            @Override
            public void onFail(String code, String errmsg) {
            }

        });
    }

    private void setupBanner(List<String> imageUrlList) {
        bannerView.setImageLoader(new BannerImageLoader2());
        bannerView.setImages(imageUrlList);
        bannerView.setDelayTime(5000);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerList, which was built in the same order as the image
                // list.
                BannerListInfo bannerListInfo = bannerList.get(position);
                // Banners without a URL do nothing when tapped.
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    // openType 0 opens the URL in the in-app WebViewActivity. Any other value
                    // hands it to the system with ACTION_VIEW.
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        // Starts the intent only if some app can handle the URI. This avoids
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }

            }
        });
        bannerView.start();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The fragment itself is the click listener; see onClick.
        recordImage.setOnClickListener(this);
        applyVoiceChatText.setOnClickListener(this);
        oneKeyCallLayout.setOnClickListener(this);
    }

    /**
     * type "2" clears personList before adding results (refresh), and type "1" appends (load
     * more). The request body does not vary with type, only with page.
     */
    private void loadPersonList(final String type) {
        Map<String, String> map = new android.util.ArrayMap<>();
        map.put("type", "3");
        map.put("page", page + "");
        map.put("randomNum", randomNum);
        map.put("styleNo", "1");
        OkGoUtils.doStringPostRequest(getContext(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Clearing the flag stops onResume and onHiddenChanged from reloading. Later
                // updates come only from pull-to-refresh and load-more.
                needReload = false;
                backgroundImage.setVisibility(View.GONE);
                applyVoiceChatText.setVisibility(View.GONE);
                applyVoiceChatLayout.setVisibility(View.GONE);
                oneKeyCallLayout.setVisibility(View.VISIBLE);
                recordImage.setVisibility(View.VISIBLE);
                voiceChatRecyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                if ("2".equals(type)) {
                    personList.clear();
                }
                List<PersonListInfo> personListTemp = DataUtil.jsonToArrayList(response, PersonListInfo.class);
                // Only entries whose dataType is "0" are kept. A page can therefore add fewer rows
                // than the server returned.
                for (PersonListInfo personListInfo : personListTemp) {
                    if ("0".equals(personListInfo.getDataType())) {
                        personList.add(personListInfo);
                    }
                }
                // The first success creates the adapter and listeners. Later ones only notify it.
                setupAdapter();
            }

            @Override
            public void onFail(String code, String errmsg) {
                // Undoes the increment made by load-more. For example, page 3 becomes 4 for the
                // request, and a failure returns it to 3 so the next attempt asks for page 4
                // again.
                if ("1".equals(type)) {
                    page--;
                }
                // -201 and -202 show the apply screen instead of the list. -201 offers a clickable
                // apply button, and -202 shows an unclickable under-review label. Any other code
                // only shows a network toast.
                if (code.equals("-201") || code.equals("-202")) {
                    needReload = true;
                    voiceChatRecyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    applyVoiceChatText.setVisibility(View.VISIBLE);
                    applyVoiceChatLayout.setVisibility(View.VISIBLE);
                    if (code.equals("-201")) {
                        applyVoiceChatText.setText("立即申请");
                        applyVoiceChatText.setClickable(true);
                    } else if (code.equals("-202")) {
                        applyVoiceChatText.setText("正在审核");
                        applyVoiceChatText.setClickable(false);
                    }
                } else {
                    ToastUtils.showSafeToast(getBaseActivity(), "网络连接失败，请稍后再试");
                }
            }
        });
    }

    private void setupAdapter() {
        // The adapter and the refresh and load-more listeners are set up only once, on the first
        // successful load.
        if (voiceChatAdapter == null) {
            voiceChatAdapter = new VoiceChatAdapter(getBaseActivity(), R.layout.item_new_voice_chat, personList);
            voiceChatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            voiceChatRecyclerView.setAdapter(voiceChatAdapter);
            voiceChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Ignores the tap unless ViewClickUtil.singleClick() returns true.
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon:
                                Bundle bundle = new Bundle();
                                // The details screen gets the row's selected flag as isSayHello,
                                // plus its id, account, list position and from "1".
                                bundle.putBoolean("isSayHello", personList.get(position).isSelected());
                                bundle.putString("id", personList.get(position).getId() + "");
                                bundle.putString("from", "1");
                                bundle.putInt("position", position);
                                bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                                getBaseActivity().openActivity(DetailsActivity.class, bundle);
                                break;
                            case R.id.img_send_voice_chat:
                                // Microphone permission is requested before each call attempt.
                                // Denial offers a dialog that opens the app's system settings.
                                PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO}).callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The row is read when permission is granted, not when the
                                        // tap happened. If the list changed in between, position
                                        // may point to a different person.
                                        PersonListInfo personListInfo = personList.get(position);
                                        startVoiceChat(personListInfo.getYunxinAccid(), personListInfo.getName(), "chat");
                                    }

                                    @Override
                                    public void onDenied() {
                                        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {

                                            @Override
                                            public void doCancelAction() {

                                            }

                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        };

                                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, listener).show();

                                    }
                                }).request();
                                break;
                            default:
                                break;
                        }
                    }
                }

            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // Refresh restarts at page 1 and replaces the list. finishRefresh is called
                    // right away, so the spinner stops before the response arrives.
                    page = 1;
                    loadPersonList("2");
                    refreshLayout.finishRefresh();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {

                    // Advances the page before requesting. loadPersonList's failure path rolls it
                    // back for type "1".
                    page++;
                    loadPersonList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            voiceChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up targetAccid's account details to check voice-chat rights. mode "chat" dials that
     * account directly, and any other mode submits a one-key request instead.
     */
    private void startVoiceChat(String targetAccid, final String targetName, final String mode) {
        Map<String, String> map = new android.util.ArrayMap<>();
        map.put("yunxinAccid", targetAccid);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(response, AccountDetailInfo.class);
                // Without the right, the server's message and redirect are shown in
                // VoiceChatRightDialog and no call is made.
                if (!accountDetailInfo.getVoiceChatRight()) {
                    VoiceChatRightDialog voiceChatRightDialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");
                    voiceChatRightDialog.setArguments(bundle);
                    voiceChatRightDialog.show(getBaseActivity().getFragmentManager(), "");
                } else {
                    // Caches the city, cost per call and remaining voice-chat time under fixed
                    // SharedPreferences keys before the call starts.
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                    if (mode.equals("chat")) {
                        // Passes the target account and display name to AVChatKit.outgoingCall,
                        // along with the two fixed arguments 1 and 1.
                        AVChatKit.outgoingCall(getBaseActivity(), targetAccid, targetName, 1, 1);
                    } else {
                        submitOneKeyVoiceChat();
                    }
                }
            }

            @Override
            public void onFail(String code, String errmsg) {
                // Shows the server message, or a generic network message when it is empty.
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(errmsg) ? "网络连接失败，请稍后再试" : errmsg);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The same single-click guard as the list items applies to all three buttons.
        if (ViewClickUtil.singleClick()) {
            if (v.getId() == R.id.img_chat_record) {
                getBaseActivity().openActivity(VoiceChatRecordActivity.class, null);
            } else if (v.getId() == R.id.ll_one_key_call) {
                PermissionUtils.permission(new String[]{Manifest.permission.RECORD_AUDIO}).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // One-key mode passes no target account or name. It still goes through the
                        // rights check before submitting.
                        startVoiceChat("", "", "oneKey");
                    }

                    @Override
                    public void onDenied() {
                        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {

                            @Override
                            public void doCancelAction() {

                            }

                            @Override
                            public void doOkAction() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        };

                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, listener).show();

                    }
                }).request();
            } else if (v.getId() == R.id.tv_apply_voice_chat) {
                // The apply button stays clickable only in the -201 state, which is set in
                // loadPersonList.
                getBaseActivity().openActivity(ApplicationChatActivity.class, null);
            }
        }

    }

    /**
     * Sends no parameters. The response's sent count is shown in OneKeyCallDialogFragment.
     */
    public void submitOneKeyVoiceChat() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/voiceChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                OneKeyVoiceChatInfo oneKeyVoiceChatInfo = GsonFactory.fromJson(response, OneKeyVoiceChatInfo.class);
                final OneKeyCallDialogFragment oneKeyCallDialog = new OneKeyCallDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("num", oneKeyVoiceChatInfo.getSendedCount() + "");
                oneKeyCallDialog.setArguments(bundle);
                oneKeyCallDialog.show(getBaseActivity().getFragmentManager(), "");

                //一键拨号后30秒内自动接听来电
                SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "yes");

                // After 30000 ms, the dialog is dismissed and the auto-answer flag is set back to
                // "no". Each successful submit schedules its own reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oneKeyCallDialog.dismissSafely();
                        SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "no");
                    }
                }, 30000);
            }

            @Override
            public void onFail(String code, String errmsg) {
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(errmsg) ? "网络连接失败，请稍后再试" : errmsg);
            }

        });
    }
}
