/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.admin;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the admin service: each operation of {@link AdminService} is one SOAP call.
 */
public class AdminSoapBindingStub extends SoapStub implements AdminService {

	public AdminSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		// Unlike a stub generated by Axis WSDL2Java, this one registers no operation descriptions
		// or type mappings; each argument goes out typed by its runtime class, through
		// SoapStub.invoke.
		super(endpointURL, service, "urn:admin");
	}

	public String getConfigProperty(final String key) throws RemoteException {
		return super.invokeString("getConfigProperty", key);
	}

	public Document getPeerProfile(final String peerHash) throws RemoteException {
		return super.invokeDocument("getPeerProfile", peerHash);
	}

	public Document getServerLog(final long sequenceNumber) throws RemoteException {
		return super.invokeDocument("getServerLog", sequenceNumber);
	}

	public Document getTransferProperties() throws RemoteException {
		return super.invokeDocument("getTransferProperties");
	}

	public void setConfigProperty(final String key, final String value) throws RemoteException {
		super.invoke("setConfigProperty", key, value);
	}

	public void setLocalPeerProfile(final String name, final String nickname, final String homepage, final String email, final String icq, final String jabber, final String yahoo, final String msn, final String comment) throws RemoteException {
		super.invoke("setLocalPeerProfile", name, nickname, homepage, email, icq, jabber, yahoo, msn, comment);
	}

	public void setPeerName(final String newName) throws RemoteException {
		super.invoke("setPeerName", newName);
	}

	public void setPeerPort(final int newPort) throws RemoteException {
		super.invoke("setPeerPort", newPort);
	}

	public void setTransferProperties(final boolean indexDistribution, final boolean indexDistributeWhileCrawling, final boolean indexReceive, final boolean indexReceiveBlockBlacklist) throws RemoteException {
		super.invoke("setTransferProperties", indexDistribution, indexDistributeWhileCrawling, indexReceive, indexReceiveBlockBlacklist);
	}

	public void shutdownPeer() throws RemoteException {
		super.invoke("shutdownPeer");
	}
}
