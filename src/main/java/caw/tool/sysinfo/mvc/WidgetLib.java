/*
 * Factory for buttons with a shared look: a font of the given size, dark blue text and a hand
 * cursor.
 */
package caw.tool.sysinfo.mvc;

import caw.tool.sysinfo.util.CawRes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class WidgetLib {
	/**
	 * Created once when the class loads and shared by every generated button. Display.getCurrent
	 * finds a display only on the UI thread, so the class must first be used there.
	 */
	public static Cursor hand = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);

	public static Button genButton(Composite container) {
		return genButton(container, SWT.NONE, 9);
	}

	public static Button genButton(Composite container, int style, int fontSize) {
		Button btn = new Button(container, style);
		btn.setFont(CawRes.getFont(fontSize, SWT.NONE));
		btn.setForeground(CawRes.getColor(SWT.COLOR_DARK_BLUE));
		btn.setCursor(hand);
		return btn;
	}
}
