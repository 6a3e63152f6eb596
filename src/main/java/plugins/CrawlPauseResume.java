/*
 * A 24-pixel toolbar button that pauses or resumes crawling on a connected peer and shows which of
 * the two a click will do. It starts disabled. init(Peer) attaches the inner listener to the peer,
 * reads the paused state and enables the button. Later, peer events about the queue state and
 * button clicks both update statePaused and call refresh, which swaps the icon and tooltip.
 */
package plugins;

import general.Config;
import general.ToolbarPlugin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import yacy.Peer;
import yacy.datatypes.QueueStates;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;

public class CrawlPauseResume extends JButton implements ToolbarPlugin {

	static final long serialVersionUID = 1L;

	private Config cfg = null;
	private Peer peer = null;
	private boolean statePaused = false;
	/**
	 * Set once init(Peer) hits a RemoteException, and never reset, so every later init(Peer) call
	 * leaves the button disabled.
	 */
	private boolean notWorking = false;
	private EL el = null;
	
	private final static ImageIcon pause = new ImageIcon("ressources/pause.png");
	private final static ImageIcon start = new ImageIcon("ressources/start.png");
	
	private final static Config.locales loc = new Config.locales(CrawlPauseResume.class); 
	public final static String LBL_CRAWL_RESUME = loc.get("lbl_crawl_resume", "Resume crawling");
	public final static String LBL_CRAWL_PAUSE = loc.get("lbl_crawl_pause", "Pause crawling");
	
	public String getVersion() {
		return "0.1";
	}
	
	public int getNeededYacyRevision() {
		return 2958;
	}
	
	public CrawlPauseResume() {
	    super();
	    el = new EL();
	    initialize();
	}
	
	public void init(Config cfg) {
		this.cfg = cfg;
	}
	
	private class EL implements PeerEventListener {

		/* (non-Javadoc)
		 * @see yacy.event.PeerEventListener#peerEvent(yacy.event.PeerEvent)
		 */
		public void peerEvent(PeerEvent e) {
			// Only setting changes whose description contains "queue state" are handled, and their
			// new setting is cast to QueueStates; other events are ignored.
			if(e instanceof PeerSettingChangedEvent &&
					((PeerSettingChangedEvent) e).getDescription()
											.indexOf("queue state") > -1) {
				statePaused = ((QueueStates) ((PeerSettingChangedEvent) e).getNewSetting()).isLocalQueuePaused();
				refresh();
			}
		}

		public void peerInterruptableEvent(
				PeerInterruptableEvent e) {
			// unused
		}

		/* (non-Javadoc)
		 * @see yacy.event.PeerEventListener#peerConnectionError(yacy.event.PeerConnectionErrorEvent)
		 */
		public void peerConnectionError(PeerConnectionErrorEvent e) {
			// unused
		}
		
	}
	
	public void init(Peer thePeer) {
		// When the peer is replaced, the listener is first removed from the old one so its events
		// no longer change this button.
		if(thePeer != peer && peer != null)
			peer.unregisterPeerEventListener(el);
		
		peer = thePeer;
		try {
			if(!notWorking && peer != null) {
				peer.registerPeerEventListener(el);
				// The initial state is read from the peer rather than assumed, because the crawl
				// may already be paused when the button is attached.
				statePaused = peer.isCrawlingPausedAll(true);
				setEnabled(true);
				refresh();
			} else {
				setEnabled(false);
			}
		} catch (RemoteException e) {
			if(cfg != null)
				cfg.log(e);
			setEnabled(false);
			notWorking = true;
		}
	}
	
	private void refresh() {
		// When paused, the button shows the start icon and the resume tooltip; otherwise it shows
		// pause.
		setIcon( statePaused ? start : pause );
		setToolTipText( statePaused ? LBL_CRAWL_RESUME : LBL_CRAWL_PAUSE );
		updateUI();
	}
	
	private class listener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				// After asking the peer to flip the state, the real state is read back, so the
				// icon follows what the peer reports even if the switch did not take.
				peer.setCrawlStateAll( !statePaused );
				statePaused = peer.isCrawlingPausedAll(true);
				refresh();
			} catch (RemoteException ee) {
				if(cfg != null)
					cfg.log(ee);
			}
		}
	}

	private void initialize() {
			
		setPreferredSize( new Dimension(24,24) );
		setMaximumSize( new Dimension(24,24) );
		setMinimumSize( new Dimension(24,24) );
		addActionListener( new listener() );
		setBorderPainted( false );
				
		// The button stays disabled until init(Peer) supplies a working peer; refresh here just
		// shows the unpaused pause icon.
		setEnabled( false );
		refresh();
		
	}


}
