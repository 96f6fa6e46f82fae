// Stand-in for NineGridImageView: lays up to nine images out in square cells, three to a row (two
// when there are four), each made and loaded by the adapter, which is told of taps.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    /**
     * A fixed gap in pixels, because this stub reads no XML attributes, unlike the library, which
     * takes the gap, show style and maximum image count from its attributes.
     */
    private static final int GAP = 8;
    private NineGridImageViewAdapter<T> adapter;
    private List<T> images = new ArrayList<>();

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        images = list == null ? new ArrayList<T>() : list.subList(0, Math.min(9, list.size()));
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            ImageView imageView = adapter.create(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.click(getContext(), index, images);
                }
            });
            addView(imageView);
            adapter.display(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    private int columns() {
        return images.size() == 4 ? 2 : Math.min(3, Math.max(1, images.size()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight() - GAP * 2) / 3;
        int rows = (images.size() + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * GAP + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns()) * (cell + GAP);
            int top = getPaddingTop() + (i / columns()) * (cell + GAP);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
