/*
 * Checks that DateUtils.daysBetween counts changes of calendar day in the default time zone, not
 * elapsed 24-hour spans, and that the result is negative when the second time is earlier.
 */
package prilaren.com.pack.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so each time falls exactly on the minute
        // that is set.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void countsCalendarDaysNotSpansOf24Hours() {
        // Only 20 minutes apart, but across midnight, so the answer is 1.
        assertEquals(1, DateUtils.daysBetween(at(1, 23, 50), at(2, 0, 10)));
        // Almost 24 hours apart, but on the same day, so the answer is 0.
        assertEquals(0, DateUtils.daysBetween(at(2, 0, 10), at(2, 23, 50)));
        // The second time is earlier, so the count is negative: -2.
        assertEquals(-2, DateUtils.daysBetween(at(3, 12, 0), at(1, 12, 0)));
    }
}
