/*
 * Each gift is bound to a row: the icon is loaded from its URL into iv_gift, and the name and
 * count go into two text views.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.whiteTheme.bean.GiftDataBean;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 收到的礼物：图标、名称、数量
 */
public class WhiteGiftDataAdapter extends BaseQuickAdapter<GiftDataBean, BaseViewHolder> {

    public WhiteGiftDataAdapter(int layoutResId, @Nullable List<GiftDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftDataBean item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_gift), item.getIcon());
        helper.setText(R.id.tv_gift_name, item.getName());
        // The count gets an x prefix, so a num of 3 shows as x3. A bean whose num was never filled
        // shows x0.
        helper.setText(R.id.tv_gift_num, "x" + item.getNum());
    }
}
