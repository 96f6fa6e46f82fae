/*
 * Binds image URLs into photo cells, loading each in full or with the cropped loader, based on the
 * flag and the cell position.
 */
package com.evranor.makefriends.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class SecondPhotosAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * When true, every photo loads in full; when false, only the first three positions do.
     */
    private boolean isFullLoad;

    public SecondPhotosAdapter(int layoutResId, @Nullable List<String> data,boolean isFullLoad) {
        super(layoutResId, data);
        this.isFullLoad = isFullLoad;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
          if(isFullLoad){
              ImageloaderUtil.load((ImageView)helper.getView(R.id.iv_item_photo),item);
          }else{
              // Positions 0, 1 and 2 load in full, and from 3 on the cropped loader is used; e.g.
              // layout position 3 uses loadCropped.
              if(helper.getLayoutPosition()>2){
                  ImageloaderUtil.loadCropped((ImageView)helper.getView(R.id.iv_item_photo),item);
              }else{
                  ImageloaderUtil.load((ImageView)helper.getView(R.id.iv_item_photo),item);
              }

          }
    }
}
