/*
 * Answers SOR lookup questions with JDBC queries against two tables: SORYderSHAKRelationer links
 * SOR codes to SHAK or DEA identifiers, and SORRelationer links child SOR codes to parent SOR
 * codes. Each public method gets one connection from getConnection and closes it in finally. The
 * private helpers take that connection as a parameter, so isChildOf can run several queries on a
 * single connection. Identifiers are bound as their toString text: SOR codes go in bare, and SHAK
 * or DEA values go in as "TYPE=ID" or as their originally parsed text. SQLException is rethrown as
 * SORLookupException.
 */
package dk.dortaren.common.dao.sor.impl;

import dk.dortaren.common.OrganisationIdentifier;
import dk.dortaren.common.OrganisationIdentifierType;
import dk.dortaren.common.dao.AbstractDAOImpl;
import dk.dortaren.common.dao.sor.SORLookupDAO;
import dk.dortaren.common.dao.sor.SORLookupException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * JDBC-based implementation of SORLookupDAO.
 */
public class SORLookupDAOImpl extends AbstractDAOImpl implements SORLookupDAO {
    private static final String GET_SOR_CODE_QUERY = "SELECT sor FROM SORYderSHAKRelationer WHERE shak_yder = ?";
    
    private static final String GET_SHAK_OR_DEA_CODE_QUERY ="SELECT shak_yder FROM SORYderSHAKRelationer WHERE sor = ?";
    
    private static final String GET_SOR_HIERARCHY_QUERY = "SELECT sor_child FROM SORRelationer WHERE sor_parent = ?";
    
    private static final String IS_CHILD_OF_QUERY = "SELECT count(*) FROM SORRelationer WHERE sor_child = ? AND sor_parent = ?";

    public SORLookupDAOImpl(DataSource dataSource) {
            super(dataSource);
    }

    @Override
    public Set<OrganisationIdentifier> getSORCodes(OrganisationIdentifier shakCodeOrDEANumber) {
        // A SOR code is its own only SOR code, so it comes back in a one-element set without any
        // database access.
        if (shakCodeOrDEANumber.isSOR()) { 
            HashSet<OrganisationIdentifier> sorCodes = new HashSet<OrganisationIdentifier>(1);
            sorCodes.add(shakCodeOrDEANumber);
            return sorCodes;
        }
        Connection connection = getConnection();
        try {
            return internalGetSORCodes(connection, shakCodeOrDEANumber);
        }
        finally {
            close(connection);
        }
    }
    
    /**
     * Leaves the connection open for the caller; closing the statement in finally also closes its
     * ResultSet under JDBC rules. No matching rows give an empty set.
     */
    private Set<OrganisationIdentifier> internalGetSORCodes(Connection connection, OrganisationIdentifier shakCodeOrDEANumber) {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(GET_SOR_CODE_QUERY);
            
            Set<OrganisationIdentifier> sorCodes = new HashSet<OrganisationIdentifier>();
            
            statement.setString(1, shakCodeOrDEANumber.toString());
            ResultSet codes = statement.executeQuery();
            
            while (codes.next()) {
                // The sor column is read as a bare code, so the type is set directly instead of
                // being parsed.
                sorCodes.add(new OrganisationIdentifier(codes.getString(1), OrganisationIdentifierType.SOR_CODE));
            }
            return sorCodes;
        } catch (SQLException e) {
            throw new SORLookupException("Unable to look up SOR for: " + shakCodeOrDEANumber, e);
        } finally {
            close(statement);
        }
    }

    @Override
    public OrganisationIdentifier getSHAKorDEA(OrganisationIdentifier SORCode) {
        // If the identifier is not a SOR identifier, just return it
        if (!SORCode.isSOR())
            return SORCode;
        
        Connection connection = getConnection();
        PreparedStatement statement = null;
        
        try {
            statement = connection.prepareStatement(GET_SHAK_OR_DEA_CODE_QUERY);
            
            statement.setString(1, SORCode.toString());
            ResultSet codes = statement.executeQuery();
            // Only the first matching row is used; when there is none the method returns null.
            if (codes.next()){
                // The shak_yder value goes through the parsing constructor, so a stored "SHAK=123"
                // becomes a SHAK code, while a value without "=" comes back typed as SOR.
                return new OrganisationIdentifier(codes.getString(1));
            } else {
                return null;
            }
        } catch (SQLException e) {
            throw new SORLookupException("Unable to look up SHAK/DEA for: " + SORCode, e);
        } finally {
            close(statement, connection);
        }
    }

    @Override
    public List<OrganisationIdentifier> getChildOrganizations(OrganisationIdentifier SOROrganisationIdentifier) {
        // The check runs before a connection is opened, so a wrong argument costs no database
        // access.
        if (!SOROrganisationIdentifier.isSOR())
                throw new SORLookupException("The supplied organisation identifier is not a SOR code: " + SOROrganisationIdentifier);
        
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(GET_SOR_HIERARCHY_QUERY);
            
            List<OrganisationIdentifier> sorCodes = new ArrayList<OrganisationIdentifier>();
            
            statement.setString(1, SOROrganisationIdentifier.toString());
            ResultSet codes = statement.executeQuery();
            
            // Only rows whose sor_parent equals the given code are collected; no rows give an
            // empty list.
            while (codes.next()) {
                sorCodes.add(new OrganisationIdentifier(codes.getString(1), OrganisationIdentifierType.SOR_CODE));
            }
            return sorCodes;
        } catch (SQLException e) {
            throw new SORLookupException("Unable to look up child organizations for: " + SOROrganisationIdentifier, e);
        } finally {
            close(statement, connection);
        }
    }

    @Override
    public boolean isChildOf(OrganisationIdentifier possibleChild, OrganisationIdentifier possibleParent) {
        // The parent is checked before a connection is opened; the child may be of any type.
        if (!possibleParent.isSOR())
            throw new SORLookupException("The supplied parent organisation identifier is not a SOR code: " + possibleParent);
        
        Connection connection = getConnection();
        try {
            if (possibleChild.isSOR())
                return internalIsChildOf(connection, possibleChild, possibleParent);
            else { 
                // A SHAK or DEA child is expanded to its SOR codes, and every one of them must be
                // a child of the parent. For example, if the SHAK maps to {A, B}, A lies under P
                // and B does not, the result is false.
                Set<OrganisationIdentifier> sorCodes = internalGetSORCodes(connection, possibleChild);
                for (OrganisationIdentifier organisationIdentifier : sorCodes) {
                    if (!internalIsChildOf(connection, organisationIdentifier, possibleParent))
                        return false; // We use the notation that all sub elements has to be a subelement of the parent, otherwise we return false
                }
                return !sorCodes.isEmpty(); // Only return true if we found sorCodes
            }
        }
        finally {
            // Also runs on the early return inside the loop and when a helper throws.
            close(connection);
        }
    }
    
    /**
     * Runs one count query on the caller's connection. The child check also covers calls from
     * isChildOf, which passes either a SOR child or codes typed SOR_CODE by internalGetSORCodes.
     */
    private boolean internalIsChildOf(Connection connection, OrganisationIdentifier possibleChild, OrganisationIdentifier possibleParent) {
        if (!possibleChild.isSOR())
            throw new SORLookupException("The organisation identifier is not a SOR code: " + possibleChild);
        
        PreparedStatement statement = null;
        
        try {
            statement = connection.prepareStatement(IS_CHILD_OF_QUERY);
            
            statement.setString(1, possibleChild.toString());
            statement.setString(2, possibleParent.toString());
            
            ResultSet childCount = statement.executeQuery();
            
            // Any count above zero means the child and parent pair exists; a missing row is
            // treated as false.
            if (childCount.next())
                return childCount.getInt(1) > 0;
            else
                return false;
        } catch (SQLException e) {
            throw new SORLookupException("Unable to determine if " + possibleChild + " is a child of " + possibleParent, e);
        } finally {
            close(statement);
        }

    }
}
