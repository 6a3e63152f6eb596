/*
 * Builds a MinView for a Peer connected to a StandInPeer, reads its labels on the Swing thread
 * until the peer's name line shows up, and checks the shown values against the Peer's getters.
 * setUp connects a new Peer before each test; tearDown unloads the view if it still has a peer,
 * then disconnects and stops the StandInPeer. One test asks for every element; the other asks for
 * none and expects a default set holding Queues but not Version.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInPeer;
import views.elements.GUIElements;
import yacy.Peer;

/**
 * The mini view fed by a peer of the stand-in
 */
public class MinViewTest {

	private StandInPeer standIn;
	private Peer peer;
	private MinView mv;

	@Before
	public void setUp() throws Exception {
		standIn = StandInPeer.start(0, "secret");
		peer = new Peer(new Config.ConnectInfo("admin:secret@127.0.0.1:" + standIn.getPort(), true),
				new Config("test", false));
	}

	@After
	public void tearDown() throws Exception {
		// unload is skipped when a test already unloaded the view, which leaves getYacyPeer null.
		if (mv != null && mv.getYacyPeer() != null) mv.unload();
		peer.disconnect();
		standIn.stop();
	}

	/**
	 * Collects every JLabel below c, depth-first.
	 */
	private static void labels(Container c, List<JLabel> into) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) into.add((JLabel) child);
			if (child instanceof Container) labels((Container) child, into);
		}
	}

	/** the labels, read on the Swing thread once the label holding text shows up */
	private List<JLabel> labelsWhenShowing(final String text) throws Exception {
		final List<JLabel> r = new ArrayList<JLabel>();
		// The labels are gathered afresh each round for about ten seconds, because the text may
		// appear after the view is created; if it never does, the last labels read go into the
		// message.
		for (int i = 0; i < 100; i++) {
			r.clear();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { labels(mv, r); }
			});
			for (JLabel l : r) if (text.equals(l.getText())) return r;
			Thread.sleep(100);
		}
		throw new AssertionError("no label '" + text + "' in " + texts(r));
	}

	private static List<String> texts(List<JLabel> ls) {
		final List<String> r = new ArrayList<String>();
		for (JLabel l : ls) r.add(l.getText());
		return r;
	}

	@Test
	public void elementsShowThePeersValues() throws Exception {
		mv = new MinView(peer, EnumSet.allOf(GUIElements.class));
		// Waiting for the name (hash) line makes sure the view has taken values from the peer
		// before the other labels are compared.
		final String name = String.format("%s (%s)", peer.getName(), peer.getHash());
		final List<String> shown = texts(labelsWhenShowing(name));
		assertTrue(shown.toString(), shown.contains("admin @ 127.0.0.1:" + standIn.getPort()));
		assertTrue(shown.toString(), shown.contains(peer.getSVNVersion() + "/" + peer.getReleaseVersion()));
		assertTrue(shown.toString(), shown.contains(String.format("%d PPM", peer.getPPM())));
		// %,d writes the word counts with the default locale's grouping separator.
		assertTrue(shown.toString(), shown.contains(String.format("%,d / %,d Words",
				peer.getRamCacheNow(), peer.getRamCacheSize())));
		// The name label's colour must be the entry in peerTypeColors for the peer's type.
		for (JLabel l : labelsWhenShowing(name))
			if (name.equals(l.getText())) assertEquals(MinView.peerTypeColors.get(peer.getType()), l.getForeground());

		mv.unload();
		// After unload the view holds no peer.
		assertNull(mv.getYacyPeer());
	}

	@Test
	public void noChosenElementsShowTheDefaultSet() throws Exception {
		mv = new MinView(peer, Collections.<GUIElements>emptySet());
		final List<String> shown = texts(labelsWhenShowing(String.format("%s (%s)", peer.getName(), peer.getHash())));
		assertTrue(shown.toString(), shown.contains("Queues"));
		assertFalse(shown.toString(), shown.contains("Version"));
	}
}
