/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.share;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the share service: each operation of {@link ShareService} is one SOAP call.
 */
public class ShareSoapBindingStub extends SoapStub implements ShareService {

	public ShareSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:share");
	}

	public void changeComment(final String workingDir, final String fileName, final String comment, final boolean indexFile) throws RemoteException {
		super.invoke("changeComment", workingDir, fileName, comment, indexFile);
	}

	public void createDirectory(final String workingDir, final String newDirName) throws RemoteException {
		super.invoke("createDirectory", workingDir, newDirName);
	}

	public void delete(final String workingDir, final String nameToDelete) throws RemoteException {
		super.invoke("delete", workingDir, nameToDelete);
	}

	public Document getDirList(final String workingDir) throws RemoteException {
		return super.invokeDocument("getDirList", workingDir);
	}

	public void uploadFile(final String workingDir, final boolean indexFile, final String comment) throws RemoteException {
		super.invoke("uploadFile", workingDir, indexFile, comment);
	}
}
