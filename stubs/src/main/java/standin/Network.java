/*
 * Part of a stand-in peer server, written for this project to try the program out: the other
 * peers the stand-in knows, built from a list of names, and the DHT transfers with them.
 */
package standin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.StandInPeer.Xml;
import yacy.tools.Codings;

/**
 * The other peers of the network. Every value of a peer is derived from its name: the hash from
 * the MD5 sum of the name, the counts from the hash bytes.
 */
final class Network {

	/**
	 * The names of the other peers: the first {@link #ACTIVE} are online (senior or principal),
	 * the next {@link #PASSIVE} passive (junior), the rest potential (virgin).
	 */
	static final String[] NAMES = { "amber", "basalt", "cedar", "dune", "ember", "fjord", "granite", "heath",
			"islet", "juniper", "kestrel", "lagoon", "moraine", "nettle", "obsidian", "prairie" };
	static final int ACTIVE = 7, PASSIVE = 5;

	private static final String HASH_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	/**
	 * The overview names of the three groups, in the order of the peer types below
	 */
	static final String[] GROUPS = { "active", "passive", "potential" };

	/**
	 * One other peer
	 */
	static final class RemotePeer {
		final String name, hash, type, version;
		final int group;
		final long links, words, ppm, uptimeMinutes, lastSeen;
		final double qph;
		long sentWords, receivedWords, sentURLs;

		RemotePeer(final String name, final int group, final long now) {
			this.name = name;
			this.group = group;
			this.hash = hashOf(name);
			final byte[] b = md5(name + "/values");
			this.links = (group == 2) ? 0 : 1000L * (b[0] & 0xff) + (b[1] & 0xff);
			this.words = (group == 2) ? 0 : 10000L * (b[2] & 0xff) + (b[3] & 0xff);
			this.ppm = (group == 0) ? (b[4] & 0x3f) : 0;
			this.qph = (group == 0) ? (b[5] & 0xff) / 10d : 0d;
			this.uptimeMinutes = (group == 2) ? 0 : 60L * (b[6] & 0x3f) + (b[7] & 0x3f);
			// active peers were seen within minutes, the others hours or days ago
			this.lastSeen = now - 60000L * ((group == 0) ? (b[8] & 0x0f) : 60L * (1 + (b[8] & 0x3f)));
			this.type = (group == 0) ? (((b[9] & 1) == 0) ? "senior" : "principal") : (group == 1) ? "junior"
					: "virgin";
			this.version = StandInPeer.VERSION + (b[10] & 0x0f);
		}

		long dhtPosition() {
			return Codings.cardinalI(this.hash.getBytes());
		}
	}

	private final StandInPeer peer;
	final List<RemotePeer> peers = new ArrayList<RemotePeer>();
	private int steps = 0;

	Network(final StandInPeer peer) {
		this.peer = peer;
		final long now = System.currentTimeMillis();
		for (int i = 0; i < NAMES.length; i++)
			this.peers.add(new RemotePeer(NAMES[i], (i < ACTIVE) ? 0 : (i < ACTIVE + PASSIVE) ? 1 : 2, now));
	}

	/**
	 * @return a peer hash: 12 characters of the hash alphabet from the MD5 sum of the name
	 */
	static String hashOf(final String name) {
		final byte[] b = md5(name);
		final StringBuilder sb = new StringBuilder(12);
		for (int i = 0; i < 12; i++)
			sb.append(HASH_ALPHABET.charAt(b[i] & 0x3f));
		return sb.toString();
	}

	private static byte[] md5(final String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (final java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized List<RemotePeer> group(final int group) {
		final List<RemotePeer> r = new ArrayList<RemotePeer>();
		for (final RemotePeer d : this.peers)
			if (d.group == group)
				r.add(d);
		return r;
	}

	synchronized RemotePeer byHash(final String hash) {
		for (final RemotePeer d : this.peers)
			if (d.hash.equals(hash))
				return d;
		return null;
	}

	/**
	 * @return the online peer whose DHT position follows the given one most closely
	 */
	synchronized RemotePeer responsibleFor(final long position) {
		RemotePeer best = null;
		long bestDistance = Long.MAX_VALUE;
		for (final RemotePeer d : group(0)) {
			long distance = d.dhtPosition() - position;
			if (distance < 0)
				distance += Long.MAX_VALUE;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = d;
			}
		}
		return best;
	}

	static String universalDate(final long millis) {
		final SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(millis));
	}

	/**
	 * @return one "peer" element per peer of the group, with children named like the peer
	 *         properties the program reads
	 */
	Document peerList(final int group) {
		final Document doc = Xml.document("peers");
		for (final RemotePeer d : group(group)) {
			final Element e = Xml.add(doc.getDocumentElement(), "peer", null);
			Xml.add(e, "hash", d.hash);
			Xml.add(e, "fullname", d.name);
			Xml.add(e, "version", d.version);
			Xml.add(e, "ppm", d.ppm);
			Xml.add(e, "qph", d.qph);
			Xml.add(e, "uptime", d.uptimeMinutes);
			Xml.add(e, "links", d.links);
			Xml.add(e, "words", d.words);
			Xml.add(e, "lastseen", universalDate(d.lastSeen));
			synchronized (this) {
				Xml.add(e, "sendWords", d.sentWords);
				Xml.add(e, "receivedWords", d.receivedWords);
				Xml.add(e, "sendURLs", d.sentURLs);
			}
			Xml.add(e, "type", d.type);
			Xml.add(e, "direct", (group == 0) ? 1 : 0);
			Xml.add(e, "acceptcrawl", (group == 0) ? 1 : 0);
			Xml.add(e, "dhtreceive", (group == 0) ? 1 : 0);
			Xml.add(e, "rankingreceive", 0);
			Xml.add(e, "location", "");
			Xml.add(e, "seedurl", "");
		}
		return doc;
	}

	/**
	 * Sends the words the crawler indexed but did not yet distribute to the online peer
	 * responsible for them, and logs the transfer the way a peer does.
	 */
	void distribute(final int entries, final int words, final int urls, final String fromWord, final String toWord) {
		final RemotePeer target = responsibleFor(Codings.cardinalI(fromWord.getBytes()));
		if (target == null)
			return;
		final long bytes = 40L * words + 200L * urls;
		synchronized (this) {
			target.receivedWords += words;
		}
		this.peer.crawler.addSent(words, urls);
		this.peer.log("INFO", "PLASMA", "Index transfer of " + entries + " entries " + words + " words ["
				+ fromWord + " .. " + toWord + "] and " + urls + " URLs to peer " + target.name + ":" + target.hash
				+ " in 1 seconds successful (" + words + " words/s, " + bytes + " bytes)");
		this.peer.log("INFO", "PLASMA", "DHT distribution: transfer to peer " + target.name + " finished.");
	}

	/**
	 * Every 20 steps one online peer, in turn, sends this peer part of its words when index
	 * receive is allowed.
	 */
	void step() {
		if (++this.steps % 20 != 0 || !this.peer.isConfigTrue("allowReceiveIndex"))
			return;
		final List<RemotePeer> online = group(0);
		final RemotePeer from = online.get((this.steps / 20) % online.size());
		final int words = (int) (from.words % 97) + 1, urls = (int) (from.links % 31) + 1;
		final int entries = words * 2;
		synchronized (this) {
			from.sentWords += words;
			from.sentURLs += urls;
		}
		this.peer.crawler.addReceived(words, urls);
		this.peer.log("INFO", "YACY", "Received " + entries + " Entries " + words + " Words [" + from.hash + " .. "
				+ this.peer.hash + "]/" + from.version + " from " + from.hash + ":" + from.name + "/" + from.version
				+ ", processed in " + (entries * 3) + " milliseconds, requesting " + urls + "/" + urls
				+ " URLs, blocked 0 RWIs");
		this.peer.log("INFO", "YACY", "Received " + urls + " URLs from peer " + from.hash + ":" + from.name + "/"
				+ from.version + " in " + (urls * 5) + " ms, Blocked 0 URLs");
	}
}
