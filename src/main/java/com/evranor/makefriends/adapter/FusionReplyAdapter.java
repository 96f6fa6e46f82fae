/*
 * Binds each reply entry to a row that shows one of four panels (text, image, audio or voice
 * call), chosen by the entry's type string, and hides the other three. Image entries take one of
 * two routes. Short content goes through ImageUtils.toBitmap and is set directly. Longer content
 * is parsed as JSON into EditorPhotoBean, and its url is loaded through ImageloaderUtil. Every row
 * registers the same five child views as click targets, so the host screen handles deleting and
 * voice playback through the base adapter's child-click callback.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ImageloaderUtil;
import com.evranor.makefriends.bean.EditorPhotoBean;
import com.evranor.makefriends.bean.FusionReplyBean;
import com.ql.tcma.R;

import java.util.List;

import unnamed.ImageUtils;

/**
 *融合回复的adapter
 */

public class FusionReplyAdapter extends BaseQuickAdapter<FusionReplyBean, BaseViewHolder> {
    private Context context;
    private List<FusionReplyBean> items;
    public FusionReplyAdapter(Context context, int layoutResId, @Nullable List<FusionReplyBean> data) {
        super(layoutResId, data);
        this.items=data;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FusionReplyBean item) {
        // The type is compared with equals on getType(), so a null type throws
        // NullPointerException. A type matching none of the four strings leaves the panel
        // visibility as the recycled view last had it.
        if(item.getType().equals("text")){
            // setGone(id, true) makes the panel visible and false makes it GONE, so exactly one
            // panel shows per recognised type.
            helper.setGone(R.id.rl_text, true);
            helper.setGone(R.id.rl_img,false);
            helper.setGone(R.id.rl_voice, false);
            helper.setGone(R.id.rl_call,false);
            helper.setText(R.id.tv_text, item.getContent());
        }else if(item.getType().equals("image")){
            helper.setGone(R.id.rl_text, false);
            helper.setGone(R.id.rl_img,true);
            helper.setGone(R.id.rl_voice, false);
            helper.setGone(R.id.rl_call,false);
            //根据content字段的长度判断是本地图片的路径，还是网络图片的json数据
            if(item.getContent().length()<90){
                Bitmap bitmap=ImageUtils.toBitmap(item.getContent());
                ((ImageView)helper.getView(R.id.tv_img)).setImageBitmap(bitmap);
            }else {
                EditorPhotoBean materUrl= GsonFactory.fromJson(item.getContent(),EditorPhotoBean.class);
                ImageloaderUtil.load((ImageView) helper.getView(R.id.tv_img),materUrl.getUrl());
            }
        }else if(item.getType().equals("audio")){
            helper.setGone(R.id.rl_text, false);
            helper.setGone(R.id.rl_img,false);
            helper.setGone(R.id.rl_voice, true);
            helper.setGone(R.id.rl_call,false);
        }else if(item.getType().equals("voiceChat")){
            helper.setGone(R.id.rl_text, false);
            helper.setGone(R.id.rl_img,false);
            helper.setGone(R.id.rl_voice, false);
            helper.setGone(R.id.rl_call,true);
        }
        // These ids are registered for every row, including ids inside hidden panels; the listener
        // tells them apart by view id.
        helper.addOnClickListener(R.id.ll_text_delete);
        helper.addOnClickListener(R.id.ll_voice_delete);
        helper.addOnClickListener(R.id.ll_img_delete);
        helper.addOnClickListener(R.id.ll_call_delete);
        helper.addOnClickListener(R.id.ll_voice);

    }
}
