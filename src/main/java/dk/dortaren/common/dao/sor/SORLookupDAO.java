package dk.dortaren.common.dao.sor;

import dk.dortaren.common.OrganisationIdentifier;

import java.util.List;
import java.util.Set;

/**
 * DAO for looking up SOR, SHAK and DEA codes. 
 */
public interface SORLookupDAO {
    
    /**
     * Returns all SOR codes associated with the given SHAK or DEA number.
     * @param shakCodeOrDEANumber
     * @return a set of all SOR codes associated with the SHAK or DEA number.
     */
    public Set<OrganisationIdentifier> getSORCodes(OrganisationIdentifier shakCodeOrDEANumber);
    
    /**
     * Returns the SHAK or DEA number associated with the given SOR code.
     * If a SOR code is associated with both a SHAK and DEA number it is not defined
     * which identifier is returned.
     * @param SORCode
     * @return the SHAK or DEA number associated with the SOR code.
     */
    public OrganisationIdentifier getSHAKorDEA(OrganisationIdentifier SORCode);
    
    /**
     * Returns a list of all children of the given organisation.
     * @param SOROrganisationIdentifier SOR-kode identifying the organisation.
     * @return the list of child organisations associated with the SOR-kode.
     */
    public List<OrganisationIdentifier> getChildOrganizations(OrganisationIdentifier SOROrganisationIdentifier);

    /**
     * Checks if the possible child organisation is a child of the possible parent organisation.
     *
	 *
     * @param possibleChild the SOR-kode or yder/shak number to check
     * @param possibleParent
     * @return true if the possible child organisation is a child of the possible parent organisation, false if not.
     */
    public boolean isChildOf(OrganisationIdentifier possibleChild, OrganisationIdentifier possibleParent);
}
