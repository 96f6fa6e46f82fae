/*
 * Each liked user is bound to a row: the avatar is loaded from its URL into img_icon and the name
 * is written into tv_name. The layout passed to the constructor must contain both ids, since
 * convert looks them up on every bind.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * The people I like, in a row on the white Mine tab: avatar and name.
 */
public class WhiteMineLikeAdapter extends BaseQuickAdapter<RelatedUserInfo, BaseViewHolder> {

    public WhiteMineLikeAdapter(int layoutResId, @Nullable List<RelatedUserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedUserInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_name, item.getName());
    }
}
