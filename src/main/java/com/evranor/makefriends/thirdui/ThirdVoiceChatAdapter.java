/*
 * Binds one PersonListInfo to a list row: avatar, name, age, height and city, with each field
 * checked and filled on its own.
 */
package com.evranor.makefriends.thirdui;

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

public class ThirdVoiceChatAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    private List<PersonListInfo> dataList;
    private Context context;

    public ThirdVoiceChatAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data){
        super(layoutResId, data);
        this.dataList = data;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder vh, PersonListInfo personListInfo) {
        vh.addOnClickListener(R.id.img_send_voice_chat);
        ImageloaderUtil.load((ImageView) vh.getView(R.id.img_icon), personListInfo.getAvatar());
        vh.addOnClickListener(R.id.img_icon);
        vh.setText(R.id.tv_nick_name,personListInfo.getName());
        // An age of 0 takes the first branch. Any other age is passed as text with a background
        // chosen by sex: 2 selects second_male_my, and any other value selects second_female_my.
        if (personListInfo.getAge() == 0){
            vh.setGone(R.id.tv_age,false);
        }else {
            vh.setGone(R.id.tv_age,true);
            vh.setText(R.id.tv_age,personListInfo.getAge()+"");
            vh.getView(R.id.tv_age).setBackgroundResource(personListInfo.getSex()==2?R.drawable.second_male_my: R.drawable.second_female_my);
        }
        // A height of 0 takes the first branch; otherwise the second branch runs,
        // e.g. height 170 gives "170cm".
        if ("0".equals(personListInfo.getHeight()+"")){
            vh.setGone(R.id.tv_constellation,false);
        }else {
            vh.setGone(R.id.tv_constellation,true);
            vh.setText(R.id.tv_constellation,personListInfo.getHeight()+"cm");
        }
        // A null or empty city takes the first branch; otherwise the city is passed with two
        // leading spaces.
        if (TextUtils.isEmpty(personListInfo.getCity())){
            vh.setVisible(R.id.tv_city, false);
        }else {
            vh.setVisible(R.id.tv_city, true);
            vh.setText(R.id.tv_city,"  "+personListInfo.getCity());
        }

    }
}
