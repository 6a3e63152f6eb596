/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.search;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the search service for an endpoint address.
 */
public class SearchServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String searchAddress;

	public void setsearchEndpointAddress(final String address) {
		this.searchAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public SearchService getsearch() throws ServiceException {
		try {
			return new SearchSoapBindingStub(new URL(this.searchAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
