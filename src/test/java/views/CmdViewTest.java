/*
 * Drives the typed-command view with scripted input against a StandInPeer and compares the printed
 * lines. setUp starts the StandInPeer and a fresh test Config before each test, and tearDown stops
 * it. run feeds all lines as one UTF-8 stream and returns the output split into lines. One test
 * checks a whole session line by line; the other checks that each bad command gives an error line
 * while later commands still run.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInPeer;
import yacy.Peer;

/**
 * Typed-command mode against the stand-in peer
 */
public class CmdViewTest {

	private StandInPeer standIn;
	private Config cfg;
	private String peer;

	@Before
	public void setUp() throws Exception {
		// The listening port is read back through getPort, so every address string below is built
		// from the port actually in use.
		standIn = StandInPeer.start(0, "secret");
		cfg = new Config("test", false);
		// The expected address leaves out the password, in the user@host:port form the view prints
		// for a peer.
		peer = "admin@127.0.0.1:" + standIn.getPort();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	private List<String> run(String... lines) throws Exception {
		StringBuilder script = new StringBuilder();
		// Each command ends with a newline so the view reads it as its own line; after the last
		// one the input stream ends.
		for (String line : lines) script.append(line).append('\n');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CmdView(cfg, new ByteArrayInputStream(script.toString().getBytes("UTF-8")),
				new PrintStream(out, true, "UTF-8")).show();
		// The split accepts both \n and \r\n, so the check holds whatever line separator println
		// writes on the platform.
		return Arrays.asList(out.toString("UTF-8").split("\\r?\\n"));
	}

	@Test
	public void scriptedSession() throws Exception {
		List<String> out = run("connect admin:secret@127.0.0.1:" + standIn.getPort(), "peers",
				"call status getPeerHash", "frobnicate", "quit", "peers");
		// After quit the peer is among the disconnected peers, so its name and hash for the
		// expected text are read from there.
		Peer p = cfg.getPeerManager().getDisconnectedPeers()[0];
		String name = p.getName();
		// The trailing peers command after quit adds no output, which shows that quit ends the
		// read loop.
		assertEquals(Arrays.asList(
				"YacyAdmin test - type 'help' for the commands",
				"Connecting to " + peer,
				"Connected to " + name + " (" + peer + ")",
				"Connected peers:",
				"  " + name + " (" + peer + ")",
				"Dropped peers:",
				"  none",
				p.getHash(),
				"Error: Unknown command 'frobnicate', type 'help' for the commands",
				"Disconnected from " + name + " (" + peer + ")"), out);
		// the successful connect was kept for a later connect without password
		assertEquals(p.getConnectInfo(), cfg.getConnectInfo(peer));
	}

	@Test
	public void badInputGetsOneErrorLineAndTheLoopGoesOn() throws Exception {
		List<String> out = run("call status getPeerHash",
				"connect admin:wrong@127.0.0.1:" + standIn.getPort(),
				"connect 127.0.0.1:" + standIn.getPort(),
				"connect admin:secret@127.0.0.1:" + standIn.getPort(),
				"methods status",
				"call -p nobody status getPeerHash",
				"call news getPeerHash",
				"call status fetchAll",
				"call status getPeerHash surplus",
				"call status getStatus",
				"disconnect " + peer, "peers");
		// Joining with \n lets each check match a whole line by its trailing newline.
		String text = String.join("\n", out);
		assertTrue(text, text.contains("Error: No peer connected\n"));
		assertTrue(text, text.contains("Error: Not connected to " + peer + "\n"));
		assertTrue(text, text.contains("Error: No password given and none saved for 127.0.0.1:"));
		assertTrue(text, text.contains("\n  getPeerHash()\n"));
		assertTrue(text, text.contains("Error: No connected peer 'nobody'\n"));
		// Only the start of the service list is matched, so the services that follow blacklist are
		// not fixed by this test.
		assertTrue(text, text.contains("Error: Unknown service 'news', one of: admin, blacklist,"));
		assertTrue(text, text.contains("Error: Service status has no operation 'fetchAll'\n"));
		assertTrue(text, text.contains("Error: Operation getPeerHash takes ()\n"));
		// a document comes back as XML
		assertTrue(text, text.contains("<memory>"));
		// The final listing puts the peer under Dropped peers, which shows that the disconnect
		// took effect and that the loop ran to the end of the input.
		assertTrue(text, text.endsWith("Connected peers:\n  none\nDropped peers:\n  "
				+ cfg.getPeerManager().getDisconnectedPeers()[0].getName() + " (" + peer + ")"));
	}
}
