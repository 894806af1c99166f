/*
 * Base for JDBC DAOs that holds a DataSource and hands out connections from it. Its close helpers
 * accept null and ignore SQLException, so they can run in finally blocks without hiding the
 * original error.
 */
package dk.dortaren.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

public abstract class AbstractDAOImpl {
	private DataSource dataSource;

	protected AbstractDAOImpl(DataSource dataSource) {
            this.dataSource = dataSource;
	}
	
	public boolean isDataSourceReady() {
		if (dataSource != null)
			return true;
		else
			return false;
	}
	
	protected void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * Wraps both a missing data source and an SQLException in an unchecked RuntimeException; the
	 * caller owns the returned connection and must close it.
	 */
	protected Connection getConnection() {
		try {
			if (!isDataSourceReady())
				throw new RuntimeException("Unable to get connection from datasource as data source is null");
			return dataSource.getConnection();
		} catch (SQLException e) {
			throw new RuntimeException("Unable to get connection from datasource: " + e.getMessage(), e);
		}
	}
	
	protected static void close(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
			}
		}
	}
	
	protected static void close(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * Closes the statement before the connection it was prepared on.
	 */
	protected static void close(PreparedStatement statement, Connection connection) {
		close(statement);
		close(connection);
	}

}
