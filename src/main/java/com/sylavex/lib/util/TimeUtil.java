package com.sylavex.lib.util;

import java.util.Date;

public class TimeUtil {

    /**
     * The time in seconds since the epoch, as the server counts it.
     */
    public static String getTimeBIZService(Date date) {
        return String.valueOf(date.getTime() / 1000);
    }
}
