/*
 * Fixes one changed setting at construction: a description with the old and new values as plain
 * objects. The peer fields are still filled through the PeerEvent setters.
 */
package yacy.event;

/**
 * A setting of the peer was changed through this program
 */
public class PeerSettingChangedEvent extends PeerEvent {
	private final String description;
	private final Object oldSetting;
	private final Object newSetting;

	public PeerSettingChangedEvent(String description, Object oldSetting, Object newSetting) {
		this.description = description;
		this.oldSetting = oldSetting;
		this.newSetting = newSetting;
	}

	public String getDescription() {
		return this.description;
	}

	public Object getOldSetting() {
		return this.oldSetting;
	}

	public Object getNewSetting() {
		return this.newSetting;
	}
}
