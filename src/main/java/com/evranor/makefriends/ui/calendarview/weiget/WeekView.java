/*
 * Lays out the seven week-day labels, Sunday first, in equal-width columns.
 */
package com.evranor.makefriends.ui.calendarview.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 星期标题: the seven week-day names, Sunday first, in columns matching CalendarView's.
 */
public class WeekView extends LinearLayout {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String day : WEEK_DAYS) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives each label 1/7 of the width, the same split MonthView
            // uses for its columns.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
