/*
 * Shows recommended people and link cards as a swipeable stack and lets the user like, chat with
 * or open the card on top. initListeners loads the viewer's profile and the first page of
 * recommendations. Each successful page goes through setupCardStack, which builds the RecyclerView
 * adapter and swipe callback only once. personList holds the shown cards in reversed server order,
 * and the chat, like and detail actions all act on its last element; recList holds the latest page
 * received. A swipe removes a card, resets the like button, and at fixed positions requests or
 * swaps in the next page.
 */
package com.evranor.makefriends.sixthUI.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.helper.EncounterCallback;
import com.evranor.makefriends.helper.OverLayCardLayoutManager;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.adapter.SixthEncounterAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.VipDialog;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;

public class SixthEncounterFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private SixthEncounterAdapter adapter;
    private List<PersonListInfo> personList;
    private TextView likeText;
    private List<PersonListInfo> recList;
    private UserInfo userInfo;
    /**
     * Shared instance handed out by getInstance; because it is static, one fragment object is kept
     * for the life of the process.
     */
    private static SixthEncounterFragment instance = null;
    /**
     * Page number sent to getRecList; loadRecList raises it before a next-page request and lowers
     * it again if that request fails.
     */
    private int page = 1;
    private TextView chatText;

    /**
     * Six-digit number fixed once when the class loads and sent with every list request. For
     * example, Math.random() = 0.5 gives (0.5 * 9 + 1) * 100000 = 550000; the possible range is
     * 100000 to 999999.
     */
    private final static String randomNum = (((int)((Math.random() * 9 + 1) * 100000)) + "");
    /**
     * Id sent by sendLike; it starts at 0 and keeps its previous value when personList is empty.
     */
    private int lastId = 0;

    private LinearLayout likeLayout;
    private ImageView likeIcon;
    /**
     * True while the button shows the grey unliked look, so the next tap sends a like (status
     * "1"); false once a like has been sent.
     */
    Boolean liked = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_encounter,container,false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rv_home);
        likeText = rootView.findViewById(R.id.tv_like);
        likeIcon = rootView.findViewById(R.id.iv_like);
        chatText = rootView.findViewById(R.id.iv_chat);
        likeLayout = rootView.findViewById(R.id.ll_like);
    }

    @Override
    public void initViews() {
        super.initViews();
        chatText.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The lists are created before the two requests start because the request callbacks read
        // and fill them.
        personList = new ArrayList<>();
        recList = new ArrayList<>();
        loadUserInfo();
        // Mode "2" is the first load: page stays at 1 and the result always replaces personList.
        loadRecList("2");
    }

    @Override
    public void onClick(View view) {
        // A like tap changes the button's look at once and sends the matching status; sendLike
        // restores the old look if the request fails.
        switch (view.getId()){
            case R.id.iv_chat:
                startChat();
                break;
            case R.id.iv_like:
            case R.id.ll_like:
                if(liked){
                    likeLayout.setBackground(getResources().getDrawable(R.color.c_EF2D84));
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_like));
                    likeText.setText(" 喜欢");
                    sendLike("1");
                    liked = false;
                }else{
                    likeLayout.setBackground(getResources().getDrawable(R.color.c_AEAEAE));
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_unlike));
                    likeText.setText("不喜欢");
                    sendLike("2");
                    liked = true;
                }
                break;
        }
    }


    /**
     * Posts the like status for the last card of personList.
     */
    private void sendLike(final String status){
        Map<String,String>param = new ArrayMap<>();
        if(personList.size()>0){
            lastId = personList.get(personList.size()-1).getId();
        }
        param.put("id",lastId+"");
        param.put("status", status);

        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/ta/like", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(String code, String msg) {
                // Puts the button back to its state before the tap. A failed "1" sets liked back
                // to true with the grey look; a failed "2" sets it back to false with the pink
                // look.
                liked = "1".equals(status);
                likeLayout.setBackground(getResources().getDrawable(liked ? R.color.c_AEAEAE : R.color.c_EF2D84));
                likeIcon.setImageDrawable(getResources().getDrawable(liked ? R.drawable.img_sixth_detail_unlike : R.drawable.img_sixth_detail_like));
                likeText.setText(liked ? "不喜欢" : " 喜欢");
            }
        });
    }

    private void startChat(){
        // Acts on the last card of personList and does nothing when the list is empty.
        if(personList == null||personList.size()<1||personList.size()==0) return;
        PersonListInfo flowInfo = personList.get(personList.size()-1);
        // Person card. A chat opens when the account id is set, the profile has loaded, and the
        // viewer's sex is 1, or isAlwaysChat is 1, or isVip is 1; the account id is recorded with
        // UserInfoManager before the chat starts. Otherwise a non-VIP viewer gets VipDialog. While
        // userInfo is null, nothing happens.
        if("0".equals(flowInfo.getDataType())){
            if(!TextUtils.isEmpty(flowInfo.getYunxinAccid())&&userInfo!=null&&userInfo.getSex()==1) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(flowInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), flowInfo.getYunxinAccid());
            }else if(!TextUtils.isEmpty(flowInfo.getYunxinAccid())&&userInfo!=null&&1== userInfo.getIsAlwaysChat()) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(flowInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), flowInfo.getYunxinAccid());
            }else if(!TextUtils.isEmpty(flowInfo.getYunxinAccid())&&userInfo!=null&&1== userInfo.getIsVip()) {
                UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(flowInfo.getYunxinAccid());
                NimUIKit.startP2PSession(getBaseActivity(), flowInfo.getYunxinAccid());
            }else if(userInfo!=null&&userInfo.getIsVip()==0){
                new VipDialog(getBaseActivity(), R.style.customDialogStyle,"").show();
            }
        }else if("1".equals(flowInfo.getDataType())) {
            if("0".equals(flowInfo.getOpenType())){
                Bundle bundle=new Bundle();
                bundle.putString("title",flowInfo.getTitle());
                Intent intent=new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class,flowInfo.getUrl(),bundle);
            }else if("1".equals(flowInfo.getOpenType())){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(flowInfo.getUrl()));
                if(intent.resolveActivity(getBaseActivity().getPackageManager())!=null){
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Creates the shared instance on the first call; synchronized, so concurrent first calls
     * receive the same object.
     */
    public static synchronized SixthEncounterFragment getInstance() {
        if (instance == null) {
            instance = new SixthEncounterFragment();
        }
        return instance;
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Fills the userInfo that startChat checks. Until this succeeds, or if it fails, userInfo
        // stays null and chat taps do nothing.
        OkGoUtils.doStringPostRequest(getBaseActivity(),null,"/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                userInfo = GsonFactory.fromJson(response, UserInfo.class);
            }
            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    private void loadRecList(final String mode){
        // Mode "1" asks for the next page. Clearing recList first means that if the request fails,
        // recList stays empty, so the empty-stack branch of onSwiped requests again instead of
        // reusing the older page.
        if("1".equals(mode)){
            page ++;
            recList.clear();
        }
        Map<String, String> param = new ArrayMap<>();
        param.put("type","4");
        param.put("page",page+"");
        param.put("styleNo","4");
        param.put("randomNum", randomNum);

        OkGoUtils.doStringPostRequest(getBaseActivity(),param, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                recList.clear();
                recList = DataUtil.jsonToArrayList(response, PersonListInfo.class);
                // A null parse result leaves personList and the card stack unchanged.
                if(recList!=null){
                    // The page replaces the shown cards on the first load or when the stack is
                    // empty. A next page that arrives while cards remain only waits in recList
                    // until the stack runs out. Reversing the list puts the first server item
                    // last, which is where the actions read the current card.
                    if("2".equals(mode) || personList.isEmpty()) {
                        personList.clear();
                        //新数据颠倒后替换原数据
                        Collections.reverse(recList);
                        personList.addAll(recList);
                    }
                    setupCardStack(personList);
                }
            }
            @Override
            public void onFail(String code, String msg) {
                // Undoes the page increment, so the next attempt asks for the same page again.
                if("1".equals(mode)){
                    page --;
                }
            }
        });
    }

    /**
     * Builds the adapter, card layout manager and swipe handling only on the first call, with the
     * adapter wrapping personList itself. Every call registers the item click listener again.
     */
    private void setupCardStack(List<PersonListInfo> data){
        if (adapter == null) {
            adapter = new SixthEncounterAdapter(R.layout.item_sixth_encounter, personList);
            recyclerView.setLayoutManager(new OverLayCardLayoutManager(getBaseActivity()));
            CardConfig.initConfig(getBaseActivity());
            // Limits the stack to two visible cards. MAX_SHOW_COUNT is a static field of
            // CardConfig, so the setting applies to every stack that reads it.
            CardConfig.MAX_SHOW_COUNT = 2;
            recyclerView.setAdapter(adapter);
            EncounterCallback callback = new EncounterCallback();
            callback.setSwipeListener(new EncounterCallback.OnSwipeListener() {
                @Override
                public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio) {
                }

                @Override
                public void onSwiped(int pos, int direction) {
                    likeLayout.setBackground(getResources().getDrawable(R.color.c_AEAEAE));
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_sixth_detail_unlike));
                    likeText.setText("不喜欢");
                    liked = true;
                    Log.e("id", "id");
                    personList.remove(pos);
                    // A swipe at index 4 prefetches the next page in mode "1"; because cards
                    // remain, the result waits in recList. A swipe at index 0 refills personList
                    // from recList in reversed order. If recList is empty there, a page is
                    // requested, and its success fills the now-empty personList directly.
                    if(pos == 4){
                        loadRecList("1");
                    }else if(pos == 0){
                        personList.clear();
                        personList.addAll(recList);
                        Collections.reverse(personList);
                        adapter.notifyDataSetChanged();
                        if(recList.isEmpty()){
                            loadRecList("1");
                        }
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    // Refreshes the stack after every branch, including the prefetch branch, which
                    // does not notify on its own.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            // Attaches the swipe callback inside the one-time adapter setup, so swipes are handled
            // by a single callback.
            new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap goes on only when ViewClickUtil.singleClick() returns true. The tapped
                // position is only logged; the detail always opens for the last card of
                // personList.
                if(ViewClickUtil.singleClick()){
                    Log.v("ThirdHome","点击了条目"+position);
                    openDetail(personList.get(personList.size()-1));
                }
            }
        });
    }

    /**
     * Person cards open SixthUserDetailActivity with the id as a string, isSelected as isSayHello,
     * and from set to "0". Link cards follow the same open-type rules as startChat.
     */
    private void openDetail(PersonListInfo personListInfo) {
        if("0".equals(personListInfo.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id",personListInfo.getId()+"");
            bundle.putBoolean("isSayHello",personListInfo.isSelected());
            bundle.putString("from","0");
            bundle.putString("yunxinAccid",personListInfo.getYunxinAccid());
            getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
        }else if("1".equals(personListInfo.getDataType())){
            if("0".equals(personListInfo.getOpenType())){
                Bundle bundle=new Bundle();
                bundle.putString("title",personListInfo.getTitle());
                Intent intent=new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class,personListInfo.getUrl(),bundle);
            }else if("1".equals(personListInfo.getOpenType())){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(personListInfo.getUrl()));
                if(intent.resolveActivity(getBaseActivity().getPackageManager())!=null){
                    startActivity(intent);
                }
            }
        }
    }
}
