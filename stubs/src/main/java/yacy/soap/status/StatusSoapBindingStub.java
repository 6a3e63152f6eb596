/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.status;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the status service: each operation of {@link StatusService} is one SOAP call.
 */
public class StatusSoapBindingStub extends SoapStub implements StatusService {

	public StatusSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:status");
	}

	public Document getActivePeers() throws RemoteException {
		return super.invokeDocument("getActivePeers");
	}

	public Document getNetworkOverview() throws RemoteException {
		return super.invokeDocument("getNetworkOverview");
	}

	public Document getPassivePeers() throws RemoteException {
		return super.invokeDocument("getPassivePeers");
	}

	public String getPeerHash() throws RemoteException {
		return super.invokeString("getPeerHash");
	}

	public Document getPotentialPeers() throws RemoteException {
		return super.invokeDocument("getPotentialPeers");
	}

	public Document getQueueStatus(final int indexingQueueMaxEntries, final int loaderQueueMaxEntries, final int localCrawlerQueueMaxEntries, final int remoteCrawlerQueueMaxEntries) throws RemoteException {
		return super.invokeDocument("getQueueStatus", indexingQueueMaxEntries, loaderQueueMaxEntries, localCrawlerQueueMaxEntries, remoteCrawlerQueueMaxEntries);
	}

	public Document getStatus() throws RemoteException {
		return super.invokeDocument("getStatus");
	}
}
