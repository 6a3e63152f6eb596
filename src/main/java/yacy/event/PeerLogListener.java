package yacy.event;

import java.util.ArrayList;
import java.util.EventListener;

import yacy.datatypes.LogEvent;

/**
 * If an interface extends the yacy.event.PeerLogListener-Interface, it is possible to get logs on any events by Peer objects.
 * The logs are pushed and not pulled: if a listener instance is registered, all following log events are pushed to the listener
 */
public interface PeerLogListener extends EventListener {
	
	/**
	 * is called by the peer object every time that the peer pushes its current log events
	 * @param logs a ArrayList of all LogEvents which are pushed and not pulled
	 */
	public void logEvent(ArrayList<LogEvent> logs);
	
}
