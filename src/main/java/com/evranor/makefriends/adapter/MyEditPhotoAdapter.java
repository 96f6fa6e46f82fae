/*
 * Shows each ComMaterModel image. A url starting with "http" is loaded through ImageloaderUtil.
 * Otherwise a non-empty localUrl is parsed as a Uri and set directly, and with neither the view
 * keeps whatever it showed before.
 */
package com.evranor.makefriends.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.ComMaterModel;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 我的拍照完成显示的图片列表
 */
public class MyEditPhotoAdapter extends BaseQuickAdapter<ComMaterModel, BaseViewHolder> {
    private List<String> photos;
    public MyEditPhotoAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        this.photos=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComMaterModel item) {
        ImageView imageView=(ImageView) helper.getView(R.id.iv_item_photo);
        // Any "https" url also starts with "http", so the first prefix test alone decides this
        // branch.
        if (!TextUtils.isEmpty(item.getUrl())&&(item.getUrl().startsWith("http")||item.getUrl().startsWith("https"))){
            ImageloaderUtil.load(imageView,item.getUrl());
        }else if (!TextUtils.isEmpty(item.getLocalUrl())) {
            // The local path is parsed with Uri.parse and decoded by the ImageView itself, with no
            // loader or caching.
            imageView.setImageURI(Uri.parse(item.getLocalUrl()));
        }
    }
}
