/*
 * Converts between Joda DateTime values and ISO 8601 date-time text with seconds but no
 * milliseconds, using one static formatter for both directions.
 */
package dk.dortaren.common.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class XsdDateTimeCustomBinder {
    private static final DateTimeFormatter ISO_DATE_TIME_FORMATTER = ISODateTimeFormat.dateTimeNoMillis();

    public static DateTime parseDateTime(String s) {
        return ISO_DATE_TIME_FORMATTER.parseDateTime(s);
    }

    public static String printDateTime(DateTime dateTime) {
        return ISO_DATE_TIME_FORMATTER.print(dateTime);
    }
}
