package tools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Layout helpers for panels with a GridBagLayout, and small array helpers
 */
public class Util {
	
	/**
	 * The gap kept around components in forms
	 */
	public static final Insets STD_INSETS = new Insets(2, 5, 2, 5);
	
	public static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
	
	/**
	 * The size of a button made by createStandardButton when no size is given
	 */
	private static final Dimension STD_BUTTON_SIZE = new Dimension(18, 18);
	
	/**
	 * Adds the component to a panel with a GridBagLayout, anchored WEST with STD_INSETS.
	 */
	public static void addJComponent(final JPanel panel, final JComponent component,
			final int gridx, final int gridy, final double weightx, final double weighty,
			final int gridwidth, final int gridheight, final int fill) {
		addJComponent(panel, component, gridx, gridy, weightx, weighty, gridwidth, gridheight,
				fill, GridBagConstraints.WEST, STD_INSETS);
	}
	
	/**
	 * Adds the component to a panel with a GridBagLayout.
	 * 
	 * @param fill one of the fill constants of GridBagConstraints
	 * @param anchor one of the anchor constants of GridBagConstraints
	 */
	public static void addJComponent(final JPanel panel, final JComponent component,
			final int gridx, final int gridy, final double weightx, final double weighty,
			final int gridwidth, final int gridheight, final int fill, final int anchor,
			final Insets insets) {
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
		gbc.anchor = anchor;
		gbc.insets = insets;
		panel.add(component, gbc);
	}
	
	/**
	 * Adds the components one after the other with the given constraints, each in the next cell.
	 * The constraints are changed: afterwards they point at the cell after the last component, so
	 * the caller can add more there.
	 * 
	 * @param vertical true to go down one row (gridy) per component, false to go right one
	 *        column (gridx)
	 */
	public static void addJComponents(final GridBagConstraints gbc, final boolean vertical,
			final JPanel panel, final JComponent... components) {
		for (int i = 0; i < components.length; i++) {
			panel.add(components[i], gbc);
			if (vertical)
				gbc.gridy++;
			else
				gbc.gridx++;
		}
	}
	
	/**
	 * Creates a small button without text.
	 * 
	 * @param tooltip the tool tip, may be null
	 * @param icon the icon, may be null (the button is then blank until an icon is set)
	 * @param listener added as the button's action listener unless null
	 * @param size the size of the button, null for the standard size
	 */
	public static JButton createStandardButton(final String tooltip, final Icon icon,
			final ActionListener listener, final Dimension size) {
		final JButton button = new JButton(icon);
		button.setToolTipText(tooltip);
		button.setMargin(NO_INSETS);
		button.setFocusable(false);
		final Dimension d = size == null ? STD_BUTTON_SIZE : size;
		button.setPreferredSize(d);
		button.setMinimumSize(d);
		button.setMaximumSize(d);
		if (listener != null)
			button.addActionListener(listener);
		return button;
	}
	
	/**
	 * @return a new array with the elements from (inclusive) to to (exclusive) of the original
	 */
	public static Object[] copyOfRange(final Object[] original, final int from, final int to) {
		return Arrays.copyOfRange(original, from, to);
	}
}
