// Stand-in for cn.forward.androids StringScrollPicker: a ScrollPickerView that draws its items as
// text, the selected one larger and darker.
package cn.forward.androids.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class StringScrollPicker extends ScrollPickerView<CharSequence> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < data.size(); i++) {
            float x = getWidth() / 2f + (i - getSelectedPosition() - dragOffset) * itemWidth();
            if (x < -itemWidth() || x > getWidth() + itemWidth()) {
                continue;
            }
            boolean selected = i == getSelectedPosition();
            // Text sizes and colours are fixed here; the library's picker lets them be set and
            // blends them as items move.
            paint.setTextSize((selected ? 22 : 15) * size);
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), x, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
