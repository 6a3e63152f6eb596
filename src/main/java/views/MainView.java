/*
 * Builds the admin tool's main window: a navigation tree on the left, whose selection picks the
 * panel shown on the right, a toolbar and menus for connecting and disconnecting peers, a log list
 * at the bottom, and an optional system tray icon. Peer manager events drive the tree and tray.
 * Each connected peer gets a sub-tree of panel plugins grouped by category and a tray submenu of
 * tray plugins, and disconnecting removes both. The tree selection sets the shared activePeer,
 * which the disconnect controls, toolbar plugins, panels and mini view all read. The frame can
 * switch between the normal layout, a mini view swapped in as content pane, and hidden in the
 * tray, with the state kept in Config; quit saves geometry, disconnects every peer and exits.
 */
package views;

import general.Config;
import general.Log;
import general.PanelPlugin;
import general.Plugins;
import general.ToolbarPlugin;
import general.TrayPlugin;
import general.Viewable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

import tools.AnimatedLabel;
import tools.ImageSectionIcon;

import yacy.Peer;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;
import yacy.exceptions.PInterruptionEx;

/**
 * Der AdminCP MainView
 */
public class MainView extends JFrame implements PeerConnectionListener, Viewable
{
    private static final long serialVersionUID = 1L;

    /**
     * ImageIcon(String) reads a file name, so these paths resolve against the process's working
     * directory; the public icons are reachable from other classes.
     */
    public final static ImageIcon IMG_YACY = new ImageIcon("ressources/yacy.png");
    public final static ImageIcon IMG_CONNECT = new ImageIcon("ressources/applications-internet.png");
    public final static ImageIcon IMG_DISCONNECT = new ImageIcon("ressources/disconnect.png");
    private final static ImageIcon ROTATING_ICON = new ImageIcon("ressources/process-working.png");
    private final static ImageIcon ICON_SETTINGS = new ImageIcon("ressources/configure.png");
    private final static ImageIcon ICON_ABOUT = new ImageIcon("ressources/player_playlist.png");
    private final static ImageIcon ICON_PEER_NODE = new ImageIcon("ressources/computer.png");

    /**
     * Must stay declared above every string built with loc.get, because static initializers run in
     * textual order; each get call takes a key and the English fallback text.
     */
    private final static Config.locales loc = new Config.locales(MainView.class); // localized strings

    /**
     * Used both as the frame title and as the label of the admin node in the tree.
     */
    public final static String VIEW_THIS = "YaCy Admin";
    private final static String VIEW_SETTINGS = loc.get("view_settings", "Settings");
    private final static String VIEW_ABOUT = loc.get("view_about", "About");

    // URLs
    private final static String URL_YACY_WIKI = "http://www.yacy-websuche.de/wiki/index.php/Hauptseite";
    private final static String URL_YACY_ADMIN = "http://www.maker.example/yacy-admin.php";

    // global errors
    public final static String ERR_CONNECT = loc.get("err_connect", "Connection failed");
    public final static String ERR_PASSWORD_WRONG = loc.get("err_password_wrong", "The submitted password is wrong.");
    public final static String ERR_CONNECTION_REFUSED = loc.get("err_connection_refused", "The host refused our connection.");
    public final static String ERR_CONNECTION_RESET = loc.get("err_connection_reset", "The connection was reset during connect.");
    public final static String ERR_SERVICE_UNAVAILABLE = loc.get("err_service_unavailable", "YaCy has not been compiled with SOAP-support. Please make sure\n" +
            "to compile either the additional ant-target 'compileSoap'\nor execute 'ant all' to compile all extensions.");
    public final static String ERR_NO_SUCH_OPERATION = loc.get("err_no_such_operation", "Internal SOAP error, the method '%s' is not available. " +
            "Please replace either lib/yacySoapClient.jar or recompile YaCy's SOAP support.");
    public final static String ERR_CONNECTION_FAILED = loc.get("err_connection_failed", "Connection failed: %s");
    /**
     * The %s and %d placeholders in these messages are filled by String.format at the call sites;
     * this one expects two integers, the peer's revision and the required one.
     */
    public final static String ERR_SVN_TOO_LOW = loc.get("err_svn_too_low", "The " +
            "SVN Revision, the peer runs, is too low (%d < %d) and doesn't support " +
            "supply all required functionality.");
    public final static String ERR_TIMEOUT = loc.get("err_timeout", "The connection timed out.");

    /**
     * Must stay declared above WAR_DISCONNECT_PROBLEM, whose fallback text is built by placing
     * this value in front of a %s cause line.
     */
    private final static String ERR_DISCONNECT_FAILED = loc.get("err_disconnect_failed", "Could not disconnect, " +
            "unknown blocker");
    private final static String ERR_DISCONNECTING = loc.get("err_disconnecting", "Error during disconnect");
    private final static String ERR_INST_TRAYPLUGIN = loc.get("err_inst_trayplugin", "Error on instantiating TrayPlugin '%s'.");
    private final static String ERR_BROWSER_NOT_FOUND = loc.get("err_browser_not_found", "Couldn't locate the default browser");
    private final static String ERR_BROWSER_NOT_FOUND_URL = loc.get("err_browser_not_found_url", "Couldn't locate the default browser. The designated URL is: %s");

    // global warnings
    private final static String WAR_DISCONNECT_PROBLEM = loc.get("war_disconnect_problem", ERR_DISCONNECT_FAILED + ": %s%nDo you want to disconnect anyway?");

    // global infos
    public final static String INFO_CONNECTING_TO = loc.get("info_connecting_to", "Connecting to %s...");
    private final static String INFO_CONNECTED_TO = loc.get("info_connected_to", "Connection to %s successfully established");
    private final static String INFO_DISCONNECTED_FROM = loc.get("info_disconnected_from", "Disconnected from %s (%s)");

    // labels strings
    private final static String LBL_CONNECT_TO_YACY_PEER_ = loc.get("lbl_connect_to_yacy_peer_", "Connect to YaCy peer...");
    private final static String LBL_CONNECTION_QUIT = loc.get("lbl_connection_quit", "Disconnect");
    private final static String LBL_FILE = loc.get("lbl_file", "File");
    private final static String LBL_QUIT = loc.get("lbl_quit", "Quit");
    private final static String LBL_DISCONNECT = loc.get("lbl_disconnect", "Disconnect");
    private final static String LBL_CONNECT_ = loc.get("lbl_connect", "Connect...");
    private final static String LBL_LOG_CLEAR = loc.get("lbl_log_clear", "Clear log");
    private final static String LBL_HELP = loc.get("lbl_help", "Help");
    private final static String LBL_HELP_ = loc.get("lbl_help_", "Help...");
    private final static String LBL_YACY_WIKI = loc.get("lbl_yacy_wiki", "YaCy Wiki");
    private final static String LBL_DISPLAY_YACY_ADMIN = loc.get("lbl_display_yacy_admin", "show YaCy Admin");
    private final static String LBL_SETTINGS_TOOLTIP = loc.get("lbl_settings_tooltip", "YaCy Admin-related settings");
    private final static String LBL_ABOUT_TOOLTIP = loc.get("lbl_about_tooltip", "About YaCy Admin");

    /**
     * TrayListener reacts only to tray events whose action command equals this string.
     */
    private final static String ACTION_PRESS = "PressAction";
    
    /**
     * Tree node for one connected peer. Its user object is the Peer and its label is the peer's
     * name. It can also carry the panel plugin entry that has no category, which getView shows
     * when the peer node or one of its category nodes is selected.
     */
    private static final class PeerDMTN extends DefaultMutableTreeNode
    {
        static final long serialVersionUID = 1L;

        private Plugins.PanelPluginEntry peerPluginEntry = null;
        
        public PeerDMTN(Peer peer)
        {
            super(peer);
        }

        public Plugins.PanelPluginEntry getPeerPluginEntry()
        {
            return peerPluginEntry;
        }

        public void setPeerPluginEntry(Plugins.PanelPluginEntry peerPluginEntry)
        {
            this.peerPluginEntry = peerPluginEntry;
        }
        
        @Override
        public String toString()
        {
            return getYacyPeer().getName();
        }

        public Peer getYacyPeer()
        {
            return (Peer) super.getUserObject();
        }
    }
    /**
     * Leaf node for one panel plugin, labelled with the plugin name; getUserObject is overridden
     * to return the entry instead of the name string passed to the superclass.
     */
    private final static class PPluginDMTN extends DefaultMutableTreeNode
            implements Comparable<PPluginDMTN>
    {
        private static final long serialVersionUID = 1L;
        protected final transient Plugins.PanelPluginEntry userObject;

        public PPluginDMTN(Plugins.PanelPluginEntry plug)
        {
            super(plug.name);

            this.userObject = plug;
        }

        @Override
        public Plugins.PanelPluginEntry getUserObject()
        {
            return this.userObject;
        }

        /**
         * Compares names ignoring case, so inside one category's TreeSet two plugins named
         * "Status" and "status" compare equal, and only the first one added is kept.
         */
        public int compareTo(PPluginDMTN ppd)
        {
            return userObject.name.compareToIgnoreCase(ppd.userObject.name);
        }
    }

    /**
     * Category node labelled with the display name that Plugins.getCategories holds for the
     * category; its ordering follows the category value's own compareTo.
     */
    private final class PCatDMTN extends DefaultMutableTreeNode
            implements Comparable<PCatDMTN>
    {
        private static final long serialVersionUID = 1L;
        protected final transient PanelPlugin.Categories cat;

        public PCatDMTN(PanelPlugin.Categories category)
        {
            super(Plugins.getCategories().get(category).name);
            this.cat = category;
        }

        public PanelPlugin.Categories getCategories()
        {
            return cat;
        }

        public int compareTo(PCatDMTN pcd)
        {
            return cat.compareTo(pcd.cat);
        }
    }

    /**
     * Both btnDisconnect and jMIDisconnect are enabled only while a peer's sub-tree is selected;
     * valueChanged and killActiveConnection switch them.
     */
    private JButton btnDisconnect = null;
    private JPanel jContentPane = null;
    /**
     * Holds whichever view getView returned for the current selection; it is emptied on every
     * selection change and on disconnect.
     */
    private JPanel rPanel = null;
    private JPanel jPanel3 = null;

    /**
     * Status label handed to Log together with rotIcon; getJPanel3 creates both, which is why
     * initialize calls it before constructing Log.
     */
    private JLabel jLabel4 = null;

    private AnimatedLabel rotIcon = null;

    private JMenuItem jMIDisconnect = null;

    /**
     * Built lazily by getTrayMenu, but addPeer and killActiveConnection read the field directly,
     * so initialize creates it whenever the tray is enabled.
     */
    private JPopupMenu trayMenu = null;
    private JPopupMenu pmLogClean = null;

    private JTree lTree = null;

    /**
     * Both stay null when the tray is disabled; removeTrayIcon checks both before removing.
     */
    private transient SystemTray sysTray = null;
    private transient TrayIcon sysTrayIcon = null;

    /**
     * Initialized during construction, before the constructor body runs. createTree also assigns
     * dmtnSettings and dmtnAbout, which keep those values only because their declarations have no
     * initializer; an "= null" there would run afterwards and erase them.
     */
    private DefaultMutableTreeNode menu = createTree();
    private DefaultMutableTreeNode dmtnSettings;
    private DefaultMutableTreeNode dmtnAbout;

    /**
     * Peer whose sub-tree is selected, or null; read by the no-argument KillPeerListener, getView,
     * putToMinView and the toolbar plugin update in valueChanged.
     */
    private transient Peer activePeer = null;
    private transient Log log = null;

    private JList jList = null;

    private MinView minView = null;

    /**
     * Backing model of the log list, handed to Log together with the list's scroll pane.
     */
    private final DefaultListModel jLog = new DefaultListModel();

    private final transient Config cfg;
    /**
     * Holds the value the last setWindowState call returned; the restore methods use it to decide
     * which state to return to.
     */
    private Config.windowStates windowFormerState = Config.windowStates.OPEN;

    /**
     * Erzeugt eine neue View
     */
    public MainView(Config cfg)
    {
        super(VIEW_THIS);
        // register us as listener
        cfg.getPeerManager().registerListener(this);

        // Stored before initialize, which reads cfg for window geometry, the tray flag and toolbar
        // plugin setup.
        this.cfg = cfg;
        cfg.setParent(this);
        initialize();

        // The frame is shown only after initialize, so it appears fully built.
        super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        super.setVisible(true);
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize()
    {
        // The tree (left) and rPanel (right) share a horizontal split in the centre; the log list
        // goes south and the toolbar strip north.
        this.jContentPane = new JPanel(new BorderLayout());
        this.jContentPane.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(this.lTree = getLTree()),
                this.rPanel = new JPanel(new BorderLayout())), "Center");
        
        final JScrollPane jLogScrollPane = new JScrollPane(getJList(),
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // A preferred width of 0 lets BorderLayout stretch the pane across the window, so only the
        // height of 60 takes effect.
        jLogScrollPane.setPreferredSize(new Dimension(0, 60));
        // Starts hidden; the pane is passed to Log below.
        jLogScrollPane.setVisible(false);
        this.jContentPane.add(jLogScrollPane, "South");
        // Must run before Log is constructed, because getJPanel3 creates jLabel4 and rotIcon,
        // which Log receives.
        this.jContentPane.add(getJPanel3(), "North");

        // setup window area
        if(cfg.getWindowX() != -1 && cfg.getWindowY() != -1)
            super.setLocation(cfg.getWindowX(), cfg.getWindowY());
        else
            super.setLocationByPlatform(true);
        // The position branch above treats -1 in either coordinate as "no stored position" and
        // lets the platform choose. The stored width and height become both the current and the
        // preferred size.
        super.setSize(cfg.getWindowWidth(), cfg.getWindowHeight());
        super.setPreferredSize(new Dimension(cfg.getWindowWidth(), cfg.getWindowHeight()));

        super.setJMenuBar(getMenubar());
        super.setContentPane(this.jContentPane);
        super.setIconImage(IMG_YACY.getImage());

        // Log receives the content pane, the log pane, the list model and the two status widgets;
        // cfg.setLog then makes it reachable through cfg.
        log = new Log(cfg, jContentPane, jLogScrollPane, jLog, jLabel4, rotIcon);
        log.setNetworkOffline();    // ensure that the tray has correct value
        cfg.setLog(this.log);

        // Tray setup happens only here and only when enabled; otherwise sysTray, sysTrayIcon and
        // trayMenu stay null.
        if (cfg.isUseTray())
        {
            getTrayMenu();  // ensure that the tray menu is initialized
            setupTrayIcon();
        }

        // Closing runs quit, which saves and exits by itself. Iconifying asks putToMinView, which
        // does nothing unless its conditions hold, so a plain minimize remains.
        super.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                MainView.this.quit();
            }

            @Override
            public void windowIconified(WindowEvent e)
            {
                MainView.this.putToMinView();
            }
        });
    }

    /**
     * Builds the fixed part of the tree: a hidden root with one admin node holding Settings and
     * About. addPeer appends peer sub-trees to the root beside it, so path component 1 of any
     * selection is either the admin node or a PeerDMTN.
     */
    private DefaultMutableTreeNode createTree()
    {
        final DefaultMutableTreeNode top = new DefaultMutableTreeNode("YaCy Admin");
        final DefaultMutableTreeNode yadmin = new DefaultMutableTreeNode(VIEW_THIS);
        top.add(yadmin);

        yadmin.add(this.dmtnSettings = new DefaultMutableTreeNode(VIEW_SETTINGS));
        yadmin.add(this.dmtnAbout = new DefaultMutableTreeNode(VIEW_ABOUT));

        return top;
    }

    private JTree getLTree()
    {
        if (this.lTree == null)
        {
            this.lTree = new JTree(this.menu);
            // getRowCount grows as rows expand, so this loop also reaches rows revealed by earlier
            // expansions and ends with the whole tree open.
            for (int i = 0; i < this.lTree.getRowCount(); i++)
                this.lTree.expandRow(i);
            this.lTree.setRootVisible(false);
            this.lTree.setPreferredSize(new Dimension(150, 0));
            this.lTree.setShowsRootHandles(true);
            this.lTree.setCellRenderer(new lTreeCellRenderer());
            // A single LTreeListeners object handles both right-click popups and selection
            // changes.
            final LTreeListeners listeners = new LTreeListeners();
            this.lTree.addMouseListener(listeners);
            this.lTree.addTreeSelectionListener(listeners);
        }

        return this.lTree;
    }

    /**
     * This method initializes jList
     *
     * @return javax.swing.JList
     */
    private JList getJList()
    {
        if (this.jList == null)
        {
            // A single LogListener handles right-clicks (clear-log menu) and resizes (scroll to
            // the newest entries).
            this.jList = new JList(this.jLog);
            this.jList.setVisible(true);
            final LogListener listener = new LogListener();
            this.jList.addComponentListener(listener);
            this.jList.addMouseListener(listener);
        }
        return this.jList;
    }

    /**
     * This method initializes jPanel3
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel3()
    {
        if (this.jPanel3 == null)
        {
            this.jPanel3 = new JPanel(new BorderLayout(0, 0));
            // A height of 24 matches the 24x24 toolbar buttons and status label.
            this.jPanel3.setPreferredSize(new Dimension(42, 24));
            this.jPanel3.add(getToolBar(), "Center");

            this.rotIcon = new AnimatedLabel(new ImageSectionIcon(ROTATING_ICON, 22, 22, 1, 32), 40);
            this.rotIcon.setVisible(false);

            // Right-aligned strip holding the busy animation and the status label, placed east of
            // the toolbar.
            final JPanel ePanel = new JPanel(new FlowLayout(
                        FlowLayout.RIGHT, 0, 0));
            ePanel.add(this.rotIcon);

            jLabel4 = new JLabel("");
            jLabel4.setMinimumSize(new Dimension(24, 24));
            jLabel4.setMaximumSize(new Dimension(24, 24));
            jLabel4.setPreferredSize(new Dimension(24, 24));
            jLabel4.setIconTextGap(0);
            ePanel.add(jLabel4);

            this.jPanel3.add(ePanel, "East");
        }
        return this.jPanel3;
    }

    /**
     * This method initializes toolBar
     *
     * @return javax.swing.JToolBar
     */
    private JToolBar getToolBar()
    {
        // Buttons are fixed at 24x24 with no border. The disconnect button comes from
        // getBtnDisconnect so the field keeps the same instance for later enabling.
        final JToolBar jToolBar = new JToolBar();
        jToolBar.setPreferredSize(new Dimension(18, 24));
        jToolBar.setFloatable(false);
        final JButton cnt = new JButton(IMG_CONNECT);
        cnt.setMinimumSize(new Dimension(24, 24));
        cnt.setMaximumSize(new Dimension(24, 24));
        cnt.setPreferredSize(new Dimension(24, 24));
        cnt.setToolTipText(LBL_CONNECT_TO_YACY_PEER_);
        cnt.setBorderPainted(false);
        cnt.addActionListener(new ConnectListener());
        jToolBar.add(cnt);
        jToolBar.add(getBtnDisconnect());

        // finally, add plugins to toolbar
        for (ToolbarPlugin d : Plugins.getToolbarPlugins())
        {
            // Every toolbar plugin receives cfg here and is reinitialized with the active peer in
            // valueChanged. Each must also be a JComponent, or this cast throws
            // ClassCastException.
            d.init(cfg);
            jToolBar.add((JComponent) d);
        }

        return jToolBar;
    }

    /**
     * This method initializes btnDisconnect
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnDisconnect()
    {
        if (this.btnDisconnect == null)
        {
            // Starts disabled because no peer is selected at startup.
            this.btnDisconnect = new JButton(IMG_DISCONNECT);
            this.btnDisconnect.setEnabled(false);
            this.btnDisconnect.setMinimumSize(new Dimension(24, 24));
            this.btnDisconnect.setPreferredSize(new Dimension(24, 24));
            this.btnDisconnect.setToolTipText(LBL_DISCONNECT);
            this.btnDisconnect.setBorderPainted(false);
            this.btnDisconnect.setMaximumSize(new Dimension(24, 24));

            // The no-argument KillPeerListener resolves activePeer when clicked, not when built.
            this.btnDisconnect.addActionListener(new KillPeerListener());
        }
        return this.btnDisconnect;
    }

    /**
     * Only hands the dialog's result to the peer manager; the tree entry is added by addPeer
     * through peerConnected, not here.
     */
    private class ConnectListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final Config.ConnectInfo ci = ConnectDialog.showDialog(MainView.this, cfg);

            if (ci != null) // maybe someone canceled the dialog
                cfg.getPeerManager().connect(ci, true);
        }
    }

    private final class ExitListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            MainView.this.quit();
        }
    }

    /**
     * Disconnects either a fixed peer (from the tree popup) or, with the no-argument constructor,
     * whatever activePeer is at click time.
     */
    private final class KillPeerListener implements ActionListener
    {
        private final transient Peer peer;

        public KillPeerListener()
        {
            this.peer = null;
        }

        public KillPeerListener(Peer peer)
        {
            this.peer = peer;
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                (this.peer == null ? activePeer : this.peer).disconnect();
            }
            catch (PInterruptionEx ee)
            {
                // showConfirmDialog returns 0 for Yes, 1 for No, 2 for Cancel and -1 when closed.
                // Only No and Cancel return here. If overrideInterruption then returns false, an
                // error dialog ends the action; if it returns true, nothing more happens.
                if (JOptionPane.showConfirmDialog(MainView.this, String.format(
                        WAR_DISCONNECT_PROBLEM, ee.getInterruptionCause())) > 0)
                    return;
                else if (!ee.overrideInterruption())
                {
                    JOptionPane.showMessageDialog(MainView.this,
                            ERR_DISCONNECT_FAILED, ERR_DISCONNECTING,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
    }

    /**
     * Listener zum Leeren des Logs (clear all)
     */
    private final class LogClearingListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            log.clear();
        }
    }

    /**
     * Right-click opens the clear-log popup. Any resize of the list moves its viewport so the
     * newest entries stay in view.
     */
    private final class LogListener extends MouseAdapter
            implements ComponentListener
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            if (e.getButton() == MouseEvent.BUTTON3)
                getPMLogClean().show(jList, e.getX(), e.getY());
        }

        /**
         * Adding entries makes the list taller and fires this event. The list's parent is the
         * viewport of the log scroll pane, so the cast holds only while the list stays inside a
         * JScrollPane.
         */
        public void componentResized(ComponentEvent e)
        {
            ((JViewport) e.getComponent().getParent()).setViewPosition(new Point(
                    0, jList.getHeight()));
        }

        public void componentHidden(ComponentEvent e)
        {
        }

        public void componentMoved(ComponentEvent e)
        {
        }

        public void componentShown(ComponentEvent e)
        {
        }
    }

    /**
     * A JMenu containing a reference to a yacy peer Has been made in a separate
     * class needed to identify JMenu-objects in the tray menu.
     */
    private static class PeerMenu extends JMenu
    {
        private static final long serialVersionUID = 1L;
        private final transient Peer peer;

        /**
         * The menu text is the peer's name; the peer reference lets killActiveConnection find this
         * entry again.
         */
        public PeerMenu(Peer yacyPeer)
        {
            super(yacyPeer.getName());
            this.peer = yacyPeer;
        }

        public Peer getYacyPeer()
        {
            return this.peer;
        }
    }

    private class TrayListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // In OPEN or MINVIEW, the frame is hidden to the tray if it has focus and brought
            // forward otherwise; in TRAY it is restored. Any other state is ignored.
            if (e.getActionCommand().equals(ACTION_PRESS))
                switch (cfg.getWindowState())
                {
                    default:
                        break;
                    case OPEN:
                    case MINVIEW:
                        if (isActive())
                        {
                            MainView.this.putToTray();
                        }
                        else
                        {
                            MainView.this.toFront();
                        }
                        break;
                    case TRAY:
                        MainView.this.restoreFromTray();
                        break;
                }
        }
    }

    /**
     * Opens the url through JDIC's Desktop.browse. A MalformedURLException is only logged. Any
     * other failure falls back to running the BROWSER environment variable with the url appended,
     * or, without it, shows the url in an error dialog.
     */
    private final class URLOpenListener implements ActionListener 
    {
        private final String url;
        
        public URLOpenListener(String url)
        {
            this.url = url;
        }
        public void actionPerformed(ActionEvent e)
        {
            // starting browser
            try
            {
                Desktop.browse(new URL(url));
            }
            catch (MalformedURLException ex)
            {
                cfg.logDebug(ex);
            }
            catch (Throwable ex)
            {
                // fall back to the BROWSER environment variable or display the URL to the user
                if (System.getenv("BROWSER") != null)
                {
                    try
                    {
                        // Runtime.exec(String) splits the command string on whitespace, so the
                        // BROWSER value and the url become separate tokens.
                        Runtime.getRuntime().exec(System.getenv("BROWSER") + " "
                                + url);
                    }
                    catch (IOException ioEx)
                    {
                        cfg.logDebug(ioEx);
                    }
                }
                else
                    JOptionPane.showMessageDialog(MainView.this, String.format(
                            ERR_BROWSER_NOT_FOUND_URL, url),
                            ERR_BROWSER_NOT_FOUND,
                            JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Listener for opening the main window from the tray feature.
     */
    private final class ViewRestoreListener implements ActionListener
    {
        /**
         * restoreFromTray runs first and updates windowFormerState; the mini view is restored
         * afterwards only if that updated value is MINVIEW.
         */
        public void actionPerformed(ActionEvent e)
        {
            MainView.this.restoreFromTray();

            if (windowFormerState == Config.windowStates.MINVIEW)
                MainView.this.restoreFromMinView();
        }
    }

    private JMenuBar getMenubar()
    {
        final JMenuBar menubar = new JMenuBar();
        menubar.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        // jMIDisconnect is captured inside the argument list so it can be toggled later; the null
        // entries become separators in getJMenu.
        menubar.add(getJMenu(LBL_FILE,
                getJMenuItem(LBL_CONNECT_, new ConnectListener()),
                (this.jMIDisconnect = getJMenuItem(LBL_DISCONNECT,
                    new KillPeerListener())),
                null, // separator
                getJMenuItem(LBL_QUIT, new ExitListener())
                ));
        // like btnDisconnect, enabled only while a peer sub-tree is selected
        this.jMIDisconnect.setEnabled(false);

        menubar.add(getJMenu(LBL_HELP,
                getJMenuItem(LBL_YACY_WIKI, new URLOpenListener(
                    URL_YACY_WIKI)),
                null, // separator
                getJMenuItem(LBL_HELP_, new URLOpenListener(
                    URL_YACY_ADMIN))
                ));

        menubar.setVisible(true);
        return menubar;
    }

    /**
     * Items are added in argument order, and each null adds a separator at that point.
     */
    private JMenu getJMenu(String name, JMenuItem... items)
    {
        final JMenu r = new JMenu(name);

        for (int i = 0; i < items.length; i++)
        {
            if (items[i] == null)
                r.addSeparator();
            else
                r.add(items[i]);
        }

        return r;
    }

    private JMenuItem getJMenuItem(String label, ActionListener listener)
    {
        final JMenuItem r = new JMenuItem(label);
        r.addActionListener(listener);
        return r;
    }

    private JPopupMenu getPMLogClean()
    {
        if (this.pmLogClean == null)
        {
            this.pmLogClean = new JPopupMenu();
            this.pmLogClean.add(getJMenuItem(LBL_LOG_CLEAR,
                    new LogClearingListener()));
        }
        return this.pmLogClean;
    }

    /**
     * A fresh instance of each tray plugin is created for this peer. A constructor or init failure
     * is logged with the plugin class name and skipped, so the menu holds only the plugins that
     * succeeded.
     */
    private PeerMenu getPeerTrayMenu(Peer peer)
    {
        final PeerMenu r = new PeerMenu(peer);

        // every tray plugin gets its own entry in the peer's menu
        for (Constructor<? extends TrayPlugin> d : Plugins.getTrayPlugins())
            try
            {
                TrayPlugin f = d.newInstance();
                f.init(peer, cfg);
                r.add((JComponent) f);
            }
            catch (Exception e)
            {
                cfg.log(String.format(ERR_INST_TRAYPLUGIN, d.getName()), e);
            }

        return r;
    }

    /**
     * Starts with two items, show and quit. addPeer inserts a disabled empty item as separator and
     * the peer submenus between them: [Show, Quit] becomes [Show, Peer1, Sep, Quit], then [Show,
     * Peer1, Peer2, Sep, Quit].
     */
    private JPopupMenu getTrayMenu()
    {
        if (this.trayMenu == null)
        {
            this.trayMenu = new JPopupMenu();
            trayMenu.add(getJMenuItem(LBL_DISPLAY_YACY_ADMIN, new ViewRestoreListener()));
            trayMenu.add(getJMenuItem(LBL_QUIT, new ExitListener()));
        }
        return this.trayMenu;
    }

    private TrayIcon getSysTrayIcon()
    {
        if (this.sysTrayIcon == null)
        {
            // The popup from getTrayMenu is attached to the icon; TrayListener handles activation
            // of the icon itself.
            this.sysTrayIcon = new TrayIcon(IMG_YACY, "YaCy Admin", getTrayMenu());
            this.sysTrayIcon.addActionListener(new TrayListener());
        }
        return this.sysTrayIcon;
    }

    private void setupTrayIcon()
    {
        // The default SystemTray is fetched once and reused.
        if (this.sysTray == null)
            this.sysTray = SystemTray.getDefaultSystemTray();
        this.sysTray.addTrayIcon(getSysTrayIcon());
    }

    private void removeTrayIcon()
    {
        if (this.sysTray != null && this.sysTrayIcon != null)
            this.sysTray.removeTrayIcon(this.sysTrayIcon);
    }

    public void quit()
    {
        // Geometry is saved first, while getWidth and getX still describe the live frame, and the
        // tray icon is removed before the process exits.
        cfg.setCurrentWindow(getWidth(), getHeight(), getX(), getY());
        cfg.save();

        removeTrayIcon();

        // tear down the system
        // backwards, as each disconnect removes the peer's sub-tree through killActiveConnection
        for (int i = this.menu.getChildCount() - 1; i >= 0; i--)
            if (this.menu.getChildAt(i) instanceof PeerDMTN)
                try
                {
                    ((PeerDMTN) this.menu.getChildAt(i)).getYacyPeer().disconnect();
                }
                catch (PInterruptionEx e1)
                {
                    if(!e1.overrideInterruption())
                        e1.printStackTrace();
                }
        super.setVisible(false);
        super.dispose();
        // Ends the process directly, so no caller of quit continues afterwards.
        System.exit(0);
    }

    /**
     * Kills an active connection and removes its entries from the tree and
     * the tray menu, if they exist.
     */
    public void killActiveConnection(Peer peer)
    {
        // A null peer is ignored, with nothing touched.
        if (peer == null)
            return;

        String name = peer.getName(); // needed because we have to display it
                                        // at the info box, if everything is
                                        // done here
        String host = peer.getHost() + ":" + peer.getPort();
        
        // Handles the dialog the same way KillPeerListener does. Returning early leaves the tree,
        // tray, activePeer and controls unchanged.
        try
        {
            peer.disconnect();
        }
        catch (PInterruptionEx e)
        {
            if (JOptionPane.showConfirmDialog(this, String.format(
                    WAR_DISCONNECT_PROBLEM, e.getInterruptionCause())) > 0)
                return;
            else if (!e.overrideInterruption())
            {
                JOptionPane.showMessageDialog(this, ERR_DISCONNECT_FAILED,
                        ERR_DISCONNECTING, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // delete the tree entries
        for (int i = 0; i < this.menu.getChildCount(); i++)
            if (this.menu.getChildAt(i) instanceof PeerDMTN && (
                    (PeerDMTN) this.menu.getChildAt(i)).getYacyPeer() == peer)
                this.menu.remove(i);

        int peerMenusCount = 0; // counts the remaining peer menus to see if the separator has to be removed

        // delete the tray entries
        if (cfg.isUseTray())
        {
            // Only PeerMenu entries are counted. This peer's entry is counted and then uncounted,
            // so peerMenusCount ends as the number of other peers still listed. getSubElements is
            // read again on every pass because remove changes it, and the entry that moves up
            // into the removed one's place is looked at next.
            for (int i = 0; i < this.trayMenu.getSubElements().length; i++)
                if (this.trayMenu.getSubElements()[i] instanceof PeerMenu)
                {
                    peerMenusCount++;
                    if (((PeerMenu) this.trayMenu.getSubElements()[i]).getYacyPeer() == peer)
                    {
                        peerMenusCount--;
                        this.trayMenu.remove(i--);
                    }
                }
            // Example: with one peer listed, [Show, Peer1, Sep, Quit] becomes [Show, Sep, Quit]
            // after the loop. The count is 3, so index 1, the separator, is removed, leaving
            // [Show, Quit].
            if (peerMenusCount == 0)
            {
                // remove the separator entry
                final int i = this.trayMenu.getComponentCount();
                this.trayMenu.remove(i - 2);
            }
        }

        // Passes null and zero, the same call valueChanged makes for a peer that stops being
        // active.
        peer.setUpdateProperties(null, 0);
        ((DefaultTreeModel) this.lTree.getModel()).reload();
        // reload collapses the tree, so every row is expanded again.
        for (int i = 0; i < this.lTree.getRowCount(); i++)
            this.lTree.expandRow(i);
        // rPanel is emptied and activePeer cleared even when the removed peer was not the selected
        // one.
        this.rPanel.removeAll();
        this.activePeer = null;

        // finally inform all plugins about the lost connection
        Iterator<ToolbarPlugin> it = Plugins.getToolbarPlugins().iterator();
        // Toolbar plugins are disabled but not reinitialized; valueChanged reinitializes them on
        // the next peer selection.
        while (it.hasNext())
            ((JComponent) it.next()).setEnabled(false);

        // and disable disconnect functions
        this.jMIDisconnect.setEnabled(false);
        this.btnDisconnect.setEnabled(false);

        // finally: Make log entry
        this.log.setNetworkOffline();
        // Uses the name and host captured before disconnect.
        this.log.addEntry(String.format(INFO_DISCONNECTED_FROM, name, host), null, false);
    }

    /**
     * Creates a plugin-tree-sub-tree.
     */
    private PeerDMTN createPluginTree(Peer peer)
    {
        // Example: entries A (category X), B (no category), C (category X) and D (category Y) give
        // a peer node carrying B, with child X holding A and C and child Y holding D. Categories
        // follow key order and plugins follow name order, ignoring case. If several entries lack a
        // category, the last one iterated wins.
        final PeerDMTN top = new PeerDMTN(peer);
        final TreeMap<PanelPlugin.Categories, TreeSet<PPluginDMTN>> catPluginMap =
                new TreeMap<PanelPlugin.Categories, TreeSet<PPluginDMTN>>();

        // creating a map of all categories incl. their respective sets
        Iterator<Plugins.PanelPluginEntry> it = Plugins.getPanelPluginEntries().iterator();
        while (it.hasNext())
        {
            final Plugins.PanelPluginEntry e = it.next();

            // special case
            if (e.category == null)
            {
                top.setPeerPluginEntry(e);
                continue;
            }

            TreeSet<PPluginDMTN> catTs = catPluginMap.get(e.category);
            if (catTs == null)
                catPluginMap.put(e.category, catTs = new TreeSet<PPluginDMTN>());
            catTs.add(new PPluginDMTN(e));
        }

        // A category node is created only for categories that at least one plugin uses, so none is
        // empty.
        final Iterator<Map.Entry<PanelPlugin.Categories, TreeSet<PPluginDMTN>>> it1 = catPluginMap.entrySet().iterator();
        while (it1.hasNext())
        {
            final Map.Entry<PanelPlugin.Categories, TreeSet<PPluginDMTN>> entry = it1.next();
            final PCatDMTN pc = new PCatDMTN(entry.getKey());
            for (PPluginDMTN d : entry.getValue())
                pc.add(d);
            top.add(pc);
        }

        return top;
    }

    /**
     * private und nicht syncronized, da eh NUR durch sich selbst durch ein
     * Thread (invokeLater) aufgerufen
     */
    private void addPeer(Peer peer)
    {
        // The peer's connection info string goes to the log as the entry's second argument.
        this.log.addEntry(String.format(INFO_CONNECTED_TO, peer.getName()),
                peer.getConnectInfo().toString(), false);

        // add the new peer's sub-tree to the main tree
        this.menu.add(createPluginTree(peer));

        // refresh display
        ((DefaultTreeModel) this.lTree.getModel()).reload();
        // expand all (already existing) sub-trees
        for (int i = 0; i < this.lTree.getRowCount(); i++)
            this.lTree.expandRow(i);

        // for this connection create a new tray menu menu if needed
        // keep the order of the menu entries right for the connections
        if (cfg.isUseTray())
        {
            // Counts existing peer submenus; the separator is added only for the first peer, as
            // traced at getTrayMenu.
            int peerMenusCount = 0;
            // first check whether there are already
            // some other peer connections
            for (MenuElement d : getTrayMenu().getSubElements())
                if (d instanceof PeerMenu)
                    peerMenusCount++;
            if (peerMenusCount == 0)
            {
                // create a separator entry for the tray menu if there wasn't at
                // least one connection before
                final JMenuItem d = new JMenuItem();
                d.setEnabled(false);
                trayMenu.add(d, trayMenu.getComponentCount() - 1);
            }
            // Inserted just above the separator, so the peer submenus stay in connection order.
            this.trayMenu.add(getPeerTrayMenu(peer), this.trayMenu.getComponentCount() - 2);
        }
    }

    /**
     * Runs killActiveConnection on the thread that delivers the event; peerConnected, by contrast,
     * defers its work with invokeLater.
     */
    public void peerDisconnected(PeerConnectionEvent e)
    {
        killActiveConnection(e.getPeer());
    }

    public void peerConnected(PeerConnectionEvent e)
    {
        // addPeer changes the tree model and tray menu, so it is queued onto the Swing event
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                addPeer(e.getPeer());
            }
        });
    }

    /**
     * Creates customized icons in each cell of the main tree
     */
    private final class lTreeCellRenderer extends DefaultTreeCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            Icon icon = null;
            String tooltip = null;

            // Leaves get the Settings, About or plugin icon and tooltip, and inner nodes get the
            // peer or category icon. A peer node without category children is a leaf and keeps the
            // default icon.
            if (leaf)
            {
                if (value == dmtnSettings)
                {
                    icon = ICON_SETTINGS;
                    tooltip = LBL_SETTINGS_TOOLTIP;
                }
                else if (value == dmtnAbout)
                {
                    icon = ICON_ABOUT;
                    tooltip = LBL_ABOUT_TOOLTIP;
                }
                else if (value instanceof PPluginDMTN)
                {
                    Plugins.PanelPluginEntry entry = ((PPluginDMTN) value).getUserObject();
                    icon = entry.icon;
                    tooltip = entry.tooltip;
                }
            }
            else if (value instanceof PeerDMTN)
                icon = ICON_PEER_NODE;
            else if (value instanceof PCatDMTN)
                icon = Plugins.getCategories().get(((PCatDMTN) value).cat).icon;

            // A null icon or tooltip leaves whatever the superclass call set.
            if (icon != null)
                setIcon(icon);
            if (tooltip != null)
                setToolTipText(tooltip);

            return this;
        }
    }

    private final class LTreeListeners extends MouseAdapter implements TreeSelectionListener
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Works on the current selection rather than on the row under the pointer.
            final JTree lTree = (JTree) e.getComponent();

            if (lTree.getSelectionCount() == 0)
                return;

            // The popup appears only when the selected node is the top-level peer node itself.
            // With a category or plugin node below it selected, the last path component differs
            // and nothing is shown.
            if (e.getButton() == MouseEvent.BUTTON3)
            {
                // seek out the sub-tree from the tree path element
                final DefaultMutableTreeNode where =
                        (DefaultMutableTreeNode) lTree.
                            getSelectionPath().getPathComponent(1);
                // seek out the object
                if (lTree.getSelectionPath().getLastPathComponent() == where)	// I DO want identity
                    if (where instanceof PeerDMTN)  // peer-subtree found
                    {
                        final JPopupMenu pmPeer = new JPopupMenu();
                        pmPeer.add(getJMenuItem(LBL_CONNECTION_QUIT,
                                new KillPeerListener(
                                    ((PeerDMTN) where).getYacyPeer())));
                        pmPeer.show(lTree, e.getX(), e.getY());
                    }
            }
        }

        public void valueChanged(TreeSelectionEvent e)
        {
            final JTree lTree = (JTree) e.getSource();
            if (lTree.getSelectionCount() == 0)
                return;

            // seek out the sub-tree from the tree path element
            final DefaultMutableTreeNode where =
                    (DefaultMutableTreeNode) lTree.
                        getSelectionPath().getPathComponent(1);
            // The previous peer is kept so the toolbar update below runs only on a real change.
            final Peer tmpPeer = MainView.this.activePeer;
            if (where instanceof PeerDMTN)
            {
                MainView.this.activePeer = ((PeerDMTN) where).getYacyPeer();
                MainView.this.jMIDisconnect.setEnabled(true);
                MainView.this.btnDisconnect.setEnabled(true);
            }
            else
            {
                // disable disconnect at main menubar and tool bar if there is
                // no peer connection selected
                MainView.this.activePeer = null;
                MainView.this.jMIDisconnect.setEnabled(false);
                MainView.this.btnDisconnect.setEnabled(false);
            }

            // Toolbar plugins are reinitialized with the new peer, or null, and disabled when
            // there is none. The previous peer's update target is cleared through
            // setUpdateProperties(null, 0).
            if (tmpPeer != MainView.this.activePeer)
            {
                // now inform all toolbar plugins about the new active peer
                final Iterator<ToolbarPlugin> it = Plugins.getToolbarPlugins().iterator();
                while (it.hasNext())
                {
                    final ToolbarPlugin d = it.next();
                    d.init(MainView.this.activePeer);
                    if (MainView.this.activePeer == null)
                        ((JComponent) d).setEnabled(false);
                }

                if (tmpPeer != null)
                    tmpPeer.setUpdateProperties(null, 0);
            }

            // seek out the object
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) lTree.
                    getSelectionPath().getLastPathComponent();
            if (node != null)
            {
                // A fresh view is built on every selection; updateUI makes rPanel redraw with the
                // new content.
                MainView.this.rPanel.removeAll();
                final JComponent jc = getView(node, where);
                if (jc != null)
                    MainView.this.rPanel.add(jc, "Center");
                MainView.this.rPanel.updateUI();
            }
        }

        /**
         * Example: selecting a peer node or any category node under it gives the peer's own
         * uncategorized entry, a plugin leaf gives its entry, and the admin node gives null,
         * leaving rPanel empty. Settings and About are constructed anew each time.
         */
        private JComponent getView(TreeNode node, TreeNode where)
        {
            Plugins.PanelPluginEntry ppentry = null;

            if (!node.isLeaf())
            {
                if (where instanceof PeerDMTN)   // peer-subtree found
                    ppentry = ((PeerDMTN) where).getPeerPluginEntry();
            }
            else if (node instanceof PPluginDMTN) // panel-plugin found
                ppentry = ((PPluginDMTN) node).getUserObject();
            else if (node == dmtnSettings)
                return new Settings(cfg);
            else if (node == dmtnAbout)
                return new About(cfg);

            if (ppentry != null)
            {
                try
                {
                    // Each call creates a new plugin instance and increments the entry's usage
                    // count. Any exception is logged and the method falls through to return null.
                    final PanelPlugin plc = ppentry.theClass.newInstance();
                    ppentry.incUsage();
                    plc.init(activePeer, cfg);
                    if (MainView.this.activePeer != null)
                    {
                        // The global delay is used only when it is enabled and the plugin reports
                        // a positive delay of its own; with the global delay on and a plugin delay
                        // of 0, the one-argument overload is called.
                        if (cfg.isUseGlobalUpdateDelay() &&
                                plc.getUpdateDelay() > 0)
                            MainView.this.activePeer.setUpdateProperties(plc,
                                    cfg.getGlobalUpdateDelay());
                        else
                            MainView.this.activePeer.setUpdateProperties(plc);
                    }
                    return (JComponent) plc;
                }
                catch (Exception f)
                {
                    cfg.log(f);
                }
            }

            return null;
        }
    }

    /**
     * This method is at the moment able to put the window into tray if
     * cfg.useTray is true.
     * Is independent from plugins.
     */
    private void putToTray()
    {
        // Then, simply set this window to invisible
        this.setVisible(false);

        // The value returned by setWindowState becomes windowFormerState.
        windowFormerState = cfg.setWindowState(
                Config.windowStates.TRAY);
    }

    /**
     * This method gets the window back from tray to the former state.
     */
    private void restoreFromTray()
    {
        // anyway, let's make the yacy admin visible, as the tray has been
        // clicked on
        this.setVisible(true);
        this.toFront();
        // Hands the stored former state back to cfg and keeps what that call returns.
        windowFormerState = cfg.setWindowState(windowFormerState);
    }

    /**
     * Method is able to put window into a Minimized view.
     */
    private void putToMinView()
    {
        // ignore request if already in minimized view or the mini view is turned off
        if (cfg.getWindowState() != Config.windowStates.MINVIEW && activePeer != null && cfg.isUseMinview())
        {

            // don't damage useful former window sizes
            this.setSize(cfg.getMinimizedWidth(), cfg.getMinimizedHeight());

            this.setVisible(false);
            this.getJMenuBar().setVisible(false);
            // The guard above requires a non-null activePeer, a state other than MINVIEW and the
            // mini view option, so MinView always gets a peer; otherwise the frame simply stays
            // iconified.
            this.setContentPane(this.minView = new MinView(activePeer,
                    cfg.getMinViewProps()));
            // A new listener is attached to each new MinView; a left double-click while in MINVIEW
            // returns to the normal view.
            this.minView.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getButton() == MouseEvent.BUTTON1 &&
                            e.getClickCount() == 2 && cfg.getWindowState() ==
                            Config.windowStates.MINVIEW)
                    {
                        MainView.this.restoreFromMinView();
                    }
                }
            });

            // As for the main window, -1 means no stored position. A stored size of -1 makes pack
            // choose the size instead.
            if (cfg.getMinimizedX() != -1 && cfg.getMinimizedY() != -1)
                this.setLocation(cfg.getMinimizedX(),
                        cfg.getMinimizedY());
            else
                this.setLocationByPlatform(true);

            if (cfg.getMinimizedHeight() != -1 && cfg.getMinimizedWidth() != -1)
                this.setSize(cfg.getMinimizedWidth(), cfg.getMinimizedHeight());
            else
                this.pack();

            this.setVisible(true);
            // This runs from windowIconified, so the frame's state is reset to NORMAL to show the
            // mini view instead of leaving it iconified.
            this.setExtendedState(JFrame.NORMAL);
            this.setState(JFrame.NORMAL);
            this.toFront();

            windowFormerState = cfg.setWindowState(Config.windowStates.MINVIEW);
        }
    }

    /**
     * Restores normal view from minimized view.
     */
    private void restoreFromMinView()
    {
        // Recorded before the content pane is swapped, so the values passed are the mini view's
        // current size and position.
        cfg.setCurrentWindow(getWidth(), getHeight(), getX(), getY());

        this.setVisible(false);
        this.getJMenuBar().setVisible(true);
        this.setContentPane(jContentPane);

        // The main layout's size comes from cfg, and the position below follows the same -1 rule
        // as in initialize.
        this.setSize(cfg.getWindowWidth(), cfg.getWindowHeight());

        // remove all listeners
        this.minView.unload();
        this.minView = null;

        if (cfg.getWindowX() != -1 && cfg.getWindowY() != -1)
            this.setLocation(cfg.getWindowX(), cfg.getWindowY());
        else
            this.setLocationByPlatform(true);

        this.setVisible(true);

        // The state is read before it is set to OPEN, so windowFormerState keeps the state the
        // window had while in the mini view.
        windowFormerState = cfg.getWindowState();
        cfg.setWindowState(Config.windowStates.OPEN);
    }

}
