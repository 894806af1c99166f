/*
 * Round-trips an Organization through JAXBUtil.marshallJAXB, which wraps it in an element with the
 * given namespace and local name, and through unmarshallJAXB, which returns a JAXBElement. The
 * tests also check that marshalling null gives null, and that a document declaring a DTD entity
 * fails with JAXBException.
 */
package dk.dortaren.common.util;

import dk.dortaren.common.ws.Organization;
import dk.dortaren.common.ws.Organization.OrganizationTypeEnum;

import javax.xml.bind.JAXBException;

import org.junit.Assert;
import org.junit.Test;

public class JAXBUtilTest {

    @Test
    public void organizationMarshalsAndUnmarshalsBack() throws Exception {
        String xml = JAXBUtil.marshallJAXB(new Organization("123", OrganizationTypeEnum.SOR), "urn:test", "Organisation");
        Assert.assertTrue(xml, xml.contains("Organisation"));

        Organization organization = JAXBUtil.unmarshallJAXB(Organization.class, xml).getValue();
        Assert.assertEquals("123", organization.getOrganizationID());
        Assert.assertEquals(OrganizationTypeEnum.SOR, organization.getOrganizationType());

        Assert.assertNull(JAXBUtil.marshallJAXB(null, "urn:test", "Organisation"));
    }

    @Test(expected = JAXBException.class)
    public void documentWithDeclaredEntityIsRefused() throws Exception {
        JAXBUtil.unmarshallJAXB(Organization.class, "<!DOCTYPE o [<!ENTITY id \"123\">]>"
                + "<o><OrganizationID>&id;</OrganizationID><OrganizationType>SOR</OrganizationType></o>");
    }
}
