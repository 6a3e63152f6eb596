/*
 * A network panel that draws index transfers as arrows between the own peer and remote peers over
 * a picture of the peer network. init fetches the base picture and wraps it in the inner DHTPic
 * icon. Each doUpdate asks the peer for the transfers so far, has DHTPic draw them onto its own
 * copy of the picture, and repaints. DHTPic places each peer on a circle around the picture
 * centre, at an angle derived from its hash. It draws one arrow per transfer, longer for more
 * entries and thicker for more URLs.
 */
package plugins;

import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import yacy.Peer;
import yacy.datatypes.TransferAction;

public class DHTVis extends JPanel implements PanelPlugin {
	private static final long serialVersionUID = 1L;
	
	private static final int DELAY = 1000;
	private static final int NEEDED_YACY_REV = 0;
	private static final String VERSION = "0.1";
	private static final String TOOLTIP = "";
	private static final String DESCRIPTION = "DHT";
	
	private Config cfg = null;
	private Peer peer = null;
	private DHTPic pic = null;
	private int width = 640;
	private int height = 480;
	private long lastUpdated = 0;
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	public ImageIcon getMenuIcon() {
		return null;
	}
	
	public Categories getCategory() {
		return PanelPlugin.Categories.NETWORK;
	}
	
	public String getMenuToolTip() {
		return TOOLTIP;
	}
	
	public int getUpdateDelay() {
		return DELAY;
	}
	
	public int getNeededYacyRevision() {
		return NEEDED_YACY_REV;
	}
	
	public String getVersion() {
		return VERSION;
	}
	
	public DHTVis() {
		super(new BorderLayout());
		
		throw new IllegalStateException("not yet functional");
	}
	
	public void init(Peer peer, Config cfg) {
		this.peer = peer;
		this.cfg = cfg;
		
		Image img = peer.getNetworkPicture(width, height, 300, 300, 1000, false);

		pic = new DHTPic(peer.getHash(), img, width, height);
		
		super.add(new JLabel(pic), BorderLayout.CENTER);
	}
	
	public Runnable doUpdate() {

		// repaint sits in finally, so the panel is redrawn whether or not fetching the transfers
		// threw; both paths return null.
		lastUpdated = System.currentTimeMillis();
		
		try {
			pic.setNewTransfers(peer.getTransferActionsTillNow());
		} catch (RemoteException e) {
			cfg.log(e);
			return null;
		} finally {
			repaint();
		}
		return null;
	}
	
	private static class DHTPic implements Icon {
		private static final long serialVersionUID = 1L;
				
		public static final int Thickness = 4;
		public static final Color lineColor = new Color(Integer.parseInt("FFFFFF", 16));
		private static final long maxDHTDistance = Long.MAX_VALUE;
		
		private static final byte[] ahpla_enhanced = new byte[128];							// ahpla = alphabet reversed
		private static final char[] alpha_enhanced = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").toCharArray();
		
		static {
			// Every ASCII code starts as -1, then each of the 64 listed characters maps to its
			// position, e.g. 'A' to 0 and '_' to 63, giving six bits per hash character.
			for(int i = 0; i < 128; i++) ahpla_enhanced[i] = -1;
			for(int i = 0; i < alpha_enhanced.length; i++) ahpla_enhanced[alpha_enhanced[i]] = (byte) i;
		}
		
		
		private static final int ArrowLength = 10; 
		private static final int ArrowAngle = 30; 
		
		private Image org = null;
		private int orgWidth = 0;
		private int orgHeight = 0;
		private Image img = null;
		private Graphics2D gr = null;
		
		private final String ownHash;
		
		private boolean loaded = false;
		
		public DHTPic(String peerHash, Image img, int width, int height) {
			// The hash must be exactly 12 characters from the same 64-character set that the
			// lookup table covers.
			if(!peerHash.matches("[A-Za-z0-9_-]{12}"))
				throw new IllegalArgumentException("peerHash is not correct: " + peerHash);
			ownHash = peerHash;
			this.org = img;
			this.orgWidth = width;
			this.orgHeight = height;
		}
		
		public int getIconWidth() {
			return orgWidth;
		}

		public int getIconHeight() {
			return orgHeight;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.drawImage(img, x, y, c);
		}
		
		
		public void setNewTransfers(ArrayList<TransferAction> transfers) {
			// The transfers are drawn onto a copy of the network picture, made at the first update.
			if (img == null) {
				img = new BufferedImage(orgWidth, orgHeight, BufferedImage.TYPE_INT_RGB);
				img.getGraphics().drawImage(new ImageIcon(org).getImage(), 0, 0, null);
			}
			// The copy is created only once and never cleared, so arrows from earlier updates stay
			// on the picture beneath the new ones.
			this.gr = (Graphics2D) img.getGraphics();
			draw(transfers);
		}
		
		private int[] getCoords(String peerHash) {
			
			byte[] key = peerHash.getBytes();

		    long c = 0;
		    int p = 0;
		    // The first ten hash characters are packed six bits each into the low 60 bits; shorter
		    // hashes are padded with zero bits by the next loop, and the final shift by 3 moves
		    // the value up to 63 bits.
		    while ((p < 10) && (p < key.length)) {
		        c = (c << 6) | ahpla_enhanced[key[p++]];
		    }
		    while (p++ < 10) {
		        c = (c << 6);
		    }
		    c = (c << 3);		    
			
			// The circle radius is a fifth of the smaller side. With the default 640x480, a hash
			// of all 'A' gives c = 0 and angle 0, so the point is (320 + 96, 240) = (416, 240).
			int arcRadius = Math.min(orgWidth, orgHeight)/5;
			int angle = (int) (360*(c / 922337203685477L) / 10000);		// dirty integer division
			int x = orgWidth/2 + (int)(arcRadius*Math.cos((Math.PI*angle)/180D));
			int y = orgHeight/2 + (int)(arcRadius*Math.sin((Math.PI*angle)/180D));
			
			return new int[] { x,y };
		}
		
		private void draw(ArrayList<TransferAction> transfers) {
			
			int maxUrls = 0, maxEntries=0;
			
			// The largest counts in this batch scale every arrow, so the biggest transfer gets
			// full length or full thickness.
			for(TransferAction d : transfers) {
				maxUrls = Math.max(d.getUrlCount(), maxUrls);
				maxEntries = Math.max(d.getEntryCount(), maxEntries);
			}
			
			int[] own = getCoords(ownHash);
					
					
			for(TransferAction d : transfers) {
				int[] rem = getCoords(d.getRemoteHash());
				
				double distance = Math.sqrt(Math.pow(own[0]-rem[0], 2D) + Math.pow(own[1]-rem[1], 2D));
				
				
				int x; 
				int y;
				double angle;
				
				// Incoming transfers start at the remote point, outgoing ones at the own point, and
				// each points toward the other one.
				if(d.incoming()) {
					x = rem[0];
					y = rem[1];
					// The deltas are passed to atan2 as (dx, dy) rather than (dy, dx), which is
					// why drawLineArrow and drawArrow take sin for the x offset and cos for the y
					// offset.
					angle = Math.atan2(own[0]-rem[0], own[1]-rem[1]);
				} else {
					x = own[0];
					y = own[1];
					angle = Math.atan2(rem[0]-own[0], rem[1]-own[1]);
				}
				
				// Length is this transfer's share of the largest entry count times the distance
				// between the two points, e.g. 5 of 10 entries over 100 px gives a 50 px arrow.
				double length = ((double)d.getEntryCount()/maxEntries)*distance;
				double thickness = ((double)d.getUrlCount()/maxUrls)*Thickness;
								
				drawLineArrow(x, y, angle, length, thickness, lineColor);
			}
						
		}
		
		private void drawLineArrow(int x, int y, double angle, double length, double thickness, Color color) {
			Color save = gr.getColor();
			gr.setColor(color);
			
			// this is a quick and dirty algorithm to describe a rectangle
			// skewed by the degree of the angle
			// This is calculated by using integer width and height multiples
			// and translating them using the angle 
			
			for(int i = 0; i < thickness; i++) {
				// Each extra line is shifted diagonally by alternating offsets; for thickness 4, i
				// = 0..3 gives shifts 0, 0, 1, -1, and a fractional thickness rounds up through
				// the i < thickness test.
				int vary = (i/2)*((i%2 == 0) ? 1 : -1);
				int x1 =  x + vary;
				int y1 = y + vary;
				int x2 = x1 + (int)(Math.sin(angle) * length);
				int y2 = y1 + (int)(Math.cos(angle) * length);
				
				gr.drawLine(x1, y1, x2, y2);	
				
				// Every parallel line gets its own head at its own end point.
				drawArrow(x2, y2, angle, ArrowLength, color);
			}
		
			gr.setColor(save);
		}
		
		private void drawArrow(int x, int y, double angle, double length,  Color color) {
			Color save = gr.getColor();
		
			// Each side of the head leans 30 degrees off the shaft direction. The sides are
			// subtracted from the tip, so they point back along the arrow.
			double angleOffset = (ArrowAngle*Math.PI)/180;
					
			// The two sides of the head run back from the tip at x,y.
			gr.setColor(color);
			gr.drawLine(x, y, 
					x - (int)Math.round(Math.sin(angle-angleOffset)*length),
					y - (int)Math.round(Math.cos(angle-angleOffset)*length));
			gr.drawLine(x, y, 
					x - (int)Math.round(Math.sin(angle+angleOffset)*length),
					y - (int)Math.round(Math.cos(angle+angleOffset)*length));

			gr.setColor(save);
		}
	}
}
