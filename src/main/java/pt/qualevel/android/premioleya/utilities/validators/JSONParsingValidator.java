/*
 * Static helpers read typed values from an org.json JSONObject and return null when the key is
 * missing or its value cannot be converted, so callers test for null instead of catching
 * JSONException; date values are parsed by ISO8601DateParser.
 */
package pt.qualevel.android.premioleya.utilities.validators;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParsingValidator
{
	private JSONParsingValidator() {}

	public static String getStringIfNotNull(JSONObject properties, String key)
	{
		String returnString = null;

		try
		{
			returnString = properties.getString(key);

			// Text that is exactly "null", or blank after trimming (such as "  "), is treated as
			// absent.
			if (returnString.contentEquals("null"))
				returnString = null;
			else if (returnString.trim().contentEquals(""))
				returnString = null;

		}catch (JSONException e)
		{
			returnString = null;
		}

		return returnString;
	}

	public static Integer getIntIfNotNull(JSONObject properties, String key)
	{
		Integer returnInt = null;

		try
		{
			// Values the library cannot convert to an int throw here and become null.
			returnInt = properties.getInt(key);
		}catch(JSONException e)
		{
			returnInt = null;
		}

		return returnInt;
	}

	public static Double getDoubleIfNotNull(JSONObject properties, String key)
	{
		Double returnDouble = null;

		try
		{
			returnDouble = properties.getDouble(key);
		}catch(JSONException e)
		{
			returnDouble = null;
		}

		return returnDouble;
	}

	public static Boolean getBooleanIfNotNull(JSONObject properties, String key)
	{
		Boolean returnBoolean = null;

		try
		{
			returnBoolean = properties.getBoolean(key);
		}catch(JSONException e)
		{
			returnBoolean = null;
		}

		return returnBoolean;
	}

	public static Date getDateIfNotNull(JSONObject properties, String key, Boolean isReferenceDate)
	{
		String jsonDate;
		Date returnDate = null;

		try
		{
			// A missing key is logged and returns null before any parsing is tried.
			jsonDate = properties.getString(key);
		}catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}

		try
		{
			// isReferenceDate must not be null, since unboxing it here would throw.
			returnDate = isReferenceDate ? ISO8601DateParser.parseWithTimeSpan(jsonDate) : ISO8601DateParser.parse(jsonDate);
		} catch (ParseException e)
		{
			e.printStackTrace();
			returnDate = null;
		}

		return returnDate;
	}
}
