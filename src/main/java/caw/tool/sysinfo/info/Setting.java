/*
 * Holds the tool's shared state as static fields, chiefly appPaths, which maps an app name to the
 * directory holding its language files. The main panel's listeners write these fields, and the
 * code reads them elsewhere. The lookup helpers resolve an app through that map and build file
 * paths under its directory. They return null or an empty result when the app is unknown or a read
 * fails. It also reads text files and opens a SQL Server connection.
 */
package caw.tool.sysinfo.info;

import caw.tool.sysinfo.util.Log;
import caw.tool.sysinfo.util.lang.MessDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Setting {
	public static String settingPath = "";
	public static String userName = "";
	/**
	 * Keyed by app name, with directories rather than files as values. MainControl's scan adds to
	 * it, and its edit step clears and refills it in place.
	 */
	public static Map<String, String> appPaths = new HashMap<>();
	public static int editMode = 0; // 0-AP; 1-APV
	public static boolean modifyAllMess = true;
	public static boolean skipDbChange = false;
	public static List<MessDto> messList = null;
	
	public static String newAsApp = "";
	
	/**
	 * Any editMode other than 0 or 1 makes both mode checks false.
	 */
	public static boolean isApMode() {
		if(editMode == 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isApvMode() {
		if(1 == editMode) {
			return true;
		}
		return false;
	}
	
	public static void setAppPaths(Map<String, String> info) {
		appPaths = info;
	}
	
	/**
	 * Order follows HashMap iteration, so it is neither sorted nor in insertion order.
	 */
	public static String[] getApps() {
		String[] apps = new String[appPaths.size()];
		appPaths.keySet().toArray(apps);
		return apps;
	}
	
	public static String getSettingPath(String app) {
		return appPaths.get(app);
	}
	
	public static boolean containApp(String name) {
		return appPaths.containsKey(name);
	}
	
	
	/**
	 * return file
	 */
	public static File getXmlFile(String app, String xml) {
		String path = appPaths.get(app);
		if(path == null) {
			return null;
		}
		return new File(path, xml);
	}
	
	
	/**
	 * return xmlInfo
	 */
	public static String getAppXmlInfo(String app, String xml) {
		String path = appPaths.get(app);
		return getXmlInfo(path, xml);
	}
	
	/**
	 * Returns null when path is null, but an empty string when the file is missing or unreadable,
	 * since the exception is only logged.
	 */
	public static String getXmlInfo(String path, String xml) {
		if(path == null) {
			return null;
		}
		String info = "";
		File xmlFile = new File(path, xml);
		try (InputStream is=new FileInputStream(xmlFile)) {
			info = readFile(is);
		} catch (Exception e) {
			Log.log(e);
		}
		
		return info;
	}
	
	
	public static File getMessFile(String app, String langCode) {
		String fileName = "Message_" + langCode;
		return getLangFile(app, fileName);
	}
	
	
	public static File getLangFile(String app, String fileName) {
		String path = appPaths.get(app);
		if(path == null) {
			return null;
		}
		if(path.endsWith("\\")) {
			path = path + "\\";
		}
		String messName = fileName + ".properties";
		return new File(path, messName);
	}
	
	
	/**
	 * Never returns null: an unknown app or a failed load both give an empty Properties.
	 */
	public static Properties getLangInfo(String app, String langCode) {
		String path = appPaths.get(app);
		if(path == null) {
			return new Properties();
		}
		String messName = "Message_" + langCode + ".properties";
		File file = new File(path, messName);
		
		try( InputStream is = new FileInputStream(file);) {
			Properties pp = new Properties();
			pp.load(is);
		    return pp;
		} catch (IOException e) {
			Log.log(e.getMessage());
		}
		return new Properties();
	}
	
	
	/**
	 * Every line, the last included, ends with \n, so line endings come out uniform whatever the
	 * file used.
	 */
	private static String readFile(InputStream input) throws IOException{
		StringBuffer sb = new StringBuffer();
		
		InputStreamReader in = new InputStreamReader(input);
		BufferedReader reader = new BufferedReader(in);
		String line;
		while((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}
	
	
	/**
	 * is exist Path
	 */
	public static boolean isAcceptPath(String path) {
		File file = new File(path);
		// False for a plain file as well as for a missing path.
		if(file.exists() && file.isDirectory()) {
			return true;
		}
		return false;
	}
	
	// SQLServer; the system property caw.db.address (host:port) points it at another server
	public static Connection getSqlServerConnection() throws Exception {
        String driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String dbURL = "jdbc:sqlserver://" + System.getProperty("caw.db.address", "192.168.10.118:11433") + ";DatabaseName=caw4";
        String userName = "app_user";
        String userPwd = getPwd(true);
        
        // Loading the driver class registers it with DriverManager; the caller owns the returned
        // connection and must close it.
        Class.forName(driverName);
        Connection dbConn = DriverManager.getConnection(dbURL, userName, userPwd);
        Log.log("connect success");
        return dbConn;
    }
	
	public static String getPwd(boolean back) {
		return "<DB_PASSWORD>";
	}
}
