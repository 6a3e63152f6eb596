/*
 * Builds buttons that run a ConfigListener when pressed, and wraps an element together with
 * buttons in one panel. The wrapper keeps the element's description and needs, and passes values
 * on to it.
 */
package views.elements.comp;

import general.Config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import tools.Util;

import views.elements.AbstractElement;
import views.elements.Element;

import yacy.Peer;

public class ElementFactory {
	
	private static final Config.locales loc = new Config.locales(ElementFactory.class);
	public static final String CONFIG_TIP = loc.get("config_tip", "Change config setting '%s'");
	
	public static JButton createConfigButton(String message, String tooltip, ConfigCallback callback) {
		return Util.createStandardButton(tooltip,
				null, new ConfigListener(message, callback), null);
	}
	
	public static JButton createConfigButton(String configSetting, Peer peer) {
		return Util.createStandardButton(String.format(CONFIG_TIP, configSetting),
				null, new ConfigListener(peer, configSetting), null);
	}
	
	public static JButton createConfigButton(String configSetting, String tooltip, String message, ImageIcon icon, int cutPre, int cutPost, String formatSetting, Peer peer) {
		return Util.createStandardButton(tooltip, icon, new ConfigListener(peer, configSetting, message, formatSetting, cutPre, cutPost), null);
	}
	
	/**
	 * The element sits in column 0 spanning one row per button and takes all extra width; the
	 * buttons stack in column 1 with a 5-pixel left gap. With two buttons, the element is at (0,0)
	 * with height 2 and the buttons are at (1,0) and (1,1).
	 */
	public static Element createElementPlusButtons(Element left, JButton... right) {
		final JPanel jc = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridheight = right.length;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1d;
		jc.add(left.getElement(), gbc);
		gbc.gridx++;
		gbc.insets = new Insets(0, 5, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0d;
		gbc.gridheight = 1;
		for (JButton button : right) {
			jc.add(button, gbc);
			gbc.gridy++;
		}
		// The initializer block copies the inner element's need, and setValues forwards to it, so
		// callers can update through the wrapper alone.
		return new AbstractElement(left.getDescr()) {
			{
				need = left.getGUINeed();
			}
			public void setValues(Object... values) {
				left.setValues(values);
			}
			public JComponent getElement() {
				return jc;
			}
		};
	}
}
