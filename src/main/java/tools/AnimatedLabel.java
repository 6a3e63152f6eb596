/*
 * Shows an animated icon and drives it from a daemon thread that calls animate, repaints, then
 * sleeps out the rest of the refresh period. The thread stops on removal from the container, and a
 * new one with the same period starts when the label is added back. The protected constructor
 * leaves the thread unset, so a subclass must call init first.
 */
package tools;

import javax.swing.JLabel;

public class AnimatedLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private AnimatedIconStatic ani;
	private Animate an;

	public AnimatedLabel(AnimatedIconStatic ai, long refresh) {
		super();
		init(ai, refresh);
	}

	protected AnimatedLabel() {
		super();
	}

	protected void init(AnimatedIconStatic ai, long refresh) {
		this.ani = ai;
		super.setIcon(ai);
		super.setSize(ai.getIconWidth(), ai.getIconHeight());
		an = new Animate(refresh);
		an.start();
	}
	
	
	protected void finalize() throws Throwable {
		an.interrupt();
	}

	/**
	 * The animator ends when the label is taken off its window and starts anew when it is put back.
	 */
	public void addNotify() {
		super.addNotify();
		if (!an.isAlive() || an.isInterrupted()) {
			an = new Animate(an.refresh);
			an.start();
		}
	}

	public void removeNotify() {
		super.removeNotify();
		an.interrupt();
	}

	protected class Animate extends Thread {
		protected final long refresh;
		
		public Animate(long refresh) {
			super.setDaemon(true);
			super.setName("AnimatorThread_"+refresh+"_"+AnimatedLabel.this.ani.getName());
			this.refresh = refresh;
		}

		public void run() {
			while (!isInterrupted()) {
				long s = System.currentTimeMillis();
				AnimatedLabel.this.ani.animate();
				AnimatedLabel.this.repaint();
				long ref;
				try {
					// With refresh 100 and 30 ms spent animating, it sleeps 70; at 120 ms spent it
					// skips sleeping.
					ref = refresh - (System.currentTimeMillis() - s);
					if (ref > 0)
						Thread.sleep(ref);
				} catch (InterruptedException e) {
					// The thrown sleep clears the interrupt flag, so it is set again to end the
					// loop.
					interrupt();
				}
			}
		}
	}
}
