package dk.dortaren.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class DatabaseTestConnection {
	/**
	 * Get a database connection for the given schema.
	 * @param schemaName The name of the schema to connect to.
	 * @return The database connection to the given schema.
	 * @throws SQLException when the connection fails
	 */
	public static Connection getConnection(String schemaName) throws SQLException {
		return DriverManager.getConnection(getDatabaseConnectionString(schemaName)); 
	}
	
	/**
	 * Closes the given Connection. This method is null-safe; 
	 * it does nothing if passed a null-reference.
	 * @param connection The connection to close.
	 * @throws SQLException when unable to close the connection.
	 */
	public static void closeConnection(Connection connection) throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}
	
	/**
	 * Alter the CVR for a given service in the whitelist_config table.
	 * @param service The service_key whose CVR is to be updated
	 * @param existingCVR The CVR for the service in the database prior to the update 
	 * @param updatedCVR The new CVR for the service
	 * @throws SQLException when unable to alter the whitelist data in the database
	 */
	public static void alterWhitelistData(String service, String existingCVR, String updatedCVR) throws SQLException {
		Connection connection = null;
		
		try {
			connection = getConnection("whitelist");
			
			// The update only happens when the stored cvr equals existingCVR. If no row matches,
			// nothing changes and no error is raised.
			PreparedStatement statement = connection.prepareStatement("UPDATE whitelist_config SET cvr = ? WHERE service_key = ? AND cvr = ?");
			statement.setString(1, updatedCVR);
			statement.setString(2, service);
			statement.setString(3, existingCVR);
			statement.execute();
		} finally {
			// Runs on success and on failure. closeConnection skips the null left when
			// getConnection throws.
			closeConnection(connection);
		}
	}

	private static String getDatabaseConnectionString(String schemaName) {
		// schemaName is appended straight to database.url, so that property must end where a
		// schema name can follow. With "X/" the result is "X/whitelist?user=U&password=P". An
		// unset property becomes the text "null".
		return System.getProperty("database.url") + schemaName + "?user=" + System.getProperty("database.username") + "&password=" + System.getProperty("database.password");
	}
}
