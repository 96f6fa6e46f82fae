/*
 * Binds person entries in one layout by dataType. "0" shows the name, age with 岁 and height with
 * cm, plus the chatting badge for a green color type on item type 0. "1" shows the title with the
 * 广告 label and clears the height and the badge. The greet button is set GONE in both branches, and
 * the cover picture is loaded for every row, even when dataType is empty or another value and the
 * text views keep their recycled content.
 */
package com.evranor.makefriends.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;

import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;

/**
 * 首页第三个页面加载的数据
 */

public class HomeThreePageRvAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {


    public HomeThreePageRvAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        // TextUtils.isEmpty guards the equals call, so a null dataType skips both branches instead
        // of throwing.
        if (!TextUtils.isEmpty(item.getDataType())&&item.getDataType().equals("0")){//$$$$$$$$$$$$$$$真人数据$$$$$
            // The name is trimmed, so a null name throws NullPointerException.
            helper.setText(R.id.tv_name,item.getName().trim());
            helper.setText(R.id.tv_age,item.getAge()+"岁");
            helper.setText(R.id.tv_height,item.getHeight()+"cm");
            helper.setGone(R.id.iv_greet,false);
            item.setDataType("0");
            // Only item type 0 updates the badge; other types keep the badge state of the recycled
            // row.
            if (item.getItemType()== 0){
                if ("green".equals(item.getColorType())){
                    helper.setVisible(R.id.rl_chatting_ordinay,true);
                }else {
                    helper.setVisible(R.id.rl_chatting_ordinay,false);
                }
            }//$$$$$$$$$$$$$$$广告数据$$$$$
        }else if (!TextUtils.isEmpty(item.getDataType())&&item.getDataType().equals("1")){
            L.v("FirstHome","加载了广告数据"+item.toString());
            helper.setGone(R.id.iv_greet,false);
            helper.setText(R.id.tv_name,item.getTitle());
            helper.setText(R.id.tv_age,"广告");
            // The height is cleared so an ad shown in a row recycled from a person does not keep
            // that person's height.
            helper.setText(R.id.tv_height,"");
            helper.setVisible(R.id.rl_chatting_ordinay,false);
        }
        ImageloaderUtil.load((ImageView)helper.getView(R.id.iv_head),item.getCoverPic());
    }
}
