/*
 * Binds PersonListInfo rows into a recommend list. A dataType "0" row shows the trimmed name and a
 * greet button whose state mirrors the AppConfig greeted list, with its location text set but
 * hidden. A dataType "1" row shows the title, hides the greet button and uses the distance view as
 * an ad label. Every row loads coverPic into iv_head and registers greet clicks for the host.
 */
package com.evranor.makefriends.eighthUI.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import unnamed.AppConfig;
import com.sylavex.lib.util.ImageloaderUtil;

public class EighthRecommendAdapter extends BaseQuickAdapter<PersonListInfo ,BaseViewHolder> {
    protected boolean initialized = false;

    public EighthRecommendAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonListInfo item) {
        if (!TextUtils.isEmpty(item.getDataType())&& item.getDataType().equals("0")){
            // trim() requires a non-null name.
            holder.setText(R.id.tv_name,item.getName().trim());
            holder.setGone(R.id.tv_distance,false);
            holder.setText(R.id.tv_distance,item.getGeoDesc());
            holder.getView(R.id.iv_hi).setVisibility(View.VISIBLE);
            // -1 means the id is not yet greeted, so the button stays enabled; a greeted id leaves
            // it selected and disabled.
            if (AppConfig.indexOfGreeted(item.getId()+"")==-1){
                holder.getView(R.id.iv_hi).setSelected(false);
                holder.getView(R.id.iv_hi).setEnabled(true);
            }else {
                holder.getView(R.id.iv_hi).setSelected(true);
                holder.getView(R.id.iv_hi).setEnabled(false);
            }
        }else if (!TextUtils.isEmpty(item.getDataType())&& item.getDataType().equals("1")){
            L.v("FirstHome","加载了广告数据"+item.toString());
            holder.setText(R.id.tv_name,item.getTitle());
            holder.getView(R.id.iv_hi).setVisibility(View.GONE);
            // Ad rows reuse tv_distance to show a fixed ad label instead of a distance.
            holder.setGone(R.id.tv_distance,true);
            holder.setText(R.id.tv_distance,"广告");
        }
        ImageloaderUtil.load((ImageView) holder.getView(R.id.iv_head),item.getCoverPic());
        holder.addOnClickListener(R.id.iv_hi);
    }
}
