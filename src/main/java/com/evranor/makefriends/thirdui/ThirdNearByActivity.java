/*
 * Shows a swipeable card deck of recommended people and link entries, fetched page by page from
 * /v1/ta/getRecList, with buttons to greet or chat with the current card. The code treats the last
 * element of personList as the current card, because each page is reversed before it fills the
 * list. loadRecList feeds recList and personList. bindCards wires the adapter and swipe handling
 * once, and swipes then drive the next page load and the refill of the deck. The user's own
 * profile from /v1/user/baseInfo decides whether chat opens directly or a VIP prompt appears.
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
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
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

import unnamed.VipTipDialog;
import unnamed.HomeEnableEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;

public class ThirdNearByActivity extends BaseNoFloatBallActivity implements View.OnClickListener {
    /**
     * Six-digit number fixed once per class load. Math.random() in [0,1) times 9 plus 1 lies in
     * [1,10); times 100000 and truncated, it gives 100000 to 999999, e.g. 0.5 gives 550000. Every
     * page request sends this same value as randomNum.
     */
    private static final String randomCode = ((int) ((Math.random() * 9 + 1) * 100000)) + "";

    private RecyclerView recyclerView;
    private ThirdHomeUpdateAdapter adapter;
    private ImageView sayHiButton;
    private ImageView chatButton;

    /**
     * Cards backing the adapter. The adapter holds this same list, so changes show after
     * notifyDataSetChanged, and its last element is read as the current card.
     */
    private List<PersonListInfo> personList;
    /**
     * Latest page returned by the server. In mode "1" the page waits here, leaving personList
     * alone, until the last card is swiped.
     */
    private List<PersonListInfo> recList;
    /**
     * Null until /v1/user/baseInfo succeeds; onChatClick checks it before choosing what to do.
     */
    private UserInfo userInfo;  //当前用户信息
    /**
     * Page sent to getRecList; starts at 1 and advances only in mode "1".
     */
    private int pageNo = 1;
    /**
     * True while a getRecList request is waiting for its answer.
     */
    private boolean pageLoading;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_third_home);
        // Looks up the recycler view and the two buttons. It must come after setContentView and
        // before initListeners, which dereferences the buttons.
        setStatusBarTheme();
        initListeners();
        initData();
        EventBus.getDefault().register(this);
    }

    private void setStatusBarTheme() {
        recyclerView = findViewById(R.id.rv_home);
        sayHiButton = findViewById(R.id.iv_say_hi);
        chatButton = findViewById(R.id.iv_chat);

    }

    private void initListeners() {
        chatButton.setOnClickListener(this);
        sayHiButton.setOnClickListener(this);
    }

    private void initData() {
        setTitleText("偶遇");
        personList = new ArrayList<>();
        recList = new ArrayList<>();
        // Both requests are asynchronous and independent, so the deck can appear before userInfo
        // arrives.
        loadUserInfo();
        // Mode "2" is the initial load: the page stays at 1 and the result replaces the deck.
        loadRecList("2");
    }

   private  void loadRecList(final String mode){
        pageLoading = true;
        // Mode "1" prefetches the next page: pageNo goes up by one and the old page is dropped
        // from recList.
        if("1".equals(mode)){
            pageNo=pageNo+1;
            recList.clear();
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "2");
        params.put("page", pageNo+""); //页码数
        params.put("styleNo", "4");
        params.put("randomNum",randomCode);
        OkGoUtils.doStringPostRequest(this, params,"/v1/ta/getRecList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                pageLoading = false;
                recList.clear();
                // The parsed page replaces recList; if parsing yields null, recList is left empty
                // and nothing else happens.
                List<PersonListInfo> page = DataUtil.jsonToArrayList(result, PersonListInfo.class);
                recList = page != null ? page : new ArrayList<PersonListInfo>();
                if (page != null) {
                    // The initial load, or a page arriving while the deck is empty, rebuilds the
                    // deck; other mode "1" pages wait in recList for the swipe handler. Reversing
                    // puts the server's first entry last, where the current card is read, e.g.
                    // [A,B,C] becomes [C,B,A] and A is current.
                    if("2".equals(mode) || personList.isEmpty()){
                        personList.clear();
                        Collections.reverse(recList);
                        personList.addAll(recList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (!personList.isEmpty() && personList.size() < 5) {
                            loadRecList("1");
                        }
                    }
                    // Runs for both modes; after the first call it only installs the click
                    // listener again.
                    bindCards(personList);
                }
            }

            @Override
            public void onFail(String responseCode, String msg) {
                pageLoading = false;
                if ("1".equals(mode)) {
                    pageNo = pageNo - 1;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showSafeToast(ThirdNearByActivity.this, msg);
                }
            }
        });

   }

    /**
     * Builds the adapter, card layout manager and swipe handling only on the first call; every
     * call replaces the item click listener.
     */
    private void bindCards(final List<PersonListInfo> personList) {
        if (adapter == null) {
            adapter = new ThirdHomeUpdateAdapter(R.layout.item_third_home1, personList);
            recyclerView.setLayoutManager(new OverLayCardLayoutManager());
            CardConfig.initConfig(this);
            CardConfig.MAX_SHOW_COUNT = 2;
            recyclerView.setAdapter(adapter);
                /* 使用自定义的EncounterCallback */
            EncounterCallback encouterCallback = new EncounterCallback();
            encouterCallback.setSwipeListener(new EncounterCallback.OnSwipeListener() {
                @Override
                public void onSwiped(int layoutPosition, int direction) {
                    // Re-enables greeting for the next card, since a sent greeting or a
                    // HomeEnableEvent turns the button off.
                    sayHiButton.setEnabled(true);
                    Log.e("id", "id");
                    // layoutPosition is the index before removal.
                    personList.remove(layoutPosition);
                    // With the current card last, index 4 is swiped when five cards remain, which
                    // starts loading the next page into recList. Index 0 is the final card, after
                    // which the deck is refilled from recList, reversed. E.g. a ten-card page
                    // triggers the load on the sixth swipe and the refill on the tenth.
                    if (layoutPosition == 4) {
                        loadRecList("1");
                    } else if (layoutPosition == 0) {
                        personList.clear();
                        personList.addAll(recList);
                        Collections.reverse(personList);
                        if (personList.size() < 5 && !pageLoading) {
                            loadRecList("1");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio) {
                }

            });
            // Attaches the custom callback so swipe gestures on the deck reach the listener above.
            ItemTouchHelper touchHelper = new ItemTouchHelper(encouterCallback);
            touchHelper.attachToRecyclerView(recyclerView);
        }
        // A tap opens the current card, whatever position was tapped.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.v("ThirdHome", "点击了条目" + position);
                openItem(personList.get(personList.size() - 1));
            }

        });
    }

    //打开item的方法
    private void openItem(PersonListInfo info) {
        // dataType "0" is a person, opened in ThirdDetailActivity with isSayHello carrying whether
        // a greeting was recorded. dataType "1" is a link: openType "0" opens it in
        // WebViewActivity and "1" hands it to an external app. Other values do nothing.
        if ("0".equals(info.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId() + "");
            bundle.putBoolean("isSayHello", info.isSelected());
            bundle.putString("from", "0");
            bundle.putString("yunxinAccid", info.getYunxinAccid());
            openActivity(ThirdDetailActivity.class, bundle);
        } else if ("1".equals(info.getDataType())) {
            if ("0".equals(info.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", info.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
            } else if ("1".equals(info.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                // Starts only when some installed app can handle the URL, so no
                // ActivityNotFoundException is raised.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Subscribe
    public void onThirdHomeEnableEvent(HomeEnableEvent event) {
        // Marks the current card as greeted and blocks another greeting until the next swipe.
        // personList must be non-empty, or get(size() - 1) throws IndexOutOfBoundsException.
        sayHiButton.setEnabled(false);
        personList.get(personList.size() - 1).setSelected(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_say_hi:
                // Link entries open their URL as openItem does. Person entries send a greeting
                // with the button disabled first, so repeated taps send nothing more until a swipe
                // or a failed greeting re-enables it.
                if (personList == null || personList.size() < 1) {
                    return;
                }
                final PersonListInfo info = personList.get(personList.size() - 1);
                if ("1".equals(info.getDataType())) {
                    if ("0".equals(info.getOpenType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
                    } else if ("1".equals(info.getOpenType())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                } else if ("0".equals(info.getDataType())) {
                    sayHiButton.setEnabled(false);
                    sayHello(info.getId());
                }
                break;
            case R.id.iv_chat:
                onChatClick();
                break;
            case R.id.iv_near:
                openActivity(ThirdHomeActivity.class, null);
                break;
        }
    }


    private void sayHello(final int id) {
        // Posts the person's id to /v1/ta/greet. On success, the card with this id is marked
        // greeted if it is still in the deck. On failure the button is enabled again.
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(ThirdNearByActivity.this, params,
                "/v1/ta/greet", this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        for (PersonListInfo p : personList) {
                            if (p.getId() == id) {
                                p.setSelected(true);
                            }
                        }
                        ToastUtils.showSafeToast(ThirdNearByActivity.this, getString(R.string.say_hello));
                    }

                    @Override
                    public void onFail(String responseCode, String msg) {
                        sayHiButton.setEnabled(true);
                    }
                });
    }

    // 点击聊天
    private void onChatClick() {
        if (personList == null || personList.size() < 1) {
            return;
        }
        final PersonListInfo listInfo = personList.get(personList.size() - 1);
        // A person with a non-empty chat account, when userInfo is loaded, opens a chat if sex is
        // 1, isAlwaysChat is 1 or isVip is 1; the account is stored as the one being chatted with
        // before the session starts. Otherwise a loaded non-VIP user gets VipTipDialog, e.g. sex
        // 2, isAlwaysChat 0, isVip 0. Nothing happens while userInfo is null, or for a VIP whose
        // card has no chat account.
        if ("0".equals(listInfo.getDataType())) {
            if (!TextUtils.isEmpty(listInfo.getYunxinAccid()) && userInfo != null && userInfo.getSex() == 1 ) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(listInfo.getYunxinAccid());
                NimUIKit.startP2PSession(this, listInfo.getYunxinAccid());
            }else if (!TextUtils.isEmpty(listInfo.getYunxinAccid()) && userInfo != null && 1 ==userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(listInfo.getYunxinAccid());
                NimUIKit.startP2PSession(this, listInfo.getYunxinAccid());
            }else if (!TextUtils.isEmpty(listInfo.getYunxinAccid()) && userInfo != null && 1 ==userInfo.getIsVip()) {
                UserInfoManager.shareUserInfoManager(this).setIsChattingAccid(listInfo.getYunxinAccid());
                NimUIKit.startP2PSession(this, listInfo.getYunxinAccid());
            } else if (userInfo != null && userInfo.getIsVip() == 0) {
                new VipTipDialog(this, R.style.customDialogStyle,"").show();
            }
        } else if ("1".equals(listInfo.getDataType())) {
            // Link entries behave as in openItem.
            if ("0".equals(listInfo.getOpenType())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", listInfo.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                startActivityWithUrl(WebViewActivity.class, listInfo.getUrl(), bundle);
            } else if ("1".equals(listInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listInfo.getUrl()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    //当前用户信息
    private void loadUserInfo() {
        // Sends no parameters; on failure userInfo stays null and chat taps do nothing.
        OkGoUtils.doStringPostRequest(this, null,"/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                userInfo = GsonFactory.fromJson(result, UserInfo.class);
            }

            @Override
            public void onFail(String responseCode, String msg) {

            }
        });

    }
}
