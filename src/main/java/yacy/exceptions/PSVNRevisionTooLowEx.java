package yacy.exceptions;

/**
 * The peer runs a lower SVN revision than the loaded plugins need
 */
public class PSVNRevisionTooLowEx extends PeerException {
	private static final long serialVersionUID = 1L;
	public final int have, need;

	public PSVNRevisionTooLowEx(int have, int need) {
		super("The peer's SVN revision " + have + " is lower than the needed " + need);
		this.have = have;
		this.need = need;
	}
}
