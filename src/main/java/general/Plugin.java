package general;

/**
 * Common part of all plugins that are loaded from the plugins folder
 */
public interface Plugin {
	
	/**
	 * @return the version of the plugin
	 */
	public String getVersion();
	
	/**
	 * @return the lowest SVN revision of the peer, the plugin works with
	 */
	public int getNeededYacyRevision();
}
