/*
 * Holds the client's settings, known peer connections and window geometry, and stores them in the
 * user Preferences tree under one root node. That root has child nodes for settings, connections,
 * minimized-view elements and panel plugin usage counts. load() fills the fields from those nodes,
 * and save() writes them back, clearing each list-like node first so that removed entries
 * disappear. ConnectInfo parses and formats the connection strings used as stored keys, and
 * locales finds the per-class .properties files that hold translated text. The logging methods
 * route messages by logLevel to standard output, standard error or an ExceptionBox dialog owned by
 * the parent frame.
 */
package general;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;

import views.ExceptionBox;
import views.elements.GUIElements;

import yacy.PeerManager;
import yacy.tools.Codings;

public class Config {

	/**
	 * Levels compared by the logging methods: QUIET suppresses most console output, NORMAL prints
	 * messages, and DEBUG adds stack traces and the extra debug text.
	 */
	public static final int LOG_QUIET = 0;
	public static final int LOG_NORMAL = 1;
	public static final int LOG_DEBUG = 2;
	
	public static int neededSVNRevision = 2942;
	public final String version;
	/**
	 * When false, the getters for gzip, HTTP/1.1 and chunked transfer return false whatever their
	 * own flags hold; load() and save() still read and write those flags unchanged.
	 */
	public final boolean extendedAxisFkts;
	
	private static final String ROOT = "yacy-admin";
	private static final String CONNECTS = "connects";
	private static final String SETTINGS = "settings";
	private static final String PANEL_PLUGINS = "panelPlugins";
	private static final String MINVIEW = "minview";
	
	
	/**
	 * These defaults hold only until load() runs. For absent keys load() uses its own defaults,
	 * which differ here for useGZipEncoding (false) and logHideDelay (3000).
	 */
	private boolean useGZipEncoding = true;
	private boolean useHTTP11 = true;
	private boolean useChunkedTransfer = true;
	private boolean logShowAlways = false;
	private int  logHideDelay = 5000;
	
	private boolean useGlobalUpdateDelay = false;
	private int	 globalUpdateDelay = 3000;
	private boolean noVersionCheck = false;
	
	private boolean useHTTPS = false;
	private int timeout = 10000;
	/**
	 * Membership follows ConnectInfo.equals, which ignores isConnectOnStartup.
	 */
	private HashSet<ConnectInfo> connects = new HashSet<ConnectInfo>();

	/**
	 * -1 for a position or a minimized size is the value both the fields and load() use when
	 * nothing is stored.
	 */
	private int WindowWidth = 700, WindowHeight = 520, WindowX=-1, WindowY=-1;
	/**
	 * setMinViewProps and getMinViewProps copy into and out of this set, so callers never hold a
	 * reference to it.
	 */
	private TreeSet<GUIElements> minViewProps = new TreeSet<GUIElements>();
	private int minimizedWidth = -1, minimizedHeight = -1, minimizedX=-1, minimizedY=-1;
	
	private boolean useMinview = true;
	private boolean useTray = true;
	
	private boolean reconnectOnError = true;
	private int logLevel = LOG_NORMAL;
	private boolean loadPlugins = true;

	private JComponent busyAnimator = null;
	
	private Log log = null;
	
	private JFrame parent = null;
	private String proxyHost = null;
	private int proxyPort = 0;
	private boolean proxyEnabled = false;

	/**
	 * Looks up translated strings for one class from a .properties file chosen by the default
	 * locale's language and by whether the class declares a plugin interface.
	 */
	public static class locales {
		
		public static final String DELIMITER = ".";
		public static final String EXTENSION = ".properties";
		/**
		 * Resolved once, when the class is initialized, relative to the working directory; a
		 * language code of "en" gives locales/en.
		 */
		public static final File LOCATION = new File(
				"locales", java.util.Locale.getDefault().getLanguage());
		public static final File PLUGINS_LOCATION = 
			new File(LOCATION, "plugins");
		
		private static final boolean dumpMissing = true;
		
		private final java.util.Properties res;
		private final Class c;
		
		public locales(Class c) {
			this(c, null);
		}
		
		public locales(Class c, final String additional) {
			this.c = c;
			this.res = load(getFile(c, additional));
		}

		
		/**
		 * For a class a.b.Foo and additional "menu", this gives <dir>/Foo.menu.properties; with
		 * additional null it gives <dir>/Foo.properties. A nested class keeps its "Outer$Inner"
		 * form.
		 */
		private static File getFile(Class c, final String additional) {
			File dir = instanceOfAnyPlugin(c) ? PLUGINS_LOCATION : LOCATION;
			String name = c.getName();
			if (c.getPackage()!=null)
				name = name.substring(c.getPackage().getName().length()+1);
			
			if (additional==null) {
				return new File(dir, name+EXTENSION);
			}
			return new File(dir, name+DELIMITER+additional+EXTENSION);
		}
		
		/**
		 * Checks only the interfaces the class itself declares, because Class.getInterfaces does
		 * not return those inherited from superclasses or superinterfaces. A subclass of a plugin
		 * class therefore resolves to LOCATION.
		 */
		private static boolean instanceOfAnyPlugin(Class c) {
			Class[] interfaces = c.getInterfaces();
			boolean found = false;
			int i = 0;
			while (!found && i < interfaces.length) {
				found =
					(interfaces[i]==Plugin.class)
					|| (interfaces[i]==PanelPlugin.class)
					|| (interfaces[i]==TrayPlugin.class)
					|| (interfaces[i]==ToolbarPlugin.class);
				i++;
			}
			
			return found;
		}
		
		private static java.util.Properties load(File file) {
			java.util.Properties r = null;
			if (file.exists()) {
				try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
					r = new java.util.Properties();
					r.load(in);
				} catch (IOException e) {
					e.printStackTrace();
					r = null;
				}
			}
			
			return r;
		}

		/**
		 * Returns the stored value, or else the fallback. The checks run in order: null key,
		 * missing file, key containing a space, key absent. Each miss prints one line to standard
		 * output that starts with the class's simple name.
		 */
		public String get(final String resource, final String fallback) {
			
			
			if (resource == null) {
				System.out.println(c.getSimpleName()+": NO KEY - "+fallback);
				return fallback;
			}
			if (res == null) {
				System.out.println(c.getSimpleName()+": NO FILE - "+resource+" -> "+fallback);
				return fallback;
			}
			if (resource.indexOf(' ') >= 0) {
				System.out.println(c.getSimpleName()+": KEY WRONG - "+resource);
				return fallback;
			}
			String r = res.getProperty(resource);
			if (r == null) {
				System.out.println(c.getSimpleName()+": NO VAL - "+resource+" -> "+fallback);
				return fallback;
			}
			
			return r;
		}
		
	}

	/**
	 * Identifies a peer login by host, port, user and encoded password, plus a mutable startup
	 * flag. toString() gives "user@host:port" for lookups, and toString(true) gives
	 * "user:pwdEnc@host:port" for storage.
	 */
	public static class ConnectInfo {
		
		public static final String DEFAULT_USER = "admin";
		public static final int DEFAULT_PORT = 8080;
		private static final char delimUserHost = '@', delimHostPort = ':';
		
		public final String host;
		public final int port;
		public final String user;
		public final String pwdEnc;
		public boolean isConnectOnStartup = false;
		
		public ConnectInfo(String host, int port, String user, String pwd, 
				boolean isPlain) {
			this.host = host;
			this.port = port;
			this.user = user;
			// With isPlain, the password is replaced by Codings.encodeMD5Hex applied to the
			// encoded string "user:pwd", and the plain text is not kept.
			if (isPlain) pwd = Codings.encodeMD5Hex(Codings.encodeString(user+':'+pwd));
			this.pwdEnc = pwd;
		}
		
		/**
		 * Parses the toString() form. "bob@peer:8090" gives uh=3 and hp=8, so user "bob", host
		 * "peer" and port 8090. Without '@' the user is DEFAULT_USER. Without ':' the port is
		 * DEFAULT_PORT and the host runs to the end.
		 */
		public ConnectInfo(String userHostPort, String pwdEnc) {
			int uh = userHostPort.indexOf(delimUserHost);
			int hp = userHostPort.indexOf(delimHostPort);
			this.user = uh < 0 ? DEFAULT_USER : userHostPort.substring(0, uh);
			if (hp < 0) {
				this.port = DEFAULT_PORT;
				hp = userHostPort.length();
			} else {
				this.port = Integer.parseInt(userHostPort.substring(hp+1));
			}
			this.host = userHostPort.substring(uh+1, hp);
			this.pwdEnc = pwdEnc;
		}

		/**
		 * Parses the toString(true) form. In "user:pw@host:9090", fhp=4, uh=7 and lhp=12, giving
		 * user "user", password "pw", host "host" and port 9090. A ':' before the first '@' is
		 * required, or IllegalArgumentException is thrown.
		 */
		public ConnectInfo(String userPwdHostPort, boolean isPlain) {
			int fhp = userPwdHostPort.indexOf(delimHostPort);
			int lhp = userPwdHostPort.lastIndexOf(delimHostPort);
			int uh = userPwdHostPort.indexOf(delimUserHost);
			String pwd;
			if (fhp < 0) throw new IllegalArgumentException("no password set: "+
					userPwdHostPort);
			if (uh < 0) throw new IllegalArgumentException("no user/password set: "+
					userPwdHostPort);
			if (uh < fhp) throw new IllegalArgumentException("wrong format: "+
					userPwdHostPort);
			// When the only colon is the user/password one, no port was given. Moving lhp to the
			// end makes the host run to the end of the string and selects DEFAULT_PORT below.
			if (lhp == fhp) lhp = userPwdHostPort.length();
			this.user = userPwdHostPort.substring(0, fhp);
			pwd = userPwdHostPort.substring(fhp+1,uh);
			if (isPlain) pwd = Codings.encodeMD5Hex(Codings.encodeString(user+':'+pwd));
			this.pwdEnc = pwd;
			
			this.host = userPwdHostPort.substring(uh+1, lhp);
			this.port = lhp == userPwdHostPort.length() ? 
					DEFAULT_PORT : 
						Integer.parseInt(userPwdHostPort.substring(lhp+1));
			
		}
		
		public String toString() {
			return user+delimUserHost+host+delimHostPort+port;
		}
		
		/**
		 * The result always contains pwdEnc, whatever the argument. load() parses it back through
		 * the (String, boolean) constructor with isPlain false.
		 */
		public String toString(boolean includePwd) {
			return user+delimHostPort+pwdEnc+delimUserHost+host+delimHostPort+port;
		}
		
		/**
		 * Compares the four final fields only. Two entries that differ only in isConnectOnStartup
		 * are equal and collide in the connects set.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof ConnectInfo) {
				ConnectInfo ci = (ConnectInfo)obj;
				if (!host.equals(ci.host)) return false;
				if (port != ci.port) return false;
				if (!pwdEnc.equals(ci.pwdEnc)) return false;
				if (!user.equals(ci.user)) return false;
				return true;
			}
			
			return super.equals(obj);
		}
		
		public int hashCode() {
			return ((host.hashCode() * 31 + port) * 31 + pwdEnc.hashCode()) * 31 + user.hashCode();
		}
	}

	public static enum windowStates {
		OPEN, MINVIEW, TRAY;
	}
	
	private windowStates windowState = windowStates.OPEN;
	/**
	 * Created during field initialization, which runs before the constructor body assigns version
	 * and log.
	 */
	private final PeerManager pm = new PeerManager(this);
	
	public Config(final String version, boolean clientConfigExists) {
		this.version = version;
		this.extendedAxisFkts = clientConfigExists;
		this.log = new Log(this);
	}
	
	public void setParent(JFrame parent) {
		this.parent = parent;
	}
	
	public JComponent getBusyAnimator() {
		return busyAnimator;
	}

	public void setBusyAnimator(JComponent busyAnimator) {
		this.busyAnimator = busyAnimator;
	}

	public int getGlobalUpdateDelay() {
		return globalUpdateDelay;
	}

	public void setGlobalUpdateDelay(int globalUpdateDelay) {
		this.globalUpdateDelay = globalUpdateDelay;
	}


	public boolean isLoadPlugins() {
		return loadPlugins;
	}

	public void setLoadPlugins(boolean loadPlugins) {
		this.loadPlugins = loadPlugins;
	}

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public int getLogHideDelay() {
		return logHideDelay;
	}

	public void setLogHideDelay(int logHideDelay) {
		this.logHideDelay = logHideDelay;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isLogShowAlways() {
		return logShowAlways;
	}

	public void setLogShowAlways(boolean logShowAlways) {
		this.logShowAlways = logShowAlways;
	}

	public int getMinimizedHeight() {
		return minimizedHeight;
	}

	public int getMinimizedWidth() {
		return minimizedWidth;
	}

	public int getMinimizedX() {
		return minimizedX;
	}

	public int getMinimizedY() {
		return minimizedY;
	}
	
	
	public Collection<? extends GUIElements> getMinViewProps() {
		// Returns a fresh HashSet each call, so changes to it do not reach this Config.
		return new HashSet<GUIElements>(minViewProps);
	}

	public void setMinViewProps(Collection<? extends GUIElements> minViewProps) {
		this.minViewProps = new TreeSet<GUIElements>(minViewProps);
	}

	public boolean isNoVersionCheck() {
		return noVersionCheck;
	}

	public void setNoVersionCheck(boolean noVersionCheck) {
		this.noVersionCheck = noVersionCheck;
	}

	public PeerManager getPeerManager() {
		return this.pm;
	}
	
	public boolean isReconnectOnError() {
		return reconnectOnError;
	}

	public void setReconnectOnError(boolean yes) {
		this.reconnectOnError = yes;
	}
	
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isUseChunkedTransfer() {
		// Same rule as isUseGZipEncoding and isUseHTTP11: the stored flag counts only when
		// extendedAxisFkts is true.
		return useChunkedTransfer && extendedAxisFkts;
	}

	public void setUseChunkedTransfer(boolean useChunkedTransfer) {
		this.useChunkedTransfer = useChunkedTransfer;
	}

	public boolean isUseGlobalUpdateDelay() {
		return useGlobalUpdateDelay;
	}

	public void setUseGlobalUpdateDelay(boolean useGlobalUpdateDelay) {
		this.useGlobalUpdateDelay = useGlobalUpdateDelay;
	}

	public boolean isUseGZipEncoding() {
		return useGZipEncoding && extendedAxisFkts;
	}

	public void setUseGZipEncoding(boolean useGZipEncoding) {
		this.useGZipEncoding = useGZipEncoding;
	}

	public boolean isUseHTTP11() {
		return useHTTP11 && extendedAxisFkts;
	}

	public void setUseHTTP11(boolean useHTTP11) {
		this.useHTTP11 = useHTTP11;
	}

	public boolean isUseHTTPS() {
		return useHTTPS;
	}

	public void setUseHTTPS(boolean useHTTPS) {
		this.useHTTPS = useHTTPS;
	}

	public boolean isUseMinview() {
		return useMinview;
	}

	public void setUseMinview(boolean useMinview) {
		this.useMinview = useMinview;
	}

	public boolean isUseTray() {
		return useTray;
	}

	public void setUseTray(boolean useTray) {
		this.useTray = useTray;
	}

	public int getWindowHeight() {
		return WindowHeight;
	}

	public int getWindowWidth() {
		return WindowWidth;
	}

	public int getWindowX() {
		return WindowX;
	}

	public int getWindowY() {
		return WindowY;
	}
	
	public windowStates getWindowState() {
		return windowState;
	}
	
	/**
	 * Returns the state that was current before the change.
	 */
	public windowStates setWindowState(windowStates state) {
		final windowStates r = windowState;
		windowState = state;
		return r;
	}

	public boolean isExtendedAxisFkts() {
		return extendedAxisFkts;
	}

	public JFrame getParent() {
		return this.parent;
	}
	
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;	
	}
	
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getVersion() {
		return version;
	}

	public boolean isProxyEnabled() {
		return proxyEnabled;
	}
	
	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}
	
	/**
	 * Requires setParent with a non-null frame first; this method and isAlwaysOnTop dereference
	 * parent directly.
	 */
	public void setAlwaysOnTop(boolean yes) {
		this.parent.setAlwaysOnTop(yes);
	}
	
	public boolean isAlwaysOnTop() {
		return this.parent.isAlwaysOnTop();
	}
	
	/**
	 * Stores the geometry in the slot for the current windowState. TRAY matches no case, so in
	 * that state the call changes nothing.
	 */
	public void setCurrentWindow(int width, int height, int x, int y) {
		switch(this.windowState) {
		case OPEN:
			this.WindowHeight = height;
			this.WindowWidth = width;
			this.WindowX = x;
			this.WindowY = y;
			break;
		case MINVIEW:
			this.minimizedHeight = height;
			this.minimizedWidth = width;
			this.minimizedX = x;
			this.minimizedY = y;
			break;
		}
	}
	
	
	
	/**
	 * At LOG_NORMAL prints only the message to standard error, at LOG_DEBUG prints the full stack
	 * trace, and at LOG_QUIET prints nothing.
	 */
	public void logConsole(Throwable e) {
		if (logLevel == LOG_NORMAL) {
			System.err.println(e.getMessage());
		} else if (logLevel == LOG_DEBUG) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Opens an error dialog whatever logLevel is.
	 */
	public void log(Throwable e) {
		new ExceptionBox(this.parent, e);
	}

	public void logConsole(String text, Throwable e) {
		if (logLevel == LOG_NORMAL) {
			System.err.println(text+e.getMessage());
		} else if (logLevel == LOG_DEBUG) {
			e.printStackTrace();
		}
	}

	public void log(String text, Throwable e) {
		new ExceptionBox(this.parent, text, e);
	}

	/**
	 * Prints without a line break; a null text prints nothing.
	 */
	public void log(String text) {
		if (logLevel > LOG_QUIET && text!=null)
			System.out.print(text);
	}
	
	public void log(String text, boolean newLine) {
		log(text);
		if (logLevel > LOG_QUIET && newLine)
			System.out.println();
	}

	public void logDebugAdditional(String normal, String debug) {
		if (logLevel > LOG_QUIET) {
			System.out.print(normal);
			if (logLevel == LOG_DEBUG)
				System.out.print(debug);
		}
	}
	
	public void logDebugAdditional(String normal, String debug,
			boolean newLine) {
		logDebugAdditional(normal, debug);
		// The line break is printed at every level, even LOG_QUIET, unlike log(String, boolean).
		if (newLine) System.out.println();
	}
	
	public void logDebug(String text) {
		if (logLevel == LOG_DEBUG)
			System.out.print(text);
	}
	
	public void logDebug(String text, boolean newLine) {
		logDebug(text);
		if (newLine) System.out.println();
	}
	
	public void logDebug(Throwable e) {
		if (logLevel == LOG_DEBUG)
			e.printStackTrace();
	}
	
	/**
	 * Writes to standard error with no trailing line break, and only at LOG_DEBUG.
	 */
	public void logDebug(String err, Throwable e) {
		if (logLevel == LOG_DEBUG)
			System.err.print(err+e.getMessage());
	}
	


	
	
	/**
	 * Only stores the values. The JVM proxy properties change only through setProxyEnabled, so
	 * call it after changing the host or port.
	 */
	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}
	
	public void setProxyEnabled(boolean yes) {
		this.proxyEnabled = yes;
		updateProxySettings();
	}


	/**
	 * The properties are JVM-wide and read by java.net HTTP connections. They are cleared when the
	 * proxy is disabled, has no host or has port 0.
	 */
	private void updateProxySettings() {
		if (!proxyEnabled || proxyHost == null || proxyPort == 0) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", Integer.toString(proxyPort));
		}
	}
	
	/**
	 * An existing equal entry is not replaced, so its isConnectOnStartup flag stays as it was.
	 */
	public void putConnect(ConnectInfo info) {
		if (!connects.contains(info))
			connects.add(info);
	}
	
	/**
	 * Parses "[user[:pwd]@]host[:port]". For "bob@host:8090", at=3 and fc=lc=8; because fc > at,
	 * fc becomes -1, which gives user "bob", no password, host "host" and port 8090.
	 */
	public ConnectInfo getConnectInfo(String connectString) {
		int fc = connectString.indexOf(':');
		int lc = connectString.lastIndexOf(':');
		int at = connectString.indexOf('@');
		
		// A first colon after '@' means no password was given. A last colon before '@' means no
		// port was given. Without any '@' (at=-1), every colon counts toward the port.
		if (fc > at) fc = -1;
		else if (lc < at) lc = -1;
		
		int port = ConnectInfo.DEFAULT_PORT;
		String user = "admin";
		String pwd = null;
		String host = null;

		if (at > -1) {
			// With fc == 0, as in ":pw@host", the user stays "admin".
			if (fc > 0) user = connectString.substring(0, fc);
			if (fc == -1) user = connectString.substring(0, at);
			if (fc > -1) pwd = connectString.substring(fc+1, at);

		}
		
		if (lc > -1) {
			// A port that is not numeric throws NumberFormatException to the caller.
			port = Integer.parseInt(connectString.substring(lc+1));
			host = connectString.substring(at+1, lc);
		} else {
			host = connectString.substring(at+1);
		}
		
		// without a password, look up a stored connection
		return pwd == null ? getConnectPwd(host, port, user) :
			new ConnectInfo(host, port, user, pwd, true);
	}
	
	public ConnectInfo getConnectPwd(String host, int port, String user) {
		return getConnectPwd(user+'@'+host+':'+port);
	}
	
	/**
	 * Linear search that compares each entry's toString() form; returns the first match, or null
	 * when nothing matches.
	 */
	public ConnectInfo getConnectPwd(String userHostPort) {
		
		for (ConnectInfo ci : connects) {
			if (ci.toString().equals(userHostPort))
				return ci;
		}
		
		return null;
	}
	
	public ConnectInfo[] getConnects() {
		return connects.toArray(new ConnectInfo[connects.size()]);
	}
	
	public ConnectInfo[] getConnectsOnStartup() {
		ArrayList<ConnectInfo> r = new ArrayList<ConnectInfo>();
		
		for (ConnectInfo ci : connects) {
			if (ci.isConnectOnStartup) r.add(ci);
		}
		
		return r.toArray(new ConnectInfo[r.size()]);
	}
	
	public boolean removeConnect(ConnectInfo info) {
		return connects.remove(info);
	}

	/**
	 * Reads the count save() stored under the class name; returns 0 when none is stored.
	 */
	public int getUsage(Class<? extends PanelPlugin> theClass) {
		Preferences panelPluginsNode = 
			Preferences.userRoot().node(ROOT).node(PANEL_PLUGINS);
		return panelPluginsNode.getInt(theClass.getName(), 0);
	}
	
	
	/**
	 * Adds the stored connections to the current set rather than replacing it. Calling load()
	 * twice therefore merges, and equal entries collapse into one.
	 */
	public void load() {
		Preferences connectsNode = Preferences.userRoot().node(ROOT).node(CONNECTS);
		Preferences settingsNode = Preferences.userRoot().node(ROOT).node(SETTINGS);
		Preferences minviewNode = Preferences.userRoot().node(ROOT).node(MINVIEW);

		useGZipEncoding = settingsNode.getBoolean("useGZip", false);
		useHTTP11 = settingsNode.getBoolean("http/1.1", true);
		useChunkedTransfer = settingsNode.getBoolean("use-chunked-transfer", true);
		
		logShowAlways = !settingsNode.getBoolean("loghide", true);
		logHideDelay = settingsNode.getInt("loghide-interval", 3000);

		useGlobalUpdateDelay = settingsNode.getBoolean("update-interval_enabled", false);
		globalUpdateDelay = settingsNode.getInt("update-interval", 3000);
		useHTTPS = settingsNode.get("connect-type", "http").equals("https");
		timeout = settingsNode.getInt("connection-timeout", 10000);
		
		// The host and port must be set before setProxyEnabled, because that call immediately
		// applies them through updateProxySettings.
		setProxy(settingsNode.get("proxyHost", null), settingsNode.getInt("proxyPort", 0));
		setProxyEnabled(settingsNode.getBoolean("proxyEnabled", false));
		
		try {
			for (String key : connectsNode.keys() ) {
				try {
					// Stored keys hold an already encoded password, hence isPlain false. The
					// boolean value stored with each key is its startup flag.
					ConnectInfo ci = new ConnectInfo(key, false);
					ci.isConnectOnStartup = connectsNode.getBoolean(key, false);
					connects.add(ci);
					
				} catch (IllegalArgumentException e) {
					// drop malformed entries
					connectsNode.remove(key);
				}
			}
		} catch (BackingStoreException e) {
			log(e);
		}
		
		WindowWidth = settingsNode.getInt("WindowWidth", 700);
		WindowHeight= settingsNode.getInt("WindowHeight", 520);
		WindowX = settingsNode.getInt("WindowX", -1);
		WindowY = settingsNode.getInt("WindowY", -1);
		
		minimizedWidth = settingsNode.getInt("minimizedWidth", -1);
		minimizedHeight = settingsNode.getInt("minimizedHeight", -1);
		minimizedX = settingsNode.getInt("minimizedX", -1);
		minimizedY = settingsNode.getInt("minimizedY", -1);
		
		useMinview = settingsNode.getBoolean("useMinimized", true);
		
		try {
			for (String s : minviewNode.keys()) {
				// Keys are GUIElements constant names, and the values are ignored. A key that names
				// none is skipped.
				try {
					minViewProps.add(GUIElements.valueOf(s));
				} catch (IllegalArgumentException e) {
					log(e);
				}
			}
		} catch (BackingStoreException e) {
			log(e);
		}
	}
	
	/**
	 * Writes every field that load() reads, under the same keys and nodes, plus the panel plugin
	 * usage counts.
	 */
	public void save() {
		Preferences connectsNode = Preferences.userRoot().node(ROOT).node(CONNECTS);
		Preferences settingsNode = Preferences.userRoot().node(ROOT).node(SETTINGS);
		Preferences panelPluginsNode = Preferences.userRoot().node(ROOT).node(PANEL_PLUGINS);
		Preferences minviewNode = Preferences.userRoot().node(ROOT).node(MINVIEW);
		
			settingsNode.putBoolean("useGZip", useGZipEncoding);
			settingsNode.putBoolean("http/1.1", useHTTP11);
			settingsNode.putBoolean("use-chunked-transfer", useChunkedTransfer);
			settingsNode.putBoolean("loghide", !logShowAlways);
			settingsNode.putInt("loghide-interval", logHideDelay);
			settingsNode.putBoolean("update-interval_enabled", useGlobalUpdateDelay);
			settingsNode.putInt("update-interval", globalUpdateDelay);
			settingsNode.put("connect-type", useHTTPS ? "https" : "http");
			settingsNode.putInt("connection-timeout", timeout);
			
			// Preferences.put rejects a null value, so a missing host is stored as an empty
			// string.
			settingsNode.put("proxyHost", proxyHost == null ? "" : proxyHost);
			settingsNode.putInt("proxyPort", proxyPort);
			settingsNode.putBoolean("proxyEnabled", proxyEnabled);
			
			try {
				// Clearing first makes connections removed since the last save disappear. If
				// clearing fails, a dialog is shown and the current entries are still written.
				connectsNode.clear();
			} catch (BackingStoreException e) {
				log("Error on saving history.", e);
			}
			for (ConnectInfo ci : connects) {
				// The key carries the encoded password so that load() can rebuild the full
				// ConnectInfo from it.
				connectsNode.putBoolean(ci.toString(true), ci.isConnectOnStartup);
			}
			
			settingsNode.putInt("WindowWidth", WindowWidth);
			settingsNode.putInt("WindowHeight", WindowHeight);
			settingsNode.putInt("WindowX", WindowX);
			settingsNode.putInt("WindowY", WindowY);
			
			settingsNode.putInt("minimizedWidth", minimizedWidth);
			settingsNode.putInt("minimizedHeight", minimizedHeight);
			settingsNode.putInt("minimizedX", minimizedX);
			settingsNode.putInt("minimizedY", minimizedY);
			
			settingsNode.putBoolean("useMinimized", useMinview);
			
			try {
				minviewNode.clear();
			} catch (BackingStoreException e) {
				log(e);
			}
			for (GUIElements g : minViewProps) {
				// load() turns each key back into an element with GUIElements.valueOf, so
				// toString() must produce that same name.
				minviewNode.put(g.toString(),"set");
			}
			
			// When plugins are not loaded, the stored counts are left as they are, so getUsage
			// still returns the earlier values.
			if (loadPlugins) {
				try {
					panelPluginsNode.clear();
				} catch (BackingStoreException e) {
					log(e);
				}
				
				for (Plugins.PanelPluginEntry entry : Plugins.getPanelPluginEntries()) {
					panelPluginsNode.putInt(entry.theClass.getName(), entry.getUsage());
				}
			}
				
	}


}
