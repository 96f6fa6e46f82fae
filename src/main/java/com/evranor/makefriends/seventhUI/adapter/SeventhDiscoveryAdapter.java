/*
 * Binds PersonListInfo feed entries for the discovery list in two shapes chosen by getDataType:
 * "0" gives a user post and any other value gives an ad entry. A user post fills the avatar,
 * nickname, an age badge picked by sex, up to three #tag# labels, the short description, the
 * publish time, and a nine-image grid. That grid uses one shared NineGridImageAdapter, which loads
 * each picture and opens a full-screen pager on tap. The ad branch reuses the same item layout,
 * showing the cover picture as both the icon and the ad image and the title in place of a name.
 * Each branch sets the visibility of the views the other branch changes, because a recycled row
 * may last have been bound by either branch.
 */
package com.evranor.makefriends.seventhUI.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.NineGridImageAdapter;

/**
 * 交友
 */
public class SeventhDiscoveryAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    /**
     * The same list that is handed to the superclass constructor.
     */
    private List<PersonListInfo> items;
    private Context context;
    /**
     * These fields hold the views of the row bound most recently and are overwritten on every
     * bind.
     */
    private NineGridImageView nineGridView;
    private LinearLayout tagLayout;
    /**
     * One instance is attached to every row's grid; each grid gets its own image list through
     * setImagesData.
     */
    private NineGridImageAdapter<String> nineGridAdapter = new NineGridImageAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String url) {
            // The grey background is set before the load call, so the cell shows that colour
            // behind or instead of the picture.
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.c_EAEEF2));
            ImageloaderUtil.load(imageView, url);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<String> list) {
            // Copies the tapped grid's URLs into a new ArrayList. The same list is used for both
            // the large and the small URLs, and the pager opens at the tapped index.
            ArrayList<String> imgs = new ArrayList<>();
            imgs.addAll(list);
            // The adapter's stored context is cast to Activity, so the adapter must be built with
            // an Activity context or a tap throws ClassCastException.
            new PhotoPagerConfig.Builder((Activity) SeventhDiscoveryAdapter.this.context)
                    .setBigImageUrls(imgs)// 大图片的url集合
                    .setSmallImageUrls(imgs)// 小图标的
                    .setSavaImage(false)// 是否支持长按保存图片 opt
                    .setPosition(index)// 当前查看图片所在position opt
                    .setOpenDownAnimate(true)// 设置是否是下拉关闭模式
                    .build();
        }
    };

    public SeventhDiscoveryAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.items = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {

        tagLayout = (LinearLayout) helper.getView(R.id.ll_tag);
        // "0" selects the user-post layout and any other value, or none, selects the ad layout.
        if ("0".equals(item.getDataType())) {
            if (item.getTags() != null && item.getTags().size() != 0) {
                tagLayout.setVisibility(View.VISIBLE);
                helper.setGone(R.id.tv_user_tag1, false);
                helper.setGone(R.id.tv_user_tag2, false);
                helper.setGone(R.id.tv_user_tag3, false);
                //设置标签
                for (int i = 0; i < item.getTags().size(); i++) {
                    if (i == 0) {
                        helper.setGone(R.id.tv_user_tag1, true);
                        helper.setText(R.id.tv_user_tag1, "#" + item.getTags().get(0) + "#");
                    } else if (i == 1) {
                        helper.setGone(R.id.tv_user_tag2, true);
                        helper.setText(R.id.tv_user_tag2, "#" + item.getTags().get(1) + "#");
                    } else if (i == 2) {
                        helper.setGone(R.id.tv_user_tag3, true);
                        helper.setText(R.id.tv_user_tag3, "#" + item.getTags().get(2) + "#");
                    }
                }
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            helper.setGone(R.id.img_ad, false);
            helper.setGone(R.id.tv_guangao, false);
            helper.setGone(R.id.rl_dec, true);
            helper.setGone(R.id.tv_content, true);
            helper.setGone(R.id.nineGrid, true);
            helper.setGone(R.id.tv_info, false);
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
            helper.addOnClickListener(R.id.img_icon);

            helper.setText(R.id.tv_nick_name, item.getName());
            helper.setGone(R.id.tv_age, true);
            helper.setText(R.id.tv_age, "" + item.getAge());
            // A sex value of 2 picks the img_seventh__male_my badge; any other value, including 0,
            // picks the female badge.
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.img_seventh__male_my : R.drawable.img_seventh_female_my);

            // shortDesc
            if (TextUtils.isEmpty(item.getShortDesc()) || item.getShortDesc().equals("") || item.getShortDesc() == null) {
                helper.setGone(R.id.tv_content, false);
            } else {
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.getShortDesc());
            }
            nineGridView = (NineGridImageView) helper.getView(R.id.nineGrid);
            nineGridView.setAdapter(nineGridAdapter);
            // Each bind passes this item's photos to the grid, replacing the images a recycled row
            // showed for its previous item.
            nineGridView.setImagesData(item.getPhotos());

            helper.setText(R.id.tv_publishTime, item.getCreatedTime());
            helper.setText(R.id.tv_distance, item.getGeoDesc());
            helper.setGone(R.id.tv_distance, false);

            if (TextUtils.isEmpty(item.getConstellation())) {
                helper.setGone(R.id.tv_constellation, false);
            } else {
                helper.setGone(R.id.tv_constellation, false);
                helper.setText(R.id.tv_constellation, item.getConstellation());
            }

            if (TextUtils.isEmpty(item.getCity())) {
                helper.setGone(R.id.tv_city, false);
                helper.setGone(R.id.img_city, false);
            } else {
                helper.setGone(R.id.tv_city, false);
                helper.setGone(R.id.img_city, false);
                helper.setText(R.id.tv_city, item.getCity());
            }
        } else {
            helper.setGone(R.id.rl_dec, true);
            helper.setGone(R.id.tv_content, false);
            helper.setGone(R.id.nineGrid, false);
            helper.setGone(R.id.tv_info, false);
            // An ad uses getCoverPic for the icon and getTitle where a user post shows the
            // nickname.
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getCoverPic());
            helper.setText(R.id.tv_nick_name, item.getTitle());
            helper.setText(R.id.tv_publishTime, "");
            helper.setGone(R.id.img_ad, true);
            helper.setGone(R.id.tv_age, false);
            // The tag row and the age badge are hidden so a recycled user row does not show them
            // under an ad.
            tagLayout.setVisibility(View.GONE);

            helper.setGone(R.id.tv_distance, false);
            helper.addOnClickListener(R.id.img_ad);
            helper.setGone(R.id.tv_guangao, true);
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_ad), item.getCoverPic());
        }
    }
}
