/*
 * A marker event with no data beyond PeerEvent's peer fields.
 */
package yacy.event;

public class PeerConnectionEstablishedEvent extends PeerEvent {
}
