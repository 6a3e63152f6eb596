/*
 * Opens the connect dialog on a separate thread that stores what showDialog returns, then finds
 * its window from the test thread and fills and presses its components on the Swing thread. The
 * calls go in order: open, window, type and press, and last closed, which joins the thread and
 * hands back the result. One test has a bad port refused through a message box before a corrected
 * port is accepted. The other picks a saved connection from the combo box and expects that same
 * object back.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The connect dialog, driven through its window (needs a display)
 */
public class ConnectDialogTest {

	private final Config cfg = new Config("test", false);
	/**
	 * Set by the dialog thread and read only after closed has joined it.
	 */
	private final AtomicReference<Config.ConnectInfo> result = new AtomicReference<Config.ConnectInfo>();
	private Thread shower;

	private void open() {
		shower = new Thread() {
			public void run() { result.set(ConnectDialog.showDialog(null, cfg)); }
		};
		shower.start();
	}

	/**
	 * Collects every component of the given type below c, depth-first in component order; type and
	 * the get(0) calls rely on this order.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) into.add(type.cast(child));
			if (child instanceof Container) find((Container) child, type, into);
		}
		return into;
	}

	/** the showing window with (withForm) or without the connect form */
	private static Window window(boolean withForm) throws InterruptedException {
		// Polls up to 100 times at 100 ms (about ten seconds) for a showing window that holds a
		// JOptionPane; withForm tells the connect form apart from a plain message box, which holds
		// no ConnectDialog.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !find(w, JOptionPane.class, new ArrayList<JOptionPane>()).isEmpty()
						&& withForm != find(w, ConnectDialog.class, new ArrayList<ConnectDialog>()).isEmpty())
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	private static void press(final Window w, final String key) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Clicks each button whose text equals the look-and-feel's label for key, so the
				// test matches the localised OK label.
				for (AbstractButton b : find(w, AbstractButton.class, new ArrayList<AbstractButton>()))
					if (UIManager.getString(key).equals(b.getText())) b.doClick();
			}
		});
	}

	/** fills host, port, user and password in that order, null keeps a field */
	private static void type(final Window w, final String... texts) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				final List<JTextField> fields = find(w, JTextField.class, new ArrayList<JTextField>());
				// Field i in depth-first order gets texts[i]; a null entry, or a field past the
				// end of texts, keeps its current text.
				for (int i = 0; i < texts.length; i++) if (texts[i] != null) fields.get(i).setText(texts[i]);
			}
		});
	}

	private Config.ConnectInfo closed() throws InterruptedException {
		// Waits at most ten seconds; the assert fails if the dialog thread is still running
		// instead of returning a null result.
		shower.join(10000);
		assertTrue(!shower.isAlive());
		return result.get();
	}

	@Test
	public void okReturnsTheEnteredConnectionAfterABadPortIsRefused() throws Exception {
		open();
		Window w = window(true);
		// 80x0 is not a number, so the first OK brings up a message box (window(false)); its OK
		// leads back to the form.
		type(w, "127.0.0.1", "80x0", null, "secret");
		find(w, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).setSelected(true);
		press(w, "OptionPane.okButtonText");
		press(window(false), "OptionPane.okButtonText");
		// The form window is looked up again after the message box closes.
		w = window(true);
		type(w, null, "8090");
		press(w, "OptionPane.okButtonText");

		final Config.ConnectInfo ci = closed();
		assertEquals("admin@127.0.0.1:8090", ci.toString());
		// The password is checked by its encoded form, built the same way from the plain password.
		assertEquals(new Config.ConnectInfo("127.0.0.1", 8090, "admin", "secret", true).pwdEnc, ci.pwdEnc);
		assertTrue(ci.isConnectOnStartup);
	}

	@Test
	public void aSavedConnectionIsReusedWithoutItsPassword() throws Exception {
		final Config.ConnectInfo saved = new Config.ConnectInfo("admin:secret@127.0.0.1:8090", true);
		cfg.putConnect(saved);
		open();
		final Window w = window(true);
		SwingUtilities.invokeAndWait(new Runnable() {
			// Index 1 selects the connection saved in the config above.
			public void run() { find(w, JComboBox.class, new ArrayList<JComboBox>()).get(0).setSelectedIndex(1); }
		});
		press(w, "OptionPane.okButtonText");
		// assertSame shows the dialog returns the stored object itself, not a new one built from
		// the form fields.
		assertSame(saved, closed());
	}
}
