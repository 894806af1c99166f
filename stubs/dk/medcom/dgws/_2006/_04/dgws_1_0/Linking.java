/*
 * Stand-in for the Linking part of the DGWS SOAP header, which no package registry serves. Only
 * the members that this library and its tests use.
 */
package dk.medcom.dgws._2006._04.dgws_1_0;

public class Linking {

    private String messageID;
    private String flowID;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getFlowID() {
        return flowID;
    }

    public void setFlowID(String flowID) {
        this.flowID = flowID;
    }
}
