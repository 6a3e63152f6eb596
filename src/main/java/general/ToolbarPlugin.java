package general;

import yacy.Peer;

/**
 * A plugin that sits in the main window's toolbar; the plugin class must be a JComponent
 */
public interface ToolbarPlugin extends Plugin {
	
	public void init(Config cfg);
	
	/**
	 * @param peer the newly selected peer, or null if none is selected
	 */
	public void init(Peer peer);
}
