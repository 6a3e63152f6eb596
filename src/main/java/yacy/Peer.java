/*
 * Drives one remote peer through eight lazily built SOAP stubs (admin, blacklist, bookmarks,
 * crawl, messages, search, share, status) and turns their XML replies into plain values and data
 * objects. connect builds the base endpoint URL; fetchInitialValues then sets connected, loads the
 * network overview through UpdateThread.normalRun, and caches the hash, revision, blacklist types,
 * memory limit, transfer properties and version. Every stub getter throws while connected is
 * false. Many read methods parse the shared network overview document, which each update run
 * replaces; others make a fresh remote call each time. Mutating methods call the service and then
 * fire a PeerSettingChangedEvent, while background threads refresh the overview, poll the server
 * log and upload share files until disconnect stops them.
 */
package yacy;

import general.Config;
import general.PanelPlugin;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.swing.event.EventListenerList;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.HTTPConstants;
import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.DOMBuilder;

import yacy.datatypes.Bookmark;
import yacy.datatypes.IndexTransferProps;
import yacy.datatypes.LogEvent;
import yacy.datatypes.Message;
import yacy.datatypes.PeerInfo;
import yacy.datatypes.PeerProfile;
import yacy.datatypes.Queue;
import yacy.datatypes.QueueEntry;
import yacy.datatypes.QueueStates;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;
import yacy.datatypes.ShareFolder;
import yacy.datatypes.TransferAction;
import yacy.datatypes.UrlInfo;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerConnectionEstablishedEvent;
import yacy.event.PeerDisconnectingEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerLogListener;
import yacy.event.PeerSettingChangedEvent;
import yacy.event.PeerShuttingDownEvent;
import yacy.event.PeerUploadFinishedEvent;
import yacy.event.PeerValuesUpdatedEvent;
import yacy.event.PluginUpdateEvent;
import yacy.exceptions.PBlacklistExistsEx;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PConnectionResetEx;
import yacy.exceptions.PInterruptionEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PServiceUnavailableEx;
import yacy.exceptions.PTimeOutEx;
import yacy.exceptions.PeerOfflineException;
import yacy.exceptions.UnableToIndexFileException;
import yacy.soap.admin.AdminService;
import yacy.soap.admin.AdminServiceServiceLocator;
import yacy.soap.blacklist.BlacklistService;
import yacy.soap.blacklist.BlacklistServiceServiceLocator;
import yacy.soap.bookmarks.BookmarkService;
import yacy.soap.bookmarks.BookmarkServiceServiceLocator;
import yacy.soap.crawl.CrawlService;
import yacy.soap.crawl.CrawlServiceServiceLocator;
import yacy.soap.messages.MessageService;
import yacy.soap.messages.MessageServiceServiceLocator;
import yacy.soap.search.SearchService;
import yacy.soap.search.SearchServiceServiceLocator;
import yacy.soap.share.ShareService;
import yacy.soap.share.ShareServiceServiceLocator;
import yacy.soap.status.StatusService;
import yacy.soap.status.StatusServiceServiceLocator;

/**
 * Peer.java - this Class is the protocol adapter for a remote peer<br>
 * A peer is a server that participates in a peer-to-peer net<br>
 * 
 * @see Config
 */
public class Peer implements PeerEventListener {
	
	/**
	 * Internal class to write a {@link NullOutputStream}
	 */
	private static final class NullOutputStream extends OutputStream {
		/**
		 * Every byte is dropped, so a PrintStream over this stream swallows all output; the static
		 * nos stream wraps it to silence System.err while connecting.
		 */
		@Override
		public void write(final int i) {
		}
	}

	// Properties that can be sent to the updateThread as flags via
	// registerPeerEventListener()
	// *******************************************************************************************************************************
	public static final long BLN_IS_CRAWLING_PAUSED = 1 << 0;
	/**
	 * Each property is a single bit, so callers OR several into one mask and valuesRun tests each
	 * with (prop & FLAG) > 0. For example BLN_IS_CONNECTED | INT_GET_PORT is 4 | 64 = 68, and the
	 * values thread then reports exactly those two entries. The flag value itself is the key under
	 * which its result is stored in the map sent with PeerValuesUpdatedEvent.
	 */
	public static final long BLN_IS_CONNECTED = 1 << 2;
	public static final long INT_GET_MEMORY_MAX_MB = 1 << 3;
	public static final long INT_GET_PEER_COUNT_I = 1 << 4;
	public static final long INT_GET_PEER_STATUS = 1 << 5;
	public static final long INT_GET_PORT = 1 << 6;
	public static final long INT_GET_PPM = 1 << 7;
	public static final long INT_GET_RAM_CACHE_SIZE = 1 << 8;
	public static final long INT_GET_RAM_CACHE_NOW = 1 << 9;
	public static final long INT_GET_SVN_VERSION = 1 << 10;
	public static final long LNG_GET_MEMORY_MAX = 1 << 11;
	public static final long LNG_GET_LINKS = 1 << 12;
	public static final long LNG_GET_LINKS_I = 1 << 13;
	public static final long LNG_GET_MEMORY_TOTAL = 1 << 14;
	public static final long LNG_GET_MEMORY_FREE = 1 << 15;
	public static final long LNG_GET_WORDS = 1 << 16;
	public static final long LNG_GET_WORDS_I = 1 << 17;
	public static final long OBJ_GET_BLACKLIST_ENGINE = 1 << 19;
	public static final long OBJ_GET_BLACKLISTS = 1 << 20;
	public static final long OBJ_GET_BOOKMARK_TAGS = 1 << 22;
	public static final long OBJ_GET_BOOKMARKS_ALL = 1 << 24;
	public static final long OBJ_GET_HASH = 1 << 26;
	public static final long OBJ_GET_HOST = 1 << 27;
	public static final long OBJ_GET_MESSAGES_ALL = 1 << 29;
	public static final long OBJ_GET_NAME = 1 << 30;
	/**
	 * From here on the shift uses long operands. Java masks an int shift count to its low five
	 * bits, so an int 1 << 33 would become 1 << 1 = 2; the 1l literal keeps every bit above 31
	 * distinct in the 64-bit mask.
	 */
	public static final long OBJ_GET_RELEASE_VERSION = 1l << 33l;
	public static final long OBJ_GET_TRANSFER_ACTIONS_TILL_NOW = 1l << 35l;
	public static final long OBJ_GET_TYPE = 1l << 36l;
	public static final long OBJ_GET_UPTIME = 1l << 37l;
	public static final long OBJ_GET_USER = 1l << 40l;
	public static final long FLT_GET_QPH = 1l << 41l;
	/**
	 * The values thread stores the Queue[] from getQueueSizes under this key, one element per
	 * entry of QUEUE_TYPES.
	 */
	public static final long OBJ_GET_QUEUE_SIZES = 1l << 42l;
	public static final long OBJ_GET_CRAWL_STATES = 1l << 43l;

	
	// Peer-status Identifiers
	// *******************************************************************************************************************************
	public static final int PEERS_ACTIVE = 0;

	/**
	 * The PEERS_* values index PEER_STATI and also pick the service call in getPeerList.
	 */
	public static final int PEERS_PASSIVE = 1;

	public static final int PEERS_JUNIOR = 2;

	public static final int PEERS_ALL = 3;

	/**
	 * Indexed by the PEERS_* constants: getPeerCount, getLinks(int) and getWords(int) use the
	 * entry as a child element name of the network overview root, so PEERS_JUNIOR (2) reads the
	 * "potential" element. Their range checks accept 0 to 3, the length of this array minus one.
	 */
	public static final String[] PEER_STATI = { "active", "passive", "potential", "all" };
	
	
	// Values for the perspective of the peer
	// *******************************************************************************************************************************
	public static final String STATE_VIRGIN = "virgin";

	public static final String STATE_JUNIOR = "junior";

	public static final String STATE_SENIOR = "senior";

	public static final String STATE_PRINCIPAL = "principal";
	
	// Some Values
	// *******************************************************************************************************************************
	public static final String BLACKLIST_ENGINE_YACY = "de.anomic.plasma.urlPattern.defaultUrlPattern";

	
	// Queue Identifiers
	// *******************************************************************************************************************************
	public static final int QUEUE_INDEXER = 0;
	
	/**
	 * The QUEUE_* values index QUEUE_TYPES; getQueue also uses them to choose which argument of
	 * the queue status call carries the requested count.
	 */
	public static final int QUEUE_LOADER = 1;

	public static final int QUEUE_LOCAL = 2;

	public static final int QUEUE_REMOTE = 3;

	public static final int QUEUE_GLOBAL = 4;

	/**
	 * Each entry names a child of the queue status document's root. getQueueSizes builds one Queue
	 * per entry and reads a max value only for the first two, the indexing and loader queues.
	 */
	public static final String[] QUEUE_TYPES = { "indexingqueue", "loaderqueue",
			"localcrawlerqueue", "remotecrawlerqueue" };
	
	
	// Crawl Status
	// *******************************************************************************************************************************
	public static final int CRAWL_STATUS_SUCCESS = 0;
	
	// Events
	// *******************************************************************************************************************************
	public static final String SC_ADDED_BLACKLIST_ENTRY_TO = "added blacklist entry to %s";

	/**
	 * These strings name the changed setting in each PeerSettingChangedEvent fired below. Those
	 * holding %s go through String.format first; removeBlacklistItem on a list called "urls"
	 * yields "removed blacklist item from urls".
	 */
	public static final String SC_ADDED_BOOKMARK = "added bookmark";

	public static final String SC_CREATED_SHARE_DIR = "created share directory";

	public static final String SC_DELETED_BOOKMARK = "deleted bookmark";

	public static final String SC_DELETED_BOOKMARKS = "deleted bookmarks";

	public static final String SC_DELETED_MESSAGE = "deleted message";

	public static final String SC_DELETED_MESSAGES = "deleted messages";

	public static final String SC_DELETED_SHARE_FILE = "deleted share file";

	public static final String SC_EDITED_BOOKMARK = "edited bookmark";

	public static final String SC_EDITED_SHARE_FILE_COMMENT = "edited share file comment of %s";
	
	public static final String SC_REMOVED_BLACKLIST_ITEM_FROM = "removed blacklist item from %s";
	
	public static final String SC_REMOVED_BLACKLIST = "removed blacklist";

	public static final String SC_RENAMED_BOOKMARK_TAG = "renamed bookmark tag";

	/**
	 * setBlacklistShared fills the first %s with "" or "un", so sharing list "urls" gives "shared
	 * blacklist urls " and unsharing gives "unshared blacklist urls ".
	 */
	public static final String SC_SHARING_BLACKLIST = "%sshared blacklist %s ";

	public static final String SC_QUEUE_STATES = "queue states changed";
	
	public static final String SC_INDEX_DISTRIBUTION = "changed index distribution";
	
	public static final String SC_INDEX_DISTRIBUTION_WHILE_CRAWLING = "changed index distribution while crawling";
	
	public static final String SC_INDEX_RECEIVE = "changed index receive";
	
	public static final String SC_INDEX_RECEIVE_BLOCKED = "changed index receive block blacklist";
	
	public static final String SC_PEER_NAME = "changed peer name";
	
	public static final String SC_PORT = "changed port";
	
	public static final String SC_INDEX_TRANSFER = "changed index transfer properties";
	
	public static final String SC_UPDATE_PROPERTIES = "changed update properties";
	
	
	
	// Messages
	// *******************************************************************************************************************************
	private static final Config.locales loc = new Config.locales(Peer.class);

	/**
	 * UploadThread.run logs this once the whole transfer ends, formatted with the remote working
	 * directory and the local file name.
	 */
	private static final String TRANSFER_FINISHED_FOR = loc.get(
			"transfer_finished_for",
			"Finished transfer for %s" + File.separator + "%s" );

	/**
	 * uploadShareFolder logs this when createDirectory throws, with the folder name and the
	 * exception message; the upload of the folder's children still goes on.
	 */
	private static final String DIR_CREATE_FAILED = loc.get(
			"dir_create_failed", "Creation of folder %s failed: %s" );

	/**
	 * Logged by the single-file upload just before the attachment is sent, with the remote
	 * directory and file name.
	 */
	private static final String TRANSFERING_FILE = loc.get("transfering_file",
			"Transferring file %s" + File.separator + "%s" );

	/**
	 * Logged with the RemoteException message when uploadFile fails; that file then counts as
	 * failed.
	 */
	private static final String TRANSFER_FAILED = loc.get("transfer_failed",
			"Transfer failed: %s" );
	
	/**
	 * Logged by fetchInitialValues after the low-revision warning when cfg.isNoVersionCheck() lets
	 * the connection stand.
	 */
	private static final String INFO_SVN_TOO_LOW_OVERRIDDEN = loc.get("info_svn_too_low_overridden", "Overridden by command-line, don't complain about errors..." );
	
	/**
	 * Formatted with the peer text from toString, the revision the peer reports and
	 * Config.neededSVNRevision, in that order.
	 */
	private static final String WAR_SVN_TOO_LOW = loc.get("war_svn_too_low", 
			"Warnung: Peer %s läuft mit SVN %d.%n" +
			"Zum ordnungsgemäßen Betrieb wird mindestens SVN %d vorrausgesetzt." );
	

	// Other Variables
	// *******************************************************************************************************************************
	public static final String ERR_CONNECTION_RESET = "Connection reset";

	/**
	 * fetchInitialValues maps a failing RemoteException to a specific exception by these
	 * fragments: most are found with contains, ERR_NO_SUCH_OPERATION with startsWith, and
	 * ERR_LOGIN_REQUIRED must equal the whole message.
	 */
	public static final String ERR_CONNECTION_REFUSED = "Connection refused";

	public static final String ERR_SERVICE_UNAVAILABLE = "Service unavailable";
	
	public static final String ERR_NOT_IMPLEMENTED = "Not Implemented";
	
	public static final String ERR_NO_SUCH_OPERATION = "No such operation";
	
	public static final String ERR_LOGIN_REQUIRED = "log-in required";
	
	public static final String ERR_TIMEOUT = "Read timed out";

	/**
	 * Namespace and local name of the SOAP header in which setConnectionAddons sends the encoded
	 * password to each stub that needs it.
	 */
	private static final String ANOMIC_HEADER = "http://http.anomic.de/header";

	private static final String AUTHORIZATION = "Authorization";

	/**
	 * pHost takes PROTOCOL_HTTPS when cfg.isUseHTTPS() is set; the network and peer-load picture
	 * URLs always use PROTOCOL_HTTP.
	 */
	private static final String PROTOCOL_HTTP = "http://";
	
	private static final String PROTOCOL_HTTPS = "https://";

	private static final String SOAP_PATH = "/soap";

	private static final String ADMIN_PATH = "/admin";

	private static final String BLACKLIST_PATH = "/blacklist";

	private static final String BOOKMARKS_PATH = "/bookmarks";
	
	private static final String CRAWL_PATH = "/crawl";

	private static final String MESSAGES_PATH = "/messages";

	private static final String SEARCH_PATH = "/search";

	private static final String SHARE_PATH = "/share";

	private static final String STATUS_PATH = "/status";
	
	public final static String DEFAULT_USER = "admin";
	
	/**
	 * Static, so one table serves every Peer; the static block fills it with a chunked
	 * Transfer-Encoding header, and setConnectionAddons attaches it to a stub only when
	 * useUserHeaderTable is true.
	 */
	protected final static Hashtable<String, String> userHeaderTable = new Hashtable<String, String>(); 
	
	
	
	/**
	 * Swapped into System.err by setErrNull while a connection is set up.
	 */
	private static final PrintStream nos;
	private static final PrintStream err;
	
	static {
		// define values
		userHeaderTable.put(HTTPConstants.HEADER_TRANSFER_ENCODING, HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED);
		// A PrintStream over NullOutputStream discards all it receives.
		nos = new PrintStream(new NullOutputStream());
		// Captured once when the class loads, so resetErr restores the stream in place at that
		// moment, not whatever System.err held just before setErrNull.
		err = System.err;
	}
	

	/**
	 * Replaces System.err for the whole process, so error output from every thread is lost until
	 * resetErr runs; connect pairs the two calls in try/finally.
	 */
	private static void setErrNull() {
		System.setErr(nos); // there are many connection-errors that bother about null elements,
	}                       // this method is to prevent these error messages

	/**
	 * Puts back the stream captured at class load.
	 */
	private static void resetErr() {
		System.setErr(err);
	}
	
	// Service identifiers and their stubs
	// *******************************************************************************************************************************
	private AdminService admin = null;

	/**
	 * Each int identifier selects one stub in getService. They are powers of two, but getService
	 * matches them one at a time, so a combined value such as ADMIN | STATUS returns null. Each
	 * stub field stays null until its getter builds it, and connect and disconnect set them back
	 * to null.
	 */
	public static final int ADMIN = 1;

	private BlacklistService blacklist = null;

	public static final int BLACKLIST = 2;

	private BookmarkService bookmark = null;

	public static final int BOOKMARKS = 4;

	private CrawlService crawl = null;

	public static final int CRAWL = 8;

	private MessageService message = null;

	public static final int MESSAGE = 16;

	private SearchService search = null;

	public static final int SEARCH = 32;

	private ShareService share = null;

	public static final int SHARE = 64;

	private StatusService status = null;

	public static final int STATUS = 128;

	/**
	 * Cached peer name: cleared by connect, filled from the network overview by getName, and
	 * replaced by setName after the remote rename succeeds.
	 */
	private String name;

	// Attributes
	// *******************************************************************************************************************************
	/**
	 * Relevant in setting new platform configuration Contains the host where the
	 * platform runs, the port the platform runs and the password to access this
	 * platform
	 */
	private Config.ConnectInfo info = null;

	/**
	 * Relevent in building up RPC connection to peer
	 */
	private String pHost = null;

	/**
	 * Contains a list of the blacklists available
	 */
	private List<Element> blist = null;

	/**
	 * Contains the peer overview of the peer
	 */
	private Document network = null;
	
	/**
	 * The transfer configuration properties, retrieved from {@link #getAdmin()}.{@link AdminService#getTransferProperties()}
	 */
	private IndexTransferProps indexTransferProps = new IndexTransferProps(false, false, false, false);

	/**
	 * Highest server log sequence number seen by getTransferActionsTillNow; the next call asks the
	 * server for records from here on, and disconnect resets it to 0.
	 */
	private long fromLogSequence = 0l;
	
	/**
	 * Peer hash read from the status service once per connect.
	 */
	private String peerHash = null;
	
	/**
	 * Copied from cfg at construction; when true every new stub is sent the chunked-transfer
	 * header table.
	 */
	private boolean useUserHeaderTable = false;
	
	/**
	 * Thread used for network overview refreshes. fetchInitialValues creates it and runs normalRun
	 * directly without starting it, so the first setUpdateProperties with a positive delay is what
	 * starts it.
	 */
	private UpdateThread updateThread = null;
	
	private final Config cfg;
	
	/**
	 * contains the state of the connection
	 */
	private boolean connected = false;
	/**
	 * These four values are fetched once in fetchInitialValues and only read afterwards; a new
	 * connect refreshes them.
	 */
	private long memoryMax = 0;
	private String blacklistEngine = BLACKLIST_ENGINE_YACY;
	private int svnRevision = 0;
	private String version = null;
	private String[] blacklistTypes = null;

	/**
	 * One values-update thread per listener registered with a property mask; disconnect interrupts
	 * all of them and empties the map.
	 */
	private HashMap<PeerEventListener, UpdateThread> valuesUpdateThreads = new HashMap<PeerEventListener, UpdateThread>();
	
	/*
	 * The {@link EventListenerList} to notify..
	 */
	private final EventListenerList peerEventListeners = new EventListenerList();
	
	/**
	 * Started by the constructor; it stays blocked until a log listener registration or a timeout
	 * wakes it while connected.
	 */
	private final PeerLogListenerNotifier logListenerNotifier = new PeerLogListenerNotifier();
	
	/**
	 * Constructor for this peer-adapter without connecting to a peer
	 */
	public Peer(final Config cfg) {
		// cfg must be set before anything else, because the stub getters and logging methods all
		// read it.
		this.cfg = cfg;
		this.useUserHeaderTable = cfg.isUseChunkedTransfer();
		// The notifier starts even with no connection; its loop waits with no timeout until
		// notified while the peer is disconnected or has no log listeners.
		logListenerNotifier.start();
	}

	/**
	 * Connect to another server<br>
	 * <dt>does nothing if already connected.
	 * 
	 * @param newinfo
	 *            host, port, user and MD5Hex-encoded password of the remote peer
	 */
	public void connect(final Config.ConnectInfo newinfo) throws RemoteException,
			PLoginWrongEx, PSVNRevisionTooLowEx, PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {
		// check if already connected
		if (connected) {
			// A second connect is ignored and newinfo is dropped, so switching to another peer
			// needs disconnect first.
			return;
		}

		// check for illegal argument
		if (newinfo.host == null || newinfo.host.length() == 0
				|| newinfo.port < 1 || newinfo.port > 65535
				|| newinfo.user == null || newinfo.user.length() == 0
				|| newinfo.pwdEnc == null || newinfo.pwdEnc.length() == 0) {
			// Empty strings and ports outside 1 to 65535 are rejected with the same
			// NullPointerException as nulls, e.g. port 0 or user "".
			throw new NullPointerException(String.format(
					"neither arguments must be null. (host: %s, port: %d, user: %s, pass: %s", 
					newinfo.host, newinfo.port, newinfo.user, newinfo.pwdEnc));
		}

		// place this online, without the stubs a failed connect left with the former address and
		// password, and without the name of an earlier connection
		this.info = newinfo;
		this.admin = null; this.blacklist = null; this.bookmark = null; this.crawl = null;
		this.message = null; this.search = null; this.share = null; this.status = null;
		this.name = null;
		// Built from the new info each time, so a port changed with setPort reaches the endpoints
		// only on the next connect.
		this.pHost = new StringBuffer(20).append(cfg.isUseHTTPS() ? PROTOCOL_HTTPS : PROTOCOL_HTTP).append(this.info.host).append(
				':').append(Integer.toString(this.info.port)).append(SOAP_PATH).toString();

		// Silences System.err for the whole first fetch; the finally block restores it even when
		// fetchInitialValues throws one of the mapped exceptions.
		setErrNull();
		try {
			cfg.logDebug("security manager is: "
					+ ((System.getSecurityManager() == null) ? "not " : "")
					+ "active");

			fetchInitialValues();
		} finally {
			resetErr();
		}
	}
	
	/**
	 * Connects again with the last info; while still connected this does nothing, because connect
	 * returns at once.
	 */
	public void reconnect() throws RemoteException, PLoginWrongEx, PSVNRevisionTooLowEx, PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {
		connect(info);
	}

	/**
	 * Constructor for this peer-adapter, that create a connection to a peer<br/>
	 * <dt>After creating the instance, the connection can be closed by calling
	 * {@link #disconnect() disconnect()}.<br/>
	 * <p>
	 * Same as calling {@link #connect(Config.ConnectInfo)} after construction.
	 * </p>
	 * 
	 */
	public Peer(final Config.ConnectInfo info, final Config cfg) throws RemoteException,
			PLoginWrongEx, PSVNRevisionTooLowEx, PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {
		// Runs the cfg constructor first so the log notifier is started and cfg is set before
		// connect uses them.
		this(cfg);
		connect(info);
	}

	/**
	 * Runs the first update synchronously and only then fills the cached values, because getName
	 * and later steps read the network overview that normalRun stores. Every failure path sets
	 * connected back to false before throwing, so a failed connect leaves the instance
	 * disconnected and connect can be called again.
	 */
	private void fetchInitialValues() throws RemoteException, PLoginWrongEx,
			PSVNRevisionTooLowEx, PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {
		// initialise update thread
		this.updateThread = new UpdateThread();
		// connected must be true before normalRun, because every service getter throws "not
		// connected" otherwise. It is reset to false if the connect fails.
		connected = true;

		try {
			this.updateThread.normalRun();
		} catch (final RemoteException e) {
			this.connected = false;
			final String msg = e.getMessage();
			// A refused connection is recognised either by message text or by a ConnectException
			// cause, so both forms raise PConnectionRefusedEx.
			if (msg.contains(ERR_CONNECTION_REFUSED) || e.getCause() instanceof ConnectException) { // Connection refused
				throw new PConnectionRefusedEx();
			} else if (msg.contains(ERR_CONNECTION_RESET)) {
				throw new PConnectionResetEx();
			} else if (msg.contains(ERR_SERVICE_UNAVAILABLE) || msg.contains(ERR_NOT_IMPLEMENTED)) {
				throw new PServiceUnavailableEx();
			} else if (msg.startsWith(ERR_NO_SUCH_OPERATION)) {
				// Passes the part of the message from the first single quote up to, but not
				// including, the last single quote.
				throw new PServiceUnavailableEx(msg.substring(msg.indexOf('\''), msg.lastIndexOf('\'')));
			} else if (msg.contains(ERR_TIMEOUT)) {
				throw new PTimeOutEx(cfg.getTimeout());
			} else
				throw e;
		}
		
		// set instances for speed
		this.name = this.getName();
		
		// Status is fetched twice here, once for the hash and once for the memory document; a
		// login failure in any of these calls surfaces as the RemoteException handled below.
		try {
			final Document dom;
			
			// Each getter here builds its stub on first use, so this block also creates the
			// status, admin and blacklist stubs.
			this.peerHash = this.getStatus().getPeerHash();
			// The revision is read as a config property string and parsed to an int.
			this.svnRevision = Integer.valueOf(this.getAdmin().getConfigProperty(
					"svnRevision"));
			this.blacklistTypes = this.getBlacklist().getBlacklistTypes();
			// The memory maximum is cached here; getMemoryTotal and getMemoryFree fetch a new
			// status document on each call instead.
			dom = new DOMBuilder().build(this.getStatus().getStatus());
			this.memoryMax = Long.valueOf(dom.getRootElement().getChild(
					"memory").getChildText("max"));
			// Called for its side effect: it overwrites the fields of indexTransferProps with the
			// peer's current settings.
			getIndexTransferProps();
			
			final String f = this.getAdmin().getConfigProperty("vString");
			// Keeps the text before the first '/', so "1.0/xyz" becomes "1.0".
			this.version = f.substring(0, f.indexOf('/'));
			
		} catch (final RemoteException e) {
			this.connected = false;
			// Only an exact "log-in required" message turns into PLoginWrongEx; any other failure
			// is rethrown unchanged.
			if (e.getMessage().equals(ERR_LOGIN_REQUIRED)) {
				throw new PLoginWrongEx(this.info.pwdEnc);
			}
			throw e;
		}

		// checking revision number
		if (this.svnRevision < Config.neededSVNRevision) {
			// If the peer reports revision 3000 and Config.neededSVNRevision is higher, the
			// warning is always logged, and the connect fails unless cfg.isNoVersionCheck() is
			// set.
			cfg.log(String.format(WAR_SVN_TOO_LOW, this.toString(), this.svnRevision, Config.neededSVNRevision));
			if (!cfg.isNoVersionCheck()) {
				this.connected = false;
				throw new PSVNRevisionTooLowEx(this.svnRevision, Config.neededSVNRevision);
			} else
				cfg.log(INFO_SVN_TOO_LOW_OVERRIDDEN);
		}
		
		// Reached only when every step succeeded, so listeners get PeerConnectionEstablishedEvent
		// once per successful connect.
		cfg.getLog().setNetworkIdle();
		this.firePeerEvent(new PeerConnectionEstablishedEvent());
	}

	/**
	 * Uses the update delay of the given plugin
	 * 
	 * @param active
	 */
	public void setUpdateProperties(final PanelPlugin active) {
		// Takes the delay from the plugin itself.
		setUpdateProperties(active, active.getUpdateDelay());
	}

	/**
	 * Notifies UpdateThread after assigning new plugin and delay
	 * 
	 * @param active
	 * @param newUpdate
	 */
	public void setUpdateProperties(final PanelPlugin active, final int newUpdate) {
		// The old plugin and delay are captured before any change so the event can report them;
		// with no update thread yet, old stays null.
		final Object[] old;
		
		old = (this.updateThread == null) ? null : new Object[] {
				this.updateThread.getActivePlugin(), this.updateThread.getDelay() };

		// A fresh thread is made only when a positive delay is asked for and the current one is
		// missing, interrupted or finished, since a Thread cannot be started twice.
		if (newUpdate > 0
				&& (this.updateThread == null
						|| this.updateThread.isInterrupted() || !this.updateThread
						.isAlive()))
		{
			this.updateThread = new UpdateThread();
		}

		// A delay of 0 or less is still stored; run then waits with no timeout after its current
		// wait, so periodic updates stop without the thread ending.
		this.updateThread.setActivePlugin(active);
		this.updateThread.setDelay(newUpdate);
		
		// check for threading thread
		if (newUpdate > 0) {
			// The monitor must be held to call notify. notify ends the thread's current wait, so
			// it updates at once and then follows the new delay; a thread that was never started
			// is started instead.
			synchronized (this.updateThread) {
				if (this.updateThread.isAlive()) {
					this.updateThread.notify();
				} else {
					this.updateThread.start();
				}
			}
		}
		// Fired for every call, including one that only stores a zero delay.
		firePeerEvent( new PeerSettingChangedEvent( SC_UPDATE_PROPERTIES, old, new Object[] { active, newUpdate } ) );
	}

	/**
	 * Uses the connection info text, which the revision warning also prints.
	 */
	public String toString() {
		return this.info.toString();
	}

	/**
	 * Stops the threads first, then marks every stub with a connection-close header and drops it,
	 * resets state, and last fires an interruptable event. Because connected is already false when
	 * listeners run, a listener that calls disconnect again returns at once; a listener that
	 * interrupts makes this throw PInterruptionEx after the disconnect is already complete.
	 */
	public void disconnect() throws PInterruptionEx {
		// don't disconnect again
		if (!this.connected) {
			return;
		}
		
		// Interrupting the notifier ends its run loop, whether it is waiting or between polls.
		logListenerNotifier.interrupt();
		
		// Each values thread is interrupted; its run loop exits at the next wait or when the wait
		// is interrupted.
		final Iterator<UpdateThread> it = valuesUpdateThreads.values().iterator();
		while ( it.hasNext() ) {
			final Thread d = it.next();
			d.interrupt();
		}
		valuesUpdateThreads.clear();
		
		// interrupt update
		this.updateThread.interrupt();
		
		// completely disconnect
		final SOAPHeaderElement header = new SOAPHeaderElement("connection", "close");
		
		// Setting the header on the stub before dropping it sends connection: close only if the
		// stub makes another request; the reference is released either way.
		if (this.admin != null) {
			((Stub) this.admin).setHeader(header);
			this.admin = null;
		}
		if (this.blacklist != null) {
			((Stub) this.blacklist).setHeader(header);
			this.blacklist = null;
		}
		if (this.bookmark != null) {
			((Stub) this.bookmark).setHeader(header);
			this.bookmark = null;
		}
		if (this.crawl != null) {
			((Stub) this.crawl).setHeader(header);
			this.crawl = null;
		}
		if (this.message != null) {
			((Stub) this.message).setHeader(header);
			this.message = null;
		}
		if (this.search != null) {
			((Stub) this.search).setHeader(header);
			this.search = null;
		}
		if (this.share != null) {
			((Stub) this.share).setHeader(header);
			this.share = null;
		}
		if (this.status != null) {
			((Stub) this.status).setHeader(header);
			this.status = null;
		}
		
		// set states
		this.connected = false;
		// The log sequence and the cached network overview are reset so a later connect starts
		// reading the server log from the beginning and refetches the overview.
		this.fromLogSequence = 0l;
		this.network = null;
		
		// notify listeners about disconnecting
		firePeerInterruptableEvent( new PeerDisconnectingEvent() );
	}

	/**
	 * Each case goes through the lazy getter, so an unknown id returns null, and any known id
	 * throws NullPointerException while disconnected.
	 */
	private Remote getService(final int service) {
		switch (service) {
		case ADMIN:			return getAdmin();
		case BLACKLIST:		return getBlacklist();
		case BOOKMARKS:		return getBookmarks();
		case CRAWL:			return getCrawl();
		case MESSAGE:		return getMessages();
		case SEARCH:		return getSearch();
		case SHARE:			return getShare();
		case STATUS:		return getStatus();
		default:			return null;
		}
	}
	
	/**
	 * Collects the public methods of the chosen stub's class, leaving out any whose name matches a
	 * public method of Stub or is createNewXMLDocument. Matching is by name, so every overload of
	 * such a name is dropped; the result is a HashSet with no defined order.
	 */
	@SuppressWarnings("unchecked")
	public Collection<Method> getRawMethods(final int service) {
		final Set<String> blacklist = new HashSet<String>();
		
		// blacklist
		blacklist.add("createNewXMLDocument");
		for (final Method m: Stub.class.getMethods()) {
			blacklist.add(m.getName());
		}
		
		final Collection<Method> methods = new HashSet<Method>();
		for (final Method m: this.getService(service).getClass().getMethods()) {
			if (!blacklist.contains(m.getName()))
				methods.add(m);
		}
		return methods;
	}
	
	/**
	 * Returns one parameter-type array per public overload with that name, in reflection order,
	 * and an empty array when no method has the name.
	 */
	@SuppressWarnings("unchecked")
	public Class[][] getRawParamTypes(final int service, final String methodName) {
		final Remote remote = this.getService(service);
		final ArrayList<Class[]> r = new ArrayList<Class[]>();
		for (final Method method : remote.getClass().getMethods()) {
			if (method.getName().equals(methodName))
				r.add(method.getParameterTypes());
		}
		return r.toArray(new Class[r.size()][]);
	}
	
	/**
	 * Looks the method up by the runtime classes of the arguments and calls it on the stub. A null
	 * argument throws NullPointerException here, and an exact match is required, so an Integer
	 * argument does not find a method declared with int.
	 */
	public Object getRaw(final int service, final String methodName, final Object... args) throws NoSuchMethodException {
		final Remote remote = this.getService(service);
		@SuppressWarnings("unchecked")
		final Class[] paramTypes = new Class[args.length];
		// getClass of each argument gives its runtime class, which getMethod must match exactly.
		for (int i = 0; i < args.length; i++)
			paramTypes[i] = args[i].getClass();
		final Method method = remote
				.getClass()
				.getMethod(methodName, paramTypes);
		// Reflection failures, including an exception thrown by the remote call inside
		// InvocationTargetException, are printed and turned into a null result, so null means
		// either failure or a null return value.
		try {
			return method.invoke(remote, args);
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Adds the listener for events only; no update thread is started.
	 */
	public void registerPeerEventListener( final PeerEventListener listener ) {
		this.peerEventListeners.add( PeerEventListener.class, listener );
	}
	
	/**
	 * Also starts a values thread for this listener. Its first loop runs normalRun and valuesRun
	 * at once, then waits delay ms, so the listener gets a first PeerValuesUpdatedEvent without
	 * waiting.
	 */
	public void registerPeerEventListener( final PeerEventListener listener, final long properties, final int delay ) {
		this.peerEventListeners.add( PeerEventListener.class, listener );
		// Each values thread also runs normalRun, so every cycle replaces the shared network
		// overview and fires a PluginUpdateEvent too.
		final UpdateThread r = new UpdateThread( properties );
		r.setDelay( delay );
		this.valuesUpdateThreads.put( listener, r );
		cfg.logDebug("Starting values-UpdateThread for " + listener);
		// The map entry is written before start so unregisterPeerEventListener and disconnect can
		// find the thread from its first run on.
		r.start();
	}
	
	/**
	 * Removes the listener and, if it has a values thread, interrupts that thread.
	 */
	public void unregisterPeerEventListener( final PeerEventListener listener ) {
		this.peerEventListeners.remove( PeerEventListener.class, listener );
		final UpdateThread ut;
		if ( ( ut = this.valuesUpdateThreads.get( listener ) ) != null ) {
			// UpdateThread.run is synchronized and gives up its monitor only while waiting, so
			// this block waits until the thread is between updates before interrupting it.
			synchronized ( ut ) {
				this.valuesUpdateThreads.remove( listener ).interrupt();
			}
		}

	}
	
	
	/**
	 * Because setTimeout accepts only smaller positive values, the notifier polls at the shortest
	 * interval any log listener asked for: registering 5000 and then 2000 leaves 2000, and a later
	 * 10000 changes nothing.
	 */
	public void registerPeerLogListener( final PeerLogListener listener, final long updateInterval ) {
		this.peerEventListeners.add( PeerLogListener.class, listener );
		synchronized ( this.logListenerNotifier ) {
			// This wakes the notifier so a new log listener is served without waiting, and from
			// then on at least every updateInterval ms.
			this.logListenerNotifier.setTimeout( updateInterval );
			this.logListenerNotifier.notify();
		}
	}

	/**
	 * The poll interval is not raised again when listeners leave.
	 */
	public void unregisterPeerLogListener( final PeerLogListener listener ) {
		this.peerEventListeners.remove( PeerLogListener.class, listener );
	}
	
	
	
	
	/**
	 * Daemon thread that polls the server log and hands each batch to every PeerLogListener; it
	 * never keeps the JVM alive.
	 */
	private final class PeerLogListenerNotifier extends Thread {
		/**
		 * Long.MAX_VALUE makes the timed wait effectively endless until a log listener sets a real
		 * interval.
		 */
		private long timeout = Long.MAX_VALUE;
		/**
		 * Sequence number passed to getServerLog; after each non-empty batch it becomes the
		 * sequence of the last record, so the next poll continues from there.
		 */
		private long lastSeq = -1l;
		
		public PeerLogListenerNotifier() {
			super( "PeerLogListenerNotifier" );
			super.setDaemon(true);
		}
		
		/**
		 * Sets the new timeout if it is positive and lower than the current timeout<br>
		 * do synchronize on this<br>
		 * <br>
		 * If this returns false, you should interrupt and create a new {@link PeerLogListenerNotifier}
		 * 
		 * @param timeout the new timeout
		 * @return true if the timeout got reset successfully, else false
		 */
		public boolean setTimeout( final long timeout ) {
			// Only a positive value lower than the current one is taken: with 2000 set, 500 is
			// accepted and returns true, while 3000, 0 and -1 return false and leave 2000.
			final boolean r = this.timeout > timeout && timeout > 0l;
			if ( r ) {
				this.timeout = timeout;
			}
			return r;
		}
		
		/**
		 * The whole loop holds this thread's monitor, which is released only inside wait, so
		 * registerPeerLogListener can call notify only between polls.
		 */
		@Override
		public synchronized void run() {
			while( ! super.isInterrupted() ) {
				try {
					// Polls on a timer only while connected with at least one log listener;
					// otherwise it waits for a notify. Any wake-up, timed or notified, leads to
					// one fetch below.
					if ( Peer.this.isConnected() && Peer.this.peerEventListeners.getListenerCount( PeerLogListener.class ) != 0 )
						this.wait( timeout );
					else
						this.wait();
				} catch ( final InterruptedException e ) {
					return;
				}
				// On a failed fetch the list is empty and lastSeq stays unchanged, so the next
				// poll retries from the same place.
				final ArrayList<LogEvent> les = this.getLogEvents();
				if ( ! les.isEmpty() )
					this.lastSeq = les.get( les.size() - 1 ).getSequence();
				// Listeners are called even with an empty list.
				Peer.this.firePeerLogEvents( les );
			}
		}
		
		/**
		 * Converts each "record" child of the server log document into a LogEvent, in document
		 * order. A RemoteException is logged and marks the network status as error, and the method
		 * then returns an empty list instead of throwing.
		 */
		private ArrayList<LogEvent> getLogEvents() {
			List<Element> l = null;
			final ArrayList<LogEvent> r = new ArrayList<LogEvent>();
			
			cfg.getLog().setNetworkBusy();
			
			try {
				// lastSeq is -1 on the first call, so the first request asks from -1 onwards.
				l = new DOMBuilder().build( Peer.this.getAdmin().getServerLog( this.lastSeq ) ).getRootElement().getChildren( "record" );
				cfg.getLog().setNetworkIdle();
			} catch ( final RemoteException e ) {
				// The network status is set to error here rather than idle, so a failed poll stays
				// visible in the status display.
				cfg.getLog().setNetworkError();
				cfg.log( e );
			}

			if ( l != null ) {
				for ( final Element e : l ) {
					r.add( new LogEvent( e ) );
				}
			}
			return r;
		}
	}
	
	/**
	 * Fills in the peer reference, and the peer name and URL only when a network overview is
	 * loaded, because getName reads that document.
	 */
	private void firePeerEvent( final PeerEvent event ) {
		if ( event.getPeer() == null ) event.setPeer( this );
		// Before the first update or after disconnect, network is null and the name and URL are
		// left as the event carries them.
		if ( this.network != null ) {
			if ( event.getPeerName() == null ) event.setPeerName( this.getName() );
			if ( event.getPeerURL() == null ) event.setPeerURL( this.getHost() + ':' + this.getPort() );
		}

		// EventListenerList stores pairs of class and listener, so i steps by 2 and only pairs of
		// PeerEventListener.class are called; PeerLogListener entries in the same list are
		// skipped. Listeners are called in registration order.
		final Object[] listeners = this.peerEventListeners.getListenerList();
		// notify those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) {
			if (listeners[i] == PeerEventListener.class )
				( (PeerEventListener) listeners[i+1] ).peerEvent( event );
		}
	}
	
	/**
	 * Notifies the listeners and throws if one of them interrupted the event
	 * @param event
	 * @throws PInterruptionEx 
	 */
	public void firePeerInterruptableEvent( final PeerInterruptableEvent event ) throws PInterruptionEx {
		// Same filling of peer, name and URL as firePeerEvent.
		if ( event.getPeer() == null ) event.setPeer( this );
		if ( this.network != null ) {
			if ( event.getPeerName() == null ) event.setPeerName( this.getName() );
			if ( event.getPeerURL() == null ) event.setPeerURL( this.getHost() + ':' + this.getPort() );
		}
	
		// Stops at the first listener that interrupts the event: later listeners are not called
		// and PInterruptionEx carries the event to the caller.
		final Object[] listeners = this.peerEventListeners.getListenerList();
		// notify those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) {
			if (listeners[i] == PeerEventListener.class ) {
				( (PeerEventListener) listeners[i+1] ).peerInterruptableEvent( event );
				// Checked after each listener, so an interruption set by an earlier listener stops
				// the loop right after the next call returns.
				if ( event.isInterrupted() ) {
					throw new PInterruptionEx( event );
				}
			}
		}
	}
	
	/**
	 * Used by UpdateThread.run when normalRun fails.
	 */
	private void firePeerConnectionErrorEvent( final Throwable t ) {
		// connected is cleared before listeners run, so any stub getter they call throws "not
		// connected", and a disconnect they call returns at once.
		this.connected = false;
		final PeerConnectionErrorEvent event = new PeerConnectionErrorEvent( t );
		if ( event.getPeer() == null ) event.setPeer( this );
		if ( this.network != null ) {
			if ( event.getPeerName() == null ) event.setPeerName( this.getName() );
			if ( event.getPeerURL() == null ) event.setPeerURL( this.getHost() + ':' + this.getPort() );
		}

		final Object[] listeners = this.peerEventListeners.getListenerList();
		// notify those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) {
			if (listeners[i] == PeerEventListener.class )
				( (PeerEventListener) listeners[i+1] ).peerConnectionError( event );
		}
	}
	
	/**
	 * Hands the same list object to every PeerLogListener in registration order.
	 */
	private void firePeerLogEvents( final ArrayList<LogEvent> events ) {
		// getListeners returns a typed array holding only the log listeners.
		final PeerLogListener[] listeners = this.peerEventListeners.getListeners( PeerLogListener.class );
		for ( int i = 0; i < listeners.length; i++ )
			listeners[i].logEvent( events );
	}
	
	/**
	 * This instance ignores plain events.
	 */
	public void peerEvent( final PeerEvent event ) {
	}
	
	/**
	 * Disconnects when told that the peer is disconnecting or shutting down, so a Peer registered
	 * as a listener follows those events.
	 */
	public void peerInterruptableEvent( final PeerInterruptableEvent event ) {
		// disconnect returns at once if connected is already false, so receiving its own
		// PeerDisconnectingEvent does not loop.
		if ( event instanceof PeerDisconnectingEvent || event instanceof PeerShuttingDownEvent ) {
			try {
				disconnect();
			} catch ( final PInterruptionEx e ) {
				// An interruption that overrides is dropped silently; any other is printed.
				if ( ! e.overrideInterruption() ) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Any interruption raised while disconnecting after a connection error is ignored.
	 */
	public void peerConnectionError( final PeerConnectionErrorEvent e ) {
		try {
			disconnect();
		} catch (final PInterruptionEx ee ) {}
	}
	
	
	/**
	 * Disconnects when the object is finalized; a PInterruptionEx from a listener propagates out
	 * of finalize.
	 */
	@Override
	protected void finalize() throws Throwable {
		this.disconnect();
		super.finalize();
	}
	
	
	/**
	 * Daemon thread in one of two modes: NORMAL refreshes the network overview and runs the active
	 * plugin's update; VALUES additionally builds a map of the requested values. In both, run
	 * repeats until interrupted or until a refresh throws.
	 */
	private class UpdateThread extends Thread {
		public static final int NORMAL = 0;
		public static final int VALUES = 1;
		
		/**
		 * Last RemoteException seen by this thread; updName adds its class name to the thread
		 * name, and valuesRun logs and clears it.
		 */
		private RemoteException e = null;
		/**
		 * Time of the last normalRun start in ms, 0 before the first run; used only for the debug
		 * message.
		 */
		private long lastrun = 0;
		/**
		 * Wait between loops in ms; 0 or less means wait until notified.
		 */
		private int delay = 0;
		/**
		 * Plugin whose doUpdate runs after each overview refresh; null skips that step.
		 */
		private PanelPlugin active = null;
		/**
		 * Fixed at construction: the no-argument constructor gives NORMAL, the mask constructor
		 * gives VALUES.
		 */
		private final int modus;
		/**
		 * Bit mask of the property flags; 0 in NORMAL mode.
		 */
		private final long prop;
		
		public PanelPlugin getActivePlugin() {
			return this.active;
		}

		public int getDelay() {
			return this.delay;
		}

		public RemoteException getException() {
			return this.e;
		}
		
		public void resetException() {
			this.e = null;
		}
		
		public void setActivePlugin(final PanelPlugin active) {
			this.active = active;
			updName();
		}

		public void setDelay(final int delayms) {
			this.delay = delayms;
			updName();
		}
		
		/**
		 * Builds the thread name from plugin, delay and last exception: plugin description
		 * "Status" with delay 5000 gives "Updater_Status_5000". Without a plugin the delay is left
		 * out and the name is just "Updater", plus the exception class when one is set.
		 */
		private void updName() {
			final StringBuffer sb = new StringBuffer("Updater");
			if ( this.active != null ) {
				sb.append("_").append(this.active.getDescription());
				if ( this.delay > 0 ) {
					sb.append("_").append(this.delay);
				}
			}
			if (e != null) {
				sb.append("_").append(e.getClass().getName());
			}
			super.setName(sb.toString());
		}

		/**
		 * Daemon, so a waiting update thread never keeps the JVM alive.
		 */
		public UpdateThread() {
			modus = NORMAL;
			prop = 0;
			updName();
			super.setDaemon(true);
		}
		
		/**
		 * VALUES mode keeps the mask in prop for valuesRun.
		 */
		public UpdateThread( final long properties ) {
			this.modus = VALUES;
			this.prop = properties;
			updName();
			super.setDaemon(true);
		}

		/**
		 * Also called directly by fetchInitialValues before the thread is started. A
		 * RemoteException from getNetworkOverview propagates to the caller, which decides whether
		 * the connect fails or the loop stops.
		 */
		public void normalRun() throws RemoteException {
			if (lastrun != 0) {
				cfg.logDebug("Last update was "
						+ (System.currentTimeMillis() - lastrun) + " ms ago.");
			}

			lastrun = System.currentTimeMillis();

			final DOMBuilder b = new DOMBuilder();
			cfg.getLog().setNetworkBusy();
			// Replaces the shared overview document that the getters read; it is written without
			// locking, so concurrent readers see either the old or the new document.
			Peer.this.network = b
					.build(Peer.this.getStatus().getNetworkOverview());
			cfg.getLog().setNetworkIdle();

			// The plugin may return a Runnable for slower work, which then runs on its own new
			// thread so this loop is not held up.
			if (active != null) {
				final Runnable run = active.doUpdate();
				// execute new Thread if returned
				if (run != null)
					new Thread(run).start();
			}
			
			// Fired after every refresh, including the first one inside connect.
			Peer.this.firePeerEvent(new PluginUpdateEvent());
			
			if (cfg.getLogLevel() == Config.LOG_DEBUG)
				System.out.println(" Finished update.");
		}
		
		/**
		 * Builds one entry per flag set in prop, keyed by the flag. Calls that throw
		 * RemoteException leave their entry out and store the exception; if several fail, only the
		 * last one is logged. The stored exception is cleared before returning.
		 */
		private HashMap<Long, Object> valuesRun() {
			cfg.logDebug("Running update-values thread....");
			// The capacity is only a sizing hint; HashMap grows if more entries are added.
			final HashMap<Long, Object> r = new HashMap<Long, Object>( 26 ); // make sure to watch up on number change of entries
			
			// Values read from the cached overview, such as links or name, need no remote call and
			// cannot throw RemoteException here.
			if ( ( this.prop & BLN_IS_CONNECTED ) > 0 )
				r.put( BLN_IS_CONNECTED, Peer.this.isConnected() );
			if ( ( this.prop & BLN_IS_CRAWLING_PAUSED ) > 0 ) {
				try {
					r.put( BLN_IS_CRAWLING_PAUSED, Peer.this.isCrawlingPaused() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & INT_GET_MEMORY_MAX_MB ) > 0 ) {
				try {
					r.put( INT_GET_MEMORY_MAX_MB, Peer.this.getMemoryMaxMB() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & INT_GET_PEER_COUNT_I ) > 0 ) {
				// Array order is active, passive, potential, matching PEERS_ACTIVE, PEERS_PASSIVE
				// and PEERS_JUNIOR.
				r.put( INT_GET_PEER_COUNT_I, new Integer[] {	Peer.this.getPeerCount( PEERS_ACTIVE ),
														Peer.this.getPeerCount( PEERS_PASSIVE ),
														Peer.this.getPeerCount( PEERS_JUNIOR ) } );
			}
			if ( ( this.prop & INT_GET_PEER_STATUS ) > 0 )
				r.put( INT_GET_PEER_STATUS, Peer.this.getPeerStatus() );
			if ( ( this.prop & INT_GET_PORT ) > 0 )
				r.put( INT_GET_PORT, Peer.this.getPort() );
			if ( ( this.prop & INT_GET_PPM ) > 0 )
				r.put( INT_GET_PPM, Peer.this.getPPM() );
			if ( ( this.prop & INT_GET_RAM_CACHE_NOW ) > 0 ) {
				try {
					r.put( INT_GET_RAM_CACHE_NOW, Peer.this.getRamCacheNow() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & INT_GET_RAM_CACHE_SIZE ) > 0 ) {
				try {
					r.put( INT_GET_RAM_CACHE_SIZE, Peer.this.getRamCacheSize() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & INT_GET_SVN_VERSION ) > 0 )
				r.put( INT_GET_SVN_VERSION, Peer.this.getSVNVersion() );
			if ( ( this.prop & LNG_GET_LINKS ) > 0 )
				r.put( LNG_GET_LINKS, Peer.this.getLinks() );
			if ( ( this.prop & LNG_GET_LINKS_I ) > 0 )
				r.put( LNG_GET_LINKS_I, new Long[] {	Peer.this.getLinks( PEERS_ACTIVE ),
													Peer.this.getLinks( PEERS_PASSIVE ),
													Peer.this.getLinks( PEERS_JUNIOR ) } );
				
			if ( ( this.prop & LNG_GET_MEMORY_FREE ) > 0 ) {
				try {
					r.put( LNG_GET_MEMORY_FREE, Peer.this.getMemoryFree() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & LNG_GET_MEMORY_MAX ) > 0 )
				r.put( LNG_GET_MEMORY_MAX, Peer.this.getMemoryMax() );
			
			if ( ( this.prop & LNG_GET_MEMORY_TOTAL ) > 0 ) {
				try {
					r.put( LNG_GET_MEMORY_TOTAL, Peer.this.getMemoryTotal() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & LNG_GET_WORDS ) > 0 )
				r.put( LNG_GET_WORDS, Peer.this.getWords() );
			if ( ( this.prop & LNG_GET_WORDS_I ) > 0 )
				r.put( LNG_GET_WORDS_I, new Long[] {	Peer.this.getWords( PEERS_ACTIVE ),
													Peer.this.getWords( PEERS_PASSIVE ),
													Peer.this.getWords( PEERS_JUNIOR ) } );
			
			if ( ( this.prop & OBJ_GET_BLACKLIST_ENGINE ) > 0 )
				r.put( OBJ_GET_BLACKLIST_ENGINE, Peer.this.getBlacklistEngine() );
			if ( ( this.prop & OBJ_GET_BLACKLISTS ) > 0 ) {
				try {
					r.put( OBJ_GET_BLACKLISTS, Peer.this.getBlacklists() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & OBJ_GET_BOOKMARK_TAGS ) > 0 ) {
				try {
					r.put( OBJ_GET_BOOKMARK_TAGS, Peer.this.getBookmarkTags() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & OBJ_GET_BOOKMARKS_ALL ) > 0 ) {
				try {
					r.put( OBJ_GET_BOOKMARKS_ALL, Peer.this.getBookmarksAll() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & OBJ_GET_HASH ) > 0 )
				r.put( OBJ_GET_HASH, Peer.this.getHash() );
			if ( ( this.prop & OBJ_GET_HOST ) > 0 )
				r.put( OBJ_GET_HOST, Peer.this.getHost() );
			
			if ( ( this.prop & OBJ_GET_MESSAGES_ALL ) > 0 ) {
				try {
					r.put( OBJ_GET_MESSAGES_ALL, Peer.this.getMessagesAll() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & OBJ_GET_NAME ) > 0 )
				r.put( OBJ_GET_NAME, Peer.this.getName() );
			if ( ( this.prop & OBJ_GET_RELEASE_VERSION ) > 0 )
				r.put( OBJ_GET_RELEASE_VERSION, Peer.this.getReleaseVersion() );
			if ( ( this.prop & OBJ_GET_TRANSFER_ACTIONS_TILL_NOW ) > 0 ) {
				try {
					r.put( OBJ_GET_TRANSFER_ACTIONS_TILL_NOW, Peer.this.getTransferActionsTillNow() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			if ( ( this.prop & OBJ_GET_TYPE ) > 0 )
				r.put( OBJ_GET_TYPE, Peer.this.getType() );
			if ( ( this.prop & OBJ_GET_UPTIME ) > 0 )
				r.put( OBJ_GET_UPTIME, Peer.this.getUptime() );
			if ( ( this.prop & OBJ_GET_USER ) > 0 )
				r.put( OBJ_GET_USER, Peer.this.getUser() );
			
			if ( ( this.prop & FLT_GET_QPH ) > 0 )
				r.put( FLT_GET_QPH, Peer.this.getQPH() );
			
			if ( ( this.prop & OBJ_GET_QUEUE_SIZES ) > 0 ) {
				try {
					r.put( OBJ_GET_QUEUE_SIZES, Peer.this.getQueueSizes() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			// Stores the same QueueStates that BLN_IS_CRAWLING_PAUSED gives, under its own key, so
			// a mask with both flags makes two remote calls.
			if ( ( this.prop & OBJ_GET_CRAWL_STATES ) > 0 ) {
				try {
					r.put( OBJ_GET_CRAWL_STATES, Peer.this.isCrawlingPaused() );
				} catch ( final RemoteException e ) {
					this.e = e;
				}
			}
			
			cfg.logDebug( " found: " + r.size() + " entries" );
			
			// Only the last failure is logged, and e is reset so it does not appear in a later
			// run's log.
			if ( this.e != null ) {
				cfg.logConsole( this.e );
				this.e = null;
			}
			
			return r;
		}
		
		/**
		 * Synchronized so wait and notify on this thread are legal; setUpdateProperties wakes it
		 * early with notify.
		 */
		public synchronized void run() {
			while (!super.isInterrupted()) {
				cfg.logDebug("update-thread begin: " + modus);

				try {
					// A failed refresh marks the network status as error, fires a connection
					// error, and ends the loop for good; a new thread is needed to resume.
					normalRun();
				} catch (final RemoteException e) {
					this.e = e;
					cfg.getLog().setNetworkError();
					// This also clears connected, so every stub getter throws until a new connect.
					Peer.this.firePeerConnectionErrorEvent( e );
					break; // stop loop
				}
				
				// In VALUES mode the event carries the value map and the ms that valuesRun took.
				if (modus == VALUES) {
					final long r = System.currentTimeMillis();
					// The elapsed time is measured around valuesRun only, not normalRun.
					firePeerEvent( new PeerValuesUpdatedEvent( valuesRun(), System.currentTimeMillis() - r ) );
				}

				try {
					cfg.logDebug("delaying update-thread for: " + delay + " ms");
					// An interrupt during the wait ends the loop, which is how disconnect and
					// unregisterPeerEventListener stop the thread.
					if (delay > 0)
						this.wait(delay);
					else
						this.wait();
				} catch (final InterruptedException e) {
					break; // stop loop
				}
			}
		}
	}

	/**
	 * Applies the shared transport options to a new stub; every getter calls it right after
	 * building its stub.
	 */
	private void setConnectionAddons(final Stub service, final boolean setAdminPwd) {
		// The password header is left off only when setAdminPwd is false, which in this class is
		// the search stub.
		if (setAdminPwd)
			service.setHeader(ANOMIC_HEADER, AUTHORIZATION, this.info.pwdEnc);
		// Without the HTTP/1.1 option the stub speaks HTTP/1.0.
		if (!cfg.isUseHTTP11())
			service._setProperty("axis.transport.version",
					HTTPConstants.HEADER_PROTOCOL_V10);
		// Uses the static header table, shared by all instances, so its chunked encoding header
		// reaches every stub that enables it.
		if (this.useUserHeaderTable)
			service._setProperty("HTTP-Request-Headers", Peer.userHeaderTable);
		// Both gzip options are switched together: compressed requests and accepted compressed
		// replies.
		if (cfg.isUseGZipEncoding()) {
			service._setProperty("transport.http.gzipRequest", Boolean.TRUE);
			service._setProperty("transport.http.acceptGzip", Boolean.TRUE);
		}

		// Applies cfg's timeout to the stub once; a later change in cfg does not reach stubs
		// already built.
		service.setTimeout(cfg.getTimeout());
	}

	/**
	 * Lazy stub getter, the pattern all eight follow: throws NullPointerException with "not
	 * connected" while disconnected, otherwise builds the stub at pHost plus its path once and
	 * reuses it.
	 */
	private AdminService getAdmin() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.admin == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final AdminServiceServiceLocator adminLoc = new AdminServiceServiceLocator();
				adminLoc.setadminEndpointAddress(this.pHost + ADMIN_PATH);
				this.admin = adminLoc.getadmin();

				setConnectionAddons(((Stub) this.admin), true);
			} catch (final ServiceException e) {
				// On a ServiceException the error is logged and the field stays null, so null is
				// returned and the next call tries to build the stub again.
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return this.admin;
	}

	/**
	 * Same lazy pattern as getAdmin, with the /blacklist endpoint and the password header.
	 */
	private BlacklistService getBlacklist() {
		if (!this.connected)
			throw new NullPointerException("not connected");

		if (this.blacklist == null) {
			cfg.getLog().setNetworkBusy();
			try {
				final BlacklistServiceServiceLocator blacklistLoc = new BlacklistServiceServiceLocator();
				blacklistLoc.setblacklistEndpointAddress(this.pHost + BLACKLIST_PATH);
				this.blacklist = blacklistLoc.getblacklist();
				setConnectionAddons(((Stub) this.blacklist), true);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return this.blacklist;
	}

	/**
	 * Same lazy pattern as getAdmin, with the /bookmarks endpoint and the password header.
	 */
	private BookmarkService getBookmarks() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.bookmark == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final BookmarkServiceServiceLocator bookmarkLoc = new BookmarkServiceServiceLocator();
				bookmarkLoc.setbookmarksEndpointAddress(this.pHost + BOOKMARKS_PATH);
				this.bookmark = bookmarkLoc.getbookmarks();
				setConnectionAddons(((Stub) this.bookmark), true);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		
		return this.bookmark;
	}
	
	/**
	 * Same lazy pattern as getAdmin, with the /crawl endpoint and the password header.
	 */
	private CrawlService getCrawl() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.crawl == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final CrawlServiceServiceLocator crawlLoc = new CrawlServiceServiceLocator();
				crawlLoc.setcrawlEndpointAddress(this.pHost + CRAWL_PATH);
				this.crawl = crawlLoc.getcrawl();
				setConnectionAddons(((Stub) this.crawl), true);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		
		return this.crawl;
	}

	/**
	 * Same lazy pattern as getAdmin, with the /messages endpoint and the password header.
	 */
	private MessageService getMessages() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.message == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final MessageServiceServiceLocator messageLoc = new MessageServiceServiceLocator();
				messageLoc.setmessagesEndpointAddress(this.pHost
						+ MESSAGES_PATH);
				this.message = messageLoc.getmessages();
				setConnectionAddons(((Stub) this.message), true);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		
		return this.message;
	}

	/**
	 * Same lazy pattern, with the /search endpoint; the only stub built without the password
	 * header.
	 */
	private SearchService getSearch() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.search == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final SearchServiceServiceLocator searchLoc = new SearchServiceServiceLocator();
				searchLoc.setsearchEndpointAddress(this.pHost + SEARCH_PATH);
				this.search = searchLoc.getsearch();
				setConnectionAddons(((Stub) this.search), false);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		
		return this.search;
	}

	/**
	 * Same lazy pattern as getAdmin, with the /share endpoint and the password header.
	 */
	private ShareService getShare() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.share == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final ShareServiceServiceLocator shareLoc = new ShareServiceServiceLocator();
				shareLoc.setshareEndpointAddress(this.pHost + SHARE_PATH);
				this.share = shareLoc.getshare();
				setConnectionAddons(((Stub) this.share), true);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		
		return this.share;
	}

	/**
	 * Same lazy pattern as getAdmin, with the /status endpoint and the password header; the first
	 * stub used during connect.
	 */
	private StatusService getStatus() {
		if (!this.connected)
			throw new NullPointerException("not connected");
		if (this.status == null) {
			cfg.getLog().setNetworkBusy();

			try {
				final StatusServiceServiceLocator statusLoc = new StatusServiceServiceLocator();
				statusLoc.setstatusEndpointAddress(this.pHost + STATUS_PATH);
				this.status = statusLoc.getstatus();
				setConnectionAddons(((Stub) this.status), true);
			} catch (final ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		
		return this.status;
	}

	/**
	 * Returns the encoded password from the connection info, as sent in the SOAP header.
	 */
	public String getPasswordMD5Hex() {
		return this.info.pwdEnc;
	}

	/**
	 * Returns the children of the blacklist list document, fetching it only when refresh is true
	 * or nothing is cached yet.
	 */
	private List<Element> getBlacklistsList(final boolean refresh)
			throws RemoteException {
		final List<Element> l;
		// Only getBlacklistsContents(true) forces a refetch; addBlacklist, removeBlacklist and the
		// sharing methods do not reset blist, so cached readers see the list as it was last
		// fetched.
		if (refresh || this.blist == null) {
			cfg.getLog().setNetworkBusy();

			try {
				l = new DOMBuilder().build(
						this.getBlacklist().getBlacklistList()).getRootElement()
						.getChildren();
				// The fresh list replaces the cache only after the build succeeds, so a failed
				// fetch leaves the old list in place.
				this.blist = l;
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		} else
			l = this.blist;
		return l;
	}
	
	
	
	/**
	 * Sends the four flags currently held in indexTransferProps; each setIndex* method changes one
	 * flag locally and then calls this.
	 */
	private void setTransferProperties() throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			this.getAdmin().setTransferProperties(
					this.indexTransferProps.isDistributionEnabled(),
					this.indexTransferProps.isDistributionWhileCrawlingEnabled(),
					this.indexTransferProps.isReceiveEnabled(),
					this.indexTransferProps.isReceiveMatchBlacklistEnabled());
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
	}
	
	/**
	 * get the active peer list
	 * 
	 * @return active peers
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getActivePeerList() throws RemoteException {
		return this.getPeerList(PEERS_ACTIVE);
	}

	/**
	 * Get attributes that are activated for the blacklist
	 * 
	 * @param name
	 * @return
	 * @throws RemoteException
	 */
	public ArrayList<String> getBlacklistAttributes(final String name)
	throws RemoteException {
		// Returns the blacklist types that are switched on for the named list, in the order of
		// blacklistTypes; an unknown name gives an empty list.
		final ArrayList<String> r = new ArrayList<String>();
		cfg.getLog().setNetworkBusy();
		final List<Element> l;
		// assigning l
		try {
			l = this.getBlacklistsList(false);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// Stops at the first element whose name attribute matches, so with duplicate names only
		// the first counts.
		for (final Element d : l) {
			if (d.getAttribute("name").getValue().equals(name)) {
				for (int i = 0; i < this.blacklistTypes.length; i++) {
					try {
						// A type counts as active only when its attribute is the integer 1; a
						// non-integer value is skipped.
						if (d.getAttribute(this.blacklistTypes[i])
								.getIntValue() == 1) {
							r.add(this.blacklistTypes[i]);
						}
					} catch (final DataConversionException e) {
						// jump over, add nothing
					}
				}
				return r;
			}
		}
		// add nothing
		return r;
	}

	/**
	 * get current blacklist-engine-implementation - nothing too much...
	 * 
	 * @return
	 */
	public String getBlacklistEngine() {
		// No code in this class assigns it after initialisation, so it always returns
		// BLACKLIST_ENGINE_YACY.
		return this.blacklistEngine;
	}

	/**
	 * get available blacklists
	 * 
	 * @return list with blacklist names as string
	 * @throws RemoteException
	 */
	public ArrayList<String> getBlacklists() throws RemoteException {
		// Reads the cached blacklist list, so names added or removed since the last fetch may not
		// show up.
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			l = this.getBlacklistsList(false);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		final ArrayList<String> r = new ArrayList<String>();
		for (final Element d : l) {
			r.add(d.getAttributeValue("name"));
		}
		
		return r;
	}

	/**
	 * Maps each blacklist name to the texts of its child elements in document order; if two lists
	 * share a name, the later one replaces the earlier in the map.
	 */
	public HashMap<String, String[]> getBlacklistsContents(final boolean refresh)
	throws RemoteException {
		final HashMap<String, String[]> r = new HashMap<String, String[]>();
		List<Element> l = null;

		cfg.getLog().setNetworkBusy();

		try {
			l = this.getBlacklistsList(refresh);
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		for (final Element d1 : l) {
			final String[] s = new String[d1.getChildren().size()];
			int x = 0;
			for (final Element d2 : d1.getChildren())
				s[x++] = d2.getText();

			r.put(d1.getAttributeValue("name"), s);
		}
		return r;
	}

	/**
	 * Returns the array fetched at connect itself, so callers share it with addBlacklist and
	 * setBlacklistAttributes, which validate against it.
	 */
	public String[] getBlacklistTypes() {
		return this.blacklistTypes;
	}
	
	/**
	 * Maps each tag to its count; Integer.parseInt throws NumberFormatException if a count is not
	 * numeric.
	 */
	public HashMap<String, Integer> getBookmarkTags() throws RemoteException {
		final HashMap<String, Integer> r = new HashMap<String, Integer>();

		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			l = new DOMBuilder().build(
					this.getBookmarks().getBookmarkTagList()).getRootElement()
					.getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		for (final Element d : l) {
			r.put(d.getAttributeValue("tag"), Integer.parseInt(d
					.getAttributeValue("count")));
		}
		
		return r;
	}
	
	/**
	 * A null tag is passed through to the service, which getBookmarksAll uses to ask for all
	 * bookmarks.
	 */
	public ArrayList<Bookmark> getBookmarksFrom(final String tag)
			throws RemoteException {
		final ArrayList<Bookmark> r = new ArrayList<Bookmark>();

		List<Element> l = null;

		cfg.getLog().setNetworkBusy();

		try {
			l = new DOMBuilder().build(
					this.getBookmarks().getBookmarkList(tag, null))
					.getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		// The tag attribute is split on single spaces, so "java web" gives the tags java and web.
		for (final Element d : l) {
			r
					.add(new Bookmark(d.getAttributeValue("description"), d
							.getAttributeValue("extended"), d
							.getAttributeValue("href"), d
							.getAttributeValue("hash"), d
							.getAttributeValue("time"), d
							.getAttributeValue("tag").split(" ")));
		}
		
		return r;
	}

	public ArrayList<Bookmark> getBookmarksAll() throws RemoteException {
		return this.getBookmarksFrom(null);
	}

	/**
	 * get current connection-info
	 */
	public Config.ConnectInfo getConnectInfo() {
		return this.info;
	}

	/**
	 * Falls back to def on any RemoteException, but still throws NullPointerException while
	 * disconnected, since getAdmin does.
	 */
	public String getConfigProperty(final String key, final String def) {
		cfg.getLog().setNetworkBusy();
		String r;
		try {
			r = this.getAdmin().getConfigProperty(key);
		} catch (final RemoteException e) {
			r = def;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return r;
	}
	
	/**
	 * @param and - true to check all, false to check one
	 * @return 
	 * @throws RemoteException 
	 */
	public boolean isCrawlingPausedAll( final boolean and ) throws RemoteException {
		// With and true the result is true only when all three queues are paused, with and false
		// when at least one is.
		final QueueStates s = this.isCrawlingPaused();
		if ( and )
			return s.isLocalQueuePaused() && s.isRemoteQueuePaused() && s.isGlobalQueuePaused(); 
		else
			return s.isLocalQueuePaused() || s.isRemoteQueuePaused() || s.isGlobalQueuePaused();
	}
	
	public QueueStates isCrawlingPaused() throws RemoteException {
		Element r = null;
		cfg.getLog().setNetworkBusy();
		
		try {
			r = new DOMBuilder().build(this.getCrawl().getCrawlPauseResumeState()).getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		// Boolean.parseBoolean turns a missing element or any text other than "true" (case
		// ignored) into false.
		return new QueueStates( 
			Boolean.parseBoolean( r.getChildText( "localCrawl" ) ),
			Boolean.parseBoolean( r.getChildText( "remotetriggeredcrawl" ) ),
			Boolean.parseBoolean( r.getChildText( "globalcrawltrigger" ) )
		);
	}

	/**
	 * get property from peer
	 * 
	 * @param name
	 *            property-name to get
	 * @return property-value
	 * @throws RemoteException
	 */
	public String getConfigProperty(final String name) throws RemoteException {
		// Unlike the two-argument overload, a remote failure propagates here.
		String r = null;
		cfg.getLog().setNetworkBusy();
		try {
			r = this.getAdmin().getConfigProperty(name);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return r;
	}

	/**
	 * Returns true, when the peer accepts dht indexing
	 * 
	 * @return true if this peer accepts indexes
	 */
	public boolean isDHTReceiveAccepted() {
		// Reads the cached overview, so the value is as fresh as the last update; only the text 1
		// gives true, and a missing or empty value gives false.
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("acceptindex");
		return d != null && d.length() > 0 && Integer.parseInt(d) == 1;
	}

	/**
	 * get the hash of the peer
	 */
	public String getHash() {
		return this.peerHash;
	}
	
	public String getHost() {
		return this.info.host;
	}

	/**
	 * Counts come with dots as thousands separators, so "1.234.567" becomes 1234567; "-" stands
	 * for no value and gives 0.
	 */
	public long getLinks() {
		final String value = this.network.getRootElement().getChild("your")
				.getChildText("links");
		
		if (value.equals("-"))
			return 0;
		return Long.parseLong(value.replaceAll("\\.", ""));
	}

	/**
	 * get the number of known links of the peers with the given status
	 * 
	 * @param peerStatus
	 * @return
	 */
	public long getLinks(final int peerStatus) {
		// Same parsing as getLinks(), read from the PEER_STATI element for the given status; a
		// status outside 0 to 3 throws IllegalArgumentException.
		if (peerStatus >= 0 && peerStatus <= Peer.PEER_STATI.length - 1) {
			final String value = this.network.getRootElement().getChild(
					PEER_STATI[peerStatus]).getChildText("links");
			if (value.equals("-"))
				return 0;
			return Long.parseLong(value.replaceAll("\\.", ""));
		} else
			throw new IllegalArgumentException(
					"peerStatus is not of Peer.peerStatus");
	}
	
	/**
	 * Reads the heap option from the peer's config.
	 */
	public int getMemoryMaxMB() throws RemoteException {
		cfg.getLog().setNetworkBusy();
		String value = null;
		try {
			value = this.getAdmin().getConfigProperty("javastart_Xmx");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// Drops the first three characters and the last one, so a value in the form -Xmx600m
		// yields 600.
		return Integer.valueOf(value.substring(3, value.length() - 1));
	}
	
	/**
	 * Cached at connect from the status document's memory/max element.
	 */
	public long getMemoryMax() {
		return this.memoryMax;
	}
	
	/**
	 * Fetches a new status document on every call, unlike getMemoryMax.
	 */
	public long getMemoryTotal() throws RemoteException {
		String value = null;
		cfg.getLog().setNetworkBusy();
		try {
			value = new DOMBuilder().build(this.getStatus().getStatus())
					.getRootElement().getChild("memory").getChildText("total");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return Long.valueOf(value);
	}

	/**
	 * Fetches a new status document on every call, like getMemoryTotal.
	 */
	public long getMemoryFree() throws RemoteException {
		String value = null;
		cfg.getLog().setNetworkBusy();
		try {
			value = new DOMBuilder().build(this.getStatus().getStatus())
					.getRootElement().getChild("memory").getChildText("free");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return Long.valueOf(value);
	}
	
	public Message getMessage(final String messageID) throws RemoteException {
		Element d = null;
		cfg.getLog().setNetworkBusy();
		try {
			d = new DOMBuilder().build(this.getMessages().getMessage(messageID))
					.getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// The sender's hash comes from the hash attribute of the "from" element and the sender's
		// name from its text.
		return new Message(d.getChildText("subject"),
				d.getChildText("message"),
				d.getChild("from").getAttributeValue("hash"), d
						.getChildText("from"), d.getChildText("to"), d
						.getChildText("date"));
	}

	/**
	 * Fetches the ID list once and then each message by its own remote call, so n messages cost n
	 * + 1 calls; the first failure ends the whole method.
	 */
	public ArrayList<Message> getMessagesAll() throws RemoteException {
		final ArrayList<Message> r = new ArrayList<Message>();

		String[] l = null;

		cfg.getLog().setNetworkBusy();

		try {
			l = this.getMessages().getMessageIDs();
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		for (final String d : l) {
			r.add(this.getMessage(d));
		}
		
		return r;
	}

	/**
	 * Returns the cached name if set; otherwise reads it from the "your" element of the overview
	 * and caches it.
	 */
	public String getName() {
		if (this.name != null)
			return this.name;
		this.name = this.network.getRootElement().getChild("your")
				.getChildText("name");
		return this.name;
	}

	/**
	 * Default size 768 x 576.
	 */
	public Image getNetworkPicture() {
		return this.getNetworkPicture(768, 576);
	}

	/**
	 * Defaults: 300 passive, 300 potential, at most 1000 peers, corona on.
	 */
	public Image getNetworkPicture(final int width, final int height) {
		return this
				.getNetworkPicture(width, height, 300, 300, 1000, true);
	}

	/**
	 * Builds the picture URL by hand; width 768 and height 576 with the defaults give
	 * ".../NetworkPicture.png?width=768&height=576&pal=300&pol=300&max=1000&corona=true". The URL
	 * uses plain HTTP even when the SOAP calls use HTTPS.
	 */
	public Image getNetworkPicture(final int width, final int height,
			final int passiveLimit, final int potentialLimit,
			final int maxCount, final boolean corona) {
		final StringBuffer sb = new StringBuffer();
		sb.append(PROTOCOL_HTTP).append(this.getHost()).append(':').append(
				this.getPort());
		sb.append("/NetworkPicture.png?width=").append(width).append('&');
		sb.append("height=").append(height).append('&');
		sb.append("pal=").append(passiveLimit).append('&');
		sb.append("pol=").append(potentialLimit).append('&');
		sb.append("max=").append(maxCount);
		sb.append('&').append("corona=").append(Boolean.toString(corona));

		try {
			final URL url = new URL(sb.toString());
			cfg.getLog().setNetworkBusy();
			// Toolkit.getImage returns at once and loads the pixels later, so the busy and idle
			// calls around it do not cover the actual download.
			return Toolkit.getDefaultToolkit().getImage(url);
		} catch (final MalformedURLException e) {
			cfg.log( e );
			return null;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * get the passive peer list
	 * 
	 * @return passive peers
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getPassivePeerList() throws RemoteException {
		return this.getPeerList(PEERS_PASSIVE);
	}

	/**
	 * get the potential peer list
	 * 
	 * @return potential peers
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getPotentialPeerList() throws RemoteException {
		return this.getPeerList(PEERS_JUNIOR);
	}

	/**
	 * Reads the count of the PEER_STATI element for the given status from the cached overview; an
	 * index outside 0 to 3 throws IllegalArgumentException.
	 */
	public int getPeerCount(final int peerStatus) {
		if (peerStatus >= 0 && peerStatus <= Peer.PEER_STATI.length - 1) {
			final String value = this.network.getRootElement().getChild(
					PEER_STATI[peerStatus]).getChildText("count");

			return Integer.valueOf(value);
		}	else
			throw new IllegalArgumentException(
			"peerStatus is not of Peer.peerStatus");
	}
	
	public PeerInfo getPeerInfo() throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// Mixes cached fields, values parsed from the cached overview and one remote call for
			// the transfer properties; the timestamp is the local clock when this is built.
			return new PeerInfo(this.peerHash, this.name, this.version,
					Integer.toString(this.getPPM()), Float.toString(this
							.getQPH()), this.getUptime(), Long
							.toString(this.getLinks()), Long
							.toString(this.getWords()), Long
							.toString(System.currentTimeMillis()), Long
							.toString(this.getSentWords()), Long
							.toString(this.getReceivedWords()), Long
							.toString(this.getSentURLs()), this.getType(), "1",
					this.isRemoteCrawlsAccepted() ?
							"1" : "0", this.getIndexTransferProps()
							.isReceiveEnabled() ? "1" : "0", this
							.isRankingReceiveAccepted() ? "1" : "0", null, null);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * get the peers of the given type
	 * 
	 * @param peerType
	 *            {@link #PEERS_ACTIVE} | {@link #PEERS_PASSIVE} | {@link #PEERS_JUNIOR}
	 * @return peers of this type
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getPeerList(final int peerType)
			throws RemoteException {
		// Each peer type has its own status call; an unknown type throws IllegalArgumentException
		// before any call is made, and the finally block still resets the network status.
		final ArrayList<PeerInfo> r = new ArrayList<PeerInfo>();

		List<Element> l = null;

		cfg.getLog().setNetworkBusy();

		try {
			final StatusService service = this.getStatus();
			org.w3c.dom.Document dom = null;
			if (peerType == PEERS_ACTIVE)
				dom = service.getActivePeers();
			else if (peerType == PEERS_PASSIVE)
				dom = service.getPassivePeers();
			else if (peerType == PEERS_JUNIOR)
				dom = service.getPotentialPeers();
			else
				throw new IllegalArgumentException("Unknown peer-type");

			// Each child element of the reply's root becomes one PeerInfo, in document order.
			l = new DOMBuilder().build(dom).getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		for (final Element d : l) {
			r.add(new PeerInfo(d));
		}
		
		return r;
	}
	
	/**
	 * Get the picture of the peer-load
	 * 
	 * @return
	 */
	public Image getPeerLoadPicture() {
		// Default size 800 x 600.
		return this.getPeerLoadPicture(800, 600);
	}

	/**
	 * Get the picture of the peer-load
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public Image getPeerLoadPicture(final int width, final int height) {
		return this.getPeerLoadPicture(width, height, true);
	}

	/**
	 * Get the picture of the peer-load
	 * 
	 * @param width
	 * @param height
	 * @param showIdle
	 * @return
	 */
	public Image getPeerLoadPicture(final int width, final int height,
			final boolean showIdle) {
		// Builds the URL like getNetworkPicture: 800 x 600 with idle shown gives
		// ".../PeerLoadPicture.png?width=800&height=600&showidle=true".
		final StringBuffer sb = new StringBuffer();
		sb.append(PROTOCOL_HTTP).append(this.getHost()).append(':').append(
				this.getPort());
		sb.append("/PeerLoadPicture.png?width=").append(width).append('&');
		sb.append("height=").append(height).append('&');
		sb.append("showidle=").append(Boolean.toString(showIdle));

		try {
			final URL url = new URL(sb.toString());
			cfg.getLog().setNetworkBusy();
			// The image loads after this returns, as with the network picture.
			return Toolkit.getDefaultToolkit().getImage(url);
		} catch (final MalformedURLException e) {
			cfg.log(e);
			return null;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * Asks for the profile under the hash "localhash"; an offline answer for it is turned into a
	 * RuntimeException.
	 */
	public PeerProfile getPeerProfile() throws RemoteException {
		try {
			return getPeerProfile("localhash");
		} catch (PeerOfflineException e) {
			throw new RuntimeException("WTF?? The local peer is offline, how can that be?", e);
		}
	}
	
	/**
	 * The offline case is recognised only by this exact exception message; other failures
	 * propagate as they are.
	 */
	public PeerProfile getPeerProfile(String peerHash) throws RemoteException, PeerOfflineException {
		Element e = null;
		cfg.getLog().setNetworkBusy();
		try {
			e = new DOMBuilder().build(this.getAdmin().getPeerProfile(peerHash)).getRootElement();
		} catch (final RemoteException ex) {
			if (ex.getMessage().equals("The requested peer is offline"))
				throw new PeerOfflineException(peerHash);
			throw ex;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// Each field is the text of the matching child element, or null when that child is
		// missing.
		return new PeerProfile(e.getChildText("name"), e
				.getChildText("nickname"), e.getChildText("homepage"), e
				.getChildText("email"), e.getChildText("icq"), e
				.getChildText("jabber"), e.getChildText("yahoo"), e
				.getChildText("msn"), e.getChildText("skype"), e
				.getChildText("comment"));
	}

	/**
	 * get the status value of the network overview
	 */
	public int getPeerStatus() {
		// Parsed from the root's "status" child of the cached overview.
		return Integer.valueOf(this.network.getRootElement().getChildText(
				"status"));
	}

	/**
	 * Port that yacy-programm runs on
	 * 
	 * @return
	 */
	public int getPort() {
		return this.info.port;
	}
	
	/**
	 * get pages per minute from this peer
	 * 
	 * @return indexed pages per minute
	 */
	public int getPPM() {
		// Parsed from the cached overview; no thousands separators are removed here.
		final String value = this.network.getRootElement().getChild("your")
				.getChildText("ppm");
		return Integer.valueOf(value);
	}
	
	/**
	 * Parsed with Float.parseFloat from the cached overview.
	 */
	public float getQPH() {
		final String value = this.network.getRootElement().getChild("your")
				.getChildText("qph");
		return Float.parseFloat(value);
	}
	
	/**
	 * get the entries of the queue of a given type
	 * 
	 * @param queueType
	 *            {@link #QUEUE_GLOBAL} | {@link #QUEUE_INDEXER} | ...
	 * @param count
	 *            number of queueEntries to get
	 * @return queue as list
	 * @throws RemoteException
	 */
	public ArrayList<QueueEntry> getQueue(final int queueType, final int count)
			throws RemoteException {
		// For QUEUE_LOADER with count 10 the call is getQueueStatus(0, 10, 0, 0), and the
		// "loaderqueue" child is read.
		Element d = null;

		cfg.getLog().setNetworkBusy();

		try {
			// count is passed at the asked queue's place of the queue status call, and queueType
			// must be 0 to 3 to index QUEUE_TYPES.
			d = new DOMBuilder().build(
					this.getStatus().getQueueStatus(queueType == QUEUE_INDEXER ? count : 0, queueType == QUEUE_LOADER ? count : 0,
							queueType == QUEUE_LOCAL ? count : 0, queueType == QUEUE_REMOTE ? count : 0))
					.getRootElement().getChild(Peer.QUEUE_TYPES[queueType]);
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		final ArrayList<QueueEntry> r = new ArrayList<QueueEntry>();

		// Every "entry" child becomes one QueueEntry; a non-numeric depth or size throws
		// NumberFormatException and no list is returned.
		for (final Element f : d.getChildren("entry")) {
			r.add(new QueueEntry(f.getChildText("initiator"), Integer
					.parseInt(f.getChildText("depth")), f
					.getChildText("modified"), f.getChildText("anchor"), f
					.getChildText("url"), Long.parseLong(f
					.getChildText("size")), f.getChildText("hash"), Boolean
					.parseBoolean(f.getChildText("inProcess"))));
		}
		
		return r;
	}
	
	/**
	 * Get all queue-size info of different queues in an array of {@link Queue} objects<br/>
	 * The index number corresponds to the specific Peer.QUEUE_* type:<br/>
	 * {@link #QUEUE_GLOBAL} | {@link #QUEUE_INDEXER} | ...
	 * @return queue sizes
	 * @throws RemoteException
	 * 
	 * @see #getQueue(int, int)
	 */
	public Queue[] getQueueSizes() throws RemoteException {
		// Asks for zero entries of every queue, so only the size data comes back.
		Element d = null;

		cfg.getLog().setNetworkBusy();

		try {
			d = new DOMBuilder().build(
					this.getStatus().getQueueStatus(0, 0, 0, 0))
					.getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		// Positions match the QUEUE_* values: q[QUEUE_INDEXER], q[QUEUE_LOADER], q[QUEUE_LOCAL]
		// and q[QUEUE_REMOTE].
		final Queue[] q = new Queue[Peer.QUEUE_TYPES.length];

		for (int i = 0; i < Peer.QUEUE_TYPES.length; i++) {
			final Element e = d.getChild(Peer.QUEUE_TYPES[i]);
			// The indexing and loader queues (positions 0 and 1) also carry a maximum; the crawler
			// queues report only their size.
			if (i < 2)
				q[i] = new Queue(i, 
						Long.parseLong(e.getChildText("size")),
						Long.parseLong(e.getChildText("max")));
			else
				q[i] = new Queue(i,  
						Long.parseLong(e.getChildText("size")));
		}

		return q;
	}
	
	/**
	 * get all queues from server
	 * 
	 * @param count
	 *            number of queueEntries to get per queue
	 * @return all queues
	 * @throws RemoteException
	 */
	public HashMap<String, ArrayList<QueueEntry>> getQueues(final int count)
			throws RemoteException {
		// One remote call per queue type, keyed by the type's element name.
		final HashMap<String, ArrayList<QueueEntry>> r = new HashMap<String, ArrayList<QueueEntry>>();
		for (int i = 0; i < QUEUE_TYPES.length; i++) {
			r.put(QUEUE_TYPES[i], this.getQueue(i, count));
		}
		return r;
	}

	/**
	 * get ram-cache size
	 * 
	 * @return 0 - MAXINT
	 * @throws RemoteException
	 */
	public int getRamCacheSize() throws RemoteException {
		// The configured maximum word cache entry count, parsed from the config property.
		String value = null;
		cfg.getLog().setNetworkBusy();
		try {
			value = this.getAdmin().getConfigProperty("wordCacheMaxCount");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return Integer.valueOf(value);
	}

	/**
	 * get ram-cache usage
	 * 
	 * @return 0-maxSize
	 * @throws RemoteException
	 */
	public int getRamCacheNow() throws RemoteException {
		// The current word cache size from a freshly fetched status document.
		String value = null;
		cfg.getLog().setNetworkBusy();
		try {
			value = new DOMBuilder().build(this.getStatus().getStatus())
					.getRootElement().getChildText("wordCacheSize");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return Integer.valueOf(value);
	}

	/**
	 * Returns true, when the peer accepts ranking indexing
	 * 
	 * @return true if this peer accepts ranking
	 */
	public boolean isRankingReceiveAccepted() {
		// Same rule as isDHTReceiveAccepted: only the text 1 gives true.
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("acceptranking");
		return d != null && d.length() > 0 && Integer.parseInt(d) == 1;
	}

	/**
	 * get received words from the peer
	 * 
	 * @return Number of received words from the peer
	 */
	public long getReceivedWords() {
		// Dots are removed as thousands separators before parsing; an empty value gives 0.
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("receivedwords").replaceAll("\\.", "");

		return d != null && d.length() > 0 ? Long.parseLong(d) : 0;
	}

	/**
	 * get received urls from the peer
	 * 
	 * @return Number of received urls from the peer
	 */
	public long getReceivedURLs() {
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("receivedurls").replaceAll("\\.", "");

		return d != null && d.length() > 0 ? Long.parseLong(d) : 0;
	}
	
	/**
	 * get platform version
	 * 
	 * @return release version
	 */
	public String getReleaseVersion() {
		return this.version;
	}

	/**
	 * get remote crawl-orders from the peer
	 * 
	 * @return true if remote crawls allowed
	 */
	public boolean isRemoteCrawlsAccepted() {
		// Same rule as isDHTReceiveAccepted: only the text 1 gives true.
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("acceptcrawl");

		return d != null && d.length() > 0 && Integer.parseInt(d) == 1;
	}

	/**
	 * get sent words from the peer
	 * 
	 * @return Number of sent words from the peer
	 */
	public long getSentWords() {
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("sentwords").replaceAll("\\.", "");

		return d != null && d.length() > 0 ? Long.parseLong(d) : 0;
	}

	/**
	 * get sent urls from the peer
	 * 
	 * @return Number of sent urls from the peer
	 */
	public long getSentURLs() {
		final String d = this.network.getRootElement().getChild("your")
				.getChildText("senturls").replaceAll("\\.", "");

		return d != null && d.length() > 0 ? Long.parseLong(d) : 0;
	}
	
	/**
	 * Sorted by ShareElement's ordering in a TreeSet, so elements that compare equal keep only the
	 * first. Elements other than "directory" and "file" are ignored.
	 */
	public TreeSet<ShareElement> getShareDirList(final String folder)
			throws RemoteException {
		final TreeSet<ShareElement> r = new TreeSet<ShareElement>();
		List<Element> l = null;

		cfg.getLog().setNetworkBusy();

		try {
			l = new DOMBuilder().build(this.getShare().getDirList(folder))
					.getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}

		// An element whose timestamp or size is not a valid long is skipped without notice.
		for (final Element d : l) {
			try {
				if (d.getName().equals("directory")) {
					r.add(new ShareFolder(d.getChildText("name"), d
							.getChild("date").getAttribute("timestamp")
							.getLongValue()));
				} else if (d.getName().equals("file")) {
					r
							.add(new ShareFile(d.getChildText("name"), d
									.getChild("date").getAttribute("timestamp")
									.getLongValue(), d.getChild("size")
									.getAttribute("bytes").getLongValue(), d
									.getChildText("comment"), d
									.getChildText("yacyURL")));
				}
			} catch (final DataConversionException e) {
			}
		}
		
		return r;
	}

	/**
	 * get the SVN revision of the platform
	 * 
	 * @return SVN revision number
	 */
	public int getSVNVersion() {
		// Cached at connect from the svnRevision config property.
		return this.svnRevision;
	}

	/**
	 * Returns a collection of transfer-actions till now made
	 * @return
	 * @throws RemoteException
	 */
	public ArrayList<TransferAction> getTransferActionsTillNow() throws RemoteException {
		// Reads the server log from fromLogSequence on and moves that field to the highest
		// sequence seen, so each call returns only records the previous calls did not. It keeps
		// its own position, separate from the log notifier's.
		final ArrayList<Element> logEntries = new ArrayList<Element>();
		org.w3c.dom.Document dom = null;
		cfg.getLog().setNetworkBusy();
		
		try {
			dom = this.getAdmin().getServerLog(this.fromLogSequence);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		if (dom != null) {
			for (final Element el : new DOMBuilder()
					.build(dom).getRootElement().getChildren("record")) {
				final long seq = Long
						.valueOf(el.getChildText("sequence")).longValue();
				// Keeps the maximum, so records delivered out of order do not move the position
				// backwards.
				if (this.fromLogSequence < seq)
					this.fromLogSequence = seq;
				logEntries.add(el);
			}
		}
		return TransferAction.genTransferActions(logEntries);
	}

	/**
	 * get type of remote peer<br>
	 * type can become the following<br>
	 * <tt>virgin</tt> - the peer has not been tested so far (potential)<br>
	 * <tt>junior</tt> - the peer is not reachable (passive)<br>
	 * <tt>senior</tt> - the peer is reachable (active)<br>
	 * <tt>principal</tt> - the peer is online and has a known p2p-version
	 * 
	 * @return junior | virgin | principal | senior
	 */
	public String getType() {
		// The type text as the cached overview holds it.
		return this.network.getRootElement().getChild("your").getChildText(
				"type");
	}

	/**
	 * get the uptime of the peer
	 * @return
	 */
	public String getUptime() {
		// The uptime text as the cached overview holds it.
		return this.network.getRootElement().getChild("your").getChildText(
				"uptime");
	}

	/**
	 * Both HTML modes return the body text; SINGLE_SENTENCES returns one string per child of the
	 * body; any other mode returns null.
	 */
	public UrlInfo getUrlInfo(final String url, final int mode) throws RemoteException {
		Element body = null;
		cfg.getLog().setNetworkBusy();
		
		try {
			body = new DOMBuilder().build(this.getSearch().urlInfo(url, mode))
			.getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		// Checked after the DOM build, so a null document from the service shows up here as null.
		if (body == null)
			return null;

		final Element meta = body.getChild("meta");
		body = body.getChild("body");

		// The meta fields are parsed the same way in both branches; only the body form differs.
		switch (mode) {
		case UrlInfo.HTML_ESCAPED:
		case UrlInfo.HTML_NORMAL:
			return new UrlInfo(meta.getChildText("url"), meta
					.getChildText("hash"), Integer.valueOf(meta
					.getChildText("wordcount")).intValue(), meta
					.getChildText("desc"), Long.valueOf(
					meta.getChildText("size")).longValue(),
					meta
					.getChildText("mimeType"), Integer.valueOf(
							meta.getChildText("statusCode")).intValue(),
							meta.getChildText("statusText"), Integer
							.valueOf(
									body
									.getAttributeValue("mode"))
									.intValue(), body
									.getText());
		case UrlInfo.SINGLE_SENTENCES:
			final ArrayList<String> r = new ArrayList<String>();
			
			for (final Element d : body.getChildren()) {
				r.add(d.getText());
			}
			return new UrlInfo(meta.getChildText("url"), meta
					.getChildText("hash"), Integer.valueOf(meta
					.getChildText("wordcount")).intValue(), meta
					.getChildText("desc"), Long.valueOf(meta
					.getChildText("size")).longValue(), meta
					.getChildText("mimeType"), Integer.valueOf(
					meta.getChildText("statusCode")).intValue(), meta
					.getChildText("statusText"), Integer.valueOf(
					body.getAttributeValue("mode")).intValue(), r);
		}
		// Reached only for a mode not listed above.
		return null;
	}

	/**
	 * Defaults to the sentence-list form.
	 */
	public UrlInfo getUrlInfo(final String url) throws RemoteException {
		return this.getUrlInfo(url, UrlInfo.SINGLE_SENTENCES);
	}

	/**
	 * get username that was used
	 */
	public String getUser() {
		return this.info.user;
	}
	
	/**
	 * get the number of known words of this peer
	 * 
	 * @return words
	 */
	public long getWords() {
		// Same parsing as getLinks(): dots removed, "-" gives 0.
		final String value = this.network.getRootElement().getChild("your")
				.getChildText("words");
		if (value.equals("-"))
			return 0;
		return Long.parseLong(value.replaceAll("\\.", ""));
	}

	/**
	 * get the number of known words of the peers with the given status
	 * 
	 * @param peerStatus
	 * @return
	 */
	public long getWords(final int peerStatus) {
		// Same parsing as getLinks(int), read from the words child of the chosen status element.
		if (peerStatus >= 0 && peerStatus <= Peer.PEER_STATI.length - 1) {
			final String value = this.network.getRootElement().getChild(
					PEER_STATI[peerStatus]).getChildText("words");
			if (value.equals("-"))
				return 0;
			return Long.parseLong(value.replaceAll("\\.", ""));
		} else
			throw new IllegalArgumentException(
					"peerStatus is not of Peer.peerStatus");
	}

	/**
	 * add URL to selected blacklist
	 * 
	 * @param entry
	 *            URL to add
	 * @param file
	 *            blacklist name to add URL to
	 * @throws RemoteException
	 */
	public void addToBlacklist(final String entry, final String file)
	throws RemoteException {
		// Mutators follow one pattern: remote call, then event inside the try, so the event fires
		// only on success, and the network status is reset to idle in finally either way.
		cfg.getLog().setNetworkBusy();
		try {
			this.getBlacklist().addBlacklistItem(file, entry);
			this.firePeerEvent( new PeerSettingChangedEvent( String.format( SC_ADDED_BLACKLIST_ENTRY_TO, file ), null, entry ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
	}

	/**
	 * Adds a new empty blacklist-file on the peer
	 * 
	 * @param name
	 *            name of the blacklist
	 * @param shared
	 *            share it or not
	 * @param activateForBLTypes
	 *            use {@link #getBlacklistTypes()}
	 * @throws PBlacklistExistsEx
	 *             if blacklist already exists
	 * @throws RemoteException
	 * 
	 * @see #getBlacklistTypes()
	 * @see PBlacklistExistsEx
	 */
	public void addBlacklist(final String name, final boolean shared, final String[] activateForBLTypes)
			throws PBlacklistExistsEx, RemoteException {
		// check blacklistTypes
		for (final String d : activateForBLTypes) {
			// All types are checked against blacklistTypes before the remote call, so an unknown
			// type throws IllegalArgumentException and nothing is sent.
			boolean found = false;
			for (final String c : this.blacklistTypes) {
				if (d.equals(c)) {
					found = true;
					break;
				}
			}
			if (!found)
				throw new IllegalArgumentException(
						"activateForBLTypes contains illegal blacklist type: "
								+ d);
		}
		try {
			cfg.getLog().setNetworkBusy();
			this.getBlacklist().createBlacklist(name, shared,
					activateForBLTypes);
			this.firePeerEvent( new PeerSettingChangedEvent( "Added blacklist", null, name ) );
		} catch (final RemoteException e) {
			// A duplicate name is recognised only by this exact fault string; any other fault is
			// rethrown.
			if (e instanceof AxisFault
					&& ((AxisFault) e).getFaultString().equals(
							"Blacklist with name '" + name
									+ "' already exist.")) {
				throw new PBlacklistExistsEx(name, this);
			} else {
				throw e;
			}
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * add a new bookmark
	 * 
	 * @param title
	 *            title of the DC
	 * @param description
	 *            DCdescription of the DC
	 * @param url
	 *            URL to bookmark
	 * @param tags
	 *            tags in an String-array
	 * @param isPublic
	 *            publishes the bookmark if true
	 * @return if successfully added, return bookmark
	 * @throws RemoteException
	 */
	public Bookmark addBookmark(final String title, final String description,
			final String url, final String[] tags, final boolean isPublic) throws RemoteException {
		// The string the service returns becomes the new bookmark's hash, and the date is the
		// local time of this call in ms.
		String s = null;
		Bookmark r = null;

		cfg.getLog().setNetworkBusy();

		try {
			s = this.getBookmarks().addBookmark(url, title, description, tags,
					isPublic);
			r = new Bookmark(title, description, url, s, Long
					.toString(System.currentTimeMillis()), tags);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_ADDED_BOOKMARK, null, r ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return r;
	}
	
	/**
	 * add a new bookmark
	 * 
	 * @param bookmark
	 *            bookmark holding title, description, URL and tags
	 * @param isPublic
	 *            publishes the bookmark if true
	 * @return if successfully added, return bookmark
	 * @throws RemoteException
	 */
	public Bookmark addBookmark(final Bookmark bookmark, final boolean isPublic) throws RemoteException {
		// Same as the other addBookmark, taking title, description, URL and tags from the given
		// bookmark.
		String s = null;
		Bookmark r = null;

		cfg.getLog().setNetworkBusy();

		try {
			s = this.getBookmarks().addBookmark(bookmark
					.getURL(), bookmark.getTitle(),
					bookmark.getDescription(), bookmark.getTags(), isPublic);
			r = new Bookmark(bookmark.getTitle(), bookmark
					.getDescription(), bookmark.getURL(), s, Long
					.toString(System.currentTimeMillis()), bookmark.getTags());
			this.firePeerEvent( new PeerSettingChangedEvent( SC_ADDED_BOOKMARK, null, r ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return r;
	}

	/**
	 * Crawl a single URL
	 * 
	 * @param crawlingURL
	 * @return
	 * @throws RemoteException 
	 */
	public boolean crawlSingle(final URL crawlingURL) throws RemoteException {
		// Unlike most calls, this one does not set the network status to busy or idle.
		final Element e = new DOMBuilder().build(
				this.getCrawl().crawlSingleUrl(crawlingURL.toString())).getRootElement()
				.getChild("status");
		// Success means status code CRAWL_STATUS_SUCCESS (0); any other code gives false.
		return Integer.parseInt(e.getAttributeValue("code")) == CRAWL_STATUS_SUCCESS;
	}

	/**
	 * start crawl with defaults
	 * 
	 * @param crawlingURL
	 * @param crawlingDepth
	 * @param allowDynamic
	 * @param remoteCrawl
	 * @return
	 * @throws RemoteException
	 */
	@SuppressWarnings("deprecation")
	public boolean crawl(final URL crawlingURL, final int crawlingDepth,
			final boolean allowDynamic, final boolean remoteCrawl)
			throws RemoteException {
		// Uses the URL's host as the job title, ".*" as the filter, local indexing and cache
		// storing on, and no stop-word exclusion.
		return this.crawl(crawlingURL, crawlingURL.getHost(), crawlingDepth,
				".*", true, allowDynamic, true, remoteCrawl,
				"Initiated by YacyAdmin", false);
	}
	
	/**
	 * start crawl
	 * 
	 * @param crawlingURL
	 * @param crawljobTitle
	 * @param crawlingDepth
	 * @param crawlingFilter
	 * @param localIndexing
	 * @param crawlingQ
	 * @param storeHTCache
	 * @param crawlOrder
	 * @param crawlOrderIntention
	 * @param xsstopw
	 * @return success
	 * @throws RemoteException
	 */
	public boolean crawl(final URL crawlingURL, final String crawljobTitle,
			final int crawlingDepth, final String crawlingFilter,
			final boolean localIndexing, final boolean crawlingQ,
			final boolean storeHTCache, final boolean crawlOrder,
			final String crawlOrderIntention, final boolean xsstopw)
			throws RemoteException {
		// Arguments go to the service in the order of the parameters; the result is judged by the
		// status code as in crawlSingle.
		final Element d = new DOMBuilder().build(
				this.getCrawl().crawling(crawlingURL.toString(),
						crawljobTitle, crawlingDepth, crawlingFilter,
						localIndexing, crawlingQ, storeHTCache, crawlOrder,
						crawlOrderIntention, xsstopw)).getRootElement()
				.getChild("status");
		return Integer.parseInt(d.getAttributeValue("code")) == CRAWL_STATUS_SUCCESS;
	}

	/**
	 * creates a directory on the share folder
	 * 
	 * @param pathToDir
	 *            where to create
	 * @param name
	 *            name of the new directory
	 * @throws RemoteException
	 */
	public void createShareDir(final String pathToDir, final String name)
			throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			this.getShare().createDirectory(pathToDir, name);
			// The event reports the new path as pathToDir + "/" + name.
			this.firePeerEvent( new PeerSettingChangedEvent( SC_CREATED_SHARE_DIR, null, pathToDir + "/" + name ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	
	/**
	 * The event's old value is the URL string.
	 */
	public void deleteBookmark(final String url) throws RemoteException {
		cfg.getLog().setNetworkBusy();

		try {
			this.getBookmarks().deleteBookmark(url);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_BOOKMARK, url, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Deletes by URL; the event's old value is the whole bookmark.
	 */
	public void deleteBookmark(final Bookmark bookmark) throws RemoteException {
		cfg.getLog().setNetworkBusy();

		try {
			this.getBookmarks().deleteBookmark(bookmark.getURL());
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_BOOKMARK, bookmark, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * The event's old value is the URL array.
	 */
	public void deleteBookmarks(final String[] urls) throws RemoteException {
		cfg.getLog().setNetworkBusy();

		try {
			this.getBookmarks().deleteBookmarks(urls);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_BOOKMARKS, urls, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Collects the URLs in array order and deletes them in one call; the event carries the
	 * bookmark array.
	 */
	public void deleteBookmarks(final Bookmark[] bookmarks) throws RemoteException {
		final ArrayList<String> c = new ArrayList<String>();
		
		for ( final Bookmark d : bookmarks )
			c.add( d.getURL() );

		cfg.getLog().setNetworkBusy();

		try {
			this.getBookmarks().deleteBookmarks( c.toArray( new String[c.size()]) );
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_BOOKMARKS, bookmarks, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	/**
	 * deletes a single message
	 * 
	 * @param messageID
	 *            message-ID to delete
	 * @throws RemoteException
	 */
	public void deleteMessage(final String messageID) throws RemoteException {
		cfg.getLog().setNetworkBusy();

		try {
			this.getMessages().deleteMessage(messageID);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_MESSAGE, messageID, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * deletes selected message
	 * 
	 * @param messageIDs
	 *            message-IDs to delete
	 * @throws RemoteException
	 */
	public void deleteMessages(final String[] messageIDs)
			throws RemoteException {
		cfg.getLog().setNetworkBusy();

		try {
			this.getMessages().deleteMessages(messageIDs);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_MESSAGES, messageIDs, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * deletes a file from the shared dir
	 * 
	 * @param pathToDir
	 *            where to delete from
	 * @param fileName
	 *            name of the file
	 * @throws RemoteException
	 */
	public void deleteShareFile(final String pathToDir, final String fileName)
			throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			this.getShare().delete(pathToDir, fileName);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_DELETED_SHARE_FILE, pathToDir + "/" + fileName, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * edit boolmark
	 * 
	 * @param bookmark
	 *            the bookmark, containing all old values. Its an over-write, not
	 *            a "modify"
	 * @param newTitle
	 *            replacing value (can be null)
	 * @param newDescription
	 *            replacing value (can be null)
	 * @param newURL
	 *            replacing value (can be null)
	 * @param newTags
	 *            replacing value (can be null)
	 * @param isPublic
	 * @return
	 * @throws RemoteException
	 */
	public Bookmark editBookmark(final Bookmark bookmark,
			String newTitle, String newDescription, String newURL,
			String[] newTags, final boolean isPublic) throws RemoteException {
		String s = null;
		Bookmark r = null;
		
		// The URL hash identifies the bookmark to the service, so without it there is nothing to
		// edit.
		if (bookmark == null || bookmark.getUrlHash() == null)
			throw new IllegalArgumentException(
					"bookmark is not a valid bookmark, urlHash is missing.");

		// Each null argument keeps the old value, so passing only newTitle changes just the title.
		if (newTitle == null)
			newTitle = bookmark.getTitle();
		if (newDescription == null)
			newDescription = bookmark.getDescription();
		if (newURL == null)
			newURL = bookmark.getURL();
		if (newTags == null)
			newTags = bookmark.getTags();

		cfg.getLog().setNetworkBusy();
		
		try {
			s = this.getBookmarks().editBookmark(bookmark
					.getUrlHash(), newURL, newTitle, newDescription, newTags,
					isPublic);
			// The edited bookmark keeps the old date and takes the hash the service returns.
			r = new Bookmark(newTitle, newDescription, newURL, s, bookmark
					.getDate(), newTags);
			this.firePeerEvent( new PeerSettingChangedEvent( SC_EDITED_BOOKMARK, bookmark, r ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return r;
	}

	/**
	 * Edit comment to share file
	 * 
	 * @param pathToFile
	 *            path
	 * @param newComment
	 *            comment to put in xml
	 * @param indexFile
	 *            file content to index as text when true
	 * @throws UnableToIndexFileException
	 *            when the peer is unable to index the file
	 * @throws RemoteException
	 */
	public void editShareFileComment(final String pathToFile,
			final String newComment, final boolean indexFile)
			throws RemoteException, UnableToIndexFileException {
		cfg.getLog().setNetworkBusy();

		try {
			// Splits at the last '/': "docs/a/readme.txt" gives directory "docs/a/" and name
			// "readme.txt"; with no slash the directory is "" and the name is the whole path.
			this.getShare().changeComment(
					pathToFile.substring(0, pathToFile.lastIndexOf('/') + 1),
					pathToFile.substring(pathToFile.lastIndexOf('/') + 1),
					newComment, indexFile);
			this.firePeerEvent( new PeerSettingChangedEvent( String.format( SC_EDITED_SHARE_FILE_COMMENT, pathToFile ), null, newComment ) );
		} catch (final RemoteException e) {
			// Only this exact message becomes UnableToIndexFileException; other failures are
			// rethrown.
			if (e.getMessage().equals("Unable to index the file")) {
				throw new UnableToIndexFileException(pathToFile, e);
			}
			throw e;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * check if blacklist shared
	 * 
	 * @param name
	 * @return true when shared
	 * @throws RemoteException
	 */
	public boolean isBlacklistShared(final String name) throws RemoteException {
		// Reads the cached list; an unknown name, or a shared attribute that is not an integer,
		// gives false.
		final List<Element> l = this.getBlacklistsList(false);
		
		for (final Element d : l) {
			if (d.getAttribute("name").getValue().equals(name)) {
				// if found set status
				try {
					return d.getAttribute("shared").getIntValue() == 1;
				} catch (final DataConversionException e) {
					// jump over
				}
				return false;
			}
		}
		
		return false;
	}

	/**
	 * 
	 * @return true if connection was established
	 */
	public boolean isConnected() {
		// Set true at the start of fetchInitialValues and cleared by failed connects, disconnect
		// and connection errors.
		return this.connected;
	}

	/**
	 * Get current set up transfer-properties
	 * @return
	 * @see {@link IndexTransferProps}
	 * @throws RemoteException
	 */
	public IndexTransferProps getIndexTransferProps() throws RemoteException {
		cfg.getLog().setNetworkBusy();
		
		try {
			// The four fields of the shared object are overwritten in place, so earlier callers
			// holding it see the new values too.
			final Element e = new DOMBuilder().build(this.getAdmin().getTransferProperties()).getRootElement();
			this.indexTransferProps.setDistribution(Boolean.parseBoolean(e.getChildText("allowDistributeIndex")));
			this.indexTransferProps.setDistributionWhileCrawling(Boolean.parseBoolean(e.getChildText("allowDistributeIndexWhileCrawling")));
			this.indexTransferProps.setReceive(Boolean.parseBoolean(e.getChildText("allowReceiveIndex")));
			this.indexTransferProps.setReceiveMatchBlacklist(Boolean.parseBoolean(e.getChildText("indexReceiveBlockBlacklist")));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return this.indexTransferProps;
	}


	/**
	 * Remove an URL from blacklist
	 * 
	 * @param item
	 * @param blacklistName
	 * @throws RemoteException
	 */
	public void removeBlacklistItem(final String item, final String blacklistName)
	throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// call remove
			this.getBlacklist().removeBlacklistItem(blacklistName, item);
			// The event's old value is the removed item.
			this.firePeerEvent( new PeerSettingChangedEvent( String.format( SC_REMOVED_BLACKLIST_ITEM_FROM, blacklistName ), item, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Remove a blacklist
	 * 
	 * @param name
	 * @throws RemoteException
	 */
	public void removeBlacklist(final String name) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// call deletion
			this.getBlacklist().deleteBlacklist(name);
			// The event's old value is the removed list's name.
			this.firePeerEvent( new PeerSettingChangedEvent( SC_REMOVED_BLACKLIST, name, null ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * replaces a tag by another
	 * 
	 * @param oldTagName
	 *            tag to replace
	 * @param newTagName
	 *            name of the new tag
	 * @throws RemoteException
	 */
	public void renameTag(final String oldTagName, final String newTagName)
	throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			this.getBookmarks().renameTag(oldTagName, newTagName);
			// Old and new tag names go into the event.
			this.firePeerEvent( new PeerSettingChangedEvent( SC_RENAMED_BOOKMARK_TAG, oldTagName, newTagName ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	public void sendMessage(final Message message) throws RemoteException {
		// Only null fields are rejected here; the String overload also checks the hash length.
		if (message.getRecipientHash() == null || message.getSubject() == null || message.getBody() == null)
			throw new IllegalArgumentException("No argument may be null");
		
		cfg.getLog().setNetworkBusy();
		try {
			this.getMessages().sendMessage(message.getRecipientHash(), message.getSubject(), message.getBody());
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * sends a message to a peer
	 * 
	 * @param recipientHash
	 *            Hash of the receiver
	 * @param subject
	 *            of the message
	 * @param message
	 *            to send
	 * @throws RemoteException
	 */
	public void sendMessage(final String recipientHash, final String subject,
			final String message) throws RemoteException {
		// The hash must be exactly 12 characters; any failed check throws the same
		// IllegalArgumentException.
		if (recipientHash != null 
				&& recipientHash.length() == 12
				&& subject != null && message != null) {
			cfg.getLog().setNetworkBusy();
			
			try {
				this.getMessages().sendMessage(recipientHash, subject, message);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		} else
			throw new IllegalArgumentException("No argument may be null");
	}
	
	public void shutdownPeer() throws RemoteException, PInterruptionEx {
		// Listeners can veto the shutdown here, before anything is sent to the peer.
		this.firePeerInterruptableEvent( new PeerShuttingDownEvent() );
		cfg.getLog().setNetworkBusy();
		try {
			this.getAdmin().shutdownPeer();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// After the peer was told to stop, listeners may still interrupt here, which throws before
		// disconnect.
		this.firePeerInterruptableEvent( new PeerDisconnectingEvent() );
		this.disconnect();
	}
	
	public UploadThread uploadShareFile(final File file, final String workingDirPath, final String comment,
			final boolean indexFile) throws IOException {
		// Returns the thread already started, so callers can poll its counters or wait for
		// PeerUploadFinishedEvent.
		final UploadThread d = new UploadThread(file, workingDirPath, comment, indexFile);
		d.start();
		return d;
	}
	
	/**
	 * Uploads one file or a whole folder tree into a remote share directory, counting successes
	 * and failures, then logs the result and fires PeerUploadFinishedEvent.
	 */
	public class UploadThread extends Thread {
		private final File file;

		private final String workingDirPath;

		private final String comment;
		
		private final boolean indexFile;

		/**
		 * Initialised before the constructor body runs, so getShare is called, and throws while
		 * disconnected, even when the file checks then fail.
		 */
		private final ShareService service = getShare();
			
		/**
		 * Count of files whose upload call returned normally; folder creation is not counted.
		 */
		private int uploaded = 0;

		private int failed = 0;
		
		/**
		 * Wall time of run in ms, 0 until run finishes.
		 */
		private long transferTime = 0;
		
		private UploadThread(final File file, final String workingDirPath, final String comment,
				final boolean indexFile) throws IOException {
			// The file is checked when the thread is made, not when it runs.
			if (!file.exists())
				throw new FileNotFoundException(file.getPath());
			if (!file.canRead())
				throw new IOException("file can not be read: "
						+ file.getPath());
			
			this.file = file;
			this.workingDirPath = workingDirPath;
			this.comment = comment;
			this.indexFile = indexFile;
		}
		
		public String getFileLocalPath() {
			return this.file.getPath();
		}
		
		/**
		 * The remote directory plus the file name, joined with the local File.separator.
		 */
		public String getFileRemotePath() {
			return this.workingDirPath + File.separator + this.file.getName();
		}
		
		public long getDurationMS() {
			return this.transferTime;
		}
		
		public boolean wasUpload() {
			return true;
		}
		
		public boolean wasDownload() {
			return false;
		}
		
		public String getFileComment() {
			return this.comment;
		}
		
		public boolean wasIndexed() {
			return this.indexFile;
		}
		
		/**
		 * Times the whole transfer and then fires the finished event; transferTime is set just
		 * before the event so listeners can read it.
		 */
		public void run() {
			final long start = System.currentTimeMillis();

			// A folder is created remotely and filled recursively; a plain file is uploaded with
			// the given comment.
			if (this.file.isDirectory()) {
				this.uploadShareFolder(this.file, this.workingDirPath, this.indexFile);
			} else {
				this.uploadShareFile(this.file, this.workingDirPath, this.comment, this.indexFile);
			}
			
			// Logged whether or not any upload failed.
			cfg.getLog().addEntry(String.format(TRANSFER_FINISHED_FOR,
					this.workingDirPath, this.file.getName()),
					this.getName(), false);
			
			this.transferTime = System.currentTimeMillis() - start;
			
			firePeerEvent( new PeerUploadFinishedEvent( this ) );
		}

		/**
		 * Creates the folder under workingDirPath and then handles each child: unreadable ones are
		 * logged and skipped, folders recurse and files upload with an empty comment. Uploading
		 * folder "pics" into "/share" puts its files into "/share/pics".
		 */
		private void uploadShareFolder(final File folder,
				final String workingDirPath, final boolean indexFiles) {
			// create a new dir on the remote maschine
			cfg.getLog().setNetworkBusy();
			
			try {
				// A failed creation is logged, and the children are still attempted.
				this.service.createDirectory(workingDirPath, folder.getName());
			} catch (final RemoteException e) {
				cfg.getLog().addEntry( String.format( DIR_CREATE_FAILED,
								folder.getName(), e.getMessage() ), null, false );
				cfg.log( e );
			} finally {
				cfg.getLog().setNetworkIdle();
			}

			for (final File d : folder.listFiles()) {
				if (!d.canRead()) {
					cfg.log(new IOException("Cannot read file " + d));
				} else if (d.isDirectory()) {
					// Subfolders use the folder's remote path as their working directory, so the
					// tree shape is kept.
					this.uploadShareFolder(d, workingDirPath + "/"
							+ folder.getName(), indexFiles);
				} else {
					this.uploadShareFile(d, workingDirPath + "/"
							+ folder.getName(), "", indexFiles);
				}
			}
		}

		/**
		 * Sends one file as a MIME attachment of the uploadFile call.
		 */
		private void uploadShareFile(final File file, final String workingDirPath,
				final String comment, final boolean indexFile) {
			cfg.getLog().addEntry(String.format(TRANSFERING_FILE,
					workingDirPath, file.getName()), this.getName(), true);
			
			((Stub) this.service)._setProperty(
					"attachment_encapsulation_format",
					"axis.attachment.style.mime");
			
			// The attachment's content id is the file name, and it is sent as octet-stream.
			final AttachmentPart part = new AttachmentPart();
			
			part.setDataHandler(new DataHandler(
					new FileDataSource(file)));
			part.setContentId(file.getName());
			part.setContentType("application/octet-stream");
			((Stub) this.service).addAttachment(part);
			
			cfg.getLog().setNetworkBusy();
			
			try {
				// A successful call counts as uploaded; a RemoteException is logged and counts as
				// failed.
				this.service.uploadFile(workingDirPath,
						indexFile, comment);
				this.uploaded++;
			} catch (final RemoteException e) {
				cfg.log(e);
				cfg.getLog().addEntry(String.format(TRANSFER_FAILED, e.getMessage()), null, false);
				
				this.failed++;
				return;
			} finally {
				// Attachments are cleared in finally, so a failed file is not sent again with the
				// next upload on the same stub.
				cfg.getLog().setNetworkIdle();
				
				((Stub) this.service).clearAttachments();
			}
		}

		public int getUploadedFileCount() {
			return this.uploaded;
		}
		
		public int getFailedFileCount() {
			return this.failed;
		}
	}
	
	
	public void setBlacklistAttribute(final String attr, final String name)
	throws RemoteException {
		// Adds one type to a list's active types: if it is already active nothing is sent;
		// otherwise the list is activated with the old types plus the new one, e.g. [url] plus
		// "dht" sends [url, dht].
		final ArrayList<String> r = this.getBlacklistAttributes(name);

		// Unlike setBlacklistAttributes, the new type is not checked against blacklistTypes.
		for (final String d : r) {
			// check if attribute exists
			if (d.equals(attr))
				return;
		}
		// add it
		r.add(attr);
		
		cfg.getLog().setNetworkBusy();
		// call service
		try {
			this.getBlacklist().activateBlacklist(name,
					r.toArray(new String[r.size()]));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Set up a blacklist that should be activated for this attributes to check
	 * on
	 * 
	 * @param attr
	 *            names of attributes which should be active
	 * @param name
	 *            name of the blacklist
	 * @throws RemoteException
	 */
	public void setBlacklistAttributes(final String[] attr, final String name) throws RemoteException {
		// check blacklistTypes
		for (final String d : attr) {
			// Every type must be one of blacklistTypes, otherwise IllegalArgumentException is
			// thrown before any call; the given array then replaces the whole active set.
			boolean found = false;
			for (final String c : this.blacklistTypes) {
				if (d.equals(c)) {
					found = true;
					break;
				}
			}
			if (!found)
				throw new IllegalArgumentException(
						"attr contains illegal blacklist type: " + d);
		}
		
		cfg.getLog().setNetworkBusy();
		try {
			this.getBlacklist().activateBlacklist(name, attr);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Set blacklist as shared / or unshared
	 * 
	 * @param yes
	 * @param name
	 * @throws RemoteException
	 */
	public void setBlacklistShared(final boolean yes, final String name)
	throws RemoteException {
		// The old value comes from the cached list, so it reflects the last fetch.
		cfg.getLog().setNetworkBusy();
		try {
			final boolean oldValue = this.isBlacklistShared(name);
			if (yes)
				this.getBlacklist().shareBlacklist(name);
			else
				this.getBlacklist().unshareBlacklist(name);
			// The event carries the old and new shared state as Booleans.
			this.firePeerEvent( new PeerSettingChangedEvent( String.format( SC_SHARING_BLACKLIST, yes ? "" : "un", name ), oldValue, yes ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Set the value of a configuration property
	 * 
	 * @param key
	 * @param val
	 * @throws RemoteException
	 */
	public void setConfigProperty(final String key, final String val) throws RemoteException {
		// Sends the value as is; no event is fired.
		cfg.getLog().setNetworkBusy();
		try {
			this.getAdmin().setConfigProperty(key, val);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Reads the old states first, which is an extra remote call, then reports the new state as all
	 * three queues paused or all resumed.
	 */
	public void setCrawlStateAll( final boolean pause ) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			final QueueStates oldValue = this.isCrawlingPaused();
			if ( pause )
				this.getCrawl().pauseCrawling();
			else
				this.getCrawl().resumeCrawling();
			this.firePeerEvent( new PeerSettingChangedEvent( SC_QUEUE_STATES, oldValue, new QueueStates( pause, pause, pause ) ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Sets each queue's state in one call; the event carries the previous states and the given
	 * object.
	 */
	public void setCrawlState( final QueueStates states ) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			final QueueStates old = this.isCrawlingPaused();
			this.getCrawl().pauseResumeCrawling( states.isLocalQueuePaused(),
										states.isRemoteQueuePaused(),
										states.isGlobalQueuePaused() );
			this.firePeerEvent( new PeerSettingChangedEvent( SC_QUEUE_STATES, old, states ) );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * The local flag changes before the remote call, so if it fails the local copy keeps the new
	 * value while the peer keeps the old one.
	 */
	public void setIndexDistribution( final boolean enabled ) throws RemoteException {
		final boolean oldValue = this.indexTransferProps.isDistributionEnabled();
		this.indexTransferProps.setDistribution( enabled );
		setTransferProperties();
		this.firePeerEvent( new PeerSettingChangedEvent( SC_INDEX_DISTRIBUTION, oldValue, Boolean.valueOf( enabled ) ) );
	}
	
	
	public void setIndexDistributionWhileCrawling( final boolean enabled ) throws RemoteException {
		final boolean oldValue = this.indexTransferProps.isDistributionWhileCrawlingEnabled();
		this.indexTransferProps.setDistributionWhileCrawling( enabled );
		setTransferProperties();
		this.firePeerEvent( new PeerSettingChangedEvent( SC_INDEX_DISTRIBUTION_WHILE_CRAWLING, oldValue, Boolean.valueOf( enabled ) ) );
	}
	
	public void setIndexReceive( final boolean enabled ) throws RemoteException {
		final boolean oldValue = this.indexTransferProps.isReceiveEnabled();
		this.indexTransferProps.setReceive( enabled );
		setTransferProperties();
		this.firePeerEvent( new PeerSettingChangedEvent( SC_INDEX_RECEIVE, oldValue, Boolean.valueOf( enabled ) ) );
	}
	
	public void setIndexReceiveBlockBlacklist( final boolean enabled ) throws RemoteException {
		final boolean oldValue = this.indexTransferProps.isReceiveMatchBlacklistEnabled();
		this.indexTransferProps.setReceiveMatchBlacklist( enabled );
		setTransferProperties();
		this.firePeerEvent( new PeerSettingChangedEvent( SC_INDEX_RECEIVE_BLOCKED, oldValue, Boolean.valueOf( enabled ) ) );
	}
	
	/**
	 * The event fires before the field changes, so its old value is the previous cached name.
	 */
	public void setName( final String name ) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			this.getAdmin().setPeerName( name );
			this.firePeerEvent( new PeerSettingChangedEvent( SC_PEER_NAME, this.name, name ) );
			this.name = name;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Only info gets the new port; pHost and the stubs already built keep the old endpoint until
	 * the next connect.
	 */
	public void setPort( final int port ) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			this.getAdmin().setPeerPort( port );
			this.firePeerEvent( new PeerSettingChangedEvent( SC_PORT, this.info.port, port ) );
			// A new ConnectInfo is made with the same host, user and password and the new port.
			this.info = new Config.ConnectInfo( this.info.host, port, this.info.user, this.info.pwdEnc, false );
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Sets the profile of the local peer
	 * 
	 * @param profile
	 * @throws RemoteException
	 */
	public void setProfile( final PeerProfile profile ) throws RemoteException {
		// Sends the profile fields in the service's argument order; no event is fired.
		cfg.getLog().setNetworkBusy();
		try {
			this.getAdmin().setLocalPeerProfile(profile.getName(),
					profile.getNickname(), profile.getHomepage(), profile
							.getEmail(), profile.getIcq(), profile
							.getJabber(), profile.getYahoo(), profile
							.getMsn(), profile.getComment());
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Sends the given flags, fires an event with the old and new flag values, and then keeps the
	 * caller's object itself, so later setIndex* calls change that object.
	 */
	public void setTransferProperties( final IndexTransferProps transferProps ) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		
		try {
			this.getAdmin().setTransferProperties(
					transferProps.isDistributionEnabled(),
					transferProps.isDistributionWhileCrawlingEnabled(),
					transferProps.isReceiveEnabled(),
					transferProps.isReceiveMatchBlacklistEnabled());
			
			// notify
			this.firePeerEvent( new PeerSettingChangedEvent( SC_INDEX_TRANSFER,
					new Object[] {
						this.indexTransferProps.isDistributionEnabled(),
						this.indexTransferProps.isDistributionWhileCrawlingEnabled(),
						this.indexTransferProps.isReceiveEnabled(),
						this.indexTransferProps.isReceiveMatchBlacklistEnabled()
					},
					new Object[] {
						transferProps.isDistributionEnabled(),
						transferProps.isDistributionWhileCrawlingEnabled(),
						transferProps.isReceiveEnabled(),
						transferProps.isReceiveMatchBlacklistEnabled()
					} ) );
			
			// set to new pros
			this.indexTransferProps = transferProps;
		} finally {
			cfg.getLog().setNetworkIdle();
		}  
	}
}
