/*
 * Static helpers that convert between Date, whole-second longs and formatted strings, and that
 * build Chinese relative-time and countdown labels. DateToLong and LongToDate work in seconds;
 * StringToLong chains StringToDate and DateToLong. Every parse failure prints the stack trace and
 * yields null, which the callers then map to 0 or an empty label.
 */
package Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeConversion {
	/**
	 * Shared by every call to DateToString(Date); other methods create their own formatter on each
	 * call.
	 */
	static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 時間轉換為長整型
	 * 
	 * @param date
	 */
	public static long DateToLong(Date date) {
		// Truncates to whole seconds since the epoch, e.g. 1,700 ms gives 1.
		return date.getTime() / 1000;
	}

	/**
	 * 長整型轉換為時間
	 * 
	 * @param time
	 */
	public static Date LongToDate(long time) {
		// Input is seconds, so a DateToLong/LongToDate round trip loses the sub-second part.
		Date date = new Date(time * 1000);
		return date;
	}

	/**
	 * 字符串轉換為時間
	 * 
	 * @param strDT
	 */

	public static Date StringToDate(String strDT) {
		Date date = null;
		// Fixed month-first pattern; StringToLong relies on the null returned here when parsing
		// fails.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			date = sdf.parse(strDT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static int Difference(Date date1, Date date2) {
		// Whole days truncated toward zero: 36 hours gives 1, minus 36 hours gives -1.
		long days = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);
		return (int) days;
	}

	public static String SecondsToTime(long time)// 以:分割的时，分的表示
	{
		String m_String = "";
		if (time == 0)
			m_String = "未设置";
		else {
			// The hour, minute and second are computed from time as milliseconds, e.g. 5,400,000
			// gives 5,400 s, which is 1 h 30 m, shown as "01:30".
			long temp = time / 1000;
			int hour = (int) (temp / 3600);
			int minute = (int) ((temp % 3600) / 60);
			int seconds = (int) ((temp % 3600) % 60);
			Date before = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				// The base date only supplies a day, because its hour, minute and second are
				// overwritten below; the exception fallback builds unpadded "h:m".
				Date date = DateTimeConversion.LongToDate(time);
				date.setHours(hour);
				date.setMinutes(minute);
				date.setSeconds(seconds);
				m_String = sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				m_String += hour + ":" + minute;
			}
		}
		return m_String;
	}

	/**
	 * 字符串轉換為時間
	 * 
	 * @param strDT
	 * @param format
	 */
	public static Date StringToDate(String strDT, String format) {
		Date date = null;
		// Caller-supplied pattern; returns null when the text does not match it.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			date = sdf.parse(strDT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 時間轉換為字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String DateToString(Date date) {
		return format.format(date);
	}

	/**
	 * Gives each thread its own yyyy-MM-dd formatter, so IsToday never shares one formatter
	 * between threads.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	public static boolean IsToday(Date date) {
		Date today = new Date();
		String nowDate = dateFormater2.get().format(today);
		String timeDate = dateFormater2.get().format(date);
		// Compares calendar-day strings in the default time zone, so 23:59 and 00:01 of the next
		// day are different days.
		return nowDate.equals(timeDate);
	}

	/**
	 * 對比時間範圍
	 * 
	 * @param date
	 * @return
	 */
	public static boolean Between(Date date, Date start, Date end) {
		long data1 = DateTimeConversion.DateToLong(date);
		long data2 = DateTimeConversion.DateToLong(start);
		long data3 = DateTimeConversion.DateToLong(end);
		// Both ends are exclusive and compared at second resolution: a date equal to start is
		// false, and a start after end is always false.
		if (data2 <= data3) {
			if (data1 > data2 && data1 < data3)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * 時間轉換為字符串（日期格式）
	 * 
	 * @param date
	 * @param format 格式化字符串
	 * @return
	 */
	public static String DateToString(Date date, String format) {
		String str = "";
		// A null date yields "" instead of a formatting exception.
		if (date != null) {
			DateFormat _format = new SimpleDateFormat(format);
			str = _format.format(date);
		}
		return str;
	}

	/**
	 * 字符串轉換為長整型
	 * 
	 * @param strDT
	 */
	public static long StringToLong(String strDT) {
		Date date = StringToDate(strDT);
		// An unparseable string maps to 0.
		if (date == null)
			return 0;
		return DateToLong(date);
	}

	public static String formatDisplayTime(String strdate, String pattern) {

		String display = "";
		// All the thresholds are in milliseconds.
		int tMin = 60 * 1000;
		int tHour = 60 * tMin;
		int tDay = 24 * tHour;

		if (strdate != null) {
			try {
				SimpleDateFormat dff = new SimpleDateFormat(pattern);
				Date tDate = dff.parse(strdate);

				Date today = new Date();

				SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
				SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");
				// thisYear is midnight of 1 January of the current year, made by formatting and
				// reparsing the year alone. The variable named yesterday actually holds midnight
				// at the start of today, and beforeYes holds the start of the previous day.
				Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today)).getTime());
				Date yesterday = new Date(todayDf.parse(todayDf.format(today))
						.getTime());
				Date beforeYes = new Date(yesterday.getTime() - tDay);

				if (tDate != null) {
					SimpleDateFormat halfDf = new SimpleDateFormat("MM月dd日");
					long dTime = today.getTime() - tDate.getTime();
					// The checks run in order: a date before this year gives the full date; under
					// a minute gives "刚刚", which includes future dates since dTime is negative;
					// under an hour gives minutes, where the long division truncates first, so 150
					// s gives 2; under a day and today gives hours; yesterday gives time of day;
					// anything else gives month and day.
					if (tDate.before(thisYear)) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
						display = df.format(tDate);
					} else if (dTime < tMin) {
						display = "刚刚";
					} else if (dTime < tHour) {
						display = (int) Math.ceil(dTime / tMin)
								+ "分钟前";
					} else if (dTime < tDay && tDate.after(yesterday)) {
						display = (int) Math.ceil(dTime / tHour)
								+ "小时前";
					} else if (tDate.after(beforeYes) && tDate.before(yesterday)) {
						SimpleDateFormat df = new SimpleDateFormat("HH:mm");
						display = "昨天" + df.format(tDate);
					} else {
						display = (halfDf.format(tDate));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return display;
	}

	/**
	 * 格式化Date型的日期
	 * 
	 * @param tDate
	 * @return
	 */
	public static String formatDisplayTime(Date tDate) {

		// Same ladder as the String overload, but yesterday's entries include seconds after a
		// space, and older dates in this year show year, month and day plus HH:mm:ss.
		String display = "";
		int tMin = 60 * 1000;
		int tHour = 60 * tMin;
		int tDay = 24 * tHour;

		if (tDate != null) {
			try {

				Date today = new Date();

				SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
				SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");
				Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today)).getTime());
				Date yesterday = new Date(todayDf.parse(todayDf.format(today))
						.getTime());
				Date beforeYes = new Date(yesterday.getTime() - tDay);

				if (tDate != null) {
					SimpleDateFormat halfDf = new SimpleDateFormat("yyyy年MM月dd日");
					long dTime = today.getTime() - tDate.getTime();
					if (tDate.before(thisYear)) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
						display = df.format(tDate);
					} else if (dTime < tMin) {
						display = "刚刚";
					} else if (dTime < tHour) {
						display = (int) Math.ceil(dTime / tMin)
								+ "分钟前";
					} else if (dTime < tDay && tDate.after(yesterday)) {
						display = (int) Math.ceil(dTime / tHour)
								+ "小时前";
					} else if (tDate.after(beforeYes) && tDate.before(yesterday)) {
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
						display = "昨天 " + df.format(tDate);
					} else {
						display = halfDf.format(tDate) + " "
								+ new SimpleDateFormat("HH:mm:ss").format(tDate);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return display;
	}

	public static String GetTimeDifference(Date date, Date now)
	{
		String str = "";
		// The difference is signed seconds of date minus now. Only the day count uses abs; the
		// hour, minute and second remainders keep the sign and are dropped when negative. So a
		// date 90 s in the past gives day 0, minute -1 and second -30, and the result is "现在".
		long difference = (date.getTime() - now.getTime()) / 1000;
		long c = difference / (60 * 60 * 24);
		long day = Math.abs(c);
		// 計算差多少天
		if (day > 0)
			str += day + "天";
		// 計算差多少小時
		long hour = (difference % (60 * 60 * 24)) / (60 * 60);
		if (hour > 0)
			str += hour + "小时";
		// 計算差多少分鐘
		long min = ((difference % (60 * 60 * 24)) % (60 * 60)) / 60;
		if (min > 0)
			str += min + "分钟";
		long second = ((difference % (60 * 60 * 24)) % (60 * 60)) % 60;
		if (second > 0)
			str += second + "秒";
		if (str.equals(""))
			str = "现在";
		return str;
	}

	public static String GetTimeDifference1(Date date, Date now)// 顯示倒計時
	{
		String str = "";
		long difference = (date.getTime() - now.getTime()) / 1000;
		// A past target gives "". Whole days are discarded by the modulo, so 90,061 s (1 d 1 h 1 m
		// 1 s) shows "01:01:01". Each field is zero-padded to two digits.
		if (difference < 0)
			str = "";
		else {
			// 计算多少小时
			long hour = (difference % (60 * 60 * 24)) / (60 * 60);
			if (hour > 9)
				str += hour + ":";
			else if (hour > 0)
				str += "0" + hour + ":";
			else
				str += "00:";

			long min = ((difference % (60 * 60 * 24)) % (60 * 60));
			long minS = min / 60;
			if (minS > 9)
				str += minS + ":";
			else if (minS > 0)
				str += "0" + minS + ":";
			else
				str += "00:";

			long second = ((difference % (60 * 60 * 24)) % (60 * 60)) % 60;
			if (second > 9)
				str += second;
			else if (second > 0)
				str += "0" + second;
			else
				str += "00";
		}

		return str;
	}

	public static String GetTimeDifference2(Date date, Date now)// 顯示倒計時
	{
		String str = "";
		// Same breakdown as GetTimeDifference, except that nothing left to show yields an empty
		// string.
		long difference = (date.getTime() - now.getTime()) / 1000;
		long c = difference / (60 * 60 * 24);
		long day = Math.abs(c);

		// 計算差多少天
		if (day > 0)
			str += day + "天";
		// 計算差多少小時
		long hour = (difference % (60 * 60 * 24)) / (60 * 60);
		if (hour > 0)
			str += hour + "小时";
		// 計算差多少分鐘
		long min = ((difference % (60 * 60 * 24)) % (60 * 60)) / 60;
		if (min > 0)
			str += min + "分钟";
		long second = ((difference % (60 * 60 * 24)) % (60 * 60)) % 60;
		if (second > 0)
			str += second + "秒";
		if (str.equals(""))
			str = "";
		return str;
	}
}
