/*
 * Sweeps a rotor over a network picture from one active peer to the next in DHT-angle order,
 * taking framesPerPeer frames per step. update replaces the active peers and picks a start peer on
 * first use, and animate throws until that has happened. Each animate draws the current angle and
 * advances a frame. After framesPerPeer frames, next moves on and tells listeners which peer was
 * reached. animate and update are synchronized against each other.
 */
package tools;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import yacy.datatypes.PeerInfo;
import yacy.tools.NetworkPicture;

/**
 * Animate an old fashioned cathodic tube rotor-sort-of-thing
 * 
 */
public class AnimatedNetworkPicture extends NetworkPicture implements
		AnimatedIconStatic {

	private final String name;
	private final int framesPerPeer;
	private final int initOffAngle;
	private final EventListenerList evlist = new EventListenerList();

	// for the animation
	private DHTAngleSet actives = null;
	private double angleDist = 0;
	private double angle = 0;
	private int frame = 0;
	private PeerInfo next = null;

	/**
	 * @param framesPerPeer
	 *            amount of frames to display the rotor to animate between two
	 *            peers on the rotor.
	 * @throws RemoteException
	 */
	public AnimatedNetworkPicture(PeerInfo peerinfo, int framesPerPeer,
			int width, int height, boolean corona, int initOffAngle) throws RemoteException {
		super(peerinfo);
		super.reset(width, height, 0, 0, corona);
		name = this.getClass().getSimpleName() + "_" + peerinfo.getName();
		this.framesPerPeer = framesPerPeer;
		this.initOffAngle = initOffAngle;
	}

	public String getName() {
		return name;
	}

	public PeerInfo getNext() {
		return this.next;
	}

	public double getCurrentAngle() {
		// The % binds before the minus, so only the swept angle wraps. For example, angle 350,
		// angleDist 20, 10 frames and frame 5 give (10+350)%360 = 0.
		return this.initOffAngle - (((angleDist / framesPerPeer) * frame) + angle) % 360;
	}

	public void registerEventListener(AnimatedNetworkEventListener listener) {
		evlist.add(AnimatedNetworkEventListener.class, listener);
	}

	public void unregisterEventListener(AnimatedNetworkEventListener listener) {
		evlist.remove(AnimatedNetworkEventListener.class, listener);
	}

	private void fireReachedPeerEvent(PeerInfo pi) {
		AnimatedNetworkEventListener[] listeners = evlist
				.getListeners(AnimatedNetworkEventListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].reachedPeer(pi);
		}
	}

	public synchronized void animate() {
		if (actives == null)
			throw new IllegalStateException(
					"no initial update of active peers has been performed");

		if (frame >= framesPerPeer)
			next();

		super.reset(actives.size(), getCurrentAngle());
		super.drawNetworkSection(actives, -1, -1, "181808", "604040", "b080b0");

		frame++;
	}

	private void next() {
		// With no active peers the rotor waits for an update that brings some.
		if (actives.isEmpty())
			return;
		PeerInfo that = this.next == null ? actives.first() : this.next;
		// that may have left the set after an update, which still works since the search compares
		// angles rather than membership.
		PeerInfo next = actives.higherOrFirst(that);

		angle = getAngle(that.dhtPosition());
		double nangle = getAngle(next.dhtPosition());
		// A peer at 350 followed by one at 10 gives -340+360 = 20, so the rotor always turns
		// forward; one peer gives 0 and no motion.
		angleDist = nangle - this.angle;
		if (angleDist < 0)
			angleDist += 360;

		fireReachedPeerEvent(this.next == null ? that : this.next);

		this.next = next;
		frame = 0;
	}

	public synchronized void update(Collection<PeerInfo> actives) {
		this.actives = new DHTAngleSet(actives);
		// If the first update has no peers, next returns early, so the start peer is chosen on a
		// later update.
		if (this.next == null)
			next();
	}

	private static final class DHTAngleSet extends TreeSet<PeerInfo> {

		private static final long serialVersionUID = 1L;

		/**
		 * Peers with equal angle compare as 0, so only one of them is kept.
		 */
		public DHTAngleSet(Collection<PeerInfo> c) {
			super(new DHTAngleComparator());
			super.addAll(c);
		}

		public PeerInfo higherOrFirst(PeerInfo pi) {
			if (super.size() == 0)
				return null;
			Iterator<PeerInfo> it = super.iterator();
			PeerInfo r = null;
			boolean found = false;
			DHTAngleComparator ac = new DHTAngleComparator();
			while (!found && it.hasNext()) {
				r = it.next();
				found = ac.compare(pi, r) < 0;
			}

			return found ? r : super.first();
		}

		private static final class DHTAngleComparator implements
				Comparator<PeerInfo> {
			public int compare(PeerInfo o1, PeerInfo o2) {
				final double diff = getAngle(o1.dhtPosition())
						- getAngle(o2.dhtPosition());
				return diff > 0 ? 1 : diff < 0 ? -1 : 0;
			}
		}
	}

	public interface AnimatedNetworkEventListener extends EventListener {
		public void reachedPeer(PeerInfo pi);
	}
}
