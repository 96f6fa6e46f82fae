/*
 * Shows one month per page of a ViewPager. Months are stored as integer month indexes, and days as
 * yyyymmdd integers, both parsed from loose date strings. The setters only store ranges and init()
 * builds the adapter from them, so they must be called before init(). Each page is a MonthView
 * that reads the shared day range and markedDates while it draws. Because of that, setMarkedDates
 * only has to invalidate the pages that already exist. Page changes are reported to the listener
 * as {year, month}.
 */
package com.evranor.makefriends.ui.calendarview.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.OnPagerChangeListener;

/**
 * 日历: one page a month between the month range ("yyyy.M"); days outside the day range ("yyyy.M.d") are greyed,
 * marked dates (e.g. signed-in days) are circled. Paged by swiping or lastMonth()/nextMonth().
 */
public class CalendarView extends ViewPager {

    /**
     * Month indexes are year*12 + month-1, so "2019.3" gives 24230.
     */
    private int firstMonth;
    private int lastMonth;
    private int initMonth;
    private int firstDay;
    /**
     * Day keys are yyyymmdd numbers. The defaults of 0 and MAX_VALUE grey out no day until
     * setDayRange is called.
     */
    private int lastDay = Integer.MAX_VALUE;
    private final Set<Integer> markedDates = new HashSet<>();
    private OnPagerChangeListener onPagerChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Numbers of a date string ("2019.3", "2019.3.5" or "2019-03-05"). */
    private static int[] parse(String date) {
        // The string is split on runs of non-digits, so "2019-03-05" and "2019.3.5" both give
        // {2019, 3, 5}. Missing parts stay 0, so "2019.3" gives day 0.
        String[] parts = date.trim().split("\\D+");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    private static int monthIndex(String date) {
        int[] numbers = parse(date);
        return numbers[0] * 12 + numbers[1] - 1;
    }

    private static int dayKey(int[] numbers) {
        // For example, {2019, 3, 5} becomes 20190305. Integer order then matches date order, which
        // the range test relies on.
        return numbers[0] * 10000 + numbers[1] * 100 + numbers[2];
    }

    /**
     * Returns this so the setters can be chained before init().
     */
    public CalendarView setMonthRange(String start, String end) {
        firstMonth = monthIndex(start);
        lastMonth = monthIndex(end);
        return this;
    }

    public CalendarView setDayRange(String start, String end) {
        firstDay = dayKey(parse(start));
        lastDay = dayKey(parse(end));
        return this;
    }

    public CalendarView setInitDate(String date) {
        initMonth = monthIndex(date);
        return this;
    }

    public void init() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The range is inclusive: 2019.1 to 2019.12 gives 12 pages.
                return lastMonth - firstMonth + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page p shows month index firstMonth + p. Pages are built when the pager needs
                // them and removed in destroyItem.
                MonthView monthView = new MonthView(getContext(), firstMonth + position);
                container.addView(monthView);
                return monthView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onPagerChangeListener != null) {
                    int month = firstMonth + position;
                    // Converts back from the index: 24230 gives {2019, 3}.
                    onPagerChangeListener.onPagerChange(new int[]{month / 12, month % 12 + 1});
                }
            }
        });
        // Out-of-range start months are clamped: one after lastMonth opens the last page, one
        // before firstMonth opens page 0. No scroll animation is used.
        setCurrentItem(Math.max(0, Math.min(initMonth, lastMonth) - firstMonth), false);
    }

    public void lastMonth() {
        // ViewPager clamps the item to the page range, so nothing moves on the first or last page.
        setCurrentItem(getCurrentItem() - 1);
    }

    public void nextMonth() {
        setCurrentItem(getCurrentItem() + 1);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener onPagerChangeListener) {
        this.onPagerChangeListener = onPagerChangeListener;
    }

    public void setMarkedDates(List<String> dates) {
        markedDates.clear();
        for (String date : dates) {
            // The dates are stored in the same yyyymmdd form that MonthView builds for each day.
            markedDates.add(dayKey(parse(date)));
        }
        // Only pages that already exist need a redraw; pages built later read the set when they
        // are first drawn.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /** One month: six rows of seven days, Sunday first. */
    private class MonthView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int year;
        private final int month;

        MonthView(Context context, int monthIndex) {
            super(context);
            // Splits the month index back into year and 1-based month.
            year = monthIndex / 12;
            month = monthIndex % 12 + 1;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, 1);
            // DAY_OF_WEEK is 1 for Sunday, so the offset is the number of empty cells before day 1
            // in a Sunday-first row.
            int offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            float cellWidth = getWidth() / 7f;
            float cellHeight = getHeight() / 6f;
            for (int day = 1; day <= days; day++) {
                // If the month starts on a Wednesday (offset 3), day 10 falls in cell 12, which is
                // column 5 of row 1.
                int cell = offset + day - 1;
                float x = (cell % 7 + 0.5f) * cellWidth;
                float y = (cell / 7 + 0.5f) * cellHeight;
                int key = year * 10000 + month * 100 + day;
                if (markedDates.contains(key)) {
                    paint.setColor(Color.parseColor("#FF6A8C"));
                    // A marked day gets a filled circle and white text, whatever the day range
                    // says.
                    canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) / 2.5f, paint);
                    paint.setColor(Color.WHITE);
                } else {
                    // Days outside [firstDay, lastDay] are light grey and all others dark grey.
                    paint.setColor(key < firstDay || key > lastDay ? Color.LTGRAY : Color.DKGRAY);
                }
                // Moving the baseline by half of ascent+descent centres the digits vertically on
                // y.
                canvas.drawText(String.valueOf(day), x, y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
