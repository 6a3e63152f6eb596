package views;

import general.Config;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the peer to connect to. A saved connection may be picked; it is reused
 * as it is while the password field stays empty.
 */
public class ConnectDialog extends JPanel {
	private static final long serialVersionUID = 1L;
	private final static Config.locales loc = new Config.locales(ConnectDialog.class);
	
	private final static String LBL_TITLE = loc.get("lbl_title", "Connect to peer");
	private final static String LBL_SAVED_ = loc.get("lbl_saved_", "Saved:");
	private final static String LBL_HOST_ = loc.get("lbl_host_", "Host:");
	private final static String LBL_PORT_ = loc.get("lbl_port_", "Port:");
	private final static String LBL_USER_ = loc.get("lbl_user_", "User:");
	private final static String LBL_PASSWORD_ = loc.get("lbl_password_", "Password:");
	private final static String LBL_CONNECT_ON_STARTUP = loc.get("lbl_connect_on_startup", "Connect on startup");
	private final static String TIP_PASSWORD = loc.get("tip_password", "Leave empty to use the saved password");
	private final static String LBL_NEW_CONNECTION = loc.get("lbl_new_connection", "New connection");
	private final static String ERR_INPUT = loc.get("err_input", "Please enter a host and a port between 1 and 65535.");
	
	private final Config cfg;
	private final JComboBox saved;
	private final JTextField host = new JTextField(20);
	private final JTextField port = new JTextField(Integer.toString(Config.ConnectInfo.DEFAULT_PORT), 6);
	private final JTextField user = new JTextField(Config.ConnectInfo.DEFAULT_USER, 20);
	private final JPasswordField pwd = new JPasswordField(20);
	private final JCheckBox startup = new JCheckBox(LBL_CONNECT_ON_STARTUP);
	
	private ConnectDialog(Config cfg) {
		super(new GridBagLayout());
		this.cfg = cfg;
		final Config.ConnectInfo[] cis = cfg.getConnects();
		final Object[] items = new Object[cis.length + 1];
		items[0] = LBL_NEW_CONNECTION;
		System.arraycopy(cis, 0, items, 1, cis.length);
		saved = new JComboBox(items);
		saved.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (saved.getSelectedItem() instanceof Config.ConnectInfo)
					fill((Config.ConnectInfo)saved.getSelectedItem());
			}
		});
		pwd.setToolTipText(TIP_PASSWORD);
		
		int row = 0;
		addRow(LBL_SAVED_, saved, row++);
		addRow(LBL_HOST_, host, row++);
		addRow(LBL_PORT_, port, row++);
		addRow(LBL_USER_, user, row++);
		addRow(LBL_PASSWORD_, pwd, row++);
		addRow(null, startup, row);
	}
	
	private void addRow(String label, JComponent jc, int row) {
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		if (label != null) add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(jc, gbc);
	}
	
	private void fill(Config.ConnectInfo ci) {
		host.setText(ci.host);
		port.setText(Integer.toString(ci.port));
		user.setText(ci.user);
		pwd.setText("");
		startup.setSelected(ci.isConnectOnStartup);
	}
	
	/**
	 * @return the entered connection, or null while host or port are not valid. Without a
	 * password the saved connection for user@host:port is returned, if there is one.
	 */
	private Config.ConnectInfo getConnectInfo() {
		final String h = host.getText().trim();
		final int p;
		try {
			p = Integer.parseInt(port.getText().trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (h.length() == 0 || p < 1 || p > 65535) return null;
		final String u = user.getText().trim();
		final String pw = new String(pwd.getPassword());
		Config.ConnectInfo r = pw.length() == 0 ? cfg.getConnectPwd(h, p, u) : null;
		if (r == null) r = new Config.ConnectInfo(h, p, u, pw, true);
		// The flag is kept by cfg with the connection once it is saved.
		r.isConnectOnStartup = startup.isSelected();
		return r;
	}
	
	/**
	 * Shows the modal dialog until a valid connection is entered or it is cancelled.
	 * 
	 * @param parent the component the dialog is placed over, may be null
	 * @param cfg the configuration holding the saved connections
	 * @return the connection to open, or null when cancelled or closed
	 */
	public static Config.ConnectInfo showDialog(Component parent, Config cfg) {
		final ConnectDialog cd = new ConnectDialog(cfg);
		while (JOptionPane.showConfirmDialog(parent, cd, LBL_TITLE, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			final Config.ConnectInfo ci = cd.getConnectInfo();
			if (ci != null) return ci;
			JOptionPane.showMessageDialog(parent, ERR_INPUT, LBL_TITLE, JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
}
