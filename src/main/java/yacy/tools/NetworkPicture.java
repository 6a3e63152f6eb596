package yacy.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;

import yacy.datatypes.PeerInfo;

/**
 * Picture of the DHT ring: the peers lie on a circle at the angle of their DHT position, the
 * first position at the top and increasing clockwise. A rotor line from the centre can be
 * drawn at any angle. The picture is drawn into an image of the size given to reset and painted
 * as an icon.
 */
public class NetworkPicture implements Icon {
	
	private static final Color BACKGROUND = Color.BLACK;
	private static final Color RING = new Color(0x404040);
	private static final Color ROTOR = new Color(0x40e040);
	private static final Color OWN = new Color(0xe04040);
	private static final Color LEGEND = new Color(0xa0a0a0);
	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);
	private static final int DOT = 4;
	
	private final PeerInfo own;
	
	private BufferedImage image = null;
	private int width = 0;
	private int height = 0;
	private int passiveCount = 0;
	private int potentialCount = 0;
	private boolean corona = false;
	
	/**
	 * @param own the peer the picture is drawn for; it is marked on the ring
	 */
	public NetworkPicture(PeerInfo own) {
		this.own = own;
	}
	
	/**
	 * Starts a new picture of the given size showing the empty ring.
	 * 
	 * @param passiveCount number of passive peers named in the legend, 0 or less to leave out
	 * @param potentialCount number of potential peers named in the legend, 0 or less to leave
	 *        out
	 * @param corona whether the own peer gets a corona
	 */
	public synchronized void reset(int width, int height, int passiveCount, int potentialCount,
			boolean corona) {
		this.width = width;
		this.height = height;
		this.passiveCount = passiveCount;
		this.potentialCount = potentialCount;
		this.corona = corona;
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		drawBackground(-1);
	}
	
	/**
	 * Clears the picture and draws the ring, the own peer, the legend and the rotor.
	 * 
	 * @param peerCount number of active peers named in the legend
	 * @param angle angle of the rotor in degrees, counter-clockwise from the right (3 o'clock);
	 *        90 - getAngle(p) points at the peer at DHT position p
	 */
	public synchronized void reset(int peerCount, double angle) {
		drawBackground(peerCount);
		final Graphics2D g = graphics();
		final double r = Math.toRadians(angle);
		final int len = radius() + 2 * DOT;
		g.setColor(ROTOR);
		g.setStroke(new BasicStroke(2f));
		g.drawLine(width / 2, height / 2,
				width / 2 + (int) Math.round(len * Math.cos(r)),
				height / 2 - (int) Math.round(len * Math.sin(r)));
		g.dispose();
	}
	
	/**
	 * Draws peers on the ring: a line from the centre, a dot and the peer's name. The own peer
	 * keeps its mark.
	 * 
	 * @param maxCount draw at most this many peers, -1 for all
	 * @param maxAgeMinutes draw only peers last seen at most this many minutes ago, -1 for all
	 * @param lineColor colour of the lines as hex RGB, e.g. "181808"
	 * @param dotColor colour of the dots as hex RGB
	 * @param textColor colour of the names as hex RGB
	 */
	public synchronized void drawNetworkSection(Collection<PeerInfo> peers, int maxCount,
			int maxAgeMinutes, String lineColor, String dotColor, String textColor) {
		final Color line = new Color(Integer.parseInt(lineColor, 16));
		final Color dot = new Color(Integer.parseInt(dotColor, 16));
		final Color text = new Color(Integer.parseInt(textColor, 16));
		final long now = System.currentTimeMillis();
		final Graphics2D g = graphics();
		final int cx = width / 2, cy = height / 2, rad = radius();
		final FontMetrics fm = g.getFontMetrics();
		int count = 0;
		final Iterator<PeerInfo> it = peers.iterator();
		while (it.hasNext() && (maxCount < 0 || count < maxCount)) {
			final PeerInfo pi = it.next();
			if (maxAgeMinutes >= 0 && now - pi.getLastSeenUTC() > maxAgeMinutes * 60000L)
				continue;
			count++;
			final double a = Math.toRadians(getAngle(pi.dhtPosition()));
			final double sin = Math.sin(a), cos = Math.cos(a);
			final int x = cx + (int) Math.round(rad * sin);
			final int y = cy - (int) Math.round(rad * cos);
			g.setColor(line);
			g.drawLine(cx, cy, x, y);
			g.setColor(isOwn(pi) ? OWN : dot);
			g.fillOval(x - DOT, y - DOT, 2 * DOT, 2 * DOT);
			// names stand outside the ring, left of the dot on the left half
			final String name = pi.getName() == null ? "" : pi.getName();
			final int tx = cx + (int) Math.round((rad + 3 * DOT) * sin);
			final int ty = cy - (int) Math.round((rad + 3 * DOT) * cos);
			g.setColor(isOwn(pi) ? OWN : text);
			g.drawString(name, sin < 0 ? tx - fm.stringWidth(name) : tx, ty + fm.getAscent() / 2);
		}
		g.dispose();
	}
	
	/**
	 * @return the angle in degrees, 0 to 360, of a DHT position as given by Codings.cardinalI
	 */
	public static double getAngle(long dhtPosition) {
		return 360d * dhtPosition / Long.MAX_VALUE;
	}
	
	public int getIconWidth() {
		return width;
	}
	
	public int getIconHeight() {
		return height;
	}
	
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		if (image != null)
			g.drawImage(image, x, y, c);
	}
	
	private boolean isOwn(PeerInfo pi) {
		final String hash = own.getProperty(PeerInfo.HASH);
		return hash != null && hash.equals(pi.getProperty(PeerInfo.HASH));
	}
	
	private int radius() {
		return Math.min(width, height) * 3 / 8;
	}
	
	private Graphics2D graphics() {
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(FONT);
		return g;
	}
	
	/**
	 * Clears the picture and draws the ring, the own peer with its corona and the legend.
	 * 
	 * @param peerCount the number of active peers for the legend, negative to leave out
	 */
	private void drawBackground(int peerCount) {
		final Graphics2D g = graphics();
		final int cx = width / 2, cy = height / 2, rad = radius();
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, width, height);
		g.setColor(RING);
		g.drawOval(cx - rad, cy - rad, 2 * rad, 2 * rad);
		
		if (own.getProperty(PeerInfo.HASH) != null) {
			final double a = Math.toRadians(getAngle(own.dhtPosition()));
			final int x = cx + (int) Math.round(rad * Math.sin(a));
			final int y = cy - (int) Math.round(rad * Math.cos(a));
			if (corona) {
				for (int i = 3; i > 0; i--) {
					g.setColor(new Color(OWN.getRed(), OWN.getGreen(), OWN.getBlue(), 40));
					final int cr = DOT + 4 * i;
					g.fillOval(x - cr, y - cr, 2 * cr, 2 * cr);
				}
			}
			g.setColor(OWN);
			g.drawOval(x - 2 * DOT, y - 2 * DOT, 4 * DOT, 4 * DOT);
		}
		
		final StringBuffer sb = new StringBuffer();
		if (own.getName() != null)
			sb.append(own.getName());
		if (peerCount >= 0)
			sb.append(sb.length() > 0 ? ": " : "").append(peerCount).append(" active");
		if (passiveCount > 0)
			sb.append(", ").append(passiveCount).append(" passive");
		if (potentialCount > 0)
			sb.append(", ").append(potentialCount).append(" potential");
		g.setColor(LEGEND);
		g.drawString(sb.toString(), 5, 5 + g.getFontMetrics().getAscent());
		g.dispose();
	}
}
