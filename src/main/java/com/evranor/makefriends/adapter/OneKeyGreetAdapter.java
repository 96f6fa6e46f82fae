/*
 * Loads only each GreetListInfo entry's avatar into the row's icon view; it binds no text and no
 * click targets.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.GreetListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class OneKeyGreetAdapter extends BaseQuickAdapter<GreetListInfo, BaseViewHolder> {
    private List<GreetListInfo> dataList;
    private Context context;

    public OneKeyGreetAdapter(Context context, int layoutResId, @Nullable List<GreetListInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GreetListInfo item) {
        // A null entry leaves the image view untouched, so a recycled view keeps the avatar it
        // showed before.
        if (item!=null){
            ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        }

    }

}
