/*
 * Shows four queue figures of a peer in one MultiElement: indexer and loader as progress bars of
 * size over max, and the local and remote crawler queues as formatted counts. The constructor
 * builds the four child elements and, when asked for buttons, wraps indexer and loader with a
 * button that edits a peer setting, and wraps local and remote with a start/pause button run by a
 * QueuesListener. setValues expects values[0] to be a Queue array indexed by Peer's QUEUE_
 * constants and values[1] to be a QueueStates or null. It passes these on to the children and,
 * when buttons exist, to both listeners so the icons follow the peer's crawl state.
 */
package views.elements;

import general.Config;

import javax.swing.JButton;
import javax.swing.JComponent;

import tools.Util;

import views.elements.comp.ElementFactory;
import views.elements.comp.QueuesListener;

import yacy.Peer;
import yacy.datatypes.Queue;
import yacy.datatypes.QueueStates;

public class QueuesElement extends AbstractElement implements Element {
	
	/**
	 * Peer setting keys that the two config buttons read and write.
	 */
	private static final String INDEXER_CFG = "indexer.slots"; 
	private static final String LOADER_CFG = "crawler.MaxActiveThreads"; 
	
	/**
	 * Each text is looked up under its key, and the given English text is used as the default.
	 */
	private static final Config.locales loc = new Config.locales(QueuesElement.class); 
	private static final String INDEXER = loc.get("indexer_queue", "Indexer queue");
	private static final String LOADER = loc.get("loader_queue", "Loader queue");
	private static final String LOCAL = loc.get("local_queue", "Local crawler queue");
	private static final String REMOTE = loc.get("remote_queue", "Remote crawler queue");
	private static final String LBL_INDEXER = loc.get("lbl_indexer", "Indexer:");
	private static final String LBL_LOADER = loc.get("lbl_loader", "Loader:");
	private static final String LBL_LOCAL = loc.get("lbl_local", "Local:");
	private static final String LBL_REMOTE = loc.get("lbl_remote", "Remote:");
	private static final String TIP_INDEXER_CFG = loc.get("tip_indexer_cfg", "Change max. indexer slots for next startup"); 
	private static final String TIP_LOADER_CFG = loc.get("tip_loader_cfg", "Change max. loader slots for next startup");
	private static final String TIP_LOCAL_CFG = loc.get("tip_local_cfg", "Start/pause local crawler queue");
	private static final String TIP_REMOTE_CFG = loc.get("tip_remote_cfg", "Start/pause remote crawler queue");
	private static final String LBL_INDEXER_CFG = loc.get("lbl_indexer_cfg", "Set new max. size of indexer queue for next startup");
	private static final String LBL_LOADER_CFG = loc.get("lbl_loader_cfg", "Set new max. number of simultaneous loadable\nwebpages for next startup");
	
	/**
	 * These may be the button wrappers, not the original elements; the wrappers pass setValues on
	 * to the element inside, so updates still reach the labels and bars.
	 */
	private final Element indexer, loader, local, remote;
	
	/**
	 * Both are null when the constructor ran without buttons, and setValues checks for that before
	 * refreshing them.
	 */
	private final QueuesListener setLocalListener, setRemoteListener;
	
	/**
	 * The button shows the raw setting with no cuts and stores the typed text as it is, because no
	 * format and zero cuts are passed.
	 */
	private static final Element createElementPlusConfigButton(Element element, String configSetting, String tooltip, String message, Peer peer) {
		return ElementFactory.createElementPlusButtons(element, ElementFactory.createConfigButton(configSetting, tooltip, message,
				null, 0, 0, null, peer));
	}
	
	private final MultiElement me;
	
	public QueuesElement(final String descr, final Peer peer, boolean setButtons, boolean showDescriptions) {
		super(descr, 0, Peer.OBJ_GET_QUEUE_SIZES, Peer.OBJ_GET_CRAWL_STATES);
		// divide gets size and max as Longs, so a queue holding 30 of 120 slots gives 0.25.
		Element indexer = new ProgressElement(showDescriptions ? LBL_INDEXER : null, 0, true, -1d, null, -1, 0) {
			protected double divide(Object... values) {
				final Long size = (Long) values[0];
				final Long max = (Long) values[1]; 
				return (double) size / max;
			}
		};
		
		Element loader = new ProgressElement(showDescriptions ? LBL_LOADER : null, 0, true, -1d, null, -1, 0){
			protected double divide(Object... values) {
				final Long size = (Long) values[0];
				final Long max = (Long) values[1];
				return (double) size / max;
			}
		};
		
		// "%,d" groups digits, so 12345 shows as "12,345" in a locale that uses commas.
		Element local = new SimpleElement(showDescriptions ? LBL_LOCAL : null, 0, "%,d", null, -1, 0);
		QueuesListener localListener = null;
		Element remote = new SimpleElement(showDescriptions ? LBL_REMOTE : null, 0, "%,d", null, -1, 0);
		QueuesListener remoteListener = null;
		if (setButtons) {
			indexer = createElementPlusConfigButton(indexer, INDEXER_CFG, TIP_INDEXER_CFG, LBL_INDEXER_CFG, peer);
			loader = createElementPlusConfigButton(loader, LOADER_CFG, TIP_LOADER_CFG, LBL_LOADER_CFG, peer);
			JButton button = Util.createStandardButton(TIP_LOCAL_CFG,
					null, null, null);
				button.addActionListener(localListener = new QueuesListener(
						QueuesListener.LOCAL, button, peer));
				local = ElementFactory.createElementPlusButtons(local, button);
			button = Util.createStandardButton(TIP_REMOTE_CFG, null,
					null, null);
				button.addActionListener(remoteListener = new QueuesListener(
						QueuesListener.REMOTE, button, peer));
				remote = ElementFactory.createElementPlusButtons(remote, button);
		}
		// The finals are set after the if block, so each gets exactly one value whether or not
		// buttons were made.
		setLocalListener = localListener;
		setRemoteListener = remoteListener;

		// The fields are set inline in this order, and the tooltips on the next line must follow
		// the same order.
		me = new MultiElement(descr, true, this.indexer = indexer, this.loader = loader, this.local = local, this.remote = remote);
		me.setTooltips(INDEXER, LOADER, LOCAL, REMOTE);
	}
	
	public void setValues(Object... values) {
		final Queue[] q = (Queue[]) values[0];
		// order of queues: indexer, loader, local crawler, remote crawler
		indexer.setValues(q[Peer.QUEUE_INDEXER].getSize(), q[Peer.QUEUE_INDEXER].getMax());
		loader.setValues(q[Peer.QUEUE_LOADER].getSize(), q[Peer.QUEUE_LOADER].getMax());
		local.setValues(q[Peer.QUEUE_LOCAL].getSize());
		remote.setValues(q[Peer.QUEUE_REMOTE].getSize());
		// Checking only the local listener is enough, because both listeners are created together.
		if (setLocalListener != null && values[1] != null) {
			setLocalListener.refresh((QueueStates)values[1]);
			setRemoteListener.refresh((QueueStates)values[1]);
		}
	}

	public JComponent getElement() {
		return me.getElement();
	}

}
