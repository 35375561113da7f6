/*
 * Drives the main panel through its widgets. Each test builds a new Shell holding a MainPanel with
 * an initialised MainControl, types into the fields, presses the buttons and then checks
 * Setting.appPaths, the table rows and the field colours. The scan tests build project folders in
 * a temporary root: each folder has a .project file that names the app and some lang folders. The
 * last test opens AmountDialog without blocking and checks how its combos follow an amount string.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.MainControl;
import caw.tool.sysinfo.mvc.MainPanel;
import caw.tool.sysinfo.mvc.dialog.AmountDialog;
import caw.tool.sysinfo.util.CawRes;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainControlTest extends GuiTest {

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards.
	 */
	@TempDir
	File root;
	private Shell shell;
	private MainPanel panel;

	@BeforeEach
	void openPanel() {
		shell = new Shell(display);
		panel = new MainPanel(shell, SWT.NONE);
		panel.setBounds(0, 0, 456, 375);
		// The control is not kept in a field, so tests can reach it only through the panel's
		// widgets.
		new MainControl(panel).init();
	}

	@AfterEach
	void closePanel() {
		// Disposing the shell also disposes the panel and its children, so the next test starts
		// with a new widget tree.
		shell.dispose();
	}

	/**
	 * Writes folder/.project with name in its <name> element, creates each langDir under the
	 * folder, and returns the path of the first one. For example, project("p2", "beta_share",
	 * main) returns root/p2/src/main/resources/META-INF/lang. langDirs must not be empty, or
	 * langDirs[0] throws.
	 */
	private String project(String folder, String name, String... langDirs) throws Exception {
		File dir = new File(root, folder);
		dir.mkdirs();
		Files.writeString(new File(dir, ".project").toPath(), "<projectDescription>\n<name>" + name + "</name>\n</projectDescription>\n");
		for (String langDir : langDirs) {
			new File(dir, langDir).mkdirs();
		}
		return new File(dir, langDirs[0]).getPath();
	}

	/**
	 * The cast assumes that every tab stop of the table is a Text, with the app name and the path
	 * taking turns in each row.
	 */
	private Text[] rowTexts() {
		Control[] tabList = panel.getTable().getTabList();
		Text[] texts = new Text[tabList.length];
		for (int i = 0; i < tabList.length; i++) {
			texts[i] = (Text) tabList[i];
		}
		return texts;
	}

	@Test
	void scanFindsTheAppsOfATree() throws Exception {
		String main = "src/main/resources/META-INF/lang";
		String test = "src/test/resources/META-INF/lang";
		// The keys show how the asserted names come out. p1's test lang folder gets _t, beta_share
		// becomes beta, the second project named alpha gets _0, and a WebContent lang folder
		// counts as well. p5 has no lang folder and is left out.
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("alpha", project("p1", "alpha", main, test));
		expected.put("alpha_t", new File(root, "p1/" + test).getPath());
		expected.put("beta", project("p2", "beta_share", main));
		expected.put("alpha_0", project("p3", "alpha", main));
		expected.put("portal", project("p4", "portal", "WebContent/META-INF/lang"));
		project("p5", "nolang", "src/main/java");

		panel.getPathText().setText(root.getPath());
		click(panel.getScanBtn());

		assertEquals(expected, Setting.appPaths);
		Text[] texts = rowTexts();
		// Five filled rows and nine more, each with two fields, give 28 texts.
		assertEquals((5 + 9) * 2, texts.length);
		Map<String, String> shown = new HashMap<String, String>();
		// Only fields 0 to 9 are filled. Comparing HashMaps means the order of the scanned rows is
		// not checked.
		for (int i = 0; i < 10; i += 2) {
			shown.put(texts[i].getText(), texts[i + 1].getText());
		}
		assertEquals(expected, shown);
		assertEquals("", texts[10].getText());
	}

	@Test
	void scanWithARootThatDoesNotExistTurnsTheFieldRed() throws Exception {
		project("p1", "alpha", "src/main/resources/META-INF/lang");
		// The two roots are joined with ';'. Because one of them is missing, the scan records
		// nothing, even though p1 exists under the first root.
		panel.getPathText().setText(root.getPath() + ";" + new File(root, "none").getPath());
		click(panel.getScanBtn());

		assertEquals(CawRes.getColor(SWT.COLOR_RED), panel.getPathText().getBackground());
		assertTrue(Setting.appPaths.isEmpty());
	}

	@Test
	void editMessRefusesAnEmptyUserName() {
		panel.getMyNameText().setText("");
		assertEquals("Please fill in the userName.", answer(() -> click(panel.getMessBtn()), true));
	}

	@Test
	void editMessRefusesARowWithABadPath() {
		Text[] texts = rowTexts();
		texts[0].setText("sales");
		texts[1].setText(new File(root, "none").getPath());
		texts[2].setText("stock");
		texts[3].setText(root.getPath());

		// Only the row whose folder is missing is marked red. The valid path keeps the list
		// background, and no app is recorded.
		assertEquals("App.Path with Error.", answer(() -> click(panel.getMessBtn()), true));
		assertEquals(CawRes.getColor(SWT.COLOR_RED), texts[1].getBackground());
		assertEquals(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND), texts[3].getBackground());
		assertTrue(Setting.appPaths.isEmpty());
	}

	@Test
	void amountDialogSelectsItsCombosFromTheAmount() {
		// The string holds only so and user, yet the pro, acc and cus combos also show 1000.
		AmountDialog dialog = new AmountDialog(shell, "so:10000;user:1000");
		// The open call returns at once so the combos can be read. close runs in finally so that a
		// failed assertion does not leave the dialog open.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertEquals("10000", dialog.getSoCombo().getText());
			assertEquals("1000", dialog.getProCombo().getText());
			assertEquals("1000", dialog.getAccCombo().getText());
			assertEquals("1000", dialog.getCusCombo().getText());
			assertEquals("1000", dialog.getUserCombo().getText());
		} finally {
			dialog.close();
		}
	}
}
