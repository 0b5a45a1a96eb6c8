package prilaren.com.pack.util;

import java.util.Calendar;

/**
 * Calendar days between times.
 */
public class DateUtils {

    /** Whole calendar days from the day of start to the day of end (local time; negative when end is earlier). */
    public static int daysBetween(long startMillis, long endMillis) {
        return (int) (dayNumber(endMillis) - dayNumber(startMillis));
    }

    private static long dayNumber(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(millis + offset, 24L * 60 * 60 * 1000);
    }
}
