/*
 * Binds RelatedUserInfo rows with avatar, name and short description, and chooses which
 * like-related button to show. That choice comes from a type string read through SPUtil under
 * "RelatedUserType", not from the item, so every row shares one mode. The value must be stored
 * before the list is bound or refreshed. Taps on the avatar and both buttons go to the item-child
 * click listener.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class RelatedUserAdapter extends BaseQuickAdapter<RelatedUserInfo, BaseViewHolder> {
    private List<RelatedUserInfo> dataList;
    private Context context;

    public RelatedUserAdapter(Context context, int layoutResId, @Nullable List<RelatedUserInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedUserInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
        helper.setText(R.id.tv_nick_name,item.getName());
        helper.setText(R.id.tv_user_short_desc,item.getShortDesc());
        // Mode "1" shows only the cancel button. Mode "3" shows the like button with its icon
        // taken from getLike. Any other value shows the like button with its icon taken from
        // getLikeBothway.
        String realteType = SPUtil.getString(context, "RelatedUserType");

        if (realteType.equals("1")){
            helper.setVisible(R.id.img_cancel_like,true);
            helper.setVisible(R.id.img_like_other,false);
        }else if(realteType.equals("3")){
            helper.setVisible(R.id.img_cancel_like,false);
            helper.setVisible(R.id.img_like_other,true);
            if (item.getLike()){
                ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_like);
            }else {
                ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_like_other);
            }
        }else {
            helper.setVisible(R.id.img_cancel_like,false);
            helper.setVisible(R.id.img_like_other,true);
            if (item.getLikeBothway()){
                ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_like_each_other);
            }else {
                ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_like_other);
            }
        }
        // Both buttons get click routing in every mode. setVisible hides with INVISIBLE, so the
        // hidden button still takes its space in the layout.
        helper.addOnClickListener(R.id.img_cancel_like);
        helper.addOnClickListener(R.id.img_like_other);

    }
}
