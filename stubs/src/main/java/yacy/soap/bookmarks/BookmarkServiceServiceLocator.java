/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.bookmarks;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the bookmarks service for an endpoint address.
 */
public class BookmarkServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String bookmarksAddress;

	public void setbookmarksEndpointAddress(final String address) {
		this.bookmarksAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public BookmarkService getbookmarks() throws ServiceException {
		try {
			return new BookmarksSoapBindingStub(new URL(this.bookmarksAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
