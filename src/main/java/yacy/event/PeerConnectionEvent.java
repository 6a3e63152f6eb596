/*
 * Folds several peer event kinds into one connected/disconnected record with an optional
 * throwable. Established events map to connected. Error events map to disconnected and keep their
 * throwable. Shutting-down or disconnecting interruptable events map to disconnected with no
 * throwable. Any other event is rejected with IllegalArgumentException.
 */
package yacy.event;

import yacy.Peer;

public class PeerConnectionEvent {
	private final Peer peer;
	private final boolean connected;
	private final Throwable exception;
	
	/**
	 * Accepts only established or error events, otherwise throws. Connected is true only for an
	 * established event, and an error event's throwable is kept.
	 */
	public PeerConnectionEvent(PeerEvent e) {
		if (e instanceof PeerConnectionEstablishedEvent || e instanceof PeerConnectionErrorEvent) {
			this.peer = e.getPeer();
			this.connected = e instanceof PeerConnectionEstablishedEvent;
			this.exception = e instanceof PeerConnectionErrorEvent ? ((PeerConnectionErrorEvent) e).getException() : null;
		} else {
			throw new IllegalArgumentException("no peer connection event: " + e);
		}
	}
	
	/**
	 * Only shutting-down and disconnecting events are accepted; both become disconnects without a
	 * throwable.
	 */
	public PeerConnectionEvent(PeerInterruptableEvent e) {
		if (e instanceof PeerShuttingDownEvent || e instanceof PeerDisconnectingEvent) {
			this.peer = e.getPeer();
			this.connected = false;
			this.exception = null;
		} else {
			throw new IllegalArgumentException("no peer connection event: " + e);
		}
	}
	
	public PeerConnectionEvent(final boolean connected, final Throwable exception, final Peer peer) {
		this.peer = peer;
		this.connected = connected;
		this.exception = exception;
	}
	
	public Peer getPeer() {
		return this.peer;
	}
	
	public boolean isConnected() {
		return this.connected;
	}
	
	public boolean isDisconnected() {
		return !this.connected;
	}
	
	/**
	 * A missing throwable counts as intentional, so every connected event built from an
	 * established event is also intentional.
	 */
	public boolean isIntentionally() {
		return this.exception == null;
	}
	
	public Throwable getException() {
		return this.exception;
	}
}
