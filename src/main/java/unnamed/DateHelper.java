/*
 * Reads today's date from the default calendar.
 */
package unnamed;

import java.util.Calendar;

/** 日历工具 */
public class DateHelper {
    /** 今天：{年, 月(从1起), 日} */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
