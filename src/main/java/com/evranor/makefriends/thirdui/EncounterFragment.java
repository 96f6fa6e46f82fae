/*
 * Shows recommended people as a swipeable card stack and lets the user like, or start a chat with,
 * the card on top. initListeners starts two asynchronous requests. One fetches the user's base
 * info into userInfo, which the chat checks read. The other fetches the first recommendation page,
 * which is reversed into items so that the last element is the card every action targets.
 * setupCards builds the adapter, layout manager and swipe callback once, on the first successful
 * load. Later swipes remove cards, prefetch the next page into cachedList and swap it in when the
 * stack runs out.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.DetailsActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.helper.EncounterCallback;
import com.evranor.makefriends.helper.OverLayCardLayoutManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.VipDialog;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;

/**
 * Reached through getInstance as one shared instance, so the list fields, page counter and like
 * flag persist for as long as that instance does; onDestroy lets go of it.
 */
public class EncounterFragment extends BaseFragment{
    private static EncounterFragment instance;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Cards currently shown, and the element at size()-1 is the one that like, chat and item
     * clicks act on. The adapter holds this same list object, so it must be changed in place and
     * never reassigned.
     */
    private List<PersonListInfo> items;
    /**
     * Holds the next page, in server order, until it is swapped into items (reversed) once the
     * last card is swiped. It is reassigned on each response, and the null check after parsing
     * covers a parse that yields nothing.
     */
    private List<PersonListInfo> cachedList;
    private ThirdHomeAdapter adapter;
    /**
     * The first load sends 1, and each prefetch increments the value before its request, so
     * prefetches ask for pages 2, 3 and so on; a failed prefetch steps it back.
     */
    private int page = 1;
    /**
     * Computed once per class load and sent unchanged with every page request. Math.random() is in
     * [0,1), so the value is in [1,10) times 100000, cast to int: a six-digit number from 100000
     * to 999999, e.g. 0.5 gives 5.5 * 100000 = 550000.
     */
    private static final String randomNum = ((int) (((Math.random() * 9 + 1) * 100000))) + "";
    /**
     * Null until loadUserInfo succeeds, and openChat does nothing for person cards while it is
     * null.
     */
    private UserInfo userInfo;
    private ImageView chatView;
    private ImageView likeView;
    /**
     * True means the current card is not liked, so the next tap on the like button sends status 1
     * and the tap after that sends status 2.
     */
    Boolean liked  = true;
    /**
     * Kept across calls, so a tap with an empty stack resends the previous id (0 before any card
     * was seen).
     */
    private int lastId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_encounter, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Hides the back area and sets the title. The card list and both action buttons are looked
        // up here because initViews dereferences chatView and likeView and must find them already
        // set.
        rootView.findViewById(R.id.ll_return).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.str_tab_third);
        ((ImageView) rootView.findViewById(R.id.iv_return)).setImageResource(R.drawable.third_top_return);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_home);
        likeView = (ImageView)rootView.findViewById(R.id.iv_like);
        chatView = (ImageView)rootView.findViewById(R.id.iv_chat);
    }

    @Override
    public void initViews() {
        super.initViews();
        chatView.setOnClickListener(this);
        likeView.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The lists are created before the requests start, because the response callbacks write
        // into them.
        items = new ArrayList<>();
        cachedList = new ArrayList<>();
        loadUserInfo();
        // Type "2" is the first load: it keeps page at 1 and replaces items with the response.
        loadRecommendList("2");
    }

    @Override
    public void onClick(View v) {
        // Taps are handled only when ViewClickUtil.singleClick() returns true.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.iv_like:
                    // The icon and flag change before the request is sent, and a failed request
                    // restores them.
                    if (liked) {
                        likeView.setImageDrawable(getResources().getDrawable(R.drawable.encounter_fragment_like));
                        postLikeStatus("1");
                        liked = false;
                    }else {
                        likeView.setImageDrawable(getResources().getDrawable(R.drawable.encounter_fragment_nolike));
                        postLikeStatus("2");
                        liked = true;
                    }
                    break;
                case R.id.iv_chat:
                    openChat();
                    break;
            }
        }
    }

    private void postLikeStatus(final String type) {
        Map<String, String> params = new ArrayMap<String, String>();
        // The id comes from the top card, which is the last element of items.
        if (items.size() > 0) {
            lastId = items.get(items.size() - 1).getId();
        }
        params.put("id", lastId + "");
        params.put("status", type + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/like", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFail(String errCode, String errMessage) {
                liked = "1".equals(type);
                likeView.setImageDrawable(getResources().getDrawable(liked ? R.drawable.encounter_fragment_nolike : R.drawable.encounter_fragment_like));
            }
        });
    }


    private void openChat() {
        // There is nothing to act on when the stack is empty.
        if (items == null || items.size() < 1 || items.size() == 0) {
            return;
        }
        PersonListInfo personListInfo = items.get(items.size() - 1);
        // DataType "0" is a person card and "1" a link card; any other value does nothing.
        if ("0".equals(personListInfo.getDataType())) {
            // Chat opens when the card has an accid, userInfo has loaded, and any one of sex == 1,
            // isAlwaysChat == 1 or isVip == 1 holds. All three branches do the same two steps:
            // record the accid in UserInfoManager, then start the P2P session.
            if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && userInfo.getSex() == 1) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), personListInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), personListInfo.getYunxinAccid());
            } else if (!TextUtils.isEmpty(personListInfo.getYunxinAccid()) && userInfo != null && 1 == userInfo.getIsVip()) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personListInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), personListInfo.getYunxinAccid());
            } else {
                // Reached when the accid is empty or none of the three conditions hold. The VIP
                // dialog shows only for a loaded user with isVip == 0; otherwise the tap does
                // nothing.
                if (userInfo != null && userInfo.getIsVip() == 0) {
                    new VipDialog(getBaseActivity(), R.style.customDialogStyle, "").show();
                }
            }
        } else if ("1".equals(personListInfo.getDataType())) {
            // OpenType "0" loads the URL in WebViewActivity with the card title, and "1" hands the
            // URL to an external app through ACTION_VIEW.
            if ("0".equals(personListInfo.getOpenType())) {
                //打开webVIEW
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", personListInfo.getTitle());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle1);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle1);
            } else if ("1".equals(personListInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(personListInfo.getUrl()));
                // The external intent is started only if some installed activity resolves it, so
                // startActivity is never called without a handler.
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }
    //单例
    public static synchronized  EncounterFragment getInstance(){
        // Creates the instance lazily on the first call. The method is synchronized, so concurrent
        // callers always receive the same object.
        if (instance == null){
            instance = new EncounterFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void loadUserInfo() {
        // The params map is null, so the request carries no fields. userInfo is replaced only on
        // success, and a failure leaves the previous value in place.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                userInfo = GsonFactory.fromJson(json, UserInfo.class);
            }

            @Override
            public void onFail(String errCode, String errMessage) {

            }
        });
    }
    //邂逅推荐列表
    private void loadRecommendList(final String type) {
        // Type "1" is a prefetch: it advances page and empties the cache before requesting.
        if ("1".equals(type)) {
            page += 1;
            cachedList.clear();
        }
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", "4");
        params.put("page", page + "");
        params.put("styleNo", "4");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String json) {
                // On success the cache is replaced with the parsed page. The first load (type
                // "2") copies it into items, reversed so the server's first record ends up last
                // and is acted on first. For example, a response [A, B, C] gives items [C, B, A].
                // A prefetch only fills cachedList, unless the stack is already empty.
                cachedList.clear();
                cachedList = DataUtil.jsonToArrayList(json, PersonListInfo.class);
                if (cachedList != null) {
                    if ("2".equals(type) || items.isEmpty()) {
                        items.clear();
                        Collections.reverse(cachedList);
                        items.addAll(cachedList);
                    }
                    // Runs after every successful load, but its adapter and swipe setup happen
                    // only the first time.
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
        // Built once. The adapter wraps items itself, so later changes to items need only a notify
        // call.
        if (null == adapter) {
            adapter = new ThirdHomeAdapter(R.layout.item_encounter, items);
            recyclerView.setLayoutManager(new OverLayCardLayoutManager(getBaseActivity()));

            CardConfig.initConfig(getBaseActivity());
            // MAX_SHOW_COUNT is static, so this value applies to every user of CardConfig, not
            // only this list.
            CardConfig.MAX_SHOW_COUNT = 2;
            recyclerView.setAdapter(adapter);

            EncounterCallback callBack = new EncounterCallback();
            callBack.setSwipeListener(new EncounterCallback.OnSwipeListener() {
                @Override
                public void onSwiping(RecyclerView.ViewHolder source, float progress) {

                }

                @Override
                public void onSwiped(int posotion, int direction) {
                    // A swipe brings up a new card, so the like icon and flag are reset to the
                    // unliked state.
                    likeView.setImageDrawable(getResources().getDrawable(R.drawable.encounter_fragment_nolike));
                    liked = true;
                    Log.e("id","id");
                    // The swiped card is removed at the position the callback reports.
                    items.remove(posotion);
                    // Position 4 starts the next-page prefetch. Position 0 means the stack is
                    // spent, so the cached page is swapped in, reversed like the first load. For
                    // example, a prefetch fills cachedList with [D, E], and swiping position 0
                    // leaves items [E, D], with D on top. An empty cache (the page not in yet, or
                    // lost) asks for the next page, which then fills the empty stack.
                    if (posotion == 4) {
                        loadRecommendList("1");
                    } else if (posotion == 0) {
                        items.clear();
                        items.addAll(cachedList);
                        //reverse
                        Collections.reverse(items);
                        adapter.notifyDataSetChanged();
                        if (cachedList.isEmpty()) {
                            loadRecommendList("1");
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });

            ItemTouchHelper helper = new ItemTouchHelper(callBack);
            helper.attachToRecyclerView(recyclerView);
        }
        // a click opens the top card
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Log.v("ThirdHome", "点击了条目" + position);
                if (ViewClickUtil.singleClick()) {
                    // Always opens the last element of items, whichever position was
                    // clicked.
                    openItem(items.get(items.size() - 1));
                }
            }
        });
    }


    private void openItem(PersonListInfo itemInfo) {
        // Person cards open DetailsActivity with the id, the accid, and isSelected passed as
        // isSayHello. Link cards follow the same openType rules as openChat.
        if ("0".equals(itemInfo.getDataType())) {
            Bundle personDetailBundle = new Bundle();
            personDetailBundle.putString("id", itemInfo.getId() + "");
            personDetailBundle.putBoolean("isSayHello", itemInfo.isSelected());
            personDetailBundle.putString("from", "0");
            personDetailBundle.putString("yunxinAccid", itemInfo.getYunxinAccid());
            getBaseActivity().openActivity(DetailsActivity.class, personDetailBundle);
        } else if ("1".equals(itemInfo.getDataType())) {
            if ("0".equals(itemInfo.getOpenType())) {
                //打开webVIEW
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", itemInfo.getTitle());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle1);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, itemInfo.getUrl(), bundle1);
            } else if ("1".equals(itemInfo.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemInfo.getUrl()));
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }
}
