package yacy.datatypes;

import yacy.Peer;

/**
 * Size of a queue on the remote peer. A max of -1 means no limit.
 */
public class Queue {
	
	private final int type;
	private final long max, size;
	
	/**
	 * Create a new instance of Queue, which does not have a maximum number of entries
	 * @param queueType Type of the queue - use Peer.QUEUE_TYPES[type]
	 * @param size The numbers of entries in the queue on the remote peer
	 */
	public Queue(int queueType, long size) {
		this(queueType, size, -1);
	}
	
	/**
	 * Create a new instance of Queue
	 * @param queueType Type of the queue - use Peer.QUEUE_TYPES[type]
	 * @param size The numbers of entries in the queue on the remote peer
	 * @param max The numbers of entries the remote peer can handle
	 */
	public Queue(int queueType, long size, long max) {
		this.type = queueType;
		this.max = max;
		this.size = size;
	}
	
	public int getType() {
		return type;
	}
	
	public long getMax() {
		return max;
	}
	
	public long getSize() {
		return size;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// type must be a valid index into Peer.QUEUE_TYPES, or this throws
		// ArrayIndexOutOfBoundsException.
		sb.append(Peer.QUEUE_TYPES[type]).append(": ");
		sb.append("size: ").append(size);
		// Shown only when positive, so both -1 and 0 are left out.
		if (max > 0) sb.append(", max: ").append(max);
		return sb.toString();
	}
	
}
