/*
 * Each picked-up drift bottle is bound to one list row. The shared image loader fills img_icon
 * from the avatar URL, and the sender's name and the bottle text go into two text views. The
 * library inflates and recycles the rows from the layout id given to the constructor.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.whiteTheme.bean.DriftBottleBean;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 我的漂流瓶（捞到的瓶子）：扔瓶人的头像、昵称和瓶中内容
 */
public class WhiteDriftBarrelAdapter extends BaseQuickAdapter<DriftBottleBean, BaseViewHolder> {
    public WhiteDriftBarrelAdapter(Context context, int layoutResId, @Nullable List<DriftBottleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriftBottleBean item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_name, item.getUname());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
