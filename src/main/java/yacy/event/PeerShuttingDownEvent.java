/*
 * An interruptable event type that adds no data of its own.
 */
package yacy.event;

public class PeerShuttingDownEvent extends PeerInterruptableEvent {
}
