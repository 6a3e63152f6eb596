/*
 * Builds the About panel: a titled box with the logo in column 0 across two rows and the bold
 * program name above the version line in column 1, placed NORTH so it keeps its preferred height.
 */
package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel of the About node in the main window's tree: program name and version.
 */
public class About extends JPanel {
	private static final long serialVersionUID = 1L;
	private final static Config.locales loc = new Config.locales(About.class);
	
	private final static String LBL_ABOUT = loc.get("lbl_about", "About");
	private final static String LBL_VERSION = loc.get("lbl_version", "Version %s");
	
	public About(Config cfg) {
		super(new BorderLayout());
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(LBL_ABOUT));
		
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The logo spans rows 0 and 1, so the name and the version stack beside it.
		gbc.gridheight = 2;
		gbc.insets = new Insets(5, 5, 5, 10);
		panel.add(new JLabel(MainView.IMG_YACY), gbc);
		
		final JLabel name = new JLabel(MainView.VIEW_THIS);
		// Bold at 1.5 times the label's default size, e.g. 12 pt becomes 18 pt.
		name.setFont(name.getFont().deriveFont(Font.BOLD, name.getFont().getSize2D() * 1.5f));
		gbc.gridx = 1;
		gbc.gridheight = 1;
		// The constraints are reused, so the version label keeps gridx 1, gridheight 1, this
		// weight and the WEST anchor.
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 2, 5);
		panel.add(name, gbc);
		
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 0, 5, 5);
		panel.add(new JLabel(String.format(LBL_VERSION, cfg.getVersion())), gbc);
		
		add(panel, BorderLayout.NORTH);
	}
}
