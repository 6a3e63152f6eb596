/*
 * Immutable record of one queue entry: initiator, depth, modification text, anchor, URL with its
 * hash, size and whether it is in process. It also has a four-line text form.
 */
package yacy.datatypes;

public final class QueueEntry {
	
	private final String initiator;
	private final int depth;
	private final String modified;
	private final String anchor;
	private final String url;
	private final long size;
	private final String hash;
	private final boolean inProcess;
	
	/**
	 * Hash and inProcess come last, after size, so argument order differs from the field order
	 * used in the text form.
	 */
	public QueueEntry(
			String initiator,
			int depth,
			String modified,
			String anchor,
			String url,
			long size,
			String hash, boolean inProcess) {
		this.initiator = initiator;
		this.depth = depth;
		this.modified = modified;
		this.anchor = anchor;
		this.url = url;
		this.size = size;
		this.hash = hash;
		this.inProcess = inProcess;
	}
	
	public String getInitiator() {
		return initiator;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public String getModified() {
		return modified;
	}
	
	public String getAnchor() {
		return anchor;
	}
	
	public String getURL() {
		return url;
	}
	
	public long getSize() {
		return size;
	}
	
	public String getHash() {
		return hash;
	}
	
	public boolean isInProcess() {
		return inProcess;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("URL: ").append(url).append('/').append(hash).append('\n');
		sb.append("Anchor: ").append(anchor).append('\n');
		sb.append("Modified: ").append(modified).append(", Size: ").append(size).append('\n');
		sb.append("Depth: ").append(depth).append(", In progress: ").append(inProcess);
		return sb.toString();
	}
	
}
