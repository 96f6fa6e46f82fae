/*
 * Binds PersonListInfo rows for the nearby list, choosing a user layout for data type "0" and an
 * ad layout for "1". After either branch, every row loads its cover picture into the icon. In the
 * user branch, the greeting button's state comes from AppConfig.indexOfId. An id for which it
 * returns -1 leaves the button enabled and unselected; any other result disables the button and
 * marks it selected. Rows whose data type is null, empty or any other value skip both branches and
 * only get the shared calls at the end.
 */
package com.evranor.makefriends.seventhUI.adapter;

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

import unnamed.AppConfig;
import com.sylavex.lib.util.ImageloaderUtil;

public class SeventhNearAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    private List<PersonListInfo> items;
    private Context context;
    public SeventhNearAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.items = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {

        // The isEmpty check comes first, so a null or empty data type reaches neither branch
        // instead of throwing.
        if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("0")) {
            item.setDataType("0");
            helper.getView(R.id.img_user_icon);
            // getTags is read without a null check, so user rows need a non-null tag list; when
            // the list is empty, both tag views are hidden.
            if (item.getTags().size() == 0) {
                helper.setGone(R.id.tv_user_tag1, false);
                helper.setGone(R.id.tv_user_tag2, false);
            } else {
                // Only the first two tags are written. tv_user_tag2 is hidden first, so with exactly
                // one tag it does not keep a previous user's tag.
                helper.setGone(R.id.tv_user_tag2, false);
                for (int i = 0; i < item.getTags().size(); i++) {
                    if (i == 0) {
                        helper.setGone(R.id.tv_user_tag1, true);
                        helper.setText(R.id.tv_user_tag1, item.getTags().get(0));
                    } else if (i == 1) {
                        helper.setGone(R.id.tv_user_tag2, true);
                        helper.setText(R.id.tv_user_tag2, item.getTags().get(1));
                    }
                }
            }

            // Shows again the views that the ad branch hides, because rows are recycled between
            // the two layouts.
            helper.getView(R.id.tv_seventh_height).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_nearby_message).setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_content, false);
            helper.setGone(R.id.img_nearby_hi, true);

            // Logs the whole item's toString output for each bound user row.
            L.v("Near", "数据" + item.toString());
            helper.setText(R.id.tv_user_name, item.getName());
            helper.setGone(R.id.tv_user_city, true);
            helper.setText(R.id.tv_user_city, item.getGeoDesc());
            // The height is joined as text; for example, 170 shows as "170cm".
            helper.setText(R.id.tv_seventh_height, item.getHeight() + "cm");
            // An age of 0 hides the badge. Otherwise sex 2 picks the male badge and any other
            // value picks the female badge.
            if (item.getAge() == 0) {
                helper.setGone(R.id.tv_age, false);
            } else {
                helper.setGone(R.id.tv_age, true);
                helper.setText(R.id.tv_age, item.getAge() + "");
                helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.img_seventh__nearth_male_my : R.drawable.img_seventh_nearth_female_my);
            }
            // The id is turned into a string before the lookup. Any result other than -1 disables
            // the greeting button, so it cannot be tapped again for that user.
            if (AppConfig.indexOfId(item.getId() + "") == -1) {
                helper.getView(R.id.img_nearby_hi).setSelected(false);
                helper.getView(R.id.img_nearby_hi).setEnabled(true);
            } else {
                helper.getView(R.id.img_nearby_hi).setSelected(true);
                helper.getView(R.id.img_nearby_hi).setEnabled(false);
            }
        } else if (!TextUtils.isEmpty(item.getDataType()) && item.getDataType().equals("1")) {

            item.setDataType("1");
            helper.setGone(R.id.tv_content, true);
            helper.setText(R.id.tv_content, context.getString(R.string.advertising));
            helper.setText(R.id.tv_user_name, item.getTitle());
            helper.setGone(R.id.tv_user_city, false);
            // Hides the user-only views so a recycled user row does not show them under an ad.
            helper.getView(R.id.tv_age).setVisibility(View.GONE);
            helper.getView(R.id.tv_seventh_height).setVisibility(View.GONE);
            helper.getView(R.id.img_nearby_message).setVisibility(View.GONE);
            helper.setGone(R.id.img_nearby_hi, false);
            helper.setGone(R.id.tv_user_tag1, false);
            helper.setGone(R.id.tv_user_tag2, false);
        }
        // Runs for every row whichever branch ran, so users and ads alike take the icon from
        // getCoverPic.
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_user_icon), item.getCoverPic());
        helper.addOnClickListener(R.id.img_nearby_message);
        helper.addOnClickListener(R.id.img_nearby_hi);
    }
}
