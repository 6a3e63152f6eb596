/*
 * Runs groups of Peer calls against a StandInPeer that is started fresh for each test and
 * connected with a plain password. The groups are: peer lists and their counts, settings written
 * and read back, crawl queue states with a crawled URL's info and its outgoing transfer, log
 * events delivered to a listener, and picture sizes. Tests that wait on background work carry
 * JUnit timeouts, so a result that never comes fails the test instead of hanging it.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import general.Config;
import yacy.Peer;
import yacy.datatypes.LogEvent;
import yacy.datatypes.PeerInfo;
import yacy.datatypes.PeerProfile;
import yacy.datatypes.QueueStates;
import yacy.datatypes.TransferAction;
import yacy.datatypes.UrlInfo;
import yacy.event.PeerLogListener;
import yacy.exceptions.PeerOfflineException;

/**
 * The groups of Peer calls answered by the stand-in's admin, status, crawl and search services
 */
public class StandInPeerTest {

	private StandInPeer server;
	private Peer peer;

	@Before
	public void connect() throws Exception {
		this.server = StandInPeer.start(0, "secret");
		this.peer = new Peer(new Config.ConnectInfo("127.0.0.1", this.server.getPort(), "admin", "secret", true),
				new Config("test", false));
	}

	@After
	public void stop() throws Exception {
		this.peer.disconnect();
		this.server.stop();
	}

	@Test
	public void statusAndPeerLists() throws Exception {
		final List<PeerInfo> active = this.peer.getActivePeerList();
		// The list sizes must equal the reported counts, and the junior count is compared with the
		// potential peer list.
		assertEquals(this.peer.getPeerCount(Peer.PEERS_ACTIVE), active.size());
		assertEquals(this.peer.getPeerCount(Peer.PEERS_JUNIOR), this.peer.getPotentialPeerList().size());
		// Sums the LINKS property over every active peer, and getLinks for the active group must
		// give the same total. A property that is not a number would throw NumberFormatException
		// here.
		long links = 0;
		for (final PeerInfo d : active)
			links += Long.parseLong(d.getProperty(PeerInfo.LINKS));
		assertEquals(links, this.peer.getLinks(Peer.PEERS_ACTIVE));
		assertEquals(active.get(0).getName(), this.peer.getPeerProfile(active.get(0).getProperty("hash")).getName());
		// Asking for a passive peer's profile must raise PeerOfflineException.
		try {
			this.peer.getPeerProfile(this.peer.getPassivePeerList().get(0).getProperty("hash"));
			fail("profile of a passive peer");
		} catch (final PeerOfflineException e) {
		}
	}

	@Test
	public void peerSettings() throws Exception {
		// Settings written by config key show up in the typed getters: wordCacheMaxCount 1234 as
		// the RAM cache size, and javastart_Xmx Xmx321m as 321 MB.
		this.peer.setConfigProperty("wordCacheMaxCount", "1234");
		assertEquals(1234, this.peer.getRamCacheSize());
		this.peer.setConfigProperty("javastart_Xmx", "Xmx321m");
		assertEquals(321, this.peer.getMemoryMaxMB());
		this.peer.setName("renamed");
		assertEquals("renamed", this.peer.getConfigProperty("peerName"));
		this.peer.setPort(4321);
		assertEquals("4321", this.peer.getConfigProperty("port"));
		this.peer.setIndexReceive(false);
		assertFalse(this.peer.getIndexTransferProps().isReceiveEnabled());
		this.peer.setProfile(new PeerProfile("Ann", "ann", "http://127.0.0.1/", "a@b", "", "", "", "", "", "hi"));
		assertEquals("hi", this.peer.getPeerProfile().getComment());
	}

	@Test(timeout = 20000)
	public void crawlQueuesUrlInfoAndTransfers() throws Exception {
		final URL url = new URL("http://127.0.0.1/docs/crawler.html");
		this.peer.setCrawlStateAll(true);
		assertTrue(this.peer.isCrawlingPausedAll(true));
		// All queues are paused before the crawl is requested, and crawl must return true.
		assertTrue(this.peer.crawl(url, 0, false, false));

		// resumed, the local queue's entry is loaded, indexed and distributed
		this.peer.setCrawlState(new QueueStates(false, true, true));
		// Expected back in the order states() prints them, local, remote and global, with only the
		// local queue resumed.
		assertEquals("[false, true, true]", states(this.peer.isCrawlingPaused()));
		final List<TransferAction> out = new ArrayList<TransferAction>();
		// Polls every Crawler.STEP_MS until an outgoing transfer shows up. If none does, the
		// test's 20 s timeout ends the loop.
		while (out.isEmpty()) {
			Thread.sleep(Crawler.STEP_MS);
			for (final TransferAction d : this.peer.getTransferActionsTillNow())
				if (!d.incoming())
					out.add(d);
		}
		final UrlInfo info = this.peer.getUrlInfo(url.toString(), UrlInfo.SINGLE_SENTENCES);
		assertTrue(info.getSentences().contains(url.toString()));
		// The word count of the first outgoing transfer must equal the URL info's word count.
		assertEquals(info.getWordCount(), out.get(0).getWordCount());
		// the escaped page comes as one text
		assertEquals(1, this.peer.getUrlInfo(url.toString(), UrlInfo.HTML_ESCAPED).getSentences().size());
		// In HTML_NORMAL mode, a text given as one$two splits into two sentences.
		assertEquals(2, new UrlInfo(null, null, 0, null, 0, null, 200, null, UrlInfo.HTML_NORMAL, "one$two")
				.getSentences().size());
	}

	private static String states(final QueueStates s) {
		return "[" + s.isLocalQueuePaused() + ", " + s.isRemoteQueuePaused() + ", " + s.isGlobalQueuePaused() + "]";
	}

	@Test(timeout = 10000)
	public void logEventsShowSettingChanges() throws Exception {
		this.peer.setCrawlStateAll(true);
		final List<LogEvent> events = new ArrayList<LogEvent>();
		this.peer.registerPeerLogListener(new PeerLogListener() {
			public void logEvent(final ArrayList<LogEvent> e) {
				synchronized (events) {
					events.addAll(e);
					events.notify();
				}
			}
		}, 1000);
		// This message comes from the pause-all done before registering, so the listener must
		// receive records that were logged before it was added.
		awaitMessage(events, "crawl queues paused local, paused remote triggered, paused global trigger");
		// records logged after the first batch come in a later one
		final String name = this.peer.getName();
		this.peer.setName("logged");
		awaitMessage(events, "peer name changed from " + name + " to logged");
	}

	/** waits until a record with the message has come */
	private static void awaitMessage(final List<LogEvent> events, final String message) throws InterruptedException {
		// wait and notify use the list itself as the lock, the same one the listener holds while
		// adding and notifying. Each batch therefore wakes this loop to scan all records again.
		// There is no timeout here; the test's 10 s limit ends a wait that never matches.
		synchronized (events) {
			while (true) {
				for (final LogEvent d : events)
					if (message.equals(d.getMessage()))
						return;
				events.wait();
			}
		}
	}

	@Test
	public void picturesHaveTheAskedSize() throws Exception {
		// The requested width and height must come back as the image's size. For the load picture
		// only the height is checked.
		final ImageIcon net = new ImageIcon(this.peer.getNetworkPicture(300, 200));
		assertEquals(300, net.getIconWidth());
		assertEquals(200, net.getIconHeight());
		assertEquals(120, new ImageIcon(this.peer.getPeerLoadPicture(160, 120, false)).getIconHeight());
	}
}
