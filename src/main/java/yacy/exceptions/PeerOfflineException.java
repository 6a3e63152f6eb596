/*
 * Peer error for an offline peer, named in the message by its hash.
 */
package yacy.exceptions;

public class PeerOfflineException extends PeerException {
	private static final long serialVersionUID = 1L;

	public PeerOfflineException(String hash) {
		super("The peer " + hash + " is offline");
	}
}
