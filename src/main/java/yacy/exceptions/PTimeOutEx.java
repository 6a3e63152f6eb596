/*
 * Peer error whose message names the wait in milliseconds that passed unanswered.
 */
package yacy.exceptions;

public class PTimeOutEx extends PeerException {
	private static final long serialVersionUID = 1L;

	public PTimeOutEx(int timeoutMs) {
		super("The peer did not answer within " + timeoutMs + " ms");
	}
}
