/*
 * Drift-bottle screen with animated waves, bottle, net and barrel images, plus a three-column grid
 * of extra bottles loaded once from /v1/bottle/getMoreBottle. Tapping the bottle or the barrel
 * opens DriftBottleDialog or DriftBarrelDialog. Tapping the net runs two chained animations: the
 * upper net rises, then the lower net shakes. When the shake ends, a bottle is fetched, after a
 * VIP check through /v1/user/baseInfo when the SHOW_GOODS_PORTAL preference is set. A fetched or
 * grid-selected bottle is shown by showBottleDialog. Its chat button opens a P2P session with the
 * bottle's Yunxin account and its cancel button resubmits the bottle; both remove the bottle from
 * the shared bottleList and refresh the grid.
 */
package com.evranor.makefriends.whiteTheme.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.whiteTheme.adapter.WhiteMoreDriftBarrelAdapter;
import com.evranor.makefriends.whiteTheme.bean.DriftBottleBean;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DriftBarrelDialog;
import unnamed.DriftBottleDialog;
import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.MessageUtils;

/**
 * 功能描述：漂流瓶板块
 */

public class WhiteDriftBottleFragment extends BaseFragment {

    private View rootView;
    private ImageView wavesImage, bottleImage, netsImage, barrelImage, netsUpperImage, netsLowerImage;
    /**
     * Shared instance, created lazily by getInstance and cleared by onDestroy.
     */
    private static WhiteDriftBottleFragment instance;
    /**
     * Read from SharedPreferences in initListeners. When the net shake ends, it decides whether
     * the VIP check runs before fetching.
     */
    private Boolean showGoodsPortal;
    private DriftBottleBean bottleBean;
    /**
     * The most recently shown bottle dialog. Its chat and cancel handlers dismiss the dialog
     * through this field.
     */
    private AlertDialog bottleDialog;
    private RecyclerView barrelRecycler;
    private WhiteMoreDriftBarrelAdapter barrelAdapter;
    /**
     * Backing list of the barrel grid adapter. showBottleDialog removes entries from it, and the
     * grid is then notified so the removal shows.
     */
    private List<DriftBottleBean> bottleList;
    private boolean isVip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_white_drift_bottle, container, false);
        return rootView;
    }

    public static WhiteDriftBottleFragment getInstance(){
        if(instance == null){

            instance = new WhiteDriftBottleFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this object, so a newer
        // instance that getInstance has since created is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        barrelRecycler = (RecyclerView) rootView.findViewById(R.id.rv_barres);
        wavesImage = (ImageView) rootView.findViewById(R.id.iv_waves);
        bottleImage = (ImageView) rootView.findViewById(R.id.iv_bottle);
        netsImage = (ImageView) rootView.findViewById(R.id.iv_nets);
        barrelImage = (ImageView) rootView.findViewById(R.id.iv_barrel);
        netsUpperImage = (ImageView) rootView.findViewById(R.id.iv_netss);
        netsLowerImage = (ImageView) rootView.findViewById(R.id.iv_netsss);
        // Starts once the image views have been looked up, because startWaveAnimation animates the
        // wavesImage field.
        startWaveAnimation(wavesImage);
    }

    @Override
    public void initViews() {
        super.initViews();
        bottleImage.setOnClickListener(this);
        netsImage.setOnClickListener(this);
        barrelImage.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        showGoodsPortal = SPUtil.getBoolean(getBaseActivity(),"SHOW_GOODS_PORTAL");
        // Created before loadMoreBottles because that request's callback appends to this list.
        bottleList = new ArrayList<>();
        loadMoreBottles();
    }

    /**
     * Animates the wavesImage field whatever view is passed in. It moves the image down by 4% of
     * the parent's height over 1 s and reverses, forever; with a 1000 px parent that is 40 px.
     */
    public void startWaveAnimation(final View viewName) {

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.04f);

        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        wavesImage.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View v) {
        // All three image taps are handled only when ViewClickUtil.singleClick() returns true.
        if(ViewClickUtil.singleClick()){


            switch (v.getId()){

                case R.id.iv_bottle:

                    DriftBottleDialog bottleFragment = new DriftBottleDialog();
                    // Shown through the platform fragment manager of the base activity with an
                    // empty tag.
                    bottleFragment.show(getBaseActivity().getFragmentManager(),"");


                    break;

                case R.id.iv_nets:

                    animateNetUp(netsUpperImage);

                    break;

                case R.id.iv_barrel:

                    DriftBarrelDialog barrelFragment = new DriftBarrelDialog();
                    Bundle bundle = new Bundle();
                    // The barrel dialog receives an empty Bundle as its arguments.
                    barrelFragment.setArguments(bundle);
                    barrelFragment.show(getBaseActivity().getFragmentManager(),"");


                    break;

            }
        }



    }

    /**
     * Shows the upper net and moves it up by 45% of the parent's height in 1 s, without repeating;
     * with a 1000 px parent that is 450 px. It acts on netsUpperImage whatever view is passed in,
     * and its end callback starts the shake.
     */
    public void animateNetUp(final View viewName) {
        netsUpperImage.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.45f);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        netsUpperImage.startAnimation(translateAnimation);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                animateNetShake(netsLowerImage);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 微小摇晃动画效果
     */
    public void animateNetShake(final View viewName) {

        // Swaps the nets so that only the lower one is visible while it shakes.
        netsUpperImage.setVisibility(View.GONE);
        netsLowerImage.setVisibility(View.VISIBLE);

        // Sways horizontally from -10% to +10% of the parent's width. Three reversed repeats make
        // four 1 s passes, so about 4 s in all; with a 400 px parent the sway runs from -40 px to
        // +40 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        netsLowerImage.startAnimation(translateAnimation);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // After the shake, the lower net is hidden and the fetch path is chosen by the
                // preference read in initListeners.
                netsLowerImage.setVisibility(View.GONE);

                if(showGoodsPortal){

                    checkVipAndFetch();
                }else{

                    fetchBottle();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 捞一捞漂流瓶
     */
    private void fetchBottle() {

        // The request carries an empty parameter map.
        Map<String,String> fishMap = new ArrayMap<>();
        OkGoUtils.doStringPostRequest(getActivity(), fishMap, "/v1/bottle/getBottle", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                // A literal "[]" response, or a body that parses to null, shows the same "no
                // bottle" message. Failures show nothing.
                if(result.equals("[]")){

                    MessageUtils.show("暂时没有漂流瓶可以捞到");
                }else{

                    bottleBean = GsonFactory.fromJson(result,DriftBottleBean.class);

                    if(bottleBean == null){

                        MessageUtils.show("暂时没有漂流瓶可以捞到");
                    }else{

                        showBottleDialog(bottleBean);
                    }
                }

            }

            @Override
            public void onFail(String code, String errMsg) {

            }
        });
    }

    /**
     * Builds a cancelable dialog for one bottle. Types 2, 3 and 4 set and reveal a label image;
     * type 1 or any other value leaves the label as inflated.
     */
    private void showBottleDialog(final DriftBottleBean bottle) {


        View diaLogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_drift_show_dialog, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(diaLogView);
        dialog.setCancelable(true);

        ImageView iv_label = (ImageView) diaLogView.findViewById(R.id.iv_header);
        ImageView iv_voice = (ImageView) diaLogView.findViewById(R.id.iv_voice);
        ImageView img_icon = (ImageView) diaLogView.findViewById(R.id.img_icon);
        TextView ed_content = (TextView) diaLogView.findViewById(R.id.ed_content);
        TextView tv_name = (TextView) diaLogView.findViewById(R.id.tv_name);
        ImageView iv_cancel = (ImageView) diaLogView.findViewById(R.id.iv_cancel);
        ImageView iv_goto = (ImageView) diaLogView.findViewById(R.id.iv_out);

        if(bottle.getType() != 1){

            if(bottle.getType() == 2){

                iv_label.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_lucky));
                iv_label.setVisibility(View.VISIBLE);
            }else if(bottle.getType() == 3){

                iv_label.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_love));
                iv_label.setVisibility(View.VISIBLE);
            }else if(bottle.getType() == 4){

                iv_label.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_dream));
                iv_label.setVisibility(View.VISIBLE);
            }

        }

        ImageloaderUtil.load(img_icon,bottle.getAvatar());
        tv_name.setText(bottle.getUname());
        ed_content.setText(bottle.getContent());
        iv_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chat opens only when the bottle has a non-empty Yunxin account; otherwise the
                // tap does nothing and the dialog stays open.
                if(!TextUtils.isEmpty(bottle.getYunxinAccid())){

                    bottleDialog.dismiss();
                    bottleList.remove(bottle);
                    if (barrelAdapter != null) {
                        barrelAdapter.notifyDataSetChanged();
                    }
                    // Records the account being chatted with before the P2P session is opened.
                    UserInfoManager.shareUserInfoManager(getActivity()).setIsChattingAccid(bottle.getYunxinAccid());
                    NimUIKit.startP2PSession(getActivity(),bottle.getYunxinAccid());
                }

            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottleDialog.dismiss();
                // The numeric id is turned into a string by concatenation, for example 57 becomes
                // "57".
                String bottleId = bottle.getId() + "";
                //关闭之后重新提交漂流瓶Id
                resubmitBottle(bottleId);
                // remove matches by equals. A bottle from fetchBottle is a freshly parsed object,
                // so it leaves the grid only if the list holds an equal element.
                bottleList.remove(bottle);
                if (barrelAdapter != null) {
                    barrelAdapter.notifyDataSetChanged();
                }
            }
        });

        // show() returns the AlertDialog, which is stored so the button handlers, which run on
        // later taps, can dismiss it.
        bottleDialog = dialog.show();
    }

    /**
     * 重新提交漂流瓶
     */
    private void resubmitBottle(String bottleId) {

        Map<String,String> reSubmitBotle = new ArrayMap<>();
        reSubmitBotle.put("bid",bottleId);
        OkGoUtils.doStringPostRequest(getActivity(), reSubmitBotle, "/v1/bottle/reSubmitBottle", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                MessageUtils.show("您的漂流瓶已经成功丢进大海了");
            }

            @Override
            public void onFail(String code, String errMsg) {

            }
        });
    }

    private void loadMoreBottles() {

        Map<String,String> loadMoreMap = new ArrayMap<>();
        OkGoUtils.doStringPostRequest(getActivity(), loadMoreMap, "/v1/bottle/getMoreBottle", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                // A null parse adds nothing. Otherwise the results are appended to the existing
                // list, not swapped in for it.
                List<DriftBottleBean> bottleBeans = DataUtil.jsonToArrayList(result,DriftBottleBean.class);
                if(bottleBeans != null){

                    bottleList.addAll(bottleBeans);
                    showBarrelList();
                }

            }

            @Override
            public void onFail(String code, String errMsg) {

            }
        });
    }

    private void showBarrelList() {
        // The adapter is built once over bottleList in a 3-column grid; later calls only notify
        // it.
        if(barrelAdapter == null){

            barrelAdapter = new WhiteMoreDriftBarrelAdapter(R.layout.item_white_drift_barrel_view,bottleList);
            barrelRecycler.setLayoutManager(new GridLayoutManager(getBaseActivity(),3));
            barrelRecycler.setAdapter(barrelAdapter);
        }else{

            barrelAdapter.notifyDataSetChanged();
        }

        // The listener is set again on every call, and position indexes the shared bottleList.
        barrelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if(ViewClickUtil.singleClick()){

                    showBottleDialog(bottleList.get(position));
                }

            }
        });
    }

    private void checkVipAndFetch() {

        // Sends no parameter map. An isVip of 1 goes on to fetchBottle; any other value shows a
        // MessageDialogFragment whose arguments hold the VIP prompt and a redirect flag of "1".
        // Failures show nothing.
        OkGoUtils.doStringPostRequest(getActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                UserInfo userInfo = GsonFactory.fromJson(result,UserInfo.class);
                if (userInfo.getIsVip() == 1){

                    isVip = true;
                    fetchBottle();
                } else {

                    isVip = false;
                    MessageDialogFragment fragment = new MessageDialogFragment();
                    Bundle permissionBundle = new Bundle();
                    permissionBundle.putString("voiceChatRightMsg",
                            "捞漂流瓶需要开通VIP才可以呦~");
                    permissionBundle.putString("voiceChatRightRedirect", "1");
                    fragment.setArguments(permissionBundle);
                    fragment.show(getActivity().getFragmentManager(),"");
                }
            }

            @Override
            public void onFail(String code, String errMsg) {

            }
        });

    }
}
