/*
 * Part of a stand-in peer server, written for this project to try the program out: answers the
 * crawler operations that yacy.Peer calls.
 */
package standin;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Document;

import standin.StandInPeer.Xml;

/**
 * The crawl service of the stand-in peer: starts crawls into the queues of its {@link Crawler}
 * and pauses or resumes them.
 */
public class CrawlSoap {

	/**
	 * Crawls one URL, without following its links.
	 */
	public Document crawlSingleUrl(final String crawlingURL) {
		String host;
		try {
			host = new URL(crawlingURL).getHost();
		} catch (final MalformedURLException e) {
			host = crawlingURL;
		}
		return StandInPeer.current().crawler.enqueue(crawlingURL, host, 0, null, true, true, false);
	}

	/**
	 * Starts a crawl job; a crawl order goes to the remote crawler queue, for other peers to help.
	 */
	public Document crawling(final String crawlingURL, final String crawljobTitle, final int crawlingDepth,
			final String crawlingFilter, final boolean localIndexing, final boolean crawlingQ,
			final boolean storeHTCache, final boolean crawlOrder, final String crawlOrderIntention,
			final boolean xsstopw) {
		final StandInPeer peer = StandInPeer.current();
		peer.log("INFO", "STACKCRAWL", "crawl job '" + crawljobTitle + "' for " + crawlingURL + ": depth "
				+ crawlingDepth + ", filter " + crawlingFilter + ", indexing " + localIndexing + ", crawl order "
				+ crawlOrder + (crawlOrder ? " (" + crawlOrderIntention + ")" : ""));
		return peer.crawler.enqueue(crawlingURL, crawljobTitle, crawlingDepth, crawlingFilter, localIndexing,
				crawlingQ, crawlOrder);
	}

	public Document getCrawlPauseResumeState() {
		final Crawler c = StandInPeer.current().crawler;
		final Document doc = Xml.document("crawlState");
		synchronized (c) {
			Xml.add(doc.getDocumentElement(), "localCrawl", c.localPaused);
			Xml.add(doc.getDocumentElement(), "remotetriggeredcrawl", c.remotePaused);
			Xml.add(doc.getDocumentElement(), "globalcrawltrigger", c.globalPaused);
		}
		return doc;
	}

	public void pauseCrawling() {
		this.pauseResumeCrawling(true, true, true);
	}

	public void resumeCrawling() {
		this.pauseResumeCrawling(false, false, false);
	}

	public void pauseResumeCrawling(final boolean pauseLocalCrawl, final boolean pauseRemoteTriggeredCrawl,
			final boolean pauseGlobalCrawlTrigger) {
		final StandInPeer peer = StandInPeer.current();
		synchronized (peer.crawler) {
			peer.crawler.localPaused = pauseLocalCrawl;
			peer.crawler.remotePaused = pauseRemoteTriggeredCrawl;
			peer.crawler.globalPaused = pauseGlobalCrawlTrigger;
		}
		peer.log("INFO", "STACKCRAWL", "crawl queues " + state(pauseLocalCrawl) + " local, "
				+ state(pauseRemoteTriggeredCrawl) + " remote triggered, " + state(pauseGlobalCrawlTrigger)
				+ " global trigger");
	}

	private static String state(final boolean paused) {
		return paused ? "paused" : "running";
	}
}
