/*
 * Drives the main window the way a user would. A StandInPeer server is started once, MainView is
 * built on the Swing thread, and one peer is connected before any test runs. Each test finds a
 * tree node by its label, selects it, and takes the first component on the right side of the split
 * pane as the panel to inspect. Swing components belong to the event thread and panels fill in
 * later, so most checks run through onEdt, which runs a Callable there, or through await, which
 * repeats it until it returns non-null. All tests share the one peer and window.
 */
package plugins;

import static org.junit.Assert.*;

import general.Config;
import general.Plugins;

import java.awt.*;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.*;
import javax.swing.tree.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInPeer;
import tools.DGramm;
import views.MainView;
import yacy.Peer;

/**
 * The panels of a peer's sub-tree and the settings, opened by selecting their tree nodes in the
 * main window as the user does
 */
public class PanelsTest {

	private static StandInPeer standIn;
	private static Config cfg;
	private static MainView mv;
	private static Peer peer;

	@BeforeClass
	public static void open() throws Exception {
		standIn = StandInPeer.start(0, "secret");
		cfg = new Config("test", false);
		cfg.setUseTray(false);
		Plugins.loadPlugins(new File("classes", "plugins"), cfg);
		// MainView is built on the event thread, as Swing requires. invokeAndWait returns only
		// after the static field is set, so the test thread sees it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { mv = new MainView(cfg); }
		});
		// connectWait is used so that getPeers()[0] on the next line is expected to already hold
		// this peer.
		cfg.getPeerManager().connectWait(new Config.ConnectInfo("admin:secret@127.0.0.1:" + standIn.getPort(), true), true);
		peer = cfg.getPeerManager().getPeers()[0];
	}

	@AfterClass
	public static void close() throws Exception {
		// The peer is disconnected while the server still runs, and the server is stopped after
		// the window is disposed.
		peer.disconnect();
		mv.dispose();
		standIn.stop();
		// the saved connection names the stand-in's port, which is gone now
		java.util.prefs.Preferences.userRoot().node("yacy-admin").removeNode();
	}

	/**
	 * Depth-first collector that adds every descendant of c that is an instance of type, in the
	 * order Swing lists children, and recurses into every child container; c itself is never
	 * added. Indexes the tests use, such as get(0) or get(1), depend on this order.
	 */
	static <T> List<T> all(Container c, Class<T> type, List<T> into) {
		for (Component d : c.getComponents()) {
			if (type.isInstance(d)) into.add(type.cast(d));
			if (d instanceof Container) all((Container) d, type, into);
		}
		return into;
	}

	static <T> List<T> all(Container c, Class<T> type) {
		return all(c, type, new ArrayList<T>());
	}

	/**
	 * Runs c on the event thread and blocks until it has finished. The result or a caught
	 * Exception comes back through a one-element array, and the exception is rethrown on the
	 * calling thread. Errors such as AssertionError are not caught here; invokeAndWait reports
	 * them as InvocationTargetException.
	 */
	static <T> T onEdt(final Callable<T> c) throws Exception {
		final Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { r[0] = c.call(); } catch (Exception e) { r[0] = e; }
			}
		});
		if (r[0] instanceof Exception) throw (Exception) r[0];
		// Unchecked cast: T must match what c returns, otherwise a ClassCastException appears
		// where the caller assigns the result.
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	/** waits until c gives a non-null result on the Swing thread */
	static <T> T await(Callable<T> c) throws Exception {
		// Tries up to 100 times with 100 ms sleeps in between, about 10 s plus the time of the
		// calls, then fails with AssertionError.
		for (int i = 0; i < 100; i++) {
			final T r = onEdt(c);
			if (r != null) return r;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** selects the tree node with the given label and returns the panel shown for it */
	static Container select(final String label) throws Exception {
		// Each try scans the tree again, so a node that a refresh adds later is found on a later
		// try. The Callable returns null while no node matches or while the right side is still
		// empty, and await then tries again, selecting the same path once more.
		return await(new Callable<Container>() {
			public Container call() {
				final JTree tree = all(mv.getContentPane(), JTree.class).get(0);
				final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				// depthFirstEnumeration walks in post-order, and the first node whose toString
				// equals the label wins, so of two nodes with the same label only that one is ever
				// selected.
				for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
					final DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
					if (label.equals(n.toString())) {
						tree.setSelectionPath(new TreePath(n.getPath()));
						final JSplitPane sp = all(mv.getContentPane(), JSplitPane.class).get(0);
						final Container right = (Container) sp.getRightComponent();
						// The first child of the right-hand component is taken as the panel shown
						// for the selection.
						return right.getComponentCount() == 0 ? null : (Container) right.getComponent(0);
					}
				}
				return null;
			}
		});
	}

	/**
	 * Matches the full label text over all nested labels and returns null when none matches, which
	 * callers inside await treat as not there yet.
	 */
	static JLabel label(Container c, String text) {
		for (JLabel l : all(c, JLabel.class))
			if (text.equals(l.getText())) return l;
		return null;
	}

	@Test
	public void peerHomeShowsOverviewAndPausesLocalCrawl() throws Exception {
		final Container home = select(peer.getName());
		assertNotNull(await(new Callable<JLabel>() {
			public JLabel call() { return label(home, peer.getName() + " / " + peer.getHash()); }
		}));
		// The same counts appear later as table row counts, 7 and 5, and as the potential peer tab
		// title (4) in yacyNetworkListsThePeerGroups.
		assertNotNull(label(home, "Active: 7 | Passive: 5 | Junior: 4"));
		// The state is read before the click, so the check holds whichever way the local queue
		// started. Only the local queue must toggle, and the remote queue must stay unpaused.
		final boolean paused = peer.isCrawlingPaused().isLocalQueuePaused();
		onEdt(new Callable<Object>() {
			public Object call() {
				for (JButton b : all(home, JButton.class))
					if ("Pause / Resume Crawl".equals(b.getToolTipText())) { b.doClick(); break; }
				return null;
			}
		});
		assertEquals(!paused, peer.isCrawlingPaused().isLocalQueuePaused());
		assertFalse(peer.isCrawlingPaused().isRemoteQueuePaused());
	}

	@Test
	public void peerStatusAddsAValueEverySecond() throws Exception {
		final Container status = select("Peer Status");
		// The first DGramm in the panel is taken as the PPM graph, and the wait ends once its
		// series 0 holds at least two values.
		final DGramm ppm = all(status, DGramm.class).get(0);
		await(new Callable<Object>() {
			public Object call() { return ppm.getValues(0).size() >= 2 ? "" : null; }
		});
		final String mem = await(new Callable<String>() {
			public String call() {
				for (JLabel l : all(status, JLabel.class))
					if (l.getText().endsWith(" MB")) return l.getText();
				return null;
			}
		});
		// Both this check and the next format numbers with the default locale, and the regex
		// expects that locale to group digits with commas, e.g. 1,024 / 2,048 MB.
		assertTrue(mem, mem.matches("[\\d,]+ / [\\d,]+ MB"));
		assertNotNull(label(status, String.format("%,d / %,d Words", peer.getRamCacheNow(), peer.getRamCacheSize())));

		// of a series longer than the graph is wide, the newest values that fit stay
		final List<Double> kept = onEdt(new Callable<List<Double>>() {
			public List<Double> call() {
				final ArrayList<Double> v = new ArrayList<Double>();
				// Fills series 0 with 3 × width values, then addValue appends one more. For a
				// width of 100 that is 301 values, and the last 100 kept start at the value 201,
				// which is 2 × width + 1, as asserted below.
				for (int i = 0; i < 3 * ppm.getWidth(); i++) v.add((double) i);
				ppm.putValues(0, v);
				ppm.addValue(-1, 0);
				return new ArrayList<Double>(ppm.getValues(0));
			}
		});
		assertEquals(ppm.getWidth(), kept.size());
		assertEquals(2 * ppm.getWidth() + 1, kept.get(0), 0);
	}

	@Test
	public void yacyNetworkListsThePeerGroups() throws Exception {
		final Container net = select("YaCy Network");
		final JTabbedPane tabs = all(net, JTabbedPane.class).get(0);
		// The tab title carries the count, so the title (4) on tab 2 shows that the lists have
		// been filled.
		await(new Callable<Object>() {
			public Object call() { return tabs.getTitleAt(2).equals("Potential Peers (4)") ? "" : null; }
		});
		final List<JTable> tables = onEdt(new Callable<List<JTable>>() {
			public List<JTable> call() { return all(net, JTable.class); }
		});
		// Tables are taken in component order: active, passive, then potential peers.
		assertEquals(7, tables.get(0).getRowCount());
		assertEquals(5, tables.get(1).getRowCount());
		// The name of the first potential peer must match the first cell of the third table.
		assertEquals(peer.getPotentialPeerList().get(0).getName(), tables.get(2).getValueAt(0, 0));
	}

	@Test
	public void aniNetworkShowsTheReachedPeersProfile() throws Exception {
		final Container ani = select("AniNetwork");
		final String name = await(new Callable<String>() {
			public String call() {
				// The first label holds the reached peer's name once it has loaded. Empty text
				// means keep waiting.
				final String s = all(ani, JLabel.class).get(0).getText();
				return s.length() > 0 ? s : null;
			}
		});
		final JEditorPane first = all(ani, JEditorPane.class).get(0);
		assertTrue(first.getText(), first.getText().contains(name));

		// the rotor's animator ends once another panel replaces this one
		select("Peer Status");
		// Polls every thread the JVM reports and passes once no live thread has
		// AnimatedNetworkPicture in its name.
		await(new Callable<Object>() {
			public Object call() {
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (t.getName().contains("AnimatedNetworkPicture") && t.isAlive()) return null;
				return "";
			}
		});
	}

	@Test
	public void peerHomeRefreshGoesOnPastAFailedQueueCall() throws Exception {
		// A second server that is stopped after init, so that run meets an unreachable peer.
		final StandInPeer gone = StandInPeer.start(0, "secret");
		final Peer p = new Peer(new Config.ConnectInfo("127.0.0.1", gone.getPort(), "admin", "secret", true), cfg);
		final PeerHome home = new PeerHome();
		home.init(p, cfg);
		gone.stop();
		// run is called directly on the test thread. Then await waits for the plugin usage button,
		// identified by its PeerHome tooltip.
		home.run();
		// the plugin usage comes after the queues in the refresh
		assertNotNull(await(new Callable<JButton>() {
			public JButton call() {
				for (JButton b : all(home, JButton.class))
					if ("plugins.PeerHome".equals(b.getToolTipText())) return b;
				return null;
			}
		}));
		p.disconnect();
	}

	/**
	 * Matches the button's text, whereas the peer home test matched tooltips. Returns null when no
	 * button matches.
	 */
	static JButton button(Container c, String text) {
		for (JButton b : all(c, JButton.class))
			if (text.equals(b.getText())) return b;
		return null;
	}

	/** presses the button later, as it may open a modal dialog, and returns the dialog showing */
	static JDialog pressForDialog(final JButton b) throws Exception {
		// invokeLater instead of invokeAndWait, because setVisible on a modal dialog blocks inside
		// doClick until the dialog closes, and waiting for that would hang the test. The dialog is
		// then found by polling the open windows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
		return await(new Callable<JDialog>() {
			public JDialog call() {
				// Any visible JDialog is taken, so only one dialog may be open at a time.
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible()) return (JDialog) w;
				return null;
			}
		});
	}

	/**
	 * For buttons that open no modal dialog: clicks on the event thread and returns after the
	 * listeners have run.
	 */
	static Object press(final JButton b) throws Exception {
		return onEdt(new Callable<Object>() {
			public Object call() { b.doClick(); return null; }
		});
	}

	@Test
	public void bookmarksAreAddedEditedAndDeleted() throws Exception {
		final Container bm = select("Bookmarks");
		final JDialog add = pressForDialog(button(bm, "new bookmark..."));
		// Fields in layout order: index 0 takes the URL, 1 the title, 3 the tags.
		final List<JTextField> in = all(add.getContentPane(), JTextField.class);
		in.get(0).setText("http://example.org/");
		press(button(add.getContentPane(), "Save"));
		assertTrue("empty title refused", add.isVisible());
		in.get(1).setText("Example");
		in.get(3).setText("a,b");
		press(button(add.getContentPane(), "Save"));
		assertFalse(add.isVisible());
		// Read from the peer itself, so the bookmark must have reached it, not only the panel's
		// list.
		assertEquals("Example", peer.getBookmarksAll().get(0).getTitle());

		// edited as added, without a refresh in between
		final JList list = all(bm, JList.class).get(0);
		onEdt(new Callable<Object>() {
			public Object call() { list.setSelectedIndex(0); return null; }
		});
		all(bm, JTextField.class).get(1).setText("Edited");
		press(button(bm, "Save changes"));
		assertEquals("Edited", peer.getBookmarksAll().get(0).getTitle());
		// saved again with no row chosen: there is nothing to replace
		press(button(bm, "Save changes"));
		// The count stays at 1, since the second save neither adds a bookmark nor replaces one.
		assertEquals(1, peer.getBookmarksAll().size());
		press(button(bm, "Refresh list"));
		// After a refresh the list model holds the titles read back from the peer.
		assertEquals("Edited", list.getModel().getElementAt(0));

		onEdt(new Callable<Object>() {
			public Object call() { list.setSelectedIndex(0); return null; }
		});
		// Remove entry asks for confirmation in a modal dialog, and its Delete button must clear
		// the bookmark both on the peer and in the list.
		final JDialog del = pressForDialog(button(bm, "Remove entry"));
		press(button(del.getContentPane(), "Delete"));
		assertTrue(peer.getBookmarksAll().isEmpty());
		assertEquals(0, list.getModel().getSize());
	}

	@Test
	public void settingsAreAppliedAndKeptAfterRestart() throws Exception {
		final Container set = select("Settings");
		final JTabbedPane tabs = all(set, JTabbedPane.class).get(0);
		// All edits and both Apply clicks run in one event-thread task, in order: first checkbox,
		// slider to 8, list index 1 and first radio button, then apply; then tab 1, toggle the PPM
		// panel checkbox, and apply again. The assertions after the reload expect their results.
		onEdt(new Callable<Object>() {
			public Object call() {
				all(set, JCheckBox.class).get(0).doClick();
				all(set, JSlider.class).get(0).setValue(8);
				all(set, JList.class).get(0).setSelectedIndex(1);
				all(set, JRadioButton.class).get(0).doClick();
				button(set, "Apply Changes").doClick();
				tabs.setSelectedIndex(1);
				for (JCheckBox c : all(set, JCheckBox.class))
					if ("PPM panel".equals(c.getText())) c.doClick();
				button(set, "Apply Changes").doClick();
				return null;
			}
		});

		// the proxy takes effect with each edit of its fields
		final String proxy = onEdt(new Callable<String>() {
			public String call() {
				JCheckBox use = null;
				for (JCheckBox c : all(set, JCheckBox.class))
					if ("Use proxy".equals(c.getText())) use = c;
				use.doClick();
				final List<JTextField> hostAndPort = all(set, JTextField.class);
				hostAndPort.get(0).setText("proxy.example");
				hostAndPort.get(1).setText("3128");
				// Captured while the proxy is on with both fields set, giving proxy.example:3128.
				final String r = System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");
				// A port that is not a number clears http.proxyPort to null, and unchecking Use
				// proxy then clears the host, which gives the expected string proxy.example:3128
				// null null.
				hostAndPort.get(1).setText("80a");
				final String invalid = System.getProperty("http.proxyPort");
				use.doClick();
				return r + " " + invalid + " " + System.getProperty("http.proxyHost");
			}
		});
		assertEquals("proxy.example:3128 null null", proxy);
		// A new Config of the same name, loaded after save, must show the applied settings, so
		// they must have been stored and not only held in memory.
		cfg.save();
		final Config c = new Config("test", false);
		c.load();
		assertTrue(c.isUseGlobalUpdateDelay());
		assertEquals(4000, c.getGlobalUpdateDelay());
		assertTrue(c.isLogShowAlways());
		assertEquals(1, c.getConnectsOnStartup().length);
		assertTrue(c.getMinViewProps().contains(views.elements.GUIElements.PPM));
	}
}
