package yacy.datatypes;

/**
 * A folder in the web file share of a peer
 */
public class ShareFolder extends ShareElement {
	
	/**
	 * Type flag of folders; folders sort before files
	 */
	public static final int TYPE_FOLDER = 1;
	
	public ShareFolder(final String name, final long modified) {
		super(TYPE_FOLDER, name, modified);
	}
}
