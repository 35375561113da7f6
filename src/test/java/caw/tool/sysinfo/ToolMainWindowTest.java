/*
 * Opens the main window as the program starts it, captures System.out and pumps the SWT event loop
 * until the mess and backup threads log their end markers, or for at most 30 seconds. One test
 * seeds MyMess and checks the backup table, the loaded message list and the app row. The other two
 * start with a database folder that cannot be created and with a log file that cannot be written,
 * and check that the window still opens.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.ToolMainWindow;
import caw.tool.sysinfo.util.Log;
import caw.tool.sysinfo.util.lang.MessDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolMainWindowTest extends GuiTest {

	/** Opens the main window as SysTool does and waits for its background threads; returns the log. */
	private static String start(Consumer<Shell> check) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The threads' markers are found only in this captured output, which is restored in
		// finally.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		ToolMainWindow window = new ToolMainWindow();
		try {
			window.setBlockOnOpen(false);
			window.open();
			// If the markers never appear, the loop just stops at the deadline and the checks run
			// anyway.
			long end = System.currentTimeMillis() + 30000;
			while (!(log.toString("UTF-8").contains("thread-mess--end") && log.toString("UTF-8").contains("thread-backup--end"))
					&& System.currentTimeMillis() < end) {
				// readAndDispatch returns false when no event is waiting; the short sleep then
				// avoids a busy loop while the threads run.
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			assertTrue(window.getShell().isVisible());
			// A missing image would be the 12x12 red square of CawRes.
			assertEquals(32, window.getShell().getImage().getBounds().width);
			check.accept(window.getShell());
		} finally {
			window.close();
			System.setOut(out);
		}
		return log.toString("UTF-8");
	}

	@Test
	void startBacksUpMyMessLoadsMessListAndShowsApps(@TempDir File dir) throws Exception {
		clearDb();
		try (Connection conn = Setting.getSqlServerConnection();
				PreparedStatement ps = conn.prepareStatement("insert into dbo.MyMess (id, app, messCode, en) values (?, ?, ?, ?)")) {
			for (int id = 1; id <= 2; id++) {
				ps.setInt(1, id);
				ps.setString(2, "sales");
				ps.setString(3, "M00" + id);
				ps.setString(4, "text " + id);
				ps.executeUpdate();
			}
		}
		// Registered before the window opens, so its table lists sales in the first row.
		Setting.appPaths.put("sales", dir.getPath());

		start(shell -> {
			Control[] texts = all(shell, Table.class).get(0).getTabList();
			assertEquals("sales", ((Text) texts[0]).getText());
			assertEquals(dir.getPath(), ((Text) texts[1]).getText());
			assertEquals("", ((Text) texts[2]).getText());
		});
		assertEquals(2, Setting.messList.size());
		// The order of messList is not fixed, so the entry with id 1 is picked from either place.
		MessDto dto = Setting.messList.get(0).id == 1 ? Setting.messList.get(0) : Setting.messList.get(1);
		assertEquals("M001", dto.messCode);
		assertEquals("text 1", dto.en);
		// Both seeded rows must reach the backup table with a backupDate.
		try (Connection conn = Setting.getSqlServerConnection();
				PreparedStatement ps = conn.prepareStatement("select id, messCode from dbo.MyMessBackup where backupDate is not null order by id");
				ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals("M001", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("M002", rs.getString(2));
			assertFalse(rs.next());
		}
	}

	@Test
	void startWithoutDatabaseLogsTheFailureAndStillOpens(@TempDir File dir) throws Exception {
		// A plain file stands where a folder is needed, so the database under file/db cannot be
		// created.
		File notAFolder = new File(dir, "file");
		assertTrue(notAFolder.createNewFile());
		List<MessDto> before = new ArrayList<MessDto>();
		Setting.messList = before;
		String standinDir = System.getProperty("caw.standin.dir");
		System.setProperty("caw.standin.dir", new File(notAFolder, "db").getPath());
		String log;
		try {
			log = start(shell -> {});
		} finally {
			System.setProperty("caw.standin.dir", standinDir);
		}
		// The failed load leaves the same list object in place, and the log names the bad path.
		assertSame(before, Setting.messList);
		assertFalse(log.contains("connect success"), log);
		// The backup end marker is matched exactly as the program writes it.
		assertFalse(log.contains("bakcupMess.end"), log);
		assertTrue(log.contains(notAFolder.getPath()), log);
	}

	@Test
	void startOpensWhenTheLogFileCannotBeWritten(@TempDir File dir) throws Exception {
		Field logFile = Log.class.getDeclaredField("logFile");
		logFile.setAccessible(true);
		// A folder in place of the log file: every write to it fails.
		logFile.set(null, dir);
		try {
			// The backup still finishes and its marker reaches System.out even though writing the
			// log file fails.
			assertTrue(start(shell -> {}).contains("bakcupMess.end"));
		} finally {
			logFile.set(null, null);
		}
	}
}
