/*
 * Binds VIP plan rows for SeventhBuyVipActivity. Each row shows the name, the total price with 元,
 * the per-day price with 元/天, an optional tag inside an RCRelativeLayout, and an optional
 * description. Rows are bound through the BaseViewHolder onBindViewHolder override, which then chooses the root
 * background by comparing the position with selectedPosition. The activity sets selectedPosition
 * on load and on each tap, then calls notifyDataSetChanged so every row picks its background
 * again.
 */
package com.evranor.makefriends.seventhUI.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gcssloop.widget.RCRelativeLayout;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;

import java.util.List;

public class SeventhBuyVipAdapter extends BaseQuickAdapter{

    private List<VIPAndDiamondInfo> vips;
    private Context context;
    /**
     * These fields hold the views of the row bound most recently; every bind overwrites them
     * before they are read.
     */
    private TextView contentText, priceText, descText, tagText, dayPriceText;
    private RelativeLayout rootLayout;
    private RCRelativeLayout tagLayout;

    /**
     * -1 matches no position, so until the activity sets a position every row gets the
     * non-selected background.
     */
    private int selectedPosition = -1;

    public SeventhBuyVipAdapter(Context context, int layoutResId, @Nullable List<VIPAndDiamondInfo> data) {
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
        rootLayout = (RelativeLayout)baseViewHolder.getView(R.id.rl_bg);
        contentText = (TextView) baseViewHolder.getView(R.id.tv_content);
        priceText = (TextView) baseViewHolder.getView(R.id.tv_price);
        descText = (TextView) baseViewHolder.getView(R.id.tv_desc);
        contentText.setText(vipInfo.getName());
        tagLayout = (RCRelativeLayout) baseViewHolder.getView(R.id.rl_tag);
        tagText = (TextView) baseViewHolder.getView(R.id.tv_tag);
        // Both prices are joined as text; for example, realAmount 68 and pricePerDay 0.75 read
        // "68元" and "0.75元/天".
        priceText.setText(vipInfo.getRealAmount() + "元");
        dayPriceText = (TextView) baseViewHolder.getView(R.id.tv_price_day);
        dayPriceText.setText(vipInfo.getPricePerDay() + "元/天");
        // The tag visibility is set in both branches, so a recycled row that hid the tag shows it
        // again for an item that has one.
        if(TextUtils.isEmpty(vipInfo.getTag())){
            tagLayout.setVisibility(View.GONE);
        }else {
            tagLayout.setVisibility(View.VISIBLE);
            tagText.setText(vipInfo.getTag());
        }
        // An empty or null description is hidden with GONE, which collapses its space in the row.
        if(TextUtils.isEmpty(vipInfo.getDescri())){
            descText.setVisibility(View.GONE);
        }else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(vipInfo.getDescri());
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position){
        super.onBindViewHolder(baseViewHolder, position);
        bindVipItem(baseViewHolder, (VIPAndDiamondInfo)getItem(position - getHeaderLayoutCount()));
        // The background is set in both branches on every bind, so a recycled row never keeps
        // another row's background.
        if(position == selectedPosition){
            rootLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_seventh_buy_vip_unselect));
        }else{
            rootLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_seventh_buy_vip_select));
        }
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
