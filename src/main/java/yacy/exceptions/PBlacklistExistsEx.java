/*
 * Error for a blacklist name already in use; the message joins the name and the peer's string
 * form.
 */
package yacy.exceptions;

import yacy.Peer;

public class PBlacklistExistsEx extends PeerException {
	private static final long serialVersionUID = 1L;

	public PBlacklistExistsEx(String name, Peer peer) {
		super("The blacklist '" + name + "' already exists on " + peer);
	}
}
