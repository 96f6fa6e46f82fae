/*
 * Binds PersonListInfo rows into a nearby-people list. A dataType "0" row is a person: up to three
 * tags, name, location text, an age and sex badge, and a greet button whose state comes from the
 * AppConfig greeted list. A dataType "1" row is an ad labelled with the advertising string, with
 * the person-only views hidden. A null, empty or other dataType enters neither branch, so those
 * views keep whatever state the recycled holder had. Every row then loads coverPic into
 * img_user_icon and registers clicks on the message and greet buttons.
 */
package com.evranor.makefriends.eighthUI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import unnamed.AppConfig;
import com.sylavex.lib.util.ImageloaderUtil;

public class EighthNearAdapter extends BaseQuickAdapter<PersonListInfo,BaseViewHolder> {
    private List<PersonListInfo> personList;
    /**
     * Used only to resolve the advertising string for ad rows.
     */
    private Context context;

    public EighthNearAdapter(Context context, int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
        this.personList=data;
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder holder, PersonListInfo item) {
        // The isEmpty test keeps equals from being called on a null dataType.
        if (!TextUtils.isEmpty(item.getDataType())&& item.getDataType().equals("0")){
            item.setDataType("0");
            holder.getView(R.id.img_user_icon);
            // getTags() must be non-null. All three tag views are hidden first, and the loop then
            // reveals one per tag up to index 2, ignoring any further tags. For example, ["a","b"]
            // fills tag1 and tag2 and leaves tag3 hidden.
            if (item.getTags().size()==0){
                holder.setGone(R.id.tv_user_tag1,false);
                holder.setGone(R.id.tv_user_tag2,false);
                holder.setGone(R.id.tv_user_tag3,false);
            }else {
                holder.setGone(R.id.tv_user_tag1,false);
                holder.setGone(R.id.tv_user_tag2,false);
                holder.setGone(R.id.tv_user_tag3,false);
                for (int i = 0; i <item.getTags().size() ; i++) {
                    if (i==0){
                        holder.setGone(R.id.tv_user_tag1,true);
                        holder.setText(R.id.tv_user_tag1,item.getTags().get(0));
                    }else if (i==1){
                        holder.setGone(R.id.tv_user_tag2,true);
                        holder.setText(R.id.tv_user_tag2,item.getTags().get(1));
                    }else if (i==2){
                        holder.setGone(R.id.tv_user_tag3,true);
                        holder.setText(R.id.tv_user_tag3,item.getTags().get(2));
                    }
                }
            }
            // Person rows hide the message button and show the greet button.
            holder.getView(R.id.img_nearby_message).setVisibility(View.GONE);
            holder.setGone(R.id.tv_content,false);
            holder.setGone(R.id.img_nearby_hi,true);
            L.v("Near","数据"+item.toString());
            holder.setText(R.id.tv_user_name,item.getName());
            holder.setGone(R.id.tv_user_city,true);
            holder.setText(R.id.tv_user_city,item.getGeoDesc());
            // Age 0 hides the age and sex views. Otherwise sex 2 picks the _m drawable and any
            // other value _w, and sex 1 alone gets the first text color.
            if (item.getAge()==0){
                holder.setGone(R.id.tv_age,false);
                holder.setGone(R.id.iv_sex,false);
            }else {
                holder.setGone(R.id.tv_age,true);
                holder.setGone(R.id.iv_sex,true);
                holder.setText(R.id.tv_age,item.getAge()+"");
                holder.getView(R.id.iv_sex).setBackgroundResource(item.getSex()==2?R.drawable.img_eighth_near_m: R.drawable.img_eighth_near_w);
                if (item.getSex()==1){
                    ((TextView)holder.getView(R.id.tv_age)).setTextColor(Color.parseColor("#EB5C61"));
                }else {
                    ((TextView)holder.getView(R.id.tv_age)).setTextColor(Color.parseColor("#47DAF8"));
                }
            }
            // The id is passed as its decimal string, so id 42 is looked up as "42". Returning -1
            // means not yet greeted, which leaves the button unselected and enabled. Any other
            // index marks it selected and disabled, so it stops responding to taps.
            if (AppConfig.indexOfGreeted(item.getId()+"")==-1){
                holder.getView(R.id.img_nearby_hi).setSelected(false);
                holder.getView(R.id.img_nearby_hi).setEnabled(true);
            }else {
                holder.getView(R.id.img_nearby_hi).setSelected(true);
                holder.getView(R.id.img_nearby_hi).setEnabled(false);
            }
        }else if (!TextUtils.isEmpty(item.getDataType())&& item.getDataType().equals("1")){
            // Ad rows put the advertising string in tv_content and hide the city, age, sex,
            // message, greet and all three tag views.
            item.setDataType("1");
            holder.setGone(R.id.tv_content,true);
            holder.setText(R.id.tv_content,context.getString(R.string.advertising));
            holder.setText(R.id.tv_user_name,item.getTitle());
            holder.setGone(R.id.tv_user_city,false);
            holder.getView(R.id.tv_age).setVisibility(View.GONE);
            holder.setGone(R.id.iv_sex,false);
            holder.getView(R.id.img_nearby_message).setVisibility(View.GONE);
            holder.setGone(R.id.img_nearby_hi,false);
            holder.setGone(R.id.tv_user_tag1,false);
            holder.setGone(R.id.tv_user_tag2,false);
            holder.setGone(R.id.tv_user_tag3,false);
        }
        // Runs for every row type, so person rows also show their coverPic here rather than the
        // avatar.
        ImageloaderUtil.load((ImageView) holder.getView(R.id.img_user_icon),item.getCoverPic());
        // Clicks are registered on every bind, even in rows where these buttons are hidden.
        holder.addOnClickListener(R.id.img_nearby_message);
        holder.addOnClickListener(R.id.img_nearby_hi);
    }
}
