/*
 * Shows private-message strings in a list that BaseItemDraggableAdapter lets the user reorder by
 * dragging, placing each string into the et_edit_secret_msg field of its row.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ql.tcma.R;

import java.util.List;

/**
 * 编辑私密消息 Adapter
 */
public class EditSecretMsgAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {


    public EditSecretMsgAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.et_edit_secret_msg, item);
    }

}
