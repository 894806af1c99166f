package dk.dortaren.logging;

import org.apache.log4j.Logger;

public class PerfLogger {

    private static final Logger logger = Logger.getLogger("performancelogger");

    /**
     * Simple class for use in a performance critical place as follows:
     * <pre>
     * Monitor monitor = new Monitor("methodName"); 
     * // ... critical work ...
     * monitor.stop();
     * </pre> 
     */
    public static class Monitor {
        private final long start;
        private final String methodName;

        public Monitor(String methodName) {
            this.methodName = methodName;
            this.start = System.currentTimeMillis();
        }

        public void stop() {
            // Logs elapsed wall-clock milliseconds at INFO, e.g. "lookup: 42". Calling stop()
            // again logs the time since construction again.
            logger.info(methodName + ": " + (System.currentTimeMillis() - start));
        }
    }
}
