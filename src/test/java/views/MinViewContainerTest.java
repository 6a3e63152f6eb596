/*
 * Connects two StandInPeer instances through one Config, shows a MinViewContainer and drives its
 * combo box and buttons, partly on the Swing thread. find collects components depth-first, button
 * picks one by its tooltip, and answer polls from the test thread for a showing input dialog, then
 * fills and confirms it. The steps go in a fixed order: the second peer connects after the window
 * exists, the first peer is then chosen before its buttons are used, and two disconnect clicks
 * drop the chosen peer and then the remaining one. The finally block disconnects, disposes and
 * stops in every case.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.StandInPeer;
import yacy.Peer;

/**
 * The small window (-m min): one mini view per peer chosen in the combo box, the element buttons
 * change the shown peer's settings and queues, the disconnect button drops the chosen peer
 */
public class MinViewContainerTest {

	private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) into.add(type.cast(child));
			if (child instanceof Container) find((Container) child, type, into);
		}
		return into;
	}

	/**
	 * Throws instead of returning null, so a missing tooltip fails with its text in the message.
	 */
	private static JButton button(Container c, String tooltip) {
		for (JButton b : find(c, JButton.class, new ArrayList<JButton>()))
			if (tooltip.equals(b.getToolTipText())) return b;
		throw new AssertionError("no button " + tooltip);
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** answers the input dialog a config button opens */
	private static void answer(final String text) throws Exception {
		// Up to 100 rounds of 100 ms; the first showing JDialog found gets its first text field
		// filled and each button labelled OK clicked.
		for (int i = 0; i < 100; i++) {
			for (final Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					onEdt(new Runnable() {
						public void run() {
							find(w, JTextField.class, new ArrayList<JTextField>()).get(0).setText(text);
							for (JButton b : find(w, JButton.class, new ArrayList<JButton>()))
								if ("OK".equals(b.getText())) b.doClick();
						}
					});
					// Returns after answering a single dialog.
					return;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	@Test(timeout = 30000)
	public void buttonsActOnTheChosenPeer() throws Exception {
		final StandInPeer a = StandInPeer.start(0, "secret"), b = StandInPeer.start(0, "secret");
		final Config cfg = new Config("test", false);
		// A one-element array, so the Runnable can set the container and the finally block can
		// dispose it.
		final MinViewContainer[] c = new MinViewContainer[1];
		try {
			// The first peer is connected before the container exists, so it is already there when
			// the container is built.
			cfg.getPeerManager().connectWait(cfg.getConnectInfo("admin:secret@127.0.0.1:" + a.getPort()), false);
			onEdt(new Runnable() {
				public void run() {
					c[0] = new MinViewContainer(cfg);
					c[0].setVisible(true);
				}
			});
			// with no saved size the window fits its content
			assertEquals(c[0].getContentPane().getPreferredSize(), c[0].getContentPane().getSize());
			// a peer connected later gets its own view and is chosen
			cfg.getPeerManager().connectWait(cfg.getConnectInfo("admin:secret@127.0.0.1:" + b.getPort()), false);
			// The peer is looked up by its address without the password.
			final Peer pa = cfg.getPeerManager().getConnectedPeer("admin@127.0.0.1:" + a.getPort());
			final JComboBox select = find(c[0], JComboBox.class, new ArrayList<JComboBox>()).get(0);
			assertEquals(2, select.getItemCount());
			// The later connect leaves the second peer selected.
			assertEquals("admin@127.0.0.1:" + b.getPort(), select.getSelectedItem().toString());
			onEdt(new Runnable() {
				public void run() { select.setSelectedItem(pa); }
			});
			// the chosen peer's view is laid out
			onEdt(new Runnable() {
				// An empty task on the Swing thread runs after the tasks queued so far, so the
				// layout is done before isValid is read.
				public void run() { }
			});
			assertTrue(c[0].getContentPane().isValid());
			final List<MinView> shown = find(c[0], MinView.class, new ArrayList<MinView>());
			assertEquals(1, shown.size());
			assertEquals(pa, shown.get(0).getYacyPeer());

			button(shown.get(0), "Change peer name").doClick();
			// The new name reaches the peer later, so the loop below polls its config property
			// until it matches.
			answer("tester");
			while (!"tester".equals(pa.getConfigProperty("peerName"))) Thread.sleep(100);

			// the local queue button flips the local queue each time it is pressed
			final JButton local = button(shown.get(0), "Start/pause local crawler queue");
			while (local.getIcon() == null) Thread.sleep(100);
			// Both states are read in one Swing task right after each click, so the first read is
			// expected to be paused and the second running again.
			final boolean[] paused = new boolean[2];
			onEdt(new Runnable() {
				public void run() {
					try {
						local.doClick();
						paused[0] = pa.isCrawlingPaused().isLocalQueuePaused();
						local.doClick();
						paused[1] = pa.isCrawlingPaused().isLocalQueuePaused();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			assertTrue(paused[0]);
			assertFalse(paused[1]);

			final JButton delete = button(c[0], "Disconnect");
			onEdt(new Runnable() {
				public void run() { delete.doClick(); }
			});
			// The first disconnect drops the chosen first peer and removes it from the combo box.
			assertFalse(pa.isConnected());
			assertEquals(1, select.getItemCount());
			onEdt(new Runnable() {
				public void run() { delete.doClick(); }
			});
			// With no peer left, the combo box is empty, the button is disabled and the manager
			// holds no peers.
			assertEquals(0, select.getItemCount());
			assertFalse(delete.isEnabled());
			assertEquals(0, cfg.getPeerManager().getPeers().length);
		} finally {
			// Cleanup runs even when an assert fails; c[0] is still null if the container was
			// never built.
			for (Peer p : cfg.getPeerManager().getPeers()) p.disconnect();
			if (c[0] != null) c[0].dispose();
			a.stop();
			b.stop();
		}
	}
}
