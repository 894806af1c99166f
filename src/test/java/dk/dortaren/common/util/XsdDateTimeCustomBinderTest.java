/*
 * Checks that XsdDateTimeCustomBinder prints a Joda DateTime as xsd:dateTime with whole seconds
 * and a numeric offset, and parses that text back to the same instant. Text with fractional
 * seconds or without an offset must be rejected.
 */
package dk.dortaren.common.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Assert;
import org.junit.Test;

public class XsdDateTimeCustomBinderTest {

    @Test
    public void timeWithOffsetPrintsAndParsesBack() {
        DateTime time = new DateTime(2026, 12, 17, 10, 15, 30, DateTimeZone.forOffsetHours(1));
        String printed = XsdDateTimeCustomBinder.printDateTime(time);
        Assert.assertEquals("2026-12-17T10:15:30+01:00", printed);
        // Milliseconds are compared instead of the DateTime objects, since the parsed zone may
        // differ even when the instant is the same.
        Assert.assertEquals(time.getMillis(), XsdDateTimeCustomBinder.parseDateTime(printed).getMillis());
    }

    @Test
    public void fractionalSecondsOrMissingOffsetAreRejected() {
        for (String text : new String[] {"2026-12-17T10:15:30.500+01:00", "2026-12-17T10:15:30"}) {
            try {
                XsdDateTimeCustomBinder.parseDateTime(text);
                Assert.fail("Accepted " + text);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
