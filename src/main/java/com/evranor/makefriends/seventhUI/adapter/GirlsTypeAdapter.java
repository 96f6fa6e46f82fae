/*
 * Binds GirlsTypeBean rows, writing each type's text. The row whose adapter position equals
 * selectedPosition gets a selection drawable and pink text; every other row gets no background and
 * white text. onBindViewHolder sends every bind through the BaseViewHolder onBindViewHolder override, which calls
 * the superclass and then binds the item itself. Callers set the position with setSelectedPosition
 * and must refresh the list themselves to see the change.
 */
package com.evranor.makefriends.seventhUI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.makefriends.seventhUI.bean.GirlsTypeBean;
import com.ql.tcma.R;

import java.util.List;

public class GirlsTypeAdapter extends BaseQuickAdapter{

    /**
     * -1 matches no adapter position, so at first no row is highlighted.
     */
    private int selectedPosition = -1;
    private List<GirlsTypeBean> types;
    private Context context;
    /**
     * These fields hold the views of the row bound most recently. The highlight code after
     * bindTypeItem relies on them pointing at the current row.
     */
    private TextView typeText;
    private LinearLayout bgLayout;

    public GirlsTypeAdapter(Context context, int layoutResId, @Nullable List<GirlsTypeBean> data) {
        super(layoutResId, data);
        this.types = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTypeItem(helper, (GirlsTypeBean)item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    protected void bindTypeItem(BaseViewHolder baseViewHolder, GirlsTypeBean typeBean){
        typeText = (TextView) baseViewHolder.getView(R.id.tv_girls_type);
        bgLayout = (LinearLayout) baseViewHolder.getView(R.id.ll_bg);
        typeText.setText(typeBean.getType());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position){
        super.onBindViewHolder(baseViewHolder, position);
        bindTypeItem(baseViewHolder, (GirlsTypeBean)getItem(position - getHeaderLayoutCount()));
        // Compares the raw adapter position, not the offset value used to fetch the item.
        if(position == selectedPosition){
            bgLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_girls_type_select));
            typeText.setTextColor(Color.parseColor("#EB779F"));
        }else{
            // Both branches set the background and the text colour, so a recycled row never keeps
            // the previous row's highlight.
            bgLayout.setBackground(null);
            typeText.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
