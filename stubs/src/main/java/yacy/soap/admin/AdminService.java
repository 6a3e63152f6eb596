/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The administration operations of the peer's SOAP interface, served at /soap/admin.
 */
public interface AdminService extends Remote {

	public String getConfigProperty(String key) throws RemoteException;

	/**
	 * The root has the children name, nickname, homepage, email, icq, jabber, yahoo, msn, skype
	 * and comment. "localhash" asks for the peer's own profile; a peer that is not online faults
	 * with "The requested peer is offline".
	 */
	public Document getPeerProfile(String peerHash) throws RemoteException;

	/**
	 * One "record" child per log record after the given sequence number, each with the children
	 * sequence, millis, level, logger, message and thread.
	 */
	public Document getServerLog(long sequenceNumber) throws RemoteException;

	/**
	 * The root has the children allowDistributeIndex, allowDistributeIndexWhileCrawling,
	 * allowReceiveIndex and indexReceiveBlockBlacklist, each "true" or "false".
	 */
	public Document getTransferProperties() throws RemoteException;

	public void setConfigProperty(String key, String value) throws RemoteException;

	public void setLocalPeerProfile(String name, String nickname, String homepage, String email, String icq,
			String jabber, String yahoo, String msn, String comment) throws RemoteException;

	public void setPeerName(String newName) throws RemoteException;

	public void setPeerPort(int newPort) throws RemoteException;

	public void setTransferProperties(boolean indexDistribution, boolean indexDistributeWhileCrawling,
			boolean indexReceive, boolean indexReceiveBlockBlacklist) throws RemoteException;

	public void shutdownPeer() throws RemoteException;
}
