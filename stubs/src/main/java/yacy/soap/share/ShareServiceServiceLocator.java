/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.share;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the share service for an endpoint address.
 */
public class ShareServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String shareAddress;

	public void setshareEndpointAddress(final String address) {
		this.shareAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public ShareService getshare() throws ServiceException {
		try {
			return new ShareSoapBindingStub(new URL(this.shareAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
