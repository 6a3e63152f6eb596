package tools;

import javax.swing.Icon;

/**
 * interface for a static animated icon like a circle
 */
public interface AnimatedIconStatic extends Icon {

	/**
	 * Advances one frame; AnimatedLabel calls this before each repaint.
	 */
	public void animate();

	public String getName();
}
