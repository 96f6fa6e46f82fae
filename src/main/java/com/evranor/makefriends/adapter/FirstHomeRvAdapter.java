/*
 * Binds home-page list entries (PersonListInfo) that are either people or ads. Data type "0" shows
 * the greet button, the age badge, the signature and a chatting marker when colorType is green.
 * Data type "1" hides greeting and age and shows the title with a 广告 label. Any other type, empty
 * or null included, enters neither branch, and the cover picture is loaded into iv_head in every
 * case.
 */
package com.evranor.makefriends.adapter;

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

public class FirstHomeRvAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {
    public FirstHomeRvAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        if (!TextUtils.isEmpty(item.getDataType())&&item.getDataType().equals("0")) {
            helper.setGone(R.id.iv_greet,true);
            helper.setGone(R.id.tv_age, true);
            helper.addOnClickListener(R.id.iv_greet);
            // getName is trimmed before display, so a person entry must carry a non-null name or
            // this throws NullPointerException.
            helper.setText(R.id.tv_name, item.getName().trim());
            helper.setText(R.id.tv_age, item.getAge() + "");
            // Sex 2 picks the male badge; any other value picks the female one.
            helper.getView(R.id.tv_age).setBackgroundResource(item.getSex() == 2 ? R.drawable.second_male_my : R.drawable.second_female_my);
            if (TextUtils.isEmpty(item.getShortDesc())) {
                helper.getView(R.id.tv_signture).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_signture).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_signture, item.getShortDesc());
            }

            // setVisible toggles between VISIBLE and INVISIBLE, so the chatting marker's space
            // stays reserved when it is hidden.
            if ("green".equals(item.getColorType())) {
                helper.setVisible(R.id.rl_chatting, true);
            } else {
                helper.setVisible(R.id.rl_chatting, false);
            }
            // The item's selected flag marks a person as already greeted and disables the greet
            // button; the setSelected calls write back the value just read.
            if (item.isSelected()) {
                //已经打过招呼
                item.setSelected(true);

                helper.getView(R.id.iv_greet).setEnabled(false);
            } else {
                item.setSelected(false);

                //无打招呼
                helper.getView(R.id.iv_greet).setEnabled(true);
            }
        }else if(!TextUtils.isEmpty(item.getDataType())&&item.getDataType().equals("1")){
            //广告数据
            L.v("FirstHome","加载了广告数据"+item.toString());
            // Greeting and age are removed for ads since a recycled row may still show them from a
            // person bind.
            helper.setGone(R.id.iv_greet,false);
            helper.setGone(R.id.tv_age,false);
            helper.setText(R.id.tv_name,item.getTitle());
            helper.getView(R.id.tv_signture).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_signture,"广告");
            helper.setVisible(R.id.rl_chatting, false);
        }
        // Runs for every data type, so ads and people both show getCoverPic in the head image.
        ImageloaderUtil.load((ImageView) helper.getView(R.id.iv_head), item.getCoverPic());

    }
}
