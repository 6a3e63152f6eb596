/*
 * An IllegalArgumentException that carries the requested graph number and appends it to a fixed
 * message prefix.
 */
package tools;

public class DGrammNoSuchGraphException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;
	private static final String exMsg = "There is no graph with number: ";
	/**
	 * Both constructors overwrite this.
	 */
	private int graphNr = -1;

	public DGrammNoSuchGraphException(int graphNr) {
		super(exMsg + graphNr);
		this.graphNr = graphNr;
	}

	public DGrammNoSuchGraphException(int graphNr, Throwable cause) {
		super(exMsg + graphNr, cause);
		this.graphNr = graphNr;
	}

	public int getGraphNr() {
		return this.graphNr;
	}
}
