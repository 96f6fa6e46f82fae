/*
 * Binds each PersonListInfo to a recycled grid cell, using a person layout when dataType is "0"
 * and an ad layout when it is "1". Each branch sets every optional view the two branches share, so
 * a recycled cell does not keep state from its previous item. An item whose dataType is neither
 * "0" nor "1" changes nothing and keeps what the recycled cell last showed.
 */
package com.evranor.makefriends.thirdui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class ThirdHomeAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public ThirdHomeAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if ("0".equals(item.getDataType())) {
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover), item.getCoverPic());
            L.v("Third", "加载适配器" + helper.getLayoutPosition());
            helper.setText(R.id.tv_age, item.getAge() + "");
            helper.setText(R.id.tv_name, item.getName());
            // Sex 2 gets the male_third_near background. Every other value, including 0 for an
            // unset field, gets female_third_near.
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ?
                    R.drawable.male_third_near : R.drawable.female_third_near);
            helper.setGone(R.id.tv_age, true);

            // An empty or null short description passes false for tv_constellation; otherwise it
            // passes true and sets the text.
            if (TextUtils.isEmpty(item.getShortDesc())) {
                helper.setGone(R.id.tv_constellation, false);
            } else {
                helper.setGone(R.id.tv_constellation, true);
                helper.setText(R.id.tv_constellation, item.getShortDesc());
            }
            // tv_kilo is passed true here, then passed again in the geoDesc check below, which
            // decides its final state.
            helper.setGone(R.id.tv_kilo, true);
            helper.setGone(R.id.tv_gaunggao, false);

            if (TextUtils.isEmpty(item.getGeoDesc())) {
                helper.setGone(R.id.tv_kilo, false);
            } else {
                helper.setGone(R.id.tv_kilo, true);
                helper.setText(R.id.tv_kilo, item.getGeoDesc());
            }

            // Only the exact string "green" passes true for rl_chatting. Null, other colours and
            // other letter cases pass false.
            if ("green".equals(item.getColorType())) {
                helper.setVisible(R.id.rl_chatting, true);
            } else {
                helper.setVisible(R.id.rl_chatting, false);
            }
        } else if ("1".equals(item.getDataType())) {
            // Ad cells use the title for both the name and the ad content, and show the fixed ad
            // label in tv_gaunggao. The person-only views are all passed false.
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover), item.getCoverPic());
            helper.setText(R.id.tv_ad_content, item.getTitle());
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setGone(R.id.tv_gaunggao, true);
            helper.setGone(R.id.tv_kilo, false);
            helper.setText(R.id.tv_gaunggao, "广告");
            helper.setVisible(R.id.rl_chatting, false);
            helper.setGone(R.id.tv_constellation, false);
            helper.setGone(R.id.tv_kilo, false);
            helper.setGone(R.id.tv_age, false);//恢复重用item视图
        }
    }
}
