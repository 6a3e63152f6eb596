/*
 * Peer error with the fixed message "Connection refused" and no cause.
 */
package yacy.exceptions;

public class PConnectionRefusedEx extends PeerException {
	private static final long serialVersionUID = 1L;

	public PConnectionRefusedEx() {
		super("Connection refused");
	}
}
