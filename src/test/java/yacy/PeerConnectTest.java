package yacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import general.Config;
import standin.StandInPeer;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PTimeOutEx;

/**
 * Connecting through the SOAP client library: header, timeout, connection errors, revision check
 * and the raw operation lists
 */
public class PeerConnectTest {

	private static Config.ConnectInfo info(final int port, final String pwd) {
		return new Config.ConnectInfo("127.0.0.1", port, "admin", pwd, true);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		final StandInPeer s = StandInPeer.start(0, "secret");
		try {
			new Peer(info(s.getPort(), "wrong"), new Config("test", false));
			fail("connected with a wrong password");
		} catch (final PLoginWrongEx e) {
		} finally {
			s.stop();
		}
	}

	@Test(expected = PConnectionRefusedEx.class)
	public void closedPortIsRefused() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		final int port = ss.getLocalPort();
		ss.close();
		new Peer(info(port, "secret"), new Config("test", false));
	}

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
			new Peer(info(ss.getLocalPort(), "secret"), cfg);
			fail("no timeout");
		} catch (final PTimeOutEx e) {
		} finally {
			ss.close();
		}
	}

	@Test
	public void lowRevisionIsRefusedUnlessOverridden() throws Exception {
		final StandInPeer s = StandInPeer.start(0, "secret", Config.neededSVNRevision - 1, "old");
		try {
			try {
				new Peer(info(s.getPort(), "secret"), new Config("test", false));
				fail("connected to a peer with a too low revision");
			} catch (final PSVNRevisionTooLowEx e) {
			}
			final Config cfg = new Config("test", false);
			cfg.setNoVersionCheck(true);
			assertEquals(Config.neededSVNRevision - 1, new Peer(info(s.getPort(), "secret"), cfg).getSVNVersion());
		} finally {
			s.stop();
		}
	}

	@Test
	public void rawMethodsAreTheServiceOperations() throws Exception {
		final StandInPeer s = StandInPeer.start(0, "secret");
		try {
			final Peer peer = new Peer(info(s.getPort(), "secret"), new Config("test", false));
			final int[] services = { Peer.ADMIN, Peer.BLACKLIST, Peer.BOOKMARKS, Peer.CRAWL, Peer.MESSAGE,
					Peer.SEARCH, Peer.SHARE, Peer.STATUS };
			final Class<?>[] interfaces = { yacy.soap.admin.AdminService.class,
					yacy.soap.blacklist.BlacklistService.class, yacy.soap.bookmarks.BookmarkService.class,
					yacy.soap.crawl.CrawlService.class, yacy.soap.messages.MessageService.class,
					yacy.soap.search.SearchService.class, yacy.soap.share.ShareService.class,
					yacy.soap.status.StatusService.class };
			for (int i = 0; i < services.length; i++) {
				final TreeSet<String> want = new TreeSet<String>(), got = new TreeSet<String>();
				for (final Method m : interfaces[i].getMethods())
					want.add(m.getName());
				for (final Method m : peer.getRawMethods(services[i]))
					got.add(m.getName());
				assertEquals(want, got);
			}
			// a raw call with text arguments reaches the peer
			assertEquals(peer.getHash(), peer.getRaw(Peer.STATUS, "getPeerHash"));
			assertEquals(Integer.toString(s.getPort()), peer.getRaw(Peer.ADMIN, "getConfigProperty", "port"));
			assertEquals(Arrays.asList(String.class), Arrays.asList(peer.getRawParamTypes(Peer.ADMIN, "getConfigProperty")[0]));
			peer.disconnect();
		} finally {
			s.stop();
		}
	}
}
