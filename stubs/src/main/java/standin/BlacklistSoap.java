/*
 * Part of a stand-in peer server, written for this project to try the program out: keeps the blacklists in
 * memory and answers the blacklist operations that yacy.Peer calls.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.StandInPeer.Xml;

/**
 * The blacklist service of the stand-in peer. Deployed with application scope, so one instance
 * holds the lists of one server.
 */
public class BlacklistSoap {
	
	/**
	 * The types a blacklist can be activated for, in the order they are reported
	 */
	private static final String[] TYPES = { "proxy", "crawler", "dht", "search", "surftips", "news" };
	
	/**
	 * One blacklist: its entries, whether it is shared and the types it is active for
	 */
	private static class Blacklist {
		final List<String> items = new ArrayList<String>();
		boolean shared;
		final List<String> types = new ArrayList<String>();
	}
	
	/**
	 * The blacklists by name, in the order they were created
	 */
	private final Map<String, Blacklist> lists = new LinkedHashMap<String, Blacklist>();
	
	/**
	 * @return the types a blacklist can be activated for
	 */
	public String[] getBlacklistTypes() {
		return TYPES.clone();
	}
	
	/**
	 * Lists every blacklist as a <code>list</code> element with the attributes name, shared and one
	 * per type (1 or 0), holding its entries as <code>item</code> elements.
	 */
	public synchronized Document getBlacklistList() {
		final Document doc = Xml.document("blacklists");
		for (final Map.Entry<String, Blacklist> e : this.lists.entrySet()) {
			final Element list = Xml.add(doc.getDocumentElement(), "list", null);
			list.setAttribute("name", e.getKey());
			list.setAttribute("shared", e.getValue().shared ? "1" : "0");
			for (final String type : TYPES)
				list.setAttribute(type, e.getValue().types.contains(type) ? "1" : "0");
			for (final String item : e.getValue().items)
				Xml.add(list, "item", item);
		}
		return doc;
	}
	
	/**
	 * Creates an empty blacklist. An existing name is refused.
	 */
	public synchronized void createBlacklist(final String name, final boolean shared, final String[] activateFor)
			throws AxisFault {
		if (this.lists.containsKey(name))
			throw new AxisFault("Blacklist with name '" + name + "' already exist.");
		final Blacklist b = new Blacklist();
		b.shared = shared;
		setTypes(b, activateFor);
		this.lists.put(name, b);
		StandInPeer.current().log("blacklist created: " + name);
	}
	
	public synchronized void deleteBlacklist(final String name) throws AxisFault {
		get(name);
		this.lists.remove(name);
		StandInPeer.current().log("blacklist deleted: " + name);
	}
	
	public synchronized void addBlacklistItem(final String name, final String item) throws AxisFault {
		final Blacklist b = get(name);
		if (!b.items.contains(item))
			b.items.add(item);
		StandInPeer.current().log("blacklist item added to " + name + ": " + item);
	}
	
	public synchronized void removeBlacklistItem(final String name, final String item) throws AxisFault {
		get(name).items.remove(item);
		StandInPeer.current().log("blacklist item removed from " + name + ": " + item);
	}
	
	public synchronized void shareBlacklist(final String name) throws AxisFault {
		get(name).shared = true;
		StandInPeer.current().log("blacklist shared: " + name);
	}
	
	public synchronized void unshareBlacklist(final String name) throws AxisFault {
		get(name).shared = false;
		StandInPeer.current().log("blacklist unshared: " + name);
	}
	
	/**
	 * Replaces the types the blacklist is active for.
	 */
	public synchronized void activateBlacklist(final String name, final String[] types) throws AxisFault {
		setTypes(get(name), types);
		StandInPeer.current().log("blacklist " + name + " activated for " + Arrays.toString(types));
	}
	
	private Blacklist get(final String name) throws AxisFault {
		final Blacklist b = this.lists.get(name);
		if (b == null)
			throw new AxisFault("Blacklist with name '" + name + "' does not exist.");
		return b;
	}
	
	/**
	 * An unknown type is refused, so the list never holds a type it cannot report.
	 */
	private static void setTypes(final Blacklist b, final String[] types) throws AxisFault {
		final List<String> known = Arrays.asList(TYPES);
		if (types != null)
			for (final String t : types)
				if (!known.contains(t))
					throw new AxisFault("Unknown blacklist type '" + t + "'.");
		b.types.clear();
		if (types != null)
			b.types.addAll(Arrays.asList(types));
	}
}
