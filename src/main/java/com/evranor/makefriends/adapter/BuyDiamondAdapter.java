/*
 * Binds diamond purchase packages (VIPAndDiamondInfo) into list rows through BaseQuickAdapter's
 * convert callback, showing the package name, the real amount prefixed with ￥, and a recommend
 * badge.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;

import java.util.List;

/**
 * 购买钻石 Adapter
 */
public class BuyDiamondAdapter extends BaseQuickAdapter<VIPAndDiamondInfo, BaseViewHolder> {

    private Context context;
    private List<VIPAndDiamondInfo> diamonds;

    public BuyDiamondAdapter(Context context, int layoutResId, @Nullable List<VIPAndDiamondInfo> data) {
        super(layoutResId, data);
        this.diamonds = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPAndDiamondInfo item) {
        helper.setText(R.id.tv_diamond_amount, "  " + item.getName());
        // The badge shows only when the tag is exactly 超值, and a null tag takes the else branch;
        // in BaseQuickAdapter, setGone(id, true) makes the view visible and false makes it gone.
        if (item.getTag() != null && item.getTag().equals("超值")) {
            helper.setGone(R.id.img_recommend, true);
        } else {
            helper.setGone(R.id.img_recommend, false);
        }
        helper.setText(R.id.tv_diamond_cost, "￥" + item.getRealAmount());
    }

}
