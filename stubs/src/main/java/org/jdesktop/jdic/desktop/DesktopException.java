/*
 * A small replacement written for this project for the desktop-integration library's
 * DesktopException, with only what the program uses.
 */
package org.jdesktop.jdic.desktop;

/**
 * The desktop could not do what was asked.
 */
public class DesktopException extends Exception {
	private static final long serialVersionUID = 1L;

	public DesktopException(String message) {
		super(message);
	}

	public DesktopException(String message, Throwable cause) {
		super(message, cause);
	}
}
