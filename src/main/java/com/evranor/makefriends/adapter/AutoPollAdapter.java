/*
 * Feeds a RecyclerView an endlessly repeating list of strings. The item count is reported as
 * Integer.MAX_VALUE, and each position is mapped back into the list by modulo. onCreateViewHolder
 * and onBindViewHolder hand off to createPollHolder and bindPollHolder, which inflate
 * item_auto_poll and write the chosen string into tv_content.
 */
package com.evranor.makefriends.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ql.tcma.R;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter {
    private final List<String> items;

    public AutoPollAdapter(List<String> items) {
        this.items = items;
    }

    public PollViewHolder createPollHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_poll, parent, false);
        return new PollViewHolder(view);
    }

    public void bindPollHolder(PollViewHolder holder, int position) {
        // Wraps the position back into the list, e.g. position 7 with 3 items shows items.get(1);
        // an empty list makes the modulo throw ArithmeticException.
        String item = items.get(position % items.size());
        holder.contentView.setText(item);
    }

    @Override
    public int getItemCount() {
        // Reports a near-unbounded count so the list can scroll far past its real length, relying
        // on bindPollHolder to wrap positions.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPollHolder((PollViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPollHolder(parent,viewType);
    }

    class PollViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public PollViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
