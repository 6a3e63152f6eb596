package yacy.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The date format of the peers
 */
public class Time {
	
	/**
	 * Parses a date of the form yyyyMMddHHmmss in GMT
	 */
	public static Date parseUniversalDate(final String date) throws ParseException {
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		return format.parse(date);
	}
	
	/**
	 * @return the offset of the local time zone from UTC in ms, now
	 */
	public static long UTCDiff() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}
}
