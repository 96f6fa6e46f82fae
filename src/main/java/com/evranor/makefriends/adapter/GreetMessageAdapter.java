/*
 * Binds each preset greeting to a row by writing only its title into one text view; the context
 * argument is not kept.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.GreetMessageInfo;
import com.ql.tcma.R;

import java.util.List;

/**
 * 系统预置打招呼消息内容列表显示
 */
public class GreetMessageAdapter extends BaseQuickAdapter<GreetMessageInfo, BaseViewHolder> {

    public GreetMessageAdapter(Context context, int itemResView, @Nullable List<GreetMessageInfo> data) {
        super(itemResView, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GreetMessageInfo item) {
        // The title is shown after two leading spaces, so an empty title still renders those two
        // spaces.
        helper.setText(R.id.tv_greet_message_title, "  "+item.getTitle());
    }
}
