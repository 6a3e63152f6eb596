/*
 * Holds the peer an event is about, with its name and URL. All three start null and are filled
 * only through the setters, so each getter returns null until its setter has run.
 */
package yacy.event;

import yacy.Peer;

/**
 * Base of the events a peer fires to its {@link PeerEventListener}s
 */
public abstract class PeerEvent {
	private String peerName = null;
	private String peerURL = null;
	private Peer peer = null;

	public Peer getPeer() {
		return this.peer;
	}

	public String getPeerName() {
		return this.peerName;
	}

	public String getPeerURL() {
		return this.peerURL;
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
