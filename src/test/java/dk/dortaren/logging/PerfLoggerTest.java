/*
 * Captures what PerfLogger.Monitor writes by attaching an in-memory log4j appender to the
 * performancelogger logger. It then checks that stop() logs exactly one INFO event of the form
 * name: milliseconds, for example lookup: 0.
 */
package dk.dortaren.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Assert;
import org.junit.Test;

public class PerfLoggerTest {

    @Test
    public void stopLogsElapsedMillisecondsAtInfo() {
        final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                events.add(event);
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger("performancelogger");
        logger.addAppender(appender);
        try {
            new PerfLogger.Monitor("lookup").stop();
        } finally {
            // Removing the appender in finally stops it from collecting events in later tests,
            // even if stop() throws.
            logger.removeAppender(appender);
        }

        Assert.assertEquals(1, events.size());
        Assert.assertEquals(Level.INFO, events.get(0).getLevel());
        // Only digits are matched because the elapsed time varies between runs.
        Assert.assertTrue(events.get(0).getRenderedMessage(), events.get(0).getRenderedMessage().matches("lookup: \\d+"));
    }
}
