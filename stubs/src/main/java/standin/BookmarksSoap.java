/*
 * Part of a stand-in peer server, written for this project to try the program out: keeps the bookmarks in
 * memory and answers the bookmark operations that yacy.Peer calls.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.StandInPeer.Xml;

/**
 * The bookmark service of the stand-in peer. Bookmarks are kept by their URL hash, a 12 character
 * hash of the URL like the crawler's, so adding a URL again replaces its bookmark.
 */
public class BookmarksSoap {
	
	/**
	 * One bookmark as the peer stores it
	 */
	private static class Bookmark {
		String url, title, description, time;
		String[] tags;
		boolean isPublic;
	}
	
	/**
	 * The bookmarks by URL hash, in the order they were added
	 */
	private final Map<String, Bookmark> bookmarks = new LinkedHashMap<String, Bookmark>();
	
	/**
	 * Adds a bookmark, or replaces the one with the same URL.
	 * 
	 * @return the URL hash of the bookmark
	 */
	public synchronized String addBookmark(final String url, final String title, final String description,
			final String[] tags, final boolean isPublic) {
		final Bookmark b = new Bookmark();
		fill(b, url, title, description, tags, isPublic);
		final String hash = Network.hashOf(url);
		this.bookmarks.put(hash, b);
		StandInPeer.current().log("bookmark added: " + url);
		return hash;
	}
	
	/**
	 * Overwrites the bookmark with the given URL hash. Its date and its place in the list are kept;
	 * another bookmark of the new URL is replaced.
	 * 
	 * @return the URL hash of the new URL
	 */
	public synchronized String editBookmark(final String urlHash, final String url, final String title,
			final String description, final String[] tags, final boolean isPublic) throws AxisFault {
		final Bookmark b = this.bookmarks.get(urlHash);
		if (b == null)
			throw new AxisFault("Bookmark with hash '" + urlHash + "' does not exist.");
		fill(b, url, title, description, tags, isPublic);
		final String hash = Network.hashOf(url);
		final Map<String, Bookmark> m = new LinkedHashMap<String, Bookmark>();
		for (final Map.Entry<String, Bookmark> e : this.bookmarks.entrySet())
			if (e.getKey().equals(urlHash))
				m.put(hash, b);
			else if (!e.getKey().equals(hash))
				m.put(e.getKey(), e.getValue());
		this.bookmarks.clear();
		this.bookmarks.putAll(m);
		StandInPeer.current().log("bookmark edited: " + url);
		return hash;
	}
	
	public synchronized void deleteBookmark(final String url) throws AxisFault {
		if (this.bookmarks.remove(Network.hashOf(url)) == null)
			throw new AxisFault("Bookmark with URL '" + url + "' does not exist.");
		StandInPeer.current().log("bookmark deleted: " + url);
	}
	
	/**
	 * Deletes the bookmarks of the given URLs; unknown URLs are skipped.
	 */
	public synchronized void deleteBookmarks(final String[] urls) {
		int n = 0;
		for (final String url : urls)
			if (this.bookmarks.remove(Network.hashOf(url)) != null)
				n++;
		StandInPeer.current().log(n + " bookmarks deleted");
	}
	
	/**
	 * Lists the bookmarks as <code>post</code> elements with the attributes href, description
	 * (the title), extended (the description), hash, tag (space separated), time and public.
	 * 
	 * @param tag only bookmarks with this tag, or all when null
	 * @param date only bookmarks of this date (as its start, e.g. <code>2024-05-01</code>), or
	 *        all when null
	 */
	public synchronized Document getBookmarkList(final String tag, final String date) {
		final Document doc = Xml.document("posts");
		for (final Map.Entry<String, Bookmark> e : this.bookmarks.entrySet()) {
			final Bookmark b = e.getValue();
			if (tag != null && !hasTag(b, tag))
				continue;
			if (date != null && !b.time.startsWith(date))
				continue;
			final Element post = Xml.add(doc.getDocumentElement(), "post", null);
			post.setAttribute("href", b.url);
			post.setAttribute("description", b.title);
			post.setAttribute("extended", b.description);
			post.setAttribute("hash", e.getKey());
			post.setAttribute("tag", join(b.tags));
			post.setAttribute("time", b.time);
			post.setAttribute("public", Boolean.toString(b.isPublic));
		}
		return doc;
	}
	
	/**
	 * Lists every tag as a <code>tag</code> element with the attributes tag and count (the number
	 * of bookmarks carrying it).
	 */
	public synchronized Document getBookmarkTagList() {
		final Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (final Bookmark b : this.bookmarks.values())
			for (final String t : b.tags) {
				final Integer c = counts.get(t);
				counts.put(t, c == null ? 1 : c + 1);
			}
		final Document doc = Xml.document("tags");
		for (final Map.Entry<String, Integer> e : counts.entrySet()) {
			final Element t = Xml.add(doc.getDocumentElement(), "tag", null);
			t.setAttribute("tag", e.getKey());
			t.setAttribute("count", e.getValue().toString());
		}
		return doc;
	}
	
	/**
	 * Replaces a tag by another in every bookmark.
	 */
	public synchronized void renameTag(final String oldName, final String newName) {
		for (final Bookmark b : this.bookmarks.values())
			for (int i = 0; i < b.tags.length; i++)
				if (b.tags[i].equals(oldName))
					b.tags[i] = newName;
		StandInPeer.current().log("bookmark tag renamed: " + oldName + " -> " + newName);
	}
	
	/**
	 * Fills the bookmark. A new bookmark gets the current time.
	 */
	private static void fill(final Bookmark b, final String url, final String title, final String description,
			final String[] tags, final boolean isPublic) {
		b.url = url;
		b.title = title;
		b.description = description;
		b.tags = tags == null ? new String[0] : tags.clone();
		b.isPublic = isPublic;
		if (b.time == null) {
			final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			b.time = f.format(new Date());
		}
	}
	
	private static boolean hasTag(final Bookmark b, final String tag) {
		for (final String t : b.tags)
			if (t.equals(tag))
				return true;
		return false;
	}
	
	private static String join(final String[] tags) {
		final StringBuilder sb = new StringBuilder();
		for (final String t : tags) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(t);
		}
		return sb.toString();
	}
}
