/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.blacklist;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the blacklist service: each operation of {@link BlacklistService} is one SOAP call.
 */
public class BlacklistSoapBindingStub extends SoapStub implements BlacklistService {

	public BlacklistSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:blacklist");
	}

	public void activateBlacklist(final String blacklistName, final String[] activateFor) throws RemoteException {
		super.invoke("activateBlacklist", blacklistName, activateFor);
	}

	public void addBlacklistItem(final String blacklistName, final String blacklistItem) throws RemoteException {
		super.invoke("addBlacklistItem", blacklistName, blacklistItem);
	}

	public void createBlacklist(final String blacklistName, final boolean shareBlacklist, final String[] activateFor) throws RemoteException {
		super.invoke("createBlacklist", blacklistName, shareBlacklist, activateFor);
	}

	public void deleteBlacklist(final String blacklistName) throws RemoteException {
		super.invoke("deleteBlacklist", blacklistName);
	}

	public Document getBlacklistList() throws RemoteException {
		return super.invokeDocument("getBlacklistList");
	}

	public String[] getBlacklistTypes() throws RemoteException {
		return super.invokeStrings("getBlacklistTypes");
	}

	public void removeBlacklistItem(final String blacklistName, final String blacklistItem) throws RemoteException {
		super.invoke("removeBlacklistItem", blacklistName, blacklistItem);
	}

	public void shareBlacklist(final String blacklistName) throws RemoteException {
		super.invoke("shareBlacklist", blacklistName);
	}

	public void unshareBlacklist(final String blacklistName) throws RemoteException {
		super.invoke("unshareBlacklist", blacklistName);
	}
}
