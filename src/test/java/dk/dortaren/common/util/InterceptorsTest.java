/*
 * Sends calls through SLALoggingInterceptor and FlowIdInLogHandler on a Weld-managed Endpoint
 * bean. The tests check the effects from outside: the SLA log line written for each call and the
 * log4j NDC seen inside the method. The container starts once for the class and all tests share
 * its bean, while the SLA log is cleared before each test so that its last line belongs to that
 * test's call. The header helper builds the DGWS Holder from which the interceptors read the
 * message and flow IDs.
 */
package dk.dortaren.common.util;

import dk.dortaren.common.ws.FlowIdInLogHandler;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.medcom.dgws._2006._04.dgws_1_0.Linking;
import dk.sdsd.nsp.slalog.api.SLALogger;

import java.util.List;

import javax.interceptor.Interceptors;
import javax.xml.ws.Holder;

import org.apache.log4j.NDC;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs both interceptors around an endpoint bean in Weld SE, as a caller's web service uses them.
 */
public class InterceptorsTest {

    /**
     * Returns the top NDC entry so a test can see what the interceptors pushed while the call ran;
     * fail=true makes the call throw, which exercises the error path.
     */
    public static class Endpoint {
        @Interceptors({SLALoggingInterceptor.class, FlowIdInLogHandler.class})
        public String lookup(Holder<Header> header, boolean fail) {
            if (fail)
                throw new IllegalStateException("lookup failed");
            return NDC.peek();
        }
    }

    private static WeldContainer container;
    private static Endpoint endpoint;

    @BeforeClass
    public static void startContainer() {
        // With discovery off, Endpoint is the only bean class, and its interceptors come from the
        // @Interceptors annotation.
        container = new Weld().disableDiscovery().beanClasses(Endpoint.class).initialize();
        endpoint = container.select(Endpoint.class).get();
    }

    @AfterClass
    public static void stopContainer() {
        container.shutdown();
    }

    @Before
    public void clearSLALog() {
        LogFileTestHelper.clearLogFile(SLALogger.FILE_NAME);
    }

    private static Holder<Header> header(String messageID, String flowID) {
        Header header = new Header();
        // Linking is set only when one of the IDs is given, so header(null, null) yields a header
        // with no Linking at all.
        if (messageID != null || flowID != null) {
            Linking linking = new Linking();
            linking.setMessageID(messageID);
            linking.setFlowID(flowID);
            header.setLinking(linking);
        }
        return new Holder<Header>(header);
    }

    private static String latestSLAEntry() throws Exception {
        List<String> entries = LogFileTestHelper.readLogFile(SLALogger.FILE_NAME);
        return entries.get(entries.size() - 1);
    }

    @Test
    public void callIsSLALoggedWithMessageIdAndRunsWithFlowId() throws Exception {
        Assert.assertEquals("flow-1", endpoint.lookup(header("msg-1", "flow-1"), false));
        // A depth of 0 after the call shows the flow ID pushed for the call was removed again.
        Assert.assertEquals(0, NDC.getDepth());

        LogFileTestHelper.assertLatestSLALogEntry(SLALogger.FILE_NAME, "lookup", 0, "lookup", endpoint.getClass().getName(), "msg-1", 1);
        Assert.assertTrue(latestSLAEntry().contains("CallResult=\"OK\""));
    }

    @Test
    public void failingCallRethrowsAndIsSLALoggedAsError() throws Exception {
        try {
            endpoint.lookup(header("msg-2", "flow-2"), true);
            Assert.fail("The endpoint's exception did not reach the caller");
        } catch (IllegalStateException e) {
            Assert.assertEquals("lookup failed", e.getMessage());
        }
        // The NDC must also be empty after the exception path.
        Assert.assertEquals(0, NDC.getDepth());

        String entry = latestSLAEntry();
        Assert.assertTrue(entry, entry.contains("MessageId=\"msg-2\""));
        Assert.assertTrue(entry, entry.contains("CallResult=\"ERROR\" CallResultMessage=\"lookup failed\""));
    }

    @Test
    public void headerWithoutLinkingFallsBack() throws Exception {
        // Without Linking, the flow ID falls back to the fixed text no-flow-id.
        Assert.assertEquals("no-flow-id", endpoint.lookup(header(null, null), false));

        String entry = latestSLAEntry();
        // The fallback message ID is the method name, the calling thread's ID and a number, for
        // example lookup-1-7 on thread 1.
        Assert.assertTrue(entry, entry.matches(".*MessageId=\"lookup-" + Thread.currentThread().getId() + "-\\d+\".*"));
    }
}
