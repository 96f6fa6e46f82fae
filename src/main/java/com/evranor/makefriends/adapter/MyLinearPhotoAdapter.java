/*
 * Binds each string of the list to one ImageView through ImageloaderUtil. The string is passed on
 * as given, with no check for empty values or local paths.
 */
package com.evranor.makefriends.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 水平滑动的图片设置Adapter
 */
public class MyLinearPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyLinearPhotoAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
            // The whole item string is the image source; how empty or malformed strings behave
            // depends on ImageloaderUtil.
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_linear), item);
    }
}
