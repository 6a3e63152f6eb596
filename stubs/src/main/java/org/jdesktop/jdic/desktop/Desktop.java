/*
 * A small replacement written for this project for the desktop-integration library's Desktop,
 * with only what the program uses. It hands on to java.awt.Desktop.
 */
package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens URLs in the desktop's default browser.
 */
public class Desktop {

	private Desktop() {
	}

	/**
	 * @throws DesktopException when the desktop has no browser to hand on to (not supported or
	 *             headless) or the browser could not be started
	 */
	public static void browse(URL url) throws DesktopException {
		if (!java.awt.Desktop.isDesktopSupported()
				|| !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE))
			throw new DesktopException("No default browser available to open " + url);
		try {
			java.awt.Desktop.getDesktop().browse(url.toURI());
		} catch (IOException e) {
			throw new DesktopException(e.getMessage(), e);
		} catch (URISyntaxException e) {
			throw new DesktopException(e.getMessage(), e);
		}
	}
}
