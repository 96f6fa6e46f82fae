/*
 * Recommended people are bound to cover cards, and the cover picture is loaded first. A data type
 * of "1" gives a title-only card with the age cleared and the hi button hidden. Any other type
 * gives the name, the age with 岁 appended (25 shows as 25岁) and a visible hi button.
 */
package com.evranor.makefriends.whiteTheme.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.bean.PersonListInfo;
import com.ql.tcma.R;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 白色主题推荐列表：封面、昵称、年龄和打招呼按钮（已打招呼的不可再点）；广告条目只显示标题
 */
public class WhiteRecommendAdapter extends BaseQuickAdapter<PersonListInfo, BaseViewHolder> {

    public WhiteRecommendAdapter(int layoutResId, @Nullable List<PersonListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonListInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_cover), item.getCoverPic());
        if ("1".equals(item.getDataType())) {
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_age, "");
            helper.setGone(R.id.iv_hi, false);
        } else {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_age, item.getAge() + "岁");
            helper.setGone(R.id.iv_hi, true);
            helper.getView(R.id.iv_hi).setEnabled(!item.isSelected());
            // Only person cards register the hi button for child clicks, so the adapter's
            // child-click listener fires just for them. On title cards the button is hidden and
            // never registered.
            helper.addOnClickListener(R.id.iv_hi);
        }
    }
}
