/*
 * Turns clock readings, strings and display data into formatted values through independent static
 * helpers. Inside most helpers, failures are caught, logged through UtilsLogger and replaced by
 * -1, null or a default, rather than thrown. getVersionWithLeadingZeros relies on isValidNumber to
 * decide which version segments to keep.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UtilsFormat {

	/**
	 * Selects the output unit for getTimeDifference.
	 */
	enum TimeType
	{
		MILLISECONDS, SECONDS, MINUTES, HOURS, DAYS
	};
	
	
	private static final String LOG_TAG = UtilsFormat.class.getSimpleName();

	/**
	 * Integer division truncates, so a clock reading of 1,999 ms gives 1.
	 */
	public static long getUtcEpochTimeInSeconds() 
	{
		return System.currentTimeMillis()/1000;
	}

	public static long getUtcEpochTimeInMilliseconds() 
	{
		return System.currentTimeMillis();
	}


	/**
	 * Returns the span from dtstart to dtend in the chosen unit, rounded to two decimals. It
	 * returns -1 when dtstart is zero or later than dtend. For a 5,400,000 ms span, HOURS gives
	 * 1.5 and MINUTES gives 90.0.
	 */
	public static double getTimeDifference(long dtstart, long dtend, TimeType timeType)
	{

		double result = -1.0;

		if((dtstart > dtend) || (dtstart==0))
		{
			return result;
		}
	
		long diffInMillisec = dtend - dtstart;

		try
		{

			// A null timeType makes the switch throw NullPointerException, which the catch below
			// turns into the -1 result.
			switch(timeType)
			{
			case MILLISECONDS : 
			{
				result = diffInMillisec;
				// Multiplying by 100, rounding and dividing back keeps two decimal places; the
				// same step is repeated in each unit branch.
				result = Math.round(result * 100.0)/100.0;

				break;

			}

			case SECONDS:
			{
				double millisToSec = diffInMillisec / (double) TimeUnit.SECONDS.toMillis(1);
				result = millisToSec;
				result = Math.round(result * 100.0)/100.0;

				break;

			}

			case MINUTES:
			{
				double millisToMin = diffInMillisec / (double) TimeUnit.MINUTES.toMillis(1);
				result = millisToMin;
				result = Math.round(result * 100.0)/100.0;

				break;
			}

			case HOURS:
			{
				double millisToHour = diffInMillisec / (double) TimeUnit.HOURS.toMillis(1);
				result = millisToHour;
				result = Math.round(result * 100.0)/100.0;
	
				break;
			}

			case DAYS :
			{
				double millisToDays = diffInMillisec / (double) TimeUnit.DAYS.toMillis(1);
				result = millisToDays;
				
				result = Math.round(result * 100.0)/100.0;

				break;

			}

			default: 
			{
				result = -1.0;
			}

			}

		}
		catch(Exception e)
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
		}
		return result;

	}



	/**
	 * Formats the current moment with the given SimpleDateFormat pattern in UTC; for example,
	 * "yyyy-MM-dd" gives the UTC calendar date. An invalid or null pattern throws inside the try
	 * and yields null.
	 */
	public static String getEventsStatisticsDate(String stringFormat)
	{
		String date = null;

		try
		{
			DateFormat formatter = new SimpleDateFormat(stringFormat);
			formatter.setTimeZone(TimeZone.getTimeZone("UTC") );
			Date dateTemp = new Date(System.currentTimeMillis());			
			date = formatter.format(dateTemp);
		}
		catch(Exception e)
		{
			date = null;
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
		}
		return date;

	}


	/**
	 * Returns the default zone's current offset in whole hours, truncated toward zero, so +5:30
	 * gives 5 and -3:30 gives -3. Because the offset is taken at the current instant, daylight
	 * saving is included.
	 */
	public static int getOffsetFromUtc()
	{
		int offset=-1;
		try
		{
			TimeZone tz = TimeZone.getDefault();
			Date now = new Date();
			offset = tz.getOffset(now.getTime()) / 1000 / 60 / 60;
		}
		catch(Exception e)
		{
			offset=-1;
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
		}
		return offset;
	}

	/**
	 * Returns the first numOfCharacters characters, or the string unchanged when it is shorter. It
	 * returns "" for null or empty input, and null when substring throws, as it does for a
	 * negative count.
	 */
	public static String getFirstCharacters(String originalString , int numOfCharacters )
	{
		if(TextUtils.isEmpty(originalString))
		{
			return "";
		}

		try
		{
			if(originalString.length()>=numOfCharacters)
			{
				originalString=originalString.substring(0, numOfCharacters);
			}
		}
		catch(Exception e)
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
			originalString=null;
		}

		return originalString;
	}

	/**
	 * Parses the text with the parser for the given primitive or boxed type and reports whether
	 * parsing succeeded. Empty text gives false, and any other class accepts every non-empty
	 * string.
	 */
	public static boolean isValidNumber(Class<?> className , String numberToValidate)
	{
		try
		{
			if(TextUtils.isEmpty(numberToValidate))
			{
				return false;
			}
			else
			{
				if(className==double.class || className==Double.class)
				{
					Double.parseDouble(numberToValidate);
				}
				else if(className==int.class || className==Integer.class)
				{
					Integer.parseInt(numberToValidate);
				}
				else if(className==float.class || className==Float.class)
				{
					Float.parseFloat(numberToValidate);
				}
				else if(className==long.class || className==Long.class)
				{
					Long.parseLong(numberToValidate);
				}

				return true;
			}
		}
		catch(Exception e)
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
			return false;
		}
	}

	/**
	 * Splits on dots, zero-pads each integer segment to eight digits and joins the segments again,
	 * so "1.2.10" becomes "00000001.00000002.00000010". Non-numeric segments are dropped.
	 */
	public static String getVersionWithLeadingZeros(String applicationVersion)
	{
		String formatedVersion = null;

		if(TextUtils.isEmpty(applicationVersion))
		{
			return formatedVersion;
		}

		try
		{

			StringBuilder formatedVersionBuilder = new StringBuilder();

			String splitedVersion[] = applicationVersion.split("\\.",0);

			for(String subverstion : splitedVersion)
			{
				if(isValidNumber(Integer.class, subverstion))
				{
					subverstion = String.format(Locale.US, "%08d", Integer.parseInt(subverstion));
					formatedVersionBuilder.append(subverstion).append(".");

				}

			}

			// Removes the trailing dot. When no segment survived, the builder is empty,
			// substring(0, -1) throws and the result is null.
			formatedVersion = formatedVersionBuilder.toString().substring(0, (formatedVersionBuilder.toString().length()-1));
		}
		catch (Exception e)
		{		
			formatedVersion = null;
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
		}
		return formatedVersion;

	}

	/**
	 * Labels returned by getDisplayDensity.
	 */
	private static final String XHDPI = "xhdpi";
	private static final String XXHDPI = "xxhdpi";
	private static final String XXXHDPI = "xxxhdpi";
	private static final String HDPI = "hdpi";
	private static final String MDPI = "mdpi";

	/**
	 * Return the Density of the device using the DisplayMetrics api<p/>
	 * 
	 * @return densityScaleMultiplier {@link String}
	 */
	public static String getDisplayDensity(Context context)
	{
		String densityScaleMultiplier;

		try
		{
			// default to hdpi
			if(context==null)
			{
				return HDPI;
			}

			if(context.getResources()==null)
			{
				return HDPI;
			}

			if(context.getResources().getDisplayMetrics() == null)
			{
				return HDPI;
			}


			// Maps densityDpi to a label: 480 and 640 map to xxhdpi and xxxhdpi. Any other value,
			// including densities between the listed ones, falls back to hdpi, as a null context
			// or missing metrics do.
			switch(context.getResources().getDisplayMetrics().densityDpi) 
			{
			case DisplayMetrics.DENSITY_MEDIUM:
				densityScaleMultiplier = MDPI;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				densityScaleMultiplier = HDPI;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				densityScaleMultiplier = XHDPI;
				break;
			case 480:
				densityScaleMultiplier = XXHDPI;
				break;
			case 640:
				densityScaleMultiplier = XXXHDPI;
				break;
			default:
				densityScaleMultiplier = HDPI;
			}
		}
		catch(Exception e)
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Exception");
			densityScaleMultiplier = null;

		}
		return densityScaleMultiplier;
	}

}
