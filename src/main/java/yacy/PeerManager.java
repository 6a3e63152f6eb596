/*
 * Tracks connected and failed peers and tells registered listeners when connections come and go. A
 * Connect task builds a Peer from connection info, optionally saves that info, and calls
 * firePeerConnectedEvent. That method adds the peer unless one with the same string form is
 * already present, notifies listeners, attaches a PeerListener and drops the peer from the failed
 * set. The PeerListener routes the peer's own disconnect, shutdown and error events to
 * firePeerDisconnectedEvent, which moves the peer to the failed set and, for an error when the
 * config asks for it, starts a TryAgainThread that reruns Connect. Both sets and the listener list
 * are guarded by locking on themselves.
 */
package yacy;

import general.Config;

import java.rmi.RemoteException;
import java.util.HashSet;

import javax.swing.event.EventListenerList;

import views.MainView;

import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerConnectionEstablishedEvent;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;
import yacy.event.PeerDisconnectingEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerShuttingDownEvent;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PConnectionResetEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PServiceUnavailableEx;
import yacy.exceptions.PTimeOutEx;
import yacy.exceptions.PeerException;

public class PeerManager {

	private final Config cfg;

	private final EventListenerList eventListeners = new EventListenerList();
	private final HashSet<Peer> peers = new HashSet<Peer>();
	private final HashSet<Peer> errPeers = new HashSet<Peer>();
	/**
	 * Retry count and pause in milliseconds handed to each TryAgainThread: 10 tries with no pause
	 * after the last one gives 9 pauses of 5000 ms, so 45 seconds of waiting plus the time the
	 * attempts take.
	 */
	private int retries = 10;
	private long wait = 5000;

	public PeerManager(Config cfg) {
		this.cfg = cfg;
	}

	/**
	 * Runs the attempt on a newly started thread and returns it, so the caller can join or
	 * interrupt it; failures are only logged, never thrown.
	 */
	public Thread connect(Config.ConnectInfo ci, boolean saveOnSuccess) {
		Thread thread = new Thread(new Connect(ci, saveOnSuccess));
		thread.start();
		return thread;
	}

	/**
	 * Runs the same attempt on the calling thread, so it blocks until the peer is built or the
	 * failure is logged.
	 */
	public void connectWait(Config.ConnectInfo ci, boolean saveOnSuccess) {
		new Connect(ci, saveOnSuccess).run();
	}

	/**
	 * Returns an array copied under the lock, so callers can iterate it while other threads change
	 * the set.
	 */
	public Peer[] getPeers() {
		synchronized (peers) {
			return peers.toArray(new Peer[peers.size()]);
		}
	}

	/**
	 * Matches either the peer's string form or its name; the first match in set iteration order
	 * wins, and null means no connected peer matches.
	 */
	public Peer getConnectedPeer(String nameHost) {
		Peer[] peers = getPeers();
		for (Peer peer : peers) {
			if (peer.toString().equals(nameHost) || peer.getName().equals(nameHost)) {
				return peer;
			}
		}
		return null;
	}

	/**
	 * Copy of the peers whose last event was a disconnect, shutdown or connection error.
	 */
	public Peer[] getDisconnectedPeers() {
		synchronized (errPeers) {
			return errPeers.toArray(new Peer[errPeers.size()]);
		}
	}

	public void registerListener(PeerConnectionListener listener) {
		synchronized (eventListeners) {
			eventListeners.add(PeerConnectionListener.class, listener);
		}
	}

	public void unregisterListener(PeerConnectionListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(PeerConnectionListener.class, listener);
		}
	}

	/**
	 * The duplicate check compares string forms as well as equality, so a second Peer for the same
	 * target is dropped with no listener told and no PeerListener attached. Listeners are copied
	 * under the lock and called outside it.
	 */
	private void firePeerConnectedEvent(Peer peer) {
		synchronized (peers) {
			if (peers.contains(peer)) return;
			String pString = peer.toString();
			for (Peer p : peers) {
				if (p.toString().equals(pString)) return;
			}
			peers.add(peer);
		}
		PeerConnectionListener[] listeners;
		synchronized (eventListeners) {
			listeners = eventListeners.getListeners(PeerConnectionListener.class);
		}
		final PeerConnectionEvent event = new PeerConnectionEvent(true, null, peer);
		for (PeerConnectionListener pcl : listeners) {
			pcl.peerConnected(event);
		}
		// Attached only after listeners have been told; from here on the peer's own events drive
		// its disconnect handling.
		peer.registerPeerEventListener(new PeerListener());
		synchronized (errPeers) {
			if (errPeers.contains(peer)) {
				errPeers.remove(peer);
			}
		}
	}

	/**
	 * Listeners hear of the disconnect before the peer leaves the connected set. A null exception
	 * marks an orderly disconnect and never starts a reconnect.
	 */
	private void firePeerDisconnectedEvent(Peer peer, Throwable exception) {
		PeerConnectionListener[] listeners;
		synchronized (eventListeners) {
			listeners = eventListeners.getListeners(PeerConnectionListener.class);
		}
		final PeerConnectionEvent event = new PeerConnectionEvent(false, exception, peer);
		for (PeerConnectionListener pcl : listeners) {
			pcl.peerDisconnected(event);
		}
		synchronized (peers) {
			peers.remove(peer);
		}
		synchronized (errPeers) {
			errPeers.add(peer);
		}
		if (exception != null && cfg.isReconnectOnError()) {
			// Passes false for saving, so retries do not store the connection info again.
			new TryAgainThread(new Connect(peer.getConnectInfo(), false), retries, wait).start();
		}
	}

	/**
	 * Hook attached to each connected peer. A connection-established event re-enters
	 * firePeerConnectedEvent, where the duplicate check keeps the peer from being added twice.
	 */
	private class PeerListener implements PeerEventListener {

		@Override
		public void peerInterruptableEvent(PeerInterruptableEvent e) {
			if (e instanceof PeerDisconnectingEvent || e instanceof PeerShuttingDownEvent) {
				firePeerDisconnectedEvent(e.getPeer(), null);
			}
		}

		@Override
		public void peerEvent(PeerEvent e) {
			if (e instanceof PeerConnectionEstablishedEvent) {
				firePeerConnectedEvent(e.getPeer());
			}
		}

		@Override
		public void peerConnectionError(PeerConnectionErrorEvent e) {
			firePeerDisconnectedEvent(e.getPeer(), e.getException());
		}

	}

	/**
	 * Uses the Connect task as its Runnable, so each super.run() call runs Connect.run again; the
	 * thread is named "Reconnect_" plus the target's name.
	 */
	private class TryAgainThread extends Thread implements NamedRunnableStatus {

		private int count;
		private final long wait;
		private final NamedRunnableStatus rs;

		public TryAgainThread(NamedRunnableStatus run, int count, long wait) {
			super(run, "Reconnect_" + run.getName());
			rs = run;
			this.count = count;
			this.wait = wait;
		}

		@Override
		public void run() {
			// Post-decrement: with count 10 the body runs at most 10 times, ending early once an
			// attempt succeeds or the thread is interrupted.
			while (!super.isInterrupted() && !rs.isSucceeded() && count-- > 0) {
				cfg.log("Tries left: " + count + " ... ");
				super.run();
				// Skips the pause after a success and after the last attempt.
				if (!rs.isSucceeded() && count > 0) {
					try {
						cfg.log("Waiting " + (wait / 1000) + " seconds...", false);
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						// Sets the interrupt flag again, since sleep clears it on interruption, so
						// the loop condition stops further tries.
						super.interrupt();
					}
				}
				cfg.log(null, true);
			}
		}

		@Override
		public boolean isSucceeded() {
			return rs.isSucceeded();
		}

	}

	/**
	 * Runnable that reports whether its run succeeded and gives a name used in log lines and
	 * thread names.
	 */
	private interface NamedRunnableStatus extends Runnable {
		public boolean isSucceeded();

		public String getName();
	}

	/**
	 * One attempt to connect for one ConnectInfo; succeeded turns true once a Peer is built and is
	 * never reset.
	 */
	private class Connect implements NamedRunnableStatus {

		private final Config.ConnectInfo info;
		private final boolean saveOnSuccess;
		private boolean succeeded = false;

		public Connect(Config.ConnectInfo info, boolean saveOnSuccess) {
			this.info = info;
			this.saveOnSuccess = saveOnSuccess;
		}

		@Override
		public void run() {
			try {
				final Peer peer = new Peer(info, cfg);
				// Set as soon as the Peer constructor returns, before saving and notifying.
				succeeded = true;
				if (saveOnSuccess) cfg.putConnect(info);
				firePeerConnectedEvent(peer);
			} catch (PeerException e) {
				// The first matching exception type picks the message, and any other PeerException
				// gets ERR_CONNECT. When service-unavailable names a method, that name is
				// filled into the message.
				final String err = getName()
						+ ": "
						+ (e instanceof PLoginWrongEx
								? MainView.ERR_PASSWORD_WRONG
								: e instanceof PSVNRevisionTooLowEx
										? String.format(MainView.ERR_SVN_TOO_LOW, ((PSVNRevisionTooLowEx) e).have, ((PSVNRevisionTooLowEx) e).need)
										: e instanceof PConnectionRefusedEx
												? MainView.ERR_CONNECTION_REFUSED
												: e instanceof PConnectionResetEx
														? MainView.ERR_CONNECTION_RESET
														: e instanceof PTimeOutEx
																? MainView.ERR_TIMEOUT
																: e instanceof PServiceUnavailableEx
																		? (((PServiceUnavailableEx) e).getMethodName() == null
																				? MainView.ERR_SERVICE_UNAVAILABLE
																				: String.format(MainView.ERR_NO_SUCH_OPERATION, ((PServiceUnavailableEx) e).getMethodName()))
																		: MainView.ERR_CONNECT);
				// The chosen text goes into ERR_CONNECTION_FAILED and is logged; nothing is
				// rethrown, so callers learn of the failure only through isSucceeded.
				cfg.log(String.format(MainView.ERR_CONNECTION_FAILED, err), true);
			} catch (RemoteException e) {
				// Logs the cause when there is one, otherwise the exception's message; the stack
				// trace is printed only at debug log level.
				cfg.log(getName()
						+ ": "
						+ String.format(MainView.ERR_CONNECTION_FAILED, e.getCause() == null
								? e.getMessage()
								: e.getCause()), true);
				if (cfg.getLogLevel() == Config.LOG_DEBUG) e.printStackTrace();
			}
		}

		@Override
		public boolean isSucceeded() {
			return succeeded;
		}

		/**
		 * Connection info's string form, used in log lines and in the reconnect thread's name.
		 */
		public String getName() {
			return info.toString();
		}

	}

}
