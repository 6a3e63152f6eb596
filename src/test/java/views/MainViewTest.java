/*
 * Exercises the main window against StandInPeer instances through its own components: tree
 * selection, toolbar and tray plugins, menus, the log's popup, iconify to the mini view and the
 * tray listener. Each test gets a fresh StandInPeer, a test Config with plugins loaded from
 * classes/plugins, and a MainView built on the Swing thread. tearDown disconnects every peer, then
 * disposes the window and stops the StandInPeer. onEdt runs a Callable on the Swing thread and
 * returns its value, and until polls a condition there for about ten seconds. The quit test runs
 * main in a child JVM with its own preferences root and then reads the saved preferences file.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import general.Config;
import general.Plugins;
import general.ToolbarPlugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import plugins.TCrawlPauseResume;
import standin.StandInPeer;
import yacy.Peer;

/**
 * The main window against the stand-in, driven through its own components (needs a display)
 */
public class MainViewTest {

	private StandInPeer standIn;
	private Config cfg;
	private MainView mv;

	@Before
	public void setUp() throws Exception {
		standIn = StandInPeer.start(0, "secret");
		cfg = new Config("test", false);
		// Plugins are loaded before MainView is built; the tests later take the first toolbar
		// plugin and the tray plugin's menu item.
		Plugins.loadPlugins(new File("classes", "plugins"), cfg);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { mv = new MainView(cfg); }
		});
	}

	@After
	public void tearDown() throws Exception {
		// Every peer is disconnected before the window is disposed and before the StandInPeer
		// stops.
		for (Peer p : cfg.getPeerManager().getPeers()) p.disconnect();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { mv.dispose(); }
		});
		standIn.stop();
	}

	private static <T> T onEdt(final Callable<T> c) throws Exception {
		// A one-element array carries the result out of the Runnable; a checked exception is
		// wrapped, so invokeAndWait rethrows it as InvocationTargetException.
		final Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); }
			}
		});
		@SuppressWarnings("unchecked") final T t = (T) r[0];
		return t;
	}

	private static void until(Callable<Boolean> c) throws Exception {
		// Checks up to 100 times with 100 ms sleeps; the final assert checks once more and fails
		// the test if the condition never held.
		for (int i = 0; i < 100 && !onEdt(c); i++) Thread.sleep(100);
		assertTrue(onEdt(c));
	}

	/**
	 * Returns the first match in depth-first order, or null; a subtree holding a match is searched
	 * twice, once to test it and once to return the match.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses, and
	 * setAccessible opens the private field for reading.
	 */
	private Object field(Object o, String name) throws Exception {
		final Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** connects, waits for the peer node and selects it */
	private Peer connectAndSelect() throws Exception {
		// join waits for the connect to finish before the tree is inspected.
		cfg.getPeerManager().connect(new Config.ConnectInfo(
				"admin:secret@127.0.0.1:" + standIn.getPort(), true), true).join();
		final JTree tree = find(mv.getContentPane(), JTree.class);
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Waits until the root has two children and the second one, the peer node, has children of
		// its own; only then is it selected.
		until(new Callable<Boolean>() {
			public Boolean call() { return root.getChildCount() == 2 && root.getChildAt(1).getChildCount() > 0; }
		});
		final DefaultMutableTreeNode peerNode = (DefaultMutableTreeNode) root.getChildAt(1);
		onEdt(new Callable<Object>() {
			public Object call() { tree.setSelectionPath(new TreePath(peerNode.getPath())); return null; }
		});
		return (Peer) peerNode.getUserObject();
	}

	@Test
	public void aboutConnectPauseDisconnectAndClearLog() throws Exception {
		final JTree tree = find(mv.getContentPane(), JTree.class);
		// The second child of the root's first child is the node whose selection shows an About
		// panel.
		final DefaultMutableTreeNode about = (DefaultMutableTreeNode)
				((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(1);
		onEdt(new Callable<Object>() {
			public Object call() { tree.setSelectionPath(new TreePath(about.getPath())); return null; }
		});
		assertTrue(find(find(mv.getContentPane(), About.class), JLabel.class) != null);
		// Item 1 of the first menu, used later as Disconnect, is disabled while no peer is
		// selected.
		assertFalse(((JMenu) mv.getJMenuBar().getComponent(0)).getItem(1).isEnabled());

		final Peer peer = connectAndSelect();
		// The first toolbar plugin serves as the pause button, and it is enabled once the peer is
		// selected.
		final JButton pause = (JButton) Plugins.getToolbarPlugins().iterator().next();
		assertTrue(pause.isEnabled());
		onEdt(new Callable<Object>() { public Object call() { pause.doClick(); return null; } });
		assertTrue(peer.isCrawlingPausedAll(true));
		assertEquals("Resume crawling", pause.getToolTipText());
		// Resuming through the peer and not through the button still changes the tooltip, so the
		// button follows the peer's crawl state.
		peer.setCrawlStateAll(false);
		assertEquals("Pause crawling", pause.getToolTipText());

		// File > Disconnect
		onEdt(new Callable<Object>() {
			public Object call() { ((JMenu) mv.getJMenuBar().getComponent(0)).getItem(1).doClick(); return null; }
		});
		// After the disconnect only the root's first child remains.
		assertEquals(1, ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildCount());
		final JList log = find(mv.getContentPane(), JList.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				final int n = log.getModel().getSize();
				// Only the last log entry is checked, until it reports the disconnect.
				return n > 0 && log.getModel().getElementAt(n - 1).toString().contains("Disconnected from standin");
			}
		});

		// right-click on the log, "Clear log"
		onEdt(new Callable<Object>() {
			public Object call() {
				// A right click (BUTTON3, popup-trigger flag true) at 5,5 opens the log's popup,
				// which is then taken from the start of the menu selection path so its first item
				// can be clicked.
				log.dispatchEvent(new MouseEvent(log, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
				final JPopupMenu pm = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				((AbstractButton) pm.getComponent(0)).doClick();
				return null;
			}
		});
		// Clearing may finish later, so the empty model is polled for.
		until(new Callable<Boolean>() { public Boolean call() { return log.getModel().getSize() == 0; } });
	}

	/** the child JVM of quitSavesBoundsAndSettings */
	public static void main(String[] args) throws Exception {
		// Runs in the child JVM under the temporary preferences root; load reads what is stored
		// there before the delay is changed.
		final Config cfg = new Config("test", false);
		cfg.load();
		cfg.setLogHideDelay(1234);
		final MainView mv = onEdt(new Callable<MainView>() {
			public MainView call() {
				final MainView mv = new MainView(cfg);
				// The bounds are set after show, so they are the values the window holds when quit
				// runs.
				mv.show();
				mv.setBounds(30, 40, 640, 480);
				return mv;
			}
		});
		// The sleep gives the shown window time to settle before quitting.
		Thread.sleep(500);
		// Item 3 of the first menu is clicked as quit; the parent test expects exit code 0 and the
		// settings written to disk.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JMenu) mv.getJMenuBar().getComponent(0)).getItem(3).doClick();
			}
		});
	}

	@Test
	public void quitSavesBoundsAndSettings() throws Exception {
		final File prefs = Files.createTempDirectory("prefs").toFile();
		// The child uses the same java binary and class path, with java.util.prefs.userRoot
		// pointing at a temporary directory so the saved preferences land there.
		final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.util.prefs.userRoot=" + prefs, "-cp", System.getProperty("java.class.path"),
				MainViewTest.class.getName()).inheritIO().start();
		// waitFor with a timeout returns false if the child is still running after 30 seconds.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// The path follows the file-based user preferences layout, with the node
		// yacy-admin/settings under .java/.userPrefs.
		final String saved = new String(Files.readAllBytes(new File(prefs,
				".java/.userPrefs/yacy-admin/settings/prefs.xml").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("key=\"WindowWidth\" value=\"640\""));
		assertTrue(saved.contains("key=\"WindowHeight\" value=\"480\""));
		assertTrue(saved, saved.contains("key=\"WindowX\" value=\"30\""));
		assertTrue(saved.contains("key=\"loghide-interval\" value=\"1234\""));
	}

	@Test
	public void trayMenuAndIconToMinViewAndBack() throws Exception {
		final Peer peer = connectAndSelect();
		// The tray popup is a private field of MainView, so it is read by reflection.
		final JPopupMenu tray = (JPopupMenu) field(mv, "trayMenu");
		// [show, peer menu, separator, quit]; the peer menu holds the tray plugin's item
		final JMenu peerMenu = (JMenu) tray.getComponent(1);
		assertEquals("standin", peerMenu.getText());
		// The first entry of the peer's menu is the tray plugin's item; clicking it pauses all
		// crawling, as the toolbar button does.
		final TCrawlPauseResume item = (TCrawlPauseResume) peerMenu.getMenuComponent(0);
		onEdt(new Callable<Object>() { public Object call() { item.doClick(); return null; } });
		assertTrue(peer.isCrawlingPausedAll(true));
		assertEquals("Resume crawling", item.getText());

		// with the mini view turned off iconify keeps the window; turned on it becomes the peer's mini
		// view, and a double-click brings the window back
		final Container full = mv.getContentPane();
		// WINDOW_ICONIFIED is dispatched directly, so MainView's window listeners run without the
		// window really being iconified.
		final Callable<Object> iconify = new Callable<Object>() {
			public Object call() { mv.dispatchEvent(new WindowEvent(mv, WindowEvent.WINDOW_ICONIFIED)); return null; }
		};
		cfg.setUseMinview(false);
		onEdt(iconify);
		// The same content pane means iconify left the full view in place while the mini view is
		// off.
		assertSame(full, mv.getContentPane());
		cfg.setUseMinview(true);
		onEdt(iconify);
		final MinView min = (MinView) mv.getContentPane();
		// The mini view shows the selected peer, and the menu bar is hidden while it is up.
		assertSame(peer, min.getYacyPeer());
		assertFalse(mv.getJMenuBar().isVisible());
		onEdt(new Callable<Object>() {
			public Object call() {
				// A click count of 2 makes this a double click, which restores the full content
				// pane and the OPEN state.
				min.dispatchEvent(new MouseEvent(min, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
				return null;
			}
		});
		assertSame(full, mv.getContentPane());
		assertEquals(Config.windowStates.OPEN, cfg.getWindowState());

		// a click on the tray icon hides the active window or brings it back from the tray
		final Constructor<?> listener = Class.forName("views.MainView$TrayListener").getDeclaredConstructor(MainView.class);
		listener.setAccessible(true);
		final ActionListener press = (ActionListener) listener.newInstance(mv);
		final Callable<Object> click = new Callable<Object>() {
			public Object call() {
				press.actionPerformed(new ActionEvent(mv, ActionEvent.ACTION_PERFORMED, "PressAction"));
				return null;
			}
		};
		// The window is brought to the front until it is active, the state in which a click hides
		// it.
		until(new Callable<Boolean>() { public Boolean call() { mv.toFront(); return mv.isActive(); } });
		onEdt(click);
		assertFalse(mv.isVisible());
		assertEquals(Config.windowStates.TRAY, cfg.getWindowState());
		onEdt(click);
		assertTrue(mv.isVisible());
		assertEquals(Config.windowStates.OPEN, cfg.getWindowState());

		// a second peer's menu joins before the separator, which stays while a peer menu is left
		final StandInPeer second = StandInPeer.start(0, "secret");
		try {
			cfg.getPeerManager().connect(new Config.ConnectInfo(
					"admin:secret@127.0.0.1:" + second.getPort(), true), false).join();
			// Five entries: show, two peer menus, separator and quit.
			until(new Callable<Boolean>() { public Boolean call() { return tray.getComponentCount() == 5; } });
			peer.disconnect();
			// Removing the first peer leaves four entries, with the remaining peer's menu at index
			// 1 and the separator right after it.
			assertEquals(4, tray.getComponentCount());
			assertTrue(tray.getComponent(1) instanceof JMenu);
			assertFalse(tray.getComponent(2) instanceof JMenu);
		} finally {
			// Only the second StandInPeer is stopped here; tearDown disconnects the peers and
			// stops the first one.
			second.stop();
		}
	}
}
