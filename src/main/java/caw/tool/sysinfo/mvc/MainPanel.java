/*
 * Builds the main window's widgets with an absolute layout, placing every control at fixed pixel
 * bounds. Initial values come from Setting's static fields. Getters hand the widgets to
 * MainControl, which adds the listeners and fills the table; the panel itself holds no behaviour.
 */
package caw.tool.sysinfo.mvc;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.util.CawRes;
import caw.tool.sysinfo.util.Log;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class MainPanel extends Composite {
	private final Button btn_mess;
	private final Button btn_scan;
	private final Text nameText;
	private final Text srcText;
	private final Table table;
	private final Combo modeCombo;
	private final Button modifyAllMessBtn;
	private final Button skipDbChangeBtn;
	
	public Combo getModeCombo() {
		return modeCombo;
	}

	public MainPanel(final Composite parent, final int style) {
		super(parent, style);
		// With no layout manager, each control needs its own setBounds or it stays zero-sized.
		setLayout(null);
		
		Label logoLabel = new Label(this, SWT.NONE);
		logoLabel.setBounds(16, 4, 64, 64);
		logoLabel.setImage(CawRes.getImage("caw.png", Log.class));
		
		Label nameLabel = new Label(this, SWT.NONE);
		nameLabel.setBounds(92, 17, 200, 34);
		nameLabel.setAlignment(SWT.CENTER);
		nameLabel.setFont(CawRes.getFont(16, SWT.BOLD));
		nameLabel.setForeground(CawRes.getColor(SWT.COLOR_DARK_BLUE));
		nameLabel.setText("Cloud@Work");
		
		Label label = new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR);
		label.setBounds(92, 50, 200, 9);
		
		// name
		Label label_userName = new Label(this, SWT.SHADOW_IN);
		label_userName.setBounds(14, 68, 80, 14);
		label_userName.setText("UserName: ");
		label_userName.setFont(CawRes.getFont(9, SWT.NONE));
		
		nameText = new Text(this, SWT.BORDER);
		nameText.setBounds(95, 68, 198, 22);
		
		label = new Label(this, SWT.SHADOW_IN);
		label.setBounds(14, 92, 80, 14);
		label.setText("Src Path :");
		label.setFont(CawRes.getFont(9, SWT.NONE));
		
		srcText = new Text(this, SWT.BORDER);
		srcText.setBounds(95, 92, 286, 22);
		// Prefilled from Setting.settingPath; MainControl's modify listener keeps the two in step
		// from then on.
		srcText.setText(Setting.settingPath);
		
		// btn
		btn_scan = WidgetLib.genButton(this);
		btn_scan.setText("Scan");
		btn_scan.setFont(CawRes.getFont(9, SWT.NONE));
		btn_scan.setBounds(382, 90, 46, 24);

		btn_mess = WidgetLib.genButton(this);
		btn_mess.setText("Edit Mess");
		btn_mess.setFont(CawRes.getFont(11, SWT.BOLD));
		btn_mess.setBounds(338, 42, 92, 48);
		
		/** table Apps **/
		table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setBounds(8, 120, 440, 220);
		
		TableColumn nameCol = new TableColumn(table, SWT.NONE);
		nameCol.setText("*Apps");
		// Fixed, non-resizable widths keep the column layout that MainControl's cell editors are
		// placed against.
		nameCol.setWidth(80);
		nameCol.setResizable(false);
		
		TableColumn pathCol = new TableColumn(table, SWT.NONE);
		pathCol.setWidth(336);
		pathCol.setText("Path");
		pathCol.setResizable(false);
		
		
		// Mode
		Label modeLabel = new Label(this, SWT.NONE);
		modeLabel.setAlignment(SWT.LEFT);
		modeLabel.setBounds(6, 343, 52, 22);
		modeLabel.setFont(CawRes.getFont(10, SWT.NONE));
		modeLabel.setText("Mode :");
		
		modeCombo = new Combo(this, SWT.READ_ONLY);
		modeCombo.setBounds(60, 343, 100, 20);
		// Item order matters: the selected index is stored as Setting.editMode, 0 for AP and 1 for
		// APV.
		String[] mode= {"AP Mode", "APV Mode"};
		modeCombo.setItems(mode);
		// Selecting by editMode assumes it is 0 or 1; any other index leaves the combo without a
		// selection.
		modeCombo.select(Setting.editMode);
		
		// modifyAllMess
		modifyAllMessBtn = new Button(this, SWT.CHECK);
		modifyAllMessBtn.setBounds(176, 345, 136, 22);
		modifyAllMessBtn.setText(" Modify All Mess");
		// Both check boxes start from Setting and are written back by MainControl on each click.
		modifyAllMessBtn.setSelection(Setting.modifyAllMess);
		
		skipDbChangeBtn = new Button(this, SWT.CHECK);
		skipDbChangeBtn.setBounds(316, 345, 136, 22);
		skipDbChangeBtn.setText(" Skip DB Change");
		skipDbChangeBtn.setSelection(Setting.skipDbChange);
		
		
		// Gives Edit Mess the keyboard focus when the panel opens.
		btn_mess.forceFocus();
	}
	
	public Button getMessBtn() {
		return btn_mess;
	}
	
	public Button getScanBtn() {
		return btn_scan;
	}
	
	public Text getMyNameText() {
		return nameText;
	}
	
	public Text getPathText() {
		return srcText;
	}
	
	public Button getModifyAllMessBtn() {
		return modifyAllMessBtn;
	}
	
	public Button getSkipDbChangeBtn() {
		return skipDbChangeBtn;
	}
	
	public Table getTable() {
		return table;
	}
}
