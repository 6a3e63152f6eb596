package yacy;

import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import general.Config;
import yacy.exceptions.PTimeOutEx;

/**
 * Connecting through the SOAP client library: the timeout of a peer that accepts and never answers
 */
public class PeerConnectTest {

	@Test(timeout = 10000)
	public void silentPeerTimesOut() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		final List<Socket> open = new ArrayList<Socket>();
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
		cfg.setTimeout(700);
		try {
			new Peer(new Config.ConnectInfo("127.0.0.1", ss.getLocalPort(), "admin", "secret", true), cfg);
			fail("no timeout");
		} catch (final PTimeOutEx e) {
		} finally {
			ss.close();
		}
	}
}
