/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.messages;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Creates the client stub of the messages service for an endpoint address.
 */
public class MessageServiceServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	private String messagesAddress;

	public void setmessagesEndpointAddress(final String address) {
		this.messagesAddress = address;
	}

	/**
	 * @throws ServiceException
	 *             if the endpoint address is not a URL
	 */
	public MessageService getmessages() throws ServiceException {
		try {
			return new MessagesSoapBindingStub(new URL(this.messagesAddress), this);
		} catch (final MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
