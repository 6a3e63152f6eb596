/*
 * Shows the peer network as three tabs (active, passive and potential peers), each holding a table
 * backed by its own model. The constructor builds the tabs and empty tables, and init must supply
 * the peer and config before run is called, since run uses both. The host gets the panel itself as
 * the update task from doUpdate. Each run fetches peer list i for tab i, puts its size in the tab
 * title and replaces the table rows with one row per peer.
 */
package plugins;

import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import yacy.Peer;
import yacy.datatypes.PeerInfo;

public class Network extends JPanel implements PanelPlugin, Runnable {

	private static final long serialVersionUID = 1L;

	private Peer thePeer = null;
	private Config theCfg = null;
	
	JTabbedPane tabbedPane  = null;
	
	/**
	 * Index i ties together the model, the tab and the list number passed to getPeerList, so this
	 * array's length of 3 sets how many tabs run refreshes.
	 */
	private DefaultTableModel[] peerTableModels = new DefaultTableModel[3];
	/**
	 * MessageFormat replaces {0} with the list size, so 12 active peers give "Active Peers (12)".
	 */
	private String[] peerTableNames = new String[] { "Active Peers ({0})", "Passive Peers ({0})", "Potential Peers ({0})" };
	/**
	 * Parallel to propertyNames: heading k labels the value of property k, so a new column needs
	 * an entry in both lists.
	 */
	Vector<String> columnNames = new Vector<String>(Arrays.asList(new String[] { "Name", "Version", "PPM", "QPH", "Uptime", "#Links", "#RWIs" }));
	ArrayList<String> propertyNames = new ArrayList<String>(Arrays.asList(new String[] { "fullname", "version", "ppm", "qph", "uptime", "links", "words" }));
	
	public Network() {
    	initialize();
    	this.repaint();
    }
	
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setSize(501, 409);

        JPanel[] peerPanels = {new JPanel(new BorderLayout()), new JPanel(new BorderLayout()), new JPanel(new BorderLayout())};

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Active Peers", null, peerPanels[0], "");
        tabbedPane.addTab("Passive Peers", null, peerPanels[1], "");
        tabbedPane.addTab("Potential Peers", null, peerPanels[2], "");
        tabbedPane.setSelectedIndex(0);
        this.add(tabbedPane, BorderLayout.CENTER);
        
        for(int i = 0; i < peerTableModels.length; i++) {
        	// Tables start empty and get their rows only when run first executes.
        	peerTableModels[i] = new DefaultTableModel(new Vector(), columnNames);
        	JTable newTable = new JTable(peerTableModels[i]);
            newTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            newTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            newTable.setShowHorizontalLines(false);
            newTable.setShowVerticalLines(false);
        	JScrollPane newScrollPane = new JScrollPane(newTable);
        	peerPanels[i].add(newScrollPane, BorderLayout.CENTER);
        }
    }
	
	@Override
	public void init(Peer peer, Config cfg) {
		thePeer = peer;
		theCfg = cfg;		
	}

	@Override
	public String getDescription() {
		return "YaCy Network";
	}

	@Override
	public Categories getCategory() {
		return Categories.NETWORK;
	}

	@Override
	public ImageIcon getMenuIcon() {
		return new ImageIcon();
	}

	@Override
	public String getMenuToolTip() {
		return null;
	}

	@Override
	public int getUpdateDelay() {
		return 10000;
	}

	@Override
	public Runnable doUpdate() {
		return this;
	}
	
	@Override
	public void run() {
        try {
        	for(int i = 0; i < peerTableModels.length; i++) {
        		ArrayList<PeerInfo> thePeerList = thePeer.getPeerList(i);
        		tabbedPane.setTitleAt(i, MessageFormat.format(peerTableNames[i], thePeerList.size()));
        		// The model's own row vector is edited in place, so the table only redraws after
        		// fireTableDataChanged.
        		Vector<Vector> dataValues = peerTableModels[i].getDataVector();
        		dataValues.clear();
        		for (PeerInfo pi : thePeerList) {
        			Vector<String> peerData = new Vector<String>();
        			for(String propName : propertyNames) {
        				peerData.addElement(pi.getProperty(propName));
        			}
        			dataValues.add(peerData);
        		}
        		peerTableModels[i].fireTableDataChanged();
        	}
		} catch (RemoteException ex) {
			// An exception ends the pass, so tabs already handled keep their new rows and the rest
			// keep their previous ones.
			theCfg.log(ex);
		}
	}
	
	@Override
	public String getVersion() {
		return "0.1";
	}
	
	@Override
	public int getNeededYacyRevision() {
		return 3526;
	}
}
