/*
 * Binds PersonListInfo rows into a voice chat list. Each row shows the avatar, name, an optional
 * age badge whose background follows sex, height, and constellation text in tv_kg. The greet
 * button's state comes from the AppConfig greeted list, and taps on the voice area, greet button
 * and avatar are registered as child clicks for the host.
 */
package com.evranor.makefriends.eighthUI.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import unnamed.AppConfig;
import com.sylavex.lib.util.ImageloaderUtil;

public class EighthVoiceChatAdapter extends BaseQuickAdapter<PersonListInfo,BaseViewHolder> {

    public EighthVoiceChatAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        // Stores the given context in the base adapter's own mContext field.
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonListInfo item) {
        holder.addOnClickListener(R.id.ll_voice);
        holder.addOnClickListener(R.id.iv_hi);
        ImageloaderUtil.load((ImageView) holder.getView(R.id.img_icon),item.getAvatar());
        holder.addOnClickListener(R.id.img_icon);
        holder.setText(R.id.tv_nick_name,item.getName());
        // Age 0 hides the badge. Otherwise sex 2 picks the male background and any other value the
        // female one, so age 30 with sex 1 shows "30" on the female drawable.
        if (item.getAge()==0){
            holder.setGone(R.id.tv_age,false);
        }else {
            holder.setGone(R.id.tv_age,true);
            holder.setText(R.id.tv_age,item.getAge()+"");
            holder.getView(R.id.tv_age).setBackgroundResource(item.getSex()==2?R.drawable.img_eighth_male_my: R.drawable.img_eighth_female_my);
        }
        // A height of 0 hides the text; 170 shows "170CM".
        if (item.getHeight()==0){
            holder.setGone(R.id.tv_cm,false);
        }else {
            holder.setGone(R.id.tv_cm,true);
            holder.setText(R.id.tv_cm,item.getHeight()+"CM");
        }
        // The constellation is written into the tv_kg view and hidden when it is null or empty.
        if (TextUtils.isEmpty(item.getConstellation())){
            holder.setGone(R.id.tv_kg,false);
        }else {
            holder.setGone(R.id.tv_kg,true);
            holder.setText(R.id.tv_kg,item.getConstellation());
        }
        // An id missing from the greeted list (-1) leaves the button enabled; a greeted id marks
        // it selected and disabled.
        if (AppConfig.indexOfGreeted(item.getId()+"")==-1){
            holder.getView(R.id.iv_hi).setSelected(false);
            holder.getView(R.id.iv_hi).setEnabled(true);
        }else {
            holder.getView(R.id.iv_hi).setSelected(true);
            holder.getView(R.id.iv_hi).setEnabled(false);
        }
    }
}
