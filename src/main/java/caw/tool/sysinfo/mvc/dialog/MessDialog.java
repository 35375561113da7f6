/*
 * Builds an in-memory copy of every app's messages, one MessDto per app and code, keyed by id in
 * info, and lets the user search, edit, add, delete and approve them. Edits only set each
 * MessDto's ModifyType and record its id, and the table shows changed rows in colour until Save.
 * Save writes the properties files of each app with a change, sends the changed rows to dbo.MyMess
 * in one transaction, reloads Setting.messList, and only then clears the marks. loadDbMessList
 * must already have filled Setting.messList for database fields and ids to be joined in; with no
 * list, every message gets a fresh id.
 */
package caw.tool.sysinfo.mvc.dialog;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.WidgetLib;
import caw.tool.sysinfo.mvc.tc.MessCol;
import caw.tool.sysinfo.util.CawRes;
import caw.tool.sysinfo.util.Log;
import caw.tool.sysinfo.util.lang.MessDto;
import caw.tool.sysinfo.util.lang.MessInfo;
import caw.tool.sysinfo.util.lang.ModifyType;
import caw.tool.sysinfo.util.lang.converteradv.ZhCodeAdv;
import caw.tool.sysinfo.util.lang.en.EngCode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Message editor: one row for each message code of each app in Setting.appPaths, read from the
 * app's Message_en, Message_zh_CN and Message_zh_TW properties and joined with its row of
 * dbo.MyMess. Save writes the changed apps' files back and, unless Setting.skipDbChange, the
 * changed rows to dbo.MyMess.
 */
public class MessDialog extends Dialog {

	/**
	 * Order of the files written for each app by save; each name is also the suffix passed to
	 * Setting.getMessFile and the key passed to MessDto.getValue.
	 */
	private static final String[] LANGS = { "en", "zh_CN", "zh_TW" };
	/**
	 * This column order fixes parameters 1 to 15 in saveDb. The insert appends id as the 16th. The
	 * update turns every comma into " = ?," and appends " = ?" to the last name, so "app,
	 * messCode" becomes "app = ?, messCode = ?" and id becomes the 16th parameter, in the where
	 * clause.
	 */
	private static final String COLUMNS = "app, messCode, en, zh_CN, zh_TW, webMess, remarks, iRev, createdBy, createdDate,"
			+ " approvedBy, approvedDate, lastModifyBy, lastModifyDate, readOnly";

	/**
	 * All the state the handlers share: the messages by id, the current search and its result ids,
	 * the ids changed since the last save, the highest id handed out so far and the Convert ZH
	 * flag.
	 */
	private final MessInfo info = new MessInfo();

	private Text searchText;
	private Combo appCombo;
	private Combo apvCombo;
	private Combo webCombo;
	private Button btn_search;
	private Table table;
	private Label statusLabel;
	private Text codeText;
	private Button webBtn;
	private Button convertZHBtn;
	private Text enText;
	private Text cnText;
	private Text twText;
	private Button btn_update;
	private Button btn_new;
	private Button btn_delete;
	private Button btn_approve;
	private Button btn_save;
	private Button btn_cancel;

	public MessDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE);
	}

	/**
	 * Reads every row of dbo.MyMess into a new list for Setting.messList. A failure is logged and
	 * leaves Setting.messList as it was.
	 */
	public static void loadDbMessList() {
		// The try closes the connection, statement and result set, also when a read fails.
		try (Connection conn = Setting.getSqlServerConnection();
				PreparedStatement prepStmt = conn.prepareStatement("select id, " + COLUMNS + " from dbo.MyMess");
				ResultSet rs = prepStmt.executeQuery()) {
			List<MessDto> list = new ArrayList<MessDto>();
			while (rs.next()) {
				MessDto dto = new MessDto();
				dto.id = rs.getInt("id");
				// text turns SQL NULL into an empty string, since search, isMatch and the approved
				// check call methods on these fields; dates stay null, and timestamp maps them
				// back to NULL on save.
				dto.app = text(rs.getString("app"));
				dto.messCode = text(rs.getString("messCode"));
				dto.en = text(rs.getString("en"));
				dto.zh_CN = text(rs.getString("zh_CN"));
				dto.zh_TW = text(rs.getString("zh_TW"));
				// getBoolean and getInt read a NULL column as false or 0.
				dto.webMess = rs.getBoolean("webMess");
				dto.remarks = text(rs.getString("remarks"));
				dto.iRev = rs.getInt("iRev");
				dto.createdBy = text(rs.getString("createdBy"));
				dto.createdDate = rs.getTimestamp("createdDate");
				dto.approvedBy = text(rs.getString("approvedBy"));
				dto.approvedDate = rs.getTimestamp("approvedDate");
				dto.lastModifyBy = text(rs.getString("lastModifyBy"));
				dto.lastModifyDate = rs.getTimestamp("lastModifyDate");
				dto.readOnly = rs.getBoolean("readOnly");
				list.add(dto);
			}
			// Assigned only after the last row, so an error part way through leaves the old list
			// in place rather than a partial one.
			Setting.messList = list;
			Log.log("loadDbMessList : " + list.size());
		} catch (Exception e) {
			Log.log(e);
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Unlike the inherited version, this builds only the dialog area, so no standard button bar is
	 * made; the dialog's own buttons, Save and Cancel included, sit inside the area.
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

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// With no layout, every control is placed by pixel bounds. Each Text is created right
		// after its Label, and the tests rely on that order to find a field from its label.
		container.setLayout(null);

		// Search
		genLabel(container, "Search :", 6, 10, 50);
		searchText = new Text(container, SWT.BORDER);
		searchText.setBounds(58, 8, 150, 22);

		appCombo = new Combo(container, SWT.READ_ONLY);
		appCombo.setBounds(212, 8, 110, 22);

		apvCombo = new Combo(container, SWT.READ_ONLY);
		apvCombo.setBounds(326, 8, 100, 22);
		// isMatch compares these item texts literally, so renaming one changes the filter.
		apvCombo.setItems("All", "Approved", "Not Approved");

		webCombo = new Combo(container, SWT.READ_ONLY);
		webCombo.setBounds(430, 8, 80, 22);
		webCombo.setItems("All", "Web", "Not Web");

		btn_search = WidgetLib.genButton(container);
		btn_search.setText("Search");
		btn_search.setBounds(516, 6, 74, 26);

		// Table
		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setBounds(6, 40, 584, 300);
		// Columns are created in this array's order, while search fills cells by the MessCol index
		// constants, so the order here must follow those constants, with ID at index 0.
		MessCol[] cols = { new MessCol(0, 0, 40, "ID", 0), new MessCol(MessCol.messCol, 0, 110, "Mess", 0),
				new MessCol(MessCol.enCol, 0, 110, "EN", 0), new MessCol(MessCol.cnCol, 0, 80, "CN", 0),
				new MessCol(MessCol.twCol, 0, 80, "TW", 0), new MessCol(MessCol.apvCol, 0, 60, "APV", 0),
				new MessCol(MessCol.appCol, 0, 60, "App", 0), new MessCol(MessCol.webCol, 0, 36, "Web", 0) };
		for (MessCol col : cols) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(col.name);
			tableColumn.setWidth(col.width);
		}

		statusLabel = new Label(container, SWT.NONE);
		statusLabel.setBounds(6, 346, 584, 20);
		statusLabel.setFont(CawRes.getFont(9, SWT.NONE));

		// Edit fields
		genLabel(container, "Code :", 6, 374, 44);
		codeText = new Text(container, SWT.BORDER);
		codeText.setBounds(50, 372, 250, 22);

		webBtn = new Button(container, SWT.CHECK);
		webBtn.setBounds(310, 374, 60, 20);
		webBtn.setText(" Web");

		convertZHBtn = new Button(container, SWT.CHECK);
		convertZHBtn.setBounds(380, 374, 110, 20);
		convertZHBtn.setText(" Convert ZH");

		genLabel(container, "EN :", 6, 402, 44);
		enText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		enText.setBounds(50, 400, 540, 50);

		genLabel(container, "CN :", 6, 458, 44);
		cnText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		cnText.setBounds(50, 456, 540, 50);

		genLabel(container, "TW :", 6, 514, 44);
		twText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		twText.setBounds(50, 512, 540, 50);

		// Buttons
		btn_update = genButton(container, "Update", 6);
		btn_new = genButton(container, "New", 90);
		btn_delete = genButton(container, "Delete", 174);
		btn_approve = genButton(container, "Approve", 258);
		btn_save = genButton(container, "Save", 420);
		// Every widget has to exist before setDefaultValue runs below, since it fills the combos,
		// enables the buttons and calls search.
		btn_cancel = genButton(container, CawRes.getMess("CANCEL"), 510);

		// Set Default Value
		setDefaultValue();

		// Event Handler
		setEventHandler();

		return container;
	}

	private void genLabel(Composite container, String text, int x, int y, int width) {
		Label label = new Label(container, SWT.NONE);
		label.setBounds(x, y, width, 20);
		label.setFont(CawRes.getFont(9, SWT.NONE));
		label.setText(text);
	}

	/**
	 * The action buttons share one row at y 572 and differ only in x.
	 */
	private Button genButton(Composite container, String text, int x) {
		Button btn = WidgetLib.genButton(container);
		btn.setText(text);
		btn.setBounds(x, 572, 76, 28);
		return btn;
	}

	/**
	 * Builds one MessDto for each code in each app's message files. A row of Setting.messList with
	 * the same app and code gives it its id and database fields; the others get new ids above the
	 * highest.
	 */
	private void setDefaultValue() {
		Map<String, MessDto> dbMess = new HashMap<String, MessDto>();
		List<MessDto> messList = Setting.messList;
		if (messList != null) {
			for (MessDto db : messList) {
				// The key joins app and code with a newline so that, for example, app "ab" with
				// code "c" stays apart from app "a" with code "bc".
				dbMess.put(db.app + "\n" + db.messCode, db);
				// maxId ends at the highest database id, so the ids given out below never reuse
				// one that already has a row.
				info.maxId = Math.max(info.maxId, db.id);
			}
		}
		String[] apps = Setting.getApps();
		// Sorted in place, so the rows and the App combo follow app names in alphabetical order.
		Arrays.sort(apps);
		for (String app : apps) {
			Properties en = Setting.getLangInfo(app, "en");
			Properties cn = Setting.getLangInfo(app, "zh_CN");
			Properties tw = Setting.getLangInfo(app, "zh_TW");
			// Codes are the union over the three files. If en holds A and B and zh_CN holds B and
			// C, the app gets rows A, B and C, and A's zh_CN is empty. A database row whose code
			// is in none of the files gets no row here, so Save never touches it.
			Set<String> codes = new TreeSet<String>(en.stringPropertyNames());
			codes.addAll(cn.stringPropertyNames());
			codes.addAll(tw.stringPropertyNames());
			for (String code : codes) {
				MessDto dto = new MessDto();
				dto.app = app;
				dto.messCode = code;
				dto.en = en.getProperty(code, "");
				dto.zh_CN = cn.getProperty(code, "");
				dto.zh_TW = tw.getProperty(code, "");
				MessDto db = dbMess.get(app + "\n" + code);
				if (db == null) {
					// With no matching database row, the message gets a fresh id above every id
					// seen so far.
					dto.id = ++info.maxId;
				} else {
					dto.id = db.id;
					dto.webMess = db.webMess;
					dto.remarks = db.remarks;
					dto.iRev = db.iRev;
					dto.createdBy = db.createdBy;
					dto.createdDate = db.createdDate;
					dto.approvedBy = db.approvedBy;
					dto.approvedDate = db.approvedDate;
					dto.lastModifyBy = db.lastModifyBy;
					dto.lastModifyDate = db.lastModifyDate;
					dto.readOnly = db.readOnly;
				}
				info.mess.put(dto.id, dto);
			}
		}

		// "All" is index 0, and search and newMess treat index 0 as no app chosen.
		appCombo.add("All");
		for (String app : apps) {
			appCombo.add(app);
		}
		appCombo.select(0);
		apvCombo.select(0);
		webCombo.select(0);
		convertZHBtn.setSelection(info.convertZH);

		// AP mode edits, APV mode approves; any other mode does neither.
		btn_update.setEnabled(Setting.isApMode());
		btn_new.setEnabled(Setting.isApMode());
		btn_delete.setEnabled(Setting.isApMode());
		btn_approve.setEnabled(Setting.isApvMode());

		// Every filter starts at All and the search text is empty, so this shows the first showRow
		// messages.
		search();
	}

	private void setEventHandler() {
		btn_search.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				search();
			}
		});

		// On a single-line Text, widgetDefaultSelected fires when Enter is pressed, so Enter
		// searches too.
		searchText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				search();
			}
		});

		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				showSelected();
			}
		});

		convertZHBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// This only flips the flag; update reads it on the next Update.
				info.convertZH = convertZHBtn.getSelection();
			}
		});

		btn_update.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				update();
			}
		});

		btn_new.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				newMess();
			}
		});

		btn_delete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				delete();
			}
		});

		btn_approve.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				approve();
			}
		});

		btn_save.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				save();
			}
		});

		btn_cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
		});
	}

	/**
	 * Shows at most MessInfo.showRow of the messages that match the search text (in the code, EN,
	 * CN or TW, ignoring case), the App, the APV and the Web choice.
	 */
	private void search() {
		// The search text is lowercased once here, and isMatch lowercases each field before
		// contains, which makes the match ignore case.
		info.searchStr = searchText.getText().trim().toLowerCase();
		// An empty string means any app.
		info.searchApp = appCombo.getSelectionIndex() > 0 ? appCombo.getText() : "";
		info.searchApv = apvCombo.getText();
		info.searchWeb = webCombo.getText();
		info.searchResult.clear();
		int found = 0;
		// Every match is counted, but ids are kept only up to showRow. With showRow 100 and 250
		// matches, the table shows 100 rows and the status reads "250 found, first 100 shown".
		for (MessDto dto : info.mess.values()) {
			if (isMatch(dto)) {
				found++;
				if (info.searchResult.size() < info.showRow) {
					info.searchResult.add(dto.id);
				}
			}
		}

		// Rebuilding the table drops the selection; refresh restores it.
		table.removeAll();
		for (Integer id : info.searchResult) {
			MessDto dto = info.mess.get(id);
			TableItem item = new TableItem(table, SWT.NONE);
			// The id stored on the row lets selectedMess find the MessDto again in info.mess.
			item.setData(id);
			item.setText(0, String.valueOf(id));
			item.setText(MessCol.messCol, dto.messCode);
			item.setText(MessCol.enCol, dto.en);
			item.setText(MessCol.cnCol, dto.zh_CN);
			item.setText(MessCol.twCol, dto.zh_TW);
			item.setText(MessCol.apvCol, dto.approvedBy);
			item.setText(MessCol.appCol, dto.app);
			item.setText(MessCol.webCol, dto.webMess ? "Y" : "");
			// Changed rows stay coloured until save resets mt: red for DELETE, blue for ADD and
			// UPDATE. Deleted messages stay listed until then.
			if (dto.mt != ModifyType.NONE) {
				item.setForeground(CawRes.getColor(dto.mt == ModifyType.DELETE ? SWT.COLOR_RED : SWT.COLOR_BLUE));
			}
		}
		// Leaves the code field typeable. showSelected makes it read-only again when refresh
		// reselects a row, and newMess uses that state to tell whether a row is shown.
		codeText.setEditable(true);
		statusLabel.setText(found + " found" + (found > info.showRow ? ", first " + info.showRow + " shown" : ""));
	}

	private boolean isMatch(MessDto dto) {
		String str = info.searchStr;
		// An empty search string skips the text test and matches every message.
		if (!str.isEmpty() && !dto.messCode.toLowerCase().contains(str) && !dto.en.toLowerCase().contains(str)
				&& !dto.zh_CN.toLowerCase().contains(str) && !dto.zh_TW.toLowerCase().contains(str)) {
			return false;
		}
		if (!info.searchApp.isEmpty() && !info.searchApp.equals(dto.app)) {
			return false;
		}
		// A message counts as approved when approvedBy is non-empty. "All" passes both kinds, and
		// the Web test below works the same way.
		boolean approved = !dto.approvedBy.isEmpty();
		if (("Approved".equals(info.searchApv) && !approved) || ("Not Approved".equals(info.searchApv) && approved)) {
			return false;
		}
		return !("Web".equals(info.searchWeb) && !dto.webMess) && !("Not Web".equals(info.searchWeb) && dto.webMess);
	}

	/** The message of the selected row, or null. */
	private MessDto selectedMess() {
		TableItem[] items = table.getSelection();
		// The table has no SWT.MULTI, so at most one row is selected; getData returns the Integer
		// id that is used as the map key.
		return items.length == 0 ? null : info.mess.get(items[0].getData());
	}

	/** The selected message, or null after telling the user to select one. */
	private MessDto getSelected() {
		MessDto dto = selectedMess();
		if (dto == null) {
			DialogLib.showInfo(getShell(), "Please select a message.", CawRes.getColor(SWT.COLOR_DARK_BLUE));
		}
		return dto;
	}

	/** The selected message for Update and Delete, or null after refusing a read-only one. */
	private MessDto getEditable() {
		MessDto dto = getSelected();
		if (dto != null && dto.readOnly) {
			DialogLib.showInfo(getShell(), "Mess " + dto.messCode + " is read only.", CawRes.getColor(SWT.COLOR_RED));
			return null;
		}
		return dto;
	}

	private void showSelected() {
		MessDto dto = selectedMess();
		if (dto == null) {
			return;
		}
		codeText.setText(dto.messCode);
		// The code is typed only for a new message.
		codeText.setEditable(false);
		codeText.setBackground(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND));
		enText.setText(dto.en);
		cnText.setText(dto.zh_CN);
		twText.setText(dto.zh_TW);
		webBtn.setSelection(dto.webMess);
	}

	/**
	 * Shows the list again with the same search, with the message of this id selected when shown.
	 */
	private void refresh(Integer id) {
		search();
		// indexOf gives -1 when the same filters no longer match the message, for example a new
		// message in an app other than the App choice. Then no row is selected and the edit fields
		// keep their text.
		int index = info.searchResult.indexOf(id);
		if (index >= 0) {
			table.setSelection(index);
			showSelected();
		}
	}

	private void markUpdate(MessDto dto) {
		// A message added since the last save stays ADD.
		if (dto.mt != ModifyType.ADD) {
			dto.mt = ModifyType.UPDATE;
		}
		info.modifyIds.add(dto.id);
	}

	private void update() {
		MessDto dto = getEditable();
		if (dto == null) {
			return;
		}
		String en = enText.getText();
		String cn = cnText.getText();
		String tw = twText.getText();
		// With Convert ZH on, the side left untouched is derived from the edited one. Change only
		// TW, and CN becomes tcTosc of TW; change only CN, and TW becomes scTotc of CN. If both or
		// neither changed, both are kept as typed.
		if (info.convertZH) {
			boolean cnChanged = !cn.equals(dto.zh_CN);
			boolean twChanged = !tw.equals(dto.zh_TW);
			if (twChanged && !cnChanged) {
				cn = ZhCodeAdv.tcTosc(tw);
			} else if (cnChanged && !twChanged) {
				tw = ZhCodeAdv.scTotc(cn);
			}
		}

		List<MessDto> targets = new ArrayList<MessDto>();
		targets.add(dto);
		// Setting.modifyAllMess copies the edit to every message with the same code in other apps
		// too, except read-only ones and ones marked for deletion; getEditable has already checked
		// the selected one.
		if (Setting.modifyAllMess) {
			for (MessDto other : info.mess.values()) {
				if (other != dto && other.messCode.equals(dto.messCode) && !other.readOnly
						&& other.mt != ModifyType.DELETE) {
					targets.add(other);
				}
			}
		}
		for (MessDto target : targets) {
			target.en = en;
			target.zh_CN = cn;
			target.zh_TW = tw;
			// The Web choice and the audit fields go to every target, not only the selected one.
			target.webMess = webBtn.getSelection();
			target.lastModifyBy = Setting.userName;
			target.lastModifyDate = new Date();
			// iRev rises once per Update, not per Save: two Updates before one Save raise it by 2.
			target.iRev++;
			markUpdate(target);
		}

		refresh(dto.id);
		// A non-null report from EngCode about the English text replaces the count in the status
		// line.
		String engInfo = EngCode.genEngInfo(en, dto.messCode);
		statusLabel.setText(engInfo != null ? engInfo : "Updated " + targets.size() + " mess.");
	}

	private void newMess() {
		// The code field's editability tells the two steps apart. After showSelected it is
		// read-only, so the first click only clears the field and the second click adds the typed
		// code.
		if (!codeText.getEditable()) {
			// A message is selected: clear the code so that a new one can be typed.
			table.deselectAll();
			codeText.setEditable(true);
			codeText.setText("");
			codeText.setFocus();
			statusLabel.setText("Type the new code, then New.");
			return;
		}
		String code = codeText.getText().trim();
		// Setting.newAsApp, when it names a known app, wins over the App combo; otherwise a choice
		// of "All" gives no app and an error.
		String app = Setting.containApp(Setting.newAsApp) ? Setting.newAsApp
				: (appCombo.getSelectionIndex() > 0 ? appCombo.getText() : "");
		String error = null;
		if (code.isEmpty()) {
			error = "Please fill in the code.";
		} else if (app.isEmpty()) {
			error = "Please choose an App.";
		} else {
			// Messages marked for deletion still count here, so a deleted code can be added back
			// to its app only after Save removes it.
			for (MessDto dto : info.mess.values()) {
				if (dto.app.equals(app) && dto.messCode.equals(code)) {
					error = "Mess " + code + " already exists in " + app + ".";
				}
			}
		}
		if (error != null) {
			// The red background stays until a later successful New, or until a row is shown.
			codeText.setBackground(CawRes.getColor(SWT.COLOR_RED));
			DialogLib.showInfo(getShell(), error, CawRes.getColor(SWT.COLOR_RED));
			return;
		}
		codeText.setBackground(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND));

		MessDto dto = new MessDto();
		// Ids continue above every id loaded or given out, so new ids never collide within the
		// dialog.
		dto.id = ++info.maxId;
		dto.app = app;
		dto.messCode = code;
		// The fields are taken as typed; Convert ZH and modifyAllMess apply only to Update.
		dto.en = enText.getText();
		dto.zh_CN = cnText.getText();
		dto.zh_TW = twText.getText();
		dto.webMess = webBtn.getSelection();
		dto.createdBy = Setting.userName;
		dto.createdDate = new Date();
		dto.mt = ModifyType.ADD;
		info.newIds.add(dto.id);
		info.mess.put(dto.id, dto);
		refresh(dto.id);
		statusLabel.setText("New mess " + code + " in " + app + ".");
	}

	private void delete() {
		MessDto dto = getEditable();
		if (dto == null) {
			return;
		}
		if (!DialogLib.showConfirm(getShell(), "Delete mess " + dto.messCode + " of " + dto.app + "?",
				CawRes.getColor(SWT.COLOR_DARK_BLUE))) {
			return;
		}
		// This only marks the message. It stays in info.mess, shown in red, until save writes its
		// app's files without it and deletes its row. A message added since the last save is
		// marked DELETE too, and the database delete then matches no row.
		dto.mt = ModifyType.DELETE;
		info.modifyIds.add(dto.id);
		refresh(dto.id);
	}

	private void approve() {
		// Uses getSelected rather than getEditable, so a read-only message can still be approved.
		MessDto dto = getSelected();
		if (dto == null) {
			return;
		}
		// Overwrites any earlier approver with the current user; iRev is left as it is.
		dto.approvedBy = Setting.userName;
		dto.approvedDate = new Date();
		markUpdate(dto);
		refresh(dto.id);
	}

	/**
	 * Rewrites the message files of each app with a changed message, then applies the changed
	 * messages to dbo.MyMess unless Setting.skipDbChange. A failure keeps the changes for another
	 * Save.
	 */
	private void save() {
		List<MessDto> changed = new ArrayList<MessDto>();
		// The TreeSet holds each changed app once, in name order.
		Set<String> apps = new TreeSet<String>();
		for (MessDto dto : info.mess.values()) {
			if (dto.mt != ModifyType.NONE) {
				changed.add(dto);
				apps.add(dto.app);
			}
		}
		try {
			for (String app : apps) {
				for (String lang : LANGS) {
					Properties pp = new Properties();
					// Each file is rebuilt from every non-deleted message of the app, not only the
					// changed ones, and overwrites the old file whole.
					for (MessDto dto : info.mess.values()) {
						if (dto.app.equals(app) && dto.mt != ModifyType.DELETE) {
							pp.setProperty(dto.messCode, dto.getValue(lang));
						}
					}
					// If a later file or the database step fails, files already written stay
					// written; the marks are kept, so the next Save writes them again.
					try (OutputStream os = new FileOutputStream(Setting.getMessFile(app, lang))) {
						pp.store(os, null);
					}
				}
			}
			// With skipDbChange set, only the files are written, yet the marks are still cleared
			// below.
			if (!Setting.skipDbChange && !changed.isEmpty()) {
				saveDb(changed);
				// Reloads so that Setting.messList matches the saved rows for the next dialog;
				// loadDbMessList logs its own failures instead of throwing.
				loadDbMessList();
			}
		} catch (Exception e) {
			Log.log(e);
			DialogLib.showInfo(getShell(), "Save failed: " + e.getMessage(), CawRes.getColor(SWT.COLOR_RED));
			return;
		}

		// Reached only when every write succeeded: deleted messages leave the map, and the others
		// go back to NONE.
		for (MessDto dto : changed) {
			if (dto.mt == ModifyType.DELETE) {
				info.mess.remove(dto.id);
			}
			dto.mt = ModifyType.NONE;
		}
		info.modifyIds.clear();
		info.newIds.clear();
		search();
		statusLabel.setText("Saved " + changed.size() + " mess.");
	}

	private static void saveDb(List<MessDto> changed) throws Exception {
		try (Connection conn = Setting.getSqlServerConnection()) {
			// All rows go in one transaction; the commit below is reached only when every
			// statement ran without an exception.
			conn.setAutoCommit(false);
			try (PreparedStatement exists = conn.prepareStatement("select count(*) from dbo.MyMess where id = ?");
					PreparedStatement insert = conn.prepareStatement("insert into dbo.MyMess (" + COLUMNS
							+ ", id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					PreparedStatement update = conn.prepareStatement("update dbo.MyMess set "
							+ COLUMNS.replace(",", " = ?,") + " = ? where id = ?");
					PreparedStatement delete = conn.prepareStatement("delete from dbo.MyMess where id = ?")) {
				for (MessDto dto : changed) {
					if (dto.mt == ModifyType.DELETE) {
						delete.setInt(1, dto.id);
						delete.executeUpdate();
						continue;
					}
					// Update or insert is chosen by whether the id has a row now, not by
					// ModifyType, so an UPDATE for a message that never had a row is inserted.
					exists.setInt(1, dto.id);
					boolean hasRow;
					try (ResultSet rs = exists.executeQuery()) {
						hasRow = rs.next() && rs.getInt(1) > 0;
					}
					PreparedStatement prepStmt = hasRow ? update : insert;
					// Both statements use the same positions: 1 to 15 follow COLUMNS, and 16 is
					// id, last in the insert's column list and in the update's where clause.
					prepStmt.setString(1, dto.app);
					prepStmt.setString(2, dto.messCode);
					prepStmt.setString(3, dto.en);
					prepStmt.setString(4, dto.zh_CN);
					prepStmt.setString(5, dto.zh_TW);
					prepStmt.setBoolean(6, dto.webMess);
					prepStmt.setString(7, dto.remarks);
					prepStmt.setInt(8, dto.iRev);
					prepStmt.setString(9, dto.createdBy);
					prepStmt.setTimestamp(10, timestamp(dto.createdDate));
					prepStmt.setString(11, dto.approvedBy);
					prepStmt.setTimestamp(12, timestamp(dto.approvedDate));
					prepStmt.setString(13, dto.lastModifyBy);
					prepStmt.setTimestamp(14, timestamp(dto.lastModifyDate));
					prepStmt.setBoolean(15, dto.readOnly);
					prepStmt.setInt(16, dto.id);
					prepStmt.executeUpdate();
				}
			}
			conn.commit();
			Log.log("saveDb : " + changed.size());
		}
	}

	private static Timestamp timestamp(Date date) {
		// Null dates stay SQL NULL, matching how loadDbMessList reads them.
		return date == null ? null : new Timestamp(date.getTime());
	}

	@Override
	protected Point getInitialSize() {
		// A fixed size for the pixel layout: controls reach x 590 and the button row ends at y
		// 600.
		return new Point(600, 650);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText("Mess");
		super.configureShell(newShell);
	}
}
