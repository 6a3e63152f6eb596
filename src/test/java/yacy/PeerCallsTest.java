/*
 * Connects a new Peer to a fresh StandInPeer before each test and disconnects both afterwards. One
 * test pauses all crawling, starts a crawl and reads it back through the remote queue's size and
 * its first entry. The other registers a listener that keeps only interruptible events, shuts the
 * peer down and checks the event and the connection state.
 */
package yacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import general.Config;
import standin.StandInPeer;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerShuttingDownEvent;

/**
 * Peer calls against the stand-in that the other tests leave out: the entries of a queue other
 * than the local crawler's, and the shutdown
 */
public class PeerCallsTest {

	private StandInPeer standIn;
	private Peer peer;

	@Before
	public void connect() throws Exception {
		standIn = StandInPeer.start(0, "secret");
		peer = new Peer(new Config.ConnectInfo("127.0.0.1", standIn.getPort(), "admin", "secret", true),
				new Config("test", false));
	}

	@After
	public void stop() throws Exception {
		peer.disconnect();
		standIn.stop();
	}

	@Test(timeout = 10000)
	public void eachQueueListsItsEntries() throws Exception {
		peer.setCrawlStateAll(true);
		final URL url = new URL("http://127.0.0.1/order.html");
		// A true result means the crawl was accepted; the arguments 0, false and true are passed
		// as they stand.
		assertTrue(peer.crawl(url, 0, false, true));
		assertEquals(1, peer.getQueueSizes()[Peer.QUEUE_REMOTE].getSize());
		// The same QUEUE_REMOTE index selects the queue for both the size and the entries.
		assertEquals(url.toString(), peer.getQueue(Peer.QUEUE_REMOTE, 5).get(0).getURL());
	}

	@Test(timeout = 10000)
	public void shutdownTellsTheListenersAndDisconnects() throws Exception {
		// Only interruptible events are collected; the other two callbacks ignore theirs.
		final List<PeerInterruptableEvent> told = new ArrayList<PeerInterruptableEvent>();
		peer.registerPeerEventListener(new PeerEventListener() {
			public void peerEvent(final PeerEvent event) {
			}

			public void peerInterruptableEvent(final PeerInterruptableEvent event) {
				told.add(event);
			}

			public void peerConnectionError(final PeerConnectionErrorEvent event) {
			}
		});
		peer.shutdownPeer();
		// The first interruptible event must be the shutdown notice, and afterwards the peer
		// reports itself disconnected.
		assertTrue(told.get(0) instanceof PeerShuttingDownEvent);
		assertFalse(peer.isConnected());
	}
}
