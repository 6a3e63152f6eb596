/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.search;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The search operations of the peer's SOAP interface, served at /soap/search. This service needs
 * no log-in.
 */
public interface SearchService extends Remote {

	/**
	 * The root has the children meta (url, hash, wordcount, desc, size, mimeType, statusCode,
	 * statusText) and body (attribute mode). In the modes 1 and 2 the body holds the text, in
	 * mode 3 one child per sentence.
	 */
	public Document urlInfo(String url, int viewMode) throws RemoteException;
}
