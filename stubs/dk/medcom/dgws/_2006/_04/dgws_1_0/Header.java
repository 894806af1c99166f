/*
 * Stand-in for the DGWS SOAP header class, which no package registry serves. Only the members
 * that this library and its tests use.
 */
package dk.medcom.dgws._2006._04.dgws_1_0;

public class Header {

    private Linking linking;

    public Linking getLinking() {
        return linking;
    }

    public void setLinking(Linking linking) {
        this.linking = linking;
    }
}
