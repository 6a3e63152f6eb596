/*
 * Shows the peer's PPM and QPH as text labels beside a DGramm chart. The needed keys are PPM then
 * QPH, so setValues reads values[0] as an Integer and values[1] as a Float. Each update also
 * appends the PPM value to the chart's series 0.
 */
package views.elements;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.DGramm;

import yacy.Peer;

public class PPMElement extends AbstractElement implements Element {

	private final JPanel jc = new JPanel();
	private final DGramm dgramm;
	private final JLabel ppm, qph;
	
	public PPMElement(String descr) {
		super(descr, 0, Peer.INT_GET_PPM, Peer.FLT_GET_QPH);
		jc.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.insets = new Insets(5,5,0,5);
		gbc.fill = GridBagConstraints.NONE;
		// The labels sit in column 1, PPM in row 0 and QPH in row 1, while the chart at column 0
		// spans both rows.
		jc.add(ppm = new JLabel(EMPTY),gbc);
		gbc.gridy = 1;
		jc.add(qph = new JLabel(EMPTY), gbc);
		gbc.gridy = 0;
		dgramm = new DGramm(1, 50);
		dgramm.setXFactor(1f, 0);
		dgramm.setGraphFilled(true , 0);
		dgramm.setSize(100,30);
		dgramm.setMinimumSize(new Dimension(100,30));
		dgramm.setPreferredSize(new Dimension(100,30));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridheight = 2;
		jc.add(dgramm, gbc);
	}
	
	public JComponent getElement() { return jc; }

	public void setValues(Object... values) throws ClassCastException {
		ppm.setText(String.format("%d PPM", (Integer)values[0]));
		qph.setText(String.format("%.2f QPH", (Float)values[1]));
		// Only PPM is charted; QPH appears only as text.
		dgramm.addValue(((Integer)values[0]).intValue(), 0);
	}
	
}
