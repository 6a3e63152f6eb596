/*
 * A stand-in peer server, written for this project to try the program out: it serves the peer's
 * SOAP services through Apache Axis and the network pictures over HTTP on 127.0.0.1, and keeps
 * all its state in memory.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.handlers.soap.SOAPService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import yacy.tools.Codings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in peer server: <code>java -cp "classes:lib/*" standin.StandInPeer --port N --password P
 * [--revision R] [--name NAME]</code>. The admin user is {@link #ADMIN_USER}.
 */
public class StandInPeer {

	public static final String ADMIN_USER = "admin";

	/**
	 * The SOAP header carrying the encoded admin password
	 */
	static final String AUTH_NAMESPACE = "http://http.anomic.de/header";
	static final String AUTH_NAME = "Authorization";

	static final String ERR_LOGIN_REQUIRED = "log-in required";

	/**
	 * Above every revision the plugins ask for
	 */
	public static final int DEFAULT_REVISION = 3600;

	public static final String DEFAULT_NAME = "standin";

	static final String VERSION = "0.5";

	/**
	 * The services under /soap/ and the classes answering them
	 */
	private static final String[][] SERVICES = {
		{ "admin", "standin.AdminSoap" },
		{ "blacklist", "standin.BlacklistSoap" },
		{ "bookmarks", "standin.BookmarksSoap" },
		{ "crawl", "standin.CrawlSoap" },
		{ "messages", "standin.MessagesSoap" },
		{ "search", "standin.SearchSoap" },
		{ "share", "standin.ShareSoap" },
		{ "status", "standin.StatusSoap" } };

	/**
	 * Operations answered without the log-in header: the search service and the public network
	 * overview (the program connects with it before anything else)
	 */
	private static final Set<String> OPEN_OPERATIONS = new HashSet<String>(Arrays.asList(
			"search.*", "status.getNetworkOverview"));

	/**
	 * Which server an Axis engine belongs to, for {@link #current()}
	 */
	private static final Map<AxisEngine, StandInPeer> PEERS = new ConcurrentHashMap<AxisEngine, StandInPeer>();

	/**
	 * One record of the server log
	 */
	static final class Record {
		final long sequence, millis, thread;
		final String level, logger, message;

		Record(final long sequence, final String level, final String logger, final String message) {
			this.sequence = sequence;
			this.millis = System.currentTimeMillis();
			this.thread = Thread.currentThread().getId();
			this.level = level;
			this.logger = logger;
			this.message = message;
		}
	}

	final String passwordEnc;
	final long started = System.currentTimeMillis();

	/**
	 * The configuration properties, read and set through the admin service. Peer name and port
	 * live here too.
	 */
	final Properties config = new Properties();

	final String hash;
	final Network network;
	final Crawler crawler;

	private final List<Record> log = new ArrayList<Record>();
	private long sequence = 0;

	private final AxisServer engine;
	private final HttpServer http;
	private final ExecutorService executor;
	private final Timer timer;

	private StandInPeer(final int port, final String password, final int revision, final String name)
			throws IOException {
		this.passwordEnc = Codings.encodeMD5Hex(Codings.encodeString(ADMIN_USER + ":" + password));
		this.hash = Network.hashOf(name);

		// The settings exist only in this Properties object, start from the fixed defaults set
		// here and are lost when the process ends, unlike a YaCy peer, which reads them from and
		// saves them to a configuration file in its data directory.
		this.config.setProperty("peerName", name);
		// The revision and version string come from the start arguments, not from a build, so
		// these properties hold whatever revision the server was started with (3600 when none is
		// given).
		this.config.setProperty("svnRevision", Integer.toString(revision));
		this.config.setProperty("vString", VERSION + "/" + revision);
		this.config.setProperty("javastart_Xmx", "Xmx" + (Runtime.getRuntime().maxMemory() >> 20) + "m");
		this.config.setProperty("wordCacheMaxCount", "20000");
		this.config.setProperty("indexer.slots", "100");
		this.config.setProperty("crawler.MaxActiveThreads", "10");
		this.config.setProperty("crawlResponse", "true");
		this.config.setProperty("allowDistributeIndex", "true");
		this.config.setProperty("allowDistributeIndexWhileCrawling", "false");
		this.config.setProperty("allowReceiveIndex", "true");
		this.config.setProperty("indexReceiveBlockBlacklist", "true");
		this.config.setProperty("peerType", "senior");

		this.network = new Network(this);
		this.crawler = new Crawler(this);

		// every service is created once per server (application scope) and keeps its state
		final SimpleProvider provider = new SimpleProvider();
		for (final String[] s : SERVICES) {
			final SOAPService service = new SOAPService(new AuthHandler(s[0]), new RPCProvider(), null);
			service.setName(s[0]);
			service.setOption("className", s[1]);
			service.setOption("allowedMethods", "*");
			service.setOption("scope", "Application");
			provider.deployService(s[0], service);
		}
		this.engine = new AxisServer(provider);
		this.engine.setOption(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		PEERS.put(this.engine, this);

		// Bound to the loopback interface only, so unlike a YaCy peer, which by default listens on
		// all interfaces, this server cannot be reached from other hosts.
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.http.createContext("/soap/", new HttpHandler() {
			public void handle(final HttpExchange ex) throws IOException {
				handleSoap(ex);
			}
		});
		this.http.createContext("/NetworkPicture.png", new HttpHandler() {
			public void handle(final HttpExchange ex) throws IOException {
				handlePicture(ex, true);
			}
		});
		this.http.createContext("/PeerLoadPicture.png", new HttpHandler() {
			public void handle(final HttpExchange ex) throws IOException {
				handlePicture(ex, false);
			}
		});
		this.executor = Executors.newCachedThreadPool();
		this.http.setExecutor(this.executor);
		this.config.setProperty("port", Integer.toString(port == 0 ? this.http.getAddress().getPort() : port));

		this.timer = new Timer("StandInPeer-" + name, true);
		this.timer.schedule(new TimerTask() {
			public void run() {
				StandInPeer.this.crawler.step();
				StandInPeer.this.network.step();
			}
		}, Crawler.STEP_MS, Crawler.STEP_MS);

		this.http.start();
		this.log("INFO", "SERVER", "stand-in peer " + name + " (" + this.hash + ") listening on 127.0.0.1:" + this.getPort());
	}

	/**
	 * Starts a server on 127.0.0.1 with the default revision and name.
	 * 
	 * @param port
	 *            0 for a free port
	 * @param password
	 *            the password of the user {@link #ADMIN_USER}
	 */
	public static StandInPeer start(final int port, final String password) throws IOException {
		return start(port, password, DEFAULT_REVISION, DEFAULT_NAME);
	}

	public static StandInPeer start(final int port, final String password, final int revision, final String name)
			throws IOException {
		return new StandInPeer(port, password, revision, name);
	}

	/**
	 * @return the port the server listens on
	 */
	public int getPort() {
		return this.http.getAddress().getPort();
	}

	public void stop() {
		this.timer.cancel();
		this.http.stop(0);
		this.executor.shutdownNow();
		PEERS.remove(this.engine);
	}

	/**
	 * @return the server whose engine handles the request of the current thread, null outside of a
	 *         request
	 */
	public static StandInPeer current() {
		final MessageContext mc = MessageContext.getCurrentContext();
		return (mc == null) ? null : PEERS.get(mc.getAxisEngine());
	}

	/**
	 * Appends an INFO record of the SOAP logger to the server log.
	 */
	public void log(final String text) {
		this.log("INFO", "SOAP", text);
	}

	synchronized void log(final String level, final String logger, final String text) {
		this.log.add(new Record(++this.sequence, level, logger, text));
	}

	/**
	 * @return the records with a sequence number above the given one, oldest first
	 */
	synchronized List<Record> logAfter(final long sequence) {
		final List<Record> r = new ArrayList<Record>();
		for (final Record d : this.log)
			if (d.sequence > sequence)
				r.add(d);
		return r;
	}

	String getName() {
		return this.config.getProperty("peerName");
	}

	boolean isConfigTrue(final String key) {
		return Boolean.parseBoolean(this.config.getProperty(key));
	}

	int getConfigInt(final String key, final int def) {
		try {
			return Integer.parseInt(this.config.getProperty(key).trim());
		} catch (final RuntimeException e) {
			return def;
		}
	}

	/**
	 * Stops the server shortly, after the current response went out.
	 */
	void shutdownSoon() {
		this.log("INFO", "SHUTDOWN", "shutdown requested by the administrator");
		final Thread t = new Thread("StandInPeer-shutdown") {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (final InterruptedException e) {
				}
				StandInPeer.this.stop();
			}
		};
		t.start();
	}

	/**
	 * Faults with "log-in required" unless the request carries the encoded admin password, for all
	 * but the open operations.
	 */
	private final class AuthHandler extends BasicHandler {
		private static final long serialVersionUID = 1L;
		private final String serviceName;

		AuthHandler(final String serviceName) {
			this.serviceName = serviceName;
		}

		public void invoke(final MessageContext mc) throws AxisFault {
			final SOAPEnvelope env = mc.getRequestMessage().getSOAPEnvelope();
			final String operation = (env.getFirstBody() == null) ? "" : env.getFirstBody().getName();
			if (OPEN_OPERATIONS.contains(this.serviceName + ".*")
					|| OPEN_OPERATIONS.contains(this.serviceName + "." + operation))
				return;
			final SOAPHeaderElement h = env.getHeaderByName(AUTH_NAMESPACE, AUTH_NAME);
			if (h == null || !StandInPeer.this.passwordEnc.equals(h.getValue()))
				throw new AxisFault(ERR_LOGIN_REQUIRED);
			h.setProcessed(true);
		}
	}

	private void handleSoap(final HttpExchange ex) throws IOException {
		final String service = ex.getRequestURI().getPath().substring("/soap/".length());
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", ("SOAP service " + service + ": POST only\n").getBytes("UTF-8"), false);
			return;
		}
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		final byte[] body = readAll(in);

		final MessageContext mc = new MessageContext(this.engine);
		final Message request = new Message(new ByteArrayInputStream(body), false,
				ex.getRequestHeaders().getFirst("Content-Type"), null);
		mc.setRequestMessage(request);
		mc.setProperty(MessageContext.TRANS_URL, "http://127.0.0.1:" + this.getPort() + "/soap/" + service);
		Message response;
		int status = 200;
		try {
			mc.setTargetService(service);
			this.engine.invoke(mc);
			response = mc.getResponseMessage();
		} catch (final Exception e) {
			response = new Message(AxisFault.makeFault(e));
			status = 500;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		String contentType = "text/xml; charset=utf-8";
		if (response != null) {
			try {
				contentType = response.getContentType(mc.getSOAPConstants());
				response.writeTo(out);
			} catch (final Exception e) {
				throw new IOException(e.toString());
			}
		}
		final String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		send(ex, status, contentType, out.toByteArray(), accept != null && accept.contains("gzip"));
	}

	private void handlePicture(final HttpExchange ex, final boolean network) throws IOException {
		final Properties q = new Properties();
		final String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (final String d : query.split("&")) {
				final int i = d.indexOf('=');
				if (i > 0)
					q.setProperty(d.substring(0, i), d.substring(i + 1));
			}
		final int width = parse(q.getProperty("width"), 768), height = parse(q.getProperty("height"), 576);
		if (width < 1 || height < 1 || width > 4000 || height > 4000) {
			send(ex, 400, "text/plain", "bad picture size\n".getBytes("UTF-8"), false);
			return;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (network)
			ImageIO.write(Pictures.network(this, width, height, parse(q.getProperty("pal"), 300),
					parse(q.getProperty("pol"), 300), parse(q.getProperty("max"), 1000),
					Boolean.parseBoolean(q.getProperty("corona", "true"))), "png", out);
		else
			ImageIO.write(Pictures.peerLoad(this, width, height,
					Boolean.parseBoolean(q.getProperty("showidle", "true"))), "png", out);
		send(ex, 200, "image/png", out.toByteArray(), false);
	}

	private static int parse(final String s, final int def) {
		try {
			return Integer.parseInt(s);
		} catch (final NumberFormatException e) {
			return def;
		}
	}

	private static byte[] readAll(final InputStream in) throws IOException {
		final ByteArrayOutputStream r = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			r.write(buf, 0, n);
		in.close();
		return r.toByteArray();
	}

	private static void send(final HttpExchange ex, final int status, final String contentType, byte[] body,
			final boolean gzip) throws IOException {
		if (gzip) {
			final ByteArrayOutputStream z = new ByteArrayOutputStream();
			final GZIPOutputStream gz = new GZIPOutputStream(z);
			gz.write(body);
			gz.close();
			body = z.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		final OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Builds the answer documents of the services.
	 */
	static final class Xml {
		private Xml() {
		}

		/**
		 * @return a new document with an element of that name as its root
		 */
		static Document document(final String rootName) {
			try {
				final Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.newDocument();
				doc.appendChild(doc.createElement(rootName));
				return doc;
			} catch (final javax.xml.parsers.ParserConfigurationException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Appends a child element to the parent, holding the text unless it is null.
		 * 
		 * @return the new element
		 */
		static Element add(final Element parent, final String name, final Object text) {
			final Element e = parent.getOwnerDocument().createElement(name);
			if (text != null)
				e.appendChild(parent.getOwnerDocument().createTextNode(text.toString()));
			parent.appendChild(e);
			return e;
		}
	}

	public static void main(final String[] args) throws IOException {
		int port = 8090, revision = DEFAULT_REVISION;
		String password = null, name = DEFAULT_NAME;
		try {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("--port"))
					port = Integer.parseInt(args[++i]);
				else if (args[i].equals("--password"))
					password = args[++i];
				else if (args[i].equals("--revision"))
					revision = Integer.parseInt(args[++i]);
				else if (args[i].equals("--name"))
					name = args[++i];
				else
					throw new IllegalArgumentException("unknown option " + args[i]);
			}
			if (password == null)
				throw new IllegalArgumentException("--password is missing");
			if (!name.matches("[\\w-]+"))
				throw new IllegalArgumentException("a peer name may hold only letters, digits, '-' and '_'");
		} catch (final RuntimeException e) {
			System.err.println(e.getMessage() == null ? e.toString() : e.getMessage());
			System.err.println("usage: java -cp \"classes:lib/*\" standin.StandInPeer --port N --password P [--revision R] [--name NAME]");
			System.exit(1);
		}
		final StandInPeer p = start(port, password, revision, name);
		System.out.println("stand-in peer " + name + " listening on http://127.0.0.1:" + p.getPort()
				+ "/ (user " + ADMIN_USER + ", revision " + revision + ")");
	}
}
