/*
 * Shows a paged, two-column grid of voice-chat candidates with a promotional banner above it, and
 * lets the user open a profile, place a voice call or send a one-key call. The list request
 * decides the screen mode: on success the grid and call controls are shown, while the -201 and
 * -202 failure codes hide the grid and show an application prompt instead. Banner entries and list
 * rows are stored in fields, and click listeners index into them by position. Every call path
 * first fetches account details to check the voice-chat right, caches call values in SPUtil, and
 * only then dials or submits the one-key request. The needRefresh flag ties lifecycle reloads to
 * the last list result.
 */
package com.evranor.makefriends.moliao_10009.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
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
import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.evranor.makefriends.thirdui.ThirdVoiceChatAdapter;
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
import unnamed.OneKeyCallDialogFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.VoiceChatRightDialog;

public class ThirdVoiceChatFragment extends BaseFragment {

    private View rootView;
    /**
     * bgImage, applyText and applyLayout form the application prompt; recordImage,
     * oneKeyCallLayout, recyclerView and refreshLayout form the list mode, and the two groups are
     * toggled against each other in loadPersonList.
     */
    private ImageView bgImage, recordImage;
    private TextView applyText;
    private LinearLayout oneKeyCallLayout, applyLayout;
    private TextView titleText;
    private LinearLayout returnLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter is built on this exact list instance, so it must be mutated in place (clear/add)
     * and never reassigned, or the grid would stop reflecting new data.
     */
    private List<PersonListInfo> personList;
    private ThirdVoiceChatAdapter adapter;
    /**
     * One-based page number; load-more increments it before the request and a failed load-more
     * decrements it again, e.g. 3 → 4 → back to 3 on failure.
     */
    private int pageIndex = 1;
    /**
     * Computed once per class load and shared by every instance: (Math.random() * 9 + 1) * 100000
     * truncated to int lies in 100000..999999, e.g. 0.5 gives 550000. It is sent with each list
     * request of the process.
     */
    private static final String randomNum = "" + ((int) ((Math.random() * 9 + 1) * 100000));
    /**
     * True until a list load succeeds; onResume and onHiddenChanged reload only while it is true,
     * and the -201/-202 failures set it back so the check repeats on each return.
     */
    private Boolean needRefresh = true;
    private Banner banner;
    /**
     * Holds the parsed banners in the same order as the image URLs given to the Banner, so a click
     * position indexes directly into this list.
     */
    private ArrayList<BannerListInfo> bannerList;

    @Nullable
    @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_chat, container, false);
        // Registration happens here and is undone in onDestroy, so Event can fire at any time
        // while the fragment exists, including when its view is not shown.
        EventBus.getDefault().register(this);
        return rootView;
    }

    public static ThirdVoiceChatFragment newInstance() {
        return new ThirdVoiceChatFragment();
    }

    @Override
    public void initListeners() {
        // Uses titleText, which is only assigned in initData, so initData must have run before
        // this method.
        titleText.setText(getActivity().getString(R.string.str_tab_four));
        personList = new ArrayList<>();
        loadBanners();
    }



    /**
     * Receives voice-chat-right notices on the main thread and shows the same dialog callPerson
     * shows, after a 1200 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event( final VoiceChatEvent event ) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                Bundle bundle = new Bundle();
                bundle.putString("voiceChatRightMsg",event.getVoiceChatRightMsg());
                // Concatenating with "" turns the redirect value into a string; a null value
                // becomes the text "null".
                bundle.putString("voiceChatRightRedirect",event.getVoiceChatRightRedirect()+"");
                dialog.setArguments(bundle);
                dialog.show(getBaseActivity().getFragmentManager(), "");
            }
        },1200);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reload only when becoming visible and the last result did not already fill the list.
        if (!hidden && needRefresh) {
            // Sends the current pageIndex, not page 1; only the pull-to-refresh listener resets
            // pageIndex before reloading.
            loadPersonList("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            loadPersonList("2");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when registration never happened, e.g. if onCreateView did
        // not run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        recordImage = (ImageView) rootView.findViewById(R.id.img_chat_record);
        bgImage = (ImageView) rootView.findViewById(R.id.img_bg_voice_chat);
        applyText = (TextView) rootView.findViewById(R.id.tv_apply_voice_chat);
        applyLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply_voice_chat);
        oneKeyCallLayout = (LinearLayout) rootView.findViewById(R.id.ll_one_key_call);
        // Hidden until a list load succeeds, so the one-key call is offered only in list mode.
        oneKeyCallLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_voice_chat);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
        recordImage.setOnClickListener(this);
        applyText.setOnClickListener(this);
        oneKeyCallLayout.setOnClickListener(this);
    }

    /**
     * Requests banners for the voice-chat scene; a failure is ignored and leaves the banner in its
     * layout state.
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene","voiceChatList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                // A null or empty result hides the banner so no empty carousel takes up space.
                if (bannerList!=null && bannerList.size()!=0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> images = new ArrayList<String>();
                    for (BannerListInfo info : bannerList) {
                        // Cover images are added in list order, which keeps banner positions
                        // aligned with bannerList indices.
                        images.add(info.getCoverPic());
                    }
                    setBannerData(images);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    private void setBannerData(List<String> images) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片网址或地址的集合
        banner.setImages(images);
        // Auto-scroll interval in milliseconds, i.e. five seconds per slide.
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick( int position) {
                BannerListInfo info = bannerList.get(position);
                // Entries without a URL are not clickable; openType 0 opens the URL in the in-app
                // web view, any other value hands it to an external app.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        // Only starts the intent if some installed app can handle the URL, since
                        // startActivity would otherwise throw.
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
     *
     * @param type  1:加载下一页，滑动处于最底端时 2:刷新，刚进页面时，下拉刷新时
     */
    private void loadPersonList(final String type) {
        // type "3" and styleNo "1" are sent unchanged on every request; only page varies, and
        // randomNum stays the same for the whole process.
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("type","3");
        params.put("page",""+pageIndex);
        params.put("randomNum",randomNum);
        params.put("styleNo","1");
        OkGoUtils.doStringPostRequest(getContext(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // A success switches to list mode and marks the data as loaded, so later resumes
                // do not refetch.
                needRefresh = false;
                bgImage.setVisibility(View.GONE);
                applyText.setVisibility(View.GONE);
                applyLayout.setVisibility(View.GONE);
                oneKeyCallLayout.setVisibility(View.VISIBLE);
                recordImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                //刷新操作，首先清空集合
                if (type.equals("2")) {
                    personList.clear();
                }
                // Only rows whose dataType is "0" are kept; other rows in the response are dropped
                // before the adapter sees them.
                List<PersonListInfo> personLists = DataUtil.jsonToArrayList(result, PersonListInfo.class);
                for (PersonListInfo info : personLists) {
                    if ("0".equals(info.getDataType())) {
                        personList.add(info);
                    }
                }
                // Either builds the adapter on the first success or just notifies it, since
                // personList is the adapter's backing list.
                setupAdapter();
            }

            @Override
            public void onFail(String code, String msg) {
                // Rolls back the page incremented by load-more so the next attempt asks for the
                // same page again.
                if (type.equals("1")) {
                    pageIndex--;
                }
                // -201 shows a clickable apply button; -202 shows an under-review label with
                // clicks disabled; both keep needRefresh true so the status is checked again on
                // return. Any other code only shows a network error toast.
                if (code.equals("-201") || code.equals("-202")) {
                    needRefresh = true;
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
                    ToastUtils.showSafeToast(getBaseActivity(), "网络连接失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Listeners are attached only when the adapter is first created, so they capture personList
     * and pageIndex through the fragment and keep working across later reloads.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ThirdVoiceChatAdapter(getBaseActivity(), R.layout.item_voice_chat1, personList);
            // Two columns per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.img_icon:
                            Bundle bundle = new Bundle();
                            // position comes from the adapter, and personList is the adapter's
                            // data, so both index the same row.
                            bundle.putBoolean("isSayHello", personList.get(position).isSelected());
                            bundle.putString("id",personList.get(position).getId()+"");
                            // Passes the row position so the detail screen can identify which grid
                            // item it came from.
                            bundle.putString("from","1");
                            bundle.putInt("position",position);
                            bundle.putString("yunxinAccid",personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(ThirdDetailActivity.class,bundle);
                            break;
                        case R.id.img_send_voice_chat:
                            // A call needs microphone access; on grant the tapped row's account
                            // and name are passed to callPerson as a direct "chat" call.
                            PermissionUtils.permission(new String[]{
                                    Manifest.permission.RECORD_AUDIO
                            }).callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    PersonListInfo info = personList.get(position);
                                            callPerson(info.getYunxinAccid(),info.getName(),"chat");
                                }

                                @Override
                                public void onDenied() {
                                    // On denial, offers to open the app's system settings page,
                                    // where the permission can be granted by hand.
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
                            }).request();
                            break;
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-to-refresh restarts from page 1 and loads with type "2", which clears
                    // the list before adding results.
                    pageIndex = 1;
                    loadPersonList("2");
                    // The refresh indicator closes as soon as the request is sent; the list
                    // updates later in the callback.
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Advances the page before the request; loadPersonList's failure branch undoes
                    // this for type "1".
                    pageIndex++;
                    loadPersonList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     *
     * @param callType  chat 对象聊天  oneKey 一键呼叫
     */
    private void callPerson(final String yunxinAccid, final String name,final String callType) {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("yunxinAccid",yunxinAccid);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/account/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                AccountDetailInfo info = GsonFactory.fromJson(result, AccountDetailInfo.class);
                // Without the right, a dialog shows the server message and redirect and no call is
                // made.
                if (!info.getVoiceChatRight()) {
                    VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg",info.getVoiceChatRightMsg());
                    bundle.putString("voiceChatRightRedirect",info.getVoiceChatRightRedirect()+"");
                    dialog.setArguments(bundle);
                    dialog.show(getBaseActivity().getFragmentManager(), "");
                } else {
                    // City, per-call cost and remaining chat time are cached under these keys
                    // before the call starts, so they are stored only when a call is actually
                    // about to be placed.
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY",info.getCity());
                    SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST",info.getVoiceChatCost()+"");
                    SPUtil.put(getBaseActivity(), "CHAT_DURATION",info.getRestVoiceChatTime()+"");
                    if (callType.equals("chat")) {
                        // Starts an outgoing call to the given account with the display name; a
                        // callType other than "chat" goes to the one-key submission instead.
                        AVChatKit.outgoingCall(getBaseActivity(), yunxinAccid, name, 1, 1);
                    } else {
                        submitOneKeyCall();
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试" : msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_chat_record) {
            getBaseActivity().openActivity(VoiceChatRecordActivity.class,null);
        } else if (v.getId() == R.id.ll_one_key_call) {
            // The one-key call needs the microphone too; on grant it goes through callPerson so
            // the right check and caching happen first.
            PermissionUtils.permission(new String[]{
                    Manifest.permission.RECORD_AUDIO
            }).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    callPerson("","","oneKey");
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
            }).request();
        } else if (v.getId() == R.id.tv_apply_voice_chat) {
            // Reachable only while the apply button is clickable, which the -201 branch of
            // loadPersonList enables and -202 disables.
            getBaseActivity().openActivity(ApplicationChatActivity.class,null);
        }
    }

    /**
     * Submits a one-key call with no parameters, shows a dialog with the count from
     * getSendedCount, and sets IS_AUTO_ANSWER_PHONE to "yes" for a fixed window.
     */
    public void submitOneKeyCall() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/voiceChat/submitYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                OneKeyVoiceChatInfo info = GsonFactory.fromJson(result, OneKeyVoiceChatInfo.class);

                final OneKeyCallDialogFragment dialog= new OneKeyCallDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("num",info.getSendedCount()+"");
                dialog.setArguments(bundle);
                dialog.show(getBaseActivity().getFragmentManager(), "");
                SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "yes");

                // After 30000 ms (30 s) the dialog is dismissed and the flag is set back to "no",
                // closing the window opened above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissSafely();
                        SPUtil.put(getBaseActivity(), "IS_AUTO_ANSWER_PHONE", "no");
                    }
                },30000);
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showSafeToast(getBaseActivity(), TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试" : msg);
            }
        });
    }

}
