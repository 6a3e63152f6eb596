/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.utils.JavaUtils;
import org.w3c.dom.Document;

/**
 * Shared plumbing of the service stubs: every operation becomes one Axis {@link Call} to the
 * endpoint, carrying what was put on the stub (SOAP headers, properties, timeout, user,
 * attachments). Nothing here is public, so the public methods of a stub are its operations.
 */
public abstract class SoapStub extends Stub {

	private final String namespace;

	/**
	 * @param endpointURL
	 *            the address every call goes to
	 * @param service
	 *            the service (locator) creating the calls, a new one if null
	 * @param namespace
	 *            the namespace of the operation elements
	 */
	protected SoapStub(final URL endpointURL, final javax.xml.rpc.Service service, final String namespace) {
		super.service = (service == null) ? new org.apache.axis.client.Service() : service;
		super.cachedEndpoint = endpointURL;
		this.namespace = namespace;
	}

	/**
	 * Calls the operation with the arguments, typed by their runtime classes.
	 * 
	 * @return the deserialized return value, null for void operations
	 * @throws RemoteException
	 *             an {@link AxisFault}: the server's fault, or the connection error as its cause
	 */
	protected Object invoke(final String operation, final Object... args) throws RemoteException {
		final Call call;
		try {
			call = super._createCall();
		} catch (final ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
		if (super.maintainSessionSet)
			call.setMaintainSession(super.maintainSession);
		if (super.cachedUsername != null)
			call.setUsername(super.cachedUsername);
		if (super.cachedPassword != null)
			call.setPassword(super.cachedPassword);
		if (super.cachedEndpoint != null)
			call.setTargetEndpointAddress(super.cachedEndpoint);
		if (super.cachedTimeout != null)
			call.setTimeout(super.cachedTimeout);
		if (super.cachedPortName != null)
			call.setPortName(super.cachedPortName);
		final Enumeration<Object> keys = super.cachedProperties.keys();
		while (keys.hasMoreElements()) {
			final String key = (String) keys.nextElement();
			call.setProperty(key, super.cachedProperties.get(key));
		}
		call.setUseSOAPAction(true);
		call.setSOAPActionURI("");
		call.setOperationName(new QName(this.namespace, operation));
		
		// headers and attachments of the stub go with every call
		setRequestHeaders(call);
		setAttachments(call);
		
		final Object resp = call.invoke(args);
		if (resp instanceof RemoteException)
			throw (RemoteException) resp;
		extractAttachments(call);
		return resp;
	}

	protected Document invokeDocument(final String operation, final Object... args) throws RemoteException {
		return (Document) this.invoke(operation, args);
	}

	protected String invokeString(final String operation, final Object... args) throws RemoteException {
		final Object r = this.invoke(operation, args);
		return (r == null) ? null : r.toString();
	}

	protected String[] invokeStrings(final String operation, final Object... args) throws RemoteException {
		final Object r = this.invoke(operation, args);
		return (r == null) ? null : (String[]) JavaUtils.convert(r, String[].class);
	}
}
