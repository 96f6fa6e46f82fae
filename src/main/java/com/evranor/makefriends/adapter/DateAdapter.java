/*
 * Binds date-room entries (DateBean) into list rows: host avatar, nickname, an age badge styled by
 * sex, optional text, a nine-grid of photos, meeting time, join count, payment mode, activity-type
 * icon and location. convert first resets view visibility because rows are recycled, then fills
 * each field. The join button is marked selected and disabled once AppConfig.indexOfGreeted finds
 * the room's id. Avatar, join and location clicks are registered as child clicks for the host,
 * while photo taps go to the shared photoGridAdapter, which opens a full-screen pager over the
 * row's images.
 */
package com.evranor.makefriends.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.DateBean;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ImageGridAdapter;
import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 约会房间列表 Adapter
 */
public class DateAdapter extends BaseQuickAdapter<DateBean, BaseViewHolder> {

    private Context context;
    private List<DateBean> dates;
    private NineGridImageView nineGridView;

    public DateAdapter(Context context, int layoutResId, @Nullable List<DateBean> data) {
        super(layoutResId, data);
        this.dates = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DateBean item) {
        //每次刷新都初始化一下
        helper.setGone(R.id.tv_guangao,false);
        // Rows are recycled, so the visibility of these shared views is set on every bind before
        // the branches below change it; true shows a view and false removes it.
        helper.setGone(R.id.rl_dec,true);
        helper.setGone(R.id.tv_content,true);
        helper.setGone(R.id.nineGrid,true);

        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
        //加入
        helper.addOnClickListener(R.id.tv_join);
        helper.addOnClickListener(R.id.tv_location);
        helper.setText(R.id.tv_nick_name, item.getUname());
        helper.setGone(R.id.tv_age, true);
        helper.setText(R.id.tv_age, item.getAge() + "");
        // Sex 2 picks the male badge, and any other value, including unknown codes, picks the
        // female one.
        helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.img_seventh__male_my : R.drawable.img_seventh_female_my);
        //文字内容
        if (!TextUtils.isEmpty(item.getContent()) && !item.getContent().equals("") && item.getContent() != null) {
            // Text shows only for non-empty content; null or "" takes the else branch and hides
            // tv_content.
            helper.setGone(R.id.tv_content, true);
            helper.setText(R.id.tv_content, item.getContent());
        } else {
            helper.setGone(R.id.tv_content, false);
        }
        //图片
        nineGridView = (NineGridImageView) helper.getView(R.id.nineGrid);
        // The field is overwritten on each bind, so it only holds the most recently bound row's
        // grid; every grid shares photoGridAdapter.
        nineGridView.setAdapter(photoGridAdapter);
        nineGridView.setImagesData(item.getPhotos());
        //时间
        helper.setText(R.id.tv_time, item.getMeetingTime());
        //加入人数
        helper.setText(R.id.tv_num, item.getJoinNum() + "人已应约");
        //距离
        helper.setGone(R.id.tv_distance,false);
        //付款方式
        if (item.getPayType() == 1) {
            // Pay type 1 maps to AA and 2 to 自己请客; every other value falls through to 对方请客.
            helper.setText(R.id.tv_payment, "AA");
        } else if (item.getPayType() == 2) {
            helper.setText(R.id.tv_payment, "自己请客");
        } else {
            helper.setText(R.id.tv_payment, "对方请客");
        }
        // Type codes 1, 2 and 3 pick the food, movie and KTV icons; any other code uses the
        // fitness icon.
        if (item.getType() == 1) {
            helper.getView(R.id.iv_type).setBackgroundResource(R.drawable.img_date_food);
        } else if (item.getType() == 2) {
            helper.getView(R.id.iv_type).setBackgroundResource(R.drawable.img_date_movie);
        } else if (item.getType() == 3) {
            helper.getView(R.id.iv_type).setBackgroundResource(R.drawable.img_date_ktv);
        } else {
            helper.getView(R.id.iv_type).setBackgroundResource(R.drawable.img_date_foodfitness);
        }
        helper.setText(R.id.tv_location,item.getLocation());

        // The id is looked up as a string in AppConfig's greeted record; -1 means not found, so
        // the button stays enabled, otherwise it is selected and disabled so the room cannot be
        // joined twice.
        if (AppConfig.indexOfGreeted(item.getId() + "") == -1) {
            //尚未加入
            helper.getView(R.id.tv_join).setSelected(false);
            helper.getView(R.id.tv_join).setEnabled(true);
        } else {
            //已加入
            helper.getView(R.id.tv_join).setSelected(true);
            helper.getView(R.id.tv_join).setEnabled(false);
        }


    }

    /**
     * A single anonymous grid adapter serves every row; it paints the c_EAEEF2 colour behind each
     * image as a placeholder before loading it.
     */
    private ImageGridAdapter<String> photoGridAdapter = new ImageGridAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String imageUrl) {
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.c_EAEEF2));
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
            // The outer adapter's context is cast to Activity, so this adapter must be built with
            // an Activity context or a tap throws ClassCastException. The same URL list serves as
            // big and small images, and the pager opens at the tapped index with saving off.
            new PhotoPagerConfig.Builder((Activity) DateAdapter.this.context)
                    .setBigImageUrls(bigImageRectF) // 大图URL
                    .setSmallImageUrls(bigImageRectF)
                    .setSavaImage(false)
                    .setPosition(index) // 点击时当前的位置
                    .setOpenDownAnimate(true)          // 下滑关闭是否要回弹动画
                    .build();
        }
    };
}
