/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.blacklist;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The blacklist operations of the peer's SOAP interface, served at /soap/blacklist.
 */
public interface BlacklistService extends Remote {

	/**
	 * Replaces the set of blacklist types the list is active for.
	 */
	public void activateBlacklist(String blacklistName, String[] activateFor) throws RemoteException;

	public void addBlacklistItem(String blacklistName, String blacklistItem) throws RemoteException;

	/**
	 * Faults with "Blacklist with name '&lt;name&gt;' already exist." when the name is taken.
	 */
	public void createBlacklist(String blacklistName, boolean shareBlacklist, String[] activateFor) throws RemoteException;

	public void deleteBlacklist(String blacklistName) throws RemoteException;

	/**
	 * One child element per blacklist with the attributes name, shared and one per blacklist
	 * type (1 when active), and one child element per item holding the item text.
	 */
	public Document getBlacklistList() throws RemoteException;

	public String[] getBlacklistTypes() throws RemoteException;

	public void removeBlacklistItem(String blacklistName, String blacklistItem) throws RemoteException;

	public void shareBlacklist(String blacklistName) throws RemoteException;

	public void unshareBlacklist(String blacklistName) throws RemoteException;
}
