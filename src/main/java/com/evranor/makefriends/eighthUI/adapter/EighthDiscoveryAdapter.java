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

import unnamed.ImageLoader;
import unnamed.NineGridAdapter;

public class EighthDiscoveryAdapter extends BaseQuickAdapter<PersonListInfo,BaseViewHolder> {
    private Context context;
    private NineGridImageView nineGridView;
    private List<PersonListInfo> personList;
    private NineGridAdapter<String> nineGridAdapter=new NineGridAdapter<String>() {
        @Override
        protected void displayImage(Context context, ImageView imageView, String s) {
            imageView.setBackgroundColor(ContextCompat.getColor(context,R.color.c_EAEEF2));
            ImageLoader.loadImage(imageView,s);
        }

        @Override
        protected ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        @Override
        protected void onItemClick(Context context, int index, List<String> urlList) {
            ArrayList<String> data=new ArrayList<>();
            data.addAll(urlList);
            // Opens the photo pager on the tapped image
            new PhotoPagerConfig.Builder((Activity) ((EighthDiscoveryAdapter) EighthDiscoveryAdapter.this).context)
                    .setBigImageUrls(data)
                    .setSmallImageUrls(data)
                    .setSavaImage(false)
                    .setPosition(index)
                    .setOpenDownAnimate(true)
                    .build();

        }
    };

    public EighthDiscoveryAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.personList=data;
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder holder, PersonListInfo item) {
        if (item.getDataType().equals("0")){
            holder.a(R.id.img_ad,false);
            holder.a(R.id.tv_guangao,false);
            holder.a(R.id.rl_dec,true);
            holder.a(R.id.tv_content,true);
            holder.a(R.id.nineGrid,true);
            holder.a(R.id.tv_info,false);
            ImageLoader.loadImage((ImageView) holder.b(R.id.img_icon),item.getAvatar());
            holder.a(R.id.img_icon);
            holder.a(R.id.tv_nick_name,item.getName());
            if (item.getAge()==0){
                holder.a(R.id.tv_age,false);
                holder.a(R.id.iv_sex,false);
            }else {
                holder.a(R.id.tv_age,true);
                holder.a(R.id.iv_sex,true);
                holder.a(R.id.tv_age,item.getAge()+"");
                holder.b(R.id.iv_sex).setBackgroundResource(item.getSex()==2?R.drawable.img_eighth_near_m: R.drawable.img_eighth_near_w);
                if (item.getSex()==1){
                    ((TextView)holder.b(R.id.tv_age)).setTextColor(Color.parseColor("#EB5C61"));
                }else {
                    ((TextView)holder.b(R.id.tv_age)).setTextColor(Color.parseColor("#47DAF8"));
                }
            }
            if (TextUtils.isEmpty(item.getShortDesc())|| item.getShortDesc().equals("")|| item.getShortDesc()==null){
                holder.a(R.id.tv_content,false);
            }else {
                holder.a(R.id.tv_content,true);
                holder.a(R.id.tv_content,item.getShortDesc());
            }
            ImageLoader.loadImage((ImageView) holder.b(R.id.img_user_icon),item.getPhotos().get(0));
            nineGridView =(NineGridImageView)holder.b(R.id.nineGrid);
            nineGridView.setAdapter(nineGridAdapter);
            nineGridView.setImagesData(item.getPhotos());
            holder.a(R.id.tv_publishTime,item.getCreatedTime());
            holder.a(R.id.tv_distance,item.getGeoDesc());
            holder.a(R.id.tv_distance,false);
            if (TextUtils.isEmpty(item.getConstellation())){
                holder.a(R.id.tv_constellation,false);
            }else {
                holder.a(R.id.tv_constellation,false);
                holder.a(R.id.tv_constellation,item.getConstellation());
            }
            if (TextUtils.isEmpty(item.getCity())){
                holder.a(R.id.tv_city,false);
                holder.a(R.id.img_city,false);
            }else {
                holder.a(R.id.tv_city,false);
                holder.a(R.id.img_city,false);
                holder.a(R.id.tv_city,item.getCity());
            }
        }else {
            holder.a(R.id.rl_dec,true);
            holder.a(R.id.tv_content,false);
            holder.a(R.id.nineGrid,false);
            holder.a(R.id.tv_info,false);
            ImageLoader.loadImage((ImageView) holder.b(R.id.img_icon),item.getCoverPic());
            holder.a(R.id.tv_nick_name,item.getTitle());
            holder.a(R.id.img_ad,true);
            holder.a(R.id.tv_age,false);
            holder.a(R.id.iv_sex,false);
            holder.a(R.id.tv_distance,false);
            holder.a(R.id.img_ad);
            holder.a(R.id.tv_guangao,true);
            ImageLoader.loadImage((ImageView) holder.b(R.id.img_ad),item.getCoverPic());
        }
    }
}
