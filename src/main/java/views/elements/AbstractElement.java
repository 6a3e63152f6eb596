package views.elements;

/**
 * Base element. need stays null unless the peer-dependent constructor is used or a subclass sets
 * it.
 */
public abstract class AbstractElement implements Element {

	private final String descr;
	protected PeerProps need;
	
	/**
	 * create an AbstractElement, with no values depending from yacy peer
	 * @param descr description string or null if no description
	 */
	public AbstractElement(String descr) {
			this.descr = descr;
	}
	
	/**
	 * create an AbstractElement, with values depending from yacy peer
	 * @param descr
	 * @param delay
	 * @param peerNeeds
	 */
	public AbstractElement(String descr, int delay, long... peerNeeds) {
			this.descr = descr;
			need = new PeerProps(delay, peerNeeds);
	}
	
	public final PeerProps getGUINeed() { return need; }

	public final String getDescr() { return descr; }
}
