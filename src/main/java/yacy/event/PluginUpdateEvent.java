/*
 * A plain peer event type with no data beyond PeerEvent's fields.
 */
package yacy.event;

public class PluginUpdateEvent extends PeerEvent {
}
