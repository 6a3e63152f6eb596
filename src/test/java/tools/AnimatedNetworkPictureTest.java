/*
 * Checks that the animated network picture, given its own peer and a list of active peers, moves a
 * rotor and calls each registered listener whenever it reaches a peer. The test feeds an empty
 * list and one animate step first, then four peers and nine more steps, and expects the peers in
 * DHT order starting from the top.
 */
package tools;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import yacy.datatypes.PeerInfo;

/**
 * The rotor of the AniNetwork panel
 */
public class AnimatedNetworkPictureTest {
	
	// DHT angles 0 (top), 90 (right), 180 (bottom), 270 (left)
	private static final PeerInfo TOP = peer("AAAAAAAAAAAA", "top"), RIGHT = peer("QAAAAAAAAAAA", "right"),
			BOTTOM = peer("gAAAAAAAAAAA", "own"), LEFT = peer("wAAAAAAAAAAA", "left");
	
	/**
	 * Builds a PeerInfo from a map holding only the hash and full-name keys, which is all these
	 * tests give it.
	 */
	private static PeerInfo peer(String hash, String name) {
		final Map<String, String> m = new HashMap<String, String>();
		m.put(PeerInfo.HASH, hash);
		m.put(PeerInfo.FULLNAME, name);
		return new PeerInfo(m);
	}
	
	@Test
	public void stepsFromPeerToPeerInDhtOrder() throws Exception {
		final AnimatedNetworkPicture anp = new AnimatedNetworkPicture(BOTTOM, 2, 480, 360, false, 90);
		final List<String> reached = new ArrayList<String>();
		anp.registerEventListener(new AnimatedNetworkPicture.AnimatedNetworkEventListener() {
			public void reachedPeer(PeerInfo pi) {
				reached.add(pi.getName());
			}
		});
		// no active peers yet: the rotor waits
		anp.update(new ArrayList<PeerInfo>());
		anp.animate();
		// The list is given out of DHT order, so the expected events show the rotor orders peers
		// by their hash position and not by their list position.
		anp.update(Arrays.asList(BOTTOM, LEFT, TOP, RIGHT));
		for (int i = 0; i < 9; i++)
			anp.animate();
		// Nine animate calls yield five events, wrapping from left back to top, so not every step
		// reaches a peer; the earlier step with no peers added none.
		assertEquals(Arrays.asList("top", "right", "own", "left", "top"), reached);
	}
}
