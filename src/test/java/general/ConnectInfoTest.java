/*
 * Tests Config.ConnectInfo: parsing a user:password@host:port string, the defaults used for
 * missing parts, and equality between a plain password and its encoded form. With false as the
 * second constructor argument the password part is read as already encoded, and such a string must
 * name both a user and a password.
 */
package general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import yacy.tools.Codings;

/**
 * The -H connect string and the stored form of connections
 */
public class ConnectInfoTest {
	
	private final Config cfg = new Config("test", false);
	
	@Test
	public void parsesUserPasswordHostPort() {
		final Config.ConnectInfo ci = cfg.getConnectInfo("bob:secret@127.0.0.1:8090");
		assertEquals("bob", ci.user);
		assertEquals("127.0.0.1", ci.host);
		assertEquals(8090, ci.port);
		// The encoded password is the MD5 hex of the string user:password, not of the password
		// alone, so the same password under another user encodes differently.
		assertEquals(Codings.encodeMD5Hex(Codings.encodeString("bob:secret")), ci.pwdEnc);
		
		// An empty user becomes admin and a missing port becomes 8080, as the next two assertions
		// expect.
		final Config.ConnectInfo dflt = cfg.getConnectInfo(":pw@peer");
		assertEquals("admin peer 8080", dflt.user + " " + dflt.host + " " + dflt.port);
		assertEquals(new Config.ConnectInfo("peer", 8080, "admin", "pw", true), dflt);
	}
	
	@Test
	public void plainAndEncodedPasswordCompareEqual() {
		final Config.ConnectInfo plain = new Config.ConnectInfo("admin:pw@peer:8090", true);
		final Config.ConnectInfo enc = new Config.ConnectInfo("admin:" + plain.pwdEnc + "@peer:8090", false);
		assertEquals(plain, enc);
		// the stored key is read back with the password as encoded
		assertEquals(plain, new Config.ConnectInfo(plain.toString(true), false));
	}
	
	@Test
	public void storedFormWithoutUserOrPasswordIsRefused() {
		for (final String s : new String[] { "peer:8090", "admin@peer:8090", "admin@peer" }) {
			try {
				new Config.ConnectInfo(s, false);
				fail(s);
			} catch (final IllegalArgumentException e) {
				// expected
			}
		}
	}
}
