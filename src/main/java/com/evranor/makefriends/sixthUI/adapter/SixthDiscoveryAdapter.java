/*
 * Binds PersonListInfo rows into a feed list built on BaseQuickAdapter, which calls convert once
 * for each row it shows, passing a recycled holder. Rows whose dataType is "0" show a person's
 * avatar, name, age badge, optional short text and a grid of up to nine photos. Every other
 * dataType, null included, is drawn as an ad with a cover picture. All grids share the single
 * imageAdapter, which loads each thumbnail and, on a tap, opens a full-screen pager over that
 * row's photos starting at the tapped one.
 */
package com.evranor.makefriends.sixthUI.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageGridAdapter;
import com.sylavex.lib.util.ImageloaderUtil;

public class SixthDiscoveryAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    private List<PersonListInfo> dataList;
    private Context context; // 上下文
    /**
     * Reassigned to the current row's grid on every person-row bind, so it only refers to the grid
     * bound most recently.
     */
    private NineGridImageView nineGridView;

    /**
     * 加载图片
     */
    private ImageGridAdapter<String> imageAdapter = new ImageGridAdapter<String>() {
        // Sets a fill color from c_EAEEF2 on the cell before ImageloaderUtil starts loading the
        // URL s, so the cell is not blank while the image is fetched.
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.c_EAEEF2));
            ImageloaderUtil.load(imageView, s); //显示网络图片
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        // Receives the tapped index and the whole photo list of the grid that was tapped; tapping
        // the third of five photos gives index 2, and setPosition(2) opens the pager on that
        // photo.
        @Override
        protected void onItemImageClick(Context context, int index, List<String> list) {
            // The copy is an ArrayList and is handed to both URL setters below, so the full-size
            // and thumbnail URLs are the same list.
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.addAll(list);

            // Casts the context kept by the constructor, not the callback's context, so the
            // adapter must be built with an Activity or a tap throws ClassCastException.
            PhotoPagerConfig.Builder builder = new PhotoPagerConfig.Builder((Activity) SixthDiscoveryAdapter.this.context);

            builder.setBigImageUrls(imgUrlList) //设置大图的url集合
                    .setSmallImageUrls(imgUrlList) //设置缩略图的url集合
                    .setSavaImage(false) //不让用户保存图片到本地
                    .setPosition(index) //设置默认显示第几张图片
                    .setOpenDownAnimate(true) //设置是否打开下拉关闭图片的功能
                    .build();
        }
    };

    /**
     * The context is kept only for the image pager; data may be null and is passed unchanged to
     * the base adapter.
     */
    public SixthDiscoveryAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonListInfo data) {

        // Putting the literal first means a null dataType does not throw and falls through to the
        // ad branch.
        if ("0".equals(data.getDataType())) {
            // setGone(id, false) makes a view GONE and true makes it VISIBLE, so a person row
            // hides the ad image and the ad label and shows the description block.
            holder.setGone(R.id.img_ad, false);
            holder.setGone(R.id.tv_guangao, false);
            holder.setGone(R.id.rl_dec, true);
            holder.setGone(R.id.tv_content, true);
            holder.setGone(R.id.nineGrid, true);
            holder.setGone(R.id.tv_info, false);
            ImageloaderUtil.load(holder.getView(R.id.img_icon), data.getAvatar());
            // Registers img_icon so taps on the avatar go to the adapter's child-click listener.
            holder.addOnClickListener(R.id.img_icon);
            holder.setText(R.id.tv_nick_name, data.getName());
            holder.setGone(R.id.tv_age,true);
            // Uses age + "", so an age of 0 still shows as "0" in this adapter; sex 2 picks
            // second_male_my as the badge background, and any other value picks second_female_my.
            holder.setText(R.id.tv_age, data.getAge() + "");
            holder.getView(R.id.tv_age).setBackgroundResource(data.getSex() == 2 ? R.drawable.second_male_my : R.drawable.second_female_my);
            // An empty or null shortDesc hides tv_content; otherwise tv_content is shown with that
            // text.
            if (TextUtils.isEmpty(data.getShortDesc())||data.getShortDesc().equals("")||data.getShortDesc()==null) {
                holder.setGone(R.id.tv_content, false);
            } else {
                holder.setGone(R.id.tv_content, true);
                holder.setText(R.id.tv_content, data.getShortDesc());
            }
            nineGridView = holder.getView(R.id.nineGrid);
            nineGridView.setAdapter(imageAdapter);
            // Hands this row's photo list to the grid, which then draws each URL through the
            // shared imageAdapter.
            nineGridView.setImagesData(data.getPhotos());

            holder.setText(R.id.tv_publishTime, data.getCreatedTime());
            holder.setText(R.id.tv_distance, data.getGeoDesc());
            holder.setGone(R.id.tv_distance, false);
            // Both branches leave the view hidden; text is set only when a constellation exists.
            if (TextUtils.isEmpty(data.getConstellation())) {
                holder.setGone(R.id.tv_constellation, false);
            } else {
                //星座暂不显示
                holder.setGone(R.id.tv_constellation, false);
                holder.setText(R.id.tv_constellation, data.getConstellation());
            }
            // In the same way, the city text and icon stay hidden whether or not a city is
            // present.
            if(TextUtils.isEmpty(data.getCity())){
                holder.setGone(R.id.tv_city,false);
                holder.setGone(R.id.img_city,false);
            }else{
                holder.setGone(R.id.tv_city, false);
                holder.setGone(R.id.img_city, false);
                holder.setText(R.id.tv_city,data.getCity());
            }
        } else {
            //广告类型
            holder.setGone(R.id.rl_dec, true);
            // Ad rows hide the text, the grid and the info line but keep rl_dec visible, and they
            // load the same coverPic into both the avatar slot and the large ad image.
            holder.setGone(R.id.tv_content, false);
            holder.setGone(R.id.nineGrid, false);
            holder.setGone(R.id.tv_info, false);
            ImageloaderUtil.load(holder.getView(R.id.img_icon), data.getCoverPic());
            holder.setText(R.id.tv_nick_name, data.getTitle());
            holder.setGone(R.id.img_ad, true);
            holder.setGone(R.id.tv_age, false);
            holder.setGone(R.id.tv_distance,false);
            // In ad rows only img_ad is registered here for child clicks.
            holder.addOnClickListener(R.id.img_ad);
            holder.setGone(R.id.tv_guangao,true);
            ImageloaderUtil.load(holder.getView(R.id.img_ad), data.getCoverPic());
        }
    }
}
