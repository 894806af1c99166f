/*
 * Tests LogFileTestHelper against files in the folder named by the jboss.log.dir system property.
 * assertLatestAuditLogEntry must return the newest line only when the file has grown, and
 * readLogFile must not leave file handles open.
 */
package dk.dortaren.common.util;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.Assert;
import org.junit.Test;

public class LogFileTestHelperTest {

    private static final String AUDIT_LOG = "audit.log";

    @Test
    public void latestAuditLogEntryIsReturnedOnlyWhenTheFileGrows() throws Exception {
        LogFileTestHelper.clearLogFile(AUDIT_LOG);
        try (Writer writer = new FileWriter(new File(System.getProperty("jboss.log.dir"), AUDIT_LOG), true)) {
            writer.write("first\nsecond\n");
        }
        Assert.assertEquals("second", LogFileTestHelper.assertLatestAuditLogEntry(AUDIT_LOG, 1, 1));

        try {
            // No lines were written since the previous call, so this call must throw
            // AssertionError; returning from the catch block is the passing path.
            LogFileTestHelper.assertLatestAuditLogEntry(AUDIT_LOG, 2, 1);
        } catch (AssertionError e) {
            return;
        }
        Assert.fail("A log file that did not grow was accepted");
    }

    @Test
    public void readingTheLogFileReleasesIt() throws Exception {
        LogFileTestHelper.clearLogFile(AUDIT_LOG);
        // Counting entries in /proc/self/fd works only on Linux; allowing up to 25 extra
        // descriptors after 50 reads leaves room for files opened for other reasons.
        File openFiles = new File("/proc/self/fd");
        int before = openFiles.list().length;
        for (int i = 0; i < 50; i++) {
            LogFileTestHelper.readLogFile(AUDIT_LOG);
        }
        Assert.assertTrue("readLogFile left files open", openFiles.list().length < before + 25);
    }
}
