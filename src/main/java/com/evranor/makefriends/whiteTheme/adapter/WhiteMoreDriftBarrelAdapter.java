/*
 * Each drift bottle is bound to a cell by writing only the sender's name into tv_name. Avatar,
 * type and content are not used, so everything else in the cell is whatever the layout itself
 * defines.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.whiteTheme.bean.DriftBottleBean;
import com.ql.tcma.R;

import java.util.List;

/**
 * 漂流瓶页的更多漂流瓶（三列）：每个瓶子下显示扔瓶人的昵称
 */
public class WhiteMoreDriftBarrelAdapter extends BaseQuickAdapter<DriftBottleBean, BaseViewHolder> {

    public WhiteMoreDriftBarrelAdapter(int layoutResId, @Nullable List<DriftBottleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriftBottleBean item) {
        helper.setText(R.id.tv_name, item.getUname());
    }
}
