/*
 * Starts the tool. It sets up logging and English messages, loads an ini file into the static
 * fields of Setting, and opens the main window, blocking until it closes. It then writes the
 * current Setting values back to the same file and exits. The app list is stored as a
 * semicolon-joined key list under "apps", plus one "app_<key>" path per key, and loading and
 * saving read and write that same layout. A failure while loading is logged and leaves Setting as
 * it was.
 */
package caw.tool.sysinfo;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.ToolMainWindow;
import caw.tool.sysinfo.util.CawRes;
import caw.tool.sysinfo.util.FileLib;
import caw.tool.sysinfo.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

public class SysTool {

	/**
	 * Set once at start and reused by the save step, so settings are read from and written to the
	 * same file.
	 */
	private static String filePath = "";

	public static void main(String[] args) {

		Log.init();
		CawRes.setMessRes(Locale.ENGLISH);
		Log.log("**Start Line**");
		Log.log(System.getProperty("user.dir"));

		// Only the first argument is used; for example, "dev" selects config_dev.ini.
		if (args != null && args.length > 0) {
			filePath = "C:\\temp\\caw4\\mess\\config_" + args[0] + ".ini";
		} else {
			filePath = "C:\\temp\\caw4\\mess\\config.ini";
		}
		try {
			File configFile = new File(filePath);
			// Without the file, loading is skipped, but the save step below still writes one.
			if (configFile.exists()) {
				Properties configs = new Properties();
				try (InputStream is = new FileInputStream(configFile)) {
					configs.load(is);
				}

				String settingPath = configs.getProperty("settingPath");
				// Each key overrides its Setting field only when present and non-empty; otherwise
				// the existing value stays.
				if (settingPath != null && !settingPath.isEmpty()) {
					Setting.settingPath = settingPath;
				}

				String userName = configs.getProperty("userName");
				if (userName != null && !userName.isEmpty()) {
					Setting.userName = userName;
				}

				String editMode = configs.getProperty("editMode");
				if (editMode != null && !editMode.isEmpty()) {
					// A non-numeric editMode is logged and skipped; the keys after it are still read.
					try {
						Setting.editMode = Integer.parseInt(editMode);
					} catch (NumberFormatException e) {
						Log.log(e);
					}
				}

				String modifyAllMess = configs.getProperty("modifyAllMess");
				if (modifyAllMess != null && !modifyAllMess.isEmpty()) {
					// Only an exact "T" gives true; "t" or "true" give false.
					Setting.modifyAllMess = "T".equals(modifyAllMess);
				}

				String skipDbChange = configs.getProperty("skipDbChange");
				if (skipDbChange != null && !skipDbChange.isEmpty()) {
					Setting.skipDbChange = "T".equals(skipDbChange);
				}

				String newAs = configs.getProperty("newAs");
				if (newAs != null && !newAs.isEmpty()) {
					Setting.newAsApp = newAs;
				}

				String apps = configs.getProperty("apps");
				if (apps != null && !apps.isEmpty()) {
					// For example, apps=a;b reads app_a and app_b, and keys with no path are
					// skipped. The trailing ";" written on save adds no empty key, because split
					// drops trailing empty strings.
					for (String key : apps.split(";")) {
						String path = configs.getProperty("app_" + key);
						if (path != null && !path.isEmpty()) {
							Setting.appPaths.put(key, path);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.log(e);
		}
		Log.log("init setting info");

		ToolMainWindow window = new ToolMainWindow();
		window.setBlockOnOpen(true);
		// Blocks until the window closes, so the save below sees any edits made in the window.
		window.open();

		try {
			File configFile = new File(filePath);
			Properties configs = new Properties();
			configs.setProperty("settingPath", Setting.settingPath);
			configs.setProperty("userName", Setting.userName);
			configs.setProperty("editMode", String.valueOf(Setting.editMode));
			configs.setProperty("modifyAllMess", Setting.modifyAllMess ? "T" : "F");
			configs.setProperty("skipDbChange", Setting.skipDbChange ? "T" : "F");
			configs.setProperty("newAs", Setting.newAsApp);
			Set<String> appSet = Setting.appPaths.keySet();
			StringBuffer appSb = new StringBuffer();
			for (String key : appSet) {
				appSb.append(key).append(";");
			}
			// With no app paths, "apps" is not written, so the next load skips the app loop.
			if (appSb.length() != 0) {
				configs.setProperty("apps", appSb.toString());
			}

			for (String key : appSet) {
				configs.setProperty("app_" + key, Setting.appPaths.get(key));
			}
			FileLib.delete(configFile);

			FileLib.ensureExist(configFile.getAbsolutePath());
			// As Latin-1 with unicode escapes, the form that load(InputStream) above reads.
			try (FileOutputStream os = new FileOutputStream(configFile)) {
				configs.store(os, "systool");
			}
			Log.log("Save " + configFile.getAbsolutePath());
		} catch (Exception e) {
			Log.log(e);
		}

		Log.log("**End Line**");
		// Runs once the window has closed; System.exit then ends the JVM along with any remaining
		// threads.
		Display.getCurrent().dispose();
		Log.log("System.exit(0)\n\n");
		System.exit(0);
	}

}
