package tools;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;

/**
 * Animated icon showing one section of an image strip at a time. The strip holds frames of
 * equal size, left to right and then row by row; each animate() moves on to the next frame.
 */
public class ImageSectionIcon implements AnimatedIconStatic {
	
	private final Image strip;
	private final String name;
	private final int width;
	private final int height;
	private final int firstFrame;
	private final int frames;
	private final int columns;
	
	private int frame;
	
	/**
	 * @param strip the image with the frames; when it could not be loaded nothing is painted
	 * @param width width of one frame
	 * @param height height of one frame
	 * @param firstFrame the frame the animation starts with and returns to after the last one,
	 *        e.g. 1 to leave out an idle picture in frame 0
	 * @param frames the number of frames in the strip
	 */
	public ImageSectionIcon(ImageIcon strip, int width, int height, int firstFrame, int frames) {
		this.strip = strip.getImageLoadStatus() == MediaTracker.COMPLETE ? strip.getImage() : null;
		this.name = this.getClass().getSimpleName() + "_" + strip.getDescription();
		this.width = width;
		this.height = height;
		this.firstFrame = firstFrame;
		this.frames = frames;
		this.columns = Math.max(1, strip.getIconWidth() / width);
		this.frame = firstFrame;
	}
	
	public synchronized void animate() {
		frame++;
		if (frame >= frames)
			frame = firstFrame;
	}
	
	public String getName() {
		return name;
	}
	
	public int getIconWidth() {
		return width;
	}
	
	public int getIconHeight() {
		return height;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (strip == null)
			return;
		final int sx, sy;
		synchronized (this) {
			sx = (frame % columns) * width;
			sy = (frame / columns) * height;
		}
		g.drawImage(strip, x, y, x + width, y + height, sx, sy, sx + width, sy + height, c);
	}
}
