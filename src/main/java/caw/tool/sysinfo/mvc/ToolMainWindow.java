/*
 * Builds the application's fixed-size top-level window and, as soon as it is constructed, starts
 * four independent background threads. When JFace builds the contents, a MainPanel is laid out,
 * handed to a MainControl and initialised, and a footer with a separator and a text label is added
 * below it. Each thread logs begin and end markers. The window never waits for the threads or
 * reads their results. All placement uses absolute pixel bounds, which must stay in step with
 * getInitialSize.
 */
package caw.tool.sysinfo.mvc;

import caw.tool.sysinfo.info.Setting;
import caw.tool.sysinfo.mvc.dialog.MessDialog;
import caw.tool.sysinfo.util.CawRes;
import caw.tool.sysinfo.util.Log;
import caw.tool.sysinfo.util.lang.converter.ZhConverter;
import caw.tool.sysinfo.util.lang.converteradv.ZhCodeAdv;
import caw.tool.sysinfo.util.lang.en.EngCode;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ToolMainWindow extends ApplicationWindow {

	private MainControl mainCtrl;

	public ToolMainWindow() {
		// A null parent shell makes this a top-level window. The style leaves out SWT.RESIZE and
		// SWT.MAX, so the fixed-bounds layout is never stretched.
		super(null);
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MIN);
		// The threads start here in the constructor, so their work begins before open() shows the
		// window.
		bgRunning();
	}

	protected Control createContents(Composite parent) {
		// Project Tab
		Composite container = new Composite(parent, SWT.NONE);
		MainPanel mainPanel = new MainPanel(container, SWT.NONE);
		mainPanel.setBounds(0, 0, 456, 375);
		// MainControl gets the panel only after it is built, and init() runs only after that.
		mainCtrl = new MainControl(mainPanel);
		mainCtrl.init();

		// Bottom
		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		// The separator sits one pixel below the 375-pixel-high panel. The label under it ends at
		// y=400, inside the 436-pixel initial height.
		label.setBounds(0, 376, 450, 2);

		Label label_copyRight = new Label(container, SWT.NONE);
		label_copyRight.setBounds(4, 380, 450, 20);
		label_copyRight
				.setText("Copyright 1990-2017 Examplesoft                                                        V0.35");

		return container;
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setBackground(CawRes.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		shell.setImage(CawRes.getImage("caw.ico"));
		shell.setText("Caw4.0 Mess Tool");
		super.configureShell(shell);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(458, 436);
	}

	private void bgRunning() {
		Thread messThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.log("thread-mess--begin");
				MessDialog.loadDbMessList();
				Log.log("thread-mess--end");

			}
		});
		messThread.start();

		Thread backupThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.log("thread-backup--begin");
				backupMess();
				Log.log("thread-backup--end");
			}
		});
		backupThread.start();

		Thread zhThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.log("thread-ZhConverter--begin");
				Log.log(ZhCodeAdv.tcTosc("Iz"));
				Log.log(ZhConverter.trad2simpleChinese("iran"));
				Log.log("thread-ZhConverter--end");
			}
		});
		zhThread.start();

		Thread enThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.log("thread-en--begin");
				Log.log(EngCode.genEngInfo("this is %ddfd% #sdfd sfs# #sdfs# sgshlk hhaha iran", "iz"));
				Log.log("thread-en--end");
			}
		});
		enThread.start();

	}

	private void backupMess() {
		PreparedStatement prepStmt = null;
		// Try-with-resources closes the connection whether or not the call succeeds. Any exception
		// is logged by its message only and not rethrown, so a failed backup does not affect the
		// window.
		try (Connection conn = Setting.getSqlServerConnection()) {
			prepStmt = conn.prepareStatement("exec dbo.BackupMyMess");
			prepStmt.execute();
			Log.log("bakcupMess.end");
		} catch (Exception ex) {
			Log.log(ex.getMessage());
		} finally {
			if (prepStmt != null) {
				try {
					prepStmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
}
