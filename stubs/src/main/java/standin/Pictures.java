/*
 * Part of a stand-in peer server, written for this project to try the program out: draws the
 * network and peer-load pictures from the state of the stand-in.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import standin.Network.RemotePeer;
import yacy.tools.Codings;

/**
 * The two pictures the peer serves over HTTP
 */
final class Pictures {

	private static final Color BACKGROUND = new Color(0x10, 0x18, 0x20);
	private static final Color[] GROUP_COLORS = { new Color(0x60, 0xe0, 0x60), new Color(0xe0, 0xa0, 0x40),
			new Color(0x90, 0x90, 0x90) };
	private static final Color OWN = new Color(0xff, 0x60, 0x60);

	private Pictures() {
	}

	/**
	 * The DHT ring: every known peer as a dot at the angle of its DHT position, the online ones
	 * outermost.
	 * 
	 * @param passiveLimit
	 *            at most this many passive peers
	 * @param potentialLimit
	 *            at most this many potential peers
	 * @param maxCount
	 *            at most this many peers in all
	 * @param corona
	 *            draws a halo around the online peers
	 */
	static BufferedImage network(final StandInPeer peer, final int width, final int height, final int passiveLimit,
			final int potentialLimit, final int maxCount, final boolean corona) {
		final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = prepare(img);
		final int cx = width / 2, cy = height / 2;
		final int radius = Math.max(10, Math.min(width, height) / 2 - 30);

		g.setColor(Color.DARK_GRAY);
		g.drawOval(cx - radius, cy - radius, 2 * radius, 2 * radius);

		final int[] limits = { maxCount, passiveLimit, potentialLimit };
		int count = 0;
		for (int group = 0; group < 3; group++) {
			final List<RemotePeer> peers = peer.network.group(group);
			final int r = radius - group * radius / 6;
			for (int i = 0; i < peers.size() && i < limits[group] && count < maxCount; i++, count++) {
				final RemotePeer d = peers.get(i);
				if (corona && group == 0) {
					g.setColor(new Color(0x60, 0xe0, 0x60, 0x40));
					dot(g, cx, cy, r, d.dhtPosition(), 9);
				}
				g.setColor(GROUP_COLORS[group]);
				dot(g, cx, cy, r, d.dhtPosition(), 4);
				label(g, cx, cy, r + 8, d.dhtPosition(), d.name);
			}
		}
		g.setColor(OWN);
		final long own = Codings.cardinalI(peer.hash.getBytes());
		dot(g, cx, cy, radius, own, 6);
		label(g, cx, cy, radius + 8, own, peer.getName());

		g.setColor(Color.WHITE);
		g.drawString(peer.getName() + "  " + peer.network.group(0).size() + " active, "
				+ peer.network.group(1).size() + " passive, " + peer.network.group(2).size() + " potential", 8, 16);
		g.dispose();
		return img;
	}

	/**
	 * A pie of the crawl queues' sizes, with the free indexer slots as the idle part.
	 */
	static BufferedImage peerLoad(final StandInPeer peer, final int width, final int height, final boolean showIdle) {
		final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = prepare(img);
		final String[] names = { "indexer", "loader", "local crawler", "remote crawler", "idle" };
		final Color[] colors = { new Color(0x40, 0x80, 0xff), new Color(0xff, 0xa0, 0x40),
				new Color(0x60, 0xe0, 0x60), new Color(0xe0, 0x60, 0xe0), Color.GRAY };
		final List<Integer> values = new ArrayList<Integer>();
		int used = 0;
		synchronized (peer.crawler) {
			for (final List<Crawler.Entry> q : peer.crawler.queues()) {
				values.add(q.size());
				used += q.size();
			}
		}
		values.add(showIdle ? Math.max(0, peer.getConfigInt("indexer.slots", 100) - used) : 0);
		int total = 0;
		for (final int d : values)
			total += d;

		final int size = Math.max(10, Math.min(width / 2, height) - 40);
		final int x = 20, y = (height - size) / 2;
		if (total == 0) {
			g.setColor(Color.DARK_GRAY);
			g.drawOval(x, y, size, size);
		} else {
			int angle = 90;
			for (int i = 0; i < values.size(); i++) {
				final int arc = (int) Math.round(360d * values.get(i) / total);
				g.setColor(colors[i]);
				g.fillArc(x, y, size, size, angle, arc);
				angle += arc;
			}
		}
		for (int i = 0; i < values.size(); i++) {
			if (i == 4 && !showIdle)
				continue;
			g.setColor(colors[i]);
			g.fillRect(x + size + 20, y + 20 * i, 12, 12);
			g.setColor(Color.WHITE);
			g.drawString(names[i] + ": " + values.get(i), x + size + 40, y + 20 * i + 11);
		}
		g.dispose();
		return img;
	}

	private static Graphics2D prepare(final BufferedImage img) {
		final Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		return g;
	}

	private static double angle(final long position) {
		return Math.toRadians(360d * position / Long.MAX_VALUE);
	}

	private static void dot(final Graphics2D g, final int cx, final int cy, final int r, final long position,
			final int size) {
		final double a = angle(position);
		final int x = cx + (int) Math.round(r * Math.sin(a)), y = cy - (int) Math.round(r * Math.cos(a));
		g.fillOval(x - size, y - size, 2 * size, 2 * size);
	}

	private static void label(final Graphics2D g, final int cx, final int cy, final int r, final long position,
			final String text) {
		final double a = angle(position);
		int x = cx + (int) Math.round(r * Math.sin(a));
		final int y = cy - (int) Math.round(r * Math.cos(a));
		if (x < cx)
			x -= g.getFontMetrics().stringWidth(text);
		g.drawString(text, x, y);
	}
}
