/*
 * Builds a two-tab Swing form for crawl settings: a start point and crawl depth on one tab, and on
 * the other a filter, description, recrawl interval, per-domain limits and indexing options. The
 * class is itself the tabbed pane and reports fixed plugin metadata through the PanelPlugin
 * getters. Each private getJ… method builds its component on the first call, caches it in a field
 * and returns that same instance afterwards. Building a component also calls the getters of its
 * children, so getJPanel and getJPanel3 each assemble a whole tab tree. The depth slider and the
 * depth combo box cover the same 0–99 range and keep each other in step through listeners.
 */
package plugins;

import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import yacy.Peer;

/**
 * As a JTabbedPane subclass the instance is the container that holds the tab panels, so tabs are
 * added to this directly.
 */
public class NewCrawl extends JTabbedPane implements PanelPlugin {
    
    /**
     * A fixed serialVersionUID for the Serializable Swing superclass keeps the stream identifier
     * from depending on the compiled class layout.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Every component field starts null, and that null is the test each getter uses to decide
     * whether to build. Setting a field back to null would make the next getter call create a
     * fresh instance that is not attached to any panel.
     */
    private JPanel jPanel = null;
    private JPanel jPanel1 = null;
    private JPanel jPanel2 = null;
    private JPanel jPanel4 = null;
    private JTextArea jTextArea = null;
    private JLabel jLabel = null;
    private JTextField jTextField = null;
    private JPanel jPanel5 = null;
    private JPanel jPanel6 = null;
    private JButton jButton = null;
    private JPanel jPanel7 = null;
    private JTextArea jTextArea1 = null;
    private JLabel jLabel1 = null;
    private JSlider jSlider = null;
    private JComboBox jComboBox = null;
    private JPanel jPanel3 = null;
    private JLabel jLabel3 = null;
    private JTextField jTextField2 = null;
    private JTextField jTextField1 = null;
    private JLabel jLabel2 = null;
    private JLabel jLabel4 = null;
    private JPanel jPanel8 = null;
    private JCheckBox jCheckBox = null;
    private JTextField jTextField3 = null;
    private JComboBox jComboBox1 = null;
    private JLabel jLabel5 = null;
    private JPanel jPanel9 = null;
    private JCheckBox jCheckBox1 = null;
    private JLabel jLabel6 = null;
    private JTextField jTextField4 = null;
    private JLabel jLabel7 = null;
    private JPanel jPanel10 = null;
    private JCheckBox jCheckBox2 = null;
    private JLabel jLabel8 = null;
    private JTextField jTextField5 = null;
    private JLabel jLabel9 = null;
    private JPanel jPanel11 = null;
    private JCheckBox jCheckBox3 = null;
    private JCheckBox jCheckBox4 = null;
    private JCheckBox jCheckBox5 = null;
    private JLabel jLabel10 = null;
    private JPanel jPanel12 = null;
    private JCheckBox jCheckBox6 = null;
    private JCheckBox jCheckBox7 = null;
	
    
    /**
     * getDescription returns this label, and getVersion returns the version constant below it.
     */
    private static final String PluginName = "Neuer Crawl";
    private static final String PluginVersion = "0.1"; 
    
	/**
	 * These are constant answers to the PanelPlugin interface: the plugin is filed under
	 * Categories.CRAWL, and an update delay of 0 comes with a null Runnable from doUpdate, so no
	 * update task is handed out.
	 */
	public String getVersion() { return PluginVersion; }
	public String getDescription() { return PluginName; }
	public Categories getCategory() { return Categories.CRAWL; }
	public int getUpdateDelay() { return 0; }
	public int getNeededYacyRevision() { return 2942; }
	public Runnable doUpdate() { return null; }
	/**
	 * The icon is created with no image, and the tooltip is an empty string.
	 */
	public ImageIcon getMenuIcon() { return new ImageIcon(); }
	public String getMenuToolTip() { return ""; }
	
    /**
     * Both fields stay null until init is called.
     */
    private Peer peer = null;
    private Config cfg = null;

    /**
	 * This is the default constructor
	 */
	public NewCrawl() {
		super();
	    throw new IllegalStateException("not yet functional");   
	}
	
	/**
	 * init only stores the two references and replaces any earlier ones; it builds no components.
	 */
	public void init(Peer peer, Config cfg) {
        this.peer = peer;
        this.cfg = cfg;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
        this.setSize(409, 312);
        this.addTab("Allgemein", null, getJPanel(), null);
        this.addTab("Erweitert", null, getJPanel3(), null);
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			BorderLayout borderLayout = new BorderLayout();
			// The 5 pixel vertical gap separates the explanation box in NORTH from the depth
			// section in CENTER.
			borderLayout.setVgap(5);
			jPanel = new JPanel();
			jPanel.setLayout(borderLayout);
			// BorderLayout gives NORTH its preferred height (80 from jPanel1) and hands all
			// remaining height to the CENTER panel.
			jPanel.add(getJPanel1(), BorderLayout.NORTH);
			jPanel.add(getJPanel2(), BorderLayout.CENTER);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			// In the NORTH slot only the 80 pixel height takes effect; the width is stretched to
			// the container, so 300 does not limit it.
			jPanel1.setPreferredSize(new Dimension(300, 80));
			jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			// The start-point row sits at the bottom of this box, and the explanation text fills
			// the space above it.
			jPanel1.add(getJPanel4(), BorderLayout.SOUTH);
			jPanel1.add(getJTextArea(), BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout());
			jPanel2.setPreferredSize(new Dimension(300, 100));
			jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			// The button bar takes the bottom edge, and the depth explanation with its slider row
			// fills the rest.
			jPanel2.add(getJPanel5(), BorderLayout.SOUTH);
			jPanel2.add(getJPanel6(), BorderLayout.CENTER);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			// The label is created inside this getter, so jLabel stays null until getJPanel4 has
			// run once.
			jLabel = new JLabel();
			jLabel.setText("Startpunkt: ");
			jPanel4 = new JPanel();
			jPanel4.setLayout(new BorderLayout());
			// A width of 0 does no harm because a SOUTH component is stretched to full width; only
			// the 19 pixel height fixes the row.
			jPanel4.setPreferredSize(new Dimension(0, 19));
			jPanel4.add(jLabel, BorderLayout.WEST);
			// Placed in CENTER, the text field takes all the width left after the label's natural
			// width in WEST.
			jPanel4.add(getJTextField(), BorderLayout.CENTER);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBorder(BorderFactory.createLineBorder(SystemColor.textText, 1));
			// Word wrapping only takes effect together with line wrapping, so both are switched on
			// and long text breaks at word boundaries instead of widening the area.
			jTextArea.setWrapStyleWord(true);
			jTextArea.setLineWrap(true);
			// The text says that the start URL is crawled again and that other pages already
			// visited are sorted out as duplicates.
			jTextArea.setText("Die existierende Start URL wird wieder gecrawlt. Andere bereits besuchte Seiten werden als 'doppelt' aussortiert. ");
		}
		return jTextArea;
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			// The start-point field is created empty and without a column count, so its width
			// comes entirely from its BorderLayout slot.
			jTextField = new JTextField();
		}
		return jTextField;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			jPanel5 = new JPanel();
			jPanel5.setLayout(new FlowLayout());
			// FlowLayout centres the single button, and the 34 pixel height fixes the bar; its
			// width comes from being stretched in SOUTH.
			jPanel5.setPreferredSize(new Dimension(0, 34));
			jPanel5.add(getJButton(), null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		if (jPanel6 == null) {
			jPanel6 = new JPanel();
			jPanel6.setLayout(new BorderLayout());
			// The slider row goes at the bottom, and the explanatory text above it takes the
			// remaining height.
			jPanel6.add(getJPanel7(), BorderLayout.SOUTH);
			jPanel6.add(getJTextArea1(), BorderLayout.CENTER);
		}
		return jPanel6;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Crawl starten");
		}
		return jButton;
	}

	/**
	 * This method initializes jPanel7	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel7() {
		if (jPanel7 == null) {
			// jLabel1 exists only after getJPanel7 has run, as it is built here rather than in its
			// own getter.
			jLabel1 = new JLabel();
			jLabel1.setText("Crawl Tiefe: ");
			jPanel7 = new JPanel();
			jPanel7.setLayout(new BorderLayout());
			jPanel7.setPreferredSize(new Dimension(0, 19));
			jPanel7.add(jLabel1, BorderLayout.WEST);
			jPanel7.add(getJSlider(), BorderLayout.CENTER);
			// With the label in WEST and the combo box in EAST at their preferred widths, the
			// slider in CENTER gets whatever width remains between them.
			jPanel7.add(getJComboBox(), BorderLayout.EAST);
		}
		return jPanel7;
	}

	/**
	 * This method initializes jTextArea1	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea1() {
		if (jTextArea1 == null) {
			jTextArea1 = new JTextArea();
			jTextArea1.setBorder(BorderFactory.createLineBorder(SystemColor.textText, 1));
			jTextArea1.setLineWrap(true);
			jTextArea1.setWrapStyleWord(true);
			// The figure in the text follows from the stated numbers: a branching factor of 20
			// over depth 8 gives 20^8 = 25,600,000,000 pages.
			jTextArea1.setText("Definiert, wie oft der Crawler eingebetteten Links in Webseiten folgen wird. Ein Minimum von 1 wird empfohlen und bedeutet, dass die Seite, die Sie unter \"Startpunkt\" angegeben haben, dem Index zugef\u00fcgt wird, verlinkter Inhalt allerdings nicht. 2-4 ist gut f\u00fcr normales Indexieren. Seien Sie vorsichtig mit der Crawl-Tiefe. Erw\u00e4gen Sie einen durschnittlichen Verzweigungsfaktor von 20; eine Crawl-Tiefe 8 wird 25.600.000.000 Seiten indexieren, vielleicht sogar das ganze WWW.");
		}
		return jTextArea1;
	}

	/**
	 * This method initializes jSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider() {
		if (jSlider == null) {
			jSlider = new JSlider();
			// With the default minimum of 0, a maximum of 99 gives 100 positions. They match the
			// 100 items "0" to "99" built in getJComboBox, so every slider value is a valid combo
			// index.
			jSlider.setMaximum(99);
			// The value is set before the listener is attached. getJPanel7 builds the slider
			// before the combo box, so a change event at this point would reach a still-null
			// jComboBox.
			jSlider.setValue(3);
			jSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Example: the slider is moved to 5, so the combo selects index 5 ("5"), and
					// its item listener calls setValue(5). That equals the current value, so the
					// slider model fires no further event and the loop stops.
					jComboBox.setSelectedIndex(jSlider.getValue());
				}
			});
		}
		return jSlider;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JComboBox<>();
			jComboBox.setPreferredSize(new Dimension(55, 24));
			// Item i holds the text of i, so the selected index equals the depth shown, and the
			// listeners can use indexes without parsing any text.
			for(int i=0; i < 100; i++) jComboBox.addItem(Integer.toString(i));
			// Index 3 matches the slider's starting value of 3. It is set before the listener
			// exists, so building the combo box sends nothing to the slider.
			jComboBox.setSelectedIndex(3);
			jComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// One user change produces both a DESELECTED and a SELECTED event, and both
					// read the new selected index. The second setValue therefore changes nothing
					// and fires nothing.
					jSlider.setValue(jComboBox.getSelectedIndex());
				}
			});
		}
		return jComboBox;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			// The grid puts labels in column 0 and controls in column 2. Rows 0–4 and 6–7 are
			// filled, and GridBagLayout gives the empty column 1 and row 5 no space at all.
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 2;
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.gridy = 7;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			// An ipadx of 5 widens each label's minimum cell by 5 pixels, which keeps its text off
			// the control beside it.
			gridBagConstraints12.ipadx = 5;
			gridBagConstraints12.anchor = GridBagConstraints.EAST;
			gridBagConstraints12.gridy = 7;
			jLabel10 = new JLabel();
			jLabel10.setText("Indexieren:");
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 2;
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints10.gridy = 6;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.ipadx = 5;
			gridBagConstraints11.anchor = GridBagConstraints.EAST;
			gridBagConstraints11.gridy = 6;
			jLabel9 = new JLabel();
			jLabel9.setText("Diverses:");
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridy = 4;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			// With no anchor set, this label keeps the default CENTER placement in its cell
			// instead of the EAST alignment the other labels use.
			gridBagConstraints8.ipadx = 5;
			gridBagConstraints8.gridy = 4;
			jLabel7 = new JLabel();
			jLabel7.setText("Max. pro Domain:");
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 2;
			// Rows 2 and 3 fill only horizontally, so their panels keep their preferred 35 pixel
			// height, while the other control rows fill their cells in both directions.
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 3;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.EAST;
			gridBagConstraints6.ipadx = 5;
			gridBagConstraints6.gridy = 3;
			jLabel5 = new JLabel();
			jLabel5.setText("Auto-Dom:");
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 2;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.ipadx = 5;
			gridBagConstraints4.gridy = 2;
			jLabel4 = new JLabel();
			jLabel4.setText("Recrawl:");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.ipadx = 5;
			gridBagConstraints.gridy = 0;
			jLabel2 = new JLabel();
			jLabel2.setText("Crawl Filter:");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			// GridBagLayout uses the largest weightx in a column, so the 1.0 on rows 0 and 1 sends
			// all extra width to column 2. With weighty 0 throughout, spare height is left above
			// and below the grid.
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.gridx = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridx = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.ipadx = 5;
			gridBagConstraints2.gridy = 1;
			jLabel3 = new JLabel();
			jLabel3.setText("Beschreibung:");
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			// The order of the add calls does not affect placement; each component lands where the
			// gridx and gridy in its constraints put it.
			jPanel3.add(jLabel3, gridBagConstraints2);
			jPanel3.add(getJTextField2(), gridBagConstraints3);
			jPanel3.add(getJTextField1(), gridBagConstraints1);
			jPanel3.add(jLabel2, gridBagConstraints);
			jPanel3.add(jLabel4, gridBagConstraints4);
			jPanel3.add(getJPanel8(), gridBagConstraints5);
			jPanel3.add(jLabel5, gridBagConstraints6);
			jPanel3.add(getJPanel9(), gridBagConstraints7);
			jPanel3.add(jLabel7, gridBagConstraints8);
			jPanel3.add(getJPanel10(), gridBagConstraints9);
			jPanel3.add(jLabel9, gridBagConstraints11);
			jPanel3.add(getJPanel11(), gridBagConstraints10);
			jPanel3.add(jLabel10, gridBagConstraints12);
			jPanel3.add(getJPanel12(), gridBagConstraints13);
		}
		return jPanel3;
	}

	/**
	 * This method initializes jTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField2() {
		if (jTextField2 == null) {
			jTextField2 = new JTextField();
			// Its preferred width of 300 sets the natural width of column 2; the description field
			// starts empty.
			jTextField2.setPreferredSize(new Dimension(300, 19));
		}
		return jTextField2;
	}

	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setPreferredSize(new Dimension(300, 19));
			// The filter field starts pre-filled with the pattern ".*".
			jTextField1.setText(".*");
		}
		return jTextField1;
	}

	/**
	 * This method initializes jPanel8	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel8() {
		if (jPanel8 == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			// Left alignment keeps the checkbox, the interval number and the unit together at the
			// left edge of the cell.
			flowLayout1.setAlignment(java.awt.FlowLayout.LEFT);
			jPanel8 = new JPanel();
			jPanel8.setLayout(flowLayout1);
			jPanel8.setPreferredSize(new Dimension(300, 35));
			jPanel8.add(getJCheckBox(), null);
			jPanel8.add(getJTextField3(), null);
			jPanel8.add(getJComboBox1(), null);
		}
		return jPanel8;
	}

	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox();
			// The recrawl interval is switched on through this checkbox; it starts cleared.
			jCheckBox.setText("Aktiviert:");
		}
		return jCheckBox;
	}

	/**
	 * This method initializes jTextField3	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField3() {
		if (jTextField3 == null) {
			jTextField3 = new JTextField();
			jTextField3.setPreferredSize(new Dimension(50, 19));
			// Combined with the combo default of index 1, the row reads "1 Tag(e)", one day. The
			// count is free text and nothing is parsed here.
			jTextField3.setText("1");
		}
		return jTextField3;
	}

	/**
	 * This method initializes jComboBox1	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox1() {
		if (jComboBox1 == null) {
			jComboBox1 = new JComboBox<>();
			jComboBox1.setPreferredSize(new Dimension(120, 19));
			jComboBox1.addItem("Stunde(n)");
			jComboBox1.addItem("Tag(e)");
			jComboBox1.addItem("Woche(n)");
			jComboBox1.addItem("Monat(e)");
			jComboBox1.addItem("Jahr(e)");
			// Index 1 selects "Tag(e)", the second of the five units running from hours to years.
			jComboBox1.setSelectedIndex(1);
		}
		return jComboBox1;
	}

	/**
	 * This method initializes jPanel9	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel9() {
		if (jPanel9 == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
			jLabel6 = new JLabel();
			jLabel6.setText("Tiefe:");
			jPanel9 = new JPanel();
			jPanel9.setLayout(flowLayout);
			jPanel9.setPreferredSize(new Dimension(300, 35));
			// With UNKNOWN orientation, isLeftToRight still reports true, so FlowLayout.LEFT puts
			// the components at the left edge.
			jPanel9.setComponentOrientation(ComponentOrientation.UNKNOWN);
			jPanel9.add(getJCheckBox1(), null);
			jPanel9.add(jLabel6, null);
			jPanel9.add(getJTextField4(), null);
		}
		return jPanel9;
	}

	/**
	 * This method initializes jCheckBox1	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox1() {
		if (jCheckBox1 == null) {
			jCheckBox1 = new JCheckBox();
			jCheckBox1.setText("Filter aktiviert");
		}
		return jCheckBox1;
	}

	/**
	 * This method initializes jTextField4	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField4() {
		if (jTextField4 == null) {
			jTextField4 = new JTextField();
			// The depth limit for the Auto-Dom row starts at 1000, and its filter checkbox starts
			// cleared.
			jTextField4.setText("1000");
			jTextField4.setPreferredSize(new Dimension(50, 19));
		}
		return jTextField4;
	}

	/**
	 * This method initializes jPanel10	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel10() {
		if (jPanel10 == null) {
			jLabel8 = new JLabel();
			jLabel8.setText("Seiten:");
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(java.awt.FlowLayout.LEFT);
			jPanel10 = new JPanel();
			jPanel10.setLayout(flowLayout2);
			jPanel10.add(getJCheckBox2(), null);
			jPanel10.add(jLabel8, null);
			jPanel10.add(getJTextField5(), null);
		}
		return jPanel10;
	}

	/**
	 * This method initializes jCheckBox2	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox2() {
		if (jCheckBox2 == null) {
			jCheckBox2 = new JCheckBox();
			jCheckBox2.setText("Filter aktiviert");
		}
		return jCheckBox2;
	}

	/**
	 * This method initializes jTextField5	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField5() {
		if (jTextField5 == null) {
			jTextField5 = new JTextField();
			jTextField5.setPreferredSize(new Dimension(50, 19));
			// The page limit in the per-domain row starts at 10000, and its checkbox starts
			// cleared.
			jTextField5.setText("10000");
		}
		return jTextField5;
	}

	/**
	 * This method initializes jPanel11	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel11() {
		if (jPanel11 == null) {
			FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(java.awt.FlowLayout.LEFT);
			jPanel11 = new JPanel();
			// When the container is smaller than its preferred layout, GridBagLayout falls back to
			// minimum sizes, so this row still claims 472 by 93 pixels in that case.
			jPanel11.setMinimumSize(new Dimension(472, 93));
			jPanel11.setLayout(flowLayout3);
			jPanel11.add(getJCheckBox3(), null);
			jPanel11.add(getJCheckBox4(), null);
			jPanel11.add(getJCheckBox5(), null);
		}
		return jPanel11;
	}

	/**
	 * This method initializes jCheckBox3	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox3() {
		if (jCheckBox3 == null) {
			jCheckBox3 = new JCheckBox();
			jCheckBox3.setText("Akzepiere dynamische / '?'-URLs");
		}
		return jCheckBox3;
	}

	/**
	 * This method initializes jCheckBox4	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox4() {
		if (jCheckBox4 == null) {
			jCheckBox4 = new JCheckBox();
			jCheckBox4.setText("Seiten im Proxy Cache speichern");
		}
		return jCheckBox4;
	}

	/**
	 * This method initializes jCheckBox5	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox5() {
		if (jCheckBox5 == null) {
			jCheckBox5 = new JCheckBox();
			jCheckBox5.setText("Stopwords ausschlie\u00dfen");
			// Of the three checkboxes in this row, only stopword exclusion starts selected.
			jCheckBox5.setSelected(true);
		}
		return jCheckBox5;
	}

	/**
	 * This method initializes jPanel12	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel12() {
		if (jPanel12 == null) {
			FlowLayout flowLayout4 = new FlowLayout();
			flowLayout4.setAlignment(java.awt.FlowLayout.LEFT);
			jPanel12 = new JPanel();
			jPanel12.setLayout(flowLayout4);
			jPanel12.add(getJCheckBox6(), null);
			jPanel12.add(getJCheckBox7(), null);
		}
		return jPanel12;
	}

	/**
	 * This method initializes jCheckBox6	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox6() {
		if (jCheckBox6 == null) {
			jCheckBox6 = new JCheckBox();
			jCheckBox6.setAlignmentY((float) 0.5);
			jCheckBox6.setText("lokal");
			// Local indexing starts selected, and the remote checkbox built below starts cleared.
			jCheckBox6.setSelected(true);
			jCheckBox6.setAlignmentX((float) 0.0);
		}
		return jCheckBox6;
	}

	/**
	 * This method initializes jCheckBox7	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox7() {
		if (jCheckBox7 == null) {
			jCheckBox7 = new JCheckBox();
			jCheckBox7.setText("remote");
		}
		return jCheckBox7;
	}

    } // END OF CLASS
