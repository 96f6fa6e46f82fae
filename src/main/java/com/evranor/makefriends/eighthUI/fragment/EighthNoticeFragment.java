package com.evranor.makefriends.eighthUI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.evranor.makefriends.activity.CallActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.UserInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ql.tcma.R;

public class EighthNoticeFragment extends BaseFragment {
    private View rootView;
    private RelativeLayout likeMeLayout;
    private RelativeLayout helloLayout;
    private RelativeLayout callRecordLayout;
    private UserInfo userInfo;
    private static EighthNoticeFragment instance = null;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_eighth_notice, container, false);
        return rootView;
    }

    public static EighthNoticeFragment getInstance(){
        if(instance == null)
        {
            instance = new EighthNoticeFragment();
        }
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        likeMeLayout = rootView.findViewById(R.id.rl_notice_like_me);
        helloLayout = rootView.findViewById(R.id.rl_notice_hi);
        callRecordLayout = rootView.findViewById(R.id.rl_notice_call_record);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        likeMeLayout.setOnClickListener(this);
        helloLayout.setOnClickListener(this);
        callRecordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == likeMeLayout)
        {
            openRelatedUsers();
        }else if(view == helloLayout)
        {// 打招呼页面
            getBaseActivity().openActivity(CallActivity.class, null);
            NIMClient.getService(MsgService.class).clearUnreadCount("myservice002", SessionTypeEnum.P2P); // 清除未读消息
        }else if(view == callRecordLayout)
        {// 通话记录
            getBaseActivity().openActivity(VoiceChatRecordActivity.class, null);
        }
    }

    /**
     * 打开相关用户
     */
    private void openRelatedUsers() {

        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                userInfo = GsonFactory.fromJson(result, UserInfo.class);

                if (userInfo != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("topTitle","谁喜欢我");
                    mBundle.putString("type","2");
                    mBundle.putString("isVip",userInfo.getIsVip() + "");
                    getBaseActivity().openActivity(RelatedUserActivity.class,mBundle);
                }
            }

            @Override
            public void onFail(String failMsg, String errCode) {

            }
        });
    }

}
