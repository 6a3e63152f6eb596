package general;

import javax.swing.ImageIcon;

import yacy.Peer;

/**
 * A plugin that is shown as a panel of a peer; the main window lists it in the tree under its
 * category. The plugin class must be a java.awt.Component.
 */
public interface PanelPlugin extends Plugin {
	
	/**
	 * The tree's categories, in the order the tree shows them
	 */
	public static enum Categories { STATUS, NETWORK, CRAWL, ADMIN }
	
	public void init(Peer peer, Config cfg);
	
	/**
	 * @return the name shown in the tree
	 */
	public String getDescription();
	
	/**
	 * @return the category, or null for the panel of the peer node itself
	 */
	public Categories getCategory();
	
	public ImageIcon getMenuIcon();
	
	public String getMenuToolTip();
	
	/**
	 * @return the delay between two updates in ms, 0 for none
	 */
	public int getUpdateDelay();
	
	/**
	 * @return what the peer's update thread runs after each delay
	 */
	public Runnable doUpdate();
}
