/*
 * Tests DateTimeUtil's comparisons of clock times against now and its parsing and format helpers,
 * along with TimeZoneUtils' zone names. Several tests change the JVM default time zone. restore
 * puts back the zone captured when the test instance was created, so later tests see the original
 * zone. localHourNow picks a whole-hour GMT offset that makes the local hour what the test needs.
 */
package com.yz.rc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    /** Sets the default zone so that the local time now is in the given hour. */
    private static void localHourNow(int hour) {
        // The offset runs from the current UTC hour and is wrapped into -12..+11. For hour 11 at
        // 23 UTC, floorMod(11 - 23 + 12, 24) - 12 = -12, which gives GMT-12:00.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // %+03d always prints a sign and at least two digits, so an offset of 5 becomes GMT+05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void halfPastTwelveIsAfterAMorningAndBeforeAnAfternoon() throws Exception {
        // At 11 local time, 12:30 is still ahead and 10:59 has passed. At 15, 12:30 has passed and
        // 16:00 is still ahead.
        localHourNow(11);
        assertFalse(DateTimeUtil.isBeforeNowTime("12:30"));
        assertTrue(DateTimeUtil.isBeforeNowTime("10:59"));
        localHourNow(15);
        assertTrue(DateTimeUtil.isBeforeNowTime("12:30"));
        assertFalse(DateTimeUtil.isBeforeNowTime("16:00"));
    }

    @Test
    public void dateHelpersReadTheirFormats() throws Exception {
        assertEquals(14, DateTimeUtil.getHHFromHHMM("14:05"));
        assertEquals(5, DateTimeUtil.getMMFromHHMM("14:05"));
        // 2026-02-01 comes after the 31 days of January, which makes it day 32.
        assertEquals(32, DateTimeUtil.getTargetDayOfYear("2026-02-01"));
        assertEquals("2026/02/01", DateTimeUtil.changeStringFormat("2026-02-01", "yyyy-MM-dd", "yyyy/MM/dd"));
        assertTrue(DateTimeUtil.compare("09:00", "HH:mm", "2026-01-01 10:00", "yyyy-MM-dd HH:mm") < 0);
        // Midnight GMT, read again in GMT+08:00, is 08:00 on the same day.
        assertEquals("2026-01-01 08:00", DateTimeUtil.changeStringFormat("2026-01-01 00:00", "yyyy-MM-dd HH:mm",
                TimeZone.getTimeZone("GMT"), "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("GMT+08:00")));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // A date one day back gives 1, so the helper counts the days from that date to today.
        assertEquals(1, DateTimeUtil.isYestoday(day.format(c.getTime()), "yyyy-MM-dd"));
        c.add(Calendar.DAY_OF_MONTH, 1);
        // The day is restored before the year is stepped back, so the count is 365 or 366,
        // depending on whether a leap day falls in between.
        c.add(Calendar.YEAR, -1);
        int yearAgo = DateTimeUtil.isYestoday(day.format(c.getTime()), "yyyy-MM-dd");
        assertTrue(yearAgo == 365 || yearAgo == 366);
    }

    @Test
    public void timeZoneNamesAreFormattedAndAMissingOneIsRefused() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Zones with half-hour offsets keep their minutes in the suffix, such as +05:30 and
        // -03:30.
        assertTrue(TimeZoneUtils.getDefaultTimeZoneAsFullName(RuntimeEnvironment.getApplication()).endsWith(" GMT+05:30"));
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        assertTrue(TimeZoneUtils.getDefaultTimeZoneAsFullName(RuntimeEnvironment.getApplication()).endsWith(" GMT-03:30"));
        assertEquals("GMT+08:00", TimeZoneUtils.formatTimeZoneAsLongName("China Standard Time GMT+08:00"));
        // The short form keeps the sign only when it is negative and drops the minutes.
        assertEquals("08", TimeZoneUtils.formatTimeZoneAsShortName("Beijing GMT+08:00"));
        assertEquals("-05", TimeZoneUtils.formatTimeZoneAsShortName("New York GMT-05:00"));
        // A name without a GMT part makes formatTimeZoneAsLongName throw with the message timezone
        // is null.
        try {
            TimeZoneUtils.formatTimeZoneAsLongName("no zone");
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertEquals("timezone is null", e.getMessage());
        }
    }
}
