/*
 * Holds one bookmark's title, description, URL, optional URL hash, date and tags, read through
 * getters only, with a one-line text form.
 */
package yacy.datatypes;

public class Bookmark {

	private String title = null;
	private String description = null;
	private String url = null;
	private String urlHash = null;
	private String date = null;
	private String[] tags = null;
	
	/**
	 * Leaves urlHash null.
	 */
	public Bookmark(String title, String description, String url, String date, String[] tags) {
		this.title = title;
		this.description = description;
		this.url = url;
		this.date = date;
		this.tags = tags;
	}
	
	public Bookmark(String title, String description, String url, String urlHash, String date, String[] tags) {
		this.title = title;
		this.description = description;
		this.url = url;
		this.urlHash = urlHash;
		this.date = date;
		this.tags = tags;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getURL() {
		return url;
	}
	
	public String getUrlHash() {
		return urlHash;
	}
	
	public String getDate() {
		return date;
	}
	
	public String[] getTags() {
		return tags;
	}
	
	@Override
	public String toString() {	
		// Tags must not be null here. Each tag gets a trailing comma and space, and the last two
		// characters are cut when any tag exists, so tags {a, b} end as "Tags: a, b".
		StringBuffer sb = new StringBuffer(String.format("Title: %s, Description: %s, URL: %s, URLHash: %s, Date: %s, Tags: ", title, description, url, urlHash, date));
		for (String tag : tags) {
			sb.append(tag).append(", ");
		}
		if (tags.length > 0) sb.delete(sb.length() - 2, sb.length());
		return sb.toString();
	}
	
}
