/*
 * Checks that DatabaseTestConnection.alterWhitelistData changes the cvr only in the
 * whitelist_config row whose service key and old cvr both match. The test rebuilds the table on a
 * connection from getConnection, calls alterWhitelistData, reads the rows back through the same
 * statement, and closes the connection in finally.
 */
package dk.dortaren.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Needs the PostgreSQL server and the database.* properties that .ci/run provides.
 */
public class DatabaseTestConnectionTest {

    /**
     * Maps service_key to cvr for each row; if a key repeats, only the last row's cvr is kept.
     */
    private static Map<String, String> readWhitelist(Statement statement) throws Exception {
        Map<String, String> cvrs = new HashMap<String, String>();
        ResultSet rows = statement.executeQuery("SELECT service_key, cvr FROM whitelist_config");
        while (rows.next())
            cvrs.put(rows.getString(1), rows.getString(2));
        return cvrs;
    }

    @Test
    public void alterWhitelistDataChangesOnlyTheMatchingRow() throws Exception {
        Connection connection = DatabaseTestConnection.getConnection("whitelist");
        try {
            Statement statement = connection.createStatement();
            // Dropping the table first means a table left by an earlier run cannot change the
            // result.
            statement.execute("DROP TABLE IF EXISTS whitelist_config");
            statement.execute("CREATE TABLE whitelist_config (service_key VARCHAR(100), cvr VARCHAR(8))");
            statement.execute("INSERT INTO whitelist_config VALUES ('lookup', '11111111'), ('audit', '11111111')");

            DatabaseTestConnection.alterWhitelistData("lookup", "11111111", "22222222");
            Map<String, String> cvrs = readWhitelist(statement);
            Assert.assertEquals("22222222", cvrs.get("lookup"));
            Assert.assertEquals("11111111", cvrs.get("audit"));

            // The old cvr 99999999 matches no row, so the whole table must read back as it did
            // after the first change.
            DatabaseTestConnection.alterWhitelistData("audit", "99999999", "33333333");
            Assert.assertEquals(cvrs, readWhitelist(statement));
        } finally {
            DatabaseTestConnection.closeConnection(connection);
        }
    }
}
