package pt.qualevel.android.premioleya.utilities.validators;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads ISO 8601 date-times such as 2015-03-01T18:30:00. Fractions of a second are dropped.
 */
public class ISO8601DateParser {

    private ISO8601DateParser() {
    }

    /**
     * A date-time without offset (a trailing Z is allowed), read as UTC.
     */
    public static Date parse(String input) throws ParseException {
        String s = input.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format.parse(s);
    }

    /**
     * A date-time ending in a zone offset, such as +01:00, -0500 or Z.
     */
    public static Date parseWithTimeSpan(String input) throws ParseException {
        String s = input.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setLenient(false);
        return format.parse(s);
    }
}
