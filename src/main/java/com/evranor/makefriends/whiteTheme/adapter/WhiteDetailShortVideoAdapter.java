/*
 * Fills each grid cell's cover image with the first-frame URL of one video, loaded through
 * ImageloaderUtil.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 用户详情 短视频列表：每格显示视频首帧
 */
public class WhiteDetailShortVideoAdapter extends BaseQuickAdapter<TaDetailInfo.VideosBean, BaseViewHolder> {

    public WhiteDetailShortVideoAdapter(Context context, int layoutResId, @Nullable List<TaDetailInfo.VideosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaDetailInfo.VideosBean item) {
        // The view is cast to ImageView because R.id.iv_cover must be an ImageView for the loader.
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover), item.getFirstFrameUrl());
    }
}
