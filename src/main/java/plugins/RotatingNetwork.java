/*
 * Shows an animated picture of the active peer network, and beside it the profile of whichever
 * peer the animation reaches. init builds the AnimatedNetworkPicture from the given peer,
 * registers this panel as its event listener and loads the active peer list. run, which doUpdate
 * hands out, reloads that list on each scheduled update, but skips the first call after init
 * because init has just loaded it. Each reachedPeer event starts a thread that fetches that peer's
 * profile remotely. The result then goes to the Swing event thread, which fills one read-only HTML
 * pane per profile field, in the order the fields were created.
 */
package plugins;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import tools.AnimatedLabel;
import tools.AnimatedNetworkPicture;
import tools.Util;

import yacy.Peer;
import yacy.datatypes.PeerInfo;
import yacy.datatypes.PeerProfile;
import yacy.exceptions.PeerOfflineException;

public class RotatingNetwork extends JPanel implements
		general.PanelPlugin, AnimatedNetworkPicture.AnimatedNetworkEventListener,
		Runnable {

	private static final long serialVersionUID = 1L;

	private static final String DESCRIPTION = "AniNetwork";
	private static final ImageIcon ICON = null;
	private static final String TOOLTIP = null;

	private static final int DELAY = 30000;

	private static final String VERSION = "0.1";

	private final JLabel name;

	private final JPanel center;

	/**
	 * Pairs a profile field label with the pane that shows it. Ordering by creation id keeps
	 * iteration of the TreeSet in insertion order.
	 */
	private static final class ProfileEntry
		implements Comparable<ProfileEntry> {

		/**
		 * Shared id counter; each panel constructor resets it to 0, so the ten entries of one
		 * panel get ids 0 to 9.
		 */
		public static Integer num = 0;

		public final String label;

		public final JComponent jcomponent;

		private final int id;

		public ProfileEntry(final String label, final JComponent jcomponent) {
			this.label = label;
			this.jcomponent = jcomponent;
			this.id = num++;
		}

		/**
		 * Subtracting small non-negative ids gives the order directly: for example, id 2 against
		 * id 5 yields -3, so 2 comes first.
		 */
		public int compareTo(final ProfileEntry o) {
			return this.id-o.id;
		}

		public boolean equals(final Object obj) {
			if (obj instanceof ProfileEntry) return this.id == ((ProfileEntry)obj).id;
			return super.equals(obj);
		}

	}

	/**
	 * Iterates Name, Nickname, and so on through Comment, because entries are ordered by the ids
	 * they got when added.
	 */
	private final TreeSet<ProfileEntry> profile = new TreeSet<ProfileEntry>();

	/** time in seconds for displaying a peer */
	private final int secPerPeer = 10;

	/** number of frames per second */
	private final int fps = 5;

	/**
	 * Stays null until init receives a non-null peer; run only refreshes once it is set.
	 */
	private AnimatedNetworkPicture anp = null;

	private Config cfg;

	private Peer peer;

	/**
	 * Set by init after its initial load so that the next run skips a duplicate refresh; run
	 * clears it again.
	 */
	private boolean updatedOnStartup = false;

	/**
	 * creates a new RotatingNetwork JPanel
	 */
	public RotatingNetwork() {
		super(new BorderLayout());

		final JPanel top = new JPanel();
		add(top, BorderLayout.NORTH);
		top.add(name = new JLabel());
		name.setFont(new Font("Dialog",Font.BOLD,16));

		add(center = new JPanel(new GridBagLayout()), BorderLayout.CENTER);

		final JPanel profile = new JPanel(new GridBagLayout());
		profile.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		final GridBagConstraints gbcl = new GridBagConstraints();
		final GridBagConstraints gbcr = new GridBagConstraints();

		gbcl.gridy = 0; gbcl.gridx = 0;
		gbcr.gridy = 0; gbcr.gridx = 1;

		gbcl.insets = Util.STD_INSETS;
		gbcr.insets = Util.STD_INSETS;

		gbcl.fill = GridBagConstraints.NONE;
		gbcr.fill = GridBagConstraints.HORIZONTAL;

		gbcl.weighty = 0.0;
		gbcl.weightx = 0.0;
		gbcr.weighty = 0.0;
		gbcr.weightx = 1.0;

		gbcl.anchor = GridBagConstraints.NORTHEAST;

		final JLabel[] profls = new JLabel[] {
				new JLabel("Name"), new JLabel("Nickname"), new JLabel("Homepage"),
				new JLabel("E-Mail"), new JLabel("ICQ"), new JLabel("Jabber"),
				new JLabel("Yahoo!"), new JLabel("MSN"), new JLabel("Skype"),
				new JLabel("Comment")
		};

		// Has one slot fewer than the labels, because the last label, Comment, gets profcm, which
		// is laid out on its own with extra vertical room.
		final JEditorPane[] profrs = new JEditorPane[profls.length-1];
		for (int i=0;i<profrs.length;++i) {
			profrs[i] = new JEditorPane("text/html",null);
			profrs[i].setEditable(false);
		}

		final JEditorPane profcm = new JEditorPane("text/html",null);
		profcm.setEditable(false);

		int i = 0;
		// The loop leaves i at profrs.length, which is 9, so the next line pairs profls[9],
		// Comment, with profcm. Entries take the label text before the colon is appended, and
		// these bare labels later serve as keys into the peer profile.
		synchronized(ProfileEntry.num) {
			ProfileEntry.num = 0;
			for (;i<profrs.length;++i) this.profile.add(new ProfileEntry(profls[i].getText(),profrs[i]));
			this.profile.add(new ProfileEntry(profls[i].getText(),profcm));
		}
		// Colons are added only after the entries are built, so they never reach the profile keys.
		for (i=0;i<profls.length;++i) profls[i].setText(profls[i].getText()+":");

		Util.addJComponents(gbcl,true,profile,profls);
		Util.addJComponents(gbcr,true,profile,profrs);

		// Lets the comment pane fill both directions and take the spare vertical space.
		gbcr.fill = GridBagConstraints.BOTH;
		gbcr.weighty = 1.0;
		profile.add(profcm,gbcr);

		Util.addJComponent(center,profile,1,0,1.0,1.0,1,1,GridBagConstraints.BOTH);
	}

	public void run() {
		// Refreshes only when a picture exists and no startup load is pending; otherwise it just
		// clears the pending flag.
		if (this.anp != null && !this.updatedOnStartup) {
			try {
				this.anp.update(this.peer.getActivePeerList());
			} catch (RemoteException e) {
				if (cfg != null) cfg.logConsole("error updating network picture",e);
				else e.printStackTrace();
			}
		} else this.updatedOnStartup = false;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#doUpdate()
	 */
	public Runnable doUpdate() {
		return this;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getCategory()
	 */
	public general.PanelPlugin.Categories getCategory() {
		return general.PanelPlugin.Categories.NETWORK;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getMenuIcon()
	 */
	public ImageIcon getMenuIcon() {
		return ICON;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getMenuToolTip()
	 */
	public String getMenuToolTip() {
		return TOOLTIP;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getUpdateDelay()
	 */
	public int getUpdateDelay() {
		return DELAY;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getNeededYacyRevision()
	 */
	public int getNeededYacyRevision() {
		return 3526;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#getVersion()
	 */
	public String getVersion() {
		return VERSION;
	}

	/* (non-Javadoc)
	 * @see general.PanelPlugin#init(yacy.Peer, general.Config)
	 */
	public void init(final Peer peer, final Config cfg) {
		this.cfg = cfg;
		this.peer = peer;
		if (peer != null) {
			try {
				// secPerPeer * fps gives 10 * 5 = 50 as the count passed for each peer.
				this.anp = new AnimatedNetworkPicture(peer.getPeerInfo(),this.secPerPeer * this.fps,480,360,true,90);
				this.anp.registerEventListener(this);
				this.anp.update(peer.getActivePeerList());
				this.updatedOnStartup = true;
				// 1000 / fps = 200, the milliseconds per frame at 5 frames per second.
				this.center.add(new AnimatedLabel(this.anp,1000/this.fps));
			} catch (RemoteException e) {
				cfg.logConsole("error creating rotating network picture",e);
			}
		} else if (this.anp != null) this.anp.unregisterEventListener(this);
	}

	/**
	 * Called by the picture when the animation reaches a peer; the remote profile fetch runs on
	 * its own thread so the caller is not held up.
	 */
	public void reachedPeer(final PeerInfo info) {
		new Thread(new UpdateProfile(info)).start();
	}

	private class UpdateProfile implements Runnable {

		private final PeerInfo info;

		public UpdateProfile(final PeerInfo info) {
			this.info = info;
		}

		public void run() {
			PeerProfile pp = null;
			try {
				// Looks up the profile by the peer's "hash" property. On either exception, pp
				// stays null and the peer is shown as offline.
				pp = peer.getPeerProfile(info.getProperty("hash"));
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (PeerOfflineException e) {
				// a missing profile is displayed as offline
			}
			// Swing components are changed only on the event thread, so the result is passed
			// through invokeLater.
			SwingUtilities.invokeLater(new UpdateDisplay(this.info.getName(),pp));
		}
	}

	private class UpdateDisplay implements Runnable {

		private final String name;

		private final PeerProfile pp;

		public UpdateDisplay(final String name, final PeerProfile pp) {
			this.name = name;
			this.pp = pp;
		}

		public void run() {
			final Iterator<ProfileEntry> it = profile.iterator();
			// With no profile, the header gets the suffix " - offline" and every pane is cleared.
			if (this.pp == null) {
				RotatingNetwork.this.name.setText(this.name+" - offline");
				while(it.hasNext())
					((JEditorPane)it.next().jcomponent).setText("");
			} else {
				RotatingNetwork.this.name.setText(this.name);
				while(it.hasNext()) {
					// Each pane is filled from the profile by its bare label, with every "/>" in
					// the value replaced by ">" before it goes into the text/html pane.
					final ProfileEntry pe = it.next();
					((JEditorPane)pe.jcomponent).setText(this.pp.get(pe.label).replaceAll("/>",">"));
				}
			}
		}

	}

}
