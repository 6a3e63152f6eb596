/*
 * Shows a dashboard panel for one connected peer, with basic information, statistics, queue sizes,
 * crawl controls, an editable profile and a list of panel plugins. The constructor builds the
 * whole layout once, before init supplies the Peer. After that, doUpdate hands back this panel,
 * and each call to run queues a single task on the Swing event thread. That task reads values from
 * the Peer and writes them into labels, progress bars and profile fields that the builders created
 * earlier. Two inner listener types share the panel's states and profile fields. They push changes
 * back to the Peer and swap button icons.
 */
package plugins;

import general.Config;
import general.PanelPlugin;
import general.Plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import tools.Util;

import yacy.Peer;
import yacy.datatypes.PeerProfile;
import yacy.datatypes.Queue;
import yacy.datatypes.QueueStates;
import yacy.exceptions.PInterruptionEx;

/**
 * Displays status and basic information of the local peer.
 */
public class PeerHome extends JPanel implements PanelPlugin, Runnable {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Standard elements' spacing.
     */
    private static final Insets STD_SMALL_INSETS = new Insets(2, 2, 2, 2);

    /**
     * Start Image.
     */
    private static final ImageIcon START = new ImageIcon("ressources/start_small.png");

    /**
     * Pause Image.
     */
    private static final ImageIcon PAUSE = new ImageIcon("ressources/pause_small.png");

    
    /**
     * Icon for a profile button whose field is read-only. Clicking such a button makes the field
     * editable.
     */
    private static final ImageIcon EDIT = new ImageIcon("ressources/configure.png");
    /**
     * Icon for a profile button whose field is being edited. Clicking such a button writes the
     * profile back to the peer.
     */
    private static final ImageIcon SAVE = new ImageIcon("ressources/ok.png");

    /**
     * States of queues (paused/running).
     */
    private QueueStates states = null;

    /**
     * Pause/resume listener for the local crawl queue.
     */
    private Listener localListener = null;

    /**
     * Pause/resume listener for the remote crawl queue.
     */
    private Listener remoteListener = null;

    /**
     * Profile field editing.
     */
    private ProfileChangeListener profileListeners[] = new ProfileChangeListener[10];

    /**
     * Button dimension.
     */
    public static final Dimension BUTTON_DIM = new Dimension(23, 23);

    /**
     * Main Panel.
     */
    private JPanel jPanel = null;

    /**
     * Headline.
     */
    private JLabel title = null;
    
    /**
     * Commands control panel.
     */
    private JPanel commandsPanel = null;

    /**
     * Displays size of indexing queue.
     */
    private JLabel indexer = new JLabel();

    /**
     * Displays size of loader queue.
     */
    private JLabel loader = new JLabel();

    /**
     * Displays size of local crawl queue.
     */
    private JLabel localCrawlQueue = new JLabel();

    /**
     * Displays size of remote crawl queue.
     */
    private JLabel remoteCrawlQueue = new JLabel();

    /**
     * Status panel.
     */
    private JPanel statusPanel = null;

    /**
     * Status (type) of peer.
     */
    private JLabel status = new JLabel();

    /**
     * Release version number.
     */
    private JLabel version = new JLabel();

    /**
     * Peer's address.
     */
    private JLabel address = new JLabel();

    /**
     * Full peer name, including hash.
     */
    private JLabel peerNameHash = new JLabel();

    /**
     * Statistics panel.
     */
    private JPanel statisticsPanel = null;

    /**
     * Displays peer's uptime.
     */
    private JLabel uptime = new JLabel();

    /**
     * Number of links / words.
     */
    private JLabel linkRwiCount = new JLabel();

    /**
     * PPM / QPH.
     */
    private JLabel ppmQph = new JLabel();

    /**
     * Connections number.
     */
    private JLabel connects = new JLabel();

    /**
     * Profile panel.
     */
    private JPanel profilePanel = null;

    /**
     * Peer's profile.
     */
    private PeerProfile profile = null;

    /**
     * Profile field.
     */
    private JTextField name = new JTextField();

    /**
     * Profile field.
     */
    private JTextField nickname = new JTextField();

    /**
     * Profile field.
     */
    private JTextField homepage = new JTextField();

    /**
     * Profile field.
     */
    private JTextField email = new JTextField();

    /**
     * Profile field.
     */
    private JTextField icq = new JTextField();

    /**
     * Profile field.
     */
    private JTextField jabber = new JTextField();

    /**
     * Profile field.
     */
    private JTextField yahoo = new JTextField();

    /**
     * Profile field.
     */
    private JTextField msn = new JTextField();

    /**
     * Profile field.
     */
    private JTextField skype = new JTextField();

    /**
     * Profile field.
     */
    private JEditorPane comment = new JEditorPane("text/html", null);
    
    /**
     * Profile field manipulation.
     */
    private JButton editName = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editNickname = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editHomepage = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editEmail = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editIcq = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editJabber = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editYahoo = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editMsn = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editSkype = new JButton();
    
    /**
     * Profile field manipulation.
     */
    private JButton editComment = new JButton();
    
    /**
     * Plugins panel.
     */
    private JPanel pluginsPanel = null;
    
    /**
     * Plugins' classnames with usage number.
     */
    private HashMap<String, Integer> usedPlugins = new HashMap<String, Integer>();
    
    /**
     * Getting Plugin properties first time?
     */
    private boolean firstRun = true;

    /**
     * Queue states.
     */
    private Queue[] queues = null;

    /**
     * Displays local crawl rate.
     */
    private JProgressBar localCrawl = null;

    /**
     * Displays remote crawl rate.
     */
    private JProgressBar remoteCrawl = null;

    /**
     * Crawl rate size.
     */
    private Dimension dim = new Dimension(150, 10);

    /**
     * Peer object.
     */
    private Peer peer = null;

    /**
     * User configuration.
     */
    private Config cfg = null;

    /**
     * {@inheritDoc}
     */
    public String getVersion() {
        // Fixed plugin version string. It is not read from the peer.
        return "0.1";
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        // Returns null, so this plugin supplies no description text.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int getUpdateDelay() {
        // Update delay reported to the plugin host. The value is fixed.
        return 3000;
    }

    /**
     * {@inheritDoc}
     */
    public void init(final Peer _p, final Config _c) {
        // The constructor runs before this method, so peer is null until init is called. run
        // dereferences peer directly, so init must come before the first update.
        peer = _p;
        // The configuration is stored here, but nothing else in this class reads it.
        cfg = _c;
    }

    /**
     * {@inheritDoc}
     */
    public String getMenuToolTip() {
        // Returns null, so this plugin supplies no menu tooltip.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public ImageIcon getMenuIcon() {
        // Returns null, so this plugin supplies no menu icon.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Categories getCategory() {
        // Returns null, so this plugin reports no category.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int getNeededYacyRevision() {
        // Minimum peer revision this plugin declares. The value is returned to the caller
        // unchanged.
        return 3128;
    }

    /**
     * {@inheritDoc}
     */
    public Runnable doUpdate() {
        // Returns the panel itself, so each update the host runs executes run below.
        return this;
    }

    /**
     * Main.
     */
    public void run() {
        // All reads and widget updates happen inside one task queued on the Swing event thread.
        // The remote Peer calls therefore also run on that thread, and the UI only changes after
        // those calls return.
        SwingUtilities.invokeLater(
            new Runnable(){

                // Order inside this task matters: the queue sizes are fetched before the bars are
                // computed, the crawl states before the pause buttons are refreshed, and the
                // profile before its buttons are refreshed.
                public void run() {
        
                    //  Headline
                    title.setText("Connected to peer: " + peer.getName());
                    
                    // The peer type string must be at least one character long, because charAt(0)
                    // is read on the next line.
                    String tempStatus = peer.getType();
                    // Only the first letter is upper-cased. For example, "junior" becomes
                    // "Junior".
                    tempStatus = Character.toUpperCase(tempStatus.charAt(0)) + tempStatus.substring(1); // Start with Uppercase

                    status.setText(tempStatus);

                    // The trailing newline has no visible effect on a single-line JLabel.
                    version.setText(
                        "v." + peer.getReleaseVersion() +
                        " / SVN-Rev.: " + peer.getSVNVersion() + "\n"
                    );

                    address.setText(
                        "http://www." + peer.getName()+ ".yacy" + "\n"
                    );

                    // Shows the name and the hash together, separated by a slash.
                    peerNameHash.setText(peer.getName() + " / " + peer.getHash());

                    uptime.setText(peer.getUptime());

                    // %,d adds grouping separators for the default locale. For example, 1234567
                    // links and 890 words show as "1,234,567 / 890" in an English locale.
                    linkRwiCount.setText(
                        String.format("%,d / %,d", peer.getLinks(), peer.getWords())
                    );

                    // PPM and QPH are shown exactly as the peer returns them, separated by a
                    // slash.
                    ppmQph.setText(peer.getPPM() + " / " + peer.getQPH());
                    // Three separate Peer calls, one for each peer class.
                    connects.setText("Active: " + peer.getPeerCount(Peer.PEERS_ACTIVE) +
                        " | Passive: " + peer.getPeerCount(Peer.PEERS_PASSIVE) +
                        " | Junior: " + peer.getPeerCount(Peer.PEERS_JUNIOR));

                    // Commands
                    try {
                        // If the call fails, queues keeps the array from the previous update, or
                        // null before the first success.
                        // Index 0 is the indexing queue, 1 the loader, 2 the local crawl and 3 the
                        // remote crawl, so at least four entries are expected.
                        queues = peer.getQueueSizes();
                    } catch (RemoteException re) {
                        // The failure is only printed, and the rest of the update still runs with
                        // the previous queue data.
                        re.printStackTrace();
                    }

                    // Before the first successful call there are no sizes to show.
                    if (queues != null) {
                        // Indexer and loader show "size / max". The two crawl queues below show
                        // only their size.
                        indexer.setText(queues[Peer.QUEUE_INDEXER].getSize() + " / " +
                            queues[Peer.QUEUE_INDEXER].getMax());
                        // The loader row uses the same "size / max" format as the indexer row.
                        loader.setText(queues[Peer.QUEUE_LOADER].getSize() + " / " +
                            queues[Peer.QUEUE_LOADER].getMax());
                        // Long.toString shows the raw size, with no maximum.
                        localCrawlQueue.setText(Long.toString(queues[Peer.QUEUE_LOCAL].getSize()));
                        // Shows the remote crawl queue size as a plain number, like the local
                        // crawl row.
                        remoteCrawlQueue.setText(Long.toString(queues[Peer.QUEUE_REMOTE].getSize()));

                        // Crawl rate
                        int localCrawlValue = Math.round(
                            (float) queues[Peer.QUEUE_INDEXER].getSize() /
                            queues[Peer.QUEUE_INDEXER].getMax() * 100);
                        // The cast to float avoids integer division. Size 30 with max 40 gives
                        // 0.75 * 100 = 75. Size 50 with max 40 gives 125, which is capped to 100
                        // and turns the bar red. A max of 0 with a positive size gives Infinity,
                        // which Math.round turns into Integer.MAX_VALUE, so it also ends up capped
                        // and red.
                        if (localCrawlValue > 100) {
                            // Caps the value at the bar's maximum of 100.
                            localCrawlValue = 100;
                            // Red marks a queue that holds more than its maximum.
                            localCrawl.setForeground(Color.RED);
                        } else {
                            // Green is reset on every update, so a bar returns to green once the
                            // queue falls back within its maximum.
                            localCrawl.setForeground(Color.GREEN);
                        }
                        // Sets the already capped percentage on the local bar.
                        localCrawl.setValue(localCrawlValue);
                        // The remote bar uses the loader queue ratio. It gets no cap and no colour
                        // change; the value goes straight to the bar's model.
                        remoteCrawl.setValue(Math.round(
                            (float) queues[Peer.QUEUE_LOADER].getSize() /
                            queues[Peer.QUEUE_LOADER].getMax() * 100));
                    }

                    // The paused flags are fetched before either pause button is refreshed.
                    try {
                        // The result is also stored in states, which the Listener instances read
                        // when one of their buttons is clicked. Until this succeeds once, states
                        // stays null.
                        states = peer.isCrawlingPaused();
                        // Sets the local pause button's icon from the states just read.
                        localListener.refresh(states);
                        // Sets the remote pause button's icon from the same states.
                        remoteListener.refresh(states);
                    } catch (RemoteException e) {
                        // On failure, states keeps its last value and neither button icon is
                        // updated.
                        e.printStackTrace();
                    }

                    // Profile
                    if (!name.isEditable() &&
                            !nickname.isEditable() &&
                            !homepage.isEditable() &&
                            !email.isEditable() &&
                            !icq.isEditable() &&
                            !jabber.isEditable() &&
                            !yahoo.isEditable() &&
                            !msn.isEditable() &&
                            !skype.isEditable() &&
                            !comment.isEditable()) {
                        // This block runs only when all ten fields are read-only. Text the user is
                        // editing is therefore never overwritten by the periodic refresh.
                        try {
                            // Also stored in profile, which ProfileChangeListener modifies and
                            // sends back when a field is saved.
                            profile = peer.getPeerProfile();

                            // Copies the profile name into the first text field.
                            name.setText(profile.getName());
                            // The remaining setters copy each profile value into the field of the
                            // same name.
                            nickname.setText(profile.getNickname());
                            homepage.setText(profile.getHomepage());
                            email.setText(profile.getEmail());
                            icq.setText(profile.getIcq());
                            jabber.setText(profile.getJabber());
                            yahoo.setText(profile.getYahoo());
                            msn.setText(profile.getMsn());
                            skype.setText(profile.getSkype());
                            // The comment pane was created with the text/html content type, so
                            // this text is set as HTML.
                            comment.setText(profile.getComment());
                                                        
                        } catch (RemoteException re) {
                            // On failure the fields keep their previous text, and profile keeps
                            // its previous object or stays null.
                            re.printStackTrace();
                        }
                        
                        // i follows array position, so listener i refreshes the button of field i.
                        // Position 9 is the comment.
                        int i = 0;
                        // The loop covers all ten slots of profileListeners. getProfilePanel fills
                        // each slot once while building the panel.
                        for (final ProfileChangeListener actListener : profileListeners) {
                            // Updates button i's icon from whether its field is editable. All
                            // fields are read-only here, so each button shows the edit icon.
                            actListener.refresh(i);
                            // Moves on to the next field index.
                            i++;
                        }
                    }
                    
                    //  Plugins
                    usedPlugins.clear();
                    // The map is rebuilt from the registry on every update, with class name as key
                    // and usage count as value.
                    for (Plugins.PanelPluginEntry ppentry : Plugins.getPanelPluginEntries()) {
                        // A duplicate class name keeps only its last usage count.
                        usedPlugins.put(ppentry.theClass.getName(), ppentry.getUsage());
                    }
                    
                    // listPlugins draws rows only on its first call. Counts gathered by later
                    // updates do not change what is shown.
                    listPlugins(usedPlugins.size());
                }
            }
        );
    }
    
    /**
     * Constructs.
     */
    public PeerHome() {
        // Builds the full component tree right away, before any Peer is known.
        initialize();
    }

    /**
     * Sets main properties.
     */
    private void initialize() {
        // Sets the panel's initial size.
        this.setSize(414, 440);
        // The main panel goes in the centre, so it takes all space BorderLayout gives.
        this.setLayout(new BorderLayout());
        // getJPanel creates the main panel on first use and returns the same instance after that.
        this.add(getJPanel(), BorderLayout.CENTER);
    }

   
    /**
     * Sets up main panel.
     * @return Main Panel.
     */
    private JPanel getJPanel() {
        // Lazy creation: the sub-panels are built and added only on the first call.
        if (jPanel == null) {
            // Creates the main panel that holds all sections.
            jPanel = new JPanel();
            // Each section is placed through Util.addJComponent. The first two numbers act as
            // column and row, in the same way addFromList passes 0 or 1 and the running row i.
            GridBagLayout layout = new GridBagLayout();
            // Uses a GridBagLayout for the main panel.
            jPanel.setLayout(layout);
            // White background, matching the section panels.
            jPanel.setBackground(Color.WHITE);

            // Title Label
            title = new JLabel();
            // Bold 17-point headline. Its text is set on each update.
            title.setFont(new Font("Times New Roman", Font.BOLD, 17));
            // Grey headline text.
            title.setForeground(Color.GRAY);
            // Headline at column 0, row 0.
            Util.addJComponent(jPanel,
                title,
                0,
                0,
                0.0,
                0.0,
                1,
                1,
                GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,
                STD_SMALL_INSETS);

            // Status panel
            Util.addJComponent(jPanel,
                getStatusPanel(),
                0,
                1,
                1.0,
                0.0,
                1,
                1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);

            // Statistics panel
            Util.addJComponent(jPanel,
                getStatisticsPanel(),
                1,
                1,
                1.0,
                0.0,
                1,
                1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);

            // Commands panel
            Util.addJComponent(jPanel,
                getCommandsPanel(),
                0,
                2,
                1.0,
                1.0,
                1,
                1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);

            // Profile panel
            Util.addJComponent(jPanel,
                getProfilePanel(),
                0,
                3,
                1.0,
                1.0,
                1,
                1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);
            
            // Plugins panel
            Util.addJComponent(jPanel,
                getPluginsPanel(),
                1,
                2,
                1.0,
                1.0,
                1,
                2,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);
        }

        // Later calls return the same panel without rebuilding it.
        return jPanel;
    }

    /**
     * Builds status panel.
     * @return Status panel.
     */
    private JPanel getStatusPanel() {
        // A new panel is created on every call and stored in the field. In this class it is called
        // only once, from getJPanel.
        statusPanel = new JPanel();
        // Creates the layout for the status panel.
        GridBagLayout layout = new GridBagLayout();
        // Uses a GridBagLayout for the status panel.
        statusPanel.setLayout(layout);
        // White background.
        statusPanel.setBackground(Color.WHITE);
        // Titled border for the section.
        statusPanel.setBorder(new TitledBorder("Basic Information:"));
        
        // Adds four key/value rows starting at row 0. The key column gets weight 0 and the value
        // column weight 1, so the values take all extra width.
        addFromList(statusPanel, layout, 0, 0, 1,
            new Anzeige("Status: ", status),
            new Anzeige("YaCy Version: ", version),
            new Anzeige("This peer's address: ", address),
            new Anzeige("Full Peername", peerNameHash)
        );

        // Returns the status panel, which is also stored in the field.
        return statusPanel;
    }

    /**
     * Builds statistics panel.
     * @return Statistics panel.
     */
    private JPanel getStatisticsPanel() {
        // Built in the same way as the status panel, but holding the statistics labels.
        statisticsPanel = new JPanel();
        // Creates the layout for the statistics panel.
        GridBagLayout layout = new GridBagLayout();
        // Uses a GridBagLayout for the statistics panel.
        statisticsPanel.setLayout(layout);
        // White background.
        statisticsPanel.setBackground(Color.WHITE);
        // Titled border for the section.
        statisticsPanel.setBorder(new TitledBorder("Statistics:"));

        // Four rows, filled by run on each update.
        addFromList(statisticsPanel, layout, 0, 0, 1,
            new Anzeige("Uptime: ", uptime),
            new Anzeige("Links/RWIs: ", linkRwiCount),
            new Anzeige("PPM/QPH: ", ppmQph),
            new Anzeige("Connects: ", connects)
        );

        // Returns the statistics panel.
        return statisticsPanel;
    }

    /**
     * Builds commands panel.
     * @return Commands panel.
     */
    private JPanel getCommandsPanel() {
        // Contains the queue rows in columns 0 and 1, and the bars and buttons in column 2 beside
        // them.
        commandsPanel = new JPanel();
        // Creates the layout for the commands panel.
        GridBagLayout layout = new GridBagLayout();
        // Uses a GridBagLayout for the commands panel.
        commandsPanel.setLayout(layout);
        // White background.
        commandsPanel.setBackground(Color.WHITE);
        // Titled border for the section.
        commandsPanel.setBorder(new TitledBorder("Commands:"));

        // Rows 0 to 3 are the indexer, loader, local crawl and remote crawl labels. The widgets in
        // column 2 line up with these rows.
        addFromList(commandsPanel, layout, 0, 0, 1,
            new Anzeige("Indexing Queue:", indexer),
            new Anzeige("Loader Queue:", loader),
            new Anzeige("Local Crawl Queue:", localCrawlQueue),
            new Anzeige("Remote Crawl Queue:", remoteCrawlQueue)
        );

        // Crawl rate
        localCrawl = new JProgressBar();
        // No border, so the bar only draws its light grey track.
        localCrawl.setBorderPainted(false);
        // Light grey background behind the bar.
        localCrawl.setBackground(Color.LIGHT_GRAY);
        // The range 0 to 100 matches the percentages that run computes.
        localCrawl.setMinimum(0);
        // Upper end of the percentage range.
        localCrawl.setMaximum(100);
        // Minimum, maximum and preferred size are all the same 150x10 dimension, so the layout
        // keeps the bar at that size.
        localCrawl.setMinimumSize(dim);
        // Same fixed dimension as the maximum size.
        localCrawl.setMaximumSize(dim);
        // Same fixed dimension as the preferred size.
        localCrawl.setPreferredSize(dim);
        // Starting colour. run switches it to red when the indexer is over its maximum.
        localCrawl.setForeground(Color.GREEN);
        // Draws the percentage text on the bar.
        localCrawl.setStringPainted(true);        
        // Column 2, row 0, beside the indexer row.
        Util.addJComponent(commandsPanel,
            localCrawl,
            2,
            0,
            1.0,
            0.0,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            STD_SMALL_INSETS);

        // Second bar, configured the same way. It sits on the loader row.
        remoteCrawl = new JProgressBar();
        // No border.
        remoteCrawl.setBorderPainted(false);
        // Light grey background.
        remoteCrawl.setBackground(Color.LIGHT_GRAY);
        // Same 0 to 100 range as the local bar.
        remoteCrawl.setMinimum(0);
        // Upper end of the percentage range.
        remoteCrawl.setMaximum(100);
        // Fixed size, as for the local bar.
        remoteCrawl.setMinimumSize(dim);
        // Same fixed dimension as the maximum size.
        remoteCrawl.setMaximumSize(dim);
        // Same fixed dimension as the preferred size.
        remoteCrawl.setPreferredSize(dim);        
        // Stays green. run never changes this bar's colour.
        remoteCrawl.setForeground(Color.GREEN);
        // Draws the percentage text on the bar.
        remoteCrawl.setStringPainted(true);
        // Column 2, row 1, beside the loader row.
        Util.addJComponent(commandsPanel,
            remoteCrawl,
            2,
            1,
            1.0,
            0.0,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            STD_SMALL_INSETS);

        // Pause - Local Crawl
        JButton pauseLocalCrawl = new JButton();
        // White background for the pause button.
        pauseLocalCrawl.setBackground(Color.WHITE);
        // Borderless pause button.
        pauseLocalCrawl.setBorderPainted(false);
        // Tooltip for the pause button.
        pauseLocalCrawl.setToolTipText("Pause / Resume Crawl");
        // The listener is kept in localListener so that run can refresh this button's icon. Until
        // the first refresh the button has no icon.
        pauseLocalCrawl.addActionListener(
            localListener = new Listener(Listener.LOCAL, pauseLocalCrawl));
        // Column 2, row 2, beside the local crawl queue row.
        Util.addJComponent(commandsPanel,
            pauseLocalCrawl,
            2,
            2,
            1.0,
            0.0,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            STD_SMALL_INSETS);
        
        // Pause - Remote Crawl
        JButton pauseRemoteCrawl = new JButton();
        // White background for the remote pause button.
        pauseRemoteCrawl.setBackground(Color.WHITE);
        // Borderless.
        pauseRemoteCrawl.setBorderPainted(false);
        // Tooltip for the remote pause button.
        pauseRemoteCrawl.setToolTipText("Pause / Resume Crawl");
        // Kept in remoteListener for the same reason as the local listener.
        pauseRemoteCrawl.addActionListener(
            remoteListener = new Listener(Listener.REMOTE, pauseRemoteCrawl));
        // Column 2, row 3, beside the remote crawl queue row.
        Util.addJComponent(commandsPanel,
            pauseRemoteCrawl,
            2,
            3,
            1.0,
            0.0,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            STD_SMALL_INSETS);

        // Shutdown
        JLabel shutdownLabel = new JLabel("Shutdown this peer:");
        // Small bold label.
        shutdownLabel.setFont(new Font("Dialog", Font.BOLD, 9));        
        // Shutdown label at row 4, below the four queue rows.
        Util.addJComponent(commandsPanel,
            shutdownLabel,
            0,
            4,
            1.0,
            0.0,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            STD_SMALL_INSETS);
        // Shutdown button beside the label.
        JButton shutdown = new JButton("SHUTDOWN");
        // Red text.
        shutdown.setForeground(Color.RED);
        // A null background lets the component use its default colour.
        shutdown.setBackground(null);
        // The button is created disabled, and no shown code enables it.
        shutdown.setEnabled(false);
        // Tooltip that describes the disabled state.
        shutdown.setToolTipText("Disabled. Will be enabled later");
        // Column 2, row 4.
        Util.addJComponent(commandsPanel,
            shutdown,
            2,
            4,
            1.0,
            0.0,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST,
            STD_SMALL_INSETS);
        // The handler first checks that init has supplied a Peer. Otherwise the click does
        // nothing.
        shutdown.addActionListener(new ActionListener() {
            // Runs when the shutdown button is activated.
            public void actionPerformed(ActionEvent e) {
                // peer stays null until init is called.
                if (peer != null) {
                    // Remote failures and interruptions are only printed.
                    try {
                        // Asks the connected peer to shut down.
                        peer.shutdownPeer();
                    } catch (RemoteException e1) {
                        // Prints the remote failure.
                        e1.printStackTrace();
                    } catch (PInterruptionEx e1) {
                        // Prints the interruption.
                        e1.printStackTrace();
                    }
                }
            }
        });

        // Returns the commands panel.
        return commandsPanel;
    }
    
    /**
     * Builds profile panel.
     * @return Profile panel.
     */
    private JPanel getProfilePanel() {
        // Lays out nine text fields in rows 0 to 8, the comment pane in row 9 and one edit button
        // per row in column 2.
        profilePanel = new JPanel();
        // Creates the layout for the profile panel.
        GridBagLayout layout = new GridBagLayout();
        // Uses a GridBagLayout for the profile panel.
        profilePanel.setLayout(layout);
        // White background.
        profilePanel.setBackground(Color.WHITE);
        // Titled border for the section.
        profilePanel.setBorder(new TitledBorder("This Peer's Profile:"));

        // The comment pane is wrapped in a scroll pane, so longer HTML can scroll.
        JScrollPane sp = new JScrollPane();
        // Puts the comment pane inside the scroll pane.
        sp.setViewportView(comment);
        
        // Rows 0 to 8. The order must match the values array in ProfileChangeListener and the
        // buttons array below, because index i links all three.
        addFromList(profilePanel, layout, 0, 0, 1,
            new Anzeige("Name:", name),
            new Anzeige("Nickname:", nickname),
            new Anzeige("Homepage:", homepage),
            new Anzeige("eMail:", email),
            new Anzeige("ICQ:", icq),
            new Anzeige("Jabber:", jabber),
            new Anzeige("Yahoo!:", yahoo),
            new Anzeige("MSN:", msn),
            new Anzeige("Skype:", skype)
        );
        // Column 1, row 9, under the text fields. Both weights are 1, so this cell takes the extra
        // space.
        Util.addJComponent(profilePanel,
            sp,
            1,
            9,
            1.0,
            1.0,
            1,
            1,
            GridBagConstraints.BOTH);
        
        // The comment is not in this array. It is handled on its own as index 9.
        JTextField[] textFields = {name, nickname, homepage, email,
            icq, jabber, yahoo, msn, skype};
        
        // Every field starts read-only. run only reloads the profile while all fields are
        // read-only, so this lets the first update fill them.
        for (int i = 0; i < textFields.length; i++) {
            // Makes text field i read-only.
            textFields[i].setEditable(false);
            // Makes the comment pane read-only as well. It does not depend on i.
            comment.setEditable(false);
        }
        
        // Ten buttons: nine for the text fields and editComment at index 9.
        JButton[] buttons = {editName, editNickname, editHomepage, editEmail,
                editIcq, editJabber, editYahoo, editMsn, editSkype, editComment};
        
        // Iterates over all ten buttons.
        for (int i = 0; i < buttons.length; i++) {
            // Tooltip for the edit button.
            buttons[i].setToolTipText("Disabled, will be enabled later!");
            // Preferred, minimum and maximum size are all 23x23, so the button keeps a fixed
            // square size.
            buttons[i].setPreferredSize(BUTTON_DIM);
            // Same fixed square dimension.
            buttons[i].setMinimumSize(BUTTON_DIM);
            // Same fixed square dimension.
            buttons[i].setMaximumSize(BUTTON_DIM);
            // A null background lets the component use its default colour.
            buttons[i].setBackground(null);
            // Stores listener i in profileListeners[i]. That array has exactly ten slots, matching
            // the ten buttons, which run later iterates to refresh icons.
            buttons[i].addActionListener(profileListeners[i] = new ProfileChangeListener(i, buttons[i]));
            // Column 2, row i, so each button sits beside its field. Button 9 sits beside the
            // comment.
            Util.addJComponent(profilePanel,
                    buttons[i],
                    2,
                    i,
                    0.0,
                    0.0,
                    1,
                    1,
                    GridBagConstraints.BOTH,
                    GridBagConstraints.WEST,
                    STD_SMALL_INSETS);
            // Each button is disabled once it is placed.
            buttons[i].setEnabled(false);
        }
        // Returns the profile panel.
        return profilePanel;
    }
    
    /**
     * Builds Plugins panel.
     * @return Plugins panel.
     */
    public JPanel getPluginsPanel() {
        // Creates the plugins panel empty. listPlugins fills it later.
        pluginsPanel = new JPanel();
        // Creates the layout for the plugins panel.
        GridBagLayout layout = new GridBagLayout();
        // Uses a GridBagLayout for the plugins panel.
        pluginsPanel.setLayout(layout);
        // White background.
        pluginsPanel.setBackground(Color.WHITE);
        // Titled border for the section.
        pluginsPanel.setBorder(new TitledBorder("Most important Plugins:"));
                
        // Returns the empty plugins panel.
        return pluginsPanel;
    }
    
    /**
     * Lists icon, title and usage count of all used plugins (only on the first call).
     */
    public void listPlugins(int size) {
        
        // Create map with short Descriptions
        HashMap<String, String> pluginDescriptions = new HashMap<String, String>();
        // Short descriptions, keyed by fully qualified class name. Only two classes have an entry.
        pluginDescriptions.put("plugins.PeerHome", "Presents an overview of your Peer's Status ");
        // Description for the bookmarks plugin.
        pluginDescriptions.put("plugins.Bookmarks", "Organize and View your YaCy - Bookmarks here");
        
        // Working variables. Each pass of the loop below replaces them with new objects.
        JButton plugin = new JButton();
        // Icon for the current plugin row.
        ImageIcon icon = null;
        // Local title label. It is separate from the panel's headline field of the same name.
        JLabel title = null;
        // Description field for the current row.
        JTextField descr = null;
        // Description text looked up for the current row.
        String pluginDescr = null;
        
        // Rows are added only once. Later calls leave the panel unchanged, even if the counts in
        // usedPlugins have changed.
        if (firstRun) {
            // k is the first grid row of the current plugin. Each plugin uses two rows.
            int k = 0;
            // HashMap iteration order is unspecified, so plugins are not listed by usage count or
            // by name.
            for (final Map.Entry<String, Integer> e : usedPlugins.entrySet()) {
                // Prints each class name to standard output.
                System.out.println(e.getKey());
                // The icon path is built from the full class name, for example
                // ressources/plugins.Bookmarks.png.
                icon = new ImageIcon("ressources/" + e.getKey() + ".png");
                // Creates a new button for each plugin row.
                plugin = new JButton();
                // Fixed 64x64 size, shared by the preferred, maximum and minimum sizes.
                plugin.setPreferredSize(new Dimension(64, 64));
                // Same fixed size as the preferred size.
                plugin.setMaximumSize(new Dimension(64, 64));
                // Same fixed size as the preferred size.
                plugin.setMinimumSize(new Dimension(64, 64));
                // Borderless.
                plugin.setBorderPainted(false);
                // Shows the plugin's icon.
                plugin.setIcon(icon);
                // A null background lets the component use its default colour.
                plugin.setBackground(null);
                // The tooltip shows the full class name.
                plugin.setToolTipText(e.getKey());
                
                // Title & Description of Plugin
                title = new JLabel();
                // Bold 11-point title.
                title.setFont(new Font("Dialog", Font.BOLD, 11));
                // Expects every key to begin with the eight-character prefix "plugins.", so
                // "plugins.Bookmarks" becomes "Bookmarks". A key shorter than eight characters
                // would throw.
                title.setText(e.getKey().substring(8)); // strips the "plugins." package prefix
                
                // Looks up the description by full class name.
                pluginDescr = pluginDescriptions.get(e.getKey());
                // Creates a text field for the description.
                descr = new JTextField();
                // Plain 10-point font.
                descr.setFont(new Font("Dialog", Font.PLAIN, 10));
                // No border.
                descr.setBorder(null);
                // Combines the usage count and the description, for example "Used: 3 times | "
                // followed by the text looked up above.
                descr.setText("Used: " + e.getValue() + " times | " + pluginDescr);

                // The icon spans rows k and k+1. For the second plugin, k is 2, so the icon covers
                // rows 2 and 3.
                Util.addJComponent(pluginsPanel,
                    plugin,
                    0,
                    k,
                    0.0,
                    0.0,
                    1,
                    2,
                    GridBagConstraints.VERTICAL,
                    GridBagConstraints.WEST,
                    STD_SMALL_INSETS);
                
                // The title goes in row k, column 1, to the right of the icon.
                Util.addJComponent(pluginsPanel,
                    title,
                    1,
                    k,
                    1.0,
                    0.0,
                    1,
                    1,
                    GridBagConstraints.BOTH,
                    GridBagConstraints.NORTH,
                    STD_SMALL_INSETS);

                // The description goes in row k+1, under the title.
                Util.addJComponent(pluginsPanel,
                    descr,
                    1,
                    k+1,
                    1.0,
                    0.0,
                    1,
                    1,
                    GridBagConstraints.BOTH,
                    GridBagConstraints.NORTH,
                    STD_SMALL_INSETS);
                // Advances two rows for the next plugin.
                k += 2;
            }
            // Set only after all entries are drawn, so every later call skips the block.
            firstRun = false;    
        }
    }
    
    /**
     * Adds a list of string/component pairs to the panel.
     * @param panel Panel object.
     * @param gb Layout object.
     * @param yOff y offset for layout.
     * @param keyWeightX Weight for key column.
     * @param valueWeightX Weight for value column.
     * @param anzeigen List of String/Component pairs.
     */
    static void addFromList(
        final JPanel panel, final GridBagLayout gb, final int yOff, final int keyWeightX,
        final int valueWeightX, final Anzeige... anzeigen
    ) {
        // Rows start at yOff and increase by one for each pair, in argument order.
        int i = yOff;
        // Each pair becomes one row.
        for (final Anzeige entry : anzeigen) {
            // Creates the key label from the pair's description.
            final JLabel keyLabel = new JLabel(entry.description);
            // Bold 10-point key label.
            keyLabel.setFont(new Font("Dialog", Font.BOLD, 10));
            // Key label in column 0.
            Util.addJComponent(panel,
                keyLabel,
                0,
                i,
                keyWeightX,
                0.0,
                1,
                1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);
            // Also replaces the font of the caller's value component, for example the profile text
            // fields, with a plain 10-point font.
            entry.value.setFont(new Font("Dialog", Font.PLAIN, 10));
            // Value in column 1. It fills horizontally only, so it does not grow vertically.
            Util.addJComponent(panel,
                entry.value,
                1,
                i,
                valueWeightX,
                0.0,
                1,
                1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST,
                STD_SMALL_INSETS);
            // Moves to the next row.
            i++;
        }
    }
  
    /**
     * Listener for pausing/resuming a crawl queue.
     */
    private final class Listener implements ActionListener{

        /**
         * Local queue.
         */
        public static final int LOCAL = 0;

        /**
         * Remote queue.
         */
        public static final int REMOTE = 1;

        /**
         * global queue.
         */
        public static final int GLOBAL = 2;

        /**
         * which queue.
         */
        private final int queue;

        /**
         * Reference to the button.
         */
        private final JButton button;

        /**
         * Constructs Listener.
         * @param queue Which queue.
         * @param button Button that must be pressed.
         */
        public Listener(final int queue, final JButton button) {
            // Selects which flag this listener toggles and reads. It is one of LOCAL, REMOTE or
            // GLOBAL.
            this.queue = queue;
            // The button whose icon refresh updates.
            this.button = button;
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent e) {
            // Reads the shared states last set by run or by a listener. It must be non-null before
            // any click.
            boolean local = states.isLocalQueuePaused();
            // Current remote paused flag.
            boolean remote = states.isRemoteQueuePaused();
            // Current global paused flag.
            boolean global = states.isGlobalQueuePaused();

            // XOR flips only the flag of this listener's queue. For a LOCAL click with local
            // paused (true), the result is true ^ true = false, so the queue resumes. The remote
            // and global flags are XORed with false and keep their values.
            final QueueStates nstate = new QueueStates(
                queue == LOCAL ^ local,
                queue == REMOTE ^ remote,
                queue == GLOBAL ^ global);

            // The shared states change only after the peer accepts the new flags.
            try {
                // Sends the new flags to the peer.
                peer.setCrawlState(nstate);
                // Updating the shared states here lets the other listener and the next click see
                // the new flags before run polls again.
                states = nstate;
            } catch (RemoteException ee) {
                // Prints the failure and keeps the old states.
                ee.printStackTrace();
            }

            // Shows the result, whether the call succeeded or failed.
            refresh(states);
        }

        /**
         * Displays correct button.
         * @param state Actual states.
         */
        public void refresh(final QueueStates state) {
            // The icon change is queued on the Swing event thread, even when refresh is already
            // called from there.
            SwingUtilities.invokeLater(
                new UpdateButton((queue == LOCAL && state.isLocalQueuePaused()) ||
                    (queue == REMOTE && state.isRemoteQueuePaused()) ||
                    (queue == GLOBAL && state.isGlobalQueuePaused()))
            );
        }

        /**
         * Pause button.
         */
        private final class UpdateButton implements Runnable {

            /**
             * New state.
             */
            private final boolean state;

            /**
             * Instantiates new state.
             * @param state New state.
             */
            public UpdateButton(final boolean state) {
                // true means the queue is paused.
                this.state = state;
            }

            /**
             * Main.
             */
            public void run() {
                // A paused queue shows START, offering to resume. A running queue shows PAUSE.
                button.setIcon(state ? START : PAUSE);
                // Repaints the button with its new icon.
                button.repaint();
            }
        }
    }
    
    /**
     * Listeners for Profile Editing fields.
     */
    private final class ProfileChangeListener implements ActionListener{
        
        /**
         * Profile text fields.
         */
        private JTextField[] values = {name, nickname, homepage, email, icq, jabber, yahoo, msn, skype};
        
        /**
         * Which field?
         */
        private final int index;
        
        /**
         * Reference to the button.
         */
        private final JButton button;

        /**
         * Constructs Listener.
         * @param index Which field.
         * @param button Button that must be pressed.
         */
        public ProfileChangeListener(final int index, final JButton button) {
            // Indices 0 to 8 select values[index]. Index 9 means the comment pane.
            this.index = index;
            // The button whose icon refresh updates.
            this.button = button;
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent e) {
            
            // Each click toggles the field. A read-only field becomes editable with its text
            // selected and focused. An editable field becomes read-only and is saved.
            if ((index != 9) && (!values[index].isEditable())) {    //  It's not the comment and it's not editable
                // Makes the field editable.
                values[index].setEditable(true);
                // Selects the field's text.
                values[index].selectAll();
                // Focuses the field.
                values[index].requestFocus();
            } else if ((index == 9) && (!comment.isEditable())) {   //  It's the comment
                // Makes the comment pane editable.
                comment.setEditable(true);
                // Selects the comment text.
                comment.selectAll();
                // Focuses the comment pane.
                comment.requestFocus();
            } else if ((index != 9) && (values[index].isEditable())){   //  It's not the comment and it's editable
                // Saving one text field copies all nine text fields into profile. This requires
                // run to have loaded profile at least once.
                values[index].setEditable(false);
                // Copies the name field into the profile.
                profile.setName(PeerHome.this.name.getText());
                // Copies the nickname field.
                profile.setNickname(PeerHome.this.nickname.getText());
                // Copies the homepage field.
                profile.setHomepage(PeerHome.this.homepage.getText());
                // Copies the email field.
                profile.setEmail(PeerHome.this.email.getText());
                // Copies the ICQ field.
                profile.setIcq(PeerHome.this.icq.getText());
                // Copies the Jabber field.
                profile.setJabber(PeerHome.this.jabber.getText());
                // Copies the Yahoo field.
                profile.setYahoo(PeerHome.this.yahoo.getText());
                // Copies the MSN field.
                profile.setMsn(PeerHome.this.msn.getText());
                // Copies the Skype field.
                profile.setSkype(PeerHome.this.skype.getText());
                // On failure the field stays read-only. The next update, once no field is
                // editable, reloads the peer's values.
                try {
                    // Sends the updated profile to the peer.
                    peer.setProfile(profile);
                } catch (RemoteException ee) {
                    // Prints the failure.
                    ee.printStackTrace();
                }
            } else if ((index == 9) && (comment.isEditable())){ //  It's the comment and it's editable
                // Only the comment is copied into profile before sending.
                comment.setEditable(false);
                // Copies the comment text into the profile.
                profile.setComment(PeerHome.this.comment.getText());
                // Sends the profile after the comment has been copied.
                try {
                    // Sends the updated profile to the peer.
                    peer.setProfile(profile);
                } catch (RemoteException ee) {
                    // Prints the failure.
                    ee.printStackTrace();
                }
            }
            // Sets the icon to match the field's new editable state.
            refresh(index);
        }

        /**
         * Displays correct button.
         * @param index Which field.
         */
        public void refresh(final int index) {
            // Reads the editable state of the text field selected by index.
            if (index != 9) {
                // Text fields 0 to 8 come from values. Index 9 is read from the comment pane.
                SwingUtilities.invokeLater(new UpdateButton(values[index].isEditable()));
            } else {
                // Reads the comment pane's editable state.
                SwingUtilities.invokeLater(new UpdateButton(comment.isEditable()));
            }
        }

        /**
         * Edit/save button icon update.
         */
        private final class UpdateButton implements Runnable {

            /**
             * Whether the field is editable.
             */
            private final boolean isEditable;

            /**
             * Instantiates new state.
             * @param isEditable Whether the field is editable.
             */
            public UpdateButton(final boolean isEditable) {
                // Stores the state to show.
                this.isEditable = isEditable;
            }

            /**
             * Main.
             */
            public void run() {
                // An editable field shows SAVE. A read-only field shows EDIT.
                button.setIcon(isEditable ? SAVE : EDIT);
                // Repaints the button with its new icon.
                button.repaint();
            }
        }
    }

    /**
     * Combines a descriptive string with a component.
     */
    private static class Anzeige {

        /**
         * Description.
         */
        public final String description;

        /**
         * Component.
         */
        public final JComponent value;

        /**
         * Binds description to component.
         * @param description Description text.
         * @param value Component.
         */
        public Anzeige(final String description, final JComponent value) {
            // Label text placed in column 0 by addFromList.
            this.description = description;
            // Component placed in column 1. addFromList also sets its font.
            this.value = value;
        }
    }
}
