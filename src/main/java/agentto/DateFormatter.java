/*
 * Turns dates into short display strings: a relative minutes or hours form, or a time, within the
 * last day; a date otherwise; and a (date, time) pair keyed on today or yesterday. It also parses
 * "/Date(ms±zone)/" strings into Date. Localized templates come from string resources, with
 * placeholders such as [date], [hour], [min] and [time] replaced by computed values.
 */
package agentto;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
		
	@SuppressWarnings("deprecation")
	public static String formatRelative(Date date, Boolean longFormat, Context context) {
		String result = "";

		// A null date gives an empty string.
		if (date != null) {
			Date now = new Date();
			long elapsed = now.getTime() - date.getTime();

			// A future date has negative elapsed time, so it also takes this branch and is shown
			// as a clock time.
			if (elapsed < 86400000) { // 1000*60*60*24 milliseconds
				if (date.before(now)) {
					result = formatElapsed(date, now, longFormat, context);
				}
				else {
					result = DateFormat.getTimeFormat(context).format( date);
				}
			}
			else { // Format as date
				java.text.DateFormat format = DateFormat.getDateFormat(context);
				
				if(longFormat)
					result = context.getString(StringIds.mvc_view_dateFormatter_date_fullversion).replace("[date]", format.format(date));
				else
					result = context.getString(StringIds.mvc_view_dateFormatter_date).replace("[date]", format.format(date));
			}
		}
			
		return result; 
	}
	
	/**
	 * Compares calendar days rather than 24-hour spans. It returns (null, time) for today,
	 * (yesterday label, time) for yesterday, and (formatted date, time) for anything else, future
	 * days included.
	 */
	public static Pair formatWithTime(Date dt, Context context){
		Calendar dateCal = startOfDay(dt);
		Calendar todayCal = startOfDay(new Date());
		String time = null;
		String date = null;
		
		if (daysBetween(dateCal, todayCal) == 0) {//Today
			time =  java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(dt);
			date = null;
		}else if(daysBetween(dateCal, todayCal) == -1){//yesterday
			time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(dt);
			date = context.getString(StringIds.mvc_view_dateFormatter_yesterday);
		}else {
			SimpleDateFormat formatter = new SimpleDateFormat(context.getString(StringIds.mvc_view_dateFormatter_dateFormatt));
			date = formatter.format(dt);
			time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(dt);
		}
		
		return new Pair(date, time);
	}
	
	private static String formatElapsed(Date o1, Date o2, Boolean longFormat, Context context) {
		long l1 = o2.getTime();
		long l2 = o1.getTime();
		long elapsed = l1 - l2; // difference in milliseconds
		// For 65 minutes elapsed, hours is 1 and mins is 5, which is padded to "05"; under an
		// hour, only minutes are used.
		long hours = elapsed / (60 * 60 * 1000);
		long mins = (elapsed % (60 * 60 * 1000)) / (60 * 1000);
		String unit = "";
		
		if (hours > 0) {
			unit = (mins<10)? "0" + mins : String.valueOf(mins);
			if(longFormat)
				unit = context.getString(StringIds.mvc_view_dateFormatter_hour_min_fullversion).replace("[min]", unit).replace("[hour]", String.valueOf(hours));
			else
				unit = context.getString(StringIds.mvc_view_dateFormatter_hour_min).replace("[min]", unit).replace("[hour]", String.valueOf(hours));
		}
		else {
			// Less than a minute rounds up to 1, so the text never says 0 minutes.
			mins = (mins == 0) ? 1 : mins;

			if(longFormat)
				unit = context.getString(StringIds.mvc_view_dateFormatter_minute_ago_fullversion).replace("[time]", String.valueOf(mins));
			else
				unit = context.getString(StringIds.mvc_view_dateFormatter_minute_ago).replace("[time]", String.valueOf(mins));
		}

		return unit;
	}
	
	/**
	 * Clears the time fields in the default time zone so that two dates on the same day compare
	 * equal.
	 */
	private static Calendar startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal;
	}

	// whole days from endDate to startDate; negative when startDate lies before endDate
	private static long daysBetween(Calendar startDate, Calendar endDate) {

		long end = endDate.getTimeInMillis();
		long start = startDate.getTimeInMillis();

		// Rounding to the nearest day absorbs 23- or 25-hour days. A start one day before end
		// gives -1.
		return Math.round((start - end) / (1000.0*60*60*24));
	}
	
	/**
	 * For "/Date(1000+0100)/" the wrapper is removed and the text is cut at the offset sign to
	 * leave "1000", giving 1000 ms after the epoch. Any failure, including null input or
	 * non-numeric text, is logged and yields null.
	 */
	public static Date parseDate( String json )
	{

	    //"/Date(1334232005267+0000)/"
	    java.util.Date date = null;

	    try {
	    
	    json = json.replace("/Date(", "").replace(")/", "");
	    // The minus sign is checked first, so an offset such as -0500 is dropped the same way as
	    // +0000.
	    int minus = json.indexOf( '-' );
	    if( minus != -1 )
	    {
	        json = json.substring( 0, minus );
	    }
	    else
	    {
	        int plus = json.indexOf( '+' );
	        if( plus != -1 )
	        {
	            json = json.substring( 0, plus );
	        }
	    }

	    long ms = Long.valueOf( json );
	    date=new java.util.Date( ms );
	      
	    } catch ( Exception e ) {
	    	Logger.error("Error While gettting Date from JSON object",e.getMessage());
	    	date = null;
	    }
	    return date;
	}
}
