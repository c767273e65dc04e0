/*
 * Static helpers that parse, format, compare and shift date and time strings with
 * SimpleDateFormat, and read fields from Calendar in the default time zone. Every call builds its
 * own formatter and calendar, so no state is shared between calls. On bad input the methods
 * differ: many print the stack trace and return null, 0, false or a fallback, while compare,
 * isBeforeNowTime and the string roll throw ParseException. Several methods are built on others:
 * getDateTimePartFromStr uses changeStringFormat, the string isSameMonth and isSameYear use
 * getDateFromTimeStr, the roll variants use getStringFromDate, and isYestoday uses
 * localDaysSince1970.
 */
package com.yz.rc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间操作类
 * 
 */
public class DateTimeUtil {

	/**
	 * 返回当前时间java.util.Date
	 * 
	 * @return
	 */
	public static Date getCurrentDate() {

		return Calendar.getInstance().getTime();
	}

	/**
	 * 按指定格式获取当前时间字符串
	 * 
	 * @return
	 */
	public static String getCurrentDateStr(String format) {

		SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		return df.format(getCurrentDate());

	}

	/**
	 * 当前的时间部分，小时
	 * 
	 * @return 格式为06,14
	 */
	public static int getCurrentTimeHH() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 当前的时间部分，分钟
	 * 
	 * @return 格式为58,00
	 */
	public static int getCurrentTimeMM() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	
	
	/**
	 * 获取本年所有天日期
	 * @return
	 */
	public static List<String> getCurYearDays() {
	    List<String> days = new ArrayList<String>();
	    Calendar calendar = Calendar.getInstance();
	    int year = calendar.get(Calendar.YEAR);
	    calendar.set(year, 0, 0);// 置为上一年最后一天，循环中逐日递增
	    // The loop runs once for each day of the year, so the last add lands on December 31. For
	    // example, 2024 gives 366 entries, from "01-01…" to "12-31…".
	    int daysOfYear = isLeap(year) ? 366 : 365;
	    for (int i = 0; i< daysOfYear; i++) {
	        calendar.add(Calendar.DAY_OF_YEAR, 1);
	        // Each entry is the month and day followed by the short weekday name in Chinese,
	        // whatever the device locale.
	        SimpleDateFormat df = new SimpleDateFormat("MM-ddEE", Locale.CHINESE);
	        String dateString = df.format(calendar.getTime());
	        days.add(dateString);
	    }
	    return days;
	}
	 
	private static boolean isLeap(int year) {
	    Calendar calendar = Calendar.getInstance();
	    // The cast throws ClassCastException if the default calendar is not a GregorianCalendar.
	    return ((GregorianCalendar) calendar).isLeapYear(year);
	}
	
	/**
	 * 一年中的第几天
	 * @return
	 */
	public static int getNowDayOfYear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * 返回yyyy-MM-dd格式日期是该年第几天，解析失败时返回今天是本年第几天
	 * @param dateTime
	 * @return
	 */
	public static int getTargetDayOfYear(String dateTime)  {
		
		// The formatter is lenient by default, so an out-of-range day rolls forward instead of
		// failing. For example, "2015-03-01" gives 31 + 28 + 1 = 60.
		SimpleDateFormat dfParse = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = dfParse.parse(dateTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			return calendar.get(Calendar.DAY_OF_YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
			return getNowDayOfYear();
		}
	}

	/**
	 * 当前年份
	 * 
	 * @return
	 */
	public static int getCurYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份.数据范围0-11，0表示1月。
	 * 
	 * @return
	 */
	public static int getCurMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * 当前日期是当月第几天
	 * 
	 * @return
	 */
	public static int getCurDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 从时间值HH:mm格式中获取HH部分
	 * 
	 * @param value
	 * @return
	 */
	public static int getHHFromHHMM(String value) {

		// Stays 0 when parsing fails, so bad input cannot be told apart from a real hour of 00.
		int result = 0;

		SimpleDateFormat dfParse = new SimpleDateFormat("HH:mm");
		SimpleDateFormat dfTo = new SimpleDateFormat("HH");

		try {
			Date d = dfParse.parse(value);
			// Formats the parsed time back through "HH" to read the hour. For example, "7:05"
			// parses, formats as "07" and returns 7.
			result = Integer.parseInt(dfTo.format(d));
		} catch (NumberFormatException e) {
			e.printStackTrace();

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * 
	 * 从日期时间值中获取想要的部分
	 * 
	 * @param source
	 *            原始日期时间值
	 * @param sourceFormat
	 *            原始日期时间值的格式
	 * @param partWanted
	 *            想要获得的部分，可以是yyyy,或MM,或dd,或HH,或mm等等，java.text.DateFormat支持的字母均可
	 * @return int类型的值，如2015、06、22、14、18等
	 */
	public static int getDateTimePartFromStr(String source,
			String sourceFormat, String partWanted) {
		// partWanted is used as a whole target format. For example, "2015-06-22 14:18" with
		// "yyyy-MM-dd HH:mm" and "MM" gives "06", which returns 6. A null from changeStringFormat
		// makes parseInt throw NumberFormatException.
		String result = changeStringFormat(source, sourceFormat, partWanted);
		return Integer.parseInt(result);
	}

	/**
	 * 从时间值HH:mm格式中获取mm部分
	 * 
	 * @param value
	 * @return
	 */
	public static int getMMFromHHMM(String value) {

		// Stays 0 on failure, the same as the hour variant.
		int result = 0;

		SimpleDateFormat dfParse = new SimpleDateFormat("HH:mm");
		SimpleDateFormat dfTo = new SimpleDateFormat("mm");

		try {
			Date d = dfParse.parse(value);
			result = Integer.parseInt(dfTo.format(d));
		} catch (NumberFormatException e) {
			e.printStackTrace();

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * 判断日期时间是当前日期
	 * 
	 * @param value
	 * @return
	 */
	public static boolean checkDateIsToday(String value) {

		boolean result = false;

		// The value must include the time. A date-only string fails to parse and returns false.
		// Only the formatted dates in the default zone are compared, so the time of day does not
		// matter.
		SimpleDateFormat dfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dfTo = new SimpleDateFormat("yyyy-MM-dd");

		try {
			String date1 = dfTo.format(dfParse.parse(value));
			String date2 = dfTo.format(Calendar.getInstance().getTime());

			result = date1.equals(date2);

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return result;
	}
	
	/**
	 * 判断某日期是否是今天，昨天
	 * @param value format格式的日期时间值
	 * @param format yyyy-MM-dd HH:mm等
	 * @return 0:今天 1:昨天 其他
	 */
	public static int isYestoday(String value,String format) {

		// Returned when parsing fails. Callers that test for 0 or 1 then see neither today nor
		// yesterday.
		int distance = 366;

		try {

			SimpleDateFormat dfParse = new SimpleDateFormat(format);
			
			Calendar calendar = Calendar.getInstance();
			// Today's day number is read before the same calendar is reused for the target.
			int dayToday = localDaysSince1970(calendar);
			
			Date targetDate = dfParse.parse(value);
			calendar.setTime(targetDate);
			int dayTarget = localDaysSince1970(calendar);
			
			// Counts calendar days, not hours. For example, today 2015-06-22 10:00 and a target of
			// "2015-06-21 23:50" give 1, though they are less than a day apart. Future dates give
			// negative values.
			distance = dayToday-dayTarget;
			
		} catch (ParseException e) {
			e.printStackTrace();

		}

		return distance;
	}

	// days are counted from 1970 in local time, so that December 31 is one day before January 1
	private static int localDaysSince1970(Calendar calendar) {
		// Adds the zone and DST offsets to the UTC milliseconds before dividing by the length of a
		// day, so days change at local midnight. For example, at UTC+8, local 2015-01-01 00:30 is
		// 16:30 UTC the day before. Adding 8 hours moves it into day 16436, the day that starts on
		// January 1.
		return (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
				+ calendar.get(Calendar.DST_OFFSET)) / 86400000L);
	}

	/**
	 * 
	 * 时间戳返回字符串时间
	 * 
	 * @param dateTime
	 * @param targetFormat
	 * @return
	 */
	public static String changeStringFormat(long dateTime, String targetFormat) {

		// dateTime is in milliseconds since the epoch and is shown in the default zone.
		Date date = new Date(dateTime);

		SimpleDateFormat dfTarget = new SimpleDateFormat(targetFormat);
		return dfTarget.format(date);
	}

	/**
	 * 改变日期时间格式表示形式
	 * 
	 * @param dateTimeValue
	 * @param sourceFormat
	 * @param targetFormat
	 * @return
	 */
	public static String changeStringFormat(String dateTimeValue,
			String sourceFormat, String targetFormat) {

		String result = null;

		// A null value returns null without parsing, the same result a parse failure gives.
		if (dateTimeValue == null)

			return result;

		SimpleDateFormat dfSource = new SimpleDateFormat(sourceFormat);
		SimpleDateFormat dfTarget = new SimpleDateFormat(targetFormat);

		try {
			Date date = dfSource.parse(dateTimeValue);
			result = dfTarget.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * 
	 * @param dateTimeValue
	 *            收到的日期时间值
	 * @param sourceFormat
	 *            接收到的时间值的格式
	 * @param sourceTimeZone
	 *            接受到的时间值的原始时区
	 * @param targetFormat
	 *            显示格式
	 * @param targetTimeZone
	 *            显示的时区
	 * @return
	 */
	public static String changeStringFormat(String dateTimeValue,
			String sourceFormat, TimeZone sourceTimeZone, String targetFormat,
			TimeZone targetTimeZone) {

		// Parsing in the source zone fixes an instant, and formatting in the target zone shows it
		// again there. For example, "08:00" in UTC shows as "16:00" in a UTC+8 zone.
		SimpleDateFormat dfSource = new SimpleDateFormat(sourceFormat); // 改变格式
		dfSource.setTimeZone(sourceTimeZone); // 改变时区
		SimpleDateFormat dfTarget = new SimpleDateFormat(targetFormat);
		dfTarget.setTimeZone(targetTimeZone);
		String s = null;
		try {
			Date d = dfSource.parse(dateTimeValue);
			s = dfTarget.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 得到指定格式的时间字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */

	public static String getStringFromDate(Date date, String format) {

		SimpleDateFormat dfTarget = new SimpleDateFormat(format);

		return dfTarget.format(date);
	}

	/**
	 * 改变时区
	 * 
	 * @param sourceDateTime
	 * @param sourceFormat
	 * @param sourceTimeZone
	 * @param targetTimeZone
	 * @return
	 */
	public static java.util.Date changeTimeZone(String sourceDateTime,
			String sourceFormat, TimeZone sourceTimeZone,
			TimeZone targetTimeZone) {

		java.util.Date result = null;

		// 设置接收到的日期时间格式
		SimpleDateFormat dfSource = new SimpleDateFormat(sourceFormat);
		dfSource.setTimeZone(sourceTimeZone);

		try {

			java.util.Date d = dfSource.parse(sourceDateTime);

			// 设置时区
			Calendar calendar = Calendar.getInstance(targetTimeZone);
			calendar.setTime(d);

			result = calendar.getTime();

		} catch (Exception e) {
			return null;
		}

		return result;
	}

	/**
	 * 有形式的时间字符串得到一个与该时间对应的java.util.Date(即java.util.Date)
	 * 
	 * @param value
	 * @param format
	 * @return
	 */
	public static java.util.Date getDateFromTimeStr(String value, String format) {

		java.util.Date date = null;

		SimpleDateFormat dfSource = new SimpleDateFormat(format);

		try {

			// Stays null when parsing fails.
			date = dfSource.parse(value);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 获取当前时区名称
	 * 
	 * @return
	 */
	public static String getCurDisplayTimezone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getDisplayName();
	}

	/**
	 * 获取当前时区与UTC的时差，单位是小时
	 * 
	 * @return
	 */

	public static int getCurTimeOffset() {
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset leaves out DST, and integer division cuts off toward zero. For example,
		// UTC+5:30 (19800000 ms) gives 5.
		return (tz.getRawOffset() / 3600000);
	}

	/**
	 * 获取指定时区与UTC的时差，单位是小时
	 * 
	 * @return
	 */

	public static int getCurTimeOffset(String timeZoneStr) {
		// TimeZone.getTimeZone falls back to GMT for an ID it does not know, which gives 0.
		TimeZone tz = TimeZone.getTimeZone(timeZoneStr);
		return (tz.getRawOffset() / 3600000);
	}

	/**
	 * Both times are parsed with "HH:mm", so they share the same epoch day and only the time of
	 * day is compared. For example, "09:30" at 09:45 gives true, while the current minute itself
	 * gives false.
	 */
	public static boolean isBeforeNowTime(String timeStr)
			throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");

		Date date = df.parse(timeStr);

		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int m = Calendar.getInstance().get(Calendar.MINUTE);

		// The current time goes through text so that its seconds are dropped before the
		// comparison.
		String now = String.format("%02d:%02d", h, m);
		

		Date nowDate = df.parse(now);

		return date.before(nowDate);

	}

	/*
	 * 字符串格式时间比较早晚，两个时间各按自己的格式解析
	 */

	public static int compare(String dateTime1, String format1,
			String dateTime2, String format2) throws ParseException {

		SimpleDateFormat df1 = new SimpleDateFormat(format1);
		SimpleDateFormat df2 = new SimpleDateFormat(format2);
		Date d1 = df1.parse(dateTime1);
		Date d2 = df2.parse(dateTime2);
		// <0: dateTime1较早, 0: 相同, >0: dateTime1较晚
		int compare = d1.compareTo(d2);

		return compare;

	}

	
	
	/**
	 * 将数字加到日期时间点中（Calendar.roll，不进位到更高字段）
	 * @param date
	 *            需要处理的日期
	 * @param number
	 *            加到日期时间表示字段上的数字
	 * @param field
	 *            需要加数的日期时间点(如：日、月、年、小时-
	 *            Calendar.DATE,Calendar.MONTH,Calendar.YEAR,Calendar
	 *            .HOUR_OF_DAY)
	 * @return 处理后的日期
	 */

	public static Date roll(Date date, int number, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only the given field changes, with no carry into larger fields. For example, rolling
		// DATE by 1 on January 31 gives January 1, not February 1.
		calendar.roll(field, number);
		return calendar.getTime();
	}

	/**
	 * 将数字加到日期时间点中（Calendar.roll，不进位到更高字段）
	 * @param date
	 *            需要处理的日期
	 * @param number
	 *            加到日期时间字段上的数字
	 * @param field
	 *            需要将数字加到的日期时间点(如：日、月、年、小时-
	 *            Calendar.DATE,Calendar.MONTH,Calendar.YEAR,Calendar
	 *            .HOUR_OF_DAY)
	 * @param format
	 *            需要得到的日期格式
	 * @return 处理后的日期
	 */
	public static String roll(Date date, int number, int field, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.roll(field, number);
		return getStringFromDate(calendar.getTime(), format);
	}

	/**
	 * 将数字加到日期时间点中（Calendar.roll，不进位到更高字段）
	 * @param dateStr
	 *            需要处理的日期(格式:str,如：20120306)
	 * @param sourceFormat
	 *            原日期字符串的格式(如：yyyyMMdd yyyy-MM-dd yyyy年MM月dd日)
	 * @param number
	 *            加到日期时间字段上的数字
	 * @param field
	 *            需要将数字加到的日期时间点(如：日、月、年、小时-
	 *            Calendar.DATE,Calendar.MONTH,Calendar.YEAR,Calendar
	 *            .HOUR_OF_DAY)
	 * @param targetFormat
	 *            需要得到的日期格式(如：yyyyMMdd yyyy-MM-dd yyyy年MM月dd日)
	 * @return 处理后的日期
	 * @throws ParseException
	 *             日期字符串格式错误异常
	 */
	public static String roll(String dateStr, String sourceFormat, int number,
			int field, String targetFormat) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(sourceFormat);
		Date sourceDate = df.parse(dateStr);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sourceDate);
		// A string that does not match sourceFormat throws ParseException before any roll.
		calendar.roll(field, number);
		return getStringFromDate(calendar.getTime(), targetFormat);
	}

	/**
	 * 比较两个日期是否属于同一个月
	 * @param date1
	 * @param date2
	 * @return 是否属于同一个月
	 */
	public static boolean isSameMonth(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date2);
		// Both the year and the month must match, because a month number alone repeats every year.
		return ((calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) && (calendar1
				.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)));
	}

	/**
	 * 比较两个日期是否属于同一个月
	 * @param formerDate
	 *            日期1(格式:str,如：2012-03-06)
	 * @param nextDate
	 *            日期2(格式:str,如：2012-03-06)
	 * @return 是否属于同一个月
	 */
	public static boolean isSameMonth(String formerDate, String nextDate,
			String format) {
		// A string that fails to parse becomes null here, and Calendar.setTime then throws
		// NullPointerException.
		Date date1 = getDateFromTimeStr(formerDate, format);
		Date date2 = getDateFromTimeStr(nextDate, format);
		return isSameMonth(date1, date2);
	}

	/**
	 * 比较两个日期是否属于同一年
	 * @param date1
	 *            日期1
	 * @param date2
	 *            日期2
	 * @return 是否属于同一年
	 */
	public static boolean isSameYear(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date2);
		return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR));
	}

	/**
	 * 比较两个日期是否属于同一年
	 * @param formerDate
	 *            日期1(格式:str,如：2012-03-06)
	 * @param nextDate
	 *            日期2(格式:str,如：2012-03-06)
	 * @return 是否属于同一年
	 */
	public static boolean isSameYear(String formerDate, String nextDate,
			String format) {
		Date date1 = getDateFromTimeStr(formerDate, format);
		Date date2 = getDateFromTimeStr(nextDate, format);
		return isSameYear(date1, date2);
	}

	/**
	 * 返回年份
	 * @param date
	 *            对象(java.util.Date)
	 * @return 年份 类型：int
	 */
	public static int getYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 返回月份
	 * @param date 日期对象(java.util.Date)
	 * @return 月份 类型：int
	 */
	public static int getMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Counts from zero, so January is 0.
		return calendar.get(Calendar.MONTH);
	}

}
