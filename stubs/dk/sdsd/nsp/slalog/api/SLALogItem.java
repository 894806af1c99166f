/*
 * Stand-in for an SLA log item, which no package registry serves. store() appends one line:
 * LogPoint="..." LogPointUniqId="..." MessageId="..." CallResult="OK" (or "ERROR" followed by
 * CallResultMessage="...").
 */
package dk.sdsd.nsp.slalog.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class SLALogItem {

    private final File file;
    private final String logPoint;
    private final String logPointUniqId;
    private String messageId;
    private String callResult;

    SLALogItem(File file, String logPoint, String logPointUniqId) {
        this.file = file;
        this.logPoint = logPoint;
        this.logPointUniqId = logPointUniqId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setCallResultOk() {
        callResult = "CallResult=\"OK\"";
    }

    public void setCallResultError(String message) {
        callResult = "CallResult=\"ERROR\" CallResultMessage=\"" + message + "\"";
    }

    public void store() {
        String line = "LogPoint=\"" + logPoint + "\" LogPointUniqId=\"" + logPointUniqId + "\" MessageId=\"" + messageId
                + "\" " + callResult + System.lineSeparator();
        synchronized (SLALogItem.class) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (IOException e) {
                throw new IllegalStateException("Unable to write to the SLA log " + file, e);
            }
        }
    }
}
