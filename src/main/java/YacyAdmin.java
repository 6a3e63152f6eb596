/*
 * Starts the admin client. A static initializer runs before main: it points the Axis framework at
 * client-config.wsdd when that file exists, builds and loads the shared Config, and prepares the
 * help and license text. main then reads the arguments in order. Each option either changes a
 * Config setting, picks one of three views, adds a host from -H, or prints text and exits with
 * code 0 or 1. After that it sets the system look and feel for graphical views, creates the view,
 * connects to the -H hosts and saved startup peers unless -c was given, and finally shows the
 * view, with Config shared by every view and connection.
 */
import general.Config;
import general.Plugins;
import general.Viewable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.UIManager;

import views.CmdView;
import views.MainView;
import views.MinViewContainer;

/**
 * main-class of YaCy-Admin; startup over this
 */
public class YacyAdmin {
	
	/**
	 * Printed by -V and handed to Config when it is built.
	 */
	private static final String version = "0.423";
	
	/**
	 * A relative name, so it is resolved against the working directory the program is started
	 * from, not against the class path.
	 */
	private static final String clientConfig = "client-config.wsdd";
	/**
	 * Each message below is looked up by key, with the English text as the fallback.
	 */
	private static final Config.locales loc = new Config.locales(YacyAdmin.class);
	
	/**
	 * Messages containing %s are filled in with String.format where they are used.
	 * ERR_NO_CLIENT_CONFIG is formatted here already because the file name never changes.
	 */
	private static final String 
		ERR_CMD_MISSING = loc.get("err_cmd_missing", "Error: valid parameter for option '%s' missing"),
		ERR_CMD_MISSING_BEHIND_H = loc.get("err_cmd_missing_behind_h", "Error: You have to specify a valid hostname after '-H'!"),
		ERR_CMD_UNKNOWN_OPTION = loc.get("err_cmd_unknown_option", "Unknown command line option '%s'.%nTo get an overview of all available options, use '--help'."),
		ERR_NO_CLIENT_CONFIG = String.format(loc.get("err_no_client_config", "No client config found. Some options are disabled. Make sure, %s exists in the YacyAdmin top-folder."), clientConfig),
		ERR_LOADING_PLUGINS = loc.get("err_loading_plugins", "Plugins couldn't be loaded from %s"),
		
		OUT_CONNECTING_TO = loc.get("out_connecting_to", "Connecting to %s");
	
	
	/**
	 * Assigned once in the static block, so it is ready before main parses any option.
	 */
	private static final Config cfg;
	private static final String HELP, LICENSE;
	
	static {
		File configFile = new File(clientConfig);
		
		// let the axis framework use the client config, if there is one
		if (configFile.exists()) 
			System.setProperty("axis.ClientConfigFile", clientConfig);
		
		// Passes whether the client config file exists, so Config can know it.
		cfg = new Config(version, configFile.exists());
		// Loaded before main runs, so saved connections already exist when -C or the startup
		// connects read them.
		cfg.load();
		
		HELP = "  java -cp classes:lib/*.jar YacyAdmin\n           [ { -d | -q } ] [ -p ] [ -v ] [ { -c | -m MODE\n" +
				"           [ -H [ [ PEER_USER ] [ :PEER_PWD ] @ ] PEER_HOST [ :PEER_PORT ] ] } ]\n\n" +
			loc.get("help", "Available command line options:\n" +
				"  -H ...              Specify host to connect on start-up\n" +
				"  PEER_HOST           Hostname of YaCy peer (may be an IP or hostname)\n" +
				"  PEER_USER           Username with admin-rights (not supported by YaCy yet).\n" +
				"                      If not passed, the static admin-account will be used.\n" +
				"  PEER_ADMIN_PWD      Password of the either specified user- or static\n" +
				"                      admin-account of peer. If not passed, the successful\n" +
				"                      connects will be scanned for a match.\n" +
				"  PEER_PORT           The port YaCy runs on. If not given, the standard port\n" +
				"                      8080 will be used.\n\n" +
				"  -c,  --no-connect   Don't connect to preset peer on startup. This overrides a\n" +
				"                      possibly specified -H setting\n" +
				"  -d,  --debug        Debugging output and stacktraces will be shown\n" +
				"  -m,  --mode MODE    start in different mode, select one of the following:\n" +
				"                      min: 'MinView' mode, a small display showing stats\n" +
				"                      cmd: commandline interface for non-graphical use\n" +
				"                      default startup method has plugins available\n" +
				"  -p,  --no-plugins   Disable plugin detection on startup. Only for debugging\n" +
				"  -q,  --quiet        Supress all output, even warnings\n" +
				"  -t,  --no-tray      Don't use tray icon / tray plugins (expedient when\n" +
				"                      experiencing problems with the JDIC-library)\n" +
				"  -v,  --no-version-check Don't check peer-version against needed SVN by plugin\n" +
				"  -C   --remove-connects Purge all saved connections and quit\n" +
				"  -L,  --license      Prints the license under which this software may be used\n" +
				"  -V,  --version      Prints the program Version and exits immediatly\n" +
				"  -h,  --help         Shows this help\n\n" +
				"yacy-admin is alpha-software and may crash or do something definitely not\n" +
				"wanted. Please drop me a line, if it does: <maintainer@mail.example>.\n\n" +
				"YacyAdmin uses the following return codes: 0 (OK) and 1 (wrong parameter)");

		LICENSE = "All parts of the software known as yacy-admin are covered under the\nterms of the GNU General " +
				"Public License version 2 as published\nby the Free Software " +
				"Foundation.\n\nYou should have received a copy of the GNU General " +
				"Public License\nalong with " +
				"this software; if not, write to the Free Software\nFoundation, " +
				"Inc., 59 Temple Place, Suite 330, Boston, MA  02111-1307  USA";
	}
	
	/**
	 * Each constant supplies its own create and isGraphical. main uses MAINVIEW unless -m selects
	 * another.
	 */
	private static enum Views implements View {		
		MAINVIEW
			{ public Viewable create() {
				// Also a relative path, looked up under the working directory.
				File pluginsDir = new File("classes", "plugins");
				
				// create runs only after all options are parsed, so a -p anywhere on the command
				// line is already applied here.
				if (cfg.isLoadPlugins()) {
					try {
						Plugins.loadPlugins(pluginsDir, cfg);
					} catch(IOException e) {
						// A failed load is only logged. MainView is still built, just without
						// plugins.
						cfg.log(String.format(ERR_LOADING_PLUGINS, pluginsDir), e);
					}
				}
				
				return new MainView(cfg); 
			} public boolean isGraphical() {return true;} },
		MINVIEW
			{ public Viewable create() { return new MinViewContainer(cfg); } public boolean isGraphical() {return true;} },
		CMDVIEW
			{ public Viewable create() { return new CmdView(cfg, System.in, System.out); } public boolean isGraphical() {return false;} };
		
	}
	
	private static interface View {
		public Viewable create();
		public boolean isGraphical();
	}
	
	/** 
	 * starts the actual program; evaluates the command-line options and
	 * connects to the given and the preset peers
	 * 
	 * @param args command-line parameters
	 */
	public static void main(String[] args) {
		boolean dontConnect = false;
		ArrayList<Config.ConnectInfo> cis = new ArrayList<Config.ConnectInfo>();
		Views view = Views.MAINVIEW;
		
		// Options are applied left to right, so later ones win. For example, "-d -q" ends with the
		// quiet log level because both set the same level.
		for (int i = 0; i < args.length ; ++i) {
			String option = args[i];
			
			if (option.equals("--no-connect") || option.equals("-c")) {
				dontConnect = true;
			} // debug
			else if (option.equals("--debug") || option.equals("-d")) {
				cfg.setLogLevel(Config.LOG_DEBUG);
			} // which mode? (min/cmd)
			else if (option.equals("--mode") || option.equals("-m")) {
				// ++i consumes the value after -m. For args {"-m"}, i becomes 1, which equals the
				// length, so the program exits with code 1.
				if (args.length == ++i)  {
					System.err.println(String.format(ERR_CMD_MISSING, "--mode"));
					System.exit(1);
				}
				
				// Any value other than min or cmd exits with code 1 and the same message.
				if (args[i].equals("min"))
					view = Views.MINVIEW;
				else if (args[i].equals("cmd"))
					view = Views.CMDVIEW;
				else  {
					System.err.println(String.format(ERR_CMD_MISSING, "--mode"));
					System.exit(1);
				}
			} // no-plugins
			else if (option.equals("--no-plugins") || option.equals("-p")) {
				cfg.setLoadPlugins(false);
			} // very quiet
			else if (option.equals("--quiet") || option.equals("-q")) {
				cfg.setLogLevel(Config.LOG_QUIET);
			} // no tray
			else if (option.equals("--no-tray") || option.equals("-t")) {
				cfg.setUseTray(false);
			} // no version check
			else if (option.equals("--no-version-check") || option.equals("-v")) {
				cfg.setNoVersionCheck(true);
			} // remove all connects
			else if (option.equals("--remove-connects") || option.equals("-C")) {
				// Options before -C have already changed cfg, but exit(0) ends the program, so
				// options after it are never read. save writes the emptied list back.
				Config.ConnectInfo[] infos = cfg.getConnects();
				
				for(Config.ConnectInfo ci : infos)
					cfg.removeConnect(ci);
				
				cfg.save();
				System.exit(0);
			} // host to connect to
			else if (option.equals("-H")) {
				// Same pattern as -m: a missing host string after -H exits with code 1.
				if (args.length == ++i) {
					System.err.println(ERR_CMD_MISSING_BEHIND_H);
					System.exit(1);
				}
				// A host string that cannot be turned into a ConnectInfo yields null and gets the
				// same error.
				Config.ConnectInfo ci = cfg.getConnectInfo(args[i]);
				if (ci == null) {
					System.err.println(ERR_CMD_MISSING_BEHIND_H);
					System.exit(1);
				}
				cis.add(ci);
			} // print license and exit
			else if (option.equals("--license") || option.equals("-L")) {
				System.out.println(LICENSE);
				System.exit(0);
			// print version and exit
			} else if (option.equals("--version") || option.equals("-V")) {
				System.out.println(version);
				System.exit(0);
			// print help and exit
			} else if (option.equals("--help") || option.equals("-h")) {
				System.out.println(HELP);
				System.exit(0);
			// unknown command - exit after notification
			} else {
				// Unlike the other errors, this one goes to standard output.
				System.out.println(String.format(ERR_CMD_UNKNOWN_OPTION, option));
				System.exit(1);
			}
		}		
		
		// Only warns; startup continues.
		if (!cfg.isExtendedAxisFkts())
			cfg.log(ERR_NO_CLIENT_CONFIG, true);
		
		if (view.isGraphical())
			try {
				// Any failure is ignored and Swing keeps its default look and feel.
				javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {}
			
		// The view is created before connecting, so MainView's plugins are loaded first.
		Viewable viewable = view.create();
				
		// automatically connect
		if (!dontConnect) {
			Config.ConnectInfo[] startupInfos = cfg.getConnectsOnStartup();
		
			// For graphical views, the threads returned by connect are not kept. -H hosts pass
			// true and saved startup peers pass false.
			if (view.isGraphical()) {
				for(Config.ConnectInfo ci : cis)
					cfg.getPeerManager().connect(ci, true);
				
				for(Config.ConnectInfo ci : startupInfos)
					cfg.getPeerManager().connect(ci, false);
			} else {
				// Sized for both lists. A -H host that is also a startup peer is removed below,
				// which leaves trailing null slots. Example: startup {A,B} and -H {B,C} give 4
				// slots filled A, B, C, null. The join loop stops at the first null.
				Thread[] connects = new Thread[cis.size() + startupInfos.length];
				int i;
				for(i=0; i<startupInfos.length; ++i) {
					cfg.log(String.format(OUT_CONNECTING_TO, startupInfos[i]), true);
					connects[i] = cfg.getPeerManager().connect(startupInfos[i], false);
					// remove matches by ConnectInfo equality, so a host given by -H is only
					// dropped when it equals a startup entry.
					cis.remove(startupInfos[i]);	// remove already connected peers to avoid double connect
				}
				
				for(int j=0; j<cis.size(); ++j, ++i) {
					cfg.log(String.format(OUT_CONNECTING_TO, cis.get(j)), true);
					connects[i] = cfg.getPeerManager().connect(cis.get(j), true);
				}
				
				// wait till all threads have finished connecting
				for(i=0; i<connects.length && connects[i] != null; ++i)
					try { connects[i].join(); }
					catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
		
		// Reached after the connects above. In cmd mode, every connect thread has been joined by
		// this point.
		viewable.show();
	}
}
