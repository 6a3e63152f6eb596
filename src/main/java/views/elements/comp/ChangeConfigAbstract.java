/*
 * Runnable that reads a setting through getConfig, can ask the user to edit it in an input dialog,
 * and writes the result through setConfig; subclasses supply the two calls.
 */
package views.elements.comp;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public abstract class ChangeConfigAbstract implements Runnable, ConfigCallback {
	private final String message, formatSetting;
	
	public ChangeConfigAbstract(String message, String formatSetting) {
		this.message = message;
		this.formatSetting = formatSetting;
	}
	
	public ChangeConfigAbstract(String message) {
		this(message, null);
	}
	
	public ChangeConfigAbstract() {
		this(null, null);
	}
	
	public void run() {
		String pre = getConfig();
		// A null current value stops the run before any dialog appears.
		if (pre == null) return;
		String res = null;
		if (message != null) {
			res = JOptionPane.showInputDialog(message, pre);
			// Cancelling the dialog returns null, which ends the run without writing.
			if (res == null) return;
		}
		try {
			// With no message, setConfig gets null; otherwise the answer is passed through
			// formatSetting when one is set, so "%sms" with "500" gives "500ms".
			setConfig(message == null ? null : formatSetting == null ? res : String.format(formatSetting, res));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
