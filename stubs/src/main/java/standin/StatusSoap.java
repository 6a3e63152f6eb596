/*
 * Part of a stand-in peer server, written for this project to try the program out: answers the
 * status operations that yacy.Peer calls.
 */
package standin;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.Network.RemotePeer;
import standin.StandInPeer.Xml;

/**
 * The status service of the stand-in peer: its own values, the other peers, the queues and the
 * memory of the running JVM.
 */
public class StatusSoap {

	public String getPeerHash() {
		return StandInPeer.current().hash;
	}

	public Document getActivePeers() {
		return StandInPeer.current().network.peerList(0);
	}

	public Document getPassivePeers() {
		return StandInPeer.current().network.peerList(1);
	}

	public Document getPotentialPeers() {
		return StandInPeer.current().network.peerList(2);
	}

	/**
	 * Answered without log-in: the own values under "your", the peer groups with count, links and
	 * words.
	 */
	public Document getNetworkOverview() {
		final StandInPeer peer = StandInPeer.current();
		final Crawler c = peer.crawler;
		final Document doc = Xml.document("network");
		final Element root = doc.getDocumentElement();
		// 0: online, there are other peers to talk to
		Xml.add(root, "status", peer.network.group(0).isEmpty() ? 2 : 0);
		final Element your = Xml.add(root, "your", null);
		Xml.add(your, "name", peer.getName());
		Xml.add(your, "hash", peer.hash);
		Xml.add(your, "type", peer.config.getProperty("peerType"));
		Xml.add(your, "version", StandInPeer.VERSION);
		Xml.add(your, "uptime", (System.currentTimeMillis() - peer.started) / 60000L);
		synchronized (c) {
			Xml.add(your, "links", c.index.size());
			Xml.add(your, "words", c.words.size());
			Xml.add(your, "sentwords", c.sentWords);
			Xml.add(your, "senturls", c.sentURLs);
			Xml.add(your, "receivedwords", c.receivedWords);
			Xml.add(your, "receivedurls", c.receivedURLs);
		}
		Xml.add(your, "ppm", c.ppm());
		Xml.add(your, "qph", c.qph());
		Xml.add(your, "acceptcrawl", peer.isConfigTrue("crawlResponse") ? 1 : 0);
		Xml.add(your, "acceptindex", peer.isConfigTrue("allowReceiveIndex") ? 1 : 0);
		Xml.add(your, "acceptranking", peer.isConfigTrue("rankingReceive") ? 1 : 0);

		long allCount = 0, allLinks = 0, allWords = 0;
		for (int g = 0; g < Network.GROUPS.length; g++) {
			final List<RemotePeer> peers = peer.network.group(g);
			long links = 0, words = 0;
			for (final RemotePeer d : peers) {
				links += d.links;
				words += d.words;
			}
			final Element e = Xml.add(root, Network.GROUPS[g], null);
			Xml.add(e, "count", peers.size());
			Xml.add(e, "links", links);
			Xml.add(e, "words", words);
			allCount += peers.size();
			allLinks += links;
			allWords += words;
		}
		final Element all = Xml.add(root, "all", null);
		Xml.add(all, "count", allCount);
		Xml.add(all, "links", allLinks);
		Xml.add(all, "words", allWords);
		return doc;
	}

	/**
	 * @return the queues with at most the given number of entries each, in the order indexer,
	 *         loader, local crawler, remote crawler
	 */
	public Document getQueueStatus(final int indexingQueueMaxEntries, final int loaderQueueMaxEntries,
			final int localCrawlerQueueMaxEntries, final int remoteCrawlerQueueMaxEntries) {
		return StandInPeer.current().crawler.queueStatus(indexingQueueMaxEntries, loaderQueueMaxEntries,
				localCrawlerQueueMaxEntries, remoteCrawlerQueueMaxEntries);
	}

	/**
	 * @return the memory of the running JVM and the number of words in the RAM cache
	 */
	public Document getStatus() {
		final StandInPeer peer = StandInPeer.current();
		final Runtime rt = Runtime.getRuntime();
		final Document doc = Xml.document("status");
		final Element memory = Xml.add(doc.getDocumentElement(), "memory", null);
		Xml.add(memory, "max", rt.maxMemory());
		Xml.add(memory, "total", rt.totalMemory());
		Xml.add(memory, "free", rt.freeMemory());
		synchronized (peer.crawler) {
			Xml.add(doc.getDocumentElement(), "wordCacheSize", peer.crawler.wordCache);
		}
		return doc;
	}
}
