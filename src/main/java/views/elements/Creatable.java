package views.elements;

import yacy.Peer;

/**
 * Factory for elements; every call returns a new Element for the given peer.
 */
public interface Creatable {
	/**
	 * creates a new Element for the given peer
	 * @return a new representing Element
	 */
	public Element create(Peer peer);
}
