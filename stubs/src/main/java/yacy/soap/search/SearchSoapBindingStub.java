/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.search;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the search service: each operation of {@link SearchService} is one SOAP call.
 */
public class SearchSoapBindingStub extends SoapStub implements SearchService {

	public SearchSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:search");
	}

	public Document urlInfo(final String url, final int viewMode) throws RemoteException {
		return super.invokeDocument("urlInfo", url, viewMode);
	}
}
