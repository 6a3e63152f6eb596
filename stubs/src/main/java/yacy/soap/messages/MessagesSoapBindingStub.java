/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.messages;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the messages service: each operation of {@link MessageService} is one SOAP call.
 */
public class MessagesSoapBindingStub extends SoapStub implements MessageService {

	public MessagesSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:messages");
	}

	public void deleteMessage(final String messageID) throws RemoteException {
		super.invoke("deleteMessage", messageID);
	}

	public void deleteMessages(final String[] messageIDs) throws RemoteException {
		super.invoke("deleteMessages", (Object) messageIDs);
	}

	public Document getMessage(final String messageID) throws RemoteException {
		return super.invokeDocument("getMessage", messageID);
	}

	public String[] getMessageIDs() throws RemoteException {
		return super.invokeStrings("getMessageIDs");
	}

	public void sendMessage(final String recipientHash, final String subject, final String message) throws RemoteException {
		super.invoke("sendMessage", recipientHash, subject, message);
	}
}
