/*
 * Button listener that starts a new thread for its configuration changer on each click, so the
 * peer calls run off the event thread. The constructors choose the changer: a given Runnable, a
 * ChangeConfigProperty for a peer setting, or an adapter that forwards to a ConfigCallback.
 */
package views.elements.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import yacy.Peer;

public class ConfigListener implements ActionListener {
	private final Runnable configChanger;
	
	public ConfigListener(Runnable execute) {
		this.configChanger = execute;
	}
	
	public ConfigListener(Peer peer, String configSetting, String message, String formatSetting, int cutPre, int cutPost) {
		this.configChanger = new ChangeConfigProperty(peer, configSetting, message, formatSetting, cutPre, cutPost);
	}
	
	public ConfigListener(Peer peer, String configSetting) {
		// The prompt names the setting through CONFIG_TIP, with no format and no cuts.
		this(peer, configSetting, String.format(ElementFactory.CONFIG_TIP, configSetting), null, 0, 0);
	}
	
	public ConfigListener(String message, final ConfigCallback callback) {
		this.configChanger = new ChangeConfigAbstract(message) {
			@Override
			public String getConfig() {
				return callback.getConfig();
			}
			@Override
			public void setConfig(String value) throws RemoteException {
				callback.setConfig(value);
				
			}
		};
	}
	
	
	
	public void actionPerformed(ActionEvent e) {
		// Each click gets its own thread, so quick repeated clicks can run changers at the same
		// time.
		new Thread(configChanger).start();
	}
}
