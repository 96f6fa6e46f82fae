/*
 * Binds PersonListInfo rows for a voice-chat list: avatar, name, an age badge, an online or busy
 * status and a signature line. Taps on the voice button, the message button and the avatar are all
 * registered for child clicks, and the listener tells them apart by view id. The status color is
 * read through the inherited mContext, which the constructor sets.
 */
package com.evranor.makefriends.sixthUI.adapter;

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

public class SixthVoiceChatAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    public SixthVoiceChatAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        // Stores the given context in the inherited mContext, which convert reads to look up the
        // status colors.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        helper.addOnClickListener(R.id.img_send_voice_chat);
        helper.addOnClickListener(R.id.img_send_message_chat);
        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
        helper.setText(R.id.tv_nick_name, item.getName());
        // An age of 0 hides the badge; otherwise sex 2 selects second_male_my and any other value
        // selects img_white_female.
        if (item.getAge() == 0) {
            helper.setGone(R.id.tv_age, false);
        } else {
            helper.setGone(R.id.tv_age, true);
            helper.setText(R.id.tv_age, item.getAge() + "");
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.second_male_my : R.drawable.img_white_female);
        }

        // Only an appStatus of 1 gives "在线" with c_02EC65; any other value, 0 included, gives "忙碌"
        // with c_FF1A60.
        if (item.getAppStatus() == 1) {
            helper.setText(R.id.tv_user_status, "在线");
            helper.setTextColor(R.id.tv_user_status, mContext.getResources().getColor(R.color.c_02EC65));
        } else {
            helper.setText(R.id.tv_user_status, "忙碌");
            helper.setTextColor(R.id.tv_user_status, mContext.getResources().getColor(R.color.c_FF1A60));
        }

        // An empty or null shortDesc is replaced by the placeholder signature.
        if (TextUtils.isEmpty(item.getShortDesc())) {
            helper.setText(R.id.tv_desc, "TA比较懒，暂时没有签名");
        } else {
            helper.setText(R.id.tv_desc, item.getShortDesc());
        }
    }
}
