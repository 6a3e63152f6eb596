/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.status;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The status operations of the peer's SOAP interface, served at /soap/status.
 */
public interface StatusService extends Remote {

	/**
	 * One child element per peer whose children are named like the PeerInfo keys.
	 */
	public Document getActivePeers() throws RemoteException;

	/**
	 * The root has the children status, your (name, type, links, words, ppm, qph, uptime, ...) and
	 * active, passive, potential and all (count, links, words).
	 */
	public Document getNetworkOverview() throws RemoteException;

	public Document getPassivePeers() throws RemoteException;

	public String getPeerHash() throws RemoteException;

	public Document getPotentialPeers() throws RemoteException;

	/**
	 * The root has the children indexingqueue, loaderqueue (size, max and entries),
	 * localcrawlerqueue and remotecrawlerqueue (size and entries). Each argument is the number of
	 * entries to list for one queue, in this order.
	 */
	public Document getQueueStatus(int indexingQueueMaxEntries, int loaderQueueMaxEntries,
			int localCrawlerQueueMaxEntries, int remoteCrawlerQueueMaxEntries) throws RemoteException;

	/**
	 * The root has the children memory (max, total, free) and wordCacheSize.
	 */
	public Document getStatus() throws RemoteException;
}
