package yacy.exceptions;

/**
 * Base of the errors a peer reports while connecting or working
 */
public class PeerException extends Exception {
	private static final long serialVersionUID = 1L;

	public PeerException(String message) {
		super(message);
	}

	public PeerException(String message, Throwable cause) {
		super(message, cause);
	}
}
