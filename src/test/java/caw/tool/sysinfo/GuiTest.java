/*
 * Subclasses write message files with writeMess, find widgets by walking the control tree, and
 * drive modal dialogs through whileOpen. whileOpen queues a script on the Display before the
 * dialog's own event loop starts and closes the window afterwards. Setting's fields are static, so
 * resetSetting restores them before every test, and clearDb empties the message tables for tests
 * that save to the database. answer builds on whileOpen to answer a ConfirmDialog.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.dialog.ConfirmDialog;
import caw.tool.sysinfo.util.CawRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * SWT plumbing for the tests: one Display on the test thread, Setting reset before each test, and
 * scripts that act inside a modal dialog while it is open.
 */
public abstract class GuiTest {

	protected static Display display;

	@BeforeAll
	static void createDisplay() {
		// Reuses a Display already bound to this thread, since SWT allows only one per thread. The
		// message resources are set to English so that texts such as Cancel are predictable.
		display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		CawRes.setMessRes(Locale.ENGLISH);
	}

	@BeforeEach
	void resetSetting() {
		// Setting's fields outlive each test, so each one is put back here, and every test starts
		// from the same values whatever the previous test changed.
		Setting.settingPath = "";
		Setting.userName = "tester";
		Setting.setAppPaths(new HashMap<String, String>());
		Setting.editMode = 0;
		Setting.modifyAllMess = true;
		Setting.skipDbChange = false;
		Setting.messList = null;
		Setting.newAsApp = "";
	}

	/** Empties dbo.MyMess and dbo.MyMessBackup of the stand-in database. */
	protected static void clearDb() throws Exception {
		try (Connection conn = Setting.getSqlServerConnection(); Statement stmt = conn.createStatement()) {
			stmt.executeUpdate("delete from dbo.MyMess");
			stmt.executeUpdate("delete from dbo.MyMessBackup");
		}
	}

	protected static void writeMess(File dir, String lang, String... keyValues) throws Exception {
		Properties pp = new Properties();
		// keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			pp.setProperty(keyValues[i], keyValues[i + 1]);
		}
		dir.mkdirs();
		// Writes Message_<lang>.properties in dir, after creating dir if needed.
		try (OutputStream os = new FileOutputStream(new File(dir, "Message_" + lang + ".properties"))) {
			pp.store(os, null);
		}
	}

	/**
	 * Walks the tree depth first in child order, so the result follows the order in which controls
	 * were created within each parent.
	 */
	protected static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	protected static Button button(Composite root, String text) {
		for (Button btn : all(root, Button.class)) {
			// Trimmed because some buttons have a leading space in their text, such as " Web" in
			// MessDialog.
			if (btn.getText().trim().equals(text)) {
				return btn;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The control placed right after this one in its parent, or null. */
	protected static Control after(Control control) {
		Control[] children = control.getParent().getChildren();
		// Stops one short of the end, since the last child has nothing after it.
		for (int i = 0; i < children.length - 1; i++) {
			if (children[i] == control) {
				return children[i + 1];
			}
		}
		return null;
	}

	/** The Text placed right after the Label with this text. */
	protected static Text textAfter(Composite root, String label) {
		for (Label lbl : all(root, Label.class)) {
			if (label.equals(lbl.getText())) {
				// The cast assumes the Text was created right after the Label; any other control
				// there throws ClassCastException.
				return (Text) after(lbl);
			}
		}
		throw new AssertionError("no text after " + label);
	}

	protected static void click(Button btn) {
		if ((btn.getStyle() & SWT.CHECK) != 0) {
			// notifyListeners does not change a check box, so its state is flipped first, as a
			// real click would do.
			btn.setSelection(!btn.getSelection());
		}
		btn.notifyListeners(SWT.Selection, new Event());
	}

	protected static Shell shellOf(Class<?> windowType) {
		for (Shell shell : display.getShells()) {
			// Matches on shell.getData(), where a JFace Window stores itself; disposed shells are
			// skipped.
			if (windowType.isInstance(shell.getData()) && !shell.isDisposed()) {
				return shell;
			}
		}
		return null;
	}

	/**
	 * Runs action, which opens a modal window of windowType; script acts in that window while it is
	 * open, and then the window is closed. What the script throws fails the test.
	 */
	protected static void whileOpen(Class<?> windowType, Runnable action, Consumer<Shell> script) {
		// An array, so the lambda can hand an error back to this method.
		Throwable[] failure = new Throwable[1];
		// Queued before action runs: a modal window's open blocks in its own event loop, which
		// runs this script once the window is up.
		display.asyncExec(() -> {
			Shell shell = shellOf(windowType);
			try {
				assertNotNull(shell, windowType.getSimpleName() + " is not open");
				script.accept(shell);
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				// Closing the window ends its modal loop, so action.run returns.
				if (shell != null && !shell.isDisposed()) {
					((Window) shell.getData()).close();
				}
			}
		});
		action.run();
		while (display.readAndDispatch()) {
			// runs the script even when action opened nothing
		}
		if (failure[0] != null) {
			// Rethrown on the test thread after the window has closed, wrapped in an
			// AssertionError.
			throw new AssertionError(failure[0]);
		}
	}

	/** Runs action, which opens a ConfirmDialog, answers it, and returns its message. */
	protected static String answer(Runnable action, boolean ok) {
		String[] message = new String[1];
		whileOpen(ConfirmDialog.class, action, shell -> {
			// The first Text in the dialog holds the question.
			message[0] = all(shell, Text.class).get(0).getText();
			// The ConfirmDialog's btn_ok and btn_cancel fields are read directly.
			click(ok ? ((ConfirmDialog) shell.getData()).btn_ok : ((ConfirmDialog) shell.getData()).btn_cancel);
		});
		return message[0];
	}
}
