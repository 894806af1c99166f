package dk.dortaren.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Assert;

public final class LogFileTestHelper {
	public static int DEFAULT_TIMEOUT_SECONDS = 30;
	
	// When running multiple tests consecutively, old log entries might lead the assertions to false positives. This dict keeps track of how far we should skip when looking for new entries
	private static HashMap<String, Long> logFileCheckpoints = new HashMap<String, Long>();
	
	public static void clearLogFile(String fileName) {
		String completeFilename = System.getProperty("jboss.log.dir") + "/" + fileName;
		
		PrintWriter printWriter = null;
		
		try {
		    // Opening a PrintWriter on the path truncates or creates the file. A failure is only
		    // printed, so a checkpoint is still recorded.
		    printWriter = new PrintWriter(completeFilename);
		    printWriter.print("");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (printWriter != null){
				printWriter.close();
		    }
		}
		
		// Remember at which point we want to try and reach to and exclude previous run log entries 
		try {
			// Keyed by the full path, the same key readLogFile builds. Holds the length right
			// after truncation, normally 0.
			logFileCheckpoints.put(completeFilename, new File(completeFilename).length());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static List<String> readLogFile(String fileName) throws FileNotFoundException, IOException {
		String completeFilename = System.getProperty("jboss.log.dir") + "/" + fileName;
		File logFile = new File(completeFilename);
		BufferedReader reader = new BufferedReader(new FileReader(logFile));
		try {
		
		// Skip past the checkpoint recorded when the file was last cleared, if any
		long skip = logFileCheckpoints.containsKey(completeFilename)?logFileCheckpoints.get(completeFilename):0;
		reader.skip(skip);
		String line = reader.readLine();
		List<String> logEntries = new ArrayList<String>();
		
		while (line != null) {
			logEntries.add(line);
			line = reader.readLine();
		}
		
		return logEntries;
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Asserts the contents of the latest entry in an SLA log file. 
	 * The log entries from "logEntriesBefore" entries and before will be ignored, 
	 * while the rest will be assumed to be new as a result of the test. 
	 * Throws an assertion error if the file does not grow!
	 * @param logFileName Name of the SLA log file to go through.
	 * @param methodName The name of the called method, which caused the log entry. Makes for more informative error messages in case of assertion failures.
	 * @param logEntriesBefore The number of log entries in the SLA file when the test started executing. If the file is longer in the end of the test, the last log entry is considered in the assertion.
	 * @param logPoint The application specific log point that is logged.
	 * @param uniqIdClass The "uniq id class", part of the log point uniqID (but not the actual unique element).
	 * @param messageId Unique message identifier in this particular log message. Could be a CPR number, Cpr2FagsystemId ora a SorId, depending on the domain.
	 * @param timeoutInSeconds The amount of seconds to wait for the SLA file to grow.
	 * @throws FileNotFoundException When the SLA log file is not found
	 * @throws IOException On an input output error while going through the file
	 */
	public static void assertLatestSLALogEntry(String logFileName, String methodName, int logEntriesBefore, String logPoint, String uniqIdClass, String messageId, int timeoutInSeconds) throws FileNotFoundException, IOException {
		long timeBefore = System.currentTimeMillis() / 1000;
		long endTime = timeBefore + timeoutInSeconds;

		List<String> logEntriesAfter = readLogFile(logFileName);
		// Polls once a second until the line count changes or the deadline passes. Whole-second
		// clock values make the real wait up to about a second off, so a timeout of 30 allows
		// roughly 30 to 31 extra reads. A file that shrinks also ends the loop and then fails the
		// assertion.
		while (logEntriesAfter.size() == logEntriesBefore && System.currentTimeMillis() / 1000 <= endTime) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is printed and polling continues.
				e.printStackTrace();
			}
			
			logEntriesAfter = readLogFile(logFileName);
		}
		
		Assert.assertTrue("The SLA log did not grow in size after calling " + methodName + ", within the time limit of " + timeoutInSeconds + " seconds", logEntriesAfter.size() > logEntriesBefore);
		
		// Only the last line is checked, so other lines written during the test are ignored.
		String lastEntry = logEntriesAfter.get(logEntriesAfter.size() - 1);
		
		String loggedLogPoint = "LogPoint=\"" + logPoint + "\"";
		junit.framework.Assert.assertTrue("Log entry did not contain " + loggedLogPoint + " :\n" + lastEntry, lastEntry.contains(loggedLogPoint));
		
		// Null or empty uniqIdClass drops the prefix. Otherwise class "A" and log point "B" expect
		// LogPointUniqId="A.B".
		String loggedLogPointUniqId = "LogPointUniqId=\"" + (StringUtil.isAnyNullOrEmpty(uniqIdClass) ? "" : (uniqIdClass + ".")) + logPoint + "\"";
		junit.framework.Assert.assertTrue("Log entry did not contain " + loggedLogPointUniqId + " :\n" + lastEntry, lastEntry.contains(loggedLogPointUniqId));
		
		String loggedMessageId = "MessageId=\"" + messageId + "\"";
		junit.framework.Assert.assertTrue("Log entry did not contain " + loggedMessageId + " :\n" + lastEntry, lastEntry.contains(loggedMessageId));
	}

	/**
	 * Gets final log entry from an AUDIT log file. 
	 * The log entries from "logEntriesBefore" entries and before will be ignored, 
	 * while the rest will be assumed to be new as a result of the test. 
	 * Throws an assertion error if the file does not grow!
	 * @param logFileName Name of the AUDIT log file to go through.
	 * @param logEntriesBefore The number of log entries in the AUDIT file when the test started executing.
	 * @param timeoutInSeconds The amount of seconds to wait for the AUDIT file to grow.
	 * @return The last entry of the AUDIT log file.
	 * @throws FileNotFoundException When the AUDIT log file is not found
	 * @throws IOException On an input output error while going through the file
	 */
	public static String assertLatestAuditLogEntry(String logFileName, int logEntriesBefore, int timeoutInSeconds) throws FileNotFoundException, IOException {
		long timeBefore = System.currentTimeMillis() / 1000;
		long endTime = timeBefore + timeoutInSeconds;
		List<String> logEntriesAfter = readLogFile(logFileName);
		// Same polling rule as the SLA variant: stops on any change in line count or at the
		// deadline.
		while (logEntriesAfter.size() == logEntriesBefore && System.currentTimeMillis() / 1000 <= endTime) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			logEntriesAfter = readLogFile(logFileName);
		}
		
		Assert.assertTrue("The audit log did not grow in size within the time limit of " + timeoutInSeconds + " seconds", logEntriesAfter.size() > logEntriesBefore);
		// Returned unchecked, so the caller asserts on its content.
		return logEntriesAfter.get(logEntriesAfter.size() - 1);
	}
}
