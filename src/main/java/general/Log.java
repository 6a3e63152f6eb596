package general;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import tools.AnimatedLabel;

/**
 * The program's log of events and its network indicator. Config starts with the console form,
 * which prints the entries by the log level; the main window replaces it with the window form,
 * which lists the entries in the log pane and shows the network state in the tool bar.
 * The window form may be called from any thread; it changes its components on the event
 * dispatch thread.
 */
public class Log {
	
	private static final Config.locales loc = new Config.locales(Log.class);
	
	private static final String
		LBL_NETWORK_IDLE = loc.get("lbl_network_idle", "Connected, idle"),
		LBL_NETWORK_ERROR = loc.get("lbl_network_error", "Network error"),
		LBL_NETWORK_OFFLINE = loc.get("lbl_network_offline", "Not connected");
	
	private static final ImageIcon
		ICON_NETWORK_IDLE = new ImageIcon("ressources/network-idle.png"),
		ICON_NETWORK_ERROR = new ImageIcon("ressources/network-error.png"),
		ICON_NETWORK_OFFLINE = new ImageIcon("ressources/network-offline.png");
	
	private static final String TIME_FORMAT = "HH:mm:ss";
	
	private final Config cfg;
	/** the window form's components, all null in the console form */
	private final JPanel pane;
	private final JScrollPane logPane;
	private final DefaultListModel entries;
	private final JLabel state;
	private final AnimatedLabel busy;
	private final Timer hideTimer;
	
	/**
	 * The console form: entries are printed through cfg, the network state is not shown.
	 */
	public Log(Config cfg) {
		this(cfg, null, null, null, null, null);
	}
	
	/**
	 * The window form
	 * 
	 * @param pane the panel holding logPane, laid out again when logPane shows or hides
	 * @param logPane the scroll pane around the list of entries, shown on a new entry
	 * @param entries the list's model the entries are added to
	 * @param state shows the icon of the network state
	 * @param busy the animation shown while a request is under way
	 */
	public Log(Config cfg, JPanel pane, JScrollPane logPane, DefaultListModel entries,
			JLabel state, AnimatedLabel busy) {
		this.cfg = cfg;
		this.pane = pane;
		this.logPane = logPane;
		this.entries = entries;
		this.state = state;
		this.busy = busy;
		if (logPane == null) {
			this.hideTimer = null;
		} else {
			this.hideTimer = new Timer(cfg.getLogHideDelay(), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setLogPaneVisible(false);
				}
			});
			this.hideTimer.setRepeats(false);
		}
	}
	
	/**
	 * Adds an entry, shown as "time source: text" and shows the log pane. 
	 * 
	 * @param source where the entry comes from, e.g. the peer's name; null or "" for none
	 * @param stayOpen true for the entries of an action still under way (e.g. each file of an
	 *        upload): the log pane stays shown until an entry with false comes, which lets it
	 *        hide after the delay
	 */
	public void addEntry(String text, String source, boolean stayOpen) {
		final String entry = new SimpleDateFormat(TIME_FORMAT).format(new Date()) + ' ' +
			(source == null || source.length() == 0 ? "" : source + ": ") + text;
		
		if (logPane == null) {
			cfg.log(entry, true);
			return;
		}
		
		onEventThread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				entries.addElement(entry);
			}
		});
		show();
		if (!stayOpen)
			closeAfterDelay();
	}
	
	/**
	 * Empties the list of entries
	 */
	public void clear() {
		if (logPane == null)
			return;
		onEventThread(new Runnable() {
			public void run() {
				entries.clear();
			}
		});
	}
	
	/**
	 * Shows the log pane and cancels a pending hide
	 */
	public void show() {
		if (logPane == null)
			return;
		hideTimer.stop();
		setLogPaneVisible(true);
	}
	
	/**
	 * Hides the log pane after cfg.getLogHideDelay() ms, unless cfg.isLogShowAlways(). A
	 * pending hide starts anew.
	 */
	public void closeAfterDelay() {
		if (logPane == null || cfg.isLogShowAlways())
			return;
		hideTimer.setInitialDelay(cfg.getLogHideDelay());
		hideTimer.restart();
	}
	
	/**
	 * A request to the peer is under way
	 */
	public void setNetworkBusy() {
		if (logPane == null)
			return;
		onEventThread(new Runnable() {
			public void run() {
				busy.setVisible(true);
			}
		});
	}
	
	/**
	 * The last request to the peer succeeded
	 */
	public void setNetworkIdle() {
		setState(ICON_NETWORK_IDLE, LBL_NETWORK_IDLE);
	}
	
	/**
	 * The last request to the peer failed
	 */
	public void setNetworkError() {
		setState(ICON_NETWORK_ERROR, LBL_NETWORK_ERROR);
	}
	
	/**
	 * No peer is connected
	 */
	public void setNetworkOffline() {
		setState(ICON_NETWORK_OFFLINE, LBL_NETWORK_OFFLINE);
	}
	
	/**
	 * Ends the busy animation and shows the state's icon
	 */
	private void setState(final ImageIcon icon, final String tooltip) {
		if (logPane == null)
			return;
		onEventThread(new Runnable() {
			public void run() {
				busy.setVisible(false);
				state.setIcon(icon);
				state.setToolTipText(tooltip);
			}
		});
	}
	
	private void setLogPaneVisible(final boolean visible) {
		onEventThread(new Runnable() {
			public void run() {
				logPane.setVisible(visible);
				pane.revalidate();
			}
		});
	}
	
	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
