/*
 * Lists the three identifier kinds. Each carries a short display name that toString returns and
 * that createFromString matches when parsing "TYPE=ID" text.
 */
package dk.dortaren.common;

import java.util.EnumSet;

/**
 * Enumerator for types of organisation identifiers.
 */
public enum OrganisationIdentifierType {
    SOR_CODE("SOR"),
    SHAK_CODE("SHAK"),
    DEA_NUMBER("Yder");
    
    private String name;
    
    private OrganisationIdentifierType(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    /**
     * Case-sensitive linear search over all constants; an unmatched or null name ends in
     * IllegalArgumentException.
     */
    public static OrganisationIdentifierType createFromString(String name) {
        for (OrganisationIdentifierType element : EnumSet.allOf(OrganisationIdentifierType.class)) {
            if (element.toString().equals(name))
                return element;
        }
        
        throw new IllegalArgumentException("The name " + name + " is not a valid OrganisationIdentifierType");
    }
    
    public boolean isSOR() {
        return this.equals(SOR_CODE);
    }
    
}
