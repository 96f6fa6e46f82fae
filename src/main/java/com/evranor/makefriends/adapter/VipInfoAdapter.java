/*
 * Binds VIPAndDiamondInfo packages into rows showing a name, the current price, a struck-through
 * original price, an optional description line and an optional tag image.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;

import java.util.List;

public class VipInfoAdapter extends BaseQuickAdapter<VIPAndDiamondInfo, BaseViewHolder> {
    private List<VIPAndDiamondInfo> dataList;


    private Context context;
    private TextView oldPriceView;

    public VipInfoAdapter(Context context, int layoutResId, @Nullable List<VIPAndDiamondInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPAndDiamondInfo item) {
        helper.setText(R.id.tv_vip_time, item.getName());
        helper.setText(R.id.tv_new_price, item.getRealAmount());
        helper.setText(R.id.tv_old_price, item.getOriginAmount());
        helper.setText(R.id.tv_phone_fare, item.getDescri());
        // The description text is set first. If it is empty, the line is then removed with GONE so
        // it takes no space.
        if (TextUtils.isEmpty(item.getDescri())){
            helper.setGone(R.id.tv_phone_fare,false);
        }else{
            helper.setGone(R.id.tv_phone_fare,true);
        }
        // setFlags replaces the paint's whole flag set with the strike-through flag alone.
        oldPriceView=helper.getView(R.id.tv_old_price);
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // An empty tag hides the tag image with INVISIBLE, so it keeps its layout space. A
        // non-empty tag leaves the view's visibility as it was.
        if (TextUtils.isEmpty(item.getTag())){
            helper.setVisible(R.id.img_vip_tag,false);
        }

    }

}
