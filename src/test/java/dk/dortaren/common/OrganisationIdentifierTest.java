/*
 * Checks how OrganisationIdentifier turns text into a type and an identifier and back. A typed
 * form such as "SHAK=123" or "Yder=5" names the type before the equals sign, while bare text is
 * read as a SOR code. Built identifiers print the prefix for every type except SOR, so parsed text
 * comes back unchanged from toString. The last test maps web service Organization objects to
 * identifiers and back through createOrganisationIdentifier and getWSOrganization.
 */
package dk.dortaren.common;

import dk.dortaren.common.ws.Organization;
import dk.dortaren.common.ws.Organization.OrganizationTypeEnum;

import org.junit.Assert;
import org.junit.Test;

public class OrganisationIdentifierTest {

    /**
     * Also checks that toString gives back the exact input, so each case tests the round trip as
     * well as the parse.
     */
    private static void assertParsed(String text, OrganisationIdentifierType type, String identifier) {
        OrganisationIdentifier parsed = new OrganisationIdentifier(text);
        Assert.assertEquals(type, parsed.getIdentifierType());
        Assert.assertEquals(identifier, parsed.getIdentifier());
        Assert.assertEquals(text, parsed.toString());
    }

    @Test
    public void parsesTypedAndBareIdentifiers() {
        assertParsed("SHAK=123", OrganisationIdentifierType.SHAK_CODE, "123");
        assertParsed("Yder=5", OrganisationIdentifierType.DEA_NUMBER, "5");
        assertParsed("123", OrganisationIdentifierType.SOR_CODE, "123");
    }

    @Test
    public void builtIdentifiersPrintTypePrefixExceptForSOR() {
        Assert.assertEquals("Yder=5", new OrganisationIdentifier("5", OrganisationIdentifierType.DEA_NUMBER).toString());
        Assert.assertEquals("123", new OrganisationIdentifier("123", OrganisationIdentifierType.SOR_CODE).toString());
        // "SOR=123" and bare "123" must be equal, so equality goes by type and value, not by the
        // text given.
        Assert.assertEquals(new OrganisationIdentifier("123"), new OrganisationIdentifier("SOR=123"));
    }

    @Test
    public void malformedIdentifiersAreRejected() {
        // Empty text, two equals signs and a lower-case prefix must each throw
        // IllegalArgumentException; "sor=1" shows the prefix is matched case-sensitively.
        for (String text : new String[] {"", "A=B=C", "sor=1"}) {
            try {
                new OrganisationIdentifier(text);
                Assert.fail("Accepted \"" + text + "\"");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void webServiceOrganizationsMapBothWays() {
        Assert.assertNull(OrganisationIdentifier.createOrganisationIdentifier(null));
        // A null organization and the OTHER type both give null instead of an identifier.
        Assert.assertNull(OrganisationIdentifier.createOrganisationIdentifier(new Organization("1", OrganizationTypeEnum.OTHER)));

        // The two arrays pair up by index: SHAK with SHAK_CODE, SOR with SOR_CODE and YDERNUMMER
        // with DEA_NUMBER.
        OrganizationTypeEnum[] wsTypes = {OrganizationTypeEnum.SHAK, OrganizationTypeEnum.SOR, OrganizationTypeEnum.YDERNUMMER};
        OrganisationIdentifierType[] types = {OrganisationIdentifierType.SHAK_CODE, OrganisationIdentifierType.SOR_CODE, OrganisationIdentifierType.DEA_NUMBER};
        for (int i = 0; i < wsTypes.length; i++) {
            OrganisationIdentifier identifier = OrganisationIdentifier.createOrganisationIdentifier(new Organization("42", wsTypes[i]));
            Assert.assertEquals(types[i], identifier.getIdentifierType());
            Assert.assertEquals("42", identifier.getIdentifier());

            Organization organization = identifier.getWSOrganization();
            Assert.assertEquals(wsTypes[i], organization.getOrganizationType());
            Assert.assertEquals("42", organization.getOrganizationID());
        }
    }
}
