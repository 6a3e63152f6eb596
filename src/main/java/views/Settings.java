/*
 * Builds a two-tab Swing panel that edits a Config: one tab for connection, log and window
 * preferences, the other for choosing which panels the minimized view shows. Each control is
 * created lazily by its getter, which reads the start value from cfg and attaches a listener only
 * afterwards, so the start values do not count as edits. Any later event from a control enables
 * the shared Apply button. Apply writes only the tab currently selected back to cfg and then
 * disables the button. Proxy host, port and the enabled flag are the exception: updateProxy writes
 * them to cfg on every edit.
 */
package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import tools.Util;

import views.elements.GUIElements;

/**
 * Kleines Panel mit Gui-Einstellungen
 */
public class Settings extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Warning icon that updateProxy puts on jLPortStatus while the proxy box is ticked and the
	 * host or port is unusable.
	 */
	private final static ImageIcon denied = new ImageIcon("ressources/remove.png");
	/**
	 * Each label below is looked up by key through loc, with the English text passed as the second
	 * argument.
	 */
	private final static Config.locales loc = new Config.locales(Settings.class);
	
	private final static String LBL_CONNECTIONS = loc.get("lbl_connections", "Connections");
	private final static String LBL_UPDATE_INTERVAL_ = loc.get("lbl_update_interval_", "Update interval:");
	private final static String LBL_AUTO_CONNECTION_ = loc.get("lbl_auto_connection_", "Auto-connect:");
	private final static String LBL_CONNECTION_ = loc.get("lbl_connection_", "Connection:");
	private final static String LBL_CONNECTION_TIMEOUT_ = loc.get("lbl_connection_timeout_", "Connect timeout:");
	private final static String LBL_LOG_SHOW_ = loc.get("lbl_log_show_", "Show log:");
	private final static String LBL_LOG_HIDE_ = loc.get("lbl_log_hide_", "Hide log:");
	private final static String LBL_DISPLAY_ = loc.get("lbl_display_", "Display:");
	private final static String LBL_HOST_ = loc.get("lbl_host_", "Host:");
	private final static String LBL_PORT_ = loc.get("lbl_port_", "Port:");
	private final static String LBL_SECONDS_ABBREV = loc.get("lbl_seconds_abbrev", "sec");
	private final static String LBL_APPLY = loc.get("lbl_apply", "Apply Changes");
	/**
	 * This same String object is entry 0 of the auto-connect list, and applyPrefsChanges finds it
	 * by reference with ==, so the list must hold this constant itself.
	 */
	private final static String LBL_NO_CONNECTION = loc.get("lbl_no_connection", "No connection");
	private final static String LBL_OFF1 = loc.get("lbl_off1", "off");
	private final static String LBL_UNLIMITED = loc.get("lbl_unlimited", "unlimited");
	private final static String LBL_ALWAYS_ON_TOP = loc.get("lbl_always_on_top", "Always on top");
	private final static String LBL_HTTP = loc.get("lbl_http", "HTTP");
	/**
	 * checkExtendedAxis removes this item from the protocol box, and applyPrefsChanges compares
	 * the selected item's text against it to decide whether HTTPS is used.
	 */
	private final static String LBL_HTTPS = loc.get("lbl_https", "HTTPS");
	private final static String LBL_ALWAYS = loc.get("lbl_always", "always");
	private final static String LBL_USE_HTTP11 = loc.get("lbl_use_http11", "Use HTTP 1.1");
	private final static String LBL_USE_CHUNKED_TRANSFERS = loc.get("lbl_use_chunked_transfers", "Use chunked transfers");
	private final static String LBL_USE_GZIP_COMPRESSION = loc.get("lbl_use_gzip_compression", "Use GZip compression");
	private final static String LBL_USE_PROXY = loc.get("lbl_use_proxy", "Use proxy");
	private final static String LBL_INVALID_PORT = loc.get("lbl_invalid_port", "Invalid port");
	
	private final static String LBL_CONNECTED = loc.get("lbl_connected", "Connection status panel");
	private final static String LBL_RAM_CACHE = loc.get("lbl_ram_cache", "RAM Cache panel");
	private final static String LBL_HOST = loc.get("lbl_host", "Host panel");
	private final static String LBL_PEER = loc.get("lbl_peer", "Peer panel");
	private final static String LBL_LINKS_WORDS = loc.get("lbl_links_words", "Database panel");
	private final static String LBL_MEMORY = loc.get("lbl_memory", "Memory panel");
	private final static String LBL_VERSION = loc.get("lbl_version", "Version panel");
	private final static String LBL_PPM = loc.get("lbl_ppm", "PPM panel");
	private final static String LBL_QUEUES = loc.get("lbl_queues", "Queues panel");
	private final static String LBL_PANELS_ = loc.get("lbl_panels_", "Available panels:");
	private final static String LBL_ENABLE_MINVIEW = loc.get("lbl_enable_minview", "Enable Minview");
	private final static String LBL_MINVIEW = loc.get("lbl_minview", "Minimized View");
	
	/**
	 * Shared by the models of the two log radio buttons, so selecting one deselects the other.
	 */
	private ButtonGroup logShow = new ButtonGroup();
	/**
	 * Stays disabled until some listener reports an edit, and is disabled again after each Apply.
	 */
	private JButton btnSubmit = null;
	private JCheckBox jCHttp11 = null;
	private JCheckBox jCChunkedTransfers = null;
	private JCheckBox jCGzip = null;
	private JCheckBox jCBUpdateInterval = null;
	private JCheckBox jCProxy = null;
	private JCheckBox jCBAlwaysOnTop = null;
	private JCheckBox jCMinviewEnabled = null;
	/**
	 * Holds LBL_NO_CONNECTION at index 0, followed by cfg's ConnectInfo objects, so connection i
	 * sits at list index i+1.
	 */
	private JList jLAutoConnect = null;
	private JComboBox jCProtocol = null;
	private JLabel jLUpdInterval = null;
	private JLabel jLHideLogDelay = null;
	private JLabel jLConnectionTimeout = null;
	private JLabel jLPortStatus = null;
	/**
	 * Both tab panels are kept so that Apply can tell which tab is showing by comparing
	 * references.
	 */
	private JPanel connPanel = null;
	private JPanel minviewPanel = null;
	private JRadioButton jRLogShowAlway = null;
	private JRadioButton jRLogHide = null;
	private JSlider jSLogHideDelay = null;
	private JSlider jSUpdateInterval = null;
	private JSlider jSConnectionTimeout = null;
	private JTabbedPane tabs = null;
	private JTextField jTHost = null;
	private JTextField jTPort = null;
	/**
	 * One checkbox for each minimized-view panel, in the order built in initializeMinviewPrefs.
	 */
	private minviewCheckbox[] minviews = null;
	
	private Config cfg = null;
	
	public Settings(Config cfg) {
		super();
		this.cfg = cfg;
		initialize();
	}
	
	private void initialize() {
		this.setSize(449, 427);
		this.setLayout(new BorderLayout());
		
		add(tabs = new JTabbedPane(), BorderLayout.CENTER);
		
		// initializePrefs runs before getBtnSubmit below, so btnSubmit is still null while the
		// connection controls are built.
		tabs.addTab(LBL_CONNECTIONS, connPanel = initializePrefs());
		tabs.addTab(LBL_MINVIEW, minviewPanel = initializeMinviewPrefs());
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttons.add(getBtnSubmit());
		add(buttons, BorderLayout.SOUTH);
	}
	
	/**
	 * Lays out the master enable box in row 0, then the panel checkboxes starting at column 1 of
	 * row 1, beside the "Available panels:" label.
	 */
	private JPanel initializeMinviewPrefs() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		jCMinviewEnabled = new JCheckBox();
		jCMinviewEnabled.setText(LBL_ENABLE_MINVIEW);
		jCMinviewEnabled.addActionListener(new minviewListener());
		jCMinviewEnabled.setSelected(cfg.isUseMinview());
		Util.addJComponent(panel, jCMinviewEnabled,
				0, 0,
				0, 0,
				2, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, new JLabel(LBL_PANELS_),
				0, 1,
				0, 0,
				1, 1, GridBagConstraints.NONE);
		
		// Every panel box starts enabled only when the minimized view is on, so the boxes are
		// greyed out while it is off; minviewCheckbox reads each box's ticked state from cfg.
		minviews = new minviewCheckbox[] {
				new minviewCheckbox(LBL_CONNECTED, GUIElements.CONNECTED, cfg.isUseMinview()),
				new minviewCheckbox(LBL_RAM_CACHE, GUIElements.RAM_CACHE, cfg.isUseMinview()),
				new minviewCheckbox(LBL_HOST, GUIElements.HOST, cfg.isUseMinview()),
				new minviewCheckbox(LBL_PEER, GUIElements.PEER, cfg.isUseMinview()),
				new minviewCheckbox(LBL_LINKS_WORDS, GUIElements.LINKS_WORDS, cfg.isUseMinview()),
				new minviewCheckbox(LBL_MEMORY, GUIElements.MEMORY, cfg.isUseMinview()),
				new minviewCheckbox(LBL_VERSION, GUIElements.VERSION, cfg.isUseMinview()),
				new minviewCheckbox(LBL_PPM, GUIElements.PPM, cfg.isUseMinview()),
				new minviewCheckbox(LBL_QUEUES, GUIElements.QUEUES, cfg.isUseMinview())
			};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.gridy = 1;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.insets = new Insets (0, 0, 0, 0);
		// Only this later anchor value, NORTHWEST, is in effect when the boxes are added.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		Util.addJComponents(gbc, true, panel, minviews);
		
		// An empty panel with weighty 1 takes up the leftover space, which keeps the checkboxes
		// packed at the top left.
		gbc.weighty = 1;
		gbc.weightx = 1;
		panel.add(new JPanel(), gbc);
		
		return panel;
	}
	
	/**
	 * A checkbox tied to one GUIElements value; it is ticked when cfg's minimized-view set
	 * contains that value, and it gets its own minviewListener.
	 */
	private class minviewCheckbox extends JCheckBox {
		private static final long serialVersionUID = 1L;
		private final GUIElements element;
		
		public minviewCheckbox(String text, GUIElements element, boolean enabled) {
			super(text);
			this.element = element;
			super.addActionListener(new minviewListener());
			super.setSelected(cfg.getMinViewProps().contains(element));
			super.setEnabled(enabled);
		}
		
		public GUIElements getElement() {
			return element;
		}
	}
	
	/**
	 * Writes the enable flag in every case, but replaces the panel set only while the view is
	 * enabled, so turning it off keeps the previous selection in cfg.
	 */
	private void applyMinviewChanges() {
		cfg.setUseMinview(jCMinviewEnabled.isSelected());
		
		if (jCMinviewEnabled.isSelected()) {
			// The TreeSet keeps the chosen elements in GUIElements' natural order and drops
			// duplicates.
			Collection<GUIElements> selected = new TreeSet<GUIElements>();
			for (minviewCheckbox mc: minviews)
				if (mc.isSelected())
					selected.add(mc.getElement());
			
			cfg.setMinViewProps(selected);
		}
	}
	
	/**
	 * Shared by the master box and every panel box: any click enables Apply and then sets each
	 * panel box's enabled state to match the master box.
	 */
	private class minviewListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			btnSubmit.setEnabled(true);
			for (int i=0; i<minviews.length; i++)
				minviews[i].setEnabled(jCMinviewEnabled.isSelected());
		}
	}
	
	/**
	 * Generiert das Panel
	 */
	private JPanel initializePrefs() {
		// A fixed 65x15 size keeps the interval label the same width whether it reads "off" or
		// "10.0 sec", so the row does not shift as the slider moves.
		Dimension labelDim = new Dimension(65, 15);
		Dimension iconDim = new Dimension(16, 16);
		
		// This starting text is replaced in getJSUpdateInterval once the slider value is known.
		jLUpdInterval = new JLabel("3.0 " + LBL_SECONDS_ABBREV);
		jLUpdInterval.setHorizontalAlignment(SwingConstants.LEFT);
		jLUpdInterval.setMinimumSize(labelDim);
		jLUpdInterval.setMaximumSize(labelDim);
		jLUpdInterval.setPreferredSize(labelDim);
		
		// Reserves 16x16 for the warning icon, so showing or hiding it does not move the port
		// field.
		jLPortStatus = new JLabel("");
		jLPortStatus.setPreferredSize(iconDim);
		
		jLHideLogDelay = new JLabel();
		// Converts the timeout from milliseconds, so for example 5000 gives "5.0 sec".
		jLConnectionTimeout = new JLabel(Float.toString(cfg.getTimeout()/1000F) + " " + LBL_SECONDS_ABBREV);
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		// Einträge mit rechtsbündigem Label
		GridBagConstraints gbcRLabels = new GridBagConstraints();
		gbcRLabels.gridx = 0;
		gbcRLabels.insets = Util.STD_INSETS;
		gbcRLabels.anchor = GridBagConstraints.EAST;
		gbcRLabels.gridy = 0;
		
		// The calls must run in this order. getJCBUpdateInterval builds the interval slider
		// itself, and that slider writes to jLUpdInterval, which is created above.
		Util.addJComponent(panel, getJCBUpdateInterval(),
				1, 0,
				0, 0,
				1, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, getJSUpdateInterval(),
				2, 0,
				1, 0,
				2, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, jLUpdInterval,
				4, 0,
				0, 0,
				1, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, getJLAutoConnect(),
				1, 1,
				1, 0,
				4, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, getJCProtocol(),
				1, 2,
				1, 0,
				4, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, getJCHttp11(),
				1, 3,
				0, 0,
				3, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				Util.NO_INSETS);
		
		Util.addJComponent(panel, getJCChunkedTransfers(),
				1, 4,
				0, 0,
				3, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				Util.NO_INSETS);
		
		Util.addJComponent(panel, getJCGzip(),
				1, 5,
				0, 0,
				3, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				Util.NO_INSETS);
		
		Util.addJComponent(panel, getJCProxy(),
				1, 6,
				0, 0,
				3, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				Util.NO_INSETS);
		
		Util.addJComponent(panel, new JLabel(LBL_HOST_),
				1, 7,
				0, 0,
				2, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, getJTHost(),
				3, 7,
				1, 0,
				1, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, new JLabel(LBL_PORT_),
				1, 8,
				0, 0,
				2, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, getJTPort(),
				3, 8,
				1, 0,
				1, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, jLPortStatus,
				4, 8,
				0, 0,
				1, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, getJSConnectionTimeout(),
				1, 9,
				1, 0,
				3, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, jLConnectionTimeout,
				4, 9,
				0, 0,
				1, 1, GridBagConstraints.HORIZONTAL);
		
		// The show-always radio must exist before getJSLogHideDelay below, because the slider
		// reads its state to decide whether it is enabled.
		Util.addJComponent(panel, getJRLogShowAlway(),
				1, 10,
				0, 0,
				3, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, getJRLogHide(),
				1, 11,
				0, 0,
				1, 1, GridBagConstraints.NONE);
		
		Util.addJComponent(panel, getJSLogHideDelay(),
				2, 11,
				1, 0,
				2, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, jLHideLogDelay,
				4, 11,
				0, 0,
				1, 1, GridBagConstraints.HORIZONTAL);
		
		Util.addJComponent(panel, getJCBAlwaysOnTop(),
				1, 12,
				0, 0,
				4, 1, GridBagConstraints.NONE);
		
		// These labels belong to the control rows 0 to 2 (interval, auto-connect, protocol). From
		// gridy 9 the next set belongs to rows 9 to 12 (timeout, show log, hide log, always on
		// top), and rows 3 to 8 have no left label.
		Util.addJComponents(gbcRLabels, true, panel,
				new JLabel(LBL_UPDATE_INTERVAL_), new JLabel(LBL_AUTO_CONNECTION_), new JLabel(LBL_CONNECTION_));
		
		gbcRLabels.gridy = 9;
		Util.addJComponents(gbcRLabels, true, panel,
				new JLabel(LBL_CONNECTION_TIMEOUT_), new JLabel(LBL_LOG_SHOW_), new JLabel(LBL_LOG_HIDE_),
				new JLabel(LBL_DISPLAY_));
		
		// Runs after the HTTP 1.1, chunked, GZip and protocol controls exist, since it changes all
		// four.
		checkExtendedAxis();
		
		// Runs last because it needs the proxy box, both text fields and the status label. It also
		// writes the starting proxy settings to cfg.
		updateProxy();
		
		return panel;
	}
	
	/**
	 * Überprüft, ob erweiterte Verbindungsfunktionen aktiv oder inaktiv gesetzt werden müssen
	 */
	private void checkExtendedAxis() {
		// When extended functions are off, the three boxes are greyed out and unticked, and HTTPS
		// is removed so that HTTP is the only protocol left to choose.
		boolean extended = cfg.extendedAxisFkts;
		
		jCHttp11.setEnabled(extended);
		jCHttp11.setSelected(jCHttp11.isSelected() && extended);
		
		jCGzip.setEnabled(extended);
		jCGzip.setSelected(jCGzip.isSelected() && extended);
		
		jCChunkedTransfers.setEnabled(extended);
		jCChunkedTransfers.setSelected(jCChunkedTransfers.isSelected() && extended);
		
		if (!extended) jCProtocol.removeItem(LBL_HTTPS);
	}
	
	/**
	 * Programmiert den Änderungen-Apply-Button
	 */
	private JButton getBtnSubmit() {
		if (btnSubmit == null) {
			btnSubmit = new JButton(LBL_APPLY);
			btnSubmit.setEnabled(false);
			btnSubmit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the visible tab is written. Edits on the other tab are not saved by
					// this click, and the button is disabled afterwards either way.
					if (tabs.getSelectedComponent() == connPanel)
						applyPrefsChanges();
					else if (tabs.getSelectedComponent() == minviewPanel)
						applyMinviewChanges();
					btnSubmit.setEnabled(false);
				}
			});
		}
		return btnSubmit;
	}
	
	/**
	 * Setzt die Änderungen im Preference-Panel um
	 */
	private void applyPrefsChanges() {
		cfg.setAlwaysOnTop(jCBAlwaysOnTop.isSelected());
		
		boolean noAutoConnect = false;
		
		Object[] sels = jLAutoConnect.getSelectedValues();
		
		// Clears the startup flag on the connections cfg reports first, so that only the current
		// selection is flagged afterwards.
		for (Config.ConnectInfo ci : cfg.getConnectsOnStartup())
			ci.isConnectOnStartup = false;
		
		// Choosing "No connection" overrides everything else. For example, selecting it together
		// with one server leaves no server flagged, and an empty selection also flags none.
		for (Object o: sels)
			if (o == LBL_NO_CONNECTION)
				noAutoConnect = true;
		
		// The cast holds because this loop runs only when the placeholder string is not among the
		// selections.
		if (!noAutoConnect)
			for (Object o: sels)
				((Config.ConnectInfo)o).isConnectOnStartup = true;
		
		cfg.setUseHTTPS(jCProtocol.getSelectedItem().toString().equals(LBL_HTTPS));
		
		// Each slider step is 500 ms, so value 6 stores 3000 ms and the maximum of 20 stores 10000
		// ms.
		cfg.setGlobalUpdateDelay(jSUpdateInterval.getValue() * 500);
		cfg.setUseGlobalUpdateDelay(jCBUpdateInterval.isSelected());
		
		// The log is shown in every case. The two radios share one group, so the flag written
		// again below ends up with the same value, and closeAfterDelay follows only for the hide
		// choice.
		cfg.setLogShowAlways(jRLogShowAlway.isSelected());
		cfg.getLog().show();
		
		cfg.setLogShowAlways(!jRLogHide.isSelected());
		if (jRLogHide.isSelected()) cfg.getLog().closeAfterDelay();
		
		// The slider range of 1 to 20 maps to 500 to 10000 ms.
		cfg.setLogHideDelay(jSLogHideDelay.getValue() * 500);
		cfg.setUseHTTP11(jCHttp11.isSelected());
		// Steps are 100 ms, so the range of 0 to 600 maps to 0 to 60000 ms. A value of 0 is
		// labelled "unlimited".
		cfg.setTimeout(jSConnectionTimeout.getValue() * 100);
		cfg.setUseChunkedTransfer(jCChunkedTransfers.isSelected());
		cfg.setUseGZipEncoding(jCGzip.isSelected());
	}
	
	/**
	 * Simpler Listener fuer jegliche Setting-Veraenderungen
	 */
	private class settingsListener implements ActionListener, ChangeListener, ItemListener, CaretListener,
		ListSelectionListener {
		public void actionPerformed(ActionEvent e) {
			btnSubmit.setEnabled(true);
			
			// Runs for every action event on this tab, including the protocol box and the
			// checkboxes, so the slider state and proxy state are rechecked each time.
			jSUpdateInterval.setEnabled(jCBUpdateInterval.isSelected());
			jLUpdInterval.setEnabled(jCBUpdateInterval.isSelected());
			
			updateProxy();
		}
		
		public void stateChanged(ChangeEvent e) {
			btnSubmit.setEnabled(true);
			
			// Each slider has its own listener, but any one of them refreshes all three labels. At
			// value 0 this label reads LBL_OFF1, otherwise it shows value/2 seconds, so for
			// example 7 gives "3.5 sec".
			jLUpdInterval.setText((jSUpdateInterval.getValue() == 0 ? LBL_OFF1 :
					Float.toString(jSUpdateInterval.getValue()/2F) + " " + LBL_SECONDS_ABBREV));
			// With the range of 1 to 20 this reads from "0.5 sec" to "10.0 sec".
			jLHideLogDelay.setText(Float.toString(jSLogHideDelay.getValue()/2F) + " " + LBL_SECONDS_ABBREV);
			// Shows value/10 seconds, so for example 25 gives "2.5 sec", and 0 gives
			// LBL_UNLIMITED.
			jLConnectionTimeout.setText(jSConnectionTimeout.getValue() == 0 ? LBL_UNLIMITED :
					jSConnectionTimeout.getValue()/10F + " " + LBL_SECONDS_ABBREV);
		}
		
		public void itemStateChanged(ItemEvent e) {
			btnSubmit.setEnabled(true);
			
			// Both radios send item events on a switch, one for deselect and one for select, and
			// each event recomputes the same enabled state.
			jSLogHideDelay.setEnabled(!jRLogShowAlway.isSelected());
			jLHideLogDelay.setEnabled(!jRLogShowAlway.isSelected());
		}
		
		/**
		 * Fires on every caret move in the host or port field, including each keystroke, so the
		 * proxy is checked and stored while the user types.
		 */
		public void caretUpdate(CaretEvent e) {
			btnSubmit.setEnabled(true);
			
			updateProxy();
		}

		public void valueChanged(ListSelectionEvent e) {
			btnSubmit.setEnabled(true);
		}
	}
	
	/**
	 * Erzeugt Checkbox für "Immer im Vordergrund"
	 */
	private JCheckBox getJCBAlwaysOnTop() {
		if (jCBAlwaysOnTop == null) {
			jCBAlwaysOnTop = new JCheckBox(LBL_ALWAYS_ON_TOP);
			jCBAlwaysOnTop.setSelected(cfg.isAlwaysOnTop());
			jCBAlwaysOnTop.addActionListener(new settingsListener());
		}
		return jCBAlwaysOnTop;
	}
	
	/**
	 * Ermittelt die Liste der Autoconnects
	 */
	private JScrollPane getJLAutoConnect() {
		if (jLAutoConnect == null) {
			Config.ConnectInfo[] cis = cfg.getConnects();
			// The array is one longer than the connections because the placeholder goes first and
			// ConnectInfo i is copied to index i+1.
			Object[] list = new Object[cis.length+1];
			list[0] = LBL_NO_CONNECTION;
			System.arraycopy(cis, 0, list, 1, cis.length);
			
			jLAutoConnect = new JList(list);
			
			// The first pass counts the flagged connections to size the index array exactly, and
			// the second pass fills it. For example, with A, B and C where B and C are flagged,
			// indices {2, 3} are selected; with none flagged, the placeholder is selected.
			int count = 0;
			for (int i=0; i<cis.length; i++)
				if (cis[i].isConnectOnStartup) count++;
	
			if (count > 0) {
				int[] selected = new int[count];
				count = 0;
				for (int i=0; i<cis.length; i++)
					if (cis[i].isConnectOnStartup) selected[count++] = i+1;
				
				jLAutoConnect.setSelectedIndices(selected);
			} else
				jLAutoConnect.setSelectedIndex(0);
			
			// The listener is added after the starting selection, so setting it does not enable
			// Apply.
			jLAutoConnect.addListSelectionListener(new settingsListener());
		}
		
		// Each call wraps the same list in a new scroll pane.
		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(jLAutoConnect);
		scroll.setMinimumSize(new Dimension(200, 50));
		scroll.setPreferredSize(new Dimension(200, 50));
		
		return scroll;
	}
	
	/**
	 * Erzeugt das Protokoll-Auswahl-Drop-Down-List-Dingeling
	 */
	private JComboBox getJCProtocol() {
		if (jCProtocol == null) {
			jCProtocol = new JComboBox();
			// The height is fixed at 19 while the width may stretch up to the largest short value.
			jCProtocol.setPreferredSize(new Dimension(32, 19));
			jCProtocol.setMaximumSize(new Dimension(32767, 19));
			jCProtocol.setMinimumSize(new Dimension(32, 19));
			
			jCProtocol.addItem(LBL_HTTP);
			jCProtocol.addItem(LBL_HTTPS);
			
			// Index 1 is HTTPS, following the order of the addItem calls above.
			jCProtocol.setSelectedIndex(cfg.isUseHTTPS() ? 1 : 0);
			
			jCProtocol.addActionListener(new settingsListener());
		}
		
		return jCProtocol;
	}
	
	/**
	 * Erzeugt den Slider für das Inttervall-Setting
	 */
	private JSlider getJSUpdateInterval() {
		if (jSUpdateInterval == null) {
			jSUpdateInterval = new JSlider();
			// The minimum stays at JSlider's default of 0, so the range is 0 to 20. A stored delay
			// of 2500 ms gives 5, and larger delays are clamped to 20 by the slider model.
			jSUpdateInterval.setMaximum(20);
			jSUpdateInterval.setValue(cfg.getGlobalUpdateDelay()/500);
			// Uses value/2 seconds like the listener, but at value 0 it shows "0.0 sec" where the
			// listener shows LBL_OFF1.
			jLUpdInterval.setText(Float.toString(jSUpdateInterval.getValue()/2F) + " " + LBL_SECONDS_ABBREV);
			jSUpdateInterval.addChangeListener(new settingsListener());
		}
		
		return jSUpdateInterval;
	}
	
	
	/**
	 * Erzeugt die Checkbox für das Update-Intervall-Setting
	 */
	private JCheckBox getJCBUpdateInterval() {
		if (jCBUpdateInterval == null) {
			jCBUpdateInterval = new JCheckBox();
			jCBUpdateInterval.setSelected(cfg.isUseGlobalUpdateDelay());
			// This call creates the slider if it does not exist yet, so the slider and its label
			// follow the box's starting state.
			getJSUpdateInterval().setEnabled(jCBUpdateInterval.isSelected());
			jLUpdInterval.setEnabled(jCBUpdateInterval.isSelected());
			jCBUpdateInterval.addActionListener(new settingsListener());
		}
		
		return jCBUpdateInterval;
	}
	
	/**
	 * Erzeugt Radiobutton für "Log stets anzeigen"
	 */
	private JRadioButton getJRLogShowAlway() {
		if (jRLogShowAlway == null) {
			// Explicit models with the group set make the two radios exclusive through logShow,
			// since setModel replaces the button's own model.
			JToggleButton.ToggleButtonModel showModel = new JToggleButton.ToggleButtonModel();
			showModel.setGroup(logShow);
			
			jRLogShowAlway = new JRadioButton();
			jRLogShowAlway.setText(LBL_ALWAYS);
			jRLogShowAlway.setModel(showModel);
			jRLogShowAlway.setSelected(cfg.isLogShowAlways());
			jRLogShowAlway.addItemListener(new settingsListener());
		}
		
		return jRLogShowAlway;
	}
	
	/**
	 * Erzeugt Radiobutton für "Log verstecken nach"
	 */
	private JRadioButton getJRLogHide() {
		if (jRLogHide == null) {
			JToggleButton.ToggleButtonModel hideModel = new JToggleButton.ToggleButtonModel();
			hideModel.setGroup(logShow);
			jRLogHide = new JRadioButton();
			jRLogHide.setModel(hideModel);
			// Starts as the opposite of the show-always radio, so exactly one of the two is
			// selected.
			jRLogHide.setSelected(!cfg.isLogShowAlways());
			jRLogHide.addItemListener(new settingsListener());
		}
		
		return jRLogHide;
	}
	
	/**
	 * Erzeugt den Slider für die Lognachrichten-Anzeigedauer
	 */
	private JSlider getJSLogHideDelay() {
		if (jSLogHideDelay == null) {
			jSLogHideDelay = new JSlider();
			// The range is set to 1 to 20 before the stored delay is applied. For example, 3000 ms
			// gives 6, and values outside the range are clamped.
			jSLogHideDelay.setValue(6);
			jSLogHideDelay.setMinimum(1);
			jSLogHideDelay.setMaximum(20);
			jSLogHideDelay.setValue(cfg.getLogHideDelay()/500);
			
			// This label is computed from the stored milliseconds, not from the slider, so 1250 ms
			// reads "1.25 sec" while the slider sits at 2.
			jLHideLogDelay.setText(Float.toString(cfg.getLogHideDelay()/1000F) + " " + LBL_SECONDS_ABBREV);
			
			jSLogHideDelay.setEnabled(!jRLogShowAlway.isSelected());
			jLHideLogDelay.setEnabled(!jRLogShowAlway.isSelected());
			
			jSLogHideDelay.addChangeListener(new settingsListener());
		}
		
		return jSLogHideDelay;
	}
	
	/**
	 * Erzeugt Checkbox für HTTP-1.1-Setting
	 */
	private JCheckBox getJCHttp11() {
		if (jCHttp11 == null) {
			jCHttp11 = new JCheckBox();
			jCHttp11.setText(LBL_USE_HTTP11);
			jCHttp11.setSelected(cfg.isUseHTTP11());
			jCHttp11.addActionListener(new settingsListener());
		}
		
		return jCHttp11;
	}
	
	/**
	 * Erzeugt Checkbox für Chunked-Kommunikation-Setting
	 */
	private JCheckBox getJCChunkedTransfers() {
		if (jCChunkedTransfers == null) {
			jCChunkedTransfers = new JCheckBox();
			jCChunkedTransfers.setText(LBL_USE_CHUNKED_TRANSFERS);
			jCChunkedTransfers.setSelected(cfg.isUseChunkedTransfer());
			jCChunkedTransfers.addActionListener(new settingsListener());
		}
		
		return jCChunkedTransfers;
	}
	
	/**
	 * Erzeugt GZip-Checkbox
	 */
	private JCheckBox getJCGzip() {
		if (jCGzip == null) {
			jCGzip = new JCheckBox();
			jCGzip.setText(LBL_USE_GZIP_COMPRESSION);
			jCGzip.setSelected(cfg.isUseGZipEncoding());
			jCGzip.addActionListener(new settingsListener());
		}
		
		return jCGzip;
	}
	
	/**
	 * Erzeugt Slider für Connection-Timeout-Setting
	 */
	private JSlider getJSConnectionTimeout() {
		if (jSConnectionTimeout == null) {
			jSConnectionTimeout = new JSlider();
			// The maximum is raised to 600 before the stored value is applied. For example, 2549
			// ms rounds to 25 and displays "2.5 sec", and anything above 60000 ms clamps to 600.
			jSConnectionTimeout.setValue(100);
			jSConnectionTimeout.setMaximum(600);
			jSConnectionTimeout.setValue(Math.round(cfg.getTimeout()/100F));
			
			jSConnectionTimeout.addChangeListener(new settingsListener());
		}
		
		return jSConnectionTimeout;
	}
	
	/**
	 * Erzeugt Proxy-Checkbox
	 */
	private JCheckBox getJCProxy() {
		if (jCProxy == null) {
			jCProxy = new JCheckBox();
			jCProxy.setSelected(cfg.isProxyEnabled());
			jCProxy.setText(LBL_USE_PROXY);
			
			jCProxy.addActionListener(new settingsListener());
		}
		
		return jCProxy;
	}

	/**
	 * Setzt die Disabled-States im Proxy-Panel und übernimmt die Proxy-Einstellungen
	 */
	private void updateProxy() {
		// The host and port fields can be edited only while the proxy box is ticked.
		jTHost.setEnabled(jCProxy.isSelected());
		jTPort.setEnabled(jCProxy.isSelected());
		
		// The proxy is stored only for a non-empty host and an all-digit port above zero of at most
		// nine digits. For example, host "proxy" with port "8080" is stored, while port "0", "" or
		// "80a" clears it to (null, 0). The warning icon shows only while the proxy box is ticked.
		if (jTPort.getText().matches("\\d{1,9}") && Integer.parseInt(jTPort.getText()) > 0 &&
			jTHost.getText().length() > 0) {
			
			cfg.setProxy(jTHost.getText(), Integer.parseInt(jTPort.getText()));
			
			jLPortStatus.setIcon(null);
			jLPortStatus.setToolTipText("");
		
		} else {
			cfg.setProxy(null, 0);
			
			if (jCProxy.isSelected()) {
				jLPortStatus.setIcon(denied);
				jLPortStatus.setToolTipText(LBL_INVALID_PORT);
			} else {
				jLPortStatus.setIcon(null);
				jLPortStatus.setToolTipText("");
			}
		}
		
		// Proxy settings go to the config straight away on every edit, without waiting for Apply.
		// Each caret move in the host or port field runs this method again. setProxy above has
		// recorded host and port, which take effect here.
		cfg.setProxyEnabled(jCProxy.isSelected());
	}
	
	/**
	 * Erzeugt Proxy-Host-Setting
	 */
	private JTextField getJTHost() {
		if (jTHost == null) {
			jTHost = new JTextField();
			jTHost.setText(cfg.getProxyHost());
			jTHost.addCaretListener(new settingsListener());
		}
		
		return jTHost;
	}
	
	/**
	 * Erzeugt Proxy-Port-Setting
	 */
	private JTextField getJTPort() {
		if (jTPort == null) {
			jTPort = new JTextField();
			// A stored port of 0 is shown as "0", which updateProxy rejects, so an unset proxy
			// stays at (null, 0) in cfg.
			jTPort.setText(Integer.toString(cfg.getProxyPort()));
			jTPort.addCaretListener(new settingsListener());
		}
		
		return jTPort;
	}
}
