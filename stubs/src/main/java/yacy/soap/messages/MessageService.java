/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.messages;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The message operations of the peer's SOAP interface, served at /soap/messages.
 */
public interface MessageService extends Remote {

	public void deleteMessage(String messageID) throws RemoteException;

	public void deleteMessages(String[] messageIDs) throws RemoteException;

	/**
	 * The root has the children subject, message, from (with the attribute hash), to and date.
	 */
	public Document getMessage(String messageID) throws RemoteException;

	public String[] getMessageIDs() throws RemoteException;

	public void sendMessage(String recipientHash, String subject, String message) throws RemoteException;
}
