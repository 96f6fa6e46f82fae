/*
 * Binds RelatedUserInfo entries into greeting-list rows, loading each avatar into img_icon through
 * ImageloaderUtil and writing the name into id_call_name.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 打招呼人列表 Adapter
 */
public class CallAdapter extends BaseQuickAdapter<RelatedUserInfo, BaseViewHolder> {

    private Context context;
    private List<RelatedUserInfo> relatedUsers;

    public CallAdapter(Context context, int layoutResId, @Nullable List<RelatedUserInfo> data) {
        super(layoutResId, data);
        this.relatedUsers = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedUserInfo item) {
        // A null entry skips binding, so a recycled row keeps the avatar and name from its
        // previous use.
        if (item != null) {
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
            helper.setText(R.id.id_call_name, item.getName());
        }
    }

}
