/*
 * Shows a progress bar filled to a ratio that subclasses compute in divide, with an optional label
 * below it. The bar runs from 0 to granularity. The label formats the values from stringStart
 * onward and turns orange above the stress ratio and red above 1.
 */
package views.elements;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import tools.Util;

public abstract class ProgressElement extends AbstractElement implements Element {

	protected static final double granularity = 1e3; 
	protected static Color TOOHIGH = Color.RED;
	protected static Color WARNING = Color.ORANGE;
	private final JPanel jc;
	protected final JProgressBar progress;
	protected final JLabel label;
	protected final String format;
	private final int stringStart;
	private final double ratio;
	private final Color defaultColor;
	
	public ProgressElement(String descr,
						   int delay,
						   boolean showTextInBar,
							double stressAboveRatio,
						   String format,
						   int stringStart,
						   long... peerNeeds) {
		super(descr, delay, peerNeeds);
		// A negative stringStart or a null format means no label, so label and defaultColor stay
		// null.
		final boolean noLabel = stringStart < 0 || format == null;
		progress = new JProgressBar(0, (int)granularity);
		progress.setStringPainted(showTextInBar);
		jc = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jc.add(progress, gbc);
		gbc.gridy++;
		if(noLabel){ label = null; defaultColor = null; }
		else {
			jc.add((label = new JLabel(EMPTY)), gbc);
			defaultColor = label.getForeground();
		}
		this.format = format;
		this.stringStart = stringStart;
		this.ratio = stressAboveRatio;
	}
	
	public JComponent getElement() { return jc; }

	public void setValues(Object... values) throws ClassCastException {
		double r = divide(values);
		// The ratio is scaled to the bar range; for example, 0.375 becomes 375 of 1000.
		progress.setValue((int)(r*granularity));
		if(label != null) {
			// With ratio 0.9, a value of 0.95 turns the label orange, 1.2 turns it red, and 0.5
			// restores its original color.
			final Color lfgc = r > 1 ? TOOHIGH : r > ratio ? WARNING : defaultColor;
			label.setForeground(lfgc);
			label.setText(String.format(format, Util.copyOfRange(values, stringStart, values.length)));
		}
	}
	
	protected abstract double divide(final Object... values);
	
}
