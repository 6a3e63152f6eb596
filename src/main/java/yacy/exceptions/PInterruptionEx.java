package yacy.exceptions;

import yacy.event.PeerInterruptableEvent;

/**
 * A listener interrupted a {@link PeerInterruptableEvent}
 */
public class PInterruptionEx extends PeerException {
	private static final long serialVersionUID = 1L;
	private final PeerInterruptableEvent event;

	public PInterruptionEx(PeerInterruptableEvent event) {
		super(event.getInterruptionCause());
		this.event = event;
	}

	public String getInterruptionCause() {
		return this.event.getInterruptionCause();
	}

	/**
	 * Interrupts the threads that were given as the reasons of the interruption
	 * @return true if there were threads to interrupt
	 */
	public boolean overrideInterruption() {
		final Thread[] reasons = this.event.getInterruptionReasons();
		if (reasons == null || reasons.length == 0)
			return false;
		for (final Thread t : reasons)
			t.interrupt();
		return true;
	}
}
