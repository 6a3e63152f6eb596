/*
 * Shows a live status panel for one peer. It covers link and word counts, a pages-per-minute
 * graph, memory and RAM-cache gauges, the peer's type and connection state, and a bottom row of
 * totals for active peers. The constructor builds every widget through lazy getters, and init must
 * then be given the Peer and Config, because run dereferences both. The host obtains the refresh
 * task from doUpdate. run reads all values from the peer on the calling thread, then hands them to
 * the Swing event thread, which writes them into the widgets. A right-click on the graph opens a
 * menu that re-buckets its samples into averages or clears it.
 */
package plugins;

import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import tools.DGramm;

import yacy.Peer;

/**
 * One instance is both the displayed panel and the Runnable returned by doUpdate, so the widgets
 * that run writes to are this object's own fields.
 */
public class Status extends JPanel implements PanelPlugin, Runnable {

    private static final long serialVersionUID = 1L;
    private JPanel jPanel = null;
    private JLabel jLabel = null;
    private JLabel links = null;
    private JLabel jLabel2 = null;
    private JLabel words = null;
    private JLabel jLabel4 = null;
    private JLabel jLabel5 = null;
    private JProgressBar memory = null;
    private JLabel jLabel6 = null;
    private JLabel pStatus = null;
    private JLabel ppm = null;
    private JLabel jLabel11 = null;
    private JProgressBar ramCache = null;
    private JLabel title = null;
    private JPanel jPanel2 = null;
    private JLabel peerCount = null;
    private JLabel linkCount = null;
    private JLabel wordCount = null;
    private DGramm jPanel4 = null;
    private JLabel aktMem = null;
    private JLabel aktRamCache = null;
    private JLabel jLabel1 = null;
    private JLabel peerStatus = null;
    private JPopupMenu ppmMenu = null;
    /**
     * Format with grouping separators, so 1234567 becomes "1,234,567" under an English default
     * locale.
     */
    public static final String SEPARATED_VALUE = "%,d";
    public static final String EMPTY = "";
    //init Labels and Strings
    private static final Config.locales loc = new Config.locales(Status.class);
    public static final String LBL_VIRGIN = loc.get("lbl_virgin", "Virgin");
    public static final String LBL_VIRGIN_TT = loc.get("lbl_virgin_tt", "The peer couldn't connect to the YaCy-network yet.");
    public static final String LBL_JUNIOR = loc.get("lbl_junior", "\t\tJunior");
    public static final String LBL_JUNIOR_TT = loc.get("lbl_junior_tt", "The peer is connected to the YaCy-network, though he cannot\n" + "be reached from outside due to i.e. firewall\n" + "restrictions or remote-proxies.");
    public static final String LBL_SENIOR = loc.get("lbl_senior", "Senior");
    public static final String LBL_SENIOR_TT = loc.get("lbl_senior_tt", "The peer is connected to the YaCy-network and contributes to the global index.");
    public static final String LBL_PRINCIPAL = loc.get("lbl_principal", "Principal");
    public static final String LBL_PRINCIPAL_TT = loc.get("lbl_principal_tt", "The peer is connected to the YaCy-network and contributes to the global index.\nAdditionally it helps other peers finding the network.");
    public static final String LBL_ONLINE = loc.get("lbl_online", "Online");
    public static final String LBL_NO_INTERNET = loc.get("lbl_no_internet", "No Internet available");
    public static final String LBL_NOT_ONLINE = loc.get("lbl_not_online", "Not online");
    public static final String LBL_FREE_MEM_TT = loc.get("lbl_free_mem_tt", "Free memory: %d MB");
    /**
     * Takes two integers, used megabytes then maximum megabytes; run fills them with the current
     * usage and maxMemory.
     */
    public static final String LBL_FREE_MEM = loc.get("lbl_free_mem", "%,d / %,d MB");
    /**
     * Takes two integers, the current number of cached words then maxRamCache.
     */
    public static final String LBL_RAMCACHE_WORDS = loc.get("lbl_ramcache_words", "%,d / %,d Words");
    public static final String LBL_PEER_STATUS_ = loc.get("lbl_peer_status_", "Peer Status:");
    public static final String LBL_RAM_CACHE_ = loc.get("lbl_ram_cache_", "RAM Cache:");
    public static final String LBL_CONNECTION_ = loc.get("lbl_connection_", "Connection:");
    public static final String LBL_MEM_USED_ = loc.get("lbl_mem_used_", "Used memory:");
    public static final String LBL_PPM = loc.get("lbl_ppm", "Pages Per Minute");
    public static final String LBL_PPM_ABBREV_ = loc.get("lbl_ppm_abbrev_", "PPM");
    public static final String LBL_PPM_LONG = loc.get("lbl_ppm_long", "PPM is the amount of indexed pages per minute");
    public static final String LBL_WORDS_ = loc.get("lbl_words_", "Words:");
    public static final String LBL_LINKS_ = loc.get("lbl_links_", "Links:");
    public static final String LBL_MAXIMAL_TT_ = loc.get("lbl_maximal_tt_", "Maximal: ");
    public static final String LBL_ACTIVE_ = loc.get("lbl_active_", "Active:");
    public static final String LBL_PEERS = loc.get("lbl_peers", "Peers");
    public static final String LBL_LINKS = loc.get("lbl_links", "Links");
    public static final String LBL_WORDS = loc.get("lbl_words", "Words");
    public static final String LBL_RANGE = loc.get("lbl_range", "Range");
    public static final String LBL_X_SECONDS = loc.get("lbl_x_seconds", "%d Seconds");
    public static final String LBL_GRAPH_CLEAR = loc.get("lbl_graph_clear", "Clear graph");
    private static final String PluginName = "Peer Status", PluginVersion = "0.1";
    /**
     * Maps the type string returned by Peer.getType to a two-element array: index 0 is the label
     * text and index 1 is its tooltip, which is how run reads it.
     */
    private static final HashMap<String, String[]> pTypes;
    /**
     * pStati and pStatiColors are parallel lists indexed by the peer status number: 0 is online in
     * green, 1 is no internet in orange, 2 is not online in red.
     */
    private static final ArrayList<String> pStati;
    private static final ArrayList<Color> pStatiColors;
    private static final Color WARNING;
    /**
     * mid_dim1 fixes the PPM graph at 150 by 50 pixels; mid_dim fixes both progress bars at 150 by
     * 14.
     */
    private static final Dimension mid_dim1, mid_dim;
    /**
     * Fraction of the maximum memory above which the used-memory text turns WARNING red; 0.9 used
     * triggers it, 0.85 exactly does not, because the test is strictly greater.
     */
    private static final double memWarn = 0.85;
    static {
        pTypes = new HashMap<String, String[]>();
        pTypes.put("virgin", new String[]{LBL_VIRGIN, LBL_VIRGIN_TT});
        pTypes.put("junior", new String[]{LBL_JUNIOR, LBL_JUNIOR_TT});
        pTypes.put("senior", new String[]{LBL_SENIOR, LBL_SENIOR_TT});
        pTypes.put("principal", new String[]{LBL_PRINCIPAL, LBL_PRINCIPAL_TT});
        pStati = new ArrayList<String>();
        pStati.add(LBL_ONLINE);
        pStati.add(LBL_NO_INTERNET);
        pStati.add(LBL_NOT_ONLINE);
        pStatiColors = new ArrayList<Color>();
        pStatiColors.add(Color.GREEN);
        pStatiColors.add(Color.ORANGE);
        pStatiColors.add(Color.RED);
        WARNING = Color.RED;
        mid_dim1 = new Dimension(150, 50);
        mid_dim = new Dimension(150, 14);
    }
    /**
     * Set once in init and used only as the second number in the text labels; the bar percentages
     * instead use values fetched fresh on every run. Both stay 0 if init's remote calls fail.
     */
    private int maxMemory = 0;
    private int maxRamCache = 0;
    private Peer peer = null;
    private Config cfg = null;
    /**
     * Remembered so the memory text can return to its normal colour after a warning.
     */
    private final Color defaultColor;

    public Status() {
        super();
        initialize();
        // Must follow initialize, since aktMem is only created inside getJPanel.
        defaultColor = aktMem.getForeground();
        this.repaint();
    }

    private void initialize() {
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(5);
        borderLayout.setHgap(0);
        this.setLayout(borderLayout);
        this.setSize(new Dimension(501, 409));
        // The grid of figures fills the centre; the active-peer totals row sits at the bottom.
        this.add(getJPanel(), BorderLayout.CENTER);
        this.add(getJPanel2(), BorderLayout.SOUTH);
    }

    public ImageIcon getMenuIcon() {
        return new ImageIcon();
    }

    public String getMenuToolTip() {
        return null;
    }

    public String getVersion() {
        return PluginVersion;
    }

    public String getDescription() {
        return PluginName;
    }

    public Categories getCategory() {
        return Categories.STATUS;
    }

    public int getUpdateDelay() {
        return 1000;
    }

    public int getNeededYacyRevision() {
        return 2920;
    }

    /**
     * Must run before the first run call, which uses peer and cfg without null checks.
     */
    public void init(Peer peer, Config cfg) {
        this.peer = peer;
        this.cfg = cfg;
        // Set before the try, so the name shows even when the later remote calls fail.
        title.setText(peer.getName());
        try {
            maxRamCache = peer.getRamCacheSize();
            maxMemory = peer.getMemoryMaxMB();
        } catch (RemoteException e) {
            // On failure the maxima stay 0, so labels read like "300 / 0 MB" until fixed.
            cfg.log(e);
        }
    }

    @Override
    public Runnable doUpdate() {
        // Returns this panel itself, so the host's update executes run below.
        return this;
    }

    /**
     * Values outside the try are read with methods that cannot throw a checked RemoteException,
     * since the method declares none; only the four calls inside the try can. A failure there
     * skips the whole refresh, leaving the previous figures on screen.
     */
    public void run() {
        cfg.logDebug(" Updating Status.");
        final long tLinks = peer.getLinks();
        final long tWords = peer.getWords();
        final int tPPM = peer.getPPM();
        final int tpStatus = peer.getPeerStatus();
        final String tType = peer.getType();
        final int tpCountActive = peer.getPeerCount(Peer.PEERS_ACTIVE);
        final long tLinksActive = peer.getLinks(Peer.PEERS_ACTIVE);
        final long tWordsActive = peer.getWords(Peer.PEERS_ACTIVE);
        final long memMax = peer.getMemoryMax();
        // Declared final without initial values so the anonymous Runnable can capture them;
        // returning in the catch is what makes them definitely assigned afterwards.
        final int tRamCacheSize, tRamCacheNow;
        final long memFree, memTotal;
        try {
            tRamCacheSize = peer.getRamCacheSize();
            tRamCacheNow = peer.getRamCacheNow();
            memFree = peer.getMemoryFree();
            memTotal = peer.getMemoryTotal();
        } catch (RemoteException e) {
            cfg.log(e);
            return; //Do not update, an error occurred while communicating with the peer
        }
        // Swing components may only be changed on the event dispatch thread, so the
        // already-fetched values are posted there rather than applied here.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                links.setText(String.format(SEPARATED_VALUE, tLinks));
                words.setText(String.format(SEPARATED_VALUE, tWords));
                // Appends the newest pages-per-minute value to series 0 of the graph, so the graph
                // grows by one sample per refresh.
                jPanel4.addValue(tPPM, 0);
                jPanel4.repaint();
                ppm.setText(Integer.toString(tPPM));
                // tpStatus picks both the text and its colour from the parallel lists, for example
                // 1 gives the no-internet text in orange.
                pStatus.setText(pStati.get(tpStatus));
                pStatus.setForeground(pStatiColors.get(tpStatus));
                peerStatus.setText(pTypes.get(tType)[0]);

                peerStatus.setToolTipText(pTypes.get(tType)[1]);

                peerCount.setText(Integer.toString(tpCountActive));
                linkCount.setText(String.format(SEPARATED_VALUE, tLinksActive));
                wordCount.setText(String.format(SEPARATED_VALUE, tWordsActive));
                // GUI has to be in swing-thread
                float memUsed = (float) (memTotal - memFree) / (float) memMax;
                    // memUsed is the used fraction; e.g. max 1024 MB, total 512
                    // MB, free 128 MB gives 384 / 1024 = 0.375, and the bar shows 38.
                    memory.setValue(Math.round(memUsed * 100));
                    // Tooltip shows remaining headroom against the maximum, in whole megabytes by
                    // integer division: 1024 MB max minus 384 MB used gives 640.
                    memory.setToolTipText(String.format(LBL_FREE_MEM_TT, (memMax - (memTotal - memFree)) / 1048576));
                    // Uses the same fraction as the bar; with 0.9 used the text turns red, and it
                    // goes back to defaultColor once usage falls to 0.85 or below.
                    aktMem.setForeground(memUsed > memWarn ? WARNING : defaultColor);
                    // Used bytes are truncated to megabytes, while the maximum comes from the
                    // value captured in init; for example 402653184 used bytes and a 1024 maximum
                    // read "384 / 1,024 MB".
                    aktMem.setText(String.format(LBL_FREE_MEM, (memTotal - memFree) / 1048576, maxMemory));
                    // Percentage of the current cache limit filled: 3000 of 10000 words gives 0.3
                    // times 100, so the bar shows 30.
                    ramCache.setValue(Math.round(((float) tRamCacheNow / (float) tRamCacheSize) * 100));
                    // The displayed limit is maxRamCache from init, not the tRamCacheSize just
                    // fetched, so the text and bar can disagree if the limit changes.
                    aktRamCache.setText(String.format(LBL_RAMCACHE_WORDS, tRamCacheNow, maxRamCache));
                    // Refreshes the look of the main grid after its labels changed.
                    jPanel.updateUI();
            }
        });
    }

    /**
     * This method initializes jPanel
     *
     * @return 	javax.swing.JPanel
     */
    private JPanel getJPanel() {
        // Built once; the fields created here are the ones run writes to. Rows are: 0 the title
        // across three columns, 1 links, 2 words, 3 PPM, 4 memory, 5 RAM cache, 6 peer type, 7
        // connection. Column 0 holds right-aligned captions, column 1 the values, bars or graph,
        // and column 2 the extra text for PPM, memory and cache.
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
            gridBagConstraints23.gridx = 1;
            gridBagConstraints23.anchor = GridBagConstraints.WEST;
            gridBagConstraints23.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints23.gridy = 6;
            peerStatus = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 0;
            gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints17.anchor = GridBagConstraints.EAST;
            gridBagConstraints17.gridy = 6;
            gridBagConstraints17.weightx = 0.5D;
            jLabel1 = new JLabel(LBL_PEER_STATUS_);
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            gridBagConstraints22.gridx = 2;
            gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints22.gridy = 5;
            gridBagConstraints22.weightx = 0.5D;
            aktRamCache = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
            gridBagConstraints110.gridx = 2;
            gridBagConstraints110.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints110.gridy = 4;
            gridBagConstraints110.anchor = GridBagConstraints.WEST;
            gridBagConstraints110.weightx = 0.5D;
            aktMem = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 1;
            gridBagConstraints19.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints19.gridy = 3;
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints13.gridwidth = 3;
            gridBagConstraints13.gridy = 0;
            gridBagConstraints13.weightx = 0.5D;
            title = new JLabel(EMPTY);
            title.setFont(new Font("Dialog", Font.BOLD, 18));
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridx = 1;
            gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints15.gridy = 5;
            gridBagConstraints15.weightx = 1.0D;
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints14.anchor = GridBagConstraints.EAST;
            gridBagConstraints14.gridy = 5;
            gridBagConstraints14.weightx = 0.5D;
            jLabel11 = new JLabel(LBL_RAM_CACHE_);
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 2;
            gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints11.anchor = GridBagConstraints.WEST;
            gridBagConstraints11.gridy = 3;
            gridBagConstraints11.weightx = 0.5D;
            ppm = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 1;
            gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            gridBagConstraints9.weighty = 0.0D;
            gridBagConstraints9.gridy = 7;
            pStatus = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints8.anchor = GridBagConstraints.EAST;
            gridBagConstraints8.gridy = 7;
            gridBagConstraints8.weightx = 0.5D;
            jLabel6 = new JLabel(LBL_CONNECTION_);
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints7.gridy = 4;
            gridBagConstraints7.weightx = 1.0D;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints6.anchor = GridBagConstraints.EAST;
            gridBagConstraints6.gridy = 4;
            gridBagConstraints6.weightx = 0.5D;
            jLabel5 = new JLabel(LBL_MEM_USED_);
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints4.anchor = GridBagConstraints.EAST;
            gridBagConstraints4.gridy = 3;
            gridBagConstraints4.weightx = 0.5D;
            jLabel4 = new JLabel(LBL_PPM_ABBREV_);
            jLabel4.setToolTipText(LBL_PPM);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.gridy = 2;
            words = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 0.5D;
            jLabel2 = new JLabel(LBL_WORDS_);
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.gridy = 1;
            links = new JLabel(EMPTY);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weightx = 0.5D;
            jLabel = new JLabel(LBL_LINKS_);
            // Each child's cell comes from its constraints, not from the order of the add calls
            // below.
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.add(jLabel, gridBagConstraints);
            jPanel.add(links, gridBagConstraints1);
            jPanel.add(jLabel2, gridBagConstraints2);
            jPanel.add(words, gridBagConstraints3);
            jPanel.add(jLabel4, gridBagConstraints4);
            jPanel.add(jLabel5, gridBagConstraints6);
            jPanel.add(getMemory(), gridBagConstraints7);
            jPanel.add(jLabel6, gridBagConstraints8);
            jPanel.add(pStatus, gridBagConstraints9);
            jPanel.add(ppm, gridBagConstraints11);
            jPanel.add(jLabel11, gridBagConstraints14);
            jPanel.add(getRamCache(), gridBagConstraints15);
            jPanel.add(title, gridBagConstraints13);
            jPanel.add(getJPanel4(), gridBagConstraints19);
            jPanel.add(aktMem, gridBagConstraints110);
            jPanel.add(aktRamCache, gridBagConstraints22);
            jPanel.add(jLabel1, gridBagConstraints17);
            jPanel.add(peerStatus, gridBagConstraints23);
        }
        return jPanel;
    }

    /**
     * This method initializes memory
     *
     * @return javax.swing.JProgressBar
     */
    private JProgressBar getMemory() {
        // The 0 to 100 range matches the percentage that run sets; the placeholder tooltip is
        // replaced by the free-memory text on the first refresh.
        if (memory == null) {
            memory = new JProgressBar();
            memory.setToolTipText(LBL_MAXIMAL_TT_);
            memory.setMinimum(0);
            memory.setMaximum(100);
            memory.setMinimumSize(mid_dim);
            memory.setMaximumSize(mid_dim);
            memory.setPreferredSize(mid_dim);
        }
        return memory;
    }

    /**
     * This method initializes ramCache
     *
     * @return javax.swing.JProgressBar
     */
    private JProgressBar getRamCache() {
        // Left at JProgressBar's default 0 to 100 range, which fits the percentage run computes.
        if (ramCache == null) {
            ramCache = new JProgressBar();
            ramCache.setPreferredSize(mid_dim);
            ramCache.setMaximumSize(mid_dim);
            ramCache.setMinimumSize(mid_dim);
        }
        return ramCache;
    }

    /**
     * This method initializes jPanel2
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2() {
        // Lays out one row reading "Active: N Peers N Links N Words", with the three value labels
        // placed between fixed captions and filled by run.
        if (jPanel2 == null) {
            wordCount = new JLabel(EMPTY);
            linkCount = new JLabel(EMPTY);
            peerCount = new JLabel(EMPTY);
            jPanel2 = new JPanel();
            jPanel2.setLayout(new FlowLayout());
            jPanel2.add(new JLabel(LBL_ACTIVE_), null);
            jPanel2.add(peerCount, null);
            jPanel2.add(new JLabel(LBL_PEERS), null);
            jPanel2.add(linkCount, null);
            jPanel2.add(new JLabel(LBL_LINKS), null);
            jPanel2.add(wordCount, null);
            jPanel2.add(new JLabel(LBL_WORDS), null);
        }
        return jPanel2;
    }

    /**
     * Created on the first right-click and reused afterwards. It offers a Range submenu with 1,
     * 10, 30 and 60 second items, each bound to its own alPPM, plus an item that clears the graph.
     */
    private JPopupMenu getPPMMenu() {
        if (ppmMenu == null) {
            ppmMenu = new JPopupMenu();
            JMenu rangeMenu = new JMenu(LBL_RANGE);
            int[] ranges = {1, 10, 30, 60};
            for (int i = 0; i < ranges.length; i++) {
                JMenuItem r = new JMenuItem(String.format(LBL_X_SECONDS, ranges[i]));
                r.addActionListener(new alPPM(ranges[i]));
                rangeMenu.add(r);
            }
            ppmMenu.add(rangeMenu);
            JMenuItem clearItem = new JMenuItem(LBL_GRAPH_CLEAR);
            clearItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jPanel4.resetGraphs();
                }
            });
            ppmMenu.add(clearItem);
        }
        return ppmMenu;
    }

    /**
     * Rewrites the graph's existing series 0 into averages over consecutive groups of samples.
     * Only the stored history changes; later refreshes still append one raw value each.
     */
    private class alPPM implements ActionListener {

        private final int seconds;

        public alPPM(int seconds) {
            this.seconds = seconds;
        }

        /**
         * A group is closed whenever (i + 1) is a multiple of seconds. With seconds 10 and 25
         * samples, samples 1 to 10 and 11 to 20 become two averages, and the last 5 are dropped.
         * With seconds 1, every sample is kept unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            ArrayList<Double> ar = jPanel4.getValues(0);
            ArrayList<Double> r = new ArrayList<Double>();
            double d = 0f;
            for (int i = 0; i < ar.size(); i++) {
                d += ar.get(i).doubleValue();
                if ((i + 1) % seconds == 0) {
                    r.add(d / seconds);
                    d = 0f;
                }
            }
            // The averaged list is handed back to the graph as series 0.
            jPanel4.putValues(0, r);
        }
    }

    /**
     * This method initializes jPanel4
     *
     * @return tools.DGramm
     */
    private DGramm getJPanel4() {
        // Built once. The graph is seeded with two values, 15.0 then 0.0, before any peer data
        // arrives, and each run appends to it.
        if (jPanel4 == null) {
            jPanel4 = new DGramm(1, 50);
            jPanel4.setXFactor(1, 0);
            jPanel4.setGraphFilled(true, 0);
            jPanel4.setPreferredSize(mid_dim1);
            jPanel4.setMaximumSize(mid_dim1);
            jPanel4.setMinimumSize(mid_dim1);
            jPanel4.setToolTipText(LBL_PPM_LONG);
            jPanel4.addValue(15.0, 0);
            jPanel4.addValue(0.0, 0);
            jPanel4.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only the right mouse button opens the menu, placed at the click point inside
                    // the graph.
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        getPPMMenu().show(jPanel4, e.getX(), e.getY());
                    }
                }
            });
        }
        return jPanel4;
    }
}
