/*
 * Binds one PersonListInfo to a recommendation card, choosing the fields by dataType. Type "0"
 * fills the name, signature and an age badge. Type "1" shows an ad title with a fixed ad label. An
 * empty or other type fills only the shared parts. Every item registers the greet button iv_hi for
 * child clicks and loads its cover picture into iv_head, so the hosting screen handles greeting
 * through its child-click listener.
 */
package com.evranor.makefriends.seventhUI.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

//推荐列表UI适配器
public class SeventhRecommendAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    public SeventhRecommendAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if (TextUtils.isEmpty(item.getDataType())) {   //数据类型，0:ta数据，1:广告位

        } else {
            if (item.getDataType().equals("0")) {
                helper.setText(R.id.tv_name, (item.getName().trim()));  //设置名字
                // setGone with false hides the view and true shows it, so the distance stays
                // hidden for people even though its text is set next.
                helper.setGone(R.id.tv_distance, false);
                helper.setText(R.id.tv_distance, item.getGeoDesc());  //设置距离
                helper.setGone(R.id.tv_short_desc, true);

                // A null signature hides the line, an empty one shows the placeholder text, and
                // anything else is shown as it is.
                if (item.getShortDesc() == null) {  //设置个人签名
                    helper.setGone(R.id.tv_short_desc, false);
                } else if (TextUtils.isEmpty(item.getShortDesc()) || item.getShortDesc().equals("")) {
                    helper.setText(R.id.tv_short_desc, "TA比较懒，暂时没有签名");
                } else {
                    helper.setText(R.id.tv_short_desc, item.getShortDesc());
                }

                // Age 0 counts as unknown and hides the badge. Otherwise the badge background
                // follows sex: 2 picks img_seventh__male_my and every other value picks
                // img_seventh_female_my.
                if (item.getAge() == 0) {  //设置年龄
                    helper.setGone(R.id.tv_age, false);
                } else {
                    helper.setGone(R.id.tv_age, true);
                    helper.setText(R.id.tv_age, "" + item.getAge());

                    TextView ageText = helper.getView(R.id.tv_age);
                    if (item.getSex() == 2) {
                        ageText.setBackgroundResource(R.drawable.img_seventh__male_my);
                    } else {
                        ageText.setBackgroundResource(R.drawable.img_seventh_female_my);
                    }
                }
            } else {
                if (item.getDataType().equals("1")) {
                    L.v("FirstHome", "加载了广告数据" + item.toString());
                    helper.setText(R.id.tv_name, item.getTitle());  //设置名字
                    helper.getView(R.id.tv_age).setVisibility(View.GONE);  //如果有广告，就不显示该同学的年龄
                    // Ads show the distance view but fill it with the fixed ad label, and they
                    // hide the signature.
                    helper.setGone(R.id.tv_distance, true);
                    helper.setText(R.id.tv_distance, "广告");  //设置距离
                    helper.setGone(R.id.tv_short_desc, false);
                }
            }
        }
        // This runs for every item, ads included, so a tap on iv_hi reaches the child-click
        // listener set by the hosting screen.
        helper.addOnClickListener(R.id.iv_hi);
        ImageView headView = helper.getView(R.id.iv_head);
        ImageloaderUtil.load(headView, item.getCoverPic());
    }
}
