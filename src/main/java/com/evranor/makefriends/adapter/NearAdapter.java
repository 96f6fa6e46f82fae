/*
 * Binds each PersonListInfo row of a nearby-people list into a BaseQuickAdapter item, and picks a
 * person layout or an ad layout from the row's data type string. Person rows ("0") show name, age,
 * height and distance, and show the item's selected flag on the greet button. Ad rows ("1") hide
 * the right-hand panel and show the title with an advertising label. Both kinds load the cover
 * picture into the head image. Clicks on the message and greet buttons go to the library's
 * item-child click listener.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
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

import com.sylavex.lib.util.ImageloaderUtil;

public class NearAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    private List<PersonListInfo> dataList;
    private Context context;

    public NearAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        helper.getView(R.id.iv_head);
        L.v("Near", "数据" + item.toString());
        helper.addOnClickListener(R.id.iv_send_message);
        helper.addOnClickListener(R.id.iv_see_hi);

        if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("0")) {
            item.setDataType("0");

            helper.setText(R.id.tv_name, item.getName());
            helper.getView(R.id.ll_right).setVisibility(View.VISIBLE);
            // An age of 0 counts as unknown and clears the text instead of showing "0岁". Height
            // below works the same way, so a height of 170 shows "170cm" and a height of 0 shows
            // nothing.
            if (item.getAge() != 0) {

                helper.setText(R.id.tv_age, item.getAge() + "岁");
            } else {
                helper.setText(R.id.tv_age, "");
            }
            if (item.getHeight() != 0) {
                helper.setText(R.id.tv_height, item.getHeight() + "cm");
            } else {
                helper.setText(R.id.tv_height, "");
            }
            helper.setGone(R.id.tv_guanggao, false);
            // Distance is shown only when a geo description exists; otherwise it is removed with
            // GONE.
            if (TextUtils.isEmpty(item.getGeoDesc())) {
                helper.setGone(R.id.tv_distance, false);

            } else {
                helper.setGone(R.id.tv_distance, true);
                helper.setText(R.id.tv_distance, item.getGeoDesc());
            }
            helper.addOnClickListener(R.id.iv_see_hi);
            helper.addOnClickListener(R.id.iv_send_message);
            // A selected item draws the greet button selected and disabled. The else branch
            // re-enables it because the recycled view may still hold another row's disabled state.
            if (item.isSelected() == true) {
                item.setSelected(item.isSelected());
                helper.getView(R.id.iv_see_hi).setSelected(true);
                helper.getView(R.id.iv_see_hi).setEnabled(false);
            } else {
                item.setSelected(item.isSelected());
                helper.getView(R.id.iv_see_hi).setSelected(false);
                helper.getView(R.id.iv_see_hi).setEnabled(true);
            }


        } else if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("1")) {
            item.setDataType("1");
            helper.getView(R.id.ll_right).setVisibility(View.GONE);
            helper.setGone(R.id.tv_guanggao, true);
            helper.setText(R.id.tv_guanggao, context.getString(R.string.advertising));
            helper.setGone(R.id.tv_distance, false);
            helper.setText(R.id.tv_name, item.getTitle());


        }
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_head), item.getCoverPic());

    }

}
