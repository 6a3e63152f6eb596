/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.crawl;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the crawl service: each operation of {@link CrawlService} is one SOAP call.
 */
public class CrawlSoapBindingStub extends SoapStub implements CrawlService {

	public CrawlSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:crawl");
	}

	public Document crawlSingleUrl(final String crawlingURL) throws RemoteException {
		return super.invokeDocument("crawlSingleUrl", crawlingURL);
	}

	public Document crawling(final String crawlingURL, final String crawljobTitle, final int crawlingDepth, final String crawlingFilter, final boolean localIndexing, final boolean crawlingQ, final boolean storeHTCache, final boolean crawlOrder, final String crawlOrderIntention, final boolean xsstopw) throws RemoteException {
		return super.invokeDocument("crawling", crawlingURL, crawljobTitle, crawlingDepth, crawlingFilter, localIndexing, crawlingQ, storeHTCache, crawlOrder, crawlOrderIntention, xsstopw);
	}

	public Document getCrawlPauseResumeState() throws RemoteException {
		return super.invokeDocument("getCrawlPauseResumeState");
	}

	public void pauseCrawling() throws RemoteException {
		super.invoke("pauseCrawling");
	}

	public void pauseResumeCrawling(final boolean pauseLocalCrawl, final boolean pauseRemoteTriggeredCrawl, final boolean pauseGlobalCrawlTrigger) throws RemoteException {
		super.invoke("pauseResumeCrawling", pauseLocalCrawl, pauseRemoteTriggeredCrawl, pauseGlobalCrawlTrigger);
	}

	public void resumeCrawling() throws RemoteException {
		super.invoke("resumeCrawling");
	}
}
