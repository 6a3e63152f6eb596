/*
 * Callbacks for a peer's connection going up or down, each receiving a PeerConnectionEvent.
 */
package yacy.event;

import java.util.EventListener;

public interface PeerConnectionListener extends EventListener {

	void peerDisconnected(PeerConnectionEvent e);
	
	void peerConnected(PeerConnectionEvent e);
	
}
