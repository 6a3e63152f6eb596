package general;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Finds and keeps the plugins of the plugins folder: panel plugins as entries the main tree is
 * built from, toolbar plugins as instances and tray plugins as constructors, since every peer's
 * tray menu gets instances of its own.
 */
public class Plugins {
	
	private static final Config.locales loc = new Config.locales(Plugins.class);
	
	private static final String
		ERR_PLUGIN_LEFT_OUT = loc.get("err_plugin_left_out", "Plugin %s left out: "),
		ERR_NO_PLUGIN_FOLDER = loc.get("err_no_plugin_folder", "%s is no readable folder");
	
	private static final String CLASS_EXTENSION = ".class";
	
	/**
	 * The name and the icon of a category's node in the main tree
	 */
	public static final class PPCat {
		
		public final String name;
		public final ImageIcon icon;
		
		public PPCat(String name, ImageIcon icon) {
			this.name = name;
			this.icon = icon;
		}
	}
	
	/**
	 * A panel plugin found in the plugins folder; the main window builds a new instance of
	 * theClass each time it is selected. name, icon, tooltip and category are read once from
	 * an instance made when loading.
	 */
	public static final class PanelPluginEntry {
		
		public final Class<? extends PanelPlugin> theClass;
		public final String name;
		public final ImageIcon icon;
		public final String tooltip;
		/** null for the panel of the peer node itself */
		public final PanelPlugin.Categories category;
		private int usage;
		
		private PanelPluginEntry(Class<? extends PanelPlugin> theClass, PanelPlugin plugin,
				int usage) {
			this.theClass = theClass;
			this.name = plugin.getDescription();
			this.icon = plugin.getMenuIcon();
			this.tooltip = plugin.getMenuToolTip();
			this.category = plugin.getCategory();
			this.usage = usage;
		}
		
		/**
		 * Counts one more opening of the panel; Config.save stores the count.
		 */
		public synchronized void incUsage() {
			usage++;
		}
		
		public synchronized int getUsage() {
			return usage;
		}
	}
	
	private static final ArrayList<PanelPluginEntry> panelPlugins =
		new ArrayList<PanelPluginEntry>();
	private static final ArrayList<ToolbarPlugin> toolbarPlugins = new ArrayList<ToolbarPlugin>();
	private static final ArrayList<Constructor<? extends TrayPlugin>> trayPlugins =
		new ArrayList<Constructor<? extends TrayPlugin>>();
	
	private static final Map<PanelPlugin.Categories, PPCat> categories =
		new EnumMap<PanelPlugin.Categories, PPCat>(PanelPlugin.Categories.class);
	
	static {
		categories.put(PanelPlugin.Categories.STATUS, new PPCat(
				loc.get("cat_status", "Status"), new ImageIcon("ressources/cat_status.png")));
		categories.put(PanelPlugin.Categories.NETWORK, new PPCat(
				loc.get("cat_network", "Network"), new ImageIcon("ressources/cat_network.png")));
		categories.put(PanelPlugin.Categories.CRAWL, new PPCat(
				loc.get("cat_crawl", "Crawl"), new ImageIcon("ressources/cat_crawl.png")));
		categories.put(PanelPlugin.Categories.ADMIN, new PPCat(
				loc.get("cat_admin", "Administration"), new ImageIcon("ressources/cat_admin.png")));
	}
	
	/**
	 * Loads every plugin class directly inside dir; dir is the folder of the plugins' package,
	 * so its parent is the class path root they are loaded from. Inner classes and classes that
	 * are no plugins are skipped. Each plugin is built once: one whose constructor fails is left
	 * out with a log line, the others raise Config.neededSVNRevision to the revision they need.
	 * Plugins of an earlier call are dropped.
	 * 
	 * @throws IOException if dir cannot be listed
	 */
	public static void loadPlugins(File dir, Config cfg) throws IOException {
		final File[] files = dir.listFiles();
		if (files == null)
			throw new IOException(String.format(ERR_NO_PLUGIN_FOLDER, dir));
		Arrays.sort(files);
		
		panelPlugins.clear();
		toolbarPlugins.clear();
		trayPlugins.clear();
		
		// The parent loader comes first, so classes already on the class path are the same
		// classes the rest of the program sees.
		final ClassLoader loader = new URLClassLoader(
				new URL[] { dir.getAbsoluteFile().getParentFile().toURI().toURL() },
				Plugins.class.getClassLoader());
		
		for (File f : files) {
			final String fileName = f.getName();
			if (!fileName.endsWith(CLASS_EXTENSION) || fileName.indexOf('$') >= 0)
				continue;
			final String className = dir.getName() + '.' +
				fileName.substring(0, fileName.length() - CLASS_EXTENSION.length());
			
			try {
				final Class<?> c = Class.forName(className, false, loader);
				if (Modifier.isAbstract(c.getModifiers()) || !(PanelPlugin.class.isAssignableFrom(c)
						|| ToolbarPlugin.class.isAssignableFrom(c) || TrayPlugin.class.isAssignableFrom(c)))
					continue;
				
				// the instance tells the revision, and a panel plugin's tree entry
				final Plugin p = (Plugin) c.getConstructor().newInstance();
				
				if (p instanceof PanelPlugin) {
					final Class<? extends PanelPlugin> pc = c.asSubclass(PanelPlugin.class);
					panelPlugins.add(new PanelPluginEntry(pc, (PanelPlugin) p, cfg.getUsage(pc)));
				}
				if (p instanceof ToolbarPlugin)
					toolbarPlugins.add((ToolbarPlugin) p);
				if (p instanceof TrayPlugin)
					trayPlugins.add(c.asSubclass(TrayPlugin.class).getConstructor());
				
				if (p.getNeededYacyRevision() > Config.neededSVNRevision)
					Config.neededSVNRevision = p.getNeededYacyRevision();
			} catch (InvocationTargetException e) {
				cfg.logConsole(String.format(ERR_PLUGIN_LEFT_OUT, className), e.getCause());
			} catch (Exception e) {
				cfg.logConsole(String.format(ERR_PLUGIN_LEFT_OUT, className), e);
			}
		}
	}
	
	public static Collection<PanelPluginEntry> getPanelPluginEntries() {
		return panelPlugins;
	}
	
	/**
	 * @return the name and icon of every category
	 */
	public static Map<PanelPlugin.Categories, PPCat> getCategories() {
		return categories;
	}
	
	public static Collection<ToolbarPlugin> getToolbarPlugins() {
		return toolbarPlugins;
	}
	
	public static Collection<Constructor<? extends TrayPlugin>> getTrayPlugins() {
		return trayPlugins;
	}
}
