/*
 * Binds ChatRecordInfo call records into rows with avatar, name, sex icon, duration, start time,
 * diamond cost and an icon chosen by record type. Taps on the avatar and on the send-voice-chat
 * row go to the item-child click listener.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.ChatRecordInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class VoiceChatRecordAdapter extends BaseQuickAdapter<ChatRecordInfo, BaseViewHolder> {
    private List<ChatRecordInfo> dataList;


    private Context context;

    public VoiceChatRecordAdapter(Context context, int layoutResId, @Nullable List<ChatRecordInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRecordInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
        helper.setText(R.id.tv_nick_name, item.getName());
        // A sex of 2 picks img_male, and any other value picks img_female.
        helper.setImageResource(R.id.img_sex,item.getSex()==2? R.drawable.img_male: R.drawable.img_female);
        helper.setText(R.id.tv_chat_duration,"通话时长  "+item.getLastTimeDesc());
        helper.setText(R.id.tv_chat_time,item.getStartTime());
        // The cost is wrapped in fixed text, so a cost of 20 shows as "消耗20钻石". The duration line
        // above likewise puts a fixed label before getLastTimeDesc.
        helper.setText(R.id.tv_chat_cost_diamond,"消耗"+item.getCostDiamond()+"钻石");
        helper.addOnClickListener(R.id.rl_send_voice_chat);
        // Type 1 shows the call_phone icon; every other type, including 0, shows receive_phone.
        helper.setImageResource(R.id.img_phone_type,item.getType()==1?R.drawable.call_phone:R.drawable.receive_phone);

    }

}
