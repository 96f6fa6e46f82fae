/*
 * Binds PersonListInfo rows for a recommendation list. A row with dataType "0" shows a trimmed
 * name and an age badge that appears only for nonzero ages. A row with "1" hides the age and shows
 * the label "广告" in the distance slot. For every row the cover image is loaded into iv_head and
 * iv_hi is registered for child clicks.
 */
package com.evranor.makefriends.sixthUI.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class SixthRecommendAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public SixthRecommendAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("0")) {
            // trim() means a person row needs a non-null name, or a NullPointerException is
            // thrown.
            helper.setText(R.id.tv_name, item.getName().trim());
            // The distance view is hidden for person rows even though its text is set; ad rows
            // make it visible to carry the ad label.
            helper.setGone(R.id.tv_distance, false);
            helper.setText(R.id.tv_distance, item.getGeoDesc());
            // An age of 0 hides the badge; for any other age, sex 2 selects second_male_my and
            // every other value selects img_white_female.
            if (item.getAge() == 0) {
                helper.setGone(R.id.tv_age, false);
            } else {
                helper.setGone(R.id.tv_age, true);
                helper.setText(R.id.tv_age, item.getAge() + "");
                helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.second_male_my : R.drawable.img_white_female);
            }
        } else if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("1")) {
            L.v("FirstHome","加载了广告数据"+item.toString());
            helper.setText(R.id.tv_name, item.getTitle());
            helper.getView(R.id.tv_age).setVisibility(View.GONE);
            helper.setGone(R.id.tv_distance, true);
            helper.setText(R.id.tv_distance, "广告");

        }

        // Runs for both row types and for unmatched ones, so taps on iv_hi always reach the
        // child-click listener.
        ImageloaderUtil.load(helper.getView(R.id.iv_head), item.getCoverPic());
        helper.addOnClickListener(R.id.iv_hi);
    }
}
