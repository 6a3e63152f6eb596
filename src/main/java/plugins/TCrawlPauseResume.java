/*
 * Shows a tray menu item that pauses or resumes crawling on a peer, labelled with the action a
 * click will take. The constructors attach the click handler, disable the item and create the peer
 * listener. init then binds the peer and config, registers that listener, reads the paused state
 * and enables the item. Both clicks and peer setting events whose description contains "queue
 * state" update statePaused and end in refresh. init must run before any click, because the
 * handler uses peer and cfg.
 */
package plugins;

import general.Config;
import general.TrayPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import yacy.Peer;
import yacy.datatypes.QueueStates;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;

public class TCrawlPauseResume extends JMenuItem implements TrayPlugin {

	private static final long serialVersionUID = 1L;
	/**
	 * Set when reading the state in init throws RemoteException; after that, any later init leaves
	 * the item disabled without asking the peer again.
	 */
	private boolean notWorking = false;
	private boolean statePaused = false;
	private EL el = null;

	private Peer peer = null;
	private Config cfg = null;

	private static final ImageIcon pause = new ImageIcon("ressources/pause_small.png");
	private static final ImageIcon start = new ImageIcon("ressources/start_small.png");

	private static final Config.locales loc = new Config.locales(TCrawlPauseResume.class);
	public static final String LBL_CRAWL_RESUME = loc.get("lbl_crawl_resume", "Resume crawling");
	public static final String LBL_CRAWL_PAUSE = loc.get("lbl_crawl_pause", "Pause crawling");

	public int getNeededYacyRevision() {
		return 2958;
	}

	public String getVersion() {
		return "0.1";
	}

	private class EL implements PeerEventListener {
		public void peerEvent(PeerEvent e) {
			if (e instanceof PeerSettingChangedEvent && ((PeerSettingChangedEvent)e).getDescription().indexOf("queue state") > -1) {
				statePaused = ((QueueStates)((PeerSettingChangedEvent)e).getNewSetting()).isLocalQueuePaused();
				refresh();
			}
		}
		public void peerInterruptableEvent(PeerInterruptableEvent e) {}
		public void peerConnectionError(PeerConnectionErrorEvent e) {}
	}

	public void init(final Peer thePeer, final Config cfg) {
		peer = thePeer;
		this.cfg = cfg;
		if (peer != null) peer.registerPeerEventListener(el);
		try {
			if (notWorking || peer == null) {
				setEnabled(false);
				return;
			}
			statePaused = peer.isCrawlingPausedAll(true);
			setEnabled(true);
			refresh();
		} catch (RemoteException e) {
			cfg.log(e);
			setEnabled(false);
			notWorking = true;
		}
	}

	private void refresh() {
		// Paused shows the start icon and the resume label, running shows the pause icon and the
		// pause label.
		setIcon(statePaused ? start : pause);
		setText(statePaused ? LBL_CRAWL_RESUME : LBL_CRAWL_PAUSE);
		updateUI();
	}

	public TCrawlPauseResume() {
		super();
		initialize();
	}

	public TCrawlPauseResume(Icon icon) {
		super(icon);
		initialize();
	}

	public TCrawlPauseResume(String text) {
		super(text);
		initialize();
	}

	public TCrawlPauseResume(Action a) {
		super(a);
		initialize();
	}

	public TCrawlPauseResume(String text, Icon icon) {
		super(text, icon);
		initialize();
	}

	public TCrawlPauseResume(String text, int mnemonic) {
		super(text, mnemonic);
		initialize();
	}

	private void initialize() {
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Requests the opposite state, then reads it back so the label follows what
					// the peer reports rather than what was requested.
					peer.setCrawlStateAll(!statePaused);
					statePaused = peer.isCrawlingPausedAll(true);
					refresh();
				} catch (RemoteException ee) {
					cfg.log(ee);
				}
			}
		});
		setEnabled(false);
		// Created here so that it exists by the time init registers it with the peer.
		el = new EL();
	}
}
