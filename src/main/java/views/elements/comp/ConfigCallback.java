/*
 * Reads a setting as text and writes a new text value, which may fail remotely.
 */
package views.elements.comp;

import java.rmi.RemoteException;

public interface ConfigCallback {
	String getConfig();
	void setConfig(final String value) throws RemoteException;
}
