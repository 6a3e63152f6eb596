/*
 * Shows YaCy bookmarks as a list of titles and lets the user add, edit, open and delete them
 * through a remote Peer. The panel is built in the constructor, but init must run afterwards to
 * supply the Peer and Config that every event handler uses and to load the first list. The
 * bookmarks list and the list model stay parallel, index for index, so a selected row maps
 * straight to its Bookmark. Selecting a row sets sel_bookmark and fills the edit fields, and the
 * save-changes and delete actions work on that shared selection. After each change to bookmarks
 * the model is rebuilt from it.
 */
package plugins;

import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

import yacy.Peer;
import yacy.datatypes.Bookmark;

/**
 * Lets the user manage bookmarks stored in YaCy, listed by bookmark title.
 */
public class Bookmarks extends javax.swing.JPanel implements PanelPlugin {

    private static final long serialVersionUID = 1L;

    public static final ImageIcon ICON_BOOKMARKS = new ImageIcon("ressources/bookmarksicon.png");
    /**
     * Each label below is looked up under its own key, with the English text passed alongside it.
     */
    private static final Config.locales loc = new Config.locales(Bookmarks.class);
    private static final String LBL_URL_ = loc.get("lbl_url_", "URL:");
    private static final String LBL_TITLE_ = loc.get("lbl_title_", "Title:");
    private static final String LBL_DESCRIPTION_ = loc.get("lbl_description_", "Description:");
    private static final String LBL_TAGS_ = loc.get("lbl_tags_", "Tags (comma-separated):");
    private static final String LBL_NEW_BM_ = loc.get("lbl_new_bm_", "new bookmark...");
    private static final String LBL_SAVE_CHANGES = loc.get("lbl_save_changes", "Save changes");
    private static final String LBL_REFRESH_LIST = loc.get("lbl_refresh_list", "Refresh list");
    private static final String LBL_REMOVE_ENTRY = loc.get("lbl_remove_entry", "Remove entry");
    private static final String LBL_SORT_BMS = loc.get("lbl_sort_bms", "Sort by bookmarks");
    private static final String ERR_INVALID_URL = loc.get("err_invalid_url", "URL %s is invalid");
    private static final String LBL_REALLY_DELETE_ = loc.get("lbl_really_delete_", "Do you really want to delete the following bookmark?");
    private static final String LBL_DELETE = loc.get("lbl_delete", "Delete");
    private static final String LBL_DONT_DELETE = loc.get("lbl_dont_delete", "Don't delete");
    private static final String LBL_PUBLIC_ = loc.get("lbl_public_", "Public?");
    private static final String LBL_SAVE = loc.get("lbl_save", "Save");
    private static final String LBL_DISCARD = loc.get("lbl_discard", "Discard");

    private static final String PLUGIN_DESCRIPTION = loc.get("plugin_description", "View and edit bookmarks");
    private static final String PluginName = "Bookmarks";
    private static final String PluginVersion = "0.2";

    /**
     * Components are created lazily by their get methods. Event handlers read several of these
     * fields directly, which works only because the constructor has already called every getter
     * that builds them.
     */
    private JPanel EditBMPanel;
    private JTextField EditBMURLTextField;
    private JTextField EditBMTitleTextField;
    private JTextField EditBMDescrTextField;
    private JTextField EditBMTagsTextField;
    private JButton EditBMAddButton;
    private JButton EditBMEditButton;
    private JDialog DeleteConfirmDialog;
    private JPanel DeleteConfirmInfoPanel;
    private JLabel DeleteConfirmInfoBMTitle;
    private JLabel DeleteConfirmInfoBMURL;
    private JPanel DeleteConfirmControlPanel;
    private JButton DeleteConfirmControlDeleteButton;
    private JButton DeleteConfirmControlDenyButton;
    private JDialog NewBMDialog;
    private JPanel NewBMEditPanel;
    private JTextField NewBMURLTextField;
    private JTextField NewBMTitleTextField;
    private JTextField NewBMDescrTextField;
    private JTextField NewBMTagsTextField;
    private JCheckBox NewBMPublicCheckBox;
    /**
     * Mirrors the public checkbox through its item listener. The save handler reads this flag, not
     * the checkbox.
     */
    private boolean NewBMPublicCheckBoxState;
    private JPanel NewBMControlPanel;
    private JButton NewBMSaveButton;
    private JButton NewBMCancelButton;
    private JTabbedPane ShowBMTabbedPane;
    private JPanel ShowByBMPanel;
    private JPanel ShowByBMControlPanel;
    private JButton ShowByBMRefreshButton;
    private JButton ShowByBMDeleteButton;
    private JList ShowByBMList;
    private DefaultListModel ShowByBMListContent;
    private Peer peer;
    private Config cfg;
    /**
     * Parallel to ShowByBMListContent: element i here is the bookmark whose title is row i of the
     * list.
     */
    private ArrayList<Bookmark> bookmarks;
    /**
     * The bookmark picked in the list, or null when no row is selected. The save-changes and
     * delete actions both act on it.
     */
    private Bookmark sel_bookmark;

    public Bookmarks() {
        initialize();
    }

    /**
     * The edit form goes at the top and the tabbed list fills the rest. Building it here creates
     * the list model that refreshBookmarksByNameList later clears without a null check.
     */
    private void initialize() {
        sel_bookmark = null;
        bookmarks = new ArrayList<Bookmark>();
        setLayout(new BorderLayout(5, 5));
        add(getEditBMPanel(), BorderLayout.NORTH);
        add(getShowBMTabbedPane(),BorderLayout.CENTER);
    }

    private JPanel getEditBMPanel() {
        if (EditBMPanel == null) {
            EditBMPanel = new JPanel();
            // Zero rows lets the grid grow as needed with two columns, so labels and fields pair
            // up row by row. The two buttons share the last row.
            EditBMPanel.setLayout(new GridLayout(0, 2, 5, 5));

            EditBMPanel.add(new JLabel(LBL_URL_));
            EditBMPanel.add(getEditBMURLTextField());
            EditBMPanel.add(new JLabel(LBL_TITLE_));
            EditBMPanel.add(getEditBMTitleTextField());
            EditBMPanel.add(new JLabel(LBL_DESCRIPTION_));
            EditBMPanel.add(getEditBMDescrTextField());
            EditBMPanel.add(new JLabel(LBL_TAGS_));
            EditBMPanel.add(getEditBMTagsTextField());
            EditBMPanel.add(getEditBMAddBMButton());
            EditBMPanel.add(getEditBMEditButton());
        }
        return EditBMPanel;
    }

    private JTextField getEditBMURLTextField() {
        if (EditBMURLTextField == null) {
            EditBMURLTextField = new JTextField();
        }
        return EditBMURLTextField;
    }

    private JTextField getEditBMTitleTextField() {
        if (EditBMTitleTextField == null) {
            EditBMTitleTextField = new JTextField();
        }
        return EditBMTitleTextField;
    }

    private JTextField getEditBMDescrTextField() {
        if (EditBMDescrTextField == null) {
            EditBMDescrTextField = new JTextField();
        }
        return EditBMDescrTextField;
    }

    private JTextField getEditBMTagsTextField() {
        if (EditBMTagsTextField == null) {
            EditBMTagsTextField = new JTextField();
        }
        return EditBMTagsTextField;
    }

    private JButton getEditBMAddBMButton() {
        if (EditBMAddButton == null) {
            EditBMAddButton = new JButton();
            EditBMAddButton.setText(LBL_NEW_BM_);
            EditBMAddButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The dialog is modal, so this call blocks until its save or discard handler
                    // hides it.
                    getNewBMDialog().setVisible(true);
                }
            });
        }
        return EditBMAddButton;
    }

    private JButton getEditBMEditButton() {
        if (EditBMEditButton == null) {
            EditBMEditButton = new JButton();
            EditBMEditButton.setText(LBL_SAVE_CHANGES);
            EditBMEditButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Without a selected row there is nothing to replace, so the typed values are
                    // ignored.
                    if (sel_bookmark == null) return;
                    // title,description,url,date,tags
                    Bookmark new_bookmark=new Bookmark(EditBMTitleTextField.getText(), EditBMDescrTextField.getText(), EditBMURLTextField.getText(), sel_bookmark.getDate(), EditBMTagsTextField.getText().split(","));
                    try {
                        // Keeps the original date from sel_bookmark and sends the edited fields to
                        // the peer. The Bookmark the peer returns is what gets stored locally.
                        // Tags are split on commas with spaces kept, so "news, tech" gives "news"
                        // and " tech".
                        new_bookmark = peer.editBookmark(sel_bookmark, new_bookmark.getTitle(), new_bookmark.getDescription(), new_bookmark.getURL(), new_bookmark.getTags(), false);
                    } catch(RemoteException e1) {
                        cfg.log(e1);
                        return;
                    } catch(IllegalArgumentException e1) {
                        // error on entry, silently don't edit
                        return;
                    }
                    // The edited bookmark is written at the old one's index, which keeps the list
                    // order and the row-to-bookmark mapping intact.
                    bookmarks.set(bookmarks.indexOf(sel_bookmark),new_bookmark);
                    refreshBookmarksByNameList();
                }
            });
        }
        return EditBMEditButton;
    }

    private JPanel getShowByBMPanel() {
        if (ShowByBMPanel == null) {
            ShowByBMPanel = new JPanel();
            ShowByBMPanel.setLayout(new BorderLayout(5, 5));
            ShowByBMPanel.add(new JScrollPane(getShowByBMList()), BorderLayout.CENTER);
            ShowByBMPanel.add(getShowByBMControlPanel(), BorderLayout.SOUTH);
        }
        return ShowByBMPanel;
    }

    private JPanel getShowByBMControlPanel() {
        if (ShowByBMControlPanel == null) {
            ShowByBMControlPanel = new JPanel();
            ShowByBMControlPanel.add(getShowByBMRefreshButton());
            ShowByBMControlPanel.add(getShowByBMDeleteButton());
        }
        return ShowByBMControlPanel;
    }

    private JButton getShowByBMRefreshButton() {
        if (ShowByBMRefreshButton == null) {
            ShowByBMRefreshButton = new JButton();
            ShowByBMRefreshButton.setText(LBL_REFRESH_LIST);
            ShowByBMRefreshButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // Replaces the whole local list with the peer's current bookmarks. If the
                        // call throws, the old list and rows stay as they were.
                        bookmarks=peer.getBookmarksAll();
                    } catch(RemoteException ex) {
                        // something went wrong here
                        cfg.log(ex);
                        return;
                    }
                    refreshBookmarksByNameList();
                }
            });
        }
        return ShowByBMRefreshButton;
    }


    private JButton getShowByBMDeleteButton() {
        if (ShowByBMDeleteButton == null) {
            ShowByBMDeleteButton = new JButton();
            ShowByBMDeleteButton.setText(LBL_REMOVE_ENTRY);
            // Starts disabled, and the list's selection listener turns it on and off as rows are
            // selected and cleared.
            ShowByBMDeleteButton.setEnabled(false);
            ShowByBMDeleteButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Shares its confirmation path with the Delete key in the list.
                    PromptDeleteConfirm();
                }
            });
        }
        return ShowByBMDeleteButton;
    }

    private JTabbedPane getShowBMTabbedPane() {
        if (ShowBMTabbedPane == null) {
            ShowBMTabbedPane = new JTabbedPane();
            // This tab is the only one added. It holds the title list and its buttons.
            ShowBMTabbedPane.addTab(LBL_SORT_BMS, null, getShowByBMPanel(), "");
        }
        return ShowBMTabbedPane;
    }

    private JList getShowByBMList() {
        if (ShowByBMList == null) {
            ShowByBMList = new JList(getShowByBMListContent());
            ShowByBMList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    // Relies on the list model matching bookmarks index for index: row 3 selected
                    // means bookmarks.get(3).
                    int where = ShowByBMList.getSelectedIndex();
                    if (where == -1) {
                        ShowByBMDeleteButton.setEnabled(false);
                        // no row chosen, so "Save changes" has nothing to replace
                        sel_bookmark = null;
                        return;
                    }
                    ShowByBMDeleteButton.setEnabled(true);
                    // set this bookmark selected
                    sel_bookmark = bookmarks.get(where);
                    // fill input fields with bookmark data
                    EditBMURLTextField.setText(sel_bookmark.getURL());
                    EditBMURLTextField.select(0, 0);
                    EditBMTitleTextField.setText(sel_bookmark.getTitle());
                    EditBMTitleTextField.select(0, 0);
                    EditBMDescrTextField.setText(sel_bookmark.getDescription());
                    EditBMDescrTextField.select(0, 0);
                    String[] tags = sel_bookmark.getTags();
                    String taglist = "";
                    // Joins the tags with commas and no trailing comma, because a comma is added
                    // only when another tag follows: {"a","b","c"} becomes "a,b,c". This matches
                    // the comma split used when saving.
                    for (int i = 0; i < tags.length; i++) {
                        taglist += tags[i] + (i + 1 < tags.length ? "," : "");
                    }
                    EditBMTagsTextField.setText(taglist);
                    EditBMTagsTextField.select(0, 0);
                }
            });
            ShowByBMList.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    // Only a double or later click opens a link, so a single click just selects
                    // the row.
                    if (e.getClickCount() >= 2) {
                        int where = ShowByBMList.getSelectedIndex();
                        if (where == -1) return;
                        // open the bookmark in the browser
                        java.net.URL linkURL;
                        try {
                            // Parses the stored URL text. A string with no known protocol, such as
                            // "example.org", throws MalformedURLException.
                            linkURL = new java.net.URL(bookmarks.get(where).getURL());
                            Desktop.browse(linkURL);
                        } catch(java.net.MalformedURLException e1) {
                            // For an unparseable URL, adds a log entry built from ERR_INVALID_URL
                            // with the URL text in place of %s.
                            cfg.getLog().addEntry(String.format(ERR_INVALID_URL,bookmarks.get(where).getURL()),"",false);
                        } catch(DesktopException e1) {
                            cfg.log(e1);
                        }
                    }
                }
            });
            ShowByBMList.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(java.awt.event.KeyEvent e) {
                    // Acts on key release of the Delete key and uses the same confirmation as the
                    // remove button.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        PromptDeleteConfirm();
                    }
                }
            });
        }
        return ShowByBMList;
    }

    /**
     * Shows the confirmation dialog for the current selection. The delete itself happens only in
     * the dialog's Delete handler.
     */
    private void PromptDeleteConfirm() {
        // With no row selected there is nothing to confirm. This also covers a Delete key press on
        // an empty selection.
        if (ShowByBMList.getSelectedIndex() == -1) return;
        // set bookmark data
        getDeleteConfirmInfoBMTitle().setText(sel_bookmark.getTitle());
        getDeleteConfirmInfoBMURL().setText(sel_bookmark.getURL());
        // prompt out delete confirmation dialog
        getDeleteConfirmDialog().setVisible(true);
    }

    private JDialog getDeleteConfirmDialog() {
        if (DeleteConfirmDialog == null) {
            DeleteConfirmDialog = new JDialog();
            // Modal, so setVisible(true) in PromptDeleteConfirm blocks until one of the two
            // buttons hides the dialog.
            DeleteConfirmDialog.setModal(true);
            DeleteConfirmDialog.setSize(320, 180);
            DeleteConfirmDialog.setLayout(new BorderLayout());
            DeleteConfirmDialog.add(getDeleteConfirmInfoPanel(), BorderLayout.CENTER);
            DeleteConfirmDialog.add(getDeleteConfirmControlPanel(), BorderLayout.SOUTH);
        }
        return DeleteConfirmDialog;
    }

    private JPanel getDeleteConfirmInfoPanel() {
        if (DeleteConfirmInfoPanel == null) {
            DeleteConfirmInfoPanel = new JPanel();
            // One column of rows: the question, then the bookmark's title, then its URL.
            DeleteConfirmInfoPanel.setLayout(new GridLayout(0, 1, 5, 5));
            DeleteConfirmInfoPanel.add(new JLabel(LBL_REALLY_DELETE_));
            DeleteConfirmInfoPanel.add(getDeleteConfirmInfoBMTitle());
            DeleteConfirmInfoPanel.add(getDeleteConfirmInfoBMURL());
        }
        return DeleteConfirmInfoPanel;
    }

    private JLabel getDeleteConfirmInfoBMTitle() {
        if (DeleteConfirmInfoBMTitle == null) {
            DeleteConfirmInfoBMTitle = new JLabel();
        }
        return DeleteConfirmInfoBMTitle;
    }

    private JLabel getDeleteConfirmInfoBMURL() {
        if (DeleteConfirmInfoBMURL == null) {
            DeleteConfirmInfoBMURL = new JLabel();
        }
        return DeleteConfirmInfoBMURL;
    }

    private JPanel getDeleteConfirmControlPanel() {
        if (DeleteConfirmControlPanel == null) {
            DeleteConfirmControlPanel = new JPanel();
            DeleteConfirmControlPanel.add(getDeleteConfirmControlDeleteButton());
            DeleteConfirmControlPanel.add(getDeleteConfirmControlDenyButton());
        }
        return DeleteConfirmControlPanel;
    }

    private JButton getDeleteConfirmControlDeleteButton() {
        if (DeleteConfirmControlDeleteButton == null) {
            DeleteConfirmControlDeleteButton = new JButton();
            DeleteConfirmControlDeleteButton.setText(LBL_DELETE);
            DeleteConfirmControlDeleteButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // The bookmark is removed on the peer first. The local list changes only
                        // after that call returns without an exception.
                        peer.deleteBookmark(sel_bookmark);
                    } catch(RemoteException e1) {
                        // here is certainly an error to be handled
                        cfg.log(e1);
                        return;
                    }
                    // all went allright
                    bookmarks.remove(sel_bookmark);
                    sel_bookmark = null;
                    refreshBookmarksByNameList();
                    // The dialog is hidden only after a delete succeeds. On a RemoteException the
                    // handler returns before reaching this line.
                    DeleteConfirmDialog.setVisible(false);
                }
            });
        }
        return DeleteConfirmControlDeleteButton;
    }

    private JButton getDeleteConfirmControlDenyButton() {
        if (DeleteConfirmControlDenyButton == null) {
            DeleteConfirmControlDenyButton = new JButton();
            DeleteConfirmControlDenyButton.setText(LBL_DONT_DELETE);
            DeleteConfirmControlDenyButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    DeleteConfirmDialog.setVisible(false);
                }
            });
        }
        return DeleteConfirmControlDenyButton;
    }

    /**
     * Resets the add dialog for its next use. Re-selecting the checkbox makes new bookmarks public
     * by default, as on first creation.
     */
    private void ClearNewBMTextFields() {
        getNewBMURLTextField().setText("");
        getNewBMTitleTextField().setText("");
        getNewBMDescrTextField().setText("");
        getNewBMTagsTextField().setText("");
        getNewBMPublicCheckBox().setSelected(true);
    }

    private JDialog getNewBMDialog() {
        if (NewBMDialog == null) {
            NewBMDialog = new JDialog();
            NewBMDialog.setLayout(new BorderLayout());
            // Fixed size, large enough for four labelled fields and the public checkbox in the
            // grid.
            NewBMDialog.setSize(500, 150);
            NewBMDialog.setModal(true);
            NewBMDialog.add(getNewBMEditPanel(), BorderLayout.CENTER);
            NewBMDialog.add(getNewBMControlPanel(), BorderLayout.SOUTH);
        }
        return NewBMDialog;
    }

    private JPanel getNewBMEditPanel() {
        if (NewBMEditPanel == null) {
            NewBMEditPanel = new JPanel();
            NewBMEditPanel.setLayout(new GridLayout(0, 2, 5, 5));

            NewBMEditPanel.add(new JLabel(LBL_URL_));
            NewBMEditPanel.add(getNewBMURLTextField());
            NewBMEditPanel.add(new JLabel(LBL_TITLE_));
            NewBMEditPanel.add(getNewBMTitleTextField());
            NewBMEditPanel.add(new JLabel(LBL_DESCRIPTION_));
            NewBMEditPanel.add(getNewBMDescrTextField());
            NewBMEditPanel.add(new JLabel(LBL_TAGS_));
            NewBMEditPanel.add(getNewBMTagsTextField());
            // The checkbox takes the left cell of the last grid row on its own.
            NewBMEditPanel.add(getNewBMPublicCheckBox());

        }
        return NewBMEditPanel;
    }

    private JTextField getNewBMURLTextField() {
        if (NewBMURLTextField == null) {
            NewBMURLTextField = new JTextField();
        }
        return NewBMURLTextField;
    }

    private JTextField getNewBMTitleTextField() {
        if (NewBMTitleTextField == null) {
            NewBMTitleTextField = new JTextField();
        }
        return NewBMTitleTextField;
    }

    private JTextField getNewBMDescrTextField() {
        if (NewBMDescrTextField == null) {
            NewBMDescrTextField = new JTextField();
        }
        return NewBMDescrTextField;
    }

    private JTextField getNewBMTagsTextField() {
        if (NewBMTagsTextField == null) {
            NewBMTagsTextField = new JTextField();
        }
        return NewBMTagsTextField;
    }

    private JCheckBox getNewBMPublicCheckBox() {
        if (NewBMPublicCheckBox == null) {
            NewBMPublicCheckBox = new JCheckBox();
            NewBMPublicCheckBox.setText(LBL_PUBLIC_);
            NewBMPublicCheckBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        NewBMPublicCheckBoxState = true;
                    } else {
                        NewBMPublicCheckBoxState = false;
                    }
                }
            });
            // Runs after the listener is attached, so the listener sees the change and
            // NewBMPublicCheckBoxState starts out true to match the box.
            NewBMPublicCheckBox.setSelected(true);
        }
        return NewBMPublicCheckBox;
    }

    private JPanel getNewBMControlPanel() {
        if (NewBMControlPanel == null) {
            NewBMControlPanel = new JPanel();
            NewBMControlPanel.add(getNewBMSaveButton());
            NewBMControlPanel.add(getNewBMCancelButton());
        }
        return NewBMControlPanel;
    }

    private JButton getNewBMSaveButton() {
        if (NewBMSaveButton == null) {
            NewBMSaveButton = new JButton();
            NewBMSaveButton.setText(LBL_SAVE);
            NewBMSaveButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The creation time of a new bookmark is the moment Save is pressed.
                    java.util.Date now = new java.util.Date(System.currentTimeMillis());
                    // The instant is formatted in UTC, as its Z says. The result has the shape
                    // yyyy-MM-ddTHH:mm:ssZ.
                    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                    String bmdate = utc.format(now);
                    // title,description,url,date,tags
                    Bookmark new_bookmark=new Bookmark(NewBMTitleTextField.getText(), NewBMDescrTextField.getText(), NewBMURLTextField.getText(), bmdate, NewBMTagsTextField.getText().split(","));
                    // Read from the mirrored flag rather than the checkbox. Both reflect the box's
                    // last state change.
                    boolean isPublic=NewBMPublicCheckBoxState;
                    // The check runs on the new Bookmark's getters, so it sees the values as the
                    // Bookmark holds them. On failure the dialog stays open with its text kept.
                    if (new_bookmark.getURL().equals("") || new_bookmark.getTitle().equals("")) {
                        // useful bookmarks should have a title and an URL

                        // we could add an error on-screen prompt, but we don't yet
                        return;
                    }
                    // add the bookmark
                    try {
                        // The peer's returned Bookmark replaces the local one, so what is listed
                        // is what the peer reports.
                        new_bookmark = peer.addBookmark(new_bookmark,isPublic);
                    } catch(RemoteException e1) {
                        // a very nasty error occurred;
                        cfg.log(e1);
                        return;
                    }
                    // Appending keeps the parallel order: the new bookmark becomes the last row.
                    bookmarks.add(new_bookmark);
                    refreshBookmarksByNameList();
                    // The fields are cleared only after a successful save, so a failed remote call
                    // leaves the typed data in place.
                    ClearNewBMTextFields();
                    NewBMDialog.setVisible(false);
                }
            });
        }
        return NewBMSaveButton;
    }

    private JButton getNewBMCancelButton() {
        if (NewBMCancelButton == null) {
            NewBMCancelButton = new JButton();
            NewBMCancelButton.setText(LBL_DISCARD);
            NewBMCancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Discarding clears the fields so the next open starts empty.
                    ClearNewBMTextFields();
                    NewBMDialog.setVisible(false);
                }
            });
        }
        return NewBMCancelButton;
    }

    private DefaultListModel getShowByBMListContent() {
        if (ShowByBMListContent == null) {
            ShowByBMListContent = new DefaultListModel();
        }
        return ShowByBMListContent;
    }

    /**
     * Rebuilds the list rows from bookmarks, one title per bookmark in the same order, which keeps
     * the index mapping the selection listener depends on.
     */
    private void refreshBookmarksByNameList() {
        // A null list leaves the current rows untouched.
        if (bookmarks == null) return;
        ShowByBMListContent.clear();
        // Titles are shown as they are: duplicate titles give duplicate rows, and only the row
        // index tells them apart.
        for (int i = 0; i < bookmarks.size(); i++)
            ShowByBMListContent.addElement(bookmarks.get(i).getTitle());
    }

    /**
     * Must be called after construction and before any handler runs, since the handlers use peer
     * and cfg.
     */
    public void init(Peer peer, Config cfg) {
        this.peer = peer;
        this.cfg = cfg;
        try {
            // Loads the initial bookmarks. If this fails, the empty list from initialize stays in
            // place and the list shows nothing.
            bookmarks=this.peer.getBookmarksAll();
        } catch(RemoteException e) {
            // something went wrong here
            cfg.log(e);
            return;
        }
        // initially fill the Listcontent
        refreshBookmarksByNameList();
    }

    public String getDescription() {
        // Returns the short plugin name. The localized description text is given by
        // getMenuToolTip.
        return PluginName;
    }

    public PanelPlugin.Categories getCategory() {
        // Lists this plugin in the ADMIN category.
        return PanelPlugin.Categories.ADMIN;
    }

    public ImageIcon getMenuIcon() {
        return ICON_BOOKMARKS;
    }

    public String getMenuToolTip() {
        return PLUGIN_DESCRIPTION;
    }

    public int getUpdateDelay() {
        // a bookmark panel is static.
        return 0;
    }

    public String getVersion() {
        return PluginVersion;
    }

    public int getNeededYacyRevision() {
        return 2915;
    }

    public Runnable doUpdate() {
        // No update task is offered, which fits the zero update delay above.
        return null;
    }

}
