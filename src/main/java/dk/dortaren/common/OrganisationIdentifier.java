/*
 * Represents an organisation code as an identifier string plus one of three types (SOR, SHAK,
 * DEA). It can be built from a web-service Organization, from text in the form "TYPE=ID" or a bare
 * "ID", or from an identifier and a type given directly. getWSOrganization maps the type back to
 * the web-service enum, and toString yields the text the lookup DAO binds into its queries.
 * Equality and hashing use only the identifier and the type, so objects built by different
 * constructors compare equal when those two match.
 */
package dk.dortaren.common;

import dk.dortaren.common.util.StringUtil;
import dk.dortaren.common.ws.Organization;

/**
 * A organisation identifier is a SOR code, SHAK code or DEA number.
 */
public class OrganisationIdentifier {

    /**
     * The code itself without any type prefix; only the constructors assign it.
     */
    private String identifier;
    
    /**
     * Set only by the string constructor; the other two constructors leave it null, which makes
     * toString fall back to "TYPE=ID".
     */
    private final String originalIdentificationString;
    
    private OrganisationIdentifierType identifierType;

    /**
     * Returns null instead of throwing when the organization is null or isUseful reports false;
     * the constructor can still throw for OTHER or UNKNOWN_ORGANIZATION types.
     */
    public static OrganisationIdentifier createOrganisationIdentifier(Organization organization) {
        if (organization != null && organization.isUseful())
            return new OrganisationIdentifier(organization);
        else
            return null;
        
    }

    protected OrganisationIdentifier(Organization organization){
        this.identifier = organization.getOrganizationID();

        // Maps the web-service type to the local one, with YDERNUMMER becoming DEA_NUMBER; types
        // without a local counterpart are rejected.
        switch (organization.getOrganizationType()) {
            case SHAK:
                identifierType = OrganisationIdentifierType.SHAK_CODE;
                break;
            case SOR:
                identifierType = OrganisationIdentifierType.SOR_CODE;
                break;
            case YDERNUMMER:
                identifierType = OrganisationIdentifierType.DEA_NUMBER;
                break;
            case OTHER:
            case UNKNOWN_ORGANIZATION:
                throw new IllegalArgumentException("Invalid organization type: " + organization.getOrganizationType() + ", must be SOR/SHAK/DEA");
            default:
                throw new IllegalArgumentException("Unknown organization type: " + organization.getOrganizationType());
        }

        this.originalIdentificationString = null;
    }

    public OrganisationIdentifier(String identificationString) {
        if (StringUtil.isAnyNullOrEmpty(identificationString))
            throw new IllegalArgumentException("The organisation identification string may not be empty");
        // For example "SHAK=123" splits into ["SHAK", "123"] and gives a SHAK code, "123" gives
        // one token and a SOR code, and "A=B=C" gives three tokens and is rejected.
        String[] tokens = identificationString.split("=");
        
        if (tokens.length == 2){
            // Matching is on the display names SOR, SHAK and Yder, not on the constant names, so
            // "DEA=1" throws.
            this.identifierType = OrganisationIdentifierType.createFromString(tokens[0]);
            this.identifier = tokens[1];
        } else if (tokens.length == 1){ // Only one token is always a SOR code
            this.identifierType = OrganisationIdentifierType.SOR_CODE;
            this.identifier = tokens[0];
        } else {
            throw new IllegalArgumentException("Invalid identification format. The identification string must be on the format 'TYPE=IDENTIFIER' or 'IDENTIFIER' (if it's a SOR code))");
        }
        
        // Kept so toString returns the input text unchanged, except that a SOR code prints bare.
        this.originalIdentificationString = identificationString;
    }
    
    public OrganisationIdentifier(String identifier, OrganisationIdentifierType identifierType) {
        this.identifier = identifier;
        this.identifierType = identifierType;
        this.originalIdentificationString = null;
    }

    public String getIdentifier() {
        return identifier;
    }
    
    public OrganisationIdentifierType getIdentifierType() {
        return identifierType;
    }

    public  String getOriginalIdentificationString() {
        return originalIdentificationString;
    }
    
    public boolean isSOR() {
        return identifierType.isSOR();
    }
    
    /**
     * Reverses the mapping in the Organization constructor, so a DEA number goes back out as
     * YDERNUMMER.
     */
    public Organization getWSOrganization(){
        Organization.OrganizationTypeEnum type;

        switch (identifierType) {
            case SOR_CODE:
                type = Organization.OrganizationTypeEnum.SOR;
                break;
            case SHAK_CODE:
                type = Organization.OrganizationTypeEnum.SHAK;
                break;
            case DEA_NUMBER:
                type = Organization.OrganizationTypeEnum.YDERNUMMER;
                break;
            default:
                throw new IllegalArgumentException("Unknown organization type: " + identifierType);
        }

        return new Organization(getIdentifier(), type);
    }
    
    /**
     * A SOR code prints as the bare identifier, also when parsed from "SOR=ID". Otherwise the parsed
     * input is returned if there was one, else "TYPE=ID", e.g. "Yder=12345". The DAO binds this
     * text into its queries.
     */
    @Override
    public String toString() {
        if (identifierType.isSOR())
            return identifier;
        else if (originalIdentificationString != null)
            return originalIdentificationString;
        else
            return identifierType.toString() + "=" + identifier;
    }

    /**
     * Combines the same two fields that equals compares, so equal objects get equal hash codes in
     * the HashSets the DAO builds.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        result = prime * result + ((identifierType == null) ? 0 : identifierType.hashCode());
        return result;
    }

    /**
     * The original string is ignored, so parsed "123" equals parsed "SOR=123".
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OrganisationIdentifier other = (OrganisationIdentifier) obj;
        if (identifier == null) {
            if (other.identifier != null)
                return false;
        } else if (!identifier.equals(other.identifier))
            return false;
        // Enum constants are singletons, so comparing references is enough for the type.
        if (identifierType != other.identifierType)
            return false;
        return true;
    }
}
