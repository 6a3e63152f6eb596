package tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

/**
 * Panel that draws several line graphs into an off-screen image. Each graph index has an entry in
 * every parallel list: values, fill color, border color, fill flag and x factor.
 */
@SuppressWarnings ("unchecked")
public class DGramm extends JPanel {

	public static final long serialVersionUID = 1L;
	private Image img = null;
	private Graphics2D gr = null;
	private ArrayList<ArrayList<Double>> values = null;
	private ArrayList<Color> graphColor = null;
	private ArrayList<Color> graphBorder = null;
	private ArrayList<Boolean> graphFilled = null;
	private int maxValues = 0;
	private int gridX = 0;
	private int gridY = 0;
	private int loc = 0;
	private Timer tim = null;
	private Color gridColor = null;
	private Color bgColor = null;
	private Color textColor = null;
	private int textX = 0;
	private int textY = 0;
	private int graphNrForTextDisplay = 0;
	private boolean useGrid = false;
	private boolean showText = false;
	private String preText = null;
	private String postText = null;
	private int width = 0;
	private int height = 0;
	private boolean loaded = false;
	private ArrayList<Float> xfactor = null;
	private static final Color[] graphColors = new Color[] {
			Color.LIGHT_GRAY,
			Color.GREEN,
			Color.BLUE,
			Color.PINK,
			Color.CYAN,
			Color.GRAY,
			Color.MAGENTA,
			Color.YELLOW,
			Color.WHITE };

	/**
	 * maxValues must not be smaller than 1
	 * 
	 * @param graphCount
	 *            count of the graphs
	 * @param maxValues
	 *            maximum count of values for every graph
	 */
	public DGramm(int graphCount, int maxValues) {

		super.repaint();
		if (maxValues < 1)
			throw new IllegalArgumentException(
					"maxValues must not be smaller than 1");
		init(graphCount);
		this.maxValues = maxValues;
	}

	private void init(int graphCount) {
		this.values = new ArrayList<ArrayList<Double>>();
		this.graphColor = new ArrayList<Color>();
		this.graphBorder = new ArrayList<Color>();
		this.graphFilled = new ArrayList<Boolean>();
		this.xfactor = new ArrayList<Float>();
		// The first nine graphs take colors from the table; later ones get dark gray.
		for (int i = 0; i < graphCount; i++) {
			values.add(new ArrayList<Double>());
			if (i < graphColors.length)
				graphColor.add(graphColors[i]);
			else
				graphColor.add(Color.DARK_GRAY);
			graphBorder.add(Color.GRAY);
			graphFilled.add(false);
			xfactor.add(1F);
		}
		maxValues = 50;
		this.gridColor = Color.GREEN;
		this.bgColor = Color.BLACK;
		this.textColor = Color.GRAY;
		this.preText = "";
		this.postText = "";
		this.textX = super.getWidth() - 50;
		this.textY = 5;
	}

	private boolean tryInit() {
		// Without a size no image can be created, so paint falls back to the panel's default
		// painting.
		if (super.getWidth() == 0 || super.getHeight() == 0)
			return false;
		// A new image is made on every paint, so size changes are picked up. The graphics of the
		// previous one are released.
		if (this.gr != null)
			this.gr.dispose();
		this.img = super.createImage(super.getWidth(), super.getHeight());
		if (img != null) {
			this.gr = (Graphics2D) img.getGraphics();
			this.width = super.getSize().width;
			this.height = super.getSize().height;
			gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			if (this.maxValues == 0)
				this.maxValues = super.getSize().width;
			this.loaded = true;
		}
		return this.loaded;
	}

	/**
	 * returns a list with all current values for the given graph
	 * 
	 * @param graphNr
	 * @return
	 */
	public ArrayList<Double> getValues(int graphNr) {
		checkGraphCount(graphNr);
		return values.get(graphNr);
	}

	/**
	 * replaces the current values of the given graph with the new ones
	 * 
	 * @param graphNr
	 * @param values
	 */
	public void putValues(int graphNr, ArrayList<Double> values) {
		checkGraphCount(graphNr);
		// Stores the caller's list itself, so later additions go into that same list.
		this.values.remove(graphNr);
		this.values.add(graphNr, values);
		repaint();
	}

	private String getAktText(int graphNr) {
		checkGraphCount(graphNr);
		// The graph must hold a value at index loc.
		String r = Double.toString(values.get(graphNr).get(loc));
		if (preText.length() > 0)
			r = preText + r;

		if (postText.length() > 0)
			r = r + postText;
		return r;
	}

	private void paintGrid() {
		gr.setColor(gridColor);
		// gridX and gridY must be non-zero, or the modulo throws. Vertical lines shift with loc.
		// For example, gridX 10 and loc 23 start at x 3.
		for (int i = loc % gridX; i < super.getWidth(); i += gridX) {
			gr.drawLine(i, 0, i, super.getHeight());
		}
		for (int i = (int) getMax() % gridY; i < super.getHeight(); i += gridY) {
			gr.drawLine(0, i, super.getWidth(), i);
		}
	}

	/**
	 * 
	 * @return maximum of all maimums of all graph values
	 */
	private double getMax() {
		// With no graphs this throws DGrammNoSuchGraphException, and paint then draws the default
		// panel.
		checkGraphCount(0);
		double r = getMax(0);
		for (int i = 1; i < values.size(); i++) {
			r = Math.max(r, getMax(i));
		}
		return r;
	}

	/**
	 * 
	 * @param graphNr
	 *            the graph
	 * @return the maximum of the given graphs values
	 */
	private double getMax(int graphNr) {
		checkGraphCount(graphNr);
		// An empty graph counts as maximum 0.
		if (values.get(graphNr).size() == 0)
			return 0;
		double r = values.get(graphNr).get(0);
		for (int i = 1; i < values.get(graphNr).size(); i++) {
			r = Math.max(r, values.get(graphNr).get(i));
		}
		return r;
	}

	/**
	 * 
	 * @return always 0
	 */
	private double getMin() {
		checkGraphCount(0);
		double r = getMin(0);
		for (int i = 1; i < values.size(); i++) {
			r = Math.min(r, getMax(i));
		}
		return 0;
	}

	/**
	 * 
	 * @param graphNr
	 *            the graph
	 * @return the minimum of the given graphs values
	 */
	private double getMin(int graphNr) {
		checkGraphCount(graphNr);
		if (values.get(graphNr).size() == 0)
			return 0;
		double r = values.get(graphNr).get(0);
		for (int i = 1; i < values.get(graphNr).size(); i++) {
			r = Math.min(r, values.get(graphNr).get(i));
		}
		return r;
	}

	private void checkGraphCount(int graphNr) {
		// Checks only the upper bound. A negative number reaches ArrayList.get, which throws
		// IndexOutOfBoundsException.
		if (graphNr >= values.size())
			throw new DGrammNoSuchGraphException(graphNr);
	}

	/**
	 * Calls for every graph the repecting number of the given array, that
	 * means, that the first value in the array is added to the first graph
	 * and so on
	 * 
	 * @param values
	 */
	public void addValues(double[] values) {

		// Needs exactly one value per graph, in graph order.
		if (values.length != this.values.size())
			throw new ArrayIndexOutOfBoundsException(
					"values-count doesn't match graph count");
		for (int i = 0; i < this.values.size(); i++) {
			this.values.get(i).add(values[i]);
			// Trims the oldest values beyond what fits the width at this graph's x factor. For
			// example, width 100 and factor 2.5 give floor(40).
			while (this.values.get(i).size() > (int) Math.floor(width / xfactor.get(i))) {

				this.values.get(i).remove(0);
			}
		}
	}

	/**
	 * Adds the value to the given graph
	 * 
	 * @param value
	 * @param graphNr
	 *            the number of the graph to add this double to
	 */
	public void addValue(double value, int graphNr) {
		checkGraphCount(graphNr);
		// The other graphs get 0 for this step, so all graphs advance together.
		double[] d = new double[values.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = 0;
		}
		d[graphNr] = value;
		addValues(d);
	}

	/**
	 * Sets the graph the value of which is to be displayed as text in the top
	 * right corner of the graph
	 * 
	 * @param graphNr
	 *            the number of the graph
	 */
	public void setGraphForTextDisplay(int graphNr) {
		checkGraphCount(graphNr);
		this.graphNrForTextDisplay = graphNr;
	}

	/**
	 * Sets the color of the textdisplay
	 * 
	 * @param textColor
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Resets all graphs, that is: Deletes all their values.
	 */
	public void resetGraphs() {
		for (int i = 0; i < values.size(); i++) {
			values.set(i, new ArrayList<Double>());
		}
	}

	/**
	 * Resets the specified graph, that is: Deletes all of its values.
	 * 
	 * @param graphNr
	 *            the number of the graph
	 */
	public void resetGraph(int graphNr) {
		checkGraphCount(graphNr);
		values.set(graphNr, new ArrayList<Double>());
	}

	/**
	 * Defines the multiplicative factor for the x-values of the specified
	 * graph.
	 * 
	 * @param value
	 * @param graphNr
	 */
	public void setXFactor(float value, int graphNr) {
		// The factor divides the width in addValues and paintGraphs, so it must be positive.
		if (value <= 0)
			throw new IllegalArgumentException("value has to be greater than 0");
		checkGraphCount(graphNr);
		this.xfactor.set(graphNr, value);
	}

	/**
	 * Sets the count of the graphs to the specified value.
	 * 
	 * @param graphCount
	 */
	public void setGraphCount(int graphCount) {
		if (graphCount < 0)
			throw new IllegalArgumentException(
					"graphCount must be greater or equal zero");

		// Graphs added here have null border and fill colors and are not filled.
		if (graphCount >= values.size()) {
			for (int i = values.size(); i < graphCount; i++) {
				addGraph(null, null, false, 1.0F);
			}
		} else if (graphCount < values.size()) {
			// Removes from the end so the lower indices stay valid.
			for (int i = values.size() - 1; i >= graphCount; i--) {
				removeGraph(i);
			}
		}
	}

	public void addGraph(Color borderColor, Color filledColor, boolean filled,
			float XFactor) {
		// Appends to every parallel list so they all keep the same length.
		this.values.add(new ArrayList<Double>());
		this.graphBorder.add(borderColor);
		this.graphColor.add(filledColor);
		this.graphFilled.add(filled);
		this.xfactor.add(XFactor);
	}

	public void removeGraph(int graphNr) {
		checkGraphCount(graphNr);
		// Removes the entry from every parallel list so the indices stay aligned.
		this.values.remove(graphNr);
		this.graphBorder.remove(graphNr);
		this.graphColor.remove(graphNr);
		this.graphFilled.remove(graphNr);
		this.xfactor.remove(graphNr);
	}

	/**
	 * Sets the fill color of every graph. This is only visible, if the graph
	 * is filled.
	 * 
	 * @param graphColors
	 *            The Color[] of the new colors.
	 */
	public void setGraphColors(Color[] graphColors) {
		if (graphColors.length != this.graphColor.size())
			throw new ArrayIndexOutOfBoundsException(
					"values count doesn't match graph count");
		for (int i = 0; i < graphColor.size(); i++) {
			setGraphColor(i, graphColors[i]);
		}
	}
	
	public void setGraphFilled(boolean yes, int graphNr) {
		checkGraphCount(graphNr);
		this.graphFilled.set(graphNr, yes);
	}

	/**
	 * Sets the fill color of the specified graph to graphColor. This is only
	 * visible, if the graph is filled.
	 * 
	 * @param graphNr
	 *            The graphs number.
	 * @param graphColor
	 *            The fill color of the graph.
	 */
	public void setGraphColor(int graphNr, Color graphColor) {
		checkGraphCount(graphNr);
		this.graphColor.set(graphNr, graphColor);
		
	}

	/**
	 * Sets every line color of all the graphs to the specified.
	 * 
	 * @param borderColors
	 *            the new border colors of every graph as an Array
	 */
	public void setGraphBorderColors(Color[] borderColors) {

		if (borderColors.length != this.graphBorder.size())
			throw new ArrayIndexOutOfBoundsException(
					"graphFilledColors count doesn't match graph count");
		for (int i = 0; i < this.graphBorder.size(); i++) {
			setGraphBorderColor(i, borderColors[i]);
		}
	}

	/**
	 * Sets the line color of the given graph.
	 * 
	 * @param graphNr
	 *            ; the graph
	 * @param borderColor
	 *            ; the new border color
	 */
	public void setGraphBorderColor(int graphNr, Color borderColor) {
		checkGraphCount(graphNr);
		this.graphBorder.set(graphNr, borderColor);
	}

	/** Updates the displayed content in the given intervall */
	public void setUpdateIntervall(int timems) {
		// java.util.Timer rejects a period of 0 or less. repaint only queues a paint request, so
		// calling it from the timer thread is allowed. A timer of an earlier call is cancelled.
		if (this.tim != null)
			this.tim.cancel();
		this.tim = new Timer();
		this.tim.schedule(new TimerTask() {
			public void run() {
				DGramm.this.repaint();
			}
		}, 0, timems);
	}

	public void paint(Graphics g) {
		// Draws into the image first. The image is copied to g only when the graph drawing did not
		// hit a missing graph.
		if (tryInit()) {
			try {
				paintGraphs();
			} catch (ArithmeticException ae) {
				// thrown when the minimum value equals the maximum value
			} catch (DGrammNoSuchGraphException nsge) {
				// leave before useGrid and showText are painted
				super.paint(g);
				return;
			}
			// Grid and text are drawn over the graphs in the same image.
			if (useGrid)
				paintGrid();
			if (showText)
				paintText();
			g.drawImage(img, 0, 0, this);
		} else
			super.paint(g);
	}

	/** paints the lines of all graphs */
	private void paintGraphs() {
		final double min = getMin();
		final double max = getMax();
		gr.setColor(bgColor);
		gr.drawRect(0, 0, width, height);
		// No values or only zeros give max equal to min. paint catches this and still draws the
		// grid and text.
		if (min == max)
			throw new ArithmeticException("Minimum value equals maximum value");
		// Pixels per value unit. For example, height 200 and max 50 give 4.
		final double factor = (double) super.getHeight() / (max - min);
		for (int i = 0; i < values.size(); i++) {
			// Starts at the oldest value that fits the width, minus one so the first segment has a
			// start point. It is never below 1.
			int getStart = values.get(i).size()
					- (int) Math.floor((width / xfactor.get(i)));
			if (getStart < 2)
				getStart = 1;
			else
				getStart--;
			for (int j = getStart; j < values.get(i).size(); j++) {

				final int x0 = Math.round((j - 1 - getStart)
						* xfactor.get(i));
				// Screen y grows downward, so scaled values are subtracted from the height. A
				// value equal to min lands on the bottom edge.
				final int y0 = this.height
						- (int) Math
								.round((values.get(i).get(j - 1) - (min >= 0 ? min
										: max))
										* factor);
				final int x = Math.round((j - getStart) * xfactor.get(i));
				final int y = this.height
						- (int) Math.round((values.get(i).get(j) - (min >= 0 ? min
								: max))
								* factor);
				if (graphFilled.get(i)) { // is graph filled?
					// paint graph when filled
					gr.setColor(graphColor.get(i));
					// Fill baseline. With min 0 and max above 0 it is max * factor, i.e. the panel
					// height. For example, height 200 gives 200.
					final int zero = (int) Math
							.round(((min > 0 ?
									min :
									max > 0 ? max : 2*max - min) * factor));
					// The one-pixel offsets keep the fill inside the outline drawn afterwards.
					gr.fillPolygon(new int[] {
							x0 + 1,
							x0 + 1,
							x + 1,
							x + 1 }, new int[] {
							zero,
							y0 + (zero > y0 ? -1 : 1),
							y + (zero > y ? -1 : 1),
							zero }, 4);
				}
				// paint outlined graph
				gr.setColor(graphBorder.get(i));
				// Drawn after the fill so the line stays on top.
				gr.drawLine(x0, y0, x, y);
			}
		}

	}

	private void paintText() {
		checkGraphCount(graphNrForTextDisplay);
		paintText(graphNrForTextDisplay);
	}

	private void paintText(int graphNr) {
		gr.setColor(textColor);
		gr.drawString(getAktText(graphNr), textX, textY);
	}
}
