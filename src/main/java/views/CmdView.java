package views;

import general.Config;
import general.Viewable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import yacy.Peer;
import yacy.PeerManager;
import yacy.exceptions.PInterruptionEx;

/**
 * Commandline interface for non-graphical use: reads one command per line from its input until
 * 'quit' or the end of the input, and prints the results. It connects and disconnects peers and
 * calls the SOAP operations of a peer's services directly.
 */
public class CmdView implements Viewable {
	
	private static final Config.locales loc = new Config.locales(CmdView.class);
	
	private static final String
		CMD_HELP = "help",
		CMD_CONNECT = "connect",
		CMD_PEERS = "peers",
		CMD_DISCONNECT = "disconnect",
		CMD_METHODS = "methods",
		CMD_CALL = "call",
		CMD_QUIT = "quit",
		OPT_PEER = "-p";
	
	/**
	 * The names of the services, in the order of SERVICES
	 */
	private static final String[] SERVICE_NAMES = {
		"admin", "blacklist", "bookmarks", "crawl", "message", "search", "share", "status" };
	private static final int[] SERVICES = {
		Peer.ADMIN, Peer.BLACKLIST, Peer.BOOKMARKS, Peer.CRAWL, Peer.MESSAGE, Peer.SEARCH, Peer.SHARE, Peer.STATUS };
	
	private static final String
		HELP = loc.get("help", "Commands:\n" +
				"  help                          Shows this help\n" +
				"  connect [ [ PEER_USER ] [ :PEER_PWD ] @ ] PEER_HOST [ :PEER_PORT ]\n" +
				"                                Connects to a peer; without a password the saved one is used\n" +
				"  peers                         Lists the connected and the dropped peers\n" +
				"  disconnect PEER               Disconnects a peer\n" +
				"  methods [ -p PEER ] SERVICE   Lists the operations of a service with their parameter types\n" +
				"  call [ -p PEER ] SERVICE OPERATION [ ARG ... ]\n" +
				"                                Calls an operation with text arguments and prints the result\n" +
				"  quit                          Disconnects all peers and quits\n" +
				"PEER is the peer's name or USER@HOST:PORT; it may be left out while only one peer is\n" +
				"connected. SERVICE is one of: %s. Arguments with blanks are put in double quotes."),
		OUT_WELCOME = loc.get("out_welcome", "YacyAdmin %s - type 'help' for the commands"),
		OUT_CONNECTING_TO = loc.get("out_connecting_to", "Connecting to %s"),
		OUT_CONNECTED = loc.get("out_connected", "Connected to %s (%s)"),
		OUT_DISCONNECTED = loc.get("out_disconnected", "Disconnected from %s (%s)"),
		OUT_CONNECTED_PEERS = loc.get("out_connected_peers", "Connected peers:"),
		OUT_DROPPED_PEERS = loc.get("out_dropped_peers", "Dropped peers:"),
		OUT_PEER = loc.get("out_peer", "  %s (%s)"),
		OUT_NONE = loc.get("out_none", "  none"),
		OUT_NO_RESULT = loc.get("out_no_result", "(no result)"),
		
		ERR_ERROR = loc.get("err_error", "Error: %s"),
		ERR_UNKNOWN_COMMAND = loc.get("err_unknown_command", "Unknown command '%s', type 'help' for the commands"),
		ERR_MISSING_ARGUMENTS = loc.get("err_missing_arguments", "Missing arguments for '%s', type 'help' for the usage"),
		ERR_NO_PASSWORD = loc.get("err_no_password", "No password given and none saved for %s"),
		ERR_NOT_CONNECTED = loc.get("err_not_connected", "Not connected to %s"),
		ERR_NO_SUCH_PEER = loc.get("err_no_such_peer", "No connected peer '%s'"),
		ERR_NO_PEER = loc.get("err_no_peer", "No peer connected"),
		ERR_CHOOSE_PEER = loc.get("err_choose_peer", "Several peers are connected, choose one with -p PEER"),
		ERR_NO_SUCH_SERVICE = loc.get("err_no_such_service", "Unknown service '%s', one of: %s"),
		ERR_NO_SUCH_OPERATION = loc.get("err_no_such_operation", "Service %s has no operation '%s'"),
		ERR_WRONG_ARGUMENTS = loc.get("err_wrong_arguments", "Operation %s takes %s"),
		ERR_DISCONNECT_FAILED = loc.get("err_disconnect_failed", "Disconnecting %s was interrupted: %s");
	
	private final Config cfg;
	private final PeerManager pm;
	private final InputStream in;
	private final PrintStream out;
	
	public CmdView(Config cfg, InputStream in, PrintStream out) {
		this.cfg = cfg;
		this.pm = cfg.getPeerManager();
		this.in = in;
		this.out = out;
	}
	
	/**
	 * Reads and runs the commands. A wrong command or argument prints one error line and the next
	 * command is read. At the end all peers are disconnected and the settings, with the connects
	 * saved on the way, are stored.
	 */
	public void show() {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		out.println(String.format(OUT_WELCOME, cfg.getVersion()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				final String[] cmd = split(line);
				if (cmd.length == 0) continue;
				if (cmd[0].equals(CMD_QUIT)) break;
				try {
					execute(cmd);
				} catch (Exception e) {
					// Also catches what the peer classes throw on bad input, e.g. a port that is no
					// number or a peer that dropped meanwhile ("not connected").
					out.println(String.format(ERR_ERROR, e.getMessage() == null ? e.toString() : e.getMessage()));
				}
			}
		} catch (IOException e) {
			out.println(String.format(ERR_ERROR, e.getMessage()));
		}
		
		for (Peer peer : pm.getPeers())
			disconnect(peer);
		cfg.save();
	}
	
	private void execute(String[] cmd) throws TransformerException {
		if (cmd[0].equals(CMD_HELP)) {
			out.println(String.format(HELP, String.join(", ", SERVICE_NAMES)));
		} else if (cmd[0].equals(CMD_CONNECT)) {
			if (cmd.length < 2) throw new IllegalArgumentException(String.format(ERR_MISSING_ARGUMENTS, cmd[0]));
			connect(cmd[1]);
		} else if (cmd[0].equals(CMD_PEERS)) {
			listPeers();
		} else if (cmd[0].equals(CMD_DISCONNECT)) {
			if (cmd.length < 2) throw new IllegalArgumentException(String.format(ERR_MISSING_ARGUMENTS, cmd[0]));
			disconnect(getPeer(cmd[1]));
		} else if (cmd[0].equals(CMD_METHODS) || cmd[0].equals(CMD_CALL)) {
			// an optional "-p PEER" comes first, then the service and for call the operation
			final int first = cmd.length > 1 && cmd[1].equals(OPT_PEER) ? 3 : 1;
			final int needed = cmd[0].equals(CMD_CALL) ? first + 2 : first + 1;
			if (cmd.length < needed) throw new IllegalArgumentException(String.format(ERR_MISSING_ARGUMENTS, cmd[0]));
			final Peer peer = getPeer(first == 3 ? cmd[2] : null);
			final int service = getService(cmd[first]);
			if (cmd[0].equals(CMD_METHODS))
				listMethods(peer, service);
			else
				call(peer, service, cmd[first], cmd[first + 1], Arrays.copyOfRange(cmd, first + 2, cmd.length));
		} else {
			throw new IllegalArgumentException(String.format(ERR_UNKNOWN_COMMAND, cmd[0]));
		}
	}
	
	/**
	 * Connects on this thread. PeerManager logs why a connect failed, so here only the outcome is
	 * printed. A successful connect is saved, as with -H.
	 */
	private void connect(String connectString) {
		final Config.ConnectInfo ci = cfg.getConnectInfo(connectString);
		if (ci == null) throw new IllegalArgumentException(String.format(ERR_NO_PASSWORD, connectString));
		out.println(String.format(OUT_CONNECTING_TO, ci));
		pm.connectWait(ci, true);
		final Peer peer = pm.getConnectedPeer(ci.toString());
		if (peer == null) throw new IllegalArgumentException(String.format(ERR_NOT_CONNECTED, ci));
		out.println(String.format(OUT_CONNECTED, peer.getName(), peer));
	}
	
	private void listPeers() {
		out.println(OUT_CONNECTED_PEERS);
		printPeers(pm.getPeers());
		out.println(OUT_DROPPED_PEERS);
		printPeers(pm.getDisconnectedPeers());
	}
	
	private void printPeers(Peer[] peers) {
		if (peers.length == 0) out.println(OUT_NONE);
		for (Peer peer : peers)
			out.println(String.format(OUT_PEER, peer.getName(), peer));
	}
	
	/**
	 * Like the other views, an interrupted disconnect is overridden by interrupting the threads that
	 * hold it up.
	 */
	private void disconnect(Peer peer) {
		try {
			peer.disconnect();
		} catch (PInterruptionEx e) {
			if (!e.overrideInterruption()) {
				out.println(String.format(ERR_DISCONNECT_FAILED, peer, e.getInterruptionCause()));
				return;
			}
		}
		out.println(String.format(OUT_DISCONNECTED, peer.getName(), peer));
	}
	
	/**
	 * @param nameHost the peer's name or USER@HOST:PORT, or null for the only connected peer
	 */
	private Peer getPeer(String nameHost) {
		if (nameHost != null) {
			final Peer peer = pm.getConnectedPeer(nameHost);
			if (peer == null) throw new IllegalArgumentException(String.format(ERR_NO_SUCH_PEER, nameHost));
			return peer;
		}
		final Peer[] peers = pm.getPeers();
		if (peers.length == 0) throw new IllegalArgumentException(ERR_NO_PEER);
		if (peers.length > 1) throw new IllegalArgumentException(ERR_CHOOSE_PEER);
		return peers[0];
	}
	
	private static int getService(String name) {
		for (int i = 0; i < SERVICE_NAMES.length; i++)
			if (SERVICE_NAMES[i].equalsIgnoreCase(name)) return SERVICES[i];
		throw new IllegalArgumentException(String.format(ERR_NO_SUCH_SERVICE, name, String.join(", ", SERVICE_NAMES)));
	}
	
	/**
	 * One line per operation and overload, sorted by name: "name(Type, Type)"
	 */
	private void listMethods(Peer peer, int service) {
		final TreeSet<String> names = new TreeSet<String>();
		for (Method m : peer.getRawMethods(service))
			names.add(m.getName());
		for (String name : names)
			for (Class<?>[] types : peer.getRawParamTypes(service, name))
				out.println("  " + name + signature(types));
	}
	
	/**
	 * All arguments are passed as text, so only operations with String parameters match. When none
	 * matches, the error names the parameter types the operation wants.
	 */
	private void call(Peer peer, int service, String serviceName, String method, String[] args)
			throws TransformerException {
		final Object result;
		try {
			result = peer.getRaw(service, method, (Object[]) args);
		} catch (NoSuchMethodException e) {
			final Class<?>[][] overloads = peer.getRawParamTypes(service, method);
			if (overloads.length == 0)
				throw new IllegalArgumentException(String.format(ERR_NO_SUCH_OPERATION, serviceName, method));
			final String[] signatures = new String[overloads.length];
			for (int i = 0; i < overloads.length; i++)
				signatures[i] = signature(overloads[i]);
			throw new IllegalArgumentException(String.format(ERR_WRONG_ARGUMENTS, method, String.join(" | ", signatures)));
		}
		if (result == null)
			out.println(OUT_NO_RESULT);
		else
			print(result);
	}
	
	/**
	 * Prints a DOM document as XML, as the peer formatted it, an array item by item and anything else as text.
	 */
	private void print(Object result) throws TransformerException {
		if (result instanceof Document) {
			final Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource((Document) result), new StreamResult(out));
			out.println();
		} else if (result.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(result); i++) {
				final Object item = Array.get(result, i);
				if (item == null)
					out.println(OUT_NO_RESULT);
				else
					print(item);
			}
		} else {
			out.println(result);
		}
	}
	
	private static String signature(Class<?>[] types) {
		final String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i].getSimpleName();
		return "(" + String.join(", ", names) + ")";
	}
	
	/**
	 * Splits a command line at blanks; a part in double quotes is kept together, without the quotes.
	 */
	private static String[] split(String line) {
		final ArrayList<String> r = new ArrayList<String>();
		final StringBuilder part = new StringBuilder();
		boolean quoted = false, started = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				started = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (started) r.add(part.toString());
				part.setLength(0);
				started = false;
			} else {
				part.append(c);
				started = true;
			}
		}
		if (started) r.add(part.toString());
		return r.toArray(new String[r.size()]);
	}
}
