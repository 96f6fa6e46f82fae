/*
 * Shows photos in a grid where layout position 0 always shows the fixed juxing_large drawable
 * squared to its width. Other positions load "http" strings through ImageloaderUtil or parse any
 * other non-empty string as a local Uri. The layout height is stored once on the view and restored
 * on every bind, so recycling does not carry the square size to other cells.
 */
package com.evranor.makefriends.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 我的拍照完成显示的图片列表
 */
public class MyPhotoGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> photos;
    public MyPhotoGridAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.photos=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView=(ImageView) helper.getView(R.id.iv_item_photo);
        //第一个位置的图片高度设为与宽度相同
        ViewGroup.LayoutParams lp=imageView.getLayoutParams();
        // The first bind of each view saves the layout's original height as a tag keyed by the
        // view id. Every bind restores it, so a view recycled from position 0 returns to its
        // normal height.
        if (imageView.getTag(R.id.iv_item_photo)==null){
            imageView.setTag(R.id.iv_item_photo, lp.height);
        }
        lp.height=(Integer) imageView.getTag(R.id.iv_item_photo);
        // Position 0 ignores the item string entirely and shows the fixed drawable.
        if (helper.getLayoutPosition()==0){
            imageView.setImageResource(R.drawable.juxing_large);
            // The height is set equal to the layout params width. For example, a width of 300
            // gives a 300 by 300 first cell.
            lp.height=lp.width;
            L.v("MyPhoto","width"+lp.height);
        }else if (!TextUtils.isEmpty(item)&&(item.startsWith("http")||item.startsWith("https"))){
           ImageloaderUtil.load(imageView,item);
        }else if (!TextUtils.isEmpty(item)) {
            imageView.setImageURI(Uri.parse(item));
        }
    }
}
