/*
 * Each chat partner is bound to a row with avatar, name and signature. Three child views are
 * registered for clicks: the avatar and the two send buttons.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 白色主题陪聊列表：头像（进详情）、昵称、签名、私信和语音通话按钮
 */
public class WhiteVoiceChatAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public WhiteVoiceChatAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getShortDesc());
        // Registering these views only makes them report to the adapter's child-click listener.
        // Whoever owns the adapter tells the three apart by view id and decides what each one
        // does.
        helper.addOnClickListener(R.id.img_icon, R.id.img_send_voice_chat, R.id.img_send_message_chat);
    }
}
