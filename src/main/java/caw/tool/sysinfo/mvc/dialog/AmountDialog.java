/*
 * Shows a modal dialog with a two-column table of row names and amounts: five rows each get a
 * read-only combo, and a sixth shows fixed text. The caller passes the current setting as a string
 * such as "so:10000;user:1000", which initAmount parses to preselect the combos; rows it does not
 * name keep their first choice. Only Cancel is wired here. The OK button and the combos are
 * exposed through getters, so the caller attaches the OK action and reads the chosen values.
 */
package caw.tool.sysinfo.mvc.dialog;

import caw.tool.sysinfo.mvc.WidgetLib;
import caw.tool.sysinfo.util.CawRes;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class AmountDialog extends Dialog {

	private Button btn_ok;
	private Button btn_cancel;
	private Combo soCombo;
	private Combo proCombo;
	private Combo accCombo;
	private Combo cusCombo;
	private Combo userCombo;
	private Table table;
	/**
	 * Must not be null. An empty string leaves every combo at its first item.
	 */
	private final String amount;

	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */
	public AmountDialog(Shell parentShell, String amount) {
		super(parentShell);
		setShellStyle(SWT.SYSTEM_MODAL | SWT.TITLE | SWT.CLOSE);
		this.amount = amount;
	}

	/**
	 * Builds only the dialog area and skips Dialog's standard button bar, so the hand-placed OK
	 * and Cancel are the only buttons. dialogArea is assigned so that getDialogArea returns it.
	 */
	@Override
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

		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setBounds(3, 6, 300, 200);

		TableColumn table_column = new TableColumn(table, SWT.NONE);
		table_column.setText("TableName");
		table_column.setWidth(150);
		table_column.setResizable(false);

		table_column = new TableColumn(table, SWT.NONE);
		table_column.setText("Amount");
		table_column.setWidth(145);
		table_column.setResizable(false);

		// The order here must match the cases in getCombSelect, which maps a stored value back to
		// its index.
		final String[] amounts =  {"1000", "10000", "100000", "1000000"};
		TableItem item;
		TableEditor editor;
		
		item = new TableItem(table, SWT.NONE);
		item.setText("So");
		soCombo = new Combo(table, SWT.READ_ONLY);
		soCombo.setItems(amounts);
		soCombo.select(0);
		// Each combo is a child of the table, and a TableEditor places it over column 1 of its
		// row; minimumWidth keeps it at least 77 pixels wide.
		editor = new TableEditor(table);
		editor.minimumWidth = 77;
		editor.horizontalAlignment = SWT.LEFT;
		editor.setEditor(soCombo, item, 1);

		item = new TableItem(table, SWT.NONE);
		item.setText("Pro");
		proCombo = new Combo(table, SWT.READ_ONLY);
		proCombo.setItems(amounts);
		proCombo.select(0);
		editor = new TableEditor(table);
		editor.minimumWidth = 77;
		editor.horizontalAlignment = SWT.LEFT;
		editor.setEditor(proCombo, item, 1);

		item = new TableItem(table, SWT.NONE);
		item.setText("Acc");
		accCombo = new Combo(table, SWT.READ_ONLY);
		accCombo.setItems(amounts);
		accCombo.select(0);
		editor = new TableEditor(table);
		editor.minimumWidth = 77;
		editor.horizontalAlignment = SWT.LEFT;
		editor.setEditor(accCombo, item, 1);

		item = new TableItem(table, SWT.NONE);
		item.setText("Cus");
		cusCombo = new Combo(table, SWT.READ_ONLY);
		cusCombo.setItems(amounts);
		cusCombo.select(0);
		editor = new TableEditor(table);
		editor.minimumWidth = 77;
		editor.horizontalAlignment = SWT.LEFT;
		editor.setEditor(cusCombo, item, 1);

		item = new TableItem(table, SWT.NONE);
		item.setText("User");
		// The User row offers a smaller scale, matched by the "user" branch of getCombSelect.
		final String[] userAmounts =  {"100", "1000", "10000"};
		userCombo = new Combo(table, SWT.READ_ONLY);
		userCombo.setItems(userAmounts);
		userCombo.select(0);
		editor = new TableEditor(table);
		editor.minimumWidth = 77;
		editor.horizontalAlignment = SWT.LEFT;
		editor.setEditor(userCombo, item, 1);
		
		
		item = new TableItem(table, SWT.NONE);
		item.setText("Role");
		// The Role row has no combo. Its amount is fixed text, and no getter exposes it.
		item.setText(1,"200");

		btn_ok = WidgetLib.genButton(container);
		btn_ok.setText("OK");
		btn_ok.setBounds(156, 216, 60, 26);

		btn_cancel = WidgetLib.genButton(container);
		btn_cancel.setText(CawRes.getMess("CANCEL"));
		btn_cancel.setBounds(240, 216, 60, 26);

		// Must run after every combo exists, because it calls select on each one.
		initAmount();

		// Event Handler
		setEventHandler();

		return container;
	}

	private void initAmount() {
		if (amount.isEmpty()) {
			return;
		}

		// Each entry must contain a colon; an entry without one makes substring throw. The text
		// before the first colon is the key and the rest is the value. A repeated key keeps its
		// last value, and keys are case sensitive. For example, "so:10000;user:1000" selects index
		// 1 for so and for user, while pro, acc and cus get null and stay at 0.
		String[] amounts = amount.split(";");
		Map<String, String> combMap = new HashMap<>();
		for (String combVal : amounts) { // so:10000
			combMap.put(combVal.substring(0, combVal.indexOf(":")), combVal.substring(combVal.indexOf(":") + 1));
		}
		soCombo.select(getCombSelect("so", combMap.get("so")));
		proCombo.select(getCombSelect("pro", combMap.get("pro")));
		accCombo.select(getCombSelect("acc", combMap.get("acc")));
		cusCombo.select(getCombSelect("cus", combMap.get("cus")));
		userCombo.select(getCombSelect("user", combMap.get("user")));
	}

	/**
	 * Missing or unrecognised values fall back to index 0. For example, "100000" for "pro" reaches
	 * index 2 in the else branch, while "100000" for "user" matches no case and returns 0.
	 */
	private int getCombSelect(String combName, String value) {
		if (value == null) {
			return 0;
		}

		if (combName.equals("user")) {
			switch (value) {
			case "100":
				return 0;
			case "1000":
				return 1;
			case "10000":
				return 2;
			}
		} else {
			switch (value) {
			case "1000":
				return 0;
			case "10000":
				return 1;
			case "100000":
				return 2;
			case "1000000":
				return 3;
			}
		}
		return 0;
	}

	private void setEventHandler() {
		btn_cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
		});
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		// Fits the 300-by-200 table at y=6 and the 26-pixel-high buttons at y=216.
		return new Point(310, 270);
	}

	/**
	 * Configure the shell
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText("AmountDialog");
		super.configureShell(newShell);
	}

	public Button getBtn_ok() {
		return btn_ok;
	}

	public Combo getSoCombo() {
		return soCombo;
	}

	public Combo getProCombo() {
		return proCombo;
	}

	public Combo getAccCombo() {
		return accCombo;
	}

	public Combo getUserCombo() {
		return userCombo;
	}

	public Combo getCusCombo() {
		return cusCombo;
	}
}
