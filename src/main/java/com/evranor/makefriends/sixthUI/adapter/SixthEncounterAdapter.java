/*
 * Binds PersonListInfo rows for a card grid. A row with dataType "0" shows a cover picture, a
 * name, an age badge, one line of text and a match percentage. A row with "1" shows an ad title
 * with the label "广告" and hides the personal fields. Any other value, null included, skips both
 * branches, and the recycled views keep their current state.
 */
package com.evranor.makefriends.sixthUI.adapter;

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

public class SixthEncounterAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public SixthEncounterAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if ("0".equals(item.getDataType())) {
            ImageloaderUtil.load(helper.getView(R.id.iv_cover), item.getCoverPic());
            // Logs the holder's layout position under the tag "Third" each time a person row is
            // bound.
            L.v("Third", "加载适配器" + helper.getLayoutPosition());
            helper.setText(R.id.tv_age, item.getAge() + "");
            helper.setText(R.id.tv_name, item.getName());
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.male_third_near : R.drawable.female_third_near);
            helper.setGone(R.id.tv_age, true);
            helper.setVisible(R.id.rl_chatting, true);
            // If shortDesc is empty, the constellation goes into tv_constellation in its place;
            // otherwise shortDesc is shown, so the view is visible either way.
            if (TextUtils.isEmpty(item.getShortDesc())) {
                helper.setGone(R.id.tv_constellation, true);
                helper.setText(R.id.tv_constellation, item.getConstellation()); //星座信息

            } else {
                helper.setGone(R.id.tv_constellation, true);
                helper.setText(R.id.tv_constellation, item.getShortDesc());
            }
            //测试虚拟数据
            helper.setGone(R.id.tv_kilo, true);
            // Math.random() lies in [0,1), so the expression spans [80,100) and the int cast gives
            // 80 to 99; a new value is drawn every time the row is bound again.
            helper.setText(R.id.tv_kilo, "匹配度:" + (int)(Math.random() * (100 - 80) + 80) + "%");

        } else if ("1".equals(item.getDataType())) {
            ImageloaderUtil.load(helper.getView(R.id.iv_cover), item.getCoverPic());
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_kilo, "广告");
            // setVisible(false) makes rl_chatting INVISIBLE, so it keeps its space, whereas
            // setGone removes a view from the layout.
            helper.setVisible(R.id.rl_chatting, false);
            helper.setGone(R.id.tv_constellation, false);
            helper.setGone(R.id.tv_age, false);
        }
    }
}
