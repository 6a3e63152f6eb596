/*
 * Part of a stand-in peer server, written for this project to try the program out: the crawl
 * queues and the index of the stand-in. Nothing is fetched from the web; a page is made from its
 * address and the crawl job that asked for it.
 */
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.StandInPeer.Xml;

/**
 * Crawl requests wait in the local or the remote crawler queue, move to the loader, then to the
 * indexer and end up in the index; one step of each every {@link #STEP_MS} ms, unless the queue
 * is paused.
 */
final class Crawler {

	static final long STEP_MS = 500;

	/**
	 * A URL waiting in a queue
	 */
	static final class Entry {
		final String url, hash, initiator, anchor, modified;
		final int depth;
		final boolean index;
		long size = 0;
		boolean inProcess = false;

		Entry(final String url, final String initiator, final String anchor, final int depth, final boolean index) {
			this.url = url;
			this.hash = Network.hashOf(url);
			this.initiator = initiator;
			this.anchor = anchor;
			this.depth = depth;
			this.index = index;
			this.modified = Network.universalDate(System.currentTimeMillis());
		}
	}

	/**
	 * An indexed page
	 */
	static final class Page {
		final String url, hash, description, mimeType;
		final List<String> sentences = new ArrayList<String>();
		final Set<String> words = new LinkedHashSet<String>();
		long size = 0;

		Page(final Entry e) {
			this.url = e.url;
			this.hash = e.hash;
			final String path = e.url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
			this.description = (path.length() > 1) ? path : e.url;
			final String lower = e.url.toLowerCase();
			this.mimeType = lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".txt") ? "text/plain"
					: "text/html";
			if (e.anchor != null && e.anchor.length() > 0)
				this.sentences.add(e.anchor);
			this.sentences.add(e.url);
			for (final String w : e.url.toLowerCase().split("[^a-z0-9]+"))
				if (w.length() > 1 && !w.equals("http") && !w.equals("https") && !w.equals("www"))
					this.words.add(w);
			if (e.anchor != null)
				for (final String w : e.anchor.toLowerCase().split("[^a-z0-9]+"))
					if (w.length() > 1)
						this.words.add(w);
			for (final String d : this.sentences)
				this.size += d.length() + 1;
		}
	}

	/**
	 * The queues, in the order the status service reports them
	 */
	final LinkedList<Entry> indexer = new LinkedList<Entry>(), loader = new LinkedList<Entry>(),
			local = new LinkedList<Entry>(), remote = new LinkedList<Entry>();
	boolean localPaused = false, remotePaused = false, globalPaused = false;

	final Map<String, Page> index = new LinkedHashMap<String, Page>();
	final Set<String> words = new LinkedHashSet<String>();
	private final LinkedList<Long> indexedAt = new LinkedList<Long>(), searchedAt = new LinkedList<Long>();
	private final List<Page> undistributed = new ArrayList<Page>();
	long sentWords = 0, sentURLs = 0, receivedWords = 0, receivedURLs = 0;
	int wordCache = 0;

	private final StandInPeer peer;

	Crawler(final StandInPeer peer) {
		this.peer = peer;
	}

	/**
	 * Puts a URL into the remote crawler queue when it is a crawl order for other peers, else into
	 * the local one.
	 * 
	 * @return the crawl report: a "status" element with the attribute code (0 for success) and a
	 *         text
	 */
	synchronized Document enqueue(final String url, final String title, final int depth, final String filter,
			final boolean localIndexing, final boolean allowQuery, final boolean crawlOrder) {
		final Document doc = Xml.document("crawlReport");
		final Element status = Xml.add(doc.getDocumentElement(), "status", null);
		String text = null;
		int code = 0;
		if (!url.matches("(?i)(http|https|ftp)://[^/\\s]+.*")) {
			code = 1;
			text = "not a crawlable URL: " + url;
		} else if (filter != null && filter.length() > 0 && !url.matches(filter)) {
			code = 2;
			text = "URL does not match the crawl filter " + filter;
		} else if (!allowQuery && url.indexOf('?') >= 0) {
			code = 3;
			text = "dynamic URLs are not allowed for this crawl";
		} else if (this.index.containsKey(url) || this.queued(url)) {
			code = 4;
			text = "URL is already known";
		}
		if (code == 0) {
			final Entry e = new Entry(url, this.peer.hash, title, depth, localIndexing);
			(crawlOrder ? this.remote : this.local).add(e);
			text = "crawl of " + url + " started, depth " + depth;
		}
		status.setAttribute("code", Integer.toString(code));
		status.appendChild(doc.createTextNode(text));
		this.peer.log(code == 0 ? "INFO" : "WARNING", "STACKCRAWL", text);
		return doc;
	}

	private boolean queued(final String url) {
		for (final List<Entry> q : this.queues())
			for (final Entry e : q)
				if (e.url.equals(url))
					return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	List<Entry>[] queues() {
		return new List[] { this.indexer, this.loader, this.local, this.remote };
	}

	/**
	 * One step: index, load, take from the crawler queues, distribute.
	 */
	void step() {
		Page toDistribute = null;
		synchronized (this) {
			if (!this.indexer.isEmpty())
				this.index(this.indexer.removeFirst());
			final Iterator<Entry> it = this.loader.iterator();
			while (it.hasNext()) {
				final Entry e = it.next();
				if (this.indexer.size() >= this.peer.getConfigInt("indexer.slots", 100))
					break;
				it.remove();
				e.inProcess = false;
				e.size = new Page(e).size;
				if (e.index)
					this.indexer.add(e);
				else
					this.peer.log("INFO", "STACKCRAWL", "loaded " + e.url + " without indexing");
			}
			final int threads = this.peer.getConfigInt("crawler.MaxActiveThreads", 10);
			if (!this.localPaused && !this.local.isEmpty() && this.loader.size() < threads)
				this.load(this.local.removeFirst());
			if (!this.remotePaused && !this.remote.isEmpty() && this.loader.size() < threads)
				this.load(this.remote.removeFirst());
			final boolean crawling = !this.local.isEmpty() || !this.remote.isEmpty() || !this.loader.isEmpty()
					|| !this.indexer.isEmpty();
			if (!this.undistributed.isEmpty() && this.peer.isConfigTrue("allowDistributeIndex")
					&& (!crawling || this.peer.isConfigTrue("allowDistributeIndexWhileCrawling")))
				toDistribute = this.undistributed.remove(0);
		}
		if (toDistribute != null && !toDistribute.words.isEmpty()) {
			final List<String> hashes = new ArrayList<String>();
			for (final String w : toDistribute.words)
				hashes.add(Network.hashOf(w));
			java.util.Collections.sort(hashes);
			this.peer.network.distribute(hashes.size(), hashes.size(), 1, hashes.get(0), hashes.get(hashes.size() - 1));
		}
	}

	private void load(final Entry e) {
		e.inProcess = true;
		this.loader.add(e);
	}

	private void index(final Entry e) {
		final Page p = new Page(e);
		this.index.put(p.url, p);
		this.words.addAll(p.words);
		this.undistributed.add(p);
		final long now = System.currentTimeMillis();
		this.indexedAt.add(now);
		this.wordCache += p.words.size();
		this.peer.log("INFO", "PLASMA", "indexed " + p.url + ": " + p.words.size() + " words");
		if (this.wordCache > this.peer.getConfigInt("wordCacheMaxCount", 20000)) {
			this.peer.log("INFO", "PLASMA", "flushed " + this.wordCache + " words of the RAM cache");
			this.wordCache = 0;
		}
	}

	/**
	 * @return the pages indexed within the last minute
	 */
	synchronized int ppm() {
		final long since = System.currentTimeMillis() - 60000L;
		while (!this.indexedAt.isEmpty() && this.indexedAt.getFirst().longValue() < since)
			this.indexedAt.removeFirst();
		return this.indexedAt.size();
	}

	/**
	 * Counts a search request for the queries per hour.
	 */
	synchronized void searched() {
		this.searchedAt.add(System.currentTimeMillis());
	}

	/**
	 * @return the search requests within the last hour
	 */
	synchronized int qph() {
		final long since = System.currentTimeMillis() - 3600000L;
		while (!this.searchedAt.isEmpty() && this.searchedAt.getFirst().longValue() < since)
			this.searchedAt.removeFirst();
		return this.searchedAt.size();
	}

	synchronized Page page(final String url) {
		return this.index.get(url);
	}

	synchronized void addSent(final int words, final int urls) {
		this.sentWords += words;
		this.sentURLs += urls;
	}

	synchronized void addReceived(final int words, final int urls) {
		this.receivedWords += words;
		this.receivedURLs += urls;
	}

	/**
	 * @param counts
	 *            how many entries to list of the indexer, loader, local and remote crawler queue
	 * @return the queue status: per queue its size (and max for indexer and loader) and entries
	 */
	synchronized Document queueStatus(final int... counts) {
		final Document doc = Xml.document("queues");
		final String[] names = { "indexingqueue", "loaderqueue", "localcrawlerqueue", "remotecrawlerqueue" };
		final List<Entry>[] queues = this.queues();
		for (int i = 0; i < names.length; i++) {
			final Element q = Xml.add(doc.getDocumentElement(), names[i], null);
			Xml.add(q, "size", queues[i].size());
			if (i == 0)
				Xml.add(q, "max", this.peer.getConfigInt("indexer.slots", 100));
			else if (i == 1)
				Xml.add(q, "max", this.peer.getConfigInt("crawler.MaxActiveThreads", 10));
			int n = 0;
			for (final Entry e : queues[i]) {
				if (n++ >= counts[i])
					break;
				final Element x = Xml.add(q, "entry", null);
				Xml.add(x, "initiator", e.initiator);
				Xml.add(x, "depth", e.depth);
				Xml.add(x, "modified", e.modified);
				Xml.add(x, "anchor", e.anchor);
				Xml.add(x, "url", e.url);
				Xml.add(x, "size", e.size);
				Xml.add(x, "hash", e.hash);
				Xml.add(x, "inProcess", e.inProcess);
			}
		}
		return doc;
	}
}
