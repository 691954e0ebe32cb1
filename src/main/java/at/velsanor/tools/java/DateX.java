/*
 * Static helpers that read, shift, compare, format and parse java.util.Date values by working on a
 * fresh Calendar per call, so the Date passed in is not changed by these methods. The alter family
 * adds offsets and set overwrites fields; the begin/end, working-day and relative-to-now helpers
 * all route through those two. Differences flow from diff into convertMillis, which splits a
 * millisecond span into a map keyed by Calendar field constants, and diffDays folds that map back
 * into a fractional day count. Formatting and parsing build a new SimpleDateFormat per call from a
 * raw string or a Pattern constant, with an optional locale.
 */
package at.velsanor.tools.java;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DateX {
	
	// static-class => private constructor
	private DateX() {
		// Do never anything here
	}
	
	public static final boolean afterNow(Date date) {
		return date.after(new Date());
	}
	
	/**
	 * DateFormatSymbols.getWeekdays is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
	 * with index 0 empty, so the list holds eight entries before removeEmpty and the move from
	 * index 0 to 6 works on the Sunday-first order.
	 */
	public static final List<String> allDays(Locale locale) {
		DateFormatSymbols oDFS = new DateFormatSymbols(locale);
		List<String> csDays = new ArrayList<String>();
		CollectionX.addAll(csDays, oDFS.getWeekdays());
		CollectionX.removeEmpty(csDays);
		CollectionX.move(csDays, 0, 6);
		return csDays;
	}

	public static final List<String> allDays(String language, String country) {
		return allDays(new Locale(language, country));
	}

	/**
	 * getMonths returns thirteen names for the Gregorian calendar, the last one empty, which is
	 * why the empty entries are removed before returning.
	 */
	public static final List<String> allMonths(Locale locale) {
		DateFormatSymbols oDFS = new DateFormatSymbols(locale);
		List<String> csMonths = new ArrayList<String>();
		CollectionX.addAll(csMonths, oDFS.getMonths());
		CollectionX.removeEmpty(csMonths);
		return csMonths;
	}

	public static final List<String> allMonths(String language, String country) {
		return allMonths(new Locale(language, country));
	}

    /**
     * Offsets are added in the fixed order years, months, days, hours, minutes, seconds, millis,
     * and Calendar.add clamps a day that falls past month end, so order changes results:
     * 2023-01-31 with months=1 and days=1 becomes 2023-02-28, then 2023-03-01. Negative values
     * move backwards. Throws IllegalArgumentException when every offset is null.
     */
    public static final Date alter(Date date, Integer years, Integer months, Integer days, Integer hours, Integer minutes, Integer seconds, Integer millis) {
		Calendar oCalendar = newCalendar(date); // Do not modify given date

		// Check if at least one argument is not null
		if(years==null && months==null && days==null && hours==null && minutes==null && seconds==null && millis==null)
			throw new IllegalArgumentException("At least one modifier must not be null");

		if(years!=null)
			oCalendar.add(Calendar.YEAR, years);

		if(months!=null)
			oCalendar.add(Calendar.MONTH, months);

		if(days!=null)
			oCalendar.add(Calendar.DAY_OF_YEAR, days);

		// For add, Calendar.HOUR and HOUR_OF_DAY both shift by whole hours, so 22:00 plus 3 ends
		// at 01:00 on the next day.
		if(hours!=null)
			oCalendar.add(Calendar.HOUR, hours);

		if(minutes!=null)
			oCalendar.add(Calendar.MINUTE, minutes);

		if(seconds!=null)
			oCalendar.add(Calendar.SECOND, seconds);

		if(millis!=null)
			oCalendar.add(Calendar.MILLISECOND, millis);

		Date result = oCalendar.getTime();
		return result;
	}

	/**
	 * The int is boxed, so it is never null and alter's all-null check cannot trigger through the
	 * single-field helpers below.
	 */
	public static final Date alterYear(Date date, int years) {
		return alter(date, years, null, null, null, null, null, null);
	}

	public static final Date alterMonth(Date date, int months) {
		return alter(date, null, months, null, null, null, null, null);
	}

	public static final Date alterDay(Date date, int days) {
		return alter(date, null, null, days, null, null, null, null);
	}

	public static final Date alterHour(Date date, int hours) {
		return alter(date, null, null, null, hours, null, null, null);
	}

	public static final Date alterMinute(Date date, int minutes) {
		return alter(date, null, null, null, null, minutes, null, null);
	}

	public static final Date alterSecond(Date date, int seconds) {
		return alter(date, null, null, null, null, null, seconds, null);
	}

	public static final Date alterMillisecond(Date date, int millis) {
		return alter(date, null, null, null, null, null, null, millis);
	}

	/**
	 * Takes an Integer, so passing null here leaves every offset null and alter throws
	 * IllegalArgumentException.
	 */
	public static final Date alterNowMinute(Integer minutes) {
		return alterNow(null, null, null, null, minutes, null, null);
	}

	public static final Date alterNowSecond(Integer seconds) {
		return alterNow(null, null, null, null, null, seconds, null);
	}

	public static final Date alterNow(Integer years, Integer months, Integer days, Integer hours, Integer minutes, Integer seconds, Integer milliseconds) {
		return alter(new Date(), years, months, days, hours, minutes, seconds, milliseconds);
	}

	public static final void assertNotNull(Date d, String name) {
		if(d==null)
			throw new IllegalArgumentException("Argument "+name+" must not be null");
	}
	
	public static final boolean beforeNow(Date date) {
		return date.before(new Date());
	}
	
	/**
	 * Treats a missing date as already in the past, so null returns true instead of failing in
	 * beforeNow.
	 */
	public static final boolean beforeNowOrNull(Date date) {
		return date==null || beforeNow(date);
	}
	
	/**
	 * set uses HOUR_OF_DAY for the hour, so 0 means midnight rather than 12 AM/PM ambiguity; the
	 * date keeps its day in the default time zone.
	 */
	public static final Date beginOfDay(Date date) {
		Date newdate = set(date, null, null, null, 0, 0, 0, 0);
		return newdate;
	}

	public static final Date beginOfMonth(Date date) {
		Date oResult = set(date, null, null, 1, 0, 0, 0,0 );
		return oResult;
	}

	public static final long convertDaysToMillis(int days) {
		return TimeUnit.DAYS.toMillis(days);
	}

	/**
	 * Splits a non-negative span into parts using 365-day years with no leap days, so each part
	 * stays below its next unit. Example: 90061001 ms gives millis 1, then 90061 s, years 0, days
	 * 1 (remaining 3661 s), hours 1 (61 s), minutes 1, seconds 1. The HOUR key carries hours 0 to
	 * 23 and DAY_OF_YEAR the leftover days 0 to 364.
	 */
	private static final Map<Integer, Integer> convertMillis(long millis) {
		Map<Integer, Integer> ciResult = new HashMap<Integer, Integer>();
		long diff = millis;
		int milliseconds = (int)(diff % 1000.0);
		diff = (long)((diff - milliseconds) / 1000.0);
		// (Dirty) ways to convert days to years:

		int years = (int) Math.floor(diff / 60.0 / 60.0 / 24.0 / 365.0);  // days per year
		diff = (long) (diff - (years*60.0*60.0*24.0*365.0));
		int days = (int) Math.floor(diff / 60.0 / 60.0 / 24.0);
		diff = (long) (diff - (days*60.0*60.0*24.0));
		
		int hours = (int) Math.floor(diff / 60.0 / 60.0);
		diff = (long) (diff - (hours*60.0*60.0));
		int minutes = (int) Math.floor(diff / 60.0);
		int seconds = (int) ((long)(diff - (minutes*60.0)) % 60.0);

		ciResult.put(Calendar.MILLISECOND, milliseconds);
		ciResult.put(Calendar.SECOND, seconds);
		ciResult.put(Calendar.MINUTE, minutes);
		ciResult.put(Calendar.HOUR, hours);
		ciResult.put(Calendar.DAY_OF_YEAR, days);
		ciResult.put(Calendar.YEAR, years);
		return ciResult;
	}
	
	public static final String dayName(Date date, Locale locale) {
		String sResult = newCalendar(date).getDisplayName(
				Calendar.DAY_OF_WEEK,
				Calendar.LONG,
				locale); 
		return sResult;
	}

	public static final int dayOfMonth(Date date) {
		int iDay = newCalendar(date).get(Calendar.DAY_OF_MONTH);
		return iDay;
	}

	/**
	 * Orders the two dates so the span is never negative; equal dates skip the block and yield
	 * all-zero fields. Null arguments raise NullPointerException before any work. With
	 * considerSummertime, when the earlier instant is outside daylight time and the later inside
	 * it in the default time zone, the zone's DST savings (for example 3600000 ms) are added; the
	 * opposite transition adds nothing.
	 */
	public static final Map<Integer,Integer> diff(Date date1, Date date2, boolean considerSummertime) {
		GregorianCalendar oCalFirst = DateX.newGregorianCalendar();
		GregorianCalendar oCalLast = DateX.newGregorianCalendar();
		long lDiff = 0;

		if(date1==null)
			throw new NullPointerException("Argument date1 must not be null");

		if(date2==null)
			throw new NullPointerException("Argument date2 must not be null");

		int iCompare = date1.compareTo(date2);
		if(iCompare!=0) {
			if(iCompare<0) {
				oCalFirst.setTime(date1);
				oCalLast.setTime(date2);
			} else if(iCompare>0) {
				oCalFirst.setTime(date2);
				oCalLast.setTime(date1);
			}
			lDiff = oCalLast.getTimeInMillis() - oCalFirst.getTimeInMillis();
			if(considerSummertime) {
				TimeZone oTimezone = oCalFirst.getTimeZone();
				if (!oTimezone.inDaylightTime(oCalFirst.getTime()) && oTimezone.inDaylightTime(oCalLast.getTime())) {
					lDiff = lDiff + oTimezone.getDSTSavings();
				}
			}
		}

        Map<Integer,Integer> miFields = convertMillis(lDiff);

		return miFields;		
	}

	// Calculate the number of days as a double value, rounded to 4 digits
	public static final double diffDays(Integer years, Integer days, Integer hours, Integer minutes, Integer seconds) {
		// Divide hours by 24 hours to get the fractional part of a day
		// Divide minutes by hours, because minutes in a day is: 24*60
		// Divide seconds by minutes and hours, because seconds in a day is: 24*60*60
		double dResult = DoubleX.roundDigits(
				(365.0 * years) +
				(double) days 
				+ ((double)hours/24)
				+ ((double)minutes/24/60)
				+ ((double)seconds/24/60/60)
			,4);
		return dResult;
	}
	
	/**
	 * Always applies the summertime adjustment and drops the millisecond part of the difference;
	 * the result is never negative whatever the argument order.
	 */
	public static final double diffDays(Date date1, Date date2) {
		Map<Integer,Integer> miFields = diff(date1, date2, true);
		double dResult = diffDays(
			miFields.get(Calendar.YEAR)
			,miFields.get(Calendar.DAY_OF_YEAR)
			,miFields.get(Calendar.HOUR)
			,miFields.get(Calendar.MINUTE)
			,miFields.get(Calendar.SECOND));
		return dResult;
	}
	public static final double diffDaysNow(Date date) {
		return diffDays(date, new Date());
	}

	/**
	 * Absolute difference, so argument order does not matter; a null argument throws
	 * NullPointerException from getTime.
	 */
	public static final long diffMillis(Date date1, Date date2) {
		return Math.abs(date1.getTime()-date2.getTime());
	}

	/**
	 * Integer division truncates, so 119 seconds apart yields 1 minute.
	 */
	public static final int diffMinutes(Date date1, Date date2) {
		return diffSeconds(date1, date2)/60;
	}
	
	public static final int diffMinutesNow(Date date) {
		return diffMinutes(date, new Date());
	}

	/**
	 * The cast to int keeps only the low 32 bits, so spans beyond Integer.MAX_VALUE seconds (about
	 * 68 years) wrap around.
	 */
	public static final int diffSeconds(Date date1, Date date2) {
		return (int) (diffMillis(date1, date2)/1000);
	}
	
	/**
	 * The last representable millisecond of the day in the default time zone, pairing with
	 * beginOfDay to bound a whole day.
	 */
	public static final Date endOfDay(Date date) {
		return set(date, null, null, null, 23, 59, 59, 999);
	}
	
	/**
	 * These overloads call pattern.getPattern() first, so a null Pattern throws
	 * NullPointerException instead of reaching format$'s null check.
	 */
	public static final String format(Date date, Pattern pattern) { return format$(date, pattern.getPattern(), null); }
	public static final String format(Date date, Pattern pattern, Locale locale) { return format$(date, pattern.getPattern(), locale); }
	public static final String format(Date date, String pattern) { return format$(date, pattern, null); }
	public static final String format(Date date, String pattern, Locale locale) {
		return format$(date, pattern, locale); 
	}
	/**
	 * A null date or pattern yields an empty string rather than an exception. A new
	 * SimpleDateFormat is built for every call because that class keeps mutable state and is not
	 * safe to share across threads; a null locale means the default locale.
	 */
	private static final String format$(Date date, String pattern, Locale locale) {
		String sResult = "";
		if(date!=null && pattern!=null) {
			DateFormat oDF;
			if(locale==null)
				oDF = new SimpleDateFormat(pattern);
			else
				oDF = new SimpleDateFormat(pattern, locale);
			sResult = oDF.format(date);
		}
		return sResult;
	}
	public static final String formatNow(Pattern pattern) { return format$(new Date(), pattern.getPattern(), null); }
	public static final String formatNow(Pattern pattern, Locale locale) { return format$(new Date(), pattern.getPattern(), locale); }
	public static final String formatNow(String pattern) { return format$(new Date(), pattern, null); }
	public static final String formatNow(String pattern, Locale locale) { return format$(new Date(), pattern, locale); }

	// Special predefined formats with english locale
	public static final String formatNowDateDMY() { return format$(new Date(), Pattern.DMY_DATE.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDateISO() { return format$(new Date(), Pattern.ISO_DATE.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDatetimeDMY() { return format$(new Date(), Pattern.DMY_DATETIMESECOND.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDatetimeDMYMin() { return format$(new Date(), Pattern.DMY_DATETIME.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDatetimeDMYSec() { return format$(new Date(), Pattern.DMY_DATETIMESECOND.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDatetimeISO() { return format$(new Date(), Pattern.ISO_DATETIMESECOND.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDatetimeISOMin() { return format$(new Date(), Pattern.ISO_DATETIME.getPattern(), Locale.ENGLISH); }
	public static final String formatNowDatetimeISOSec() { return format$(new Date(), Pattern.ISO_DATETIMESECOND.getPattern(), Locale.ENGLISH); }

	public static final String formatDateISO(Date date) { return format$(date, Pattern.ISO_DATE.getPattern(), Locale.ENGLISH); }
	public static final String formatDatetimeDMY(Date date) { return format$(date, Pattern.DMY_DATETIMESECOND.getPattern(), Locale.ENGLISH); }
	public static final String formatDatetimeISO(Date date) { return format$(date, Pattern.ISO_DATETIMESECOND.getPattern(), Locale.ENGLISH); }

	public static final Date ifNull(Date date) {
		return date==null ? new Date() : date;
	}

	/**
	 * Both calendars come from Calendar.getInstance with the UTC zone set, so Calendar.equals,
	 * which compares the instant and calendar settings, turns on whether the two instants match to
	 * the millisecond.
	 */
	public static final boolean isEqual(Date date1, Date date2) {
		Calendar oCal1 = newCalendar(date1, TimeZone.getTimeZone(TIMEZONE_UTC));
		Calendar oCal2 = newCalendar(date2, TimeZone.getTimeZone(TIMEZONE_UTC));
		boolean bResult = oCal1.equals(oCal2);
		return bResult;
	}

	/**
	 * Rejects years outside the range checked by validateYear (1800 to 2199) before asking
	 * GregorianCalendar, which applies the Julian rule before its cutover.
	 */
	public static final boolean isLeapYear(int year) {
		if(!validateYear(year))
			throw new IllegalArgumentException("Argument year is invalid: "+year);
		return newGregorianCalendar().isLeapYear(year);
	}

	/**
	 * Compares yyyy-MM-dd strings in the default time zone and locale, so times on the same
	 * calendar day match; a null date formats to an empty string rather than throwing.
	 */
	public static final boolean isSameDay(Date date1, Date date2) {
		return StringX.isEqual(
				format(date1, DateX.Pattern.ISO_DATE),
				format(date2, DateX.Pattern.ISO_DATE));
	}

	public static final boolean isWeekend(Date date) {
		boolean bResult = true;
		Calendar oCalendar = newCalendar(date);
		if(oCalendar.get(Calendar.DAY_OF_WEEK)!=Calendar.SATURDAY
				&& oCalendar.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY)
			bResult = false;
		return bResult;
	}
	
	/**
	 * Calendar.MONTH returns 0 for January, so adding one gives 1 to 12.
	 */
	public static final int month(Date date) {
		int iMonth = newCalendar(date).get(Calendar.MONTH)+1; // Calendar.MONTH is zero based
		return iMonth;
	}

	public static final String monthName(Date date, Locale locale) {
		Calendar oCalendar = newCalendar(date);
		String sResult = oCalendar.getDisplayName(
				Calendar.MONTH,
				Calendar.LONG,
				locale); 
		return sResult;
	}

	public static final Calendar newCalendar(Date date) {
		return newCalendar(date, null);
	}

	/**
	 * The zone is applied after setTime, so the instant stays the same and only field values such
	 * as hour and day are recomputed in the new zone.
	 */
	public static final Calendar newCalendar(Date date, TimeZone timezone) {
		Calendar oResult = Calendar.getInstance();
		oResult.setTime(date);
		if(timezone!=null)
			oResult.setTimeZone(timezone);
		return oResult;
	}

	public static final GregorianCalendar newGregorianCalendar() {
		return new GregorianCalendar();
	}

	/**
	 * Returns the given date unchanged when it is Monday to Friday; otherwise steps one day at a
	 * time, keeping the time of day. A Saturday takes two steps and yields Monday. The counter
	 * caps the loop at eight checks, so the exception is only reached if no weekday shows up.
	 */
	public static final Date nextWorkingDay(Date date) {
		int iCount = 0;
		Date oResult = date;
		Calendar oCalendar = newCalendar(date);
		int iDay = oCalendar.get(Calendar.DAY_OF_WEEK);
		do {
			if(iDay!=Calendar.SATURDAY && iDay!=Calendar.SUNDAY)
				return oResult;
			oResult = alterDay(oResult, 1);
			oCalendar.setTime(oResult);
			iDay = oCalendar.get(Calendar.DAY_OF_WEEK);
		} while(++iCount<=7);
		throw new RuntimeException("Cannot find next working day for: "+date);
	}

	public static final Date parse(String string, String pattern) {
		return parse$(string, pattern, null);
	}

	private static final Date parse(String string, Pattern pattern, Locale locale) {
		return parse$(string, pattern.getPattern(), locale);
	}

	/**
	 * Uses the pattern with the default locale when locale is null; a ParseException is rethrown
	 * wrapped in an unchecked RuntimeException, so callers see no checked exception.
	 */
	private static final Date parse$(String string, String pattern, Locale locale) {
		SimpleDateFormat oSDF;
		if(locale==null)
			oSDF = new SimpleDateFormat(pattern);
		else
			oSDF = new SimpleDateFormat(pattern, locale);
		try {
			Date result = oSDF.parse(string);
			return result;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	// Special parse-methods with english locale, see format methods
	public static final Date parseDateDMY(String date) { return parse(date, Pattern.DMY_DATE, Locale.ENGLISH); }
	public static final Date parseDateISO(String date) { return parse(date, Pattern.ISO_DATE, Locale.ENGLISH); }
	public static final Date parseDatetimeDMY(String date) { return parse(date, Pattern.DMY_DATETIMESECOND, Locale.ENGLISH); }
	public static final Date parseDatetimeISO(String date) { return parse(date, Pattern.ISO_DATETIMESECOND, Locale.ENGLISH); }

	public static final Date parseTimestamp1970(String timestamp) { return parseTimestamp1970(LongX.parse(timestamp)); }
	/**
	 * Treats the value as milliseconds since 1970-01-01T00:00:00Z; null returns null instead of
	 * throwing.
	 */
	public static final Date parseTimestamp1970(Long timestamp) {
		Date tResult = null;
		if(timestamp!=null)
			tResult = new Date(timestamp);
		return tResult;
	}

	/**
	 * Each non-null field is checked before it is set, and a failed check throws
	 * IllegalArgumentException with the calendar discarded. The day check only allows 1 to 31, and
	 * the lenient default Calendar rolls overflow forward: 2023-01-31 with month=2 becomes
	 * February 31, which resolves to 2023-03-03.
	 */
	public static final Date set(Date date, Integer year, Integer month, Integer day, Integer hour, Integer minute, Integer second, Integer millis) {
		Calendar oCalendar = newCalendar(date); // Do not modify origin date

		if(year!=null) {
			if(!validateYear(year))
				throw new IllegalArgumentException("Argument year is invalid: "+year);
			oCalendar.set(Calendar.YEAR, year);
		}

		if(month!=null) {
			if(!validateMonth(month))
				throw new IllegalArgumentException("Argument month is invalid: "+month);
			// Calendar.MONTH counts from 0 for January, month from 1.
			oCalendar.set(Calendar.MONTH, month - 1);
		}

		if(day!=null) {
			if(!validateDayOfMonth(day))
				throw new IllegalArgumentException("Argument day is invalid: "+day);
			oCalendar.set(Calendar.DATE, day);
		}

		if(hour!=null) {
			if(!validateHour(hour))
				throw new IllegalArgumentException("Argument hour is invalid: "+hour);
			// HOUR_OF_DAY takes 0 to 23, matching validateHour, so 13 means 1 PM.
			oCalendar.set(Calendar.HOUR_OF_DAY, hour);
		}

		if(minute!=null) {
			if(!validateMinute(minute))
				throw new IllegalArgumentException("Argument minute is invalid: "+minute);
			oCalendar.set(Calendar.MINUTE, minute);
		}

		if(second!=null) {
			if(!validateSecond(second))
				throw new IllegalArgumentException("Argument second is invalid: "+second);
			oCalendar.set(Calendar.SECOND, second);
		}

		if(millis!=null) {
			if(!validateMillis(millis))
				throw new IllegalArgumentException("Argument millis is invalid: "+millis);
			oCalendar.set(Calendar.MILLISECOND, millis);
		}

		Date oResult = oCalendar.getTime();
		return oResult;
	}
	
	/**
	 * Produces a sortable yyyyMMddHHmmss string using the default locale and time zone; a null
	 * date yields an empty string.
	 */
	public static final String timecode(Date date) {
		return format$(date, Pattern.TIMECODE_DATETIMESECOND.getPattern(), null);
	}
	public static final String timecodeNow() {
		return timecode(new Date());
	}

	/**
	 * Bounds passed are 1800 and 2199, which is the year range set and isLeapYear accept.
	 */
	public static final boolean validateYear(int year) {
		return IntegerX.isBetween(year, 1800, 2199);
	}

	public static final boolean validateMonth(int month) {
		return IntegerX.isBetween(month, 1, 12);
	}

	/**
	 * Does not depend on the month, so 31 passes even for 30-day months and set relies on Calendar
	 * rollover.
	 */
	public static final boolean validateDayOfMonth(int day) {
		return IntegerX.isBetween(day, 1, 31);
	}

	/**
	 * Upper bound 365 excludes day 366 of a leap year.
	 */
	public static final boolean validateDayOfYear(int day) {
		return IntegerX.isBetween(day, 1, 365);
	}

	public static final boolean validateHour(int number) {
		return IntegerX.isBetween(number, 0, 23);
	}

	public static final boolean validateMillis(Integer millis) {
		return IntegerX.isBetween(millis, 0, 999);
	}

	public static final boolean validateMinute(Integer minute) {
		return IntegerX.isBetween(minute, 0, 59);
	}

	public static final boolean validateSecond(Integer second) {
		return IntegerX.isBetween(second, 0, 59);
	}

	public static final int year(Date date) {
		return newCalendar(date).get(Calendar.YEAR);
	}

	public static final int yearNow() {
		return year(new Date());
	}

	/**
	 * Plain string patterns kept next to the enum; PATTERN_ISO_DATETIME includes seconds while
	 * Pattern.ISO_DATETIME stops at minutes, so the two are not interchangeable.
	 */
	public final static String PATTERN_ISO_DATE = "yyyy-MM-dd";
	public final static String PATTERN_ISO_DATETIME = "yyyy-MM-dd HH:mm:ss";
	public final static String PATTERN_ISO_DATETTIME = "yyyy-MM-dd'T'HH:mm:ss";
	public final static String PATTERN_ISO_TIME = "HH:mm:ss";
	public final static String PATTERN_DMY_DATE = "dd.MM.yyyy";
	public final static String PATTERN_DMY_DATETIME = "dd.MM.yyyy HH:mm:ss";
	public final static String PATTERN_DMY_TIME = "HH:mm:ss";
	public final static String PATTERN_TIMECODE_DAY = "yyyyMMdd";
	public final static String PATTERN_TIMECODE_HOUR = "yyyyMMddHH";
	public final static String PATTERN_TIMECODE_MINUTE = "yyyyMMddHHmm";
	public final static String PATTERN_TIMECODE_MONTH = "yyyyMM";
	public final static String PATTERN_TIMECODE_SECOND = "yyyyMMddHHmmss";
	public final static String PATTERN_TIMECODE_MILLIS = "yyyyMMddHHmmssSSS";
	public final static String PATTERN_TIMECODE_YEAR = "yyyy";

	/**
	 * Named SimpleDateFormat patterns passed to format and parse via getPattern; toString returns
	 * the same pattern, so concatenating a constant inserts its pattern text.
	 */
	public enum Pattern {
		DMY_DATE ("dd.MM.yyyy")
		,DMY_DATETIME ("dd.MM.yyyy HH:mm")
		,DMY_DATETIMESECOND ("dd.MM.yyyy HH:mm:ss")
		,ISO_DATE ("yyyy-MM-dd")
		,ISO_DATETIME ("yyyy-MM-dd HH:mm")
		,ISO_DATETIMESECOND ("yyyy-MM-dd HH:mm:ss")
		,ISO_DATETTIME ("yyyy-MM-dd'T'HH:mm")
		,ISO_DATETTIMESECOND ("yyyy-MM-dd'T'HH:mm:ss")
		,TIME("HH:mm")
		,TIME_SECOND("HH:mm:ss")
		,YEAR("yyyy")
		,TIMECODE_DATE("yyyyMMdd")
		,TIMECODE_DATETIME("yyyyMMddHHmm")
		,TIMECODE_DATETIMESECOND("yyyyMMddHHmmss")
		,TIMECODE_DATETIMEMILLIS("yyyyMMddHHmmssSSS")
		,TIMECODE_TIMESECOND("HHmmss");

		private Pattern(String pattern) { sPattern = pattern; }
		private String sPattern;
		public String getPattern() { return sPattern; }
		@Override
		public String toString() { return getPattern(); }
	}

	/**
	 * Zone ID used by isEqual so both calendars are compared in the same zone regardless of the
	 * default time zone.
	 */
	private final static String TIMEZONE_UTC = "UTC";

}
