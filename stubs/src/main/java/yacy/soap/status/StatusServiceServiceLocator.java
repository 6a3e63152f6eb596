/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.status;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the status service for an endpoint address.
 */
public class StatusServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String statusAddress;

	public void setstatusEndpointAddress(final String address) {
		this.statusAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public StatusService getstatus() throws ServiceException {
		try {
			return new StatusSoapBindingStub(new URL(this.statusAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
