/*
 * Each test writes en, zh_CN and zh_TW message files for both apps into a temporary folder, seeds
 * dbo.MyMess, loads the database message list, registers the apps in Setting.appPaths and builds
 * the main panel. edit then opens the editor through MainControl.editMess and runs a script
 * against its shell while it is open. Helpers find widgets by their order in the dialog or by the
 * label in front of them. The tests cover listing and search, update, new codes, save to files and
 * MyMess, saving without database changes, and approve-only mode.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.MainControl;
import caw.tool.sysinfo.mvc.MainPanel;
import caw.tool.sysinfo.mvc.dialog.MessDialog;
import caw.tool.sysinfo.mvc.tc.MessCol;
import caw.tool.sysinfo.util.CawRes;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The message editor as Edit Mess opens it, on message files of two apps a and b and the stand-in
 * database, where a/M002 has row 40 (approved, web) and b/S001 row 41 (read only).
 */
class MessDialogTest extends GuiTest {

	@TempDir
	File root;
	/**
	 * Both apps share M001. Only a has M002, and only b has S001.
	 */
	private File a;
	private File b;
	private Shell shell;
	private MainPanel panel;
	private MainControl control;

	@BeforeEach
	void openPanel() throws Exception {
		a = new File(root, "a");
		b = new File(root, "b");
		// The arguments after the language are code and text pairs.
		writeMess(a, "en", "M001", "Save the order", "M002", "Delete the order");
		writeMess(a, "zh_CN", "M001", "保存订单", "M002", "删除订单");
		writeMess(a, "zh_TW", "M001", "保存訂單", "M002", "刪除訂單");
		writeMess(b, "en", "M001", "Save the order", "S001", "Stock");
		writeMess(b, "zh_CN", "M001", "保存订单", "S001", "库存");
		writeMess(b, "zh_TW", "M001", "保存訂單", "S001", "庫存");
		clearDb();
		try (Connection conn = Setting.getSqlServerConnection();
				PreparedStatement ps = conn.prepareStatement("insert into dbo.MyMess (id, app, messCode, en, approvedBy, webMess, readOnly) values (?, ?, ?, ?, ?, ?, ?)")) {
			Object[][] rows = { { 40, "a", "M002", "Delete the order", "boss", true, false }, { 41, "b", "S001", "Stock", "", false, true } };
			// Each array follows the column order of the insert, so index i binds parameter i + 1.
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					ps.setObject(i + 1, row[i]);
				}
				ps.executeUpdate();
			}
		}
		// This runs after the inserts, so the loaded list includes rows 40 and 41.
		MessDialog.loadDbMessList();
		Setting.appPaths.put("a", a.getPath());
		Setting.appPaths.put("b", b.getPath());
		shell = new Shell(display);
		panel = new MainPanel(shell, SWT.NONE);
		control = new MainControl(panel);
		control.init();
	}

	@AfterEach
	void closePanel() {
		shell.dispose();
	}

	private void edit(Consumer<Shell> script) {
		// The dialog class is passed so that whileOpen can tell the editor's shell apart from
		// others, while editMess is the action that opens it.
		whileOpen(MessDialog.class, control::editMess, script);
	}

	private static Table table(Shell dialog) {
		// The first Table in the dialog holds the message rows.
		return all(dialog, Table.class).get(0);
	}

	private static String status(Shell dialog) {
		// The status text is the Label placed right after the table.
		return ((Label) after(table(dialog))).getText();
	}

	/**
	 * Scans the rows by app and code columns. Returns null when none match, which lets the save
	 * test check that a deleted row is gone.
	 */
	private static TableItem item(Shell dialog, String app, String code) {
		for (TableItem item : table(dialog).getItems()) {
			if (item.getText(MessCol.appCol).equals(app) && item.getText(MessCol.messCol).equals(code)) {
				return item;
			}
		}
		return null;
	}

	private static void select(Shell dialog, String app, String code) {
		Table table = table(dialog);
		// In SWT, setSelection fires no event, so Selection is sent by hand to make the dialog
		// load the row into its fields.
		table.setSelection(item(dialog, app, code));
		table.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The three ints are item indexes of the dialog's first three combos. In these tests, app
	 * index 1 picks a and index 2 picks b.
	 */
	private static void search(Shell dialog, String text, int app, int apv, int web) {
		textAfter(dialog, "Search :").setText(text);
		List<Combo> combos = all(dialog, Combo.class);
		combos.get(0).select(app);
		combos.get(1).select(apv);
		combos.get(2).select(web);
		click(button(dialog, "Search"));
	}

	/**
	 * Joins each row's columns with '|' in select order. A SQL NULL comes back from getString as
	 * null, and StringBuilder appends it as "null", so callers strip that text.
	 */
	private static List<String> dbRows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection conn = Setting.getSqlServerConnection();
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	void opensTheFilesJoinedWithMyMessAndSearches() {
		edit(dialog -> {
			// The four rows are a/M001, a/M002, b/M001 and b/S001.
			assertEquals(4, table(dialog).getItemCount());
			assertEquals("4 found", status(dialog));
			TableItem m002 = item(dialog, "a", "M002");
			assertEquals("40", m002.getText(0));
			assertEquals("删除订单", m002.getText(MessCol.cnCol));
			assertEquals("boss", m002.getText(MessCol.apvCol));
			assertEquals("Y", m002.getText(MessCol.webCol));
			// a/M001 has no MyMess row, so it gets an id above the seeded 41.
			assertTrue(Integer.parseInt(item(dialog, "a", "M001").getText(0)) > 41);

			// This is a case-insensitive match: "Save the order" twice and "Delete the order" once
			// give 3.
			search(dialog, "ORDER", 0, 0, 0);
			assertEquals("3 found", status(dialog));
			search(dialog, "订单", 2, 0, 0);
			assertEquals("1 found", status(dialog));
			assertEquals("b", table(dialog).getItem(0).getText(MessCol.appCol));
			// Approval index 1 leaves the approved a/M002 first. Index 2 with web index 2 then
			// gives 3, which is the four rows without M002.
			search(dialog, "", 0, 1, 0);
			assertEquals("M002", table(dialog).getItem(0).getText(MessCol.messCol));
			search(dialog, "", 0, 2, 2);
			assertEquals("3 found", status(dialog));

			select(dialog, "b", "M001");
			assertEquals("M001", textAfter(dialog, "Code :").getText());
			// The code of an existing row cannot be changed from the field.
			assertFalse(textAfter(dialog, "Code :").getEditable());
			assertEquals("保存訂單", textAfter(dialog, "TW :").getText());
		});
	}

	@Test
	void updateConvertsZhAndGoesToEveryAppOnlyWithModifyAllMess() {
		edit(dialog -> {
			select(dialog, "a", "M001");
			// The status line reports "teh" in the English text. The TW text is converted into CN,
			// and both edits reach M001 in a and in b.
			textAfter(dialog, "EN :").setText("Save teh order");
			textAfter(dialog, "TW :").setText("刪除訂單");
			click(button(dialog, "Update"));
			assertEquals("mess(M001) 'en' : teh, ", status(dialog));
			for (String app : new String[] { "a", "b" }) {
				assertEquals("删除订单", item(dialog, app, "M001").getText(MessCol.cnCol));
				assertEquals("Save teh order", item(dialog, app, "M001").getText(MessCol.enCol));
			}

			select(dialog, "b", "S001");
			textAfter(dialog, "EN :").setText("Stock count");
			// The read-only row is refused, and its English text stays "Stock".
			assertEquals("Mess S001 is read only.", answer(() -> click(button(dialog, "Update")), false));
			assertEquals("Stock", item(dialog, "b", "S001").getText(MessCol.enCol));
		});

		// After this button is pressed, an update of a/M001 leaves b/M001 untouched. After Convert
		// ZH is clicked, setting CN leaves TW as it was.
		click(panel.getModifyAllMessBtn());
		edit(dialog -> {
			click(button(dialog, "Convert ZH"));
			select(dialog, "a", "M001");
			textAfter(dialog, "CN :").setText("删除订单");
			click(button(dialog, "Update"));
			assertEquals("删除订单", item(dialog, "a", "M001").getText(MessCol.cnCol));
			assertEquals("保存訂單", item(dialog, "a", "M001").getText(MessCol.twCol));
			assertEquals("保存订单", item(dialog, "b", "M001").getText(MessCol.cnCol));
		});
	}

	@Test
	void newAddsTheTypedCodeAndRefusesOneTheAppHas() {
		edit(dialog -> {
			// App index 1 is a, so the new code goes to app a.
			all(dialog, Combo.class).get(0).select(1);
			textAfter(dialog, "Code :").setText("M003");
			textAfter(dialog, "EN :").setText("Print");
			click(button(dialog, "New"));
			assertEquals("Print", item(dialog, "a", "M003").getText(MessCol.enCol));
			// 40 and 41 come from MyMess and the two M001 rows take ids above 41, so the new row
			// gets 44.
			assertEquals("44", item(dialog, "a", "M003").getText(0));

			// A second New with the row already added clears the code field. A third New is then
			// refused because the code is empty.
			click(button(dialog, "New"));
			assertEquals("", textAfter(dialog, "Code :").getText());
			assertEquals("Please fill in the code.", answer(() -> click(button(dialog, "New")), false));
			textAfter(dialog, "Code :").setText("M001");
			assertEquals("Mess M001 already exists in a.", answer(() -> click(button(dialog, "New")), false));
			assertEquals(CawRes.getColor(SWT.COLOR_RED), textAfter(dialog, "Code :").getBackground());

			// Setting.newAsApp is static, and with "b" the code M002 goes to b even though a
			// already has it. The English text "Print" is carried over from the fields.
			Setting.newAsApp = "b";
			textAfter(dialog, "Code :").setText("M002");
			click(button(dialog, "New"));
			assertEquals("New mess M002 in b.", status(dialog));
			search(dialog, "M002", 2, 0, 0);
			assertEquals("Print", item(dialog, "b", "M002").getText(MessCol.enCol));
			assertEquals(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND), textAfter(dialog, "Code :").getBackground());
		});
	}

	@Test
	void saveWritesTheFilesAndMyMess() throws Exception {
		edit(dialog -> {
			select(dialog, "a", "M001");
			textAfter(dialog, "EN :").setText("Save the bill");
			click(button(dialog, "Update"));
			select(dialog, "a", "M002");
			// Delete only marks a/M002 red. The row disappears once Save runs.
			answer(() -> click(button(dialog, "Delete")), true);
			assertEquals(CawRes.getColor(SWT.COLOR_RED), item(dialog, "a", "M002").getForeground());
			all(dialog, Combo.class).get(0).select(1);
			// The new M003 takes the field texts that are still loaded from a/M002, which is why
			// its zh_CN text is "删除订单".
			click(button(dialog, "New"));
			textAfter(dialog, "Code :").setText("M003");
			click(button(dialog, "New"));
			click(button(dialog, "Save"));
			// Four rows remain: a/M001, a/M003, b/M001 and b/S001.
			assertEquals("Saved 4 mess.", status(dialog));
			assertNull(item(dialog, "a", "M002"));
		});

		Properties aEn = Setting.getLangInfo("a", "en");
		assertEquals(new TreeSet<String>(List.of("M001", "M003")), new TreeSet<String>(aEn.stringPropertyNames()));
		assertEquals("Save the bill", aEn.getProperty("M001"));
		assertEquals("删除订单", Setting.getLangInfo("a", "zh_CN").getProperty("M003"));
		assertEquals("Save the bill", Setting.getLangInfo("b", "en").getProperty("M001"));
		assertEquals("Stock", Setting.getLangInfo("b", "en").getProperty("S001"));
		// The updated rows get iRev 1 and lastModifyBy. The new row gets iRev 0 and createdBy.
		// S001 was never changed and keeps its NULLs. Row 40 is gone.
		List<String> rows = dbRows("select app, messCode, en, iRev, createdBy, lastModifyBy from dbo.MyMess order by app, messCode");
		assertEquals("[a|M001|Save the bill|1||tester, a|M003|Delete the order|0|tester|, b|M001|Save the bill|1||tester, b|S001|Stock|||]",
				rows.toString().replace("null", ""));
		assertEquals(4, Setting.messList.size());
	}

	@Test
	void skipDbChangeSavesTheFilesOnly() throws Exception {
		click(panel.getSkipDbChangeBtn());
		edit(dialog -> {
			select(dialog, "a", "M002");
			textAfter(dialog, "EN :").setText("Remove the order");
			click(button(dialog, "Update"));
			click(button(dialog, "Save"));
		});

		assertEquals("Remove the order", Setting.getLangInfo("a", "en").getProperty("M002"));
		// The file gets the new text, but MyMess still holds only the two seeded rows, with their
		// old English text.
		assertEquals("[40|Delete the order, 41|Stock]", dbRows("select id, en from dbo.MyMess order by id").toString());
	}

	@Test
	void apvModeOnlyApproves() throws Exception {
		panel.getModeCombo().select(1);
		// select fires no Modify event, so it is sent by hand to switch the mode.
		panel.getModeCombo().notifyListeners(SWT.Modify, new Event());
		edit(dialog -> {
			assertFalse(button(dialog, "Update").getEnabled());
			assertFalse(button(dialog, "New").getEnabled());
			assertFalse(button(dialog, "Delete").getEnabled());
			select(dialog, "a", "M001");
			click(button(dialog, "Approve"));
			assertEquals("tester", item(dialog, "a", "M001").getText(MessCol.apvCol));
			click(button(dialog, "Save"));
		});

		// id > 41 picks only the rows written by this session; here that is the single approved
		// a/M001. The replace makes the check independent of how the boolean is spelled.
		assertEquals("[a|M001|tester|true]",
				dbRows("select app, messCode, approvedBy, approvedDate is not null from dbo.MyMess where id > 41").toString().replace("TRUE", "true"));
	}
}
