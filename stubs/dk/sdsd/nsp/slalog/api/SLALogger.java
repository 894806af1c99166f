/*
 * Stand-in for the SLA logger, which no package registry serves. It creates log items that
 * append their line to one file.
 */
package dk.sdsd.nsp.slalog.api;

import java.io.File;

public class SLALogger {

    public static final String FILE_NAME = "sla.log";

    private final File file;

    SLALogger(File file) {
        this.file = file;
    }

    public SLALogItem createLogItem(String logPoint, String logPointUniqId) {
        return new SLALogItem(file, logPoint, logPointUniqId);
    }
}
