/*
 * A small replacement written for this project for the desktop-integration library's SystemTray,
 * with only what the program uses. It hands on to java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * The desktop's system tray. Where the desktop has none (not supported or headless) the tray
 * still exists, but icons added to it are not shown.
 */
public class SystemTray {

	private static final SystemTray defaultTray = new SystemTray();

	private SystemTray() {
	}

	/**
	 * Never null, so callers can add icons without checking for a tray.
	 */
	public static SystemTray getDefaultSystemTray() {
		return defaultTray;
	}

	public void addTrayIcon(TrayIcon trayIcon) {
		if (!java.awt.SystemTray.isSupported()) return;
		try {
			java.awt.SystemTray.getSystemTray().add(trayIcon.getAWTTrayIcon());
		} catch (AWTException e) {
			System.err.println("Tray icon not shown: " + e.getMessage());
		}
	}

	public void removeTrayIcon(TrayIcon trayIcon) {
		if (!java.awt.SystemTray.isSupported()) return;
		java.awt.SystemTray.getSystemTray().remove(trayIcon.getAWTTrayIcon());
	}
}
