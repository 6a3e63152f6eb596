/*
 * Combines several child elements into one panel under a single description. Its needs are the
 * children's keys concatenated in child order, and setValues slices the incoming array back into
 * each child's share. Children are laid out in a two-column grid-bag when any has a description or
 * alignRightAll is set, and in a single-column grid otherwise.
 */
package views.elements;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.Util;

public class MultiElement extends AbstractElement implements Element {

	private final JPanel jc;
	protected JLabel[] descriptions;
	protected final Element[] elements;
	
	public MultiElement(final String descr, final boolean alignRightAll, final Element... elements) {
		super(descr);
		this.elements = elements;
		// The grid-bag layout is used when alignRightAll is set or any child has its own
		// description.
		boolean diff = alignRightAll;
		int delay = 0, nsize=0;
		for(Element e : elements) {
			diff |= e.getDescr() != null;
			delay += e.getGUINeed().getDelay();
			nsize += e.getGUINeed().getNeeds().length;
		}
		// The integer average of the children's delays; for example, delays 0 and 3 give 1.
		delay /= elements.length;
		final long[] needs = new long[nsize];
		int i = 0;
		// The child order fixes the value order that setValues relies on when it slices.
		for(Element e : elements) for(long l : e.getGUINeed().getNeeds()) needs[i++] = l;
		super.need = new PeerProps(delay, needs);
		// Entries stay null for children without a description, and for all children when the
		// plain grid is used.
		descriptions = new JLabel[elements.length];
		this.jc = diff ? getPanelGBL(alignRightAll) : getPanel();
	}
	
	private JPanel getPanelGBL(boolean alignRightAll) {
		JPanel r = new JPanel(new GridBagLayout());
		final GridBagConstraints gbcl = new GridBagConstraints(),
							gbcr = new GridBagConstraints(),
							gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbcl.gridx = 0;
		gbcr.gridx = 1;
		gbc.gridy = 0;
		gbcr.gridy = 0;
		gbcl.gridy = 0;
		gbc.gridwidth = 2;
		gbcl.insets = new Insets(1, 1, 1, 4);
		gbcr.insets = gbc.insets = new Insets(1, 1, 1, 0);
		gbcl.weightx = 0;
		gbc.weightx = 1;
		gbcr.weightx = 1;	
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbcr.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbcr.anchor = GridBagConstraints.WEST;
		gbcl.anchor = GridBagConstraints.WEST;
		for(int i=0 ; i < elements.length ; i++) {
			// A child without a description spans both columns when alignRightAll is set,
			// otherwise it sits in the right column.
			if(elements[i].getDescr() == null) r.add(elements[i].getElement(), alignRightAll ? gbc : gbcr);
			else {
				r.add((descriptions[i] = new JLabel(elements[i].getDescr())), gbcl);
				r.add(elements[i].getElement(), gbcr);
			}
			// Moves all three constraints to the next row, so each child gets its own row.
			gbc.gridy = gbcr.gridy = gbcl.gridy = i+1;
		}
		return r;
	}
	
	private JPanel getPanel() {
		JPanel r = new JPanel(new GridLayout(elements.length, 1));
		for(Element e : elements) r.add(e.getElement());
		return r;
	}
	
	public void setTooltips(String... tooltips) {
		for(int i = 0 ; i < tooltips.length || i < descriptions.length && i < elements.length ; i++) {	
			if(elements.length > i)	elements[i].getElement().setToolTipText(tooltips[i]);
			if(descriptions.length > i) descriptions[i].setToolTipText(tooltips[i]);
		}
	}
	
	public JComponent getElement() { return jc; }
	
	public void setValues(final Object... values) throws ClassCastException {
		int i = 0;
		for(Element e : elements)
			e.setValues(Util.copyOfRange(values, i, i+=e.getGUINeed().getNeeds().length));
	}

}
