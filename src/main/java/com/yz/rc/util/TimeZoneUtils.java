/*
 * Formats and parses GMT offset strings. getDefaultTimeZoneAsFullName builds "<localized zone
 * name> GMT±HH:mm" for the default zone. formatTimeZoneAsLongName cuts the "GMT±HH:mm" part out of
 * such a string, and formatTimeZoneAsShortName keeps only the signed hour digits that follow
 * "GMT".
 */
package com.yz.rc.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeZoneUtils {
	
	/**
	 * 数值足够是不显示加0
	 */
	public static String getDefaultTimeZoneAsFullName(Context context) {

		Calendar c = Calendar.getInstance(Locale.getDefault());

		// ZONE_OFFSET is the raw offset in milliseconds, without DST.
		int zoneOffset = c.get(Calendar.ZONE_OFFSET);
		
		Logger.d(String.valueOf(zoneOffset));

		// The hours are cut off toward zero, and the minutes come from the absolute value. For
		// example, 19800000 gives hours 5 and minutes "30", so the result is "GMT+05:30".
		int zone = zoneOffset / 60 / 60 / 1000;
		// the minutes of a zone such as GMT+05:30
		String minute = String.format(Locale.US, "%02d", Math.abs(zoneOffset) / 60 / 1000 % 60);
		
		Locale locale = context.getResources().getConfiguration().locale;

		String name = TimeZone.getDefault().getDisplayName(locale);
		String tmp = null;
		if (zone < 0) {
			if (zone > -10) {

				tmp = "GMT-0" + (-zone) + ":" + minute;
			} else {
				tmp = "GMT-" + (-zone) + ":" + minute;
			}
		} else if (zone > 0) {
			if (zone < 10) {
				tmp = "GMT+" + "0" + (zone) + ":" + minute;
			} else {
				tmp = "GMT+" + (zone) + ":" + minute;
			}

		} else {
			tmp = "GMT+00:00";
		}
		Logger.d(name + " " + tmp);

		return name + " " + tmp;
	}
	
	public static String formatTimeZoneAsLongName(String fullname) throws Exception {
		
		 // The '.' matches the sign, and both the hour and the minute need two digits. Only the
		 // first match is returned.
		 Pattern p = Pattern.compile("GMT.[0-9][0-9]:[0-9][0-9]"); 
		 
		 Matcher m = p.matcher(fullname); 
		
		 String tmp = null;
		 if (m.find()) {
		     tmp = m.group();
		 }else{
			 throw new Exception("timezone is null");
		 }
		
		return tmp;
	}
	
	public static String formatTimeZoneAsShortName(String fullname) {

		// Takes the text after the first "GMT". For example, "+08:00" becomes "08" and "-05:30"
		// becomes "-05". Text exactly two characters long is returned unchanged.
		String tmp = fullname.split("GMT")[1];

		if (tmp.contains("-")) {
			if (tmp.length() > 2) {

				tmp = "-" + tmp.substring(1, 3);

			} else if (tmp.length() < 2 && tmp.length() > 0) {
				tmp = "-" + tmp.substring(1, 2);
			}

		} else if (tmp.contains("+")) {
			if (tmp.length() > 2) {
				tmp = tmp.substring(1, 3);
			} else if (tmp.length() < 2 && tmp.length() > 0) {
				tmp = tmp.substring(1, 2);
			}
		} 

		return tmp;
	}

}
