/*
 * Shows a compact window that displays one connected peer's MinView at a time, chosen from a combo
 * box next to disconnect and connect buttons. The frame registers itself with the peer manager, so
 * peerConnected and peerDisconnected add or remove entries in the minviews map and the combo box
 * together. The combo box's select action runs SelectMinView, which swaps the visible view into
 * the second grid row. Closing the window queues Unload, which saves the window geometry, unloads
 * every view and disposes the frame.
 */
package views;

import general.Config;
import general.Viewable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import yacy.Peer;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;
import yacy.exceptions.PInterruptionEx;

public class MinViewContainer extends JFrame implements PeerConnectionListener, Viewable {

	private static final long serialVersionUID = 1L;
	private static final Config.locales loc = new Config.locales(MinViewContainer.class);
	private final static Dimension buttonDimension = new Dimension(40,32);
	private final static String
			TITLE = "Yacy Admin",
			ERR_TITLE = loc.get("lbl_connection_err", "Connection error"),
			ERR_MESSAGE = loc.get("msg_connection_err", "A connection error occured during update of values from peer %s: %s"),
			ACTION_CMD_CONNECT = "connectAction",
			ACTION_CMD_DELETE = "deleteAction",
			ACTION_CMD_SELECT = "selectAction";
			
	/**
	 * Holds one MinView per peer; addMinView and removeMinView keep its keys equal to the combo
	 * box items.
	 */
	private HashMap<Peer, MinView> minviews = new HashMap<Peer, MinView>();
	private final Config cfg;
	private final JPanel
			content = new JPanel(new GridBagLayout());
	private final JComboBox select = new JComboBox();
	/**
	 * The panel currently shown in the second grid row; SelectMinView removes it before adding the
	 * next one.
	 */
	private JPanel mview = null;
	private final JButton
			delete = new JButton(new ImageIcon("ressources/cancel.png")),
			connect = new JButton(MainView.IMG_CONNECT);
	/**
	 * Shared constraints: once initialize finishes they describe row 1 with width 3 and fill BOTH,
	 * and SelectMinView reuses them to place each view.
	 */
	private final GridBagConstraints gbc = new GridBagConstraints();
	
	public MinViewContainer(Config cfg) {		
		cfg.getPeerManager().registerListener(this);
		this.cfg = cfg;
		super.setTitle(TITLE);
		super.setIconImage(MainView.IMG_YACY.getImage());
		UIHandler handler = new UIHandler();
		addWindowListener(handler);
		// The content comes first, so pack below sizes the frame for it.
		initialize(handler);
		// A value of -1 means no saved position; both coordinates must be saved, otherwise the
		// platform picks the location.
		if(cfg.getMinimizedX() != -1 && cfg.getMinimizedY() != -1) setLocation(cfg.getMinimizedX(), cfg.getMinimizedY());
		else setLocationByPlatform(true);
		// A saved size takes precedence over pack; both dimensions must be saved, or pack sizes
		// the frame to its content.
		if(cfg.getMinimizedHeight() != -1 && cfg.getMinimizedWidth() != -1) setSize(cfg.getMinimizedWidth(), cfg.getMinimizedHeight());
		else pack();
		// Closing is handled by UIHandler.windowClosing, which queues Unload, so the frame must
		// not close by itself.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
	
	private void initialize(ActionListener handler) {
		setContentPane(content);
		GridBagConstraints gbc = this.gbc;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,5,5,0); 
		gbc.weightx = 1;
		select.setEditable(false);
		select.setActionCommand(ACTION_CMD_SELECT);
		select.addActionListener(handler);
		content.add(select, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		delete.setActionCommand(ACTION_CMD_DELETE);
		delete.addActionListener(handler);
		delete.setToolTipText(loc.get("lbl_disconnect", "Disconnect"));
		delete.setPreferredSize(buttonDimension);
		delete.setMinimumSize(buttonDimension);
		delete.setMaximumSize(buttonDimension);
		content.add(delete, gbc);
		gbc.gridx=2;
		gbc.insets = new Insets(5,5,5,5);
		connect.setActionCommand(ACTION_CMD_CONNECT);
		connect.addActionListener(handler);
		connect.setToolTipText(loc.get("lbl_connect", "Connect to YaCy peer"));
		connect.setPreferredSize(buttonDimension);
		connect.setMinimumSize(buttonDimension);
		connect.setMaximumSize(buttonDimension);
		content.add(connect, gbc);
		gbc.insets = new Insets(5,5,0,5);
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy++;
		gbc.gridwidth = 3;
		gbc.weighty = gbc.weightx = 1;
		// Each known peer gets a view, and selecting it in the combo box fires the select action
		// registered above, which shows it.
		Peer[] peers = cfg.getPeerManager().getPeers();
		for(Peer peer : peers) addMinView(peer);
		// With no peers the combo selection is null and matches the null peer, so SelectMinView
		// puts an empty placeholder panel in the view row.
		if(peers.length == 0) 
				new SelectMinView(null).run();
	}
	
	private class UIHandler extends WindowAdapter implements ActionListener {
		@Override
		public void windowClosing(WindowEvent e) {
				SwingUtilities.invokeLater(new Unload());
		}

		public void actionPerformed(ActionEvent e) {
			// Connect runs on its own thread, so the connect dialog and the connection request
			// happen outside this event handler.
			if(e.getActionCommand() == ACTION_CMD_CONNECT) 
					new Thread(new Connect()).start();
			else if (e.getActionCommand() == ACTION_CMD_DELETE) {
				Peer peer = (Peer)select.getSelectedItem();
				// Nothing is selected, so there is no view to remove.
				if(peer == null) return;
				removeMinView(peer, null);
			} else if (e.getActionCommand() == ACTION_CMD_SELECT)
					new SelectMinView((Peer)select.getSelectedItem()).run();
		}
		
	}
	
	public void peerDisconnected(PeerConnectionEvent e) {
				// The event's exception is passed on so that removeMinView can show an error
				// dialog; without one, the removal is silent.
				removeMinView(e.getPeer(), e.getException());
	}

	public void peerConnected(PeerConnectionEvent e) {
				// A peer that already has a view reuses it, and the frame is packed later on the
				// event thread to fit the view.
				MinView mv = minviews.get(e.getPeer());
				if(mv == null) mv = addMinView(e.getPeer());
				mv.setEnabled(true);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { 
						pack();
						}
					
				});
	}
	
	private MinView addMinView(Peer peer) {
		MinView mv = new MinView(peer, cfg.getMinViewProps());
		minviews.put(peer, mv);
		select.addItem(peer);
		select.setSelectedItem(peer);
		// The delete button stays enabled while at least one peer is listed; removeMinView
		// disables it when the count drops to zero.
		delete.setEnabled(true);
		return mv;
	}
						
	private void removeMinView(Peer peer, Throwable exception) {
			final MinView mv = minviews.get(peer);
			// Precondition: the peer must have a view in minviews.
			if(mv == null) throw new NullPointerException("progger error: " + peer);
			if(mv.getYacyPeer() != null) mv.unload();
			try {
				peer.disconnect();
			} catch (PInterruptionEx ee) {
				// The interruption is printed only when it is not overridden, and the removal
				// continues in either case.
				if(!ee.overrideInterruption()) ee.printStackTrace();
			}
			minviews.remove(peer);
			select.removeItem(peer);
			if(select.getItemCount() == 0) delete.setEnabled(false);
			// The dialog runs on its own thread, so removeMinView returns without waiting for the
			// user to dismiss the error.
			if(exception != null)
					new Thread() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(MinViewContainer.this, String.format(ERR_MESSAGE, peer, exception.getMessage()), ERR_TITLE, JOptionPane.ERROR_MESSAGE);
						}
					}.start();
	}
	
	
	
	private class SelectMinView implements Runnable {

		private final Peer peer;
		
		public SelectMinView(Peer peer) {
				this.peer = peer;
		}
		
		public void run() {
				// If the combo box shows another peer, selecting this one fires the select action
				// again, and that second run, whose peer now matches, does the swap.
				if(select.getSelectedItem() != peer) {
									select.setSelectedItem(peer);
									return;
				}
				if(mview != null) content.remove(mview);
				JPanel jc;
				String title = TITLE;
				if(peer != null) {
					jc = minviews.get(peer);
					title += " - " + peer.getName();
					// Every peer offered in the combo box must have a view in minviews.
					if(jc == null) throw new NullPointerException("progger error");
				}
				else jc = new JPanel();
				content.add(mview = jc, gbc);
				setTitle(title);
				// Revalidate lays out the panel again after the remove and add.
				content.revalidate();
				repaint();
		}
	}
	
	private class Connect implements Runnable {

		public void run() {
			Config.ConnectInfo ci = ConnectDialog.showDialog(MinViewContainer.this, cfg);
			// A null result means the dialog produced no connection info, so nothing is connected.
			if(ci != null) cfg.getPeerManager().connect(ci, true);
		}
		
	}
	
	private class Unload implements Runnable {

		public void run() {
			// Position and size are saved before the views are unloaded and the frame is disposed,
			// which no longer follows the peers' connects and disconnects.
			cfg.getPeerManager().unregisterListener(MinViewContainer.this);
			cfg.setWindowState(Config.windowStates.MINVIEW);
			cfg.setCurrentWindow(getWidth(), getHeight(), getX(), getY());
			cfg.save();
			for(MinView mv : minviews.values()) mv.unload();
			dispose();
		}
		
	}
	
}
