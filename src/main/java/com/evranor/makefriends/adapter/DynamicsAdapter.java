/*
 * Binds activity posts (DynamicsListInfo) into rows: author avatar, name, time, title, a nine-grid
 * of photos, a nested comment list and a row of names of people who liked the post. Each bind
 * gives the row's inner RecyclerView a new LinearLayoutManager and CommentAdapter, and rebuilds
 * the like-name TextViews inside a FlexboxLayout. Avatar, like, comment-content and comment-icon
 * clicks are registered as child clicks for the host to handle. Photo taps open a full-screen
 * pager through photoGridAdapter.
 */
package com.evranor.makefriends.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageGridAdapter;
import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 活动动态列表 Adapter
 */
public class DynamicsAdapter extends BaseQuickAdapter<DynamicsListInfo, BaseViewHolder> {

    private Context context;
    private List<DynamicsListInfo> dynamics;
    private NineGridImageView nineGridView;

    public DynamicsAdapter(Context context, int layoutResId, @Nullable List<DynamicsListInfo> data) {
        super(layoutResId, data);
        this.dynamics = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicsListInfo item) {

        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_nick_name, item.getUname());
        helper.setText(R.id.tv_publishTime, item.getCreatedTime());
        helper.setText(R.id.tv_content, item.getTitle());

        helper.addOnClickListener(R.id.img_icon);
        helper.addOnClickListener(R.id.iv_like);
        helper.addOnClickListener(R.id.tv_comment_content);
        helper.addOnClickListener(R.id.iv_comment);

        //图片
        nineGridView = (NineGridImageView) helper.getView(R.id.nineGrid);
        nineGridView.setAdapter(photoGridAdapter);
        nineGridView.setImagesData(item.getPhotos());


        // The nested list gets a fresh layout manager and CommentAdapter on every bind, so the
        // comments shown always come from the current item's getComments list.
        RecyclerView rv_comment = (RecyclerView) helper.getView(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        CommentAdapter commentAdapter = new CommentAdapter(R.layout.item_comment, item.getComments());

        rv_comment.setAdapter(commentAdapter);

        // The like strip is removed when the name list is null or empty and shown otherwise.
        if (item.getZanNames() == null || item.getZanNames().size() == 0) {
            helper.getView(R.id.ll_like_below).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_like_below).setVisibility(View.VISIBLE);
        }

        if (item.getZanNames() != null) {
            FlexboxLayout flexbox_layout = (FlexboxLayout) helper.getView(R.id.flexbox_layout);
            // Old name views are cleared first because the row is recycled; without this the
            // likers of a previous post would stay on screen.
            flexbox_layout.removeAllViewsInLayout();

            // One centred, 12sp TextView in c_093B68 is added per liker, e.g. three names give the
            // flexbox three children.
            for (int i = 0; i < item.getZanNames().size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(item.getZanNames().get(i).toString());
                textView.setTextColor(ContextCompat.getColor(context, R.color.c_093B68));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);

                flexbox_layout.addView(textView);

            }
        }
    }

    /**
     * Unlike the date and discovery lists, this grid adapter paints no placeholder colour before
     * loading an image.
     */
    private ImageGridAdapter<String> photoGridAdapter = new ImageGridAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String imageUrl) {
            ImageloaderUtil.load(imageView, imageUrl);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<String> imageList) {
            ArrayList<String> bigImageRectF = new ArrayList<>();
            bigImageRectF.addAll(imageList);
            // The context is cast to Activity, so the adapter must be built with an Activity
            // context. The pager gets the same list as big and small URLs and opens at the tapped
            // index.
            new PhotoPagerConfig.Builder((Activity) DynamicsAdapter.this.context)
                    .setBigImageUrls(bigImageRectF) // 大图URL
                    .setSmallImageUrls(bigImageRectF)
                    .setSavaImage(false)
                    .setPosition(index) // 点击时当前的位置
                    .setOpenDownAnimate(true)          // 下滑关闭是否要回弹动画
                    .build();
        }
    };
}
