/*
 * Peer event carrying a map of fetched values keyed by Long ids, with the fetch time in
 * milliseconds.
 */
package yacy.event;

import java.util.HashMap;

public class PeerValuesUpdatedEvent extends PeerEvent {
	
	private final HashMap<Long, Object> values;
	private final long time;
	
	public PeerValuesUpdatedEvent(HashMap<Long, Object> values, long fetchTimeMs) {
		this.values = values;
		this.time = fetchTimeMs;
	}
	
	public long getFetchTimeMs() {
		return this.time;
	}
	
	public HashMap<Long, Object> getValues() {
		return this.values;
	}
}
