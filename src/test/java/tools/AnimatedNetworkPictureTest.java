package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import yacy.datatypes.PeerInfo;
import yacy.tools.NetworkPicture;

/**
 * The rotor of the AniNetwork panel
 */
public class AnimatedNetworkPictureTest {
	
	// DHT angles 0 (top), 90 (right), 180 (bottom), 270 (left)
	private static final PeerInfo TOP = peer("AAAAAAAAAAAA", "top"), RIGHT = peer("QAAAAAAAAAAA", "right"),
			BOTTOM = peer("gAAAAAAAAAAA", "own"), LEFT = peer("wAAAAAAAAAAA", "left");
	
	private static PeerInfo peer(String hash, String name) {
		final Map<String, String> m = new HashMap<String, String>();
		m.put(PeerInfo.HASH, hash);
		m.put(PeerInfo.FULLNAME, name);
		return new PeerInfo(m);
	}
	
	@Test
	public void stepsFromPeerToPeerInDhtOrder() throws Exception {
		assertEquals(90d, NetworkPicture.getAngle(RIGHT.dhtPosition()), 1e-9);
		final AnimatedNetworkPicture anp = new AnimatedNetworkPicture(BOTTOM, 2, 480, 360, false, 90);
		final List<String> reached = new ArrayList<String>();
		anp.registerEventListener(new AnimatedNetworkPicture.AnimatedNetworkEventListener() {
			public void reachedPeer(PeerInfo pi) {
				reached.add(pi.getName());
			}
		});
		anp.update(Arrays.asList(BOTTOM, LEFT, TOP, RIGHT));
		for (int i = 0; i < 9; i++)
			anp.animate();
		assertEquals(Arrays.asList("top", "right", "own", "left", "top"), reached);
	}
	
	@Test
	public void framePaintsPeersOnRingAndRotorAtReachedPeer() throws Exception {
		final AnimatedNetworkPicture anp = new AnimatedNetworkPicture(BOTTOM, 10, 480, 360, false, 90);
		anp.update(Arrays.asList(BOTTOM, LEFT, TOP, RIGHT));
		anp.animate();
		final BufferedImage img = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = img.createGraphics();
		anp.paintIcon(null, g, 0, 0);
		g.dispose();
		// centre 240,180, ring radius 135
		assertEquals(0x604040, img.getRGB(375, 180) & 0xffffff);
		assertEquals(0x604040, img.getRGB(105, 180) & 0xffffff);
		final Color own = new Color(img.getRGB(240, 315));
		assertTrue("own peer marked", own.getRed() > 2 * own.getGreen());
		// the rotor starts at the first peer, at the top, and reaches past the ring
		final Color rotor = new Color(img.getRGB(240, 40));
		assertTrue("rotor at top", rotor.getGreen() > 2 * rotor.getRed());
		final Color noRotor = new Color(img.getRGB(380, 180));
		assertTrue("no rotor right", noRotor.getGreen() < 100);
	}
}
