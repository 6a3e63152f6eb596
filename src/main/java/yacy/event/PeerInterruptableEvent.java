package yacy.event;

import yacy.Peer;

/**
 * A PeerInterruptableEvent is fired, before the peer changes its connectionstate.
 * Listeners can cancel the event.
 */
public class PeerInterruptableEvent {
	private String peerName = null;
	private String peerURL = null;
	private Peer peer = null;
	private String cause = null; 
	private Thread[] reasons = null;
	

	/**
	 * get the Yacypeer-object that is affected by this event
	 * @return the Peer-object, if set, otherwise null
	 */
	public Peer getPeer() {
		return this.peer;
	}
	
	/**
	 * get the name of the peer affected by this event
	 * @return the plain name of the peer
	 */
	public String getPeerName() {
		return this.peerName;
	}
	
	/**
	 * get the url of the peer affected by this event
	 * @return the url of the peer
	 */
	public String getPeerURL() {
		return this.peerURL;
	}
	
	/**
	 * interrupt the event to stop to change peer state.
	 * @param cause the reason for interruption
	 * @param reasons one or more thread which are depended in connection state
	 * @throws IllegalArgumentException if no thread is passed
	 */
	public void interrupt(String cause, Thread... reasons) throws IllegalArgumentException {
		// A null cause gets a default text, so the event can still count as interrupted.
		if (cause == null) cause = "Undefined interruption";
		this.cause = cause;
		// The cause is stored before this check, so a call without threads throws but leaves the
		// cause set. isInterrupted still stays false.
		if (reasons == null || reasons.length == 0) {
			throw new IllegalArgumentException("A Thread must be passed to cancel a PeerInterruptableEvent!");
		} else {
			this.reasons = reasons;
		}
	}
	
	/**
	 * checks if the event was interrupted.
	 * @return true, if the event was interrupted
	 */
	public boolean isInterrupted() {
		// Interrupted only once a cause and at least one thread have both been stored.
		return (this.cause != null && this.reasons != null && this.reasons.length != 0);
	}
	
	/**
	 * @return the reason for interruption
	 */
	public String getInterruptionCause() {
		return this.cause;
	}
	
	/**
	 * @return the threads passed on interruption
	 */
	public Thread[] getInterruptionReasons() {
		// Returns the stored array itself, and null until interrupt succeeds.
		return this.reasons;
	}
	
	public void setPeer(Peer peer) {
		this.peer = peer;
	}
	
	public void setPeerName(String peerName) {
		this.peerName = peerName;
	}
	
	public void setPeerURL(String peerURL) {
		this.peerURL = peerURL;
	}
}
