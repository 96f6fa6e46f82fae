/*
 * Shows a two-column grid of recommended profiles fetched page by page from the server, with
 * pull-to-refresh, load-more and a floating menu of three bulk actions: greet, voice match and
 * send image. loadRecommendList posts the current page and a fixed random value, then either
 * replaces or extends personList. The adapter holds that same list, so setupAdapter only has to
 * notify it after the first build. Item taps open a detail screen or a URL, and child taps greet
 * someone or start a chat. EventBus events mark greeted rows and run countdowns that lock the menu
 * buttons. Setup order matters: initData finds the views that initViews wires up, and
 * initListeners creates the lists before its first load, whose callback writes into them.
 */
package com.evranor.makefriends.app_anchor.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.app_anchor.activity.AnchorDetailActivity;
import com.evranor.makefriends.app_anchor.adapter.AnchorAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AnchorGreetDialog;
import unnamed.AnchorImageDialog;
import unnamed.OneKeyCallDialogFragment;
import unnamed.VoiceChatRightDialog;
import unnamed.GreetEvent;
import unnamed.SpaceTimeImgMessageEvent;
import unnamed.SpaceTimeTextMessageEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 首页-推荐
 */

public class AnchorRecommendFragment extends BaseFragment {

    /**
     * Shared single fragment handed out by getInstance; onDestroy clears it only when it still
     * points at the instance being destroyed.
     */
    private static AnchorRecommendFragment instance = null;
    private View rootView;
    /**
     * Backing list given to the adapter by reference, replaced on refresh and extended on
     * load-more; click handlers and GreetEvent positions index straight into it.
     */
    private List<PersonListInfo> personList;
    /**
     * One-based page number: reset to 1 on refresh or when shown, incremented before a load-more,
     * and rolled back if that load fails.
     */
    private int page = 1;// 当前第几页

    private TextView tvTitle;
    private LinearLayout llReturn;
    private RecyclerView recyclerView;
    private ArrayList<PersonListInfo> cachedList;
    private SmartRefreshLayout smartRefresh;
    private AnchorAdapter adapter;

    private ImageView fab;
    private TextView fabGreet;
    private TextView fabMatch;
    private TextView fabImage;


    /**
     * Math.random() is in [0,1), so (r*9+1)*100000 is in [100000,1000000) and the int cast yields
     * a six-digit number; for example r=0.5 gives 550000. Being static final, it stays fixed for
     * the process and is sent with every page request.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";
    /**
     * Toggled by the main fab in onClick. While false, the next click hides the three action
     * buttons; while true, it shows them again.
     */
    private Boolean menuExpanded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The view is inflated without attaching it to the container. rootView is kept because
        // initData looks up every child view through it, so onCreateView must run first.
        rootView = inflater.inflate(R.layout.fragment_anchor, container, false);

        return rootView;
    }

    /**
     * Creates the fragment lazily on first call and returns the same object afterwards until
     * onDestroy resets the field.
     */
    public static AnchorRecommendFragment getInstance() {
        if (instance == null) {
            instance = new AnchorRecommendFragment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // These lookups dereference rootView, so they fail if called before onCreateView has
        // inflated the layout.
        recyclerView = rootView.findViewById(R.id.rv_friends);
        smartRefresh = rootView.findViewById(R.id.smart_refresh);

        fab = rootView.findViewById(R.id.fab);
        fabGreet = rootView.findViewById(R.id.fab1);
        fabMatch = rootView.findViewById(R.id.fab2);
        fabImage = rootView.findViewById(R.id.fab3);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        llReturn = (LinearLayout) rootView.findViewById(R.id.ll_return);
        // The back control from the shared layout is hidden on this page.
        llReturn.setVisibility(View.GONE);
    }

    // 首页切换到推荐fragment
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list restarts from page 1 and type "2"
        // replaces the old content instead of appending.
        if (!hidden) {
            page = 1;
            loadRecommendList("2");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // 下拉刷新
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs right after the request starts, so the spinner stops before
                // the response arrives; the grid updates later in onSuccess.
                page = 1;
                loadRecommendList("2");
                smartRefresh.finishRefresh();
            }
        });
        // 上拉加载更多
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page moves forward before the request. If it fails, onFail steps it back;
                // for example 3 becomes 4 and returns to 3, so the next pull asks for the same
                // page again.
                page++;
                loadRecommendList("1");
                smartRefresh.finishLoadMore();
            }
        });

        // The fragment itself is the click listener for the main fab and the three action buttons,
        // and onClick dispatches them by view id.
        fab.setOnClickListener(this);
        fabGreet.setOnClickListener(this);
        fabMatch.setOnClickListener(this);
        fabImage.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Registration lets the three @Subscribe methods below receive GreetEvent and the two
        // countdown events.
        EventBus.getDefault().register(AnchorRecommendFragment.this);
        tvTitle.setText("推荐");

        // The lists must exist before the first load, because its success callback clears and
        // fills personList.
        personList = new ArrayList<>();
        cachedList = new ArrayList<>();
        loadRecommendList("2");
    }

    // 获取推荐列表，type为"2"时刷新，否则追加
    private void loadRecommendList(final String type) {
        // The server's "type" is always "1"; the method's own type argument only decides locally
        // whether the result replaces or extends the list.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "1");
        params.put("page", page + "");

        params.put("randomNum", randomNum);

        OkGoUtils.doStringPostRequest(getBaseActivity(), params
                , "/v1/ta/getRecList", hashCode()
                , new NetResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Type "2" (refresh or re-show) clears and refills the list, and any other
                        // value appends. For example, 20 rows plus a 20-row page give 40 on
                        // load-more, or 20 on refresh.
                        if ("2".equals(type)) {
                            personList.clear();
                            personList.addAll(DataUtil.jsonToArrayList(data, PersonListInfo.class));
                        } else {
                            personList.addAll(DataUtil.jsonToArrayList(data, PersonListInfo.class));
                        }
                        setupAdapter();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        cachedList.clear();
                        // Only a failed load-more past page 1 rolls the page back. A failed
                        // refresh leaves page at 1 and the current rows untouched.
                        if (!"2".equals(type) && page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * The first call builds the adapter over personList in a two-column grid; later calls just
     * notify it. Both click listeners are set again on every call and replace the previous ones.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new AnchorAdapter(R.layout.item_anchor, personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // singleClick gates the tap so rapid repeat taps do not open the item twice.
                if (ViewClickUtil.singleClick()) {
                    openItem(position);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_see_hi:
                        // Greeting applies only to dataType "0" rows; openItem treats dataType "1"
                        // rows as links instead.
                        if ("0".equals(personList.get(position).getDataType())) {
                            greetPerson(personList.get(position).getId(), view, position);

                            L.v("Near", "点击了" + position + personList.get(position).isSelected());
                        }
                        break;
                    case R.id.iv_send_message:
                        // The peer's account id is stored as the current chat partner before the
                        // peer-to-peer session is opened.
                        UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personList.get(position).getYunxinAccid());
                        NimUIKit.startP2PSession(getBaseActivity(), personList.get(position).getYunxinAccid());
                        break;
                }
            }
        });
    }

    // 向指定id的用户打招呼
    private void greetPerson(int id, final View itemView, final int position) {
        // Sends a greeting for the given user id. On success it updates both the tapped view and
        // the model at the same position.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id + "");

        OkGoUtils.doStringPostRequest(getBaseActivity(), params
                        , "/v1/ta/greet", hashCode()
                        , new NetResultCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // itemView is the iv_see_hi child passed from the child-click
                                // handler, hence the ImageView cast.
                                ImageView imageView = (ImageView) itemView;

                                imageView.setSelected(true);
                                imageView.setEnabled(false);
                                // The flag is stored on the model too; openItem later passes it to
                                // the detail screen as isSayHello.
                                personList.get(position).setSelected(true);
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg) {
                            }
                        }
        );
    }

    // 接收问候成功的事件
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent greetEvent) {
        // Events can arrive before setupAdapter has run, so they are ignored until both the
        // adapter and the list view exist.
        if (adapter == null || recyclerView == null) {
            return;
        }
        // getViewByPosition gives null when that row is not currently on screen. In that case only
        // the model flag below is updated, and the view check is skipped.
        View greetView = adapter.getViewByPosition(recyclerView, greetEvent.getPosition(), R.id.iv_see_hi);
        // A second greeting sets selectedSecond; a first greeting sets selected. Either way the
        // visible button is disabled.
        if (greetEvent.isSecond()) {
            if (greetView != null) {
                greetView.setEnabled(false);
            }
            personList.get(greetEvent.getPosition()).setSelectedSecond(true);
        } else {
            if (greetView != null) {
                greetView.setEnabled(false);
            }
            personList.get(greetEvent.getPosition()).setSelected(true);
        }
    }

    // 定时文字发送后的倒计时
    @Subscribe
    public void onReceiveSendSpaceTimeTextMessageEvent(SpaceTimeTextMessageEvent spaceTimeTextMessageEvent) {
        if (spaceTimeTextMessageEvent != null) {
            // spaceTime is in seconds, so 5 gives a 5000 ms timer ticking every second. l/1000
            // truncates, so 3400 ms left shows "3s". The button stays unclickable and greyed until
            // onFinish restores its text, background and clickability.
            CountDownTimer mCountDownTimer = new CountDownTimer(spaceTimeTextMessageEvent.getSpaceTime() * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    fabGreet.setText("打招呼" + "         " + (l / 1000) + "s");
                    fabGreet.setBackground(fabGreet.getResources().getDrawable(R.drawable.shape_anchor_unselect));
                    fabGreet.setClickable(false);
                }

                @Override
                public void onFinish() {
                    fabGreet.setClickable(true);
                    fabGreet.setBackground(fabGreet.getResources().getDrawable(R.drawable.shape_anchor_register));
                    fabGreet.setText("一键" + "         " + "打招呼");
                }
            };
            mCountDownTimer.start();
        }
    }

    // 定时图片发送后的倒计时
    @Subscribe
    public void onReceiveSendSpaceTimeImgMessageEvent(SpaceTimeImgMessageEvent spaceTimeImgMessageEvent) {
        if (spaceTimeImgMessageEvent != null) {
            // Same countdown as the greet button, applied to the image button with its own
            // spaceTime from the event.
            CountDownTimer mCountDownTimer = new CountDownTimer(spaceTimeImgMessageEvent.getSpaceTime() * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    fabImage.setText("发图片" + "         " + (l / 1000) + "s");
                    fabImage.setBackground(fabImage.getResources().getDrawable(R.drawable.shape_anchor_unselect));
                    fabImage.setClickable(false);
                }

                @Override
                public void onFinish() {
                    fabImage.setClickable(true);
                    fabImage.setBackground(fabImage.getResources().getDrawable(R.drawable.shape_anchor_register));
                    fabImage.setText("一键" + "         " + "发图片");
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * item被点击时执行的操作
     */
    private void openItem(int position) {
        // 主播推荐item点击行为
        PersonListInfo person = personList.get(position);
        // dataType "0" opens the detail screen. dataType "1" opens the row's URL, in the in-app
        // web view for openType "0" or an external browser for "1". Any other value does nothing.
        if ("0".equals(person.getDataType())) {
            // 进入主播详情
            Bundle bundle = new Bundle();
            bundle.putString("id", person.getId() + "");
            bundle.putBoolean("isSayHello", person.isSelected());
            // "0" tells the detail screen the user came from this recommend list; the position is
            // sent as well.
            bundle.putString("from", "0");// 表示从推荐页跳转过来
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", person.getYunxinAccid());// 传递对方的云信id到主播详情页
            getBaseActivity().openActivity(AnchorDetailActivity.class, bundle);
        } else if ("1".equals(person.getDataType())) {
            if ("0".equals(person.getOpenType())) {
                // 打开内置浏览器
                Bundle bundle = new Bundle();
                bundle.putString("title", person.getTitle());

                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, person.getUrl(), bundle);

            } else if ("1".equals(person.getOpenType())) {
                // 打开外部浏览器
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(person.getUrl()));
                // resolveActivity returns null when no installed app handles a VIEW intent for
                // this URI. Skipping startActivity then avoids an ActivityNotFoundException.
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {//查看是否有浏览器
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 一键打招呼
            case R.id.fab1:
                // 防止重复点击
                if (ViewClickUtil.singleClick()) {
                    // 显示对话框
                    AnchorGreetDialog newFragment = new AnchorGreetDialog();
                    // The dialog is shown through the activity's framework fragment manager rather
                    // than a support one.
                    newFragment.show(getActivity().getFragmentManager(), "");
                }
                break;
            // 一键匹配
            case R.id.fab2:
                // 防止重复点击
                if (ViewClickUtil.singleClick()) {
                    // 先申请录音权限
                    PermissionUtils.permission(new String[]{
                            Manifest.permission.RECORD_AUDIO
                    }).callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Microphone access is confirmed first; the rights check then runs
                            // with an empty account id.
                            checkVoiceChatRight("", "", "oneKey");
                        }

                        @Override
                        public void onDenied() {
                            EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),
                                    "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                        @Override
                                        public void doCancelAction() {
                                        }

                                        @Override
                                        public void doOkAction() {
                                            // Opens this app's system settings page so the user
                                            // can grant the microphone permission by hand.
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    }).show();
                        }
                    }).request();
                }
                break;
            // 一键发图片
            case R.id.fab3:
                // 防止重复点击
                if (ViewClickUtil.singleClick()) {
                    // 弹出对话框
                    AnchorImageDialog imageFragment = new AnchorImageDialog();
                    imageFragment.show(getActivity().getFragmentManager(), "");
                }
                break;
            case R.id.fab:
                // When the flag is true the buttons are shown and it is cleared; otherwise they
                // are hidden and it is set. Since it starts false, the first tap hides them. This
                // case then falls through to default, which only breaks.
                if (menuExpanded) {
                    fabGreet.setVisibility(View.VISIBLE);
                    fabMatch.setVisibility(View.VISIBLE);
                    fabImage.setVisibility(View.VISIBLE);
                    menuExpanded = false;
                } else {
                    fabGreet.setVisibility(View.GONE);
                    fabMatch.setVisibility(View.GONE);
                    fabImage.setVisibility(View.GONE);
                    menuExpanded = true;
                }
            default:
                break;
        }
    }


    // 检查当前登录的账号是否可以拨打语音通话
    private void checkVoiceChatRight(String yunxinAccid, String durationType, final String callType) {
        // Only yunxinAccid is sent to the account detail endpoint; the other two arguments are not
        // put into the request.
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", yunxinAccid);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params
                , "/v1/account/detail"
                , hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        AccountDetailInfo accountDetailInfo = GsonFactory.fromJson(data, AccountDetailInfo.class);
                        // 无语聊权限
                        if (!accountDetailInfo.getVoiceChatRight()) {
                            VoiceChatRightDialog dialog = new VoiceChatRightDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("voiceChatRightMsg", accountDetailInfo.getVoiceChatRightMsg());
                            bundle.putString("voiceChatRightRedirect", accountDetailInfo.getVoiceChatRightRedirect() + "");
                            dialog.setArguments(bundle);
                            dialog.show(getBaseActivity().getFragmentManager(), "");
                        } else {
                            // 有语聊权限
                            SPUtil.put(getBaseActivity(), "VOICE_CHAT_CITY", accountDetailInfo.getCity());
                            // City, cost and remaining chat time are saved as strings in SPUtil
                            // before the match request is submitted.
                            SPUtil.put(getBaseActivity(), "VOICE_CHAT_COST", accountDetailInfo.getVoiceChatCost() + "");
                            SPUtil.put(getBaseActivity(), "CHAT_DURATION", accountDetailInfo.getRestVoiceChatTime() + "");
                            submitOneKeyVoiceChat();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                });
    }

    // 提交一键语聊的请求
    public void submitOneKeyVoiceChat() {
        // The match request is posted with no parameters.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null
                , "/v1/voiceChat/submitYijian"
                , hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        final OneKeyVoiceChatInfo oneKeyVoiceChatInfo = GsonFactory.fromJson(data, OneKeyVoiceChatInfo.class);
                        // 执行定时任务
                        CountDownTimer mCountDownTimer = new CountDownTimer(oneKeyVoiceChatInfo.getSpaceTime() * 1000, 1000) {
                            @Override
                            public void onTick(long l) {
                                fabMatch.setText("匹配" + "         " + (l / 1000) + "s");
                                fabMatch.setBackground(fabMatch.getResources().getDrawable(R.drawable.shape_anchor_unselect));
                                fabMatch.setClickable(false);
                            }

                            @Override
                            public void onFinish() {
                                fabMatch.setClickable(true);
                                fabMatch.setBackground(fabMatch.getResources().getDrawable(R.drawable.shape_anchor_register));
                                fabMatch.setText("一键" + "         " + "匹配");
                            }
                        };
                        mCountDownTimer.start();

                        // 弹出匹配框
                        final OneKeyCallDialogFragment dialog = new OneKeyCallDialogFragment();
                        Bundle bundle = new Bundle();
                        // The server's sent count is passed to the match dialog as the string
                        // argument "num".
                        bundle.putString("num", oneKeyVoiceChatInfo.getSendedCount() + "");
                        dialog.setArguments(bundle);
                        dialog.show(getBaseActivity().getFragmentManager(), "");

                        // 30秒内自动接听电话，之后关闭匹配框
                        final Context appContext = getBaseActivity().getApplicationContext();
                        // The flag stays "yes" for 30 seconds. The Handler posts on the current
                        // thread's looper, and when the delay ends it dismisses the dialog and
                        // sets the flag back to "no".
                        SPUtil.put(appContext, "IS_AUTO_ANSWER_PHONE", "yes");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                SPUtil.put(appContext, "IS_AUTO_ANSWER_PHONE", "no");
                            }
                        }, 30 * 1000);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.v("Home", "onDestory执行了");
        // Dropping the adapter means a later setupAdapter builds a new one and reattaches it.
        adapter = null;
        // The shared instance is cleared only when it is this fragment, so a newer instance
        // created since is kept.
        if (instance == this) {
            instance = null;
        }
    }

}
