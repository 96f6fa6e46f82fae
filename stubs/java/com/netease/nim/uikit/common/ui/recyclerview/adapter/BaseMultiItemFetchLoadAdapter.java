// Stand-in for NetEase NIM UIKit's message list adapter: text messages as plain lines, attachments through
// the view holder registered for them.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike NIM UIKit, whose adapter of this name is a RecyclerView adapter, this stub is a ListView
 * BaseAdapter that builds a new row view on every call.
 */
public class BaseMultiItemFetchLoadAdapter extends BaseAdapter {
    private final List<IMMessage> messages = new ArrayList<>();

    public void setMessages(List<IMMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = messages.get(position);
        Class<? extends MsgViewHolderBase> type = message.getAttachment() == null ? null : NimUIKit.getViewHolder(message.getAttachment());
        if (type != null) {
            try {
                return type.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this).convert(parent, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        TextView text = new TextView(parent.getContext());
        text.setPadding(24, 12, 24, 12);
        boolean mine = message.getFromAccount().equals(NimUIKit.getAccount());
        text.setGravity(mine ? Gravity.END : Gravity.START);
        text.setText(message.getContent() != null ? message.getContent() : "[" + message.getMsgType() + "]");
        return text;
    }
}
