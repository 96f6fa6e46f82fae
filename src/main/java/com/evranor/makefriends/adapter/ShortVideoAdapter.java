/*
 * Binds each VideoInfoBean to a tile showing the item's avatar and name, plus the video's first
 * frame as a still preview. No child click targets are registered here.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.VideoInfoBean;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class ShortVideoAdapter extends BaseQuickAdapter<VideoInfoBean, BaseViewHolder> {
    private List<VideoInfoBean> dataList;
    private Context context;

    public ShortVideoAdapter(Context context, int layoutResId, @Nullable List<VideoInfoBean> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfoBean item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_head), item.getAvatar());
        helper.setText(R.id.tv_name,item.getName());
        // The preview is a plain image loaded from getFirstFrameUrl, so no video is played or
        // decoded in this adapter.
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_video_img), item.getFirstFrameUrl());

    }

}
