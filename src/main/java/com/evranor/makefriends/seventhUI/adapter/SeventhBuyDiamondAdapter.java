/*
 * Binds VIPAndDiamondInfo entries for a diamond purchase list. Each row shows the name, the price
 * prefixed with the yuan sign, an optional description, and an optional tag drawn in a
 * RotateTextView. As in the other seventhUI adapters, onBindViewHolder goes through the
 * BaseViewHolder onBindViewHolder override, which calls the superclass and then binds the item.
 * setSelectedPosition only stores the position it is given.
 */
package com.evranor.makefriends.seventhUI.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.evranor.makefriends.ui.RotateTextView;
import com.ql.tcma.R;

import java.util.List;

public class SeventhBuyDiamondAdapter extends BaseQuickAdapter{

    private List<VIPAndDiamondInfo> vips;
    private Context context;
    /**
     * These fields hold the views of the row bound most recently; every bind overwrites them
     * before use.
     */
    private LinearLayout bgLayout;
    private RotateTextView tagText;
    private TextView contentText, priceText, descText;
    private RelativeLayout rootLayout;

    /**
     * -1 matches no adapter position.
     */
    private int selectedPosition = -1;

    public SeventhBuyDiamondAdapter(Context context, int layoutResId, @Nullable List<VIPAndDiamondInfo> data) {
        super(layoutResId, data);
        this.vips = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVipItem(helper, (VIPAndDiamondInfo)item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    protected void bindVipItem(BaseViewHolder baseViewHolder, VIPAndDiamondInfo vipInfo){
        bgLayout = (LinearLayout) baseViewHolder.getView(R.id.ll_bg);
        rootLayout = (RelativeLayout) baseViewHolder.getView(R.id.rl_bg);
        contentText = (TextView) baseViewHolder.getView(R.id.tv_content);
        priceText = (TextView) baseViewHolder.getView(R.id.tv_price);
        descText = (TextView) baseViewHolder.getView(R.id.tv_desc);
        tagText = (RotateTextView) baseViewHolder.getView(R.id.tv_diamond_tag);
        contentText.setText(vipInfo.getName());
        // The amount is joined to the yuan sign by string concatenation; for example, a realAmount
        // of 30 shows as ￥30.
        priceText.setText("￥" + vipInfo.getRealAmount());
        // An empty or null description uses INVISIBLE, which keeps the text's space in the layout.
        // The tag below uses GONE instead, which removes it from the layout.
        if(TextUtils.isEmpty(vipInfo.getDescri())){
            descText.setVisibility(View.INVISIBLE);
        }else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(vipInfo.getDescri());
        }
        // TextUtils.isEmpty treats both null and "" as no tag.
        if(TextUtils.isEmpty(vipInfo.getTag())){
            tagText.setVisibility(View.GONE);
        }else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(vipInfo.getTag());
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position){
        super.onBindViewHolder(baseViewHolder, position);
        bindVipItem(baseViewHolder, (VIPAndDiamondInfo)getItem(position - getHeaderLayoutCount()));
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
