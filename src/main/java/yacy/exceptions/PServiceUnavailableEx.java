package yacy.exceptions;

/**
 * The peer offers no SOAP service, or not the named operation
 */
public class PServiceUnavailableEx extends PeerException {
	private static final long serialVersionUID = 1L;
	private final String methodName;

	public PServiceUnavailableEx() {
		this(null);
	}

	public PServiceUnavailableEx(String methodName) {
		super(methodName == null ? "Service unavailable" : "No such operation " + methodName);
		this.methodName = methodName;
	}

	/**
	 * @return the missing operation, or null if the whole service is unavailable
	 */
	public String getMethodName() {
		return this.methodName;
	}
}
