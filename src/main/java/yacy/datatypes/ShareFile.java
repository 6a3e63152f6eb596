package yacy.datatypes;

/**
 * A file in the web file share of a peer
 */
public class ShareFile extends ShareElement {
	
	/**
	 * Type flag of files
	 */
	public static final int TYPE_FILE = 2;
	
	private final long size;
	private final String comment;
	private final String url;
	
	/**
	 * @param size the file size in bytes
	 * @param comment the comment of the file
	 * @param url the URL the peer serves the file at, may be null
	 */
	public ShareFile(final String name, final long modified, final long size, final String comment, final String url) {
		super(TYPE_FILE, name, modified);
		this.size = size;
		this.comment = comment;
		this.url = url;
	}
	
	public long getSize() {
		return this.size;
	}
	
	public String getComment() {
		return this.comment;
	}
	
	public String getUrl() {
		return this.url;
	}
}
