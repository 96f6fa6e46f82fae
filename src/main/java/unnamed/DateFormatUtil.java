/*
 * Formats a date as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The request time header "T". */
public class DateFormatUtil {
    public static String formatDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
