/*
 * Binds PersonListInfo rows for a nearby list. A row with dataType "0" shows a name, a location
 * line, a message button, a short signature with a placeholder when it is missing, and an age
 * badge. A row with "1" shows the advertising string and a title and hides the personal views. For
 * every row the cover picture is loaded and the message button is registered for child clicks.
 */
package com.evranor.makefriends.sixthUI.adapter;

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

public class SixthNearAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    private List<PersonListInfo> dataList;
    private Context context; // 上下文

    public SixthNearAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.dataList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        helper.getView(R.id.iv_head);
        // Logs the whole item through toString on every bind, before the type is checked.
        L.v("Near", "数据" + item.toString());
        // TextUtils.isEmpty guards against a null dataType, so equals is only called on a non-null
        // string.
        if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("0")) {
            helper.setText(R.id.tv_user_name, item.getName());
            helper.setGone(R.id.tv_user_city, true);
            helper.setText(R.id.tv_user_city, item.getGeoDesc());
            helper.getView(R.id.img_nearby_message).setVisibility(View.VISIBLE);
            // A null shortDesc and an empty one both fall back to the same placeholder line.
            if (item.getShortDesc() != null) {
                if (TextUtils.isEmpty(item.getShortDesc()) || item.getShortDesc().equals("")) {
                    helper.setText(R.id.tv_content, "TA比较懒，暂时没有签名"); //TA 比较懒 ，暂时没有签名
                } else {
                    helper.setText(R.id.tv_content, item.getShortDesc());
                }
            } else {
                helper.setText(R.id.tv_content, "TA比较懒，暂时没有签名");
            }
            // An age of 0 hides the badge; for example, age 23 with sex 2 shows "23" on
            // second_male_my, and any other sex gets img_white_female.
            if (item.getAge() == 0) {
                helper.setGone(R.id.tv_age, false);
            } else {
                helper.setGone(R.id.tv_age, true);
                helper.setText(R.id.tv_age, item.getAge() + "");
                helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.second_male_my : R.drawable.img_white_female);
            }
        } else if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("1")) {
            // Reads the string resource through the constructor's context, so ad rows need that
            // context to be non-null.
            helper.setText(R.id.tv_content, context.getString(R.string.advertising));
            helper.setText(R.id.tv_user_name, item.getTitle());
            helper.setGone(R.id.tv_user_city, false);
            helper.getView(R.id.tv_age).setVisibility(View.GONE);
            helper.getView(R.id.img_nearby_message).setVisibility(View.GONE);
        }
        // Runs for every row type, including those that match neither branch; taps on
        // img_nearby_message reach the child-click listener even though ad rows hide that button.
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_user_icon), item.getCoverPic());
        helper.addOnClickListener(R.id.img_nearby_message);
    }
}
