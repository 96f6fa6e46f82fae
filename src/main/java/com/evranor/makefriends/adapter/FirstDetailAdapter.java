/*
 * Loads the album photos shown on the first page of another user's profile, with cropping
 * controlled by the showFullSize flag and by row position.
 */
package com.evranor.makefriends.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 查看其他用户详细资料，第一页相册
 */
public class FirstDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Set once at construction; true turns off cropping for every row.
     */
    private boolean showFullSize;

    public FirstDetailAdapter(boolean showFullSize, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.showFullSize = showFullSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each bind logs the URL being loaded.
        L.v("First", "加载了图片" + item);
        if (showFullSize) {
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_item_photo), item);
        } else {
            // Without full size, positions 0 to 2 load the uncropped image and positions 3 onward
            // use loadCropped; e.g. position 4 is cropped and position 1 is not.
            if (helper.getLayoutPosition() > 2) {
                ImageloaderUtil.loadCropped((ImageView) helper.getView(R.id.iv_item_photo), item);
            } else {
                ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_item_photo), item);
            }
        }
    }

}
