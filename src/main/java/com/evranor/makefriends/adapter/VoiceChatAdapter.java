/*
 * Binds PersonListInfo users for a voice-chat list: avatar, nickname, an age badge with a
 * background chosen by sex, a constellation view and the city. Taps on the avatar and on the
 * send-voice-chat button go to the item-child click listener, which tells the host which one was
 * pressed.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class VoiceChatAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    private List<PersonListInfo> dataList;
    private Context context;

    public VoiceChatAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
            helper.addOnClickListener(R.id.img_send_voice_chat);
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
            helper.setText(R.id.tv_nick_name, item.getName());
            // An age of 0 means no age, so the badge is removed with GONE. Otherwise it shows the
            // bare number, for example "25". Its background is second_male_my when getSex() is 2
            // and second_female_my for any other value.
            if (item.getAge()==0){
                helper.setGone(R.id.tv_age,false);
            }else {
                helper.setGone(R.id.tv_age,true);
                helper.setText(R.id.tv_age,item.getAge()+"");
                helper.getView(R.id.tv_age).setBackgroundResource(item.getSex()==2?R.drawable.second_male_my:R.drawable.second_female_my);
            }
            if (TextUtils.isEmpty(item.getConstellation())){
                helper.setGone(R.id.tv_constellation,false);
            }else {
                helper.setGone(R.id.tv_constellation,false);

            }

            // City uses setVisible, so a missing city keeps its space as INVISIBLE. A present city
            // gets a two-space prefix, so "Paris" shows as "  Paris".
            if (TextUtils.isEmpty(item.getCity())){
                helper.setVisible(R.id.tv_city,false);
            }else {
                helper.setVisible(R.id.tv_city,true);
                helper.setText(R.id.tv_city,"  "+item.getCity());
            }

    }

}
