/*
 * Binds discovery feed entries (PersonListInfo) that are either user profiles or ads into one
 * shared row layout. convert branches on getDataType: "0" fills the profile views and hides the ad
 * views, while any other value, null included, hides the profile-only views and shows the ad cover
 * with its 广告 label. Because rows are recycled, each branch sets the visibility of every view it
 * relies on. Photo taps go through the shared photoGridAdapter, which checks
 * ViewClickUtil.singleClick before opening a full-screen pager.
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
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.bean.PersonListInfo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageGridAdapter;
import com.sylavex.lib.util.ImageloaderUtil;

public class DiscoveryAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    private Context context;
    private List<PersonListInfo> persons;
    private NineGridImageView nineGridView;

    public DiscoveryAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.context = context;
        this.persons = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {

        // Calling equals on the literal means a null data type cannot throw here; null goes to the
        // ad branch.
        if ("0".equals(item.getDataType())) {
            //1如果是缘分数据，就初始化值
            helper.setGone(R.id.img_ad,false);
            helper.setGone(R.id.tv_guangao,false);
            helper.setGone(R.id.rl_dec, true);
            helper.setGone(R.id.tv_content,true);
            helper.setGone(R.id.nineGrid,true);
            helper.setGone(R.id.tv_info,true);

            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
            helper.addOnClickListener(R.id.img_icon);
            helper.setText(R.id.tv_nick_name, item.getName());
            helper.setText(R.id.tv_age, item.getAge() + "");
            helper.setGone(R.id.tv_age, true);
            // Sex 2 picks the male badge; any other value picks the female one.
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.second_male_my : R.drawable.second_female_my);
            //文字内容
            if (!TextUtils.isEmpty(item.getShortDesc()) && !item.getShortDesc().equals("") && item.getShortDesc() != null) {
                // The short description shows only when it is non-empty; null or "" hides
                // tv_content.
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.getShortDesc());
            } else {
                helper.setGone(R.id.tv_content, false);
            }
            //图片
            nineGridView = (NineGridImageView) helper.getView(R.id.nineGrid);
            nineGridView.setAdapter(photoGridAdapter);
            nineGridView.setImagesData(item.getPhotos());
            //时间
            helper.setText(R.id.tv_publishTime, item.getCreatedTime());
            // The publish time is written but its view is kept gone in this list.
            helper.setGone(R.id.tv_publishTime, false);

            // Distance is shown as the server's geo description text, not as a computed number.
            helper.setGone(R.id.tv_distance,true);
            //距离
            helper.setText(R.id.tv_distance, item.getGeoDesc());

            //星座
            if (TextUtils.isEmpty(item.getConstellation())) {
                // An empty or null constellation removes its view so no blank label takes space.
                helper.setGone(R.id.tv_constellation, false);
            } else {
                helper.setGone(R.id.tv_constellation, true);
                helper.setText(R.id.tv_constellation, item.getConstellation());
            }
            //城市
            if (TextUtils.isEmpty(item.getCity())) {
                // The city icon is hidden together with the city text so a bare icon is never left
                // behind.
                helper.setGone(R.id.tv_city, false);
                helper.setGone(R.id.img_city, false);
            } else {
                helper.setGone(R.id.tv_city, true);
                helper.setGone(R.id.img_city, true);
                helper.setText(R.id.tv_city, item.getCity());
            }
        } else {
            // Ad branch: the profile-only views are removed explicitly, since a recycled row may
            // still show them from an earlier profile bind.
            helper.setGone(R.id.rl_dec, true);
            helper.setGone(R.id.tv_content,false);
            helper.setGone(R.id.nineGrid,false);
            helper.setGone(R.id.tv_info,false);
            helper.setGone(R.id.tv_distance,false);
            helper.setGone(R.id.tv_city, false);
            helper.setGone(R.id.img_city, false);
            helper.setGone(R.id.tv_constellation, false);

            //如果是广告数据
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getCoverPic());
            helper.setText(R.id.tv_nick_name, item.getTitle());

            // The cover picture goes into both img_icon and the large img_ad, and img_ad is
            // registered for child clicks in this branch.
            helper.setGone(R.id.img_ad,true);
            helper.setGone(R.id.tv_age,false);
            helper.addOnClickListener(R.id.img_ad);
            helper.setGone(R.id.tv_guangao, true);
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_ad), item.getCoverPic());
        }

    }

    /**
     * A single anonymous grid adapter serves every profile row; it paints the c_EAEEF2 placeholder
     * colour under each image before loading it.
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
            // When ViewClickUtil.singleClick returns false the tap is dropped, so rapid repeated
            // taps do not open several pagers.
            if (!ViewClickUtil.singleClick()) {
                return;
            }
            ArrayList<String> bigImageRectF = new ArrayList<>();
            bigImageRectF.addAll(imageList);
            // The context is cast to Activity, so the adapter needs an Activity context. The same
            // list serves as big and small URLs, and the pager opens at the tapped index.
            new PhotoPagerConfig.Builder((Activity) DiscoveryAdapter.this.context)
                    .setBigImageUrls(bigImageRectF) // 大图URL
                    .setSmallImageUrls(bigImageRectF)
                    .setSavaImage(false)
                    .setPosition(index) // 点击时当前的位置
                    .setOpenDownAnimate(true)          // 下滑关闭是否要回弹动画
                    .build();
        }
    };
}
