/*
 * Binds each product's name and price into a grid cell. It gives the cell at the selected adapter
 * position the selected background, and every other cell the unselected one.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;

import java.util.List;

/**
 * 白色主题 购买钻石/VIP 网格 Adapter：名称、价格，选中的一格换背景
 */
public class WhiteBuyDiamondAdapter extends BaseQuickAdapter<VIPAndDiamondInfo, BaseViewHolder> {

    private Context context;
    /**
     * -1 matches no position, so every cell starts unselected.
     */
    private int selectedPosition = -1;

    public WhiteBuyDiamondAdapter(Context context, int layoutResId, @Nullable List<VIPAndDiamondInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only the index is stored. Backgrounds change when rows are bound again.
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPAndDiamondInfo item) {
        helper.setText(R.id.tv_goods_name, item.getName());
        helper.setText(R.id.tv_goods_price, "￥" + item.getRealAmount());
        // Every bound row gets one background or the other, so recycled views never keep a stale
        // highlight.
        helper.getView(R.id.rl_goods).setBackgroundResource(helper.getAdapterPosition() == selectedPosition
                ? R.drawable.shape_white_buy_selected : R.drawable.shape_white_buy_unselected);
    }
}
