/*
 * Draws one purchasable package per grid cell on the buy screen. For each item, convert writes the
 * name, the current price and a struck-through original price. It chooses the cell background from
 * the item's chosen flag and passes a true or false for the default badge and for two description
 * views, depending on the item's flags and on how many description strings the item has. Which
 * item is chosen is decided by EighthBuyLetterActivity, which sets the flag and then asks the
 * adapter to redraw.
 */
package com.evranor.makefriends.eighthUI.activity;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VIPAndDiamondInfo;
import com.ql.tcma.R;

import java.util.List;

public class EighthBuyDiamondAdapter extends BaseQuickAdapter<VIPAndDiamondInfo, BaseViewHolder> {

    /**
     * Holds the same list reference given to the base adapter, not a separate copy.
     */
    private List<VIPAndDiamondInfo> convert;
    private Context context;

    /**
     * The context is kept so convert can load the selected and unselected background drawables.
     */
    public EighthBuyDiamondAdapter(Context context, int layoutResId, @Nullable List<VIPAndDiamondInfo> data) {
        super(layoutResId, data);
        convert = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPAndDiamondInfo item) {
        helper.setText(R.id.tv_letter_name,item.getName());
        // Prices are shown as a currency sign and a space before the raw amount, so a real amount
        // of 30 becomes "￥ 30".
        helper.setText(R.id.tv_letter_now_price,"￥ "+item.getRealAmount());
        helper.setText(R.id.tv_letter_original_price,"￥ "+ item.getOriginAmount());
        ((TextView)helper.getView(R.id.tv_letter_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Only a flag of exactly 1 gets the selected background; 0 or any other value gets the
        // unselected one.
        if (item.getIsChooseItem() == 1) {
            helper.getView(R.id.rl_letter).setBackground(context.getResources().getDrawable(R.drawable.shape_eighth_buy_letter_item_seleted));
        } else {
            helper.getView(R.id.rl_letter).setBackground(context.getResources().getDrawable(R.drawable.shape_eighth_buy_letter_item_unseleted));
        }
        if (item.getIsDefault() == 1){
            helper.setVisible(R.id.img_letter_default,true);
        }else {
            helper.setVisible(R.id.img_letter_default,false);
        }
        // Only the first two description strings are used. With 1 entry, only the first view is
        // passed true and gets that text. With 3 entries, both views are passed true and show
        // entries 0 and 1, and entry 2 is ignored.
        if (item.getDescriArr().size()==0){
            helper.setVisible(R.id.tv_letter_desc,false);
            helper.setVisible(R.id.tv_letter_desc1,false);
        }else if (item.getDescriArr().size()==1){
            helper.setVisible(R.id.tv_letter_desc,true);
            helper.setVisible(R.id.tv_letter_desc1,false);
            helper.setText(R.id.tv_letter_desc,item.getDescriArr().get(0));
        }else if (item.getDescriArr().size()>=2){
            helper.setVisible(R.id.tv_letter_desc,true);
            helper.setVisible(R.id.tv_letter_desc1,true);
            helper.setText(R.id.tv_letter_desc,item.getDescriArr().get(0));
            helper.setText(R.id.tv_letter_desc1,item.getDescriArr().get(1));
        }else{
            helper.setVisible(R.id.tv_letter_desc,false);
            helper.setVisible(R.id.tv_letter_desc1,false);
        }
    }
}
