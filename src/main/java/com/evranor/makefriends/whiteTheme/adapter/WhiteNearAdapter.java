/*
 * Nearby people are bound to rows. The avatar is loaded in every case, then the data type picks
 * how the rest of the row looks. Type "1" rows get the title and empty info and description texts.
 * All other rows get the name, a line with age, height and distance, and the signature, and the
 * greet button is disabled once the item is selected.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 白色主题附近的人：头像、昵称、年龄身高距离、签名，已打招呼的招呼按钮不可用；广告条目显示标题
 */
public class WhiteNearAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public WhiteNearAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getAvatar());
        // Both branches set all three texts and the greet button's visibility because rows are
        // recycled. Without that, a title row reusing a person row would keep the old age line and
        // button.
        if ("1".equals(item.getDataType())) {
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_info, "");
            helper.setText(R.id.tv_desc, "");
            helper.setGone(R.id.iv_see_hi, false);
        } else {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_info, item.getAge() + "岁 " + item.getHeight() + "cm " + item.getGeoDesc());
            helper.setText(R.id.tv_desc, item.getShortDesc());
            helper.setGone(R.id.iv_see_hi, true);
            helper.getView(R.id.iv_see_hi).setEnabled(!item.isSelected());
        }
    }
}
