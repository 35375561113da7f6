/*
 * STAND-IN for SQL Server and its JDBC driver (not the real mssql-jdbc). No SQL Server runs on this
 * machine, so this java.sql.Driver takes the real driver's class name, accepts
 * jdbc:sqlserver://host:port;DatabaseName=NAME and hands on to an embedded H2 database NAME in
 * MSSQLServer mode, in the folder that the system property caw.standin.dir names (default the
 * working folder). The host and port are not used: it opens no socket. On first use it creates
 * schema dbo, runs caw/tool/sysinfo/info/MyMess.sql and defines dbo.BackupMyMess.
 */
package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = null;
		for (String part : url.substring(PREFIX.length()).split(";")) {
			if (part.toLowerCase().startsWith("databasename=")) {
				name = part.substring("databasename=".length());
			}
		}
		if (name == null || name.isEmpty()) {
			throw new SQLException("No DatabaseName in " + url);
		}
		String dir = System.getProperty("caw.standin.dir", System.getProperty("user.dir"));
		String h2Url = "jdbc:h2:file:" + new File(dir, name).getAbsolutePath() + ";MODE=MSSQLServer";
		Connection conn = DriverManager.getConnection(h2Url, info);
		createSchema(conn);
		return conn;
	}

	private static synchronized void createSchema(Connection conn) throws SQLException {
		try (ResultSet rs = conn.getMetaData().getTables(null, "DBO", "MYMESS", null)) {
			if (rs.next()) {
				return;
			}
		}
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE SCHEMA IF NOT EXISTS dbo");
			stmt.execute("RUNSCRIPT FROM 'classpath:/caw/tool/sysinfo/info/MyMess.sql'");
			stmt.execute("CREATE ALIAS IF NOT EXISTS dbo.BackupMyMess FOR '"
					+ SQLServerDriver.class.getName() + ".backupMyMess'");
		}
	}

	/**
	 * The body of dbo.BackupMyMess: copies every row of dbo.MyMess into dbo.MyMessBackup with the
	 * time.
	 */
	public static void backupMyMess(Connection conn) throws SQLException {
		String cols = "id, app, messCode, en, zh_CN, zh_TW, webMess, remarks, iRev, createdBy, createdDate,"
				+ " approvedBy, approvedDate, lastModifyBy, lastModifyDate, readOnly";
		try (Statement stmt = conn.createStatement()) {
			stmt.executeUpdate("INSERT INTO dbo.MyMessBackup (" + cols + ", backupDate) SELECT " + cols
					+ ", CURRENT_TIMESTAMP FROM dbo.MyMess");
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// Returns no properties in this stub, whereas the real driver describes the connection
		// properties it accepts.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// Gives 0 here; the real driver reports its own version numbers.
		return 0;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Throws in this stub, whereas the real driver returns its logger.
		throw new SQLFeatureNotSupportedException();
	}
}
