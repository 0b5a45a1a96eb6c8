/*
 * Compares epoch-millisecond instants by calendar date in the default time zone: isSameDay matches
 * year and day of year, and daysBetween counts local date changes between the two instants.
 */
package prilaren.com.pack.utils;

import java.util.Calendar;

/**
 * Date comparisons in the device's time zone.
 */
public class TimeUtil {

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole calendar days from time1 to time2 (negative when time2 is earlier). */
    public static int daysBetween(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Adding the zone and DST offsets turns each instant into local wall-clock millis, so
        // dividing by a day counts local dates; floorDiv keeps instants before 1970 on the right
        // day. Example: 23:00 and 01:00 the next local day give 1.
        long day1 = c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET);
        long day2 = c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET);
        return (int) (Math.floorDiv(day2, 86400000L) - Math.floorDiv(day1, 86400000L));
    }
}
