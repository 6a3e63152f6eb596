package views.elements.comp;

import java.rmi.RemoteException;

import yacy.Peer;

public class ChangeConfigProperty extends ChangeConfigAbstract implements Runnable, ConfigCallback {
	protected final Peer peer;
	protected final String configSetting;
	protected final int cutPre, cutPost;
	public ChangeConfigProperty(Peer peer, String configSetting, String message, String formatSetting, int cutPre, int cutPost) {
		super(message, formatSetting);
		this.peer = peer;
		this.configSetting = configSetting;
		this.cutPre = cutPre;
		this.cutPost = cutPost;
	}
	public String getConfig() {
		final String pre = peer.getConfigProperty(configSetting, null);
		if (pre == null) return null;
		// The value is shown with cutPre characters stripped from the front and cutPost from the
		// end. For example "[abc]" with 1 and 1 gives "abc". Negative cuts count as 0, and cuts
		// longer than the value leave it empty.
		int begin = cutPre >= pre.length() ? pre.length() : cutPre < 0 ? 0 : cutPre;
		int end = cutPost < 0 ? 0 : cutPost >= pre.length() - begin ? pre.length() - begin : cutPost;
		return pre.substring(begin, pre.length() - end);
	}
	public void setConfig(String value) throws RemoteException {
		peer.setConfigProperty(configSetting, value);
	}
}
