/*
 * Turns peer log entries into DHT transfer records by pairing two log messages per transfer. For a
 * receive, a "Received … Entries" line is held until a "Received … URLs" line from the same peer
 * hash arrives. For a transmission, an "Index transfer" line is held until a "transfer to peer …
 * finished" line names the same peer. genTransferActions does the matching and builds immutable
 * TransferAction values. The unpaired first halves live in static maps shared by every call, so a
 * pair split across two calls is still joined until clearOpenReceives or clearOpenTransfers
 * empties them.
 */
package yacy.datatypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

public final class TransferAction {
	// example:
	// DHT receive	Received 111 Entries 0 Words [111111111111 .. 222222222222]/111111111111
	// from 222222222222:peername/http://IP:PORT, processed in 999 milliseconds, requesting 1234/5678 URLs, blocked 9101 RWIs
	
	// DHT reply	Received 555 URLs from peer 444444444444:peername/http://IP:PORT in 654 ms, Blocked 0 URLs

	// sample text:
	//   Index transfer of 0 entries 36 words [PxMUKK_7ejma .. U8WMKF1AahF5] and 0 URLs to peer peerA:U8WMKF1AahF5 in 11 seconds successful (10 words/s, 22389 bytes)
	
	private static final String yacyHash = "[\\w-_]{12}";
	/**
	 * Integer fields are captured with valueI; valueF matches digits, dots and hyphens, possibly
	 * nothing, and is never captured.
	 */
	private static final String valueI = "\\d+";
	private static final String valueF = "[\\d.-]*";
	
	// DHT receive
	private static final Pattern 
	rEntries = Pattern.compile(
			"Received (" + valueI + ") Entries (" + valueI + ") Words \\[" + yacyHash + " .. " + yacyHash + "\\]/" + valueF +
			" from (" + yacyHash + "):[\\w-_]*/" + valueF +
			", processed in (" + valueI + ") milliseconds, requesting (" + valueI + ")/(" + valueI + ") URLs, blocked (" + valueI + ") RWIs"),
	
	rUrls = Pattern.compile(
			"Received (" + valueI + ") URLs from peer (" + yacyHash + "):[\\w-_]*/" + valueF +
			" in (" + valueI + ") ms, Blocked (" + valueI + ") URLs");

	// DHT transmission
	private static final Pattern 
	tWords = Pattern.compile(
			"Index transfer of (" + valueI + ") entries (" + valueI + ") words \\[" + yacyHash + " .. " + yacyHash + "\\]" +
			" and (" + valueI +") URLs to peer " + "([\\w-_]*)" + ":(" + yacyHash +
			") in (" + valueI + ") seconds successful \\((" + valueI + ") words/s, (" + valueI + ") bytes\\)"),
	tEnd = Pattern.compile(
			"DHT distribution: transfer to peer " + "([\\w-]*)" + " finished.");
	
	
	/**
	 * Unpaired first halves are keyed by peer hash for receives and by peer name for transfers; a
	 * newer unmatched line with the same key replaces the older one.
	 */
	private static final HashMap<String, Matcher> openReceives = new HashMap<String, Matcher>();
	private static final HashMap<String, Matcher> openTransfers = new HashMap<String, Matcher>();
	
	private final boolean incoming;
	private final int ec, wc, uc;
	private final long duration;
	private final String remoteHash;
	private final int bytes;
	private final Date date;
	
	public static void clearOpenReceives() {
		openReceives.clear();
	}
	
	public static void clearOpenTransfers() {
		openTransfers.clear();
	}
	
	/**
	 * Returns null for null input and an empty list when nothing pairs. Each entry's "millis"
	 * child is parsed as the action's date.
	 */
	public static ArrayList<TransferAction> genTransferActions(ArrayList<Element> logEntries) {
		if (logEntries == null)
			return null;
		
		ArrayList<TransferAction> r = new ArrayList<TransferAction>();
		
		Matcher m1, m2;
		
		for (Element d : logEntries) {
			String msg = d.getChildText("message");
			
			// DHT receive
			m1 = rEntries.matcher(msg);
			if (m1.matches()) {
				// Group 3 is the sending peer's hash, the key the later URL line must repeat.
				openReceives.put(m1.group(3), m1);
			}
			m2 = rUrls.matcher(msg);
			if (m2.matches()) {
				// A URL line with no held entry line is dropped.
				if ((m1 = openReceives.get(m2.group(2))) == null) {
					continue;
				}

				// Duration adds both phases: 999 ms processing plus 654 ms reply gives 1653.
				// Receives carry no byte count, so bytes is -1.
				r.add(new TransferAction(true,
						Integer.valueOf(m1.group(1)).intValue(),
						Integer.valueOf(m1.group(2)).intValue(),
						Integer.valueOf(m2.group(1)).intValue(),
						Integer.valueOf(m1.group(4)).intValue() + Integer.valueOf(m2.group(3)).intValue(),
						m2.group(2),
						-1,
						new Date(Long.valueOf(d.getChildText("millis")).longValue())));
				// Removing the pair keeps a later URL line from reusing stale counts.
				openReceives.remove(m2.group(2));
			}
			
			// DHT transmission
			m1 = tWords.matcher(msg);
			if (m1.matches()) {
				// Group 4 is the peer name, which is all the end line reports.
				openTransfers.put(m1.group(4), m1);
			}
			m2 = tEnd.matcher(msg);
			if (m2.matches()) {
				if ((m1 = openTransfers.get(m2.group(1))) == null) {
					continue;
				}
				
				// Seconds become milliseconds, so the sample's 11 seconds gives 11000; group 5 is
				// the peer hash and group 8 the byte count, 22389 in the sample.
				r.add(new TransferAction(
						false,
						Integer.valueOf(m1.group(1)).intValue(),
						Integer.valueOf(m1.group(2)).intValue(),
						Integer.valueOf(m1.group(3)).intValue(),
						Long.valueOf(m1.group(6)).longValue() * 1000,
						m1.group(5),
						Integer.valueOf(m1.group(8)).intValue(),
						new Date(Long.valueOf(d.getChildText("millis")).longValue())));
				openTransfers.remove(m1.group(4));
			}
		}
		
		return r;
	}
	
	public TransferAction(
			final boolean incoming,
			final int entryCount, final int wordCount, final int urlCount,
			final long duration,
			final String remoteHash,
			final int bytes,
			final Date date) {
		this.incoming = incoming;
		this.ec = entryCount;
		this.wc = wordCount;
		this.uc = urlCount;
		this.duration = duration;
		this.remoteHash = remoteHash;
		this.bytes = bytes;
		this.date = date;
	}
	
	public boolean incoming() {
		return this.incoming;
	}
	
	public int getEntryCount() {
		return this.ec;
	}
	
	public int getWordCount() {
		return this.wc;
	}
	
	public int getUrlCount() {
		return this.uc;
	}
	
	public long getDuration() {
		return this.duration;
	}
	
	public String getRemoteHash() {
		return this.remoteHash;
	}
	
	public int getBytes() {
		return this.bytes;
	}
	
	public Date getDate() {
		return this.date;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("DHT %s, ", this.incoming ? "in" : "out"));
		sb.append(this.bytes).append(" bytes, ").append(this.wc).append(" words, ");
		sb.append(this.uc).append(String.format(" URLs %s %s in ", this.incoming ? "from" : "to", this.remoteHash));
		sb.append(this.duration).append(" milliseconds");
		return sb.toString();
	}
}
