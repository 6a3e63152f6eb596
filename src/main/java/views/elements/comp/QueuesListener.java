/*
 * Start/pause button logic for one crawler queue, chosen by LOCAL, REMOTE or GLOBAL. refresh
 * stores the peer's latest QueueStates and schedules an icon change on the event thread. A click
 * flips only this queue's paused flag, keeps the other flags, sends the result with setCrawlState
 * and then refreshes. refresh must have run before the first click, since the click reads the
 * stored states.
 */
package views.elements.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import yacy.Peer;
import yacy.datatypes.QueueStates;

public class QueuesListener implements ActionListener {
	private static final ImageIcon START = new ImageIcon("ressources/start_small.png");
	private static final ImageIcon PAUSE = new ImageIcon("ressources/pause_small.png");
	public static final int 
		LOCAL = 0, 
		REMOTE = 1, 
		GLOBAL = 2
	;
	
	private final int queue;		
	private final JButton button;
	private final Peer peer;
	
	private QueueStates states = null;
	
	public QueuesListener(int queue, JButton button, Peer peer) {
		this.queue = queue;
		this.button = button;
		this.peer = peer;
	}
	
	public void actionPerformed(ActionEvent e) {
		// XOR with true flips only the chosen queue's flag: for LOCAL with local paused, true ^
		// true gives false, which resumes it, while false ^ paused keeps the other flags as they
		// are.
		QueueStates nstate = new QueueStates(
				(queue == LOCAL) ^ states.isLocalQueuePaused(),
				(queue == REMOTE) ^ states.isRemoteQueuePaused(),
				(queue == GLOBAL) ^ states.isGlobalQueuePaused()
		);
		try {
			peer.setCrawlState(nstate);
			// The new state is kept only once the peer took it; after a failed call the button
			// stays as it was.
			states = nstate;
		} catch (RemoteException ee) {
			ee.printStackTrace();
		}
		// After a failed call this redraws the icon from the old states, so it does not change.
		refresh(states);
	}
	
	public void refresh(QueueStates state) {
		states = state;
		SwingUtilities.invokeLater(new UpdateButton(
				(queue == LOCAL && state.isLocalQueuePaused()) ||
				(queue == REMOTE && state.isRemoteQueuePaused()) ||
				(queue == GLOBAL && state.isGlobalQueuePaused())
		));
	}
	
	public QueueStates getQueueStates() {
		return states;
	}
	
	private final class UpdateButton implements Runnable {
		private final boolean state;
		public UpdateButton(boolean state) {
			this.state = state;
		}
		public void run() {
			// A paused queue shows the start icon, which offers to resume it; a running queue
			// shows pause.
			button.setIcon(state ? START : PAUSE);
			button.repaint();
		}
	}
}
