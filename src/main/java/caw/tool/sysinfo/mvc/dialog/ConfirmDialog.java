/*
 * Shows a modal message dialog that grows with the number of message lines: a read-only multi-line
 * text above OK and Cancel buttons. The constructor takes a count of extra lines, which sizes the
 * text, the button row and the window. setMsg fills the text after create(). Once the dialog
 * closes, the public pass flag tells whether OK was pressed.
 */
package caw.tool.sysinfo.mvc.dialog;

import caw.tool.sysinfo.mvc.WidgetLib;
import caw.tool.sysinfo.util.CawRes;
import caw.tool.sysinfo.util.Log;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConfirmDialog extends Dialog {

	public Button btn_ok;
	public Button btn_cancel;
	private Text text;
	public boolean pass;
	private int row;

	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */

	public ConfirmDialog(Shell parentShell, int row) {
		super(parentShell);
		this.setShellStyle(SWT.PRIMARY_MODAL);
		this.row = row;
		// The row count is clamped to 0..16, so the window height stays between 106 and 426 pixels
		// however long the message is.
		if (this.row < 0) {
			this.row = 0;
		}
		if (this.row > 16) {
			this.row = 16;
		}
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		applyDialogFont(composite);
		initializeDialogUnits(composite);
		dialogArea = createDialogArea(composite);
		return composite;
	}

	/**
	 * Create contents of the dialog
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(null);

		text = new Text(container, SWT.MULTI);
		// Each extra row adds 20 pixels to the text height, the button top and the window height
		// alike. For row 3, the text is 112 high, the buttons sit at y=136 and the window is 166
		// high.
		text.setBounds(6, 12, 394, 52 + row * 20);
		text.setFont(CawRes.getFont(11, SWT.NONE));
		text.setEditable(false);

		btn_ok = WidgetLib.genButton(container);
		btn_ok.setText("OK");
		btn_ok.setBounds(126, 76 + row * 20, 60, 26);

		btn_cancel = WidgetLib.genButton(container);
		btn_cancel.setText(CawRes.getMess("CANCEL"));
		btn_cancel.setBounds(226, 76 + row * 20, 60, 26);
		btn_cancel.forceFocus();

		// Set Default Value
		setDefaultValue();

		// Event handler
		setEventHandler();

		return container;
	}

	/**
	 * The text widget exists only once create() has run createDialogArea, so this must be called
	 * between create() and open(). The message is also written to the log.
	 */
	public void setMsg(String msg, Color color) {
		Log.log(msg);
		text.setText(msg);
		text.setForeground(color);
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(410, 106 + row * 20);
	}

	private void setDefaultValue() {
		// Reset each time the area is built. Only the OK handler sets it to true, so closing the
		// dialog any other way reports false.
		pass = false;
	}

	private void setEventHandler() {
		btn_ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				pass = true;
				close();
			}
		});

		btn_cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
		});
	}
}
