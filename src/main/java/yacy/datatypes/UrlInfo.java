/*
 * Holds the metadata of one URL: its hash, word count, description, byte size, MIME type and
 * status, plus its text as a list of sentences. One constructor builds that list by splitting a
 * '$'-separated body. The other takes a prepared list. Every field is read back through plain
 * getters.
 */
package yacy.datatypes;

import java.util.ArrayList;

public class UrlInfo {

	/**
	 * Mode values; the String constructor splits the body only for the first two.
	 */
	public static final int HTML_ESCAPED = 1;
	public static final int HTML_NORMAL = 2;
	public static final int SINGLE_SENTENCES = 3;
	
	private String url = null, urlHash = null;
	private int wc = 0; // word count in document
	private String desc = null;
	private long size = 0; // length in bytes
	private String mimeType = null;
	private int statusCode = 0;
	private String statusText = null;
	private int mode = 0;
	private ArrayList<String> sentences = null;
	
	public UrlInfo(
			final String url, final String urlHash, final int wordCount,
			final String description,
			final long size, final String mimeType,
			final int statusCode, final String statusText,
			final int mode, final String body
			) {
		this.url = url;
		this.urlHash = urlHash;
		this.wc = wordCount;
		this.desc = description;
		this.size = size;
		this.mimeType = mimeType;
		this.statusCode = statusCode;
		this.statusText = statusText;
		this.mode = mode;
		// The body must not be null in these two modes. It is cut at every '$', so "a$b$" yields
		// [a, b] because split drops trailing empty pieces. In any other mode, SINGLE_SENTENCES
		// included, sentences stays null and the body is ignored.
		if ((mode == HTML_ESCAPED) || (mode == HTML_NORMAL)) {
			this.sentences = new ArrayList<String>();
			for (String d : body.split("\\$")) this.sentences.add(d);
		}
	}
	
	public UrlInfo(final String url, final String urlHash, final int wordCount,
			final String description,
			final long size, final String mimeType,
			final int statusCode, final String statusText,
			final int mode, final ArrayList<String> sentences
			) {
		this.url = url;
		this.urlHash = urlHash;
		this.wc = wordCount;
		this.desc = description;
		this.size = size;
		this.mimeType = mimeType;
		this.statusCode = statusCode;
		this.statusText = statusText;
		this.mode = mode;
		// The list is stored as passed, so later changes by the caller show through getSentences.
		this.sentences = sentences;
	}
	
	public String getDescription() {
		return this.desc;
	}
	
	public String getMimeType() {
		return this.mimeType;
	}
	
	public int getMode() {
		return this.mode;
	}
	
	public ArrayList<String> getSentences() {
		return this.sentences;
	}
	
	public long getSize() {
		return this.size;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
	
	public String getStatusText() {
		return this.statusText;
	}
	
	public String getURL() {
		return this.url;
	}
	
	public String getURLHash() {
		return this.urlHash;
	}
	
	public int getWordCount() {
		return this.wc;
	}
	
}
