// Stand-in for bigkoo PickerView OptionsPickerView: one to three linked wheels of options (each
// item shown by its text); confirming hands the picked indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker first;
    private final NumberPicker second;
    private final NumberPicker third;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        first = addWheel();
        second = addWheel();
        third = addWheel();
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                second.setValue(0);
                linkLevels();
            }
        });
        second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                third.setValue(0);
                linkLevels();
            }
        });
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(first, texts(options1));
        linkLevels();
    }

    public void setSelectOptions(int option1) {
        first.setValue(option1);
        linkLevels();
    }

    private void linkLevels() {
        int i = first.getValue();
        List<T> level2 = options2 == null || i >= options2.size() ? null : options2.get(i);
        fill(second, texts(level2));
        int j = second.getValue();
        List<List<T>> areas = options3 == null || i >= options3.size() ? null : options3.get(i);
        fill(third, texts(areas == null || j >= areas.size() ? null : areas.get(j)));
    }

    /**
     * Each item is shown by its toString() alone. PickerView shows getPickerViewText() for items
     * that implement IPickerViewData.
     */
    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    @Override
    protected void returnData(View v) {
        listener.onOptionsSelect(first.getValue(), second.getValue(), third.getValue(), v);
    }
}
