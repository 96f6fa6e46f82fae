// Stand-in for PictureSelector 2.x's DateUtils (com.luck.picture.lib.tools): a media length as "mm:ss".
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {
    public static String timeParse(long durationMs) {
        long seconds = Math.round(durationMs / 1000.0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
