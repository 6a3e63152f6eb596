/*
 * Peer error for a file that could not be indexed, keeping the path and cause.
 */
package yacy.exceptions;

public class UnableToIndexFileException extends PeerException {
	private static final long serialVersionUID = 1L;

	public UnableToIndexFileException(String path, Throwable cause) {
		super("Unable to index the file " + path, cause);
	}
}
