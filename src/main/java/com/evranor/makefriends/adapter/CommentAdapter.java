/*
 * Renders the comment rows of one dynamics post, each CommentsBean becoming the commenter's name
 * plus a colon and the comment text. DynamicsAdapter builds one of these per bound post from that
 * post's comments.
 */
package com.evranor.makefriends.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.ql.tcma.R;

import java.util.List;

/**
 * 活动动态评论列表 Adapter
 */
public class CommentAdapter extends BaseQuickAdapter<DynamicsListInfo.CommentsBean, BaseViewHolder> {


    public CommentAdapter(int layoutResId, @Nullable List<DynamicsListInfo.CommentsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicsListInfo.CommentsBean item) {
        helper.setText(R.id.tv_comment_name, item.getUname() + ":");
        helper.setText(R.id.tv_item_comment_content, item.getText());
    }

}
