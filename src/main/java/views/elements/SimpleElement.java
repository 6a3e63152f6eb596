/*
 * Label element that renders all given values through one format string and can put one chosen
 * value, formatted separately, into its tooltip.
 */
package views.elements;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class SimpleElement extends AbstractElement implements Element {

	/**
	 * The blank text reserves some width before the first value arrives.
	 */
	protected final JLabel jc = new JLabel("                   ");
	protected final String format;
	protected final String formatTooltip;
	/**
	 * Index into the values used for the tooltip; -1 turns the tooltip off.
	 */
	protected final int tooltipValue;
	
	public SimpleElement(final String descr, final int delay, String format, String formatTooltip, int tooltipValue, final long... peerNeeds) {
		super(descr, delay, peerNeeds);
		this.format = format;
		this.formatTooltip = formatTooltip;
		this.tooltipValue = tooltipValue;
	}
	
	public JComponent getElement() {
		return jc;
	}

	public void setValues(Object... values) throws ClassCastException {
		// All values are format arguments, so "%,d" with one Long shows that number with grouping.
		jc.setText(String.format(format, values));
		if (tooltipValue > -1 && formatTooltip != null) jc.setToolTipText(String.format(formatTooltip, values[tooltipValue]));
	}
}
