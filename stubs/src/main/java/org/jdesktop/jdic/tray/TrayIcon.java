/*
 * A small replacement written for this project for the desktop-integration library's TrayIcon,
 * with only what the program uses. It hands on to java.awt.TrayIcon.
 */
package org.jdesktop.jdic.tray;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

/**
 * An icon in the system tray: a right click shows its popup menu, a left click tells the action
 * listeners with the command "PressAction".
 */
public class TrayIcon {

	/**
	 * The action command of a left click
	 */
	private static final String ACTION_PRESS = "PressAction";

	private final Icon icon;
	private final String caption;
	private final JPopupMenu popup;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Made when the icon is first added to a tray that the desktop has, since java.awt.TrayIcon
	 * cannot be made where there is none.
	 */
	private java.awt.TrayIcon awtTrayIcon = null;

	public TrayIcon(Icon icon, String caption, JPopupMenu popup) {
		this.icon = icon;
		this.caption = caption;
		this.popup = popup;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(ActionListener.class, listener);
	}

	java.awt.TrayIcon getAWTTrayIcon() {
		if (awtTrayIcon == null) {
			// A missing image has no size; it is shown as a blank 16x16 icon.
			final BufferedImage image = new BufferedImage(
					icon.getIconWidth() > 0 ? icon.getIconWidth() : 16,
					icon.getIconHeight() > 0 ? icon.getIconHeight() : 16,
					BufferedImage.TYPE_INT_ARGB);
			final Graphics g = image.getGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
			awtTrayIcon = new java.awt.TrayIcon(image, caption);
			awtTrayIcon.setImageAutoSize(true);
			awtTrayIcon.addMouseListener(new MouseHandler());
		}
		return awtTrayIcon;
	}

	private class MouseHandler extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) return;
			if (popup != null) popup.setVisible(false);
			final ActionEvent event = new ActionEvent(TrayIcon.this, ActionEvent.ACTION_PERFORMED, ACTION_PRESS);
			for (ActionListener l : listeners.getListeners(ActionListener.class))
				l.actionPerformed(event);
		}

		/**
		 * The tray's mouse events carry screen coordinates, and the menu is its own invoker, as
		 * there is no component under the tray icon.
		 */
		private void showPopup(MouseEvent e) {
			if (!e.isPopupTrigger() || popup == null) return;
			popup.setLocation(e.getX(), e.getY());
			popup.setInvoker(popup);
			popup.setVisible(true);
		}
	}
}
