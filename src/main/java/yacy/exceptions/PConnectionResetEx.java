/*
 * Peer error with the fixed message "Connection reset" and no cause.
 */
package yacy.exceptions;

public class PConnectionResetEx extends PeerException {
	private static final long serialVersionUID = 1L;

	public PConnectionResetEx() {
		super("Connection reset");
	}
}
