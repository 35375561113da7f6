/*
 * Connects the main panel's widgets to the shared Setting state and drives the two user actions.
 * Listeners copy each field into Setting as it changes. Scan walks the chosen source roots for
 * Eclipse projects, records each language directory it finds in Setting.appPaths and redraws the
 * table. Edit Mess reads the table back, checks it, replaces appPaths with it and opens the
 * message dialog. The table is handled as a flat tab list of Text editors, two per row: app name,
 * then path.
 */
package caw.tool.sysinfo.mvc;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.dialog.DialogLib;
import caw.tool.sysinfo.mvc.dialog.MessDialog;
import caw.tool.sysinfo.util.CawRes;
import caw.tool.sysinfo.util.FileLib;
import caw.tool.sysinfo.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class MainControl {
	private final MainPanel  myPanel;
	protected static final Image img_view = CawRes.getImage("search.png");
	
	public MainControl(final MainPanel  myPanel) {
		this.myPanel = myPanel;
	}
	
	public void init() {
		setDefaultValue();
		setEventHandle();
		showAppPaths();
	}
	
	/*********************Default*********************/
	private void setDefaultValue() {
		myPanel.getMyNameText().setText(Setting.userName);
	}
	
	
	/*********************EventHandle*********************/
	private void setEventHandle() {
		// Btn
		myPanel.getScanBtn().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				settingInfo();
			}
		});
		
		myPanel.getMessBtn().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				// Editing requires a user name; an empty name shows a red notice instead of
				// opening the dialog.
				if(Setting.userName != null && !Setting.userName.isEmpty()) {
					editMess();
				} else {
					DialogLib.showConfirm(myPanel.getShell(), "Please fill in the userName.", CawRes.getColor(SWT.COLOR_RED));
				}
				
			}
		});
			
		// Text
		myPanel.getPathText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Setting.settingPath = myPanel.getPathText().getText();
			}
		});
		
		myPanel.getMyNameText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Setting.userName = myPanel.getMyNameText().getText();
			}
		});
		
		myPanel.getModeCombo().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// The combo's index is used directly as editMode, so the item order in MainPanel
				// must stay AP then APV.
				Setting.editMode = myPanel.getModeCombo().getSelectionIndex();
			}
		});
		
		myPanel.getModifyAllMessBtn().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Setting.modifyAllMess = myPanel.getModifyAllMessBtn().getSelection();
			}
		});
		
		myPanel.getSkipDbChangeBtn().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Setting.skipDbChange = myPanel.getSkipDbChangeBtn().getSelection();
			}
		});
	}
	
	public void settingInfo() {
		Log.log("Scan");
		// The settings path may hold several roots separated by ';'. Each must be an existing
		// directory, and the first failure marks the field red and stops the scan.
		if(Setting.settingPath == null || Setting.settingPath.isEmpty()) {
			myPanel.getPathText().setBackground(CawRes.getColor(SWT.COLOR_RED));
			return;
		}
		boolean pathOK = true;
		if(Setting.settingPath.contains(";")) {
			for(String myPath: Setting.settingPath.split(";")) {
				pathOK = Setting.isAcceptPath(myPath);
				if(!pathOK) {
					break;
				}
			}
		} else {
			pathOK = Setting.isAcceptPath(Setting.settingPath);
		}
		
		if(!pathOK) {
			myPanel.getPathText().setBackground(CawRes.getColor(SWT.COLOR_RED));
			return;
		}
		myPanel.getPathText().setBackground(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND));
		
		// Takes the first <name> element of the .project file only if its content is all word
		// characters; otherwise nothing matches and the folder name is used instead.
		final Pattern namePattern = Pattern.compile("<name>(\\w+?)</name>", Pattern.CASE_INSENSITIVE);
		for(String myPath: Setting.settingPath.split(";")) {
			// A depth of 3 finds .project files up to three levels below each root; deeper
			// projects are skipped.
			try (Stream<Path> walk = Files.walk(Paths.get(myPath), 3)) {
				walk
				.filter(path -> !Files.isDirectory(path))
				.forEach(path -> {
					if(!".project".equals(path.getFileName().toString())) {
						return;
					}
					// Each project is probed for three language directories:
					// src/main/resources/META-INF/lang, its test twin, and
					// WebContent/META-INF/lang. The test one is checked only when the main one
					// exists.
					String srcPath = path.getParent().toString() + File.separator + "src";
					Log.log("Scan-" + srcPath);
					try {
						String mPath = String.join(File.separator, srcPath, "main", "resources", "META-INF", "lang");
						File file = new File(mPath);
						if(file.exists() && file.isDirectory()) {
							// main
							String eclipse_str = FileLib.readFile(path.toAbsolutePath().toString());
							String app = null;
							Matcher m = namePattern.matcher(eclipse_str);
							if(m.find()) {
								app = m.group(1).trim();
							} else {
								app = path.getParent().getFileName().toString();
							}
							// app_share---app
							if(app.endsWith("_share") || app.endsWith("-share")) {
								// Six characters is the length of both suffixes, so crm_share and
								// crm-share both register as crm.
								app = app.substring(0, app.length()-6);
							}
							String appName = app;
							// Finds a free key. If the name is taken by another path, it tries
							// app_0 to app_9, e.g. crm, crm_0, ..., crm_9. A path already
							// registered under the tried name is left as is, and if all eleven
							// keys are taken the directory is dropped.
							for(int loop = 0;;loop++) {
								String langPath = Setting.appPaths.get(appName);
								if(langPath == null || langPath.isEmpty()) {
									Setting.appPaths.put(appName, mPath);
									break;
								}
								if(langPath.equals(mPath)) {
									break;
								}
								appName = app + "_" + loop;
								if(loop >= 10) {
									break;
								}
							}
							
							// test
							mPath = String.join(File.separator, srcPath, "test", "resources", "META-INF", "lang");
							file = new File(mPath);
							if(file.exists() && file.isDirectory()) {
								// Test directories start from the _t key but fall back to the same
								// app_0 to app_9 names as the main loop, so they can compete for
								// that range.
								appName = app + "_t";
								for(int loop = 0;;loop++) {
									String langPath = Setting.appPaths.get(appName);
									if(langPath == null || langPath.isEmpty()) {
										Setting.appPaths.put(appName, mPath);
										break;
									}
									if(langPath.equals(mPath)) {
										break;
									}
									appName = app + "_" + loop;
									if(loop >= 10) {
										break;
									}
								}
							}
						}
						
						// Portlet
						mPath = String.join(File.separator, path.getParent().toString(), "WebContent", "META-INF", "lang");
						file = new File(mPath);
						// The portlet lookup runs whether or not a main directory was found, and
						// keeps any _share suffix in the name.
						if(file.exists() && file.isDirectory()) {
							String eclipse_str = FileLib.readFile(path.toAbsolutePath().toString());
							String app = null;
							Matcher m = namePattern.matcher(eclipse_str);
							if(m.find()) {
								app = m.group(1).trim();
							} else {
								app = path.getParent().getFileName().toString();
							}
							
							String appName = app;
							for(int loop = 0;;loop++) {
								String langPath = Setting.appPaths.get(appName);
								if(langPath == null || langPath.isEmpty()) {
									Setting.appPaths.put(appName, mPath);
									break;
								}
								if(langPath.equals(mPath)) {
									break;
								}
								appName = app + "_" + loop;
								if(loop >= 10) {
									break;
								}
							}
						}
					} catch (Exception e) {
						// A failure reading one project is logged, and the walk moves on to the
						// next file.
						Log.log(e);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		showAppPaths();
		Log.log("Scan-end");
	}
	
	
	public void showAppPaths() {
		// 增加行
		Table table = myPanel.getTable();
		String[] apps = Setting.getApps();
		// Each row owns two Text editors in the tab list, so half its length is the row count.
		// Rows are only ever added, until there are at least nine spare rows beyond the apps for
		// manual entry.
		int rows = myPanel.getTable().getTabList().length/2;
		if(rows <= apps.length + 9) {
			for(int i=rows;i<apps.length+9;i++) {
				TableItem item = new TableItem(table, SWT.NONE);
				
				Text text1 = new Text(table, SWT.NONE);
				TableEditor editor1 = new TableEditor(table);
				editor1.minimumWidth = 77;
				editor1.horizontalAlignment = SWT.LEFT;
	            editor1.setEditor(text1, item, 0);
	            
	            Text text2 = new Text(table, SWT.NONE);
				TableEditor editor2 = new TableEditor(table);
				editor2.minimumWidth = 416;
				editor2.horizontalAlignment = SWT.LEFT;
	            editor2.setEditor(text2, item, 1);
			}
		}
		
		// 赋值
		int i = 0;
		// Even tab indices are name cells and odd ones path cells. Once the row passes the last
		// app, i stops advancing, so every remaining cell is cleared.
		for(Control control : myPanel.getTable().getTabList()) {
			Text text = (Text)control;
			int row = i/2;
			if(row >= apps.length) {
				text.setText("");
			} else {
				if(i % 2 == 0) {
					text.setText(apps[row]);
				} else {
					String app = apps[row];
					String path = Setting.getSettingPath(app);
					if(path == null) {
						path = "";
					}
					text.setText(path);
				}
				i++;
			}
			
			
		}
	}
	
	public void editMess() {
		boolean checkPass = true;
		
		Map<String, String> appPaths = new HashMap<>();
		int i = 0;
		String key = "";
		// i is incremented first, so odd counts are name cells and even counts are path cells; a
		// path is only checked when its row's name is filled.
		for(Control control : myPanel.getTable().getTabList()) {
			i++;
			Text text = (Text)control;
			if(i % 2 != 0) {
				key = text.getText();
				if(key == null || key.isEmpty()) {
					continue;
				}
				// A name containing ';' or one already seen is marked red; rows with an empty name
				// are ignored along with their path.
				if(key.contains(";")) {
					checkPass = false;
					text.setBackground(CawRes.getColor(SWT.COLOR_RED));
				} else if(appPaths.containsKey(key)) {
					checkPass = false;
					text.setBackground(CawRes.getColor(SWT.COLOR_RED));
				} else {
					text.setBackground(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND));
				}
			} else if(i % 2 == 0 && key != null && !key.isEmpty()) {
				String path = text.getText();
				if(path == null || path.isEmpty()) {
					checkPass = false;
					text.setBackground(CawRes.getColor(SWT.COLOR_RED));
				} else {
					boolean accept = Setting.isAcceptPath(path);
					if(!accept) {
						checkPass = false;
						text.setBackground(CawRes.getColor(SWT.COLOR_RED));
					} else {
						text.setBackground(CawRes.getColor(SWT.COLOR_LIST_BACKGROUND));
					}
					// The pair is stored even when the path is rejected, but checkPass then keeps
					// appPaths from being touched.
					appPaths.put(key, path);
				}
				key = "";
			}
		}
		
		if(!checkPass) {
			DialogLib.showConfirm(myPanel.getShell(), "App.Path with Error.", CawRes.getColor(SWT.COLOR_RED));
			return;
		}
		// Cleared and refilled in place rather than reassigned, so every reader of
		// Setting.appPaths sees the edited table.
		Setting.appPaths.clear();
		Setting.appPaths.putAll(appPaths);
		Log.log("Edit mess ");
		MessDialog dialog = new MessDialog(myPanel.getShell());
		dialog.create();
		// Places the dialog 600 pixels to the left of the main window, at the same height.
		int x = myPanel.getShell().getLocation().x-600;
		int y = myPanel.getShell().getLocation().y;
		dialog.getShell().setLocation(x, y);
		dialog.open();
		
		
	}
}
