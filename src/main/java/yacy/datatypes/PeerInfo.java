/*
 * Stores a peer's properties as a string map keyed by the constant names. It is filled from a map,
 * from nineteen positional values or from an XML element's children, and gives lookups plus a
 * derived last-seen time and DHT position.
 */
package yacy.datatypes;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

import yacy.tools.Codings;
import yacy.tools.Time;

public class PeerInfo {
	
	public static final String
		HASH = "hash",
		FULLNAME = "fullname",
		VERSION = "version",
		PPM = "ppm",
		QPH = "qph",
		UPTIME = "uptime",
		LINKS = "links",
		WORDS = "words",
		LASTSEEN = "lastseen",
		SEND_WORDS = "sendWords",
		RECEIVED_WORDS = "receivedWords",
		SEND_URLS = "sendURLs",
		TYPE = "type",
		DIRECT = "direct",
		ACCEPTCRAWL = "acceptcrawl",
		DHTRECEIVE = "dhtreceive",
		RANKINGRECEIVE = "rankingreceive",
		LOCATION = "location",
		SEEDURL = "seedurl";
	
	private final Map<String, String> peerData = new HashMap<String, String>();
	
	/**
	 * Copies the entries, so later changes to the caller's map do not show here.
	 */
	public PeerInfo(Map<String, String> data) {
		peerData.putAll(data);
	}
	
	public PeerInfo(
			String hash,
			String fullname,
			String version,
			String ppm,
			String qph,
			String uptime,
			String links,
			String words,
			String lastseen,
			String sendWords,
			String receivedWords,
			String sendURLs,
			String type,
			String direct,
			String acceptcrawl,
			String dhtreceive,
			String rankingreceive,
			String location,
			String seedurl
			) {
		peerData.put(HASH, hash);
		peerData.put(FULLNAME, fullname);
		peerData.put(VERSION, version);
		peerData.put(PPM, ppm );
		peerData.put(QPH, qph);
		peerData.put(UPTIME, uptime);
		peerData.put(LINKS, links);
		peerData.put(WORDS, words);
		peerData.put(LASTSEEN, lastseen);
		peerData.put(SEND_WORDS, sendWords);
		peerData.put(RECEIVED_WORDS, receivedWords);
		peerData.put(SEND_URLS, sendURLs);
		peerData.put(TYPE, type);
		peerData.put(DIRECT, direct);
		peerData.put(ACCEPTCRAWL, acceptcrawl);
		peerData.put(DHTRECEIVE, dhtreceive);
		peerData.put(RANKINGRECEIVE, rankingreceive);
		peerData.put(LOCATION, location);
		peerData.put(SEEDURL, seedurl);
	}

	/**
	 * Each child element's name becomes a key and its value the entry; a repeated name keeps the
	 * last one read.
	 */
	public PeerInfo(Element peerElement) {
		for (Element e : peerElement.getChildren()) {
			peerData.put(e.getName(), e.getValue());
		}
	}
	
	public String getName() {
		return getProperty(FULLNAME);
	}
	
	public String getVersion() {
		return getProperty(VERSION);
	}
	
	/**
	 * Returns null for a key that was never stored.
	 */
	public String getProperty(String propName) {
		return peerData.get(propName);
	}

	/**
	 * Writes key:value pairs joined by comma and space in HashMap iteration order; the trailing
	 * separator is cut only when the map has entries.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> e : peerData.entrySet()) {
			sb.append(e.getKey()).append(':').append(e.getValue()).append(", ");
		}
		if (sb.length() >= 2) sb.delete(sb.length() - 2, sb.length());
		return sb.toString();
	}
	
	/**
	 * Parses lastseen and adds Time.UTCDiff(). If the value cannot be parsed, it returns the
	 * current system time, so the peer looks as if it was just seen.
	 */
	public final long getLastSeenUTC() {
		try {
			long t = Time.parseUniversalDate(peerData.get(LASTSEEN)).getTime();
			return t + Time.UTCDiff();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return System.currentTimeMillis();
		}
	}
	
	/**
	 * Passes the bytes of the hash, in the platform default charset, to Codings.cardinalI; the
	 * hash entry must be present or this throws NullPointerException.
	 */
	public final long dhtPosition() {
		return Codings.cardinalI(peerData.get(HASH).getBytes());
	}

}
