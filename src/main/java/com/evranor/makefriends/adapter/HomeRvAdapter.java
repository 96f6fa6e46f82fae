/*
 * Binds home-feed entries in three layouts keyed by item type. Type 0 uses the standard layout,
 * type 1 the large one, and type 2 a cell holding two people whose second person uses the "Second"
 * fields. During binding the adapter writes a span size back into each entry: 3 for types 0 and 2,
 * and 6 for type 1. Within each slot, dataType "0" fills name, age and height, and "1" shows the
 * title with an ad label and hides that slot's greet button. The isSelected and isSelectedSecond
 * flags drive each greet button's selected and enabled state, and every lookup goes through items
 * by layout position rather than through the item argument.
 */
package com.evranor.makefriends.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class HomeRvAdapter extends BaseMultiItemQuickAdapter<PersonListInfo, BaseViewHolder> {

    /**
     * The list handed to the constructor, read and written in place while rows are bound.
     */
    private List<PersonListInfo> items;
    public HomeRvAdapter(List<PersonListInfo> personListInfos, RecyclerView rvHomePerson) {
        super(personListInfos);
        this.items = personListInfos;
        // Each item type value picks the layout inflated for it; getItemType on the entry must
        // return one of 0, 1 or 2.
        addItemType(0, R.layout.item_home_rv);
        addItemType(1,R.layout.item_home_rv_large);
        addItemType(2,R.layout.item_home_two);
    }

    @Override
    protected void convert(final BaseViewHolder helper, PersonListInfo item) {
        L.v("HomeAdapter", "item" + item.toString());
        // Every later read uses items.get(position) with this layout position; the item argument
        // is used only for the color type checks and logging.
        final int position = helper.getLayoutPosition();
        // All four child ids are registered on every row whatever its layout, so the host's
        // child-click handler must tell them apart by id.
        helper.addOnClickListener(R.id.iv_greet);//增加点击事件
        helper.addOnClickListener(R.id.iv_below_greet);
        helper.addOnClickListener(R.id.rl_virtual_first);
        helper.addOnClickListener(R.id.rl_virtual_second);
        if (items.get(position).getItemType()==1||items.get(position).getItemType()==0) {//真人和广告
            // Writing the same type back has no effect. What matters is the span: type 0 gets 3
            // and type 1 gets 6, twice the width in span units.
            if (items.get(position).getItemType()==0) {
                items.get(position).setItemType(0);
                items.get(position).setSpanSize(3);
            }else if (items.get(position).getItemType()==1) {
                items.get(position).setItemType(1);
                items.get(position).setSpanSize(6);
            }
            // "0".equals(...) means a null or other dataType skips both branches, leaving name and
            // age text from the recycled row.
            if ("0".equals(items.get(position).getDataType())){//$$$$$$$$$$$$$$$真人$$$$$
                // The name is trimmed, so a null name throws NullPointerException here.
                helper.setText(R.id.tv_name, items.get(position).getName().trim());
                helper.setText(R.id.tv_age, items.get(position).getAge() + "岁");
                helper.setText(R.id.tv_height, items.get(position).getHeight() + "cm");
                items.get(position).setDataType("0");
                helper.getView(R.id.iv_greet).setVisibility(View.VISIBLE);
                // The green color type shows the chatting badge. The large layout uses rl_chatting
                // and the standard layout uses rl_chatting_ordinay, so each type checks only its
                // own id.
                if (items.get(position).getItemType()==1){
                    if ("green".equals(item.getColorType())){
                        helper.setVisible(R.id.rl_chatting,true);
                    }else {
                        helper.setVisible(R.id.rl_chatting,false);
                    }
                }
                if (items.get(position).getItemType()==0){
                    if ("green".equals(item.getColorType())){
                        helper.setVisible(R.id.rl_chatting_ordinay,true);
                    }else {
                        helper.setVisible(R.id.rl_chatting_ordinay,false);
                    }
                }

            }else if ("1".equals(items.get(position).getDataType())){//$$$$$$$$$$$$$$$广告$$$$$
                // Ads reuse the name and age views for the title and the fixed 广告 label; height is
                // not cleared in this branch.
                helper.setText(R.id.tv_name, items.get(position).getTitle());
                helper.setText(R.id.tv_age, "广告");
                helper.getView(R.id.iv_greet).setVisibility(View.GONE);
                items.get(position).setDataType("1");
            }
            // A greeted entry's button is shown selected and disabled so it cannot be tapped
            // again; the setSelected call writes the same value back and changes nothing.
            if (items.get(position).isSelected()){
                helper.getView(R.id.iv_greet).setSelected(true);
                helper.getView(R.id.iv_greet).setEnabled(false);
                items.get(position).setSelected(items.get(position).isSelected());
            }else {
                helper.getView(R.id.iv_greet).setSelected(false);
                helper.getView(R.id.iv_greet).setEnabled(true);
                items.get(position).setSelected(items.get(position).isSelected());
            }
            // The cover picture is loaded for both people and ads.
            ImageloaderUtil.load((ImageView)helper.getView(R.id.iv_head),items.get(position).getCoverPic());
        }

        // This is a separate check rather than an else, and types 0 and 1 never reach it because
        // their type was written back unchanged above.
        if (items.get(position).getItemType()== 2){//$$$两个一排
            L.v("HomeRvAdapter","位置"+position);
            L.v("HomeRvAdapter","竖直位置"+item.getItemType());
            items.get(position).setItemType(2);
            // Two-person cells take span 3, the same width as a standard single cell.
            items.get(position).setSpanSize(3);
            // The first slot's dataType decides the upper half; the lower half is then filled from
            // the Second fields for both upper outcomes.
            if (!TextUtils.isEmpty(items.get(position).getDataType())&&items.get(position).getDataType().equals("0")){
                items.get(position).setDataType("0");
                helper.getView(R.id.iv_greet).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_name,items.get(position).getName());
                helper.setText(R.id.tv_age,items.get(position).getAge()+"岁");
                helper.setText(R.id.tv_height,items.get(position).getHeight()+"cm");
                if ("green".equals(items.get(position).getColorType())){
                    helper.setVisible(R.id.rl_chatting_first,true);
                }else {
                    helper.setVisible(R.id.rl_chatting_first,false);
                }
                // Only in this upper-person branch does the lower half's chatting badge follow
                // colorTypeSecond.
                if ("0".equals(items.get(position).getDataTypeSecond())){
                    items.get(position).setDataTypeSecond("0");
                    helper.getView(R.id.iv_below_greet).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_below_name,items.get(position).getNameSecond());
                    helper.setText(R.id.tv_below_age,items.get(position).getAgeSecond()+"岁");
                    helper.setText(R.id.tv_below_height,items.get(position).getHeightSecond()+"cm");
                    if ("green".equals(items.get(position).getColorTypeSecond())){
                        helper.setVisible(R.id.rl_chatting_second,true);
                    }else {
                        helper.setVisible(R.id.rl_chatting_second,false);
                    }
                }else if ("1".equals(items.get(position).getDataTypeSecond())){
                    items.get(position).setDataTypeSecond("1");
                    helper.setText(R.id.tv_below_name,items.get(position).getTitleSecond());
                    helper.setText(R.id.tv_below_age,"广告");
                    helper.getView(R.id.iv_below_greet).setVisibility(View.GONE);
                }

            }else if (!TextUtils.isEmpty(items.get(position).getDataType())&&items.get(position).getDataType().equals("1")){
                items.get(position).setDataType("1");
                helper.setText(R.id.tv_name,items.get(position).getTitle());
                helper.setText(R.id.tv_age,"广告");
                helper.getView(R.id.iv_greet).setVisibility(View.GONE);
                // The lower slot is filled as in the branch above, but rl_chatting_second is not
                // set here.
                if ("0".equals(items.get(position).getDataTypeSecond())){
                    helper.setText(R.id.tv_below_name,items.get(position).getNameSecond());
                    helper.setText(R.id.tv_below_age,items.get(position).getAgeSecond()+"岁");
                    helper.setText(R.id.tv_below_height,items.get(position).getHeightSecond()+"cm");
                    items.get(position).setDataTypeSecond("0");
                    helper.getView(R.id.iv_below_greet).setVisibility(View.VISIBLE);
                }else if ("1".equals(items.get(position).getDataTypeSecond())){
                    items.get(position).setDataTypeSecond("1");
                    helper.setText(R.id.tv_below_name,items.get(position).getTitleSecond());
                    helper.setText(R.id.tv_below_age,"广告");
                    helper.getView(R.id.iv_below_greet).setVisibility(View.GONE);
                }


            }

            // Each half has its own flag: isSelected controls iv_greet and isSelectedSecond
            // controls iv_below_greet, and each button is disabled once selected.
            if (items.get(position).isSelected()){
                items.get(position).setSelected(items.get(position).isSelected());
                helper.getView(R.id.iv_greet).setSelected(true);
                helper.getView(R.id.iv_greet).setEnabled(false);
            }else {
                helper.getView(R.id.iv_greet).setSelected(false);
                helper.getView(R.id.iv_greet).setEnabled(true);
                items.get(position).setSelected(items.get(position).isSelected());
            }
            if (items.get(position).isSelectedSecond()){
                items.get(position).setSelectedSecond(items.get(position).isSelectedSecond());
                helper.getView(R.id.iv_below_greet).setSelected(true);
                helper.getView(R.id.iv_below_greet).setEnabled(false);
            }else {
                helper.getView(R.id.iv_below_greet).setSelected(false);
                helper.getView(R.id.iv_below_greet).setEnabled(true);
                items.get(position).setSelectedSecond(items.get(position).isSelectedSecond());
            }
            // Both halves load their own cover even when one half is an ad.
            ImageloaderUtil.load((ImageView)helper.getView(R.id.iv_head),items.get(position).getCoverPic());
            ImageloaderUtil.load((ImageView)helper.getView(R.id.iv_below_head),items.get(position).getCoverPicSecond());
        }
    }
}
