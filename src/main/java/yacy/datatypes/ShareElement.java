package yacy.datatypes;

import java.io.File;

/**
 * Common superclass for information about files or folders that one YaCy peer
 * has shared in its web file share.
 */
public abstract class ShareElement implements Comparable<ShareElement> {
	
	/**
	 * Public constant for undefined file types
	 */
	public static final int TYPE_UNDEFINED = 0;
	
	/**
	 * Integer flag for the element type
	 */
	private int type = TYPE_UNDEFINED;
	
	/**
	 * The unique file name in the shared folder
	 */
	private String name = null;
	
	/**
	 * Last modification time
	 */
	private long modified = 0L;
	
	/**
	 * Construct the Filedescriptor
	 * @param type The element type
	 * @param name The short filename without any directory information
	 * @param modified The last modification time in milliseconds
	 */
	public ShareElement(final int type, final String name, final long modified) {
		this.type = type;
		this.name = name;
		this.modified = modified;
	}
	
	/**
	 * Get the element type
	 * @return The element type flag, 0 = undefined
	 */
	public int getType() {
		return this.type;
	}
	
	/**
	 * Get the short filename without path information
	 * @return the short filename
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Get the value of the last modification time
	 * @return The time in milliseconds since 01.01.1970
	 */
	public long getModificationTime() {
		return this.modified;
	}
	
	/**
	 * Comparator implementation for sorting of share elements of both inherited types
	 */
	public int compareTo(final ShareElement se) {
		int r;
		// Sorts by type first, then by name, then by modification time. Both names must be
		// non-null, because String.compareTo is called on them.
		if ((r = this.type - se.type) != 0) return r;
		if ((r = this.name.compareTo(se.name)) != 0) return r;
		return Long.compare(this.modified, se.modified);
	}
	
	/**
	 * Create a share element for the given file or folder
	 * @param file the shared file or folder
	 * @param comment the comment for a shared file
	 * @return a ShareFile for files, otherwise a ShareFolder
	 */
	public static ShareElement createShareElement(final File file, final String comment) {
		ShareElement se;
		// Anything that is not a regular file becomes a ShareFolder, including a path that does
		// not exist. File.lastModified gives 0 for such a path.
		if (file.isFile()) {
			// Only files carry a length and a comment; a folder keeps just its name and time.
			se = new ShareFile(file.getName(), file.lastModified(), file.length(), comment, null);
		} else {
			se = new ShareFolder(file.getName(), file.lastModified());
		}
		return se;
	}

}
