// Stand-in for bigkoo PickerView TimePickerView: year, month and day wheels within the set range;
// confirming hands the picked date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end) {
        super(context);
        this.listener = listener;
        this.start = start;
        this.end = end;
        year = addWheel();
        month = addWheel();
        day = addWheel();
        year.setMinValue(start == null ? 1900 : start.get(Calendar.YEAR));
        year.setMaxValue(end == null ? 2100 : end.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        // With no date set, the wheels start at the end of the range here. PickerView starts them
        // at the current time.
        Calendar initial = date != null ? date : end != null ? end : Calendar.getInstance();
        year.setValue(initial.get(Calendar.YEAR));
        month.setValue(initial.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        updateDays();
        day.setValue(initial.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(change);
        month.setOnValueChangedListener(change);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void returnData(View v) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (start != null && picked.before(start)) {
            picked = start;
        } else if (end != null && picked.after(end)) {
            picked = end;
        }
        listener.onTimeSelect(picked.getTime(), v);
    }
}
