/*
 * Lists footprint users with avatar, name and a like icon whose drawable follows getLike(). The
 * avatar and the like icon are registered as child click targets, so the host opens the person's
 * profile or adds a like. A null entry skips all binding, leaving the row with its recycled
 * content and no click ids.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 加载我的足迹列表
 */

public class MyFootPrintAdapter extends BaseQuickAdapter<RelatedUserInfo, BaseViewHolder> {
    private List<RelatedUserInfo> relatedUsers;
    private Context context;
    public MyFootPrintAdapter(Context context, int layoutResId, @Nullable List<RelatedUserInfo> data) {
        super(layoutResId, data);
        this.relatedUsers=data;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedUserInfo item) {
        if (item!=null) {
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
            helper.setText(R.id.id_user_name, item.getName());
            // Both states set the drawable explicitly so a recycled row never keeps the other
            // user's like icon.
            if (item.getLike()) {
                ((ImageView)helper.getView(R.id.img_foot_print_add_like)).setImageResource(R.drawable.img_foot_print_have_like);
            } else {
                ((ImageView)helper.getView(R.id.img_foot_print_add_like)).setImageResource(R.drawable.img_foot_print_add_like);
            }
            // Registered only for non-null entries, so a row bound from a null entry passes no
            // child clicks.
            helper.addOnClickListener(R.id.img_icon);//点击图片之后去查看人员资料信息
            helper.addOnClickListener(R.id.img_foot_print_add_like);//添加喜欢
        }

    }
}
