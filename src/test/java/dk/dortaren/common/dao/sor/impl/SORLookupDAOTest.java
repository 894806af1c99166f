/*
 * Builds a named in-memory HSQLDB database with two tables, one mapping "type=code" keys to SOR
 * codes and one holding SOR parent/child pairs, then checks that SORLookupDAOImpl resolves codes,
 * hierarchies and child relations against it. setupSuite runs once before any test: it registers
 * the driver, configures the data source, creates and fills the tables, and only then builds the
 * shared DAO. The tests only read through that DAO, and the private helpers compare results by
 * their toString values, so order does not matter.
 */
package dk.dortaren.common.dao.sor.impl;

import dk.dortaren.common.OrganisationIdentifier;
import dk.dortaren.common.OrganisationIdentifierType;
import dk.dortaren.common.dao.sor.SORLookupDAO;
import dk.dortaren.common.dao.sor.SORLookupException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hsqldb.jdbc.jdbcDataSource;
import org.hsqldb.jdbcDriver;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests locating SOR codes/DEA numbers/SHAK codes and SOR hierarchies.
 */
public class SORLookupDAOTest {

    // Organizations as plain strings. We simulate the hierarchy using this.
    private static final String ORG = "Org";
    /**
     * P_ORG is the parent of DEA_SOR_2A, SHAK_SOR_2A and SHAK_SOR_2B only, which gives the
     * multiple-SOR child tests one partial and one complete case.
     */
    private static final String P_ORG = "P_Org";
    private static final String SUB_ORG = "SubOrg";
    /**
     * FAIL_ORG is reachable from DEA_4 through the mapping table but has no row in the hierarchy,
     * so it is under no parent.
     */
    private static final String FAIL_ORG = "FailOrg";

    // Mapped to SOR organizations.
    private static final String DEA = "Yder";
    /**
     * These prefixes become the left part of the shak_yder key, e.g. DEA and DEA_1 give
     * "Yder=1000".
     */
    private static final String SHAK = "SHAK";

    // In memory for test
    private static final String DEA_FAIL = "1234";
    private static final String DEA_1 = "1000";
    private static final String DEA_2 = "1001";
    /**
     * DEA_3 and SHAK_3 share the code "5555"; only the Yder/SHAK prefix tells their mapping rows
     * apart, and both lead to SUB_ORG.
     */
    private static final String DEA_3 = "5555";
    private static final String DEA_4 = "6666";
    private static final String SHAK_FAIL = "9876";
    private static final String SHAK_1 = "9000";
    private static final String SHAK_2 = "9001";
    private static final String SHAK_3 = "5555";
    /**
     * SOR_FAIL appears in neither table, so lookups on it should find nothing.
     */
    private static final String SOR_FAIL = "12345678";
    private static final String DEA_SOR_1 = "11111111";
    private static final String DEA_SOR_2A = "11111120";
    private static final String DEA_SOR_2B = "11111121";
    private static final String SHAK_SOR_1 = "11111112";
    private static final String SHAK_SOR_2A = "11111130";
    private static final String SHAK_SOR_2B = "11111131";
    
    /**
     * Shared by all tests; it is created once in setupSuite after the test data exists.
     */
    private static SORLookupDAO dao;
    private static jdbcDataSource ds;
    
    @BeforeClass
    public static void setupSuite() throws Exception {
    	DriverManager.registerDriver(new jdbcDriver ());

    	ds = new jdbcDataSource();
		ds.setDatabase("jdbc:hsqldb:mem:sor");
		ds.setUser("SA");
		
		// The tables must exist before any test runs a query through the DAO.
		setupTestData();
		
        dao = new SORLookupDAOImpl(ds);
    }

    private static void setupTestData() throws Exception {
        Connection connection = ds.getConnection();
        Statement statement = connection.createStatement();
        // shak_yder holds the prefixed "type=code" key and sor holds the SOR code it maps to; one
        // key may have several rows.
        statement.execute("CREATE TABLE SORYderSHAKRelationer (shak_yder VARCHAR(100) NOT NULL, sor VARCHAR(100) NOT NULL)");
        statement.execute("CREATE TABLE SORRelationer (sor_parent VARCHAR(100) NOT NULL, sor_child VARCHAR(100) NOT NULL)");

        insertMapping(statement, DEA, DEA_1, DEA_SOR_1);
        insertMapping(statement, SHAK, SHAK_1, SHAK_SOR_1);
        // DEA_2 and SHAK_2 each get two rows, so their lookups must return two SOR codes.
        insertMapping(statement, DEA, DEA_2, DEA_SOR_2A);
        insertMapping(statement, DEA, DEA_2, DEA_SOR_2B);
        insertMapping(statement, SHAK, SHAK_2, SHAK_SOR_2A);
        insertMapping(statement, SHAK, SHAK_2, SHAK_SOR_2B);

        // These are used in the child organization tests
        insertMapping(statement, SHAK, SHAK_3, SUB_ORG);
        insertMapping(statement, DEA, DEA_3, SUB_ORG);
        insertMapping(statement, DEA, DEA_4, FAIL_ORG);

        // A self-referencing row for ORG, so ORG itself shows up among its own child
        // organizations.
        insertHierarchy(statement, ORG, ORG);
        insertHierarchy(statement, ORG, SUB_ORG);
        // DEA_SOR_2B is left out on purpose, so only one of DEA_2's two SOR codes sits under P_ORG
        // while both of SHAK_2's do.
        insertHierarchy(statement, P_ORG, DEA_SOR_2A);
        insertHierarchy(statement, P_ORG, SHAK_SOR_2A);
        insertHierarchy(statement, P_ORG, SHAK_SOR_2B);
        
        // Make 10 regular sub-hierarchies
        for (int i = 1; i <= 10; i++) {
        	// Adds the children "SubOrg1" to "SubOrg10", which together with ORG and SUB_ORG makes
        	// 12 entries under ORG.
        	insertHierarchy(statement, ORG, SUB_ORG + i);
        }
        
        statement.close();
        connection.close();
    }

    private static void insertMapping(Statement statement, String mappingType, String mappingCode, String SORCode) throws SQLException {
        // The row is built by string concatenation from the constants, e.g. (DEA, "1000",
        // "11111111") inserts ('Yder=1000', '11111111').
        statement.execute("INSERT INTO SORYderSHAKRelationer (shak_yder, sor) VALUES ('" + mappingType + "=" + mappingCode + "', '" + SORCode + "')");        
    }

    private static void insertHierarchy(Statement statement, String parentSORCode, String childSORCode) throws SQLException {
        statement.execute("INSERT INTO SORRelationer (sor_parent, sor_child) VALUES ('" + parentSORCode + "', '" + childSORCode + "')");        
    }

    @Test
    public void lookupSORFromNonExistingDEANumber() throws Exception {
        // An unmapped DEA number is expected to give an empty set, not null or an exception.
        lookupSORAndAssert(new OrganisationIdentifier(DEA_FAIL, OrganisationIdentifierType.DEA_NUMBER), Collections.<String>emptyList());    	
    }
    
    @Test
    public void verifySingleSORFromDEANumber() throws Exception {
        lookupSORAndAssert(new OrganisationIdentifier(DEA_1, OrganisationIdentifierType.DEA_NUMBER), Arrays.asList(DEA_SOR_1));    	
    }

    @Test
    public void verifyMultipleSORFromDEANumber() throws Exception {
        lookupSORAndAssert(new OrganisationIdentifier(DEA_2, OrganisationIdentifierType.DEA_NUMBER), Arrays.asList(DEA_SOR_2A, DEA_SOR_2B));    	
    }

    @Test
    public void lookupSORFromNonExistingSHAKCode() throws Exception {
        lookupSORAndAssert(new OrganisationIdentifier(SHAK_FAIL, OrganisationIdentifierType.SHAK_CODE), Collections.<String>emptyList());    	
    }
    
    @Test
    public void verifySingleSORFromSHAKCode() throws Exception {
        lookupSORAndAssert(new OrganisationIdentifier(SHAK_1, OrganisationIdentifierType.SHAK_CODE), Arrays.asList(SHAK_SOR_1));    	
    }

    @Test
    public void verifyMultipleSORFromSHAKCode() throws Exception {
        lookupSORAndAssert(new OrganisationIdentifier(SHAK_2, OrganisationIdentifierType.SHAK_CODE), Arrays.asList(SHAK_SOR_2A, SHAK_SOR_2B));    	
    }

    @Test
    public void lookupNonExistingSORCode() throws Exception {
        // An SOR code with no mapping row is expected to give null.
        lookupSHAKOrDEAAndAssert(new OrganisationIdentifier(SOR_FAIL, OrganisationIdentifierType.SOR_CODE), null);
    }
    
    @Test
    public void verifyDEANumberFromSORCode() throws Exception {
        // The expected value is the prefixed form, e.g. "Yder=1000", matched against the result's
        // toString.
        lookupSHAKOrDEAAndAssert(new OrganisationIdentifier(DEA_SOR_1, OrganisationIdentifierType.SOR_CODE), DEA + "=" + DEA_1);    	
    }

    @Test
    public void verifySHAKCodeFromSORCode() throws Exception {
        lookupSHAKOrDEAAndAssert(new OrganisationIdentifier(SHAK_SOR_1, OrganisationIdentifierType.SOR_CODE), SHAK + "=" + SHAK_1);    	
    }

    private void lookupSORAndAssert(OrganisationIdentifier organisationIdentifier,
			List<String> organisationCodes) {
        Set<OrganisationIdentifier> sorCodes = dao.getSORCodes(organisationIdentifier);
        // Equal sizes plus removing each match ensures the result holds exactly the expected codes
        // in any order; a repeated identifier would fail the contains check on its second pass.
        Assert.assertEquals(organisationCodes.size(), sorCodes.size());
        Set<String> codes = new HashSet<String>(organisationCodes);
        for (OrganisationIdentifier sorCode : sorCodes) {
        	String identifier = sorCode.toString();
        	Assert.assertTrue(codes.contains(identifier));
        	codes.remove(identifier);
        }
        Assert.assertTrue(codes.isEmpty());
	}

    private void lookupSHAKOrDEAAndAssert(OrganisationIdentifier organisationIdentifier, String organisationCode) {
        OrganisationIdentifier shakOrDEA = dao.getSHAKorDEA(organisationIdentifier);
        if (organisationCode == null) {
        	// A null expectation means the DAO must return null rather than an empty identifier.
        	Assert.assertNull(shakOrDEA);
        } else {
        	Assert.assertEquals(organisationCode, shakOrDEA.toString());
        }
	}

	@Test
    public void lookupNonExistingSORHierarchy() throws Exception {
        lookupHierarchyAndAssert(new OrganisationIdentifier(SOR_FAIL, OrganisationIdentifierType.SOR_CODE), Collections.<String>emptyList());    	
    }
    
	@Test
    public void lookupSORHierarchy() throws Exception {
		// Expected children of ORG: ORG itself (from the self row), SUB_ORG and SubOrg1 to
		// SubOrg10, 12 in all.
		List<String> codes = new ArrayList<String>();
		codes.add(ORG);
		codes.add(SUB_ORG);
        for (int i = 1; i <= 10; i++) {
        	codes.add(SUB_ORG + i);
        }
        lookupHierarchyAndAssert(new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE), codes);    	
        // The same lookup through the single-string constructor with an "SOR=" prefix must give
        // the same 12 children.
        lookupHierarchyAndAssert(new OrganisationIdentifier("SOR=" + ORG), codes);
    }

	@Test
    public void lookupChildForNonExistingSORHierarchy() throws Exception {
		// An unknown parent has no children, so even a known SOR code is not its child.
		Assert.assertFalse(dao.isChildOf(new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE), new OrganisationIdentifier(SOR_FAIL, OrganisationIdentifierType.SOR_CODE)));
    }

	@Test
    public void lookupChildForSelf() throws Exception {
		OrganisationIdentifier org = new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE);
		// The tests expect an organization to count as a child of itself.
		Assert.assertTrue(dao.isChildOf(org, org));
    }

	@Test
    public void lookupChildForParent() throws Exception {
		Assert.assertTrue(dao.isChildOf(new OrganisationIdentifier(SUB_ORG, OrganisationIdentifierType.SOR_CODE), new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE)));
    }

	@Test
    public void lookupChildForDEAChild() throws Exception {
		// DEA_3 maps to SUB_ORG, which is a child of ORG, so the DEA number resolves to a child.
		Assert.assertTrue(dao.isChildOf(new OrganisationIdentifier(DEA_3, OrganisationIdentifierType.DEA_NUMBER), new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE)));
    }

	@Test
    public void lookupChildForSHAKChild() throws Exception {
		Assert.assertTrue(dao.isChildOf(new OrganisationIdentifier(SHAK_3, OrganisationIdentifierType.SHAK_CODE), new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE)));
    }

	@Test
    public void lookupChildFailedForDEAChild() throws Exception {
		// DEA_4 maps only to FAIL_ORG, which has no hierarchy row under ORG.
		Assert.assertFalse(dao.isChildOf(new OrganisationIdentifier(DEA_4, OrganisationIdentifierType.DEA_NUMBER), new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE)));
    }

	@Test
    public void lookupChildFailedForDEAMultipleSOR() throws Exception {
		// DEA_2 maps to DEA_SOR_2A (under P_ORG) and DEA_SOR_2B (not under it); the expected false
		// shows that one matching SOR code is not enough.
		Assert.assertFalse(dao.isChildOf(new OrganisationIdentifier(DEA_2, OrganisationIdentifierType.DEA_NUMBER), new OrganisationIdentifier(P_ORG, OrganisationIdentifierType.SOR_CODE)));
    }
	
	@Test
	public void lookupChildForSHAKMultipleSOR() throws Exception {
		// Both SHAK_2 codes are children of P_ORG, so the check passes.
		Assert.assertTrue(dao.isChildOf(new OrganisationIdentifier(SHAK_2, OrganisationIdentifierType.SHAK_CODE), new OrganisationIdentifier(P_ORG, OrganisationIdentifierType.SOR_CODE)));
	}
	
	@Test
	public void nonSORParentIsRejected() throws Exception {
		OrganisationIdentifier shak = new OrganisationIdentifier(SHAK_1, OrganisationIdentifierType.SHAK_CODE);
		// Both getChildOrganizations and the parent argument of isChildOf are expected to reject
		// non-SOR identifiers with SORLookupException.
		try {
			dao.getChildOrganizations(shak);
			Assert.fail("getChildOrganizations accepted a SHAK code");
		} catch (SORLookupException expected) {
		}
		try {
			dao.isChildOf(new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE), shak);
			Assert.fail("isChildOf accepted a SHAK parent");
		} catch (SORLookupException expected) {
		}
	}

	@Test
	public void sqlExceptionBecomesSORLookupException() throws Exception {
		// A separate in-memory database with no tables, so the query fails in JDBC and must
		// surface as SORLookupException carrying the SQLException as its cause.
		jdbcDataSource emptyDatabase = new jdbcDataSource();
		emptyDatabase.setDatabase("jdbc:hsqldb:mem:empty");
		emptyDatabase.setUser("SA");
		try {
			new SORLookupDAOImpl(emptyDatabase).getSORCodes(new OrganisationIdentifier(DEA_1, OrganisationIdentifierType.DEA_NUMBER));
			Assert.fail("A missing table raised no SORLookupException");
		} catch (SORLookupException e) {
			Assert.assertTrue(e.getCause() instanceof SQLException);
		}
	}

	/**
	 * Any RuntimeException subtype satisfies this expectation when the DAO has no data source to
	 * connect through.
	 */
	@Test(expected = RuntimeException.class)
	public void nullDataSourceGivesNoConnection() throws Exception {
		new SORLookupDAOImpl(null).getSHAKorDEA(new OrganisationIdentifier(ORG, OrganisationIdentifierType.SOR_CODE));
	}

	private void lookupHierarchyAndAssert(OrganisationIdentifier organisationIdentifier,
			List<String> organisationCodes) {
        List<OrganisationIdentifier> childOrganizations = dao.getChildOrganizations(organisationIdentifier);
        // A list is compared here, so the size check also catches duplicate children in the
        // result.
        Assert.assertEquals(organisationCodes.size(), childOrganizations.size());
        Set<String> codes = new HashSet<String>(organisationCodes);
        for (OrganisationIdentifier sorCode : childOrganizations) {
        	String identifier = sorCode.toString();
        	Assert.assertTrue(codes.contains(identifier));
        	codes.remove(identifier);
        }
        Assert.assertTrue(codes.isEmpty());
	}
}
