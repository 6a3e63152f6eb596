/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.crawl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the crawl service for an endpoint address.
 */
public class CrawlServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String crawlAddress;

	public void setcrawlEndpointAddress(final String address) {
		this.crawlAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public CrawlService getcrawl() throws ServiceException {
		try {
			return new CrawlSoapBindingStub(new URL(this.crawlAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
