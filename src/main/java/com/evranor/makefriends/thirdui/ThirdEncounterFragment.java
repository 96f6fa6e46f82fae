/*
 * Shows recommended users from "/v1/ta/getRecList" as overlapping swipeable cards, with buttons to
 * greet or chat with the current card. The current card is always read as the last element of
 * personList, and the refresh path reverses each fetched page so the server's first item ends up
 * there. Swiping removes a card; depending on the swiped position it either fetches the next page
 * into fetchedList or refills personList from fetchedList. Cards with dataType "1" are links
 * opened in WebViewActivity or an outside viewer according to openType, while dataType "0" cards
 * are users. userInfo, loaded once at start, decides whether chat opens a session or a VIP prompt.
 */
package com.evranor.makefriends.thirdui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.helper.EncounterCallback;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;
import unnamed.HomeEnableEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VipPromptDialog;

/**
 * 首页左右滑动交友界面
 */
public class ThirdEncounterFragment extends BaseFragment {
    private ImageView sayHiButton;
    private ImageView chatButton;
    private RecyclerView recyclerView;
    private ThirdHomeUpdateAdapter adapter;
    /**
     * 推荐用户列表
     */
    private List<PersonListInfo> personList;
    /**
     * Holds the most recently fetched page; a next-page load fills only this list, and it reaches
     * personList only when the card at position 0 is swiped.
     */
    private List<PersonListInfo> fetchedList; //请求获取的新的数据
    /**
     * 推荐列表页数
     */
    private int page = 1;
    /**
     * Created lazily by getInstance, after which every caller receives the same fragment object.
     */
    private static ThirdEncounterFragment instance;
    /**
     * Six-digit value from 100000 to 999999, fixed once per class load and sent with every
     * recommendation request.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";

    private UserInfo userInfo; //用户信息

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before listeners and data because the click listeners and the network
        // callbacks reference sayHiButton and recyclerView.
        rootView = inflater.inflate(R.layout.fragment_third_home, container, false);
        EventBus.getDefault().register(this);
        initViews3();
        initClickListeners();
        initData();
        return rootView;
    }

    /**
     * 单例模式获取实例
     */
    public static ThirdEncounterFragment getInstance() {
        if (instance == null) {
            instance = new ThirdEncounterFragment();
        }
        return instance;
    }

    private void initViews3() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home);
        sayHiButton = (ImageView) rootView.findViewById(R.id.iv_say_hi);
        chatButton = (ImageView) rootView.findViewById(R.id.iv_chat);
    }

    private void initClickListeners() {
        chatButton.setOnClickListener(this);
        sayHiButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        personList = new ArrayList<>();
        fetchedList = new ArrayList<>();
        loadUserInfo();
        loadRecommendList("2");
    }

    /**
     * 加载推荐列表
     *
     * @param type 1-加载下一页 2-刷新页面
     */
    private void loadRecommendList(final String type) {
        // A next-page load advances page and empties fetchedList before the request; a refresh
        // keeps the current page number.
        if ("1".equals(type)) {
            page++;
            fetchedList.clear();
        }
        Map<String, String> params = new ArrayMap<>();
        // "type" and "styleNo" are sent as fixed values on every request, alongside the current
        // page and randomNum.
        params.put("type", "2");
        params.put("page", page + "");
        params.put("styleNo", "4");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The cleared list is then replaced by a newly parsed one, and the null check
                // skips display when parsing yields nothing.
                fetchedList.clear();
                fetchedList = DataUtil.jsonToArrayList(data, PersonListInfo.class);
                if (fetchedList != null) {
                    // A refresh changes personList: the page is reversed so the server's
                    // first item sits at the end, e.g. [A,B,C] becomes [C,B,A] and A is the
                    // current card. A next-page load only updates fetchedList, unless the stack
                    // was already spent; then it fills personList as a refresh does.
                    if ("2".equals(type) || personList.isEmpty()) {
                        personList.clear();
                        Collections.reverse(fetchedList);
                        personList.addAll(fetchedList);
                    }
                    showCards(personList);
                }
            }

            // A failed request leaves both lists as they were, so the cards on screen stay
            // unchanged; a failed next-page load steps page back.
            @Override
            public void onFail(String code, String message) {
                if ("1".equals(type)) {
                    page--;
                }
            }
        });
    }

    /**
     * 展示交友卡片
     */
    private void showCards(List<PersonListInfo> list) {
        // Set up only once: the adapter is bound to the personList field itself, the overlapping
        // card layout shows at most 2 cards, and the swipe callback is attached through an
        // ItemTouchHelper.
        if (adapter == null) {
            adapter = new ThirdHomeUpdateAdapter(R.layout.item_third_home1, personList);
            recyclerView.setLayoutManager(new OverLayCardLayoutManager());
            CardConfig.initConfig(getBaseActivity());
            CardConfig.MAX_SHOW_COUNT = (2);
            recyclerView.setAdapter(adapter);
            EncounterCallback callback = new EncounterCallback();
            callback.setSwipeListener(new EncounterCallback.OnSwipeListener() {
                @Override
                public void onSwiped(int position, int id) {
                    sayHiButton.setEnabled(true);
                    Log.e("id", "id");
                    personList.remove(position);
                    if (position == 4) {
                        loadRecommendList("1");
                    } else if (position == 0) {
                        personList.clear();
                        personList.addAll(fetchedList);
                        Collections.reverse(personList);
                        adapter.notifyDataSetChanged();
                        if (fetchedList.isEmpty()) {
                            loadRecommendList("1");
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio) {
                }
            });
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        // A tap opens the current card, the last element of personList, whatever position was
        // tapped.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.v("ThirdHome", "点击了条目" + position);
                openItem(personList.get(personList.size() - 1));
            }
        });
    }

    /**
     * 打开条目
     */
    private void openItem(PersonListInfo personListInfo) {
        // A user card opens ThirdDetailActivity with its id, its selected flag as isSayHello, from
        // "0" and its yunxinAccid. A link card with openType "0" opens in WebViewActivity with its
        // title; openType "1" is sent to an outside viewer only when resolveActivity finds a
        // handler, which avoids a crash when none exists. Any other values do nothing.
        if ("0".equals(personListInfo.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", personListInfo.getId() + "");
            bundle.putBoolean("isSayHello", personListInfo.isSelected());
            bundle.putString("from", "0");
            bundle.putString("yunxinAccid", personListInfo.getYunxinAccid());
            getBaseActivity().openActivity(ThirdDetailActivity.class, bundle);
        } else if ("1".equals(personListInfo.getDataType())) {
            if ("0".equals(personListInfo.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", personListInfo.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
            } else if ("1".equals(personListInfo.getOpenType())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(personListInfo.getUrl()));
                if (i.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Event handler that disables say-hi and marks the current card as greeted; it reads the last
     * element, so it expects personList to be non-empty.
     */
    @Subscribe
    public void onThirdHomeEnableEvent(HomeEnableEvent event) {
        sayHiButton.setEnabled(false);
        personList.get(personList.size() - 1).setSelected(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment itself is the click listener for both buttons, and each branch returns
        // early when there is no card.
        int vId = v.getId();
        switch (vId) {
            case R.id.iv_say_hi:
                if (null == personList || personList.size() < 1) {
                    return;
                }
                // A link card opens the same way as in openItem. A user card disables say-hi
                // before greeting; the next swipe or a failed greet enables it again.
                PersonListInfo personListInfo = personList.get(personList.size() - 1);
                if ("1".equals(personListInfo.getDataType())) {
                    if ("0".equals(personListInfo.getOpenType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", personListInfo.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
                    } else if ("1".equals(personListInfo.getOpenType())) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(personListInfo.getUrl()));
                        if (i.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(i);
                        }
                    }
                } else if ("0".equals(personListInfo.getDataType())) {
                    sayHiButton.setEnabled(false);
                    sayHello(personListInfo.getId());
                }
                break;
            case R.id.iv_chat:
                startChat();
                break;
        }
    }

    /**
     * 打招呼
     */
    private void sayHello(int id) {
        // On success it marks whatever card is last in personList when the response arrives, which
        // is the greeted card unless it was swiped away in the meantime, and none once the stack
        // is spent.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (!personList.isEmpty()) {
                    personList.get(personList.size() - 1).setSelected(true);
                }
                ToastUtils.showSafeToast(getBaseActivity(), getString(R.string.say_hello));
            }

            @Override
            public void onFail(String code, String message) {
                sayHiButton.setEnabled(true);
            }
        });
    }

    /**
     * A user card opens a P2P session only when its yunxinAccid is non-empty, userInfo has loaded,
     * and sex is 1, isAlwaysChat is 1 or isVip is 1; the accid is recorded as the chatting one
     * before the session starts. Otherwise isVip 0 shows the VIP prompt, while a null userInfo
     * does nothing.
     */
    private void startChat() {
        if (null == personList || personList.size() < 1) {
            return;
        }
        PersonListInfo personListInfo = personList.get(personList.size() - 1);
        if ("0".equals(personListInfo.getDataType())) {
            if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && userInfo.getSex() == 1) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), personListInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), personListInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsVip()) {//如果是vip
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), personListInfo.getYunxinAccid());
            } else if (userInfo != null && userInfo.getIsVip() == 0) {//如果不是vip
                VipPromptDialog vipPromptDialog = new VipPromptDialog(getBaseActivity(), R.style.customDialogStyle, "");
                vipPromptDialog.show();
            }
        } else if ("1".equals(personListInfo.getDataType())) {
            if ("0".equals(personListInfo.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", personListInfo.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
            } else if ("1".equals(personListInfo.getOpenType())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(personListInfo.getUrl()));
                if (i.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Sends no parameters; a failed request leaves userInfo null, and then startChat does
        // nothing for user cards.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                userInfo = GsonFactory.fromJson(data, UserInfo.class);
            }

            @Override
            public void onFail(String code, String message) {
            }
        });
    }
}
