/*
 * Immutable snapshot of three pause flags (local, remote and global queues), fixed at construction
 * and only read afterwards; toString renders them in that order, e.g. "local: true, remote: false,
 * global: false".
 */
package yacy.datatypes;

/**
 * YaCy queue states as comfortable data representation.
 */
public class QueueStates {
	
	private final boolean local, remote, global;
	
	/**
	 * Arguments map in order to local, remote and global.
	 */
	public QueueStates(boolean localQueueState, boolean remoteQueueState, boolean globalQueueState) {
		this.local = localQueueState;
		this.remote = remoteQueueState;
		this.global = globalQueueState;
	}
	
	public boolean isLocalQueuePaused() {
		return this.local;
	}
	
	public boolean isRemoteQueuePaused() {
		return this.remote;
	}
	
	public boolean isGlobalQueuePaused() {
		return this.global;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("local: ").append(this.local).append(", ");
		sb.append("remote: ").append(this.remote).append(", ");
		return sb.append("global: ").append(this.global).toString();
	}

}
