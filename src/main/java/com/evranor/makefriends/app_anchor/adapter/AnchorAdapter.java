/*
 * Binds each PersonListInfo into a grid cell with its age plus a suffix, its name, an optional
 * city line, a status image picked from the app status code, and the cover picture loaded into the
 * head view. The message and greet icon ids, which the hosting fragment's child-click listener
 * switches on, are also passed to the holder's addOnClickListener. The greet icon shows whether
 * the item was greeted.
 */
package com.evranor.makefriends.app_anchor.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

public class AnchorAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    public AnchorAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        helper.setText(R.id.tv_age, item.getAge() + "岁");
        helper.setText(R.id.tv_name, item.getName());
        // TextUtils.isEmpty is true for both null and "", so either case takes the false branch
        // and no city text is set.
        if (TextUtils.isEmpty(item.getCity())) {
            helper.setGone(R.id.tv_constellation, false);
        } else {
            helper.setGone(R.id.tv_constellation, true);
            helper.setText(R.id.tv_constellation, item.getCity());
        }
        // Status 3 picks the offline drawable and 2 the busy one. Every other value, including 0
        // or any unknown code, falls through to the online drawable.
        if (item.getAppStatus() == 3) {
            helper.setImageResource(R.id.img_app_status, R.drawable.img_user_recommend_offline);
        } else if (item.getAppStatus() == 2) {
            helper.setImageResource(R.id.img_app_status, R.drawable.img_user_recommend_busy);
        } else {
            helper.setImageResource(R.id.img_app_status, R.drawable.img_user_recommend_online);
        }
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_head), item.getCoverPic());
        helper.addOnClickListener(R.id.iv_send_message);
        helper.addOnClickListener(R.id.iv_see_hi);
        helper.getView(R.id.iv_see_hi).setSelected(item.isSelected());
        helper.getView(R.id.iv_see_hi).setEnabled(!item.isSelected());
    }
}
