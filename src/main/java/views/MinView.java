package views;

import general.Config;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import views.elements.Element;
import views.elements.GUIElements;

import yacy.Peer;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerValuesUpdatedEvent;

/**
 * Small stats view of one peer. It creates the chosen elements, registers on the peer for all
 * values they need and hands every update to them on the Swing thread.
 */
public class MinView extends JPanel implements PeerEventListener {

	private static final long serialVersionUID = 1L;
	public static final Config.locales loc = new Config.locales(MinView.class);
	
	/**
	 * Text colour of the peer name per peer type (Peer.STATE_*). An unknown type gives null, so
	 * the label falls back to its parent's colour.
	 */
	public static final HashMap<String, Color> peerTypeColors = new HashMap<String, Color>();
	static {
		peerTypeColors.put(Peer.STATE_VIRGIN, Color.GRAY);
		peerTypeColors.put(Peer.STATE_JUNIOR, new Color(192, 96, 0));
		peerTypeColors.put(Peer.STATE_SENIOR, new Color(0, 128, 0));
		peerTypeColors.put(Peer.STATE_PRINCIPAL, Color.BLUE);
	}
	
	/**
	 * Shown when no element is chosen in the settings (the stored set starts empty).
	 */
	private static final Collection<GUIElements> DEFAULT_ELEMENTS = Arrays.asList(
			GUIElements.PEER, GUIElements.HOST, GUIElements.RAM_CACHE, GUIElements.MEMORY,
			GUIElements.LINKS_WORDS, GUIElements.PPM, GUIElements.QUEUES);
	
	/**
	 * Update delay in ms when no element asks for one. The peer's values thread waits forever
	 * after a delay of 0, so the view would be filled only once.
	 */
	private static final int DEFAULT_DELAY = 1000;
	
	private final Element[] elements;
	private Peer peer;
	
	/**
	 * @param peer the peer whose values are shown
	 * @param props the elements to show, in GUIElements order whatever the collection's order;
	 * an empty collection shows the default set
	 */
	public MinView(Peer peer, Collection<? extends GUIElements> props) {
		super(new GridBagLayout());
		this.peer = peer;
		final TreeSet<GUIElements> chosen = new TreeSet<GUIElements>(props.isEmpty() ? DEFAULT_ELEMENTS : props);
		elements = new Element[chosen.size()];
		
		final GridBagConstraints gbcl = new GridBagConstraints(), gbcr = new GridBagConstraints();
		gbcl.gridx = 0;
		gbcl.anchor = GridBagConstraints.NORTHWEST;
		gbcl.insets = new Insets(3, 5, 3, 5);
		gbcr.gridx = 1;
		gbcr.weightx = 1;
		gbcr.fill = GridBagConstraints.HORIZONTAL;
		gbcr.anchor = GridBagConstraints.WEST;
		gbcr.insets = new Insets(3, 0, 3, 5);
		
		long needs = 0;
		int delay = 0;
		int i = 0;
		for (GUIElements ge : chosen) {
			final Element e = elements[i] = ge.create(peer);
			needs |= e.getGUINeed().getAccNeeds();
			// The smallest delay above 0 wins, as one values thread serves all elements.
			final int d = e.getGUINeed().getDelay();
			if (d > 0 && (delay == 0 || d < delay)) delay = d;
			gbcl.gridy = gbcr.gridy = i++;
			if (e.getDescr() != null) add(new JLabel(e.getDescr()), gbcl);
			add(e.getElement(), gbcr);
		}
		peer.registerPeerEventListener(this, needs, delay > 0 ? delay : DEFAULT_DELAY);
	}
	
	/**
	 * @return the shown peer, null after unload
	 */
	public Peer getYacyPeer() {
		return peer;
	}
	
	/**
	 * Stops the updates from the peer.
	 */
	public void unload() {
		peer.unregisterPeerEventListener(this);
		peer = null;
	}

	public void peerEvent(PeerEvent event) {
		if (event instanceof PeerValuesUpdatedEvent)
			SwingUtilities.invokeLater(new SetValues(((PeerValuesUpdatedEvent)event).getValues()));
	}

	public void peerInterruptableEvent(PeerInterruptableEvent event) {
	}

	public void peerConnectionError(PeerConnectionErrorEvent event) {
	}
	
	/**
	 * Hands each element its values in the order of its needs. A value the peer could not fetch
	 * this round is null; an element that cannot take it keeps its last display (the peer has
	 * logged the failure).
	 */
	private final class SetValues implements Runnable {
		private final HashMap<Long, Object> values;
		
		public SetValues(HashMap<Long, Object> values) {
			this.values = values;
		}
		
		public void run() {
			for (Element e : elements) {
				final long[] needs = e.getGUINeed().getNeeds();
				final Object[] v = new Object[needs.length];
				for (int i = 0; i < needs.length; i++) v[i] = values.get(needs[i]);
				try {
					e.setValues(v);
				} catch (NullPointerException ex) {
					// value missing this round
				}
			}
		}
	}
}
