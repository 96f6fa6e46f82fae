/*
 * Each related user from a user's detail data is bound to a row: the avatar is loaded from its URL
 * into img_icon and the name is written into tv_name. convert looks up both ids on every bind, so
 * the layout given to the constructor must contain them.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 用户详情 相似的人：头像和昵称
 */
public class WhiteRelatedUserAdapter extends BaseQuickAdapter<TaDetailInfo.RelatedUsersBean, BaseViewHolder> {

    public WhiteRelatedUserAdapter(int layoutResId, @Nullable List<TaDetailInfo.RelatedUsersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaDetailInfo.RelatedUsersBean item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_name, item.getName());
    }
}
