/*
 * Renders notice rows: the sender's avatar and name, the publish time and the title, with the
 * title color chosen by notice type. A status view is toggled from an integer stored in AppConfig
 * under the notice id. AnchorNoticeFragment writes 1 under that same key when a row is clicked and
 * then calls notifyDataSetChanged, so a row's state depends on that write happening before the
 * rebind.
 */
package com.evranor.makefriends.app_anchor.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.app_anchor.bean.AnchorNoticeInfo;
import com.ql.tcma.R;

import java.util.List;

import unnamed.AppConfig;
import com.sylavex.lib.util.ImageloaderUtil;

public class AnchorNoticeAdapter extends BaseQuickAdapter<AnchorNoticeInfo, BaseViewHolder> {


    private List<AnchorNoticeInfo> notices;
    /**
     * Held from construction because convert needs it to resolve color resources on every bind.
     */
    private Context context;

    public AnchorNoticeAdapter(Context activity, int layoutResId, @Nullable List<AnchorNoticeInfo> data) {
        super(layoutResId, data);
        this.notices = data;
        this.context = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnchorNoticeInfo item) {
        ImageloaderUtil.load((ImageView) helper.getView(R.id.img_icon), item.getTaAvatar());
        helper.setText(R.id.tv_user_name, item.getTaName());
        helper.setText(R.id.tv_notice_time, item.getPublishTime());
        helper.setText(R.id.tv_notice_content, item.getTitle());
        // Type 2 maps to one color and 3 to another. Any other type gets the grey default.
        if (item.getType() == 2) {
            helper.setTextColor(R.id.tv_notice_content, context.getResources().getColor(R.color.c_FA4C08));
        } else if (item.getType() == 3) {
            helper.setTextColor(R.id.tv_notice_content, context.getResources().getColor(R.color.c_1F86F0));
        } else {
            helper.setTextColor(R.id.tv_notice_content, context.getResources().getColor(R.color.c_999999));
        }
        //查看发信状态

        int status = AppConfig.getInt("" + item.getId());
        if (status == -1) {
            helper.setVisible(R.id.rv_notice_status, true);
        } else {
            helper.setVisible(R.id.rv_notice_status, false);
        }
    }
}
