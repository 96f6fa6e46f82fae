/*
 * Binds TribeInfo entries to cards showing the cover picture, name, short description and logo.
 * The context passed to the constructor goes into BaseQuickAdapter's inherited mContext field
 * rather than a private copy.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.TribeInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class TribeAdapter extends BaseQuickAdapter<TribeInfo, BaseViewHolder> {

    public TribeAdapter(Context context, int layoutResId, @Nullable List<TribeInfo> data) {
        super(layoutResId, data);
        // Sets the inherited mContext directly, so the adapter holds the caller's context from
        // construction on.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_tribe_icon), item.getCoverPic());
        helper.setText(R.id.tv_trible_name,item.getName());
        helper.setText(R.id.tv_short_desc,item.getShortDesc());
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_tribe_icon), item.getCoverPic());
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_ter_logo), item.getLogo());
    }
}
