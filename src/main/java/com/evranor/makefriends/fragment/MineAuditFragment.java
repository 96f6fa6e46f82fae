/*
 * Shows a plain profile page with header, publish, advice, update-check and about rows, each
 * routed to onClick because the fragment is the click listener. Tapping the header starts a login
 * screen for a result, and a result code of 20 fills in fixed name and id text, then stops further
 * header taps. The publish row opens only when the shared preference "auditloginstate" equals
 * "success"; otherwise a toast asks the user to log in. The update row asks the Bugly Beta SDK for
 * an upgrade check.
 */
package com.evranor.makefriends.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.AboutActivity;
import com.evranor.makefriends.activity.AdviseAuditActivity;
import com.evranor.makefriends.activity.AuditLoginActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.review.PublishActivity;
import com.ql.tcma.R;
import com.tencent.bugly.beta.Beta;

public class MineAuditFragment extends BaseFragment{
    private View rootView;
    private LinearLayout returnLayout;
    private TextView  titleText,nameText,idText;
    private RelativeLayout headLayout,myPublishLayout,adviseLayout,updateLayout,aboutLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_mine_audit,container,false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        returnLayout = rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.tv_title);
        nameText = rootView.findViewById(R.id.tv_mine_audit_name);
        idText = rootView.findViewById(R.id.tv_mine_audit_id);
        headLayout = rootView.findViewById(R.id.rv_head);
        myPublishLayout  = rootView.findViewById(R.id.rv_my_publish);

        adviseLayout  = rootView.findViewById(R.id.rv_advise);
        adviseLayout.setVisibility(View.GONE);
        updateLayout = rootView.findViewById(R.id.rv_update);
        aboutLayout = rootView.findViewById(R.id.rv_about_us);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleText.setText("我的");
    }

    public static MineAuditFragment newInstance() {
        MineAuditFragment fragment = new MineAuditFragment();
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        headLayout.setOnClickListener(this);
        myPublishLayout.setOnClickListener(this);

        adviseLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rv_head:
                // Request code 10 is sent, but onActivityResult checks only the result code.
                startActivityForResult(new Intent(getBaseActivity(), AuditLoginActivity.class), 10);
                break;
            case R.id.rv_my_publish:
                // The login state is read from preferences on every tap; null or any value other
                // than "success" shows the toast.
                String loginResult = SPUtil.getString(getBaseActivity(),"auditloginstate");
                if(loginResult != null && loginResult.equals("success") ){
                    getBaseActivity().openActivity(PublishActivity.class,null);
                }else {
                    ToastUtils.showSafeToast(getBaseActivity(),"请先登录");
                }

                break;
            case R.id.rv_advise:
                getBaseActivity().openActivity(AdviseAuditActivity.class,null);
                break;
            case R.id.rv_update:
                Beta.checkUpgrade(true,false);

                break;
            case R.id.rv_about_us:
                getBaseActivity().openActivity(AboutActivity.class,null);
                break;
            default:
                    break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned result with code 20 updates the header, whatever request started it.
        if (resultCode == 20) {
            nameText.setText("神奇的皮卡丘");
            idText.setText("id:100043942");
            // After this the header no longer starts the login screen, until the view is created
            // again.
            headLayout.setClickable(false);
        }

    }
}
