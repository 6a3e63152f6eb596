/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.share;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The file share operations of the peer's SOAP interface, served at /soap/share.
 */
public interface ShareService extends Remote {

	/**
	 * Faults with "Unable to index the file" when indexing was asked for and fails.
	 */
	public void changeComment(String workingDir, String fileName, String comment, boolean indexFile) throws RemoteException;

	public void createDirectory(String workingDir, String newDirName) throws RemoteException;

	public void delete(String workingDir, String nameToDelete) throws RemoteException;

	/**
	 * One child per entry: "directory" with the children name and date (attribute timestamp),
	 * "file" with name, date, size (attribute bytes), comment and yacyURL.
	 */
	public Document getDirList(String workingDir) throws RemoteException;

	/**
	 * The file travels as a MIME attachment of the request whose content id is its name.
	 */
	public void uploadFile(String workingDir, boolean indexFile, String comment) throws RemoteException;
}
