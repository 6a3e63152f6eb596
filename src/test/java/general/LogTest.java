package general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The log pane of the main window shows on new entries and hides after the delay
 */
public class LogTest {

	private final Config cfg = new Config("test", false);
	private final JScrollPane logPane = new JScrollPane();
	private final DefaultListModel entries = new DefaultListModel();
	private final Log log = new Log(cfg, new JPanel(), logPane, entries, null, null);

	private boolean shownAfter(long ms) throws Exception {
		Thread.sleep(ms);
		// a hide timer due by now has fired, its action runs before this
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return logPane.isVisible();
	}

	/** waits up to 10 s for the hide timer to hide the pane */
	private boolean hides() throws Exception {
		for (int i = 0; i < 100 && shownAfter(0); i++)
			Thread.sleep(100);
		return !shownAfter(0);
	}

	@Test
	public void hidesAfterDelayUnlessKeptOpen() throws Exception {
		cfg.setLogHideDelay(300);
		logPane.setVisible(false);

		log.addEntry("connected", "peer", false);
		assertTrue(shownAfter(0));
		assertTrue(hides());
		assertEquals(1, entries.size());
		assertTrue(entries.get(0).toString().endsWith("peer: connected"));

		// an action under way keeps the pane open until its last entry
		log.addEntry("transferring", "peer", true);
		assertTrue(shownAfter(600));
		log.addEntry("finished", null, false);
		assertTrue(hides());

		cfg.setLogShowAlways(true);
		log.addEntry("shown always", null, false);
		assertTrue(shownAfter(600));
	}
}
