/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.blacklist;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the blacklist service for an endpoint address.
 */
public class BlacklistServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String blacklistAddress;

	public void setblacklistEndpointAddress(final String address) {
		this.blacklistAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public BlacklistService getblacklist() throws ServiceException {
		try {
			return new BlacklistSoapBindingStub(new URL(this.blacklistAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
