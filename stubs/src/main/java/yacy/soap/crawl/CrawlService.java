/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.crawl;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The crawler operations of the peer's SOAP interface, served at /soap/crawl.
 */
public interface CrawlService extends Remote {

	/**
	 * The root has a child "status" whose attribute code is 0 on success.
	 */
	public Document crawlSingleUrl(String crawlingURL) throws RemoteException;

	/**
	 * The root has a child "status" whose attribute code is 0 on success.
	 */
	public Document crawling(String crawlingURL, String crawljobTitle, int crawlingDepth, String crawlingFilter,
			boolean localIndexing, boolean crawlingQ, boolean storeHTCache, boolean crawlOrder,
			String crawlOrderIntention, boolean xsstopw) throws RemoteException;

	/**
	 * The root has the children localCrawl, remotetriggeredcrawl and globalcrawltrigger, each
	 * "true" when that queue is paused.
	 */
	public Document getCrawlPauseResumeState() throws RemoteException;

	public void pauseCrawling() throws RemoteException;

	public void pauseResumeCrawling(boolean pauseLocalCrawl, boolean pauseRemoteTriggeredCrawl,
			boolean pauseGlobalCrawlTrigger) throws RemoteException;

	public void resumeCrawling() throws RemoteException;
}
