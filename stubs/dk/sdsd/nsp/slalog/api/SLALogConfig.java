/*
 * Stand-in for the SLA log's configuration, which no package registry serves. Every logger it
 * hands out writes to SLALogger.FILE_NAME in the folder named by the system property
 * jboss.log.dir.
 */
package dk.sdsd.nsp.slalog.api;

import java.io.File;

public class SLALogConfig {

    public SLALogConfig(String name, String simpleName) {
    }

    public SLALogger getSLALogger() {
        return new SLALogger(new File(System.getProperty("jboss.log.dir"), SLALogger.FILE_NAME));
    }
}
