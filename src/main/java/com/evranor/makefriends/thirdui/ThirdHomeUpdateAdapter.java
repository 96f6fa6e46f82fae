/*
 * Binds recycled grid cells like the plain home adapter, but person cells also show the short
 * description and put the height with a "cm" suffix in the constellation slot. Ad cells show the
 * fixed ad label in tv_short_desc instead of a separate label view. An item whose dataType is
 * neither "0" nor "1" leaves the cell unchanged.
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

public class ThirdHomeUpdateAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public ThirdHomeUpdateAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if ("0".equals(item.getDataType())) {
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover), item.getCoverPic());
            L.v("Third", "加载适配器" + helper.getLayoutPosition());
            helper.setText(R.id.tv_age, item.getAge() + "");
            helper.setText(R.id.tv_name, item.getName());
            // Sex 2 gets male_third_near, and every other value gets third_detail_female.
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ?
                    R.drawable.male_third_near : R.drawable.third_detail_female);
            helper.setText(R.id.tv_short_desc, item.getShortDesc());
            helper.setGone(R.id.tv_age, true);
            if (TextUtils.isEmpty(item.getHeight() + "") || "0".equals(item.getHeight() + "")
                    || "null".equals(item.getHeight() + "")) {
                helper.setGone(R.id.tv_constellation, false);
            } else {
                helper.setGone(R.id.tv_constellation, true);
                // A height of 170, for example, is shown as "170cm".
                helper.setText(R.id.tv_constellation, item.getHeight() + "cm");
            }
            // An empty or null geoDesc passes false for tv_kilo; otherwise it passes true and sets
            // the text.
            if (TextUtils.isEmpty(item.getGeoDesc())) {
                helper.setGone(R.id.tv_kilo, false);
            } else {
                helper.setGone(R.id.tv_kilo, true);
                helper.setText(R.id.tv_kilo, item.getGeoDesc());
            }

            // Only colorType "green" passes true for rl_chatting, and anything else passes false.
            if ("green".equals(item.getColorType())) {
                helper.setVisible(R.id.rl_chatting, true);
            } else {
                helper.setVisible(R.id.rl_chatting, false);
            }


        } else if ("1".equals(item.getDataType())) {
            // In ad cells the title fills both the name and the ad content, and the person-only
            // views are passed false. tv_short_desc is overwritten with the fixed label, so a
            // recycled person cell does not keep its old description.
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover), item.getCoverPic());
            helper.setText(R.id.tv_ad_content, item.getTitle());
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setVisible(R.id.rl_chatting, false);
            helper.setGone(R.id.tv_constellation, false);
            helper.setGone(R.id.tv_kilo, false);
            helper.setGone(R.id.tv_age, false);//恢复重用item视图
            helper.setText(R.id.tv_short_desc, "广告");
        }
    }


}
