/*
 * Binds PersonListInfo rows into a discovery feed, where every row uses one item layout in one of
 * two forms. Rows whose dataType is "0" show a person's post: avatar, name, age and sex badge,
 * short description, photo grid and time. Any other dataType, including null, shows an ad row
 * built from the cover picture. Grid cells are drawn through the shared nineGridAdapter, and
 * tapping a cell opens a photo pager that casts the stored Context to Activity. Avatar and ad
 * image taps are registered as child clicks, so the host receives them through BaseQuickAdapter's
 * child-click listener.
 */
package com.evranor.makefriends.eighthUI.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.NineGridAdapter;

public class EighthDiscoveryAdapter extends BaseQuickAdapter<PersonListInfo,BaseViewHolder> {
    /**
     * Set from the constructor argument and cast to Activity when a grid image is tapped, so the
     * adapter must be built with an Activity.
     */
    private Context context;
    /**
     * Holds the grid of whichever post row was bound most recently; each post-row bind reassigns
     * it.
     */
    private NineGridImageView nineGridView;
    private List<PersonListInfo> personList;
    /**
     * A single grid adapter serves every row because each row's photos are passed in through
     * setImagesData, so it keeps no per-row state.
     */
    private NineGridAdapter<String> nineGridAdapter=new NineGridAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            // Each cell gets a fixed background color before the image load is requested.
            imageView.setBackgroundColor(ContextCompat.getColor(context,R.color.c_EAEEF2));
            ImageloaderUtil.load(imageView,s);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<String> urlList) {
            // The tapped grid's URL list becomes both the big and the small image list, and the
            // grid index picks the page the pager opens on.
            ArrayList<String> data=new ArrayList<>();
            data.addAll(urlList);
            // Opens the photo pager on the tapped image
            new PhotoPagerConfig.Builder((Activity) EighthDiscoveryAdapter.this.context)
                    .setBigImageUrls(data)
                    .setSmallImageUrls(data)
                    .setSavaImage(false)
                    .setPosition(index)
                    .setOpenDownAnimate(true)
                    .build();

        }
    };

    /**
     * The list may be null, as the annotation allows, and goes straight to the base adapter;
     * context has to be an Activity for grid taps to work.
     */
    public EighthDiscoveryAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.personList=data;
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder holder, PersonListInfo item) {
        // "0" selects the post form; "1", null or any other value falls to the ad form. Holders
        // are recycled, so each branch resets the visibility of the views the other branch
        // changes.
        if ("0".equals(item.getDataType())){
            // setGone(id, false) hides a view and true shows it. Post rows hide the ad image and
            // ad label and show the description block and grid, while tv_info is hidden in both
            // forms.
            holder.setGone(R.id.img_ad,false);
            holder.setGone(R.id.tv_guangao,false);
            holder.setGone(R.id.rl_dec,true);
            holder.setGone(R.id.tv_content,true);
            holder.setGone(R.id.nineGrid,true);
            holder.setGone(R.id.tv_info,false);
            ImageloaderUtil.load((ImageView) holder.getView(R.id.img_icon),item.getAvatar());
            holder.addOnClickListener(R.id.img_icon);
            holder.setText(R.id.tv_nick_name,item.getName());
            // An age of 0 is treated as unknown and hides both the age text and the sex icon.
            if (item.getAge()==0){
                holder.setGone(R.id.tv_age,false);
                holder.setGone(R.id.iv_sex,false);
            }else {
                holder.setGone(R.id.tv_age,true);
                holder.setGone(R.id.iv_sex,true);
                holder.setText(R.id.tv_age,item.getAge()+"");
                // The drawable is chosen only by sex == 2 and the text color only by sex == 1. Sex
                // 2 gets the _m drawable with the second color, sex 1 gets _w with the first
                // color, and sex 0 gets _w with the second color.
                holder.getView(R.id.iv_sex).setBackgroundResource(item.getSex()==2?R.drawable.img_eighth_near_m: R.drawable.img_eighth_near_w);
                if (item.getSex()==1){
                    ((TextView)holder.getView(R.id.tv_age)).setTextColor(Color.parseColor("#EB5C61"));
                }else {
                    ((TextView)holder.getView(R.id.tv_age)).setTextColor(Color.parseColor("#47DAF8"));
                }
            }
            // A null or empty short description hides the text line; otherwise it is shown with
            // that text.
            if (TextUtils.isEmpty(item.getShortDesc())|| item.getShortDesc().equals("")|| item.getShortDesc()==null){
                holder.setGone(R.id.tv_content,false);
            }else {
                holder.setGone(R.id.tv_content,true);
                holder.setText(R.id.tv_content,item.getShortDesc());
            }
            // The first photo goes to img_user_icon, or null when there are no photos; getPhotos()
            // must not be null because isEmpty is called on it.
            ImageloaderUtil.load((ImageView) holder.getView(R.id.img_user_icon),item.getPhotos().isEmpty()?null:item.getPhotos().get(0));
            nineGridView =(NineGridImageView)holder.getView(R.id.nineGrid);
            // The adapter is set before the data so that the cells render through onDisplayImage.
            nineGridView.setAdapter(nineGridAdapter);
            nineGridView.setImagesData(item.getPhotos());
            holder.setText(R.id.tv_publishTime,item.getCreatedTime());
            holder.setText(R.id.tv_distance,item.getGeoDesc());
            holder.setGone(R.id.tv_distance,false);
            if (TextUtils.isEmpty(item.getConstellation())){
                holder.setGone(R.id.tv_constellation,false);
            }else {
                holder.setGone(R.id.tv_constellation,false);
                holder.setText(R.id.tv_constellation,item.getConstellation());
            }
            if (TextUtils.isEmpty(item.getCity())){
                holder.setGone(R.id.tv_city,false);
                holder.setGone(R.id.img_city,false);
            }else {
                holder.setGone(R.id.tv_city,false);
                holder.setGone(R.id.img_city,false);
                holder.setText(R.id.tv_city,item.getCity());
            }
        }else {
            // Ad rows hide the content line, grid, age, sex and distance and show the ad image and
            // label. The publish time is cleared so that a recycled post row does not keep its old
            // time.
            holder.setGone(R.id.rl_dec,true);
            holder.setGone(R.id.tv_content,false);
            holder.setGone(R.id.nineGrid,false);
            holder.setGone(R.id.tv_info,false);
            // The cover picture fills both the small icon and the large ad image.
            ImageloaderUtil.load((ImageView) holder.getView(R.id.img_icon),item.getCoverPic());
            holder.setText(R.id.tv_nick_name,item.getTitle());
            holder.setText(R.id.tv_publishTime,"");
            holder.setGone(R.id.img_ad,true);
            holder.setGone(R.id.tv_age,false);
            holder.setGone(R.id.iv_sex,false);
            holder.setGone(R.id.tv_distance,false);
            holder.addOnClickListener(R.id.img_ad);
            holder.setGone(R.id.tv_guangao,true);
            ImageloaderUtil.load((ImageView) holder.getView(R.id.img_ad),item.getCoverPic());
        }
    }
}
