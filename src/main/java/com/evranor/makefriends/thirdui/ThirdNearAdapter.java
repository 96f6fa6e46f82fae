/*
 * Binds grid cells for the nearby screen. Person cells show the age with a "岁" suffix, the name,
 * and the location text when there is one. Ad cells put the fixed ad label in the age slot and the
 * title in the name slot. Every item, including one with an unknown dataType, gets its cover
 * picture loaded into iv_head.
 */
package com.evranor.makefriends.thirdui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class ThirdNearAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public ThirdNearAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if ("0".equals(item.getDataType())) {
            // An age of 25, for example, is shown as "25岁".
            helper.setText(R.id.tv_age, item.getAge() + "岁");
            helper.setText(R.id.tv_name, item.getName());
            // An empty or null geoDesc passes false for tv_constellation; otherwise it passes true
            // and sets the text.
            if (TextUtils.isEmpty(item.getGeoDesc())) {
                helper.setGone(R.id.tv_constellation, false);
            } else {
                helper.setGone(R.id.tv_constellation, true);
                helper.setText(R.id.tv_constellation, item.getGeoDesc());
            }
        } else if ("1".equals(item.getDataType())) {
            helper.setText(R.id.tv_age, "广告");
            helper.setText(R.id.tv_name, item.getTitle());
            // Ads always pass false for tv_constellation, so a recycled person cell does not keep
            // its location text.
            helper.setGone(R.id.tv_constellation, false);
        }
        // Runs for every dataType, so the image view is always replaced and never keeps a recycled
        // picture.
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_head), item.getCoverPic());
    }
}
