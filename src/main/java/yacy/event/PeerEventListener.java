package yacy.event;

import java.util.EventListener;

/**
 * The PeerEventListener can be used to get notified on any events, that
 * might occur in a peer object.
 */
public interface PeerEventListener extends EventListener {
	
	/**
	 * called when an event occurred
	 * @param event The Event that has occurred
	 */
	void peerEvent(PeerEvent event);
	
	/**
	 * called before a state is changed; the event may be interrupted
	 * @param event the interruptable event
	 */
	void peerInterruptableEvent(PeerInterruptableEvent event);
	
	/**
	 * called when a connection error occurred
	 * @param event the connection error event
	 */
	void peerConnectionError(PeerConnectionErrorEvent event);
}
