/*
 * Loads the built plugins folder under classes once for all tests and shares the resulting Config
 * and plugin lists between them. Before loading, a usage count for the Status panel plugin is
 * stored in user preferences. The tests then check which panel, toolbar and tray plugins were
 * kept, the SVN revision the loaded plugins require, that a changed usage count survives
 * Config.save into a new Config, and that a missing folder raises IOException.
 */
package general;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loading the built plugins folder, and the panel plugins' usage counts
 */
public class PluginsTest {

	private static Config cfg;

	@BeforeClass
	public static void load() throws Exception {
		// Seeded before anything is loaded so that the Status entry starts at 7, the value
		// usageSurvivesSave reads back first.
		Preferences.userRoot().node("yacy-admin").node("panelPlugins").putInt("plugins.Status", 7);

		cfg = new Config("test", false);
		Plugins.loadPlugins(new File("classes", "plugins"), cfg);
	}

	@Test
	public void keepsEachKindAndLeavesOutFailingPlugins() {
		List<String> panels = new ArrayList<String>();
		for (Plugins.PanelPluginEntry e : Plugins.getPanelPluginEntries())
			panels.add(e.theClass.getName());
		Collections.sort(panels);
		// DHTVis and NewCrawl throw in their constructors
		assertEquals(Arrays.asList("plugins.Bookmarks", "plugins.Network", "plugins.PeerHome",
				"plugins.RotatingNetwork", "plugins.Status"), panels);

		assertEquals(1, Plugins.getToolbarPlugins().size());
		assertEquals("plugins.CrawlPauseResume",
				Plugins.getToolbarPlugins().iterator().next().getClass().getName());
		assertEquals(1, Plugins.getTrayPlugins().size());
		assertEquals("plugins.TCrawlPauseResume",
				Plugins.getTrayPlugins().iterator().next().getName());

		// Network and RotatingNetwork need the highest revision
		assertEquals(3526, Config.neededSVNRevision);
	}

	@Test
	public void usageSurvivesSave() throws Exception {
		Plugins.PanelPluginEntry status = null;
		for (Plugins.PanelPluginEntry e : Plugins.getPanelPluginEntries())
			if (e.theClass.getName().equals("plugins.Status"))
				status = e;
		assertEquals(7, status.getUsage());

		// One increment from the seeded 7 gives 8, and the new Config built after save must report
		// the same.
		status.incUsage();
		cfg.save();
		assertEquals(8, new Config("test", false).getUsage(status.theClass));
	}

	@Test(expected = IOException.class)
	public void missingFolderThrows() throws IOException {
		Plugins.loadPlugins(new File("classes", "no-such-folder"), cfg);
	}
}
