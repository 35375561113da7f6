/*
 * Static helpers that show a blocking ConfirmDialog. showInfo hides OK, leaving only Cancel, and
 * showConfirm returns whether OK was pressed.
 */
package caw.tool.sysinfo.mvc.dialog;

import caw.tool.sysinfo.util.CawRes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

public class DialogLib {

	public static void showInfo(Shell shell, String info) {
		genDialog(shell, info, CawRes.getColor(SWT.COLOR_INFO_FOREGROUND), false);
	}

	public static void showInfo(Shell shell, String info, Color color) {
		genDialog(shell, info, color, false);
	}

	public static boolean showConfirm(Shell shell, String info) {
		ConfirmDialog dialog = genDialog(shell, info, CawRes.getColor(SWT.COLOR_INFO_FOREGROUND), true);
		return dialog.pass;
	}

	public static boolean showConfirm(Shell shell, String info, Color color) {
		ConfirmDialog dialog = genDialog(shell, info, color, true);
		return dialog.pass;
	}

	private static ConfirmDialog genDialog(Shell shell, String info, Color color, boolean showOK) {
		// Counts the lines beyond the first. split drops trailing empty strings, so "a\nb\n" gives
		// row 1 and an empty message gives 0.
		int row = info.split("\n").length - 1;
		ConfirmDialog dialog = new ConfirmDialog(shell, row);
		// Blocking makes open() return only after the dialog closes, so pass is settled when it is
		// read. create() must come before setMsg, which needs the text widget.
		dialog.setBlockOnOpen(true);
		dialog.create();
		dialog.setMsg(info, color);
		if (!showOK) {
			dialog.btn_ok.setVisible(false);
		}
		dialog.open();
		return dialog;
	}
}
