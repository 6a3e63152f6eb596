package general;

import yacy.Peer;

/**
 * A plugin that is added to each peer's menu of the tray icon; the plugin class must be a
 * JComponent with a public constructor without arguments
 */
public interface TrayPlugin extends Plugin {
	
	public void init(Peer peer, Config cfg);
}
