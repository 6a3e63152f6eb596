package yacy.exceptions;

/**
 * The peer refused the encoded password
 */
public class PLoginWrongEx extends PeerException {
	private static final long serialVersionUID = 1L;

	public PLoginWrongEx(String pwdEnc) {
		super("Wrong login, the peer refused the password " + pwdEnc);
	}
}
