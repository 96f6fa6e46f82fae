/*
 * Binds a list of plain tag strings to items of the given layout, writing each tag into
 * tv_user_tag with surrounding whitespace trimmed.
 */
package com.evranor.makefriends.seventhUI.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ql.tcma.R;

import java.util.List;

//个人标签适配器
public class UserTagAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
    public UserTagAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_user_tag, (item.trim()));  //设置标签名字
    }
}
