/*
 * Binds a tribe's DynamicsListInfo posts into rows with author name, time, avatar, text, like
 * count, comment count and a NineGridImageView of the post's photos. One shared ImageGridAdapter
 * loads every grid image. When an image is tapped, it opens a PhotoPagerConfig photo viewer at
 * that index. The comment and like icons send their taps to the item-child click listener.
 */
package com.evranor.makefriends.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageGridAdapter;
import com.sylavex.lib.util.ImageloaderUtil;

public class TribeDetailAdapter extends BaseQuickAdapter<DynamicsListInfo, BaseViewHolder> {
    private Context context;
    /**
     * Holds only the grid of the row bound most recently, since each convert call reassigns it.
     */
    private NineGridImageView nineGridImageView;



    public TribeDetailAdapter(Context context, int layoutResId, @Nullable List<DynamicsListInfo> data) {
        super(layoutResId, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicsListInfo item) {
        helper.setText(R.id.tv_detail_name, item.getUname());
        helper.setText(R.id.tv_detail_time, item.getCreatedTime());
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_tribe_head), item.getAvatar());
        helper.setText(R.id.tv_trible_content, item.getTitle());
        helper.setText(R.id.tv_like_num, item.getZanNum() + "");
        // An empty comment list shows a blank count, while the like count still prints 0. For
        // example, 3 comments show "3". getComments() must not return null.
        helper.setText(R.id.tv_comment_num, item.getComments().size() == 0 ? "" : item.getComments().size() + "");
        nineGridImageView = helper.getView(R.id.nineGrid);
        // The same gridAdapter instance serves every row; the grid feeds it the photo list set on
        // the next line.
        nineGridImageView.setAdapter(gridAdapter);
        nineGridImageView.setImagesData(item.getPhotos());
        helper.addOnClickListener(R.id.iv_tribe_comment);
        helper.addOnClickListener(R.id.iv_tribe_like);

    }
    /**
     * A field initializer runs before the constructor body, so this is set before any convert
     * call.
     */
    private ImageGridAdapter<String> gridAdapter = new ImageGridAdapter<String>() {

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String url) {
            ImageloaderUtil.load(imageView,url);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<String> urls) {

            ArrayList<String> list = new ArrayList<>();
            list.addAll(urls);

            // The adapter's stored context is cast to Activity, so the adapter must be built with
            // an Activity. The big and small URL lists are the same copy, saving is off, and the
            // pager opens at the tapped index.
            new PhotoPagerConfig.Builder((Activity)TribeDetailAdapter.this.context)
                    .setBigImageUrls(list)
                    .setSmallImageUrls(list)
                    .setSavaImage(false)
                    .setPosition(index)
                    .setOpenDownAnimate(true)
                    .build();
        }
    };
}
