/*
 * Binds PersonListInfo rows into three layouts chosen by item type: types 0 and 1 show one entry,
 * type 2 shows two stacked entries, the second read from the item's "Second" fields. For each
 * entry, dataType "0" fills name, age badge, greet button and a chat marker, and "1" shows a fixed
 * label with age and greet button hidden. The greet button is enabled only while the entry is not
 * marked selected.
 */
package com.evranor.makefriends.secondui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class SecondHomeAdapter extends BaseMultiItemQuickAdapter <PersonListInfo,BaseViewHolder>{
    /**
     * Item type 0 maps to the ordinary layout, 1 to the large one and 2 to the virtual one.
     */
    public SecondHomeAdapter(List<PersonListInfo> data) {
        super(data);
        this.addItemType(0, R.layout.item_second_home_ordinary);
        this.addItemType(1, R.layout.item_second_home_large);
        this.addItemType(2, R.layout.item_second_home_virtual);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        // Taps on the upper and lower containers, and at 329, 356 and 384 on the greet buttons,
        // are reported through the adapter's child-click listener.
        helper.addOnClickListener(R.id.rl_second_home_above);
        helper.addOnClickListener(R.id.rl_second_home_below);
        L.v("SecondHome","item位置"+item+item.toString());
        // Types 0 and 1 share one image view and one text block.
        if(item.getItemType() == 0||item.getItemType() == 1){
            //加载头像
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_second_ordinary),item.getCoverPic());

            //名字和年龄设置
            if("0".equals(item.getDataType())){
                helper.setText(R.id.tv_name,item.getName().trim());
                helper.setText(R.id.tv_age,item.getAge()+"");
                helper.setGone(R.id.tv_age,true);
                helper.setGone(R.id.iv_say_hi,true);
                // Large rows use the larger age badges: a sex value of 2 picks one drawable, any
                // other value the other.
                if(item.getItemType() == 1){
                    helper.getView(R.id.tv_age).setBackgroundResource(item.getSex()==2?R.drawable.second_male_my:R.drawable.second_female_my);
                    // Color type "green" shows the chat marker, any other value hides it, using
                    // INVISIBLE here so it keeps its space.
                    if("green".equals(item.getColorType())){
                        helper.setVisible(R.id.rl_chatting_large,true);
                    }else{
                        helper.setVisible(R.id.rl_chatting_large,false);
                    }
                }else{
                    helper.getView(R.id.tv_age).setBackgroundResource(item.getSex()==2?R.drawable.second_little_male:R.drawable.second_little_female);
                    if("green".equals(item.getColorType())){
                        helper.setVisible(R.id.rl_chatting,true);
                    }else{
                        // setGone with false sets the marker GONE, so it takes up no space in
                        // ordinary rows.
                        helper.setGone(R.id.rl_chatting,false);
                    }
                }
                helper.addOnClickListener(R.id.iv_say_hi);
                // A greeted entry keeps a disabled greet button; the selected flag it carries is
                // written back unchanged.
                if(!item.isSelected()){
                    helper.getView(R.id.iv_say_hi).setEnabled(true);
                    item.setSelected(false);
                }else{
                    helper.getView(R.id.iv_say_hi).setEnabled(false);
                    item.setSelected(true);
                }
            }else if("1".equals(item.getDataType())){
                // Advertisement entries show the fixed label and hide the age badge and greet
                // button.
                item.setDataType("1");
                helper.setText(R.id.tv_name,"广告");
                helper.setGone(R.id.tv_age,false);
                helper.setGone(R.id.iv_say_hi,false);
            }
            if(item.getItemType() == 0){
                item.setItemType(0);
            }else if (item.getItemType() == 1){
                item.setItemType(1);

            }

        }
        // Type 2 fills the upper half from the main fields here and the lower half from the
        // "Second" fields.
        if(item.getItemType() == 2){
            item.setItemType(2);
            //设置上下两个图片
            if("0".equals(item.getDataType())){
                item.setDataType("0");
                helper.addOnClickListener(R.id.iv_say_hi);
                helper.setText(R.id.tv_name,item.getName().trim());
                helper.setText(R.id.tv_age,item.getAge()+"");
                helper.setGone(R.id.tv_age,true);
                helper.setGone(R.id.iv_say_hi,true);
                helper.getView(R.id.tv_age).setBackgroundResource(item.getSex()==2?R.drawable.second_little_male:R.drawable.second_little_female);
                if(!item.isSelected()){
                    helper.getView(R.id.iv_say_hi).setEnabled(true);
                    item.setSelected(false);
                }else{
                    helper.getView(R.id.iv_say_hi).setEnabled(false);
                    item.setSelected(true);
                }
                if("green".equals(item.getColorType())){
                    helper.setVisible(R.id.rl_chatting_above,true);
                }else{
                    helper.setVisible(R.id.rl_chatting_above,false);
                }
            }else if("1".equals(item.getDataType())){
                item.setDataType("1");
                helper.setText(R.id.tv_name,"广告");
                helper.setGone(R.id.tv_age,false);
                helper.setGone(R.id.iv_say_hi,false);
            }

            // The lower entry follows the same rules as the upper one: person data, greet button
            // state and chat marker, or the advertisement label.
            if("0".equals(item.getDataTypeSecond())){
                item.setDataTypeSecond("0");
                helper.getView(R.id.tv_age_below).setBackgroundResource(item.getSexSecond()==2?R.drawable.second_little_male:R.drawable.second_little_female);
                helper.addOnClickListener(R.id.iv_say_hi_below);
                helper.setText(R.id.tv_name_below,item.getNameSecond().trim());
                helper.setText(R.id.tv_age_below,item.getAgeSecond()+"");
                helper.setGone(R.id.tv_age_below,true);
                helper.setGone(R.id.iv_say_hi_below,true);
                if(!item.isSelectedSecond()){
                    helper.getView(R.id.iv_say_hi_below).setEnabled(true);
                    item.setSelectedSecond(false);
                }else{
                    helper.getView(R.id.iv_say_hi_below).setEnabled(false);
                    item.setSelectedSecond(true);
                }
                if("green".equals(item.getColorTypeSecond())){
                    helper.setVisible(R.id.rl_chatting_below,true);
                }else{
                    helper.setVisible(R.id.rl_chatting_below,false);
                }
            }else if("1".equals(item.getDataTypeSecond())){
                item.setDataTypeSecond("1");
                helper.setText(R.id.tv_name_below,"广告");
                helper.setGone(R.id.tv_age_below,false);
                helper.setGone(R.id.iv_say_hi_below,false);
            }
            // Both halves load their own cover picture, from getCoverPic and getCoverPicSecond.
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_above),item.getCoverPic());
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_below),item.getCoverPicSecond());

        }
    }
}
