/*
 * Shows nearby people as a swipeable card stack, with buttons to greet, or chat with, the card on
 * top. onCreate sets the layout, looks up views and binds click listeners, in that order, then
 * loadData fetches the user's base info and the first recommendation page. The page is reversed
 * into items so that the last element is the card every action targets. Swiping removes cards,
 * prefetches the next page into cachedList and swaps it in when the stack empties. The say-hi
 * button is disabled while a greeting is sent or after onThirdHomeEnableEvent marks the top card,
 * and every swipe enables it again.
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
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.VipDialog;
import unnamed.HomeEnableEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;

/**
 * Acts as its own click listener, so both action buttons go through the one onClick below.
 */
public class NearByActivity extends BaseNoFloatBallActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Cards currently shown, with the element at size()-1 as the card that greet, chat and clicks
     * act on. The adapter holds this same list, so it must be changed in place.
     */
    private List<PersonListInfo> items;
    /**
     * Holds the next page, in server order, until the stack empties and it is swapped into items
     * reversed.
     */
    private List<PersonListInfo> cachedList;
    private ThirdHomeAdapter adapter;
    private ImageView sayHiView, chatView;
    /**
     * The first load sends 1, and each prefetch increments the value before its request; a
     * failed prefetch steps it back.
     */
    private int page = 1;
    /**
     * Fixed once per class load: Math.random() in [0,1) gives [1,10) times 100000, so the value is
     * a six-digit number from 100000 to 999999, e.g. 0.2 gives 1.2 * 100000 = 120000.
     */
    private static final String randomNum = ((int) (((Math.random() * 9 + 1) * 100000))) + "";
    /**
     * Null until loadUserInfo succeeds, and chat checks skip person cards until then.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before setStatusBarTheme looks up views, and the views must
        // exist before bindListeners dereferences them.
        setContentView(R.layout.fragment_third_home);
        setStatusBarTheme();

        bindListeners();
        loadData();

        EventBus.getDefault().register(this);
    }

    /**
     * Sets the back icon and looks up the card list and both buttons; later methods rely on these
     * fields being set here.
     */
    private void setStatusBarTheme() {
        ((ImageView)findViewById(R.id.iv_return)).setImageResource(R.drawable.third_top_return);
        recyclerView = (RecyclerView) findViewById(R.id.rv_home);
        sayHiView = (ImageView) findViewById(R.id.iv_say_hi);
        chatView = (ImageView) findViewById(R.id.iv_chat);
    }

    private void bindListeners() {
        chatView.setOnClickListener(this);
        sayHiView.setOnClickListener(this);
    }

    private void loadData() {
        // The lists are created before the requests because the response callbacks write into
        // them.
        setTitleText("附近");
        items = new ArrayList<>();
        cachedList = new ArrayList<>();
        loadUserInfo();
        loadRecList("2");
    }
    private void loadRecList(final String type) {
        // Type "1" is a prefetch: it advances page and empties the cache first. Type "2" is the
        // first load and uses page 1.
        if ("1".equals(type)) {
            page += 1;
            cachedList.clear();
        }
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", "2");
        params.put("page", page + "");
        params.put("styleNo", "4");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(NearByActivity.this, params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // The cache is replaced with the parsed page. Only the first load copies it into
                // items, reversed so the server's first record is on top. For example, [A, B, C]
                // becomes items [C, B, A], and A is acted on first.
                cachedList.clear();
                List<PersonListInfo> parsed = DataUtil.jsonToArrayList(json, PersonListInfo.class);
                if (parsed != null) {
                    cachedList = parsed;
                    if ("2".equals(type)) {
                        items.clear();
                        Collections.reverse(cachedList);
                        items.addAll(cachedList);
                        if (items.size() <= 4) {
                            loadRecList("1");
                        }
                    }
                    // Runs after every successful load, but the adapter and touch setup inside
                    // happen only once.
                    setupCards(items);
                }
            }

            @Override
            public void onFail(String errCode, String errMessage) {
                if ("1".equals(type)) {
                    page -= 1;
                }
            }
        });
    }


    private void setupCards(List<PersonListInfo> list) {
        // Built once. The adapter wraps items itself, so later edits to items need only a notify
        // call.
        if (null == adapter) {
            adapter = new ThirdHomeAdapter(R.layout.item_third_home, items);
            recyclerView.setLayoutManager(new OverLayCardLayoutManager());

            CardConfig.initConfig(NearByActivity.this);
            // MAX_SHOW_COUNT is static, so this value applies to every user of CardConfig.
            CardConfig.MAX_SHOW_COUNT = 2;
            // Drag flags are 0 and swipes are accepted in all four directions, so cards can only
            // be swiped away, never reordered.
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;//表示没有item被拖拽
                }
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    L.v("Third", "viewHolder.getLayoutPosition()" + viewHolder.getLayoutPosition());
                    // Removes the swiped card by its layout position, then enables say-hi again
                    // for the new top card.
                    items.remove(viewHolder.getLayoutPosition());
                    sayHiView.setEnabled(true);
                    // Position 4 starts the next-page prefetch. Position 0 means the stack is
                    // spent, so the cached page is swapped in, reversed. For example, cachedList
                    // [D, E] becomes items [E, D]; a page that never reaches position 4 prefetches
                    // the next one at once.
                    if (viewHolder.getLayoutPosition() == 4) {
                        loadRecList("1");
                    } else if (viewHolder.getLayoutPosition() == 0) {
                        items.clear();
                        items.addAll(cachedList);
                        //reverse
                        Collections.reverse(items);
                        if (!items.isEmpty() && items.size() <= 4) {
                            loadRecList("1");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            // The touch helper is attached before the adapter is set, and both happen only on the
            // first load.
            ItemTouchHelper helper = new ItemTouchHelper(simpleCallback);
            helper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        }
        // a click opens the top card
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Log.v("ThirdHome", "点击了条目" + position);
                // Opens the last element of items, whichever position was clicked; there
                // is no repeat-tap guard here.
                openItem(items.get(items.size() - 1));
            }
        });
    }


    private void openItem(PersonListInfo itemInfo) {
        // Person cards open ThirdDetailActivity, passing isSelected as isSayHello so the detail
        // screen receives the card's greeted flag.
        if ("0".equals(itemInfo.getDataType())) {
            Bundle personDetailBundle = new Bundle();
            personDetailBundle.putString("id", itemInfo.getId() + "");
            personDetailBundle.putBoolean("isSayHello", itemInfo.isSelected());
            personDetailBundle.putString("from", "0");
            personDetailBundle.putString("yunxinAccid", itemInfo.getYunxinAccid());
            openActivity(ThirdDetailActivity.class, personDetailBundle);
        } else if ("1".equals(itemInfo.getDataType())) {
            if ("0".equals(itemInfo.getOpenType())) {
                //打开webVIEW
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", itemInfo.getTitle());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle1);
                startActivityWithUrl(WebViewActivity.class, itemInfo.getUrl(), bundle1);
            } else if ("1".equals(itemInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemInfo.getUrl()));
                // The external intent is started only when some installed activity resolves it.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Disables say-hi and marks the top card as selected. The last element is read without a size
     * check, so items must be non-empty when this runs.
     */
    @Subscribe
    public void onThirdHomeEnableEvent(HomeEnableEvent event){
        sayHiView.setEnabled(false);
        items.get(items.size() - 1).setSelected(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_say_hi:
                // Returns early when there is no card to greet.
                if (items == null || items.size() < 1) {
                    return;
                }
                PersonListInfo itemInfo = items.get(items.size() - 1);
                // Link cards open their URL instead of being greeted, by the same openType rules
                // as openItem.
                if ("1".equals(itemInfo.getDataType())) {
                    if ("0".equals(itemInfo.getOpenType())) {
                        //打开webVIEW
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title", itemInfo.getTitle());
                        Intent mIntent = new Intent();
                        mIntent.putExtras(bundle1);
                        startActivityWithUrl(WebViewActivity.class, itemInfo.getUrl(), bundle1);
                    } else if ("1".equals(itemInfo.getOpenType())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemInfo.getUrl()));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                } else if ("0".equals(itemInfo.getDataType())) {
                    // Disabled before the request so repeated taps send no duplicate greeting.
                    // The next swipe or a failed request enables it again.
                    sayHiView.setEnabled(false);
                    sayHello(itemInfo.getId());
                }
                break;
            case R.id.iv_chat:
                openChat();
                break;
        }
    }


    private void sayHello(int id) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("id", id + "");
        final int greetedId = id;
        OkGoUtils.doStringPostRequest(NearByActivity.this, params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // Marks the greeted card if it is still shown and confirms with a toast; a
                // failure enables say-hi again.
                for (PersonListInfo info : items) {
                    if (info.getId() == greetedId) {
                        info.setSelected(true);
                    }
                }
                ToastUtils.showSafeToast(NearByActivity.this, getString(R.string.say_hello));
            }

            @Override
            public void onFail(String errCode, String errMessage) {
                sayHiView.setEnabled(true);
            }
        });
    }


    private void openChat() {
        // Returns early when the stack is empty.
        if (items == null || items.size() < 1) {
            return;
        }
        PersonListInfo personListInfo = items.get(items.size() - 1);
        if ("0".equals(personListInfo.getDataType())) {
            // Chat opens when the card has an accid, userInfo has loaded, and sex == 1,
            // isAlwaysChat == 1 or isVip == 1. Each branch records the accid in UserInfoManager
            // before starting the P2P session.
            if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && userInfo.getSex() == 1) {
                UserInfoManager.shareUserInfoManager(NearByActivity.this).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(NearByActivity.this, personListInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(NearByActivity.this).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(NearByActivity.this, personListInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsVip()) {
                UserInfoManager.shareUserInfoManager(NearByActivity.this).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(NearByActivity.this, personListInfo.getYunxinAccid());
            } else {
                // The VIP dialog shows only for a loaded user with isVip == 0; otherwise the tap
                // does nothing.
                if (userInfo != null && userInfo.getIsVip() == 0) {
                    new VipDialog(this, R.style.customDialogStyle, "").show();
                }
            }
        } else if ("1".equals(personListInfo.getDataType())) {
            // OpenType "0" shows the URL in WebViewActivity with the card title, and "1" passes it
            // to an external app.
            if ("0".equals(personListInfo.getOpenType())) {
                //打开webVIEW
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", personListInfo.getTitle());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle1);
                startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle1);
            } else if ("1".equals(personListInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(personListInfo.getUrl()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    private void loadUserInfo() {
        // Sends no fields. userInfo is replaced only on success, and a failure leaves it as it
        // was.
        OkGoUtils.doStringPostRequest(NearByActivity.this, null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                userInfo = GsonFactory.fromJson(json, UserInfo.class);
            }

            @Override
            public void onFail(String errCode, String errMessage) {

            }
        });
    }
}
