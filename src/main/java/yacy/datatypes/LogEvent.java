/*
 * Parses one log record from an XML element into its message, logger name, thread number,
 * sequence, level and time, and orders records by sequence. It also defines a set of string
 * constants and the Level enum used for the parsed level.
 */
package yacy.datatypes;

import java.util.HashMap;

import org.jdom2.Element;

public class LogEvent implements Comparable<LogEvent> {
	
	public static final String BASE64 = "BASE64";
	public static final String FILEHANDLER = "FILEHANDLER";
	public static final String CRAWLER_POOL = "CRAWLER-POOL";
	public static final String DB_IMPORT = "DB-IMPORT";
	public static final String HASHLIST = "HASHLIST";
	public static final String HTCACHE = "HTCACHE";
	public static final String HTTPD = "HTTPD";
	public static final String ICAPD = "ICAPD";
	public static final String KELONDRO = "KELONDRO";
	public static final String PARSER = "PARSER";
	public static final String PLASMA = "PLASMA";
	public static final String PORT_FORWARDING_SCH = "PORT_FORWARDING_SCH";
	public static final String PORT_FORWARDING_UPNP = "PORT_FORWARDING_UPNP";
	public static final String PROXY = "PROXY";
	public static final String SERVER = "SERVER";
	public static final String SESSION_POOL = "SESSION-POOL";
	public static final String SHUTDOWN = "SHUTDOWN";
	public static final String SOAP = "SOAP";
	public static final String STACKCRAWL = "STACKCRAWL";
	public static final String STACKCRAWLER_POOL = "STACKCRAWLER-POOL";
	public static final String URL_CLEANUP = "URL-CLEANUP";
	public static final String URL_REDIRECTOR = "URL-REDIRECTOR";
	public static final String URLDBCLEANUP = "URLDBCLEANUP";
	public static final String WORDDUMP = "WORDDUMP";
	public static final String YACY = "YACY";
	
	/**
	 * Declared from FINEST up to SEVERE and then ZERO, so ordinal order follows that sequence.
	 */
	public static enum Level {
		FINEST, FINER, FINE, CONFIG, INFO, WARNING, SEVERE, ZERO
	}
	
	/**
	 * Maps a record's level text to a Level; text not in the map gives a null level.
	 */
	private static final HashMap<String, Level> levelMap = new HashMap<String, Level>();
	static {
		levelMap.put("ZERO", Level.ZERO);
		levelMap.put("SEVERE", Level.SEVERE);
		levelMap.put("WARNING", Level.WARNING);
		levelMap.put("CONFIG", Level.CONFIG);
		levelMap.put("INFO", Level.INFO);
		levelMap.put("FINE", Level.FINE);
		levelMap.put("FINER", Level.FINER);
		levelMap.put("FINEST", Level.FINEST);
	}
	
	private final String message;
	private final long date;
	private final Level level;
	private final String appname;
	
	private final int sequence;
	private final int thread;
	
	/**
	 * Reads the children message, thread, logger, sequence, level and millis. The thread, sequence
	 * and millis text must be numeric, since Integer.parseInt and Long.parseLong throw
	 * NumberFormatException on anything else, including a missing child.
	 */
	public LogEvent(Element element) {
		message = element.getChildText("message");
		thread = Integer.parseInt(element.getChildText("thread"));
		appname = element.getChildText("logger");
		sequence = Integer.parseInt(element.getChildText("sequence"));
		level = levelMap.get(element.getChildText("level"));
		date = Long.parseLong(element.getChildText("millis"));
	}
	
	public String getMessage() {
		return message;
	}
	
	public long getDate() {
		return date;
	}
	
	public String getAppName() {
		return appname;
	}
	
	public Level getLogLevel() {
		return level;
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public int getThreadNr() {
		return thread;
	}
	
	/**
	 * Difference of sequence numbers: negative when this record's sequence is lower, so 5 against
	 * 8 gives -3 and this record sorts first.
	 */
	@Override
	public int compareTo(LogEvent le) {
		return sequence - le.sequence;
	}
	
}
