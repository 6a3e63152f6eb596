/*
 * Describes a display element that renders peer values. PeerProps lists the peer value keys the
 * element needs and a delay, and setValues receives the values in that key order.
 */
package views.elements;

import javax.swing.JComponent;

public interface Element {	
	public final static String EMPTY = "                   ";
	public PeerProps getGUINeed();
	public void setValues(Object... values) throws ClassCastException;
	
	public String getDescr();
	public JComponent getElement();
		
	final class PeerProps {
		private final long[] needs;
		private final long accNeeds;
		private final int delay;
		
		public PeerProps(int delay, long... peerNeeds) {
			this.needs = peerNeeds;
			this.delay = delay;
			accNeeds = getAccGuiNeeds(peerNeeds);
		}
		
		/**
		 * Ors all keys into one mask; for example, needs {1, 4} give 5, and an empty array gives
		 * 0.
		 */
		private static final long getAccGuiNeeds(final long[] needs) {
			long r = 0;
			for(int k=0; k<needs.length ; k++) r |= needs[k];
			return r;
			}

		public final long[] getNeeds() { return needs; }
		
		public final long getAccNeeds() { return accNeeds; }
		
		public final int getDelay() { return delay; }
	}
}
