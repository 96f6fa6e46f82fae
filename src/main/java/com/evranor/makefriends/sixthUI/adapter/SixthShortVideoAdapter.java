/*
 * Binds VideoInfoBean items for a short-video list: the trimmed name, the first frame image as the
 * head picture, and an age badge whose background depends on sex.
 */
package com.evranor.makefriends.sixthUI.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VideoInfoBean;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class SixthShortVideoAdapter extends BaseQuickAdapter<VideoInfoBean, BaseViewHolder> {
    public SixthShortVideoAdapter(int layoutResId, @Nullable List<VideoInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfoBean item) {
        // Calling trim() means each item needs a non-null name, or a NullPointerException is
        // thrown.
        helper.setText(R.id.tv_name, item.getName().trim());
        ImageloaderUtil.load(helper.getView(R.id.iv_head), item.getFirstFrameUrl());
        // An age of 0 hides the badge; for example, age 30 with sex 2 shows "30" on
        // second_male_my, and other sex values use img_white_female.
        if (item.getAge() == 0) {
            helper.setGone(R.id.tv_age, false);
        } else {
            helper.setGone(R.id.tv_age, true);
            helper.setText(R.id.tv_age, item.getAge() + "");
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.second_male_my : R.drawable.img_white_female);
        }
    }
}
