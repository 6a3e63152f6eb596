/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.admin;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the admin service for an endpoint address.
 */
public class AdminServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String adminAddress;

	public void setadminEndpointAddress(final String address) {
		this.adminAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public AdminService getadmin() throws ServiceException {
		try {
			return new AdminSoapBindingStub(new URL(this.adminAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
