/*
 * Part of a stand-in peer server, written for this project to try the program out: answers the
 * administration operations that yacy.Peer calls.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.Network.RemotePeer;
import standin.StandInPeer.Xml;

/**
 * The admin service of the stand-in peer: configuration properties, peer name, port, profile,
 * index transfer settings, server log and shutdown. Deployed with application scope, so one
 * instance keeps the profile of one server.
 */
public class AdminSoap {

	private static final String[] PROFILE_KEYS = { "name", "nickname", "homepage", "email", "icq", "jabber",
			"yahoo", "msn", "skype", "comment" };

	private static final String[] TRANSFER_KEYS = { "allowDistributeIndex", "allowDistributeIndexWhileCrawling",
			"allowReceiveIndex", "indexReceiveBlockBlacklist" };

	/**
	 * Properties that must hold a whole number, since the program reads them as one
	 */
	private static final String[] NUMBER_KEYS = { "wordCacheMaxCount", "indexer.slots", "crawler.MaxActiveThreads",
			"port", "svnRevision" };

	private final Map<String, String> profile = new LinkedHashMap<String, String>();

	public AdminSoap() {
		for (final String d : PROFILE_KEYS)
			this.profile.put(d, "");
	}

	public String getConfigProperty(final String key) {
		return StandInPeer.current().config.getProperty(key);
	}

	public void setConfigProperty(final String key, final String value) throws AxisFault {
		final StandInPeer peer = StandInPeer.current();
		if (key == null || value == null)
			throw new AxisFault("key and value are needed");
		for (final String d : NUMBER_KEYS)
			if (d.equals(key) && !value.matches("\\d{1,9}"))
				throw new AxisFault("The property " + key + " needs a whole number, not '" + value + "'");
		if (key.equals("javastart_Xmx") && !value.matches("Xmx\\d{1,6}m"))
			throw new AxisFault("The property javastart_Xmx needs the form Xmx<MB>m, not '" + value + "'");
		if (key.equals("peerName"))
			checkName(value);
		final Object old = peer.config.setProperty(key, value);
		peer.log("INFO", "SERVER", "config property " + key + " changed from '" + old + "' to '" + value + "'");
	}

	public void setPeerName(final String newName) throws AxisFault {
		checkName(newName);
		final StandInPeer peer = StandInPeer.current();
		final Object old = peer.config.setProperty("peerName", newName);
		peer.log("INFO", "YACY", "peer name changed from " + old + " to " + newName);
	}

	private static void checkName(final String name) throws AxisFault {
		if (name == null || !name.matches("[\\w-]{1,80}"))
			throw new AxisFault("A peer name may hold only letters, digits, '-' and '_'");
	}

	public void setPeerPort(final int newPort) throws AxisFault {
		if (newPort < 1 || newPort > 65535)
			throw new AxisFault("Invalid port number " + newPort);
		final StandInPeer peer = StandInPeer.current();
		final Object old = peer.config.setProperty("port", Integer.toString(newPort));
		peer.log("INFO", "SERVER", "port changed from " + old + " to " + newPort + ", used from the next start");
	}

	/**
	 * @param peerHash
	 *            "localhash" or the own hash for the own profile, else the hash of an online peer
	 */
	public Document getPeerProfile(final String peerHash) throws AxisFault {
		final StandInPeer peer = StandInPeer.current();
		final Document doc = Xml.document("profile");
		final Element root = doc.getDocumentElement();
		if ("localhash".equals(peerHash) || peer.hash.equals(peerHash)) {
			synchronized (this.profile) {
				for (final Map.Entry<String, String> e : this.profile.entrySet())
					Xml.add(root, e.getKey(), e.getValue());
			}
			return doc;
		}
		final RemotePeer other = peer.network.byHash(peerHash);
		if (other == null || other.group != 0)
			throw new AxisFault("The requested peer is offline");
		// an online peer's profile tells what its seed tells: name and type
		for (final String d : PROFILE_KEYS)
			Xml.add(root, d, d.equals("name") || d.equals("nickname") ? other.name
					: d.equals("comment") ? other.type + " peer, version " + other.version : "");
		return doc;
	}

	public void setLocalPeerProfile(final String name, final String nickname, final String homepage,
			final String email, final String icq, final String jabber, final String yahoo, final String msn,
			final String comment) {
		final String[] values = { name, nickname, homepage, email, icq, jabber, yahoo, msn, null, comment };
		synchronized (this.profile) {
			for (int i = 0; i < PROFILE_KEYS.length; i++)
				if (values[i] != null)
					this.profile.put(PROFILE_KEYS[i], values[i]);
		}
		StandInPeer.current().log("INFO", "YACY", "local peer profile changed");
	}

	public Document getTransferProperties() {
		final StandInPeer peer = StandInPeer.current();
		final Document doc = Xml.document("transferProperties");
		for (final String d : TRANSFER_KEYS)
			Xml.add(doc.getDocumentElement(), d, Boolean.toString(peer.isConfigTrue(d)));
		return doc;
	}

	public void setTransferProperties(final boolean indexDistribution, final boolean indexDistributeWhileCrawling,
			final boolean indexReceive, final boolean indexReceiveBlockBlacklist) {
		final StandInPeer peer = StandInPeer.current();
		final boolean[] values = { indexDistribution, indexDistributeWhileCrawling, indexReceive,
				indexReceiveBlockBlacklist };
		for (int i = 0; i < TRANSFER_KEYS.length; i++)
			peer.config.setProperty(TRANSFER_KEYS[i], Boolean.toString(values[i]));
		peer.log("INFO", "YACY", "index transfer: distribute " + indexDistribution + ", while crawling "
				+ indexDistributeWhileCrawling + ", receive " + indexReceive + ", block blacklisted "
				+ indexReceiveBlockBlacklist);
	}

	/**
	 * @return one "record" element per log record after the sequence number
	 */
	public Document getServerLog(final long sequenceNumber) {
		final Document doc = Xml.document("log");
		for (final StandInPeer.Record d : StandInPeer.current().logAfter(sequenceNumber)) {
			final Element e = Xml.add(doc.getDocumentElement(), "record", null);
			Xml.add(e, "date", Network.universalDate(d.millis));
			Xml.add(e, "millis", d.millis);
			Xml.add(e, "sequence", d.sequence);
			Xml.add(e, "logger", d.logger);
			Xml.add(e, "level", d.level);
			Xml.add(e, "thread", d.thread);
			Xml.add(e, "message", d.message);
		}
		return doc;
	}

	public void shutdownPeer() {
		StandInPeer.current().shutdownSoon();
	}
}
