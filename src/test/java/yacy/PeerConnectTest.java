/*
 * Tests connecting a Peer directly. In the first test a plain ServerSocket accepts but never
 * answers, and the Peer constructor must fail with PTimeOutEx under a 700 ms timeout. In the
 * second, one Peer object connects again after a wrong password and again after a disconnect, this
 * time to a second StandInPeer with a different name.
 */
package yacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import general.Config;
import standin.StandInPeer;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PTimeOutEx;

/**
 * Connecting through the SOAP client library: the timeout of a peer that accepts and never answers,
 * and one Peer connected again after a failed connect and after a disconnect
 */
public class PeerConnectTest {

	@Test(timeout = 10000)
	public void silentPeerTimesOut() throws Exception {
		// Backlog 5, bound to the loopback address on a free port.
		final ServerSocket ss = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		final List<Socket> open = new ArrayList<Socket>();
		// The accept loop keeps each socket open in the list, so the connection stays up with no
		// reply; closing the server socket ends the loop through the caught exception.
		final Thread t = new Thread() {
			public void run() {
				try {
					while (true)
						open.add(ss.accept());
				} catch (final Exception e) {
				}
			}
		};
		t.start();
		final Config cfg = new Config("test", false);
		// 700 ms is well below the 10 s test timeout, so PTimeOutEx is thrown before JUnit gives
		// up.
		cfg.setTimeout(700);
		try {
			new Peer(new Config.ConnectInfo("127.0.0.1", ss.getLocalPort(), "admin", "secret", true), cfg);
			fail("no timeout");
		} catch (final PTimeOutEx e) {
		} finally {
			ss.close();
		}
	}

	@Test(timeout = 20000)
	public void samePeerConnectsAgain() throws Exception {
		final StandInPeer a = StandInPeer.start(0, "secret");
		// The second StandInPeer keeps the default revision but is named other, which the last
		// check reads back.
		final StandInPeer b = StandInPeer.start(0, "secret", StandInPeer.DEFAULT_REVISION, "other");
		final Peer p = new Peer(new Config("test", false));
		try {
			try {
				p.connect(new Config.ConnectInfo("127.0.0.1", a.getPort(), "admin", "wrong", true));
				fail("wrong password");
			} catch (final PLoginWrongEx e) {
			}
			p.connect(new Config.ConnectInfo("127.0.0.1", a.getPort(), "admin", "secret", true));
			// A call after the successful connect shows the failed login left the Peer usable.
			assertFalse(p.isCrawlingPausedAll(true));
			p.disconnect();
			p.connect(new Config.ConnectInfo("127.0.0.1", b.getPort(), "admin", "secret", true));
			// The name comes from b, so reconnecting replaced what was read from a.
			assertEquals("other", p.getName());
		} finally {
			p.disconnect();
			a.stop();
			b.stop();
		}
	}
}
