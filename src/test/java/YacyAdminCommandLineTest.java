/*
 * Drives the YacyAdmin command line end to end. Each test starts a local StandInPeer, launches the
 * program as a child JVM with its own arguments and checks the merged output and the exit code.
 * setUp gives every test a new preferences root, so the child sees only the connections written by
 * saveConnect or by earlier runs in the same test. Every run sends one line on standard input, so
 * the output lists the connected peers by name and user@host:port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInPeer;

/**
 * The command line of YacyAdmin, run as a child JVM (typed-command mode, "peers" as the only
 * command) with its own settings store
 */
public class YacyAdminCommandLineTest {

	private StandInPeer standIn;
	private String peer;
	private File prefs;
	/**
	 * Merged stdout and stderr of the last run; also passed as the assertion message, so a failure
	 * shows it.
	 */
	private String out;

	@Before
	public void setUp() throws Exception {
		// 0 is passed as the port; the port actually used is read back with getPort.
		standIn = StandInPeer.start(0, "secret");
		peer = "127.0.0.1:" + standIn.getPort();
		Files.createDirectories(Paths.get("target"));
		// The temp directory lies under target and becomes the child's java.util.prefs.userRoot.
		prefs = Files.createTempDirectory(Paths.get("target"), "cli-prefs").toFile();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** Returns the exit code; the output goes to out */
	private int run(String... args) throws Exception {
		// Uses the java binary of the running JVM; the classpath is relative to the working
		// directory.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.util.prefs.userRoot=" + prefs.getPath(), "-cp", "classes:lib/*", "YacyAdmin"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Closing stdin after the one command gives the child end of input.
		p.getOutputStream().write("peers\n".getBytes("UTF-8"));
		p.getOutputStream().close();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[8192];
		// Output is drained before waitFor, so a full pipe cannot block the child; read returns -1
		// at the end, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		// Fails the test if the child still runs after 30 seconds.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		out = b.toString("UTF-8");
		return p.exitValue();
	}

	/** Puts one saved connection into the child's settings store, as Config.save writes it */
	private void saveConnect(boolean onStartup) throws Exception {
		// The connects node inside the file-based Preferences layout under the child's userRoot;
		// the stored value is the startup flag.
		File node = new File(prefs, ".java/.userPrefs/yacy-admin/connects");
		node.mkdirs();
		String key = new Config.ConnectInfo("127.0.0.1", standIn.getPort(), "admin", "secret", true).toString(true);
		Files.write(new File(node, "prefs.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<!DOCTYPE map SYSTEM \"http://java.sun.com/dtd/preferences.dtd\"><map MAP_XML_VERSION=\"1.0\">"
				+ "<entry key=\"" + key + "\" value=\"" + onStartup + "\"/></map>").getBytes("UTF-8"));
	}

	@Test
	public void printingOptionsExitZeroAndBadOptionsOne() throws Exception {
		assertEquals(0, run("-V"));
		// The version must be the last text printed.
		assertTrue(out, out.trim().endsWith("0.423"));
		// -H without a value is a usage error with exit code 1.
		assertEquals(1, run("-m", "cmd", "-H"));
		assertTrue(out, out.contains("specify a valid hostname after '-H'"));
	}

	@Test
	public void removeConnectsForgetsTheSavedPassword() throws Exception {
		saveConnect(false);
		// -C drops the saved connection before the next run.
		assertEquals(0, run("-C"));
		// without a saved password the host counts as missing
		assertEquals(1, run("-m", "cmd", "-H", "admin@" + peer));
	}

	@Test
	public void hostOptionConnectsSavesAndReportsErrors() throws Exception {
		// A second peer, named old, answers with 2000, the number later expected in "too low (2000
		// < ".
		StandInPeer old = StandInPeer.start(0, "secret", 2000, "old");
		// Binding and closing a socket on port 0 yields a local port with no listener, for the
		// refused case.
		ServerSocket ss = new ServerSocket(0);
		int closed = ss.getLocalPort();
		ss.close();
		try {
			assertEquals(0, run("-m", "cmd", "-H", "admin:secret@" + peer));
			assertTrue(out, out.contains("standin (admin@" + peer + ")"));
			// Four targets in one run: the first has no password and relies on the one saved by
			// the run above; the others hit a wrong password, a closed port and a revision too
			// low, and each failure is reported with its port.
			run("-m", "cmd", "-H", "admin@" + peer, "-H", "admin:wrong@127.0.0.1:" + old.getPort(),
					"-H", "admin:secret@127.0.0.1:" + closed, "-H", "admin:secret@127.0.0.1:" + old.getPort());
			assertTrue(out, out.contains("standin (admin@" + peer + ")"));
			assertTrue(out, out.contains(old.getPort() + ": The submitted password is wrong."));
			assertTrue(out, out.contains(closed + ": The host refused our connection."));
			assertTrue(out, out.contains("too low (2000 < "));
			// The revision check keeps the old peer out of the list.
			assertFalse(out, out.contains("old (admin@"));
			// With -v the same connection to the old peer is listed.
			run("-m", "cmd", "-v", "-H", "admin:secret@127.0.0.1:" + old.getPort());
			assertTrue(out, out.contains("old (admin@127.0.0.1:" + old.getPort() + ")"));
			
			// connecting again with the same connection saves it once
			Config cfg = new Config("test", false);
			cfg.putConnect(new Config.ConnectInfo("127.0.0.1", standIn.getPort(), "admin", "secret", true));
			// The saved entry and the one parsed from the -H text describe the same connection.
			cfg.getPeerManager().connectWait(cfg.getConnectInfo("admin:secret@" + peer), true);
			cfg.getPeerManager().getPeers()[0].disconnect();
			assertEquals(1, cfg.getConnects().length);
		} finally {
			old.stop();
		}
	}

	@Test
	public void startupConnectsUnlessNoConnectWithLogLevels() throws Exception {
		saveConnect(true);
		// -q still opens the startup connection but hides the connecting message.
		run("-m", "cmd", "-q");
		assertTrue(out, out.contains("standin (admin@" + peer + ")"));
		assertFalse(out, out.contains("Connecting to admin@"));
		// -d shows the connecting message and more debug lines.
		run("-m", "cmd", "-d");
		assertTrue(out, out.contains("Connecting to admin@" + peer));
		assertTrue(out, out.contains("security manager is"));
		// -c skips the startup connection, so no peer is listed.
		run("-m", "cmd", "-c");
		assertFalse(out, out.contains("standin ("));
	}
}
