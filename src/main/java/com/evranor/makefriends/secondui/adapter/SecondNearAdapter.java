/*
 * Binds one row of the nearby list from a PersonListInfo using the layout passed in. dataType "0"
 * shows a person's cover, name, age badge, location text and height; "1" shows an advertisement's
 * cover and title with a fixed label.
 */
package com.evranor.makefriends.secondui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class SecondNearAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public SecondNearAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if("0".equals(item.getDataType())){
            helper.setGone(R.id.tv_age,true);
            // A sex value of 2 picks one badge background, any other value the other.
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex()==2?R.drawable.second_male_my:R.drawable.second_female_my);
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover),item.getCoverPic());
            helper.setText(R.id.tv_age,item.getAge()+"");
            helper.setText(R.id.tv_name,item.getName());
            helper.getView(R.id.tv_gengas).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_gengas,item.getGeoDesc());
            // The tv_distance view shows the height, e.g. a height of 170 becomes "170cm".
            helper.setText(R.id.tv_distance,item.getHeight()+"cm");
        }else if("1".equals(item.getDataType())){
            ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_cover),item.getCoverPic());
            // The age badge is set GONE, while the location text is made INVISIBLE so it keeps its
            // space in the row.
            helper.setGone(R.id.tv_age,false);
            helper.getView(R.id.tv_gengas).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tv_name,item.getTitle());
            helper.setText(R.id.tv_distance,"广告");
        }
    }
}
