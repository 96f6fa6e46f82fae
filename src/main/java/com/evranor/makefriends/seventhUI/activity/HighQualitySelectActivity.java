/*
 * Shows four recommended profiles from a server list filtered by a category tag, and lets the user
 * switch tags or ask for another page. initViews builds the fixed tag grid, creates a random seed
 * and calls loadRecList. That callback stores the response in personList and fills the four name,
 * age and cover slots, and onClick later reads the same personList to decide where a tapped cover
 * leads. pageNum and randomNum are shared between calls, so the change button requests the next
 * page under the same seed, while picking a tag requests page 1 with a new seed. When the
 * SHOW_GOODS_PORTAL flag is set, the change button first goes through the isVip check in
 * setStatusBarTheme.
 */
package com.evranor.makefriends.seventhUI.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.seventhUI.adapter.GirlsTypeAdapter;
import com.evranor.makefriends.seventhUI.bean.GirlsTypeBean;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.RecommendLoadingDialog;

public class HighQualitySelectActivity extends BaseNoFloatBallActivity implements View.OnClickListener {
    private LinearLayout returnLayout,changeLayout;
    private RecyclerView tagRecycler;
    /**
     * Slots are positional: name, age and cover slot n show and open personList entry n-1.
     */
    private TextView name1Text,name2Text,name3Text,name4Text;
    private TextView age1Text,age2Text,age3Text,age4Text;
    private ImageView cover1View,cover2View,cover3View,cover4View;

    private GirlsTypeAdapter girlsTypeAdapter;
    private List<GirlsTypeBean> girlsTypeList;
    /**
     * The tag in use; its id is sent as girlType by every later page request, including paging
     * from the change button.
     */
    private GirlsTypeBean selectedGirlsType;

    /**
     * Six-digit seed sent with each page request; paging keeps it unchanged, and every tag pick
     * replaces it.
     */
    private String randomNum;
    private RecommendLoadingDialog loadingDialog8;
    /**
     * Holds the response shown in the slots and is replaced whole when a load fills them; null before
     * the first response or when parsing yields null, which the cover handlers check before
     * indexing.
     */
    private List<PersonListInfo> personList;
    /**
     * Page counter; only the change-button path advances it, and it starts at 1 to match the first
     * request.
     */
    private int pageNum=1;
    /**
     * Read once in initViews, so changing the stored flag has no effect here until the activity is
     * created again.
     */
    private Boolean showGoodsPortal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_quality_select);
        // setStatusBarColor exists only from API 21, hence the version check; on those versions
        // the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        returnLayout=(LinearLayout)findViewById(R.id.ll_return);
        changeLayout=(LinearLayout)findViewById(R.id.ll_change);
        tagRecycler=(RecyclerView)findViewById(R.id.rv_tag_select);
        name1Text=(TextView)findViewById(R.id.tv_name1);
        name2Text=(TextView)findViewById(R.id.tv_name2);
        name3Text=(TextView)findViewById(R.id.tv_name3);
        name4Text=(TextView)findViewById(R.id.tv_name4);
        age1Text=(TextView)findViewById(R.id.tv_age1);
        age2Text=(TextView)findViewById(R.id.tv_age2);
        age3Text=(TextView)findViewById(R.id.tv_age3);
        age4Text=(TextView)findViewById(R.id.tv_age4);
        cover1View=(ImageView)findViewById(R.id.iv_cover1);
        cover2View=(ImageView)findViewById(R.id.iv_cover2);
        cover3View=(ImageView)findViewById(R.id.iv_cover3);
        cover4View=(ImageView)findViewById(R.id.iv_cover4);
    }

    @Override
    public void initViews() {
        super.initViews();
        showGoodsPortal = SPUtil.getBoolean(this,"SHOW_GOODS_PORTAL");

        // Each entry pairs a display label with the id sent as girlType; the first entry, id 0, is
        // the default and is selected at start.
        girlsTypeList=new ArrayList<>();
        girlsTypeList.add(new GirlsTypeBean("全部","0"));
        girlsTypeList.add(new GirlsTypeBean("性感女神","1"));
        girlsTypeList.add(new GirlsTypeBean("清纯学生","2"));
        girlsTypeList.add(new GirlsTypeBean("成熟御姐","3"));
        girlsTypeList.add(new GirlsTypeBean("魅力少妇","4"));
        girlsTypeList.add(new GirlsTypeBean("呆萌萝莉","5"));
        girlsTypeList.add(new GirlsTypeBean("狂野少女","6"));
        girlsTypeList.add(new GirlsTypeBean("气质美女","7"));
        girlsTypeList.add(new GirlsTypeBean("霸气女王","8"));
        girlsTypeList.add(new GirlsTypeBean("甜美女孩","9"));
        girlsTypeList.add(new GirlsTypeBean("空姐","10"));
        girlsTypeList.add(new GirlsTypeBean("白领","13"));
        girlsTypeList.add(new GirlsTypeBean("女主播","14"));
        girlsTypeList.add(new GirlsTypeBean("打工妹","15"));
        girlsTypeList.add(new GirlsTypeBean("模特","16"));
        girlsTypeAdapter=new GirlsTypeAdapter(this,R.layout.item_girls_type,girlsTypeList);
        // Four tags per row.
        tagRecycler.setLayoutManager(new GridLayoutManager(this,4));
        tagRecycler.setAdapter(girlsTypeAdapter);
        girlsTypeAdapter.setSelectedPosition(0);
        selectedGirlsType=girlsTypeList.get(0);
        // Math.random() is in [0,1), so the seed falls in 100000..999999 after the int cast
        // truncates; for example 0.5 gives (4.5+1)*100000 = 550000.
        randomNum=""+(int)((Math.random() * 9 + 1) * 100000);
        // The first load uses the default tag id 0 and page 1.
        loadRecList("0",1,randomNum);

        girlsTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                girlsTypeAdapter.setSelectedPosition(position);
                // Redraws every cell so the previous tag loses its highlight.
                girlsTypeAdapter.notifyDataSetChanged();
                selectedGirlsType=girlsTypeList.get(position);
                randomNum=""+(int)((Math.random() * 9 + 1) * 100000);
                // Requests page 1 with a new seed and resets the pageNum field to match.
                pageNum=1;
                loadRecList(selectedGirlsType.getId(),1,randomNum);
            }
        });
    }

    @Override
    public void setReturnListener() {
        // All six views route to onClick, which dispatches on the view id.
        super.setReturnListener();
        returnLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        cover1View.setOnClickListener(this);
        cover2View.setOnClickListener(this);
        cover3View.setOnClickListener(this);
        cover4View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing in the switch runs when singleClick returns false, so rapid repeat taps are
        // dropped.
        if (ViewClickUtil.singleClick()) {
            // One bundle for the whole switch; only the cover branches fill it.
            Bundle bundle8 = new Bundle();
            switch (v.getId()){
                case R.id.ll_return:
                    finish();
                    break;
                case R.id.ll_change:
                    // With the flag on, paging waits on the isVip check in setStatusBarTheme;
                    // otherwise the next page loads at once with the current tag and seed.
                    if (showGoodsPortal){
                        setStatusBarTheme();
                    }else {
                        pageNum++;
                        loadRecList(selectedGirlsType.getId(),pageNum,randomNum);
                    }
                    break;
                case R.id.iv_cover1:
                    // Guards against a tap before any data arrives, or when the list is too short
                    // to have this slot's entry.
                    if (personList == null || personList.size() < 1) {
                        break;
                    }
                    // dataType 0 opens the profile screen with the entry's id, constellation and
                    // yunxinAccid. dataType 1 is a link whose openType picks the in-app
                    // WebViewActivity (0) or an external ACTION_VIEW handler (1). Any other value
                    // does nothing.
                    if ("0".equals(personList.get(0).getDataType())) {
                        bundle8.putString("id", "" + personList.get(0).getId());
                        bundle8.putString("from", "1");
                        bundle8.putString("constellation", personList.get(0).getConstellation());
                        bundle8.putString("yunxinAccid", personList.get(0).getYunxinAccid());
                        openActivity(SeventhUserDetailActivity.class, bundle8);
                    }else if ("1".equals(personList.get(0).getDataType())){
                        if ("0".equals(personList.get(0).getOpenType())) {
                            bundle8.putString("title", personList.get(0).getTitle());
                            Intent intent = new Intent();
                            intent.putExtras(bundle8);
                            startActivityWithUrl(WebViewActivity.class, personList.get(0).getUrl(), bundle8);
                        } else if ("1".equals(personList.get(0).getOpenType())) {
                            Uri uri = Uri.parse(personList.get(0).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // resolveActivity returns null when no installed app handles the URI;
                            // checking first avoids the ActivityNotFoundException that
                            // startActivity would throw.
                            if (intent.resolveActivity(this.getPackageManager()) != null) {
                                this.startActivity(intent);
                            }
                        }
                    }
                    break;
                // Same dispatch as the first cover, applied to entry 1; the third and fourth
                // covers use entries 2 and 3.
                case R.id.iv_cover2:
                    if (personList == null || personList.size() < 2) {
                        break;
                    }
                    if ("0".equals(personList.get(1).getDataType())) {
                        bundle8.putString("id", "" + personList.get(1).getId());
                        bundle8.putString("from", "1");
                        bundle8.putString("constellation", personList.get(1).getConstellation());
                        bundle8.putString("yunxinAccid", personList.get(1).getYunxinAccid());
                        openActivity(SeventhUserDetailActivity.class, bundle8);
                    }else if ("1".equals(personList.get(1).getDataType())){
                        if ("0".equals(personList.get(1).getOpenType())) {
                            bundle8.putString("title", personList.get(1).getTitle());
                            Intent intent = new Intent();
                            intent.putExtras(bundle8);
                            startActivityWithUrl(WebViewActivity.class, personList.get(1).getUrl(), bundle8);
                        } else if ("1".equals(personList.get(1).getOpenType())) {
                            Uri uri = Uri.parse(personList.get(1).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (intent.resolveActivity(this.getPackageManager()) != null) {
                                this.startActivity(intent);
                            }
                        }
                    }
                    break;
                case R.id.iv_cover3:
                    if (personList == null || personList.size() < 3) {
                        break;
                    }
                    if ("0".equals(personList.get(2).getDataType())) {
                        bundle8.putString("id", "" + personList.get(2).getId());
                        bundle8.putString("from", "1");
                        bundle8.putString("constellation", personList.get(2).getConstellation());
                        bundle8.putString("yunxinAccid", personList.get(2).getYunxinAccid());
                        openActivity(SeventhUserDetailActivity.class, bundle8);
                    }else if ("1".equals(personList.get(2).getDataType())){
                        if ("0".equals(personList.get(2).getOpenType())) {
                            bundle8.putString("title", personList.get(2).getTitle());
                            Intent intent = new Intent();
                            intent.putExtras(bundle8);
                            startActivityWithUrl(WebViewActivity.class, personList.get(2).getUrl(), bundle8);
                        } else if ("1".equals(personList.get(2).getOpenType())) {
                            Uri uri = Uri.parse(personList.get(2).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (intent.resolveActivity(this.getPackageManager()) != null) {
                                this.startActivity(intent);
                            }
                        }
                    }
                    break;
                case R.id.iv_cover4:
                    if (personList == null || personList.size() < 4) {
                        break;
                    }
                    if ("0".equals(personList.get(3).getDataType())) {
                        bundle8.putString("id", "" + personList.get(3).getId());
                        bundle8.putString("from", "1");
                        bundle8.putString("constellation", personList.get(3).getConstellation());
                        bundle8.putString("yunxinAccid", personList.get(3).getYunxinAccid());
                        openActivity(SeventhUserDetailActivity.class, bundle8);
                    }else if ("1".equals(personList.get(3).getDataType())){
                        if ("0".equals(personList.get(3).getOpenType())) {
                            bundle8.putString("title", personList.get(3).getTitle());
                            Intent intent = new Intent();
                            intent.putExtras(bundle8);
                            startActivityWithUrl(WebViewActivity.class, personList.get(3).getUrl(), bundle8);
                        } else if ("1".equals(personList.get(3).getOpenType())) {
                            Uri uri = Uri.parse(personList.get(3).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (intent.resolveActivity(this.getPackageManager()) != null) {
                                this.startActivity(intent);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts a recommendation request with type fixed at 5, the given page and seed, and the tag id
     * as girlType. A loading dialog is shown for each call and dismissed by the callback on both
     * success and failure.
     */
    private void loadRecList(String girlType,int page,String randomNum){
        loadingDialog8 = new RecommendLoadingDialog(this, R.style.AsyncTaskDialog);
        loadingDialog8.show();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "5");
        params.put("page",""+page);
        params.put("randomNum",randomNum);
        params.put("girlType",girlType);
        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/getRecList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // personList is replaced only together with the slots, so cover taps act on the
                // entries shown.
                List<PersonListInfo> newList = DataUtil.jsonToArrayList(result, PersonListInfo.class);
                if (newList==null){
                    personList=null;
                    loadingDialog8.dismiss();
                } else {
                    // The slots refresh when the list holds four entries; otherwise the previous
                    // slot contents stay on screen and a toast asks the user to choose again.
                    if (newList.size()>=4){
                        personList=newList;
                        ImageloaderUtil.load(cover1View,personList.get(0).getCoverPic());
                        ImageloaderUtil.load(cover2View,personList.get(1).getCoverPic());
                        ImageloaderUtil.load(cover3View,personList.get(2).getCoverPic());
                        ImageloaderUtil.load(cover4View,personList.get(3).getCoverPic());
                        name1Text.setText(personList.get(0).getName());
                        name2Text.setText(personList.get(1).getName());
                        name3Text.setText(personList.get(2).getName());
                        name4Text.setText(personList.get(3).getName());
                        age1Text.setText(personList.get(0).getAge()+"");
                        age2Text.setText(personList.get(1).getAge()+"");
                        age3Text.setText(personList.get(2).getAge()+"");
                        age4Text.setText(personList.get(3).getAge()+"");
                    } else {
                        ToastUtils.showSafeToast(HighQualitySelectActivity.this,"暂无该选择的数据，请更换选择");
                    }
                    loadingDialog8.dismiss();
                }
            }
            @Override
            public void onFail(String errCode, String errorMsg) {
                // On failure, personList and the slots keep their previous values.
                loadingDialog8.dismiss();
            }
        });

    }

    /**
     * Fetches the user's base info and checks isVip. When it is 1, pageNum advances and the next
     * page loads with the current tag and seed. Otherwise a MessageDialogFragment is shown, with
     * the prompt text and a redirect flag of 1 as arguments. A failed request does nothing, so the
     * tap has no visible effect.
     */
    private void setStatusBarTheme() {
        OkGoUtils.doStringPostRequest(HighQualitySelectActivity.this, null, "/v1/user/baseInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfo userInfo = GsonFactory.fromJson(result, UserInfo.class);
                if (userInfo.getIsVip() == 1) {
                    pageNum++;
                    loadRecList(selectedGirlsType.getId(),pageNum,randomNum);
                } else {
                    MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("voiceChatRightMsg", "换一批需要开通VIP才可以呦~");
                    bundle.putString("voiceChatRightRedirect", "1");
                    messageDialogFragment.setArguments(bundle);
                    messageDialogFragment.show(getFragmentManager(), "");
                }
            }

            @Override
            public void onFail(String errCode, String errorMsg) {

            }
        });

    }

}
