/*
 * Describes an organization by an ID string and a type. JAXB sees these as the required
 * OrganizationID and OrganizationType elements through the getters. isUseful is true only for the
 * SHAK, SOR and YDERNUMMER types, and false for OTHER and UNKNOWN_ORGANIZATION.
 */
package dk.dortaren.common.ws;

import javax.xml.bind.annotation.XmlElement;

public class Organization {

    public enum OrganizationTypeEnum {
        SHAK,
        SOR,
        YDERNUMMER,
        OTHER,
        UNKNOWN_ORGANIZATION
    }

    private String organizationID;
    private OrganizationTypeEnum organizationType;

    /**
     * JAXB needs a no-argument constructor to create instances when unmarshalling, and both fields
     * start null here.
     */
    protected Organization() {

    }

    public Organization(String organizationID, OrganizationTypeEnum organizationType) {
        this.organizationID = organizationID;
        this.organizationType = organizationType;
    }

    @XmlElement(name = "OrganizationID", required = true)
    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    @XmlElement(name = "OrganizationType", required = true)
    public OrganizationTypeEnum getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(OrganizationTypeEnum organizationType) {
        this.organizationType = organizationType;
    }

    /**
     * organizationType must be set, since a null type makes the first equals call throw
     * NullPointerException.
     */
    public boolean isUseful() {
        return
                organizationType.equals(OrganizationTypeEnum.SHAK) ||
                organizationType.equals(OrganizationTypeEnum.SOR)  ||
                organizationType.equals(OrganizationTypeEnum.YDERNUMMER);
    }
}
