/*
 * Part of a stand-in peer server, written for this project to try the program out: keeps the shared files in a
 * folder tree in memory and answers the share operations that yacy.Peer calls.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.StandInPeer.Xml;

/**
 * The share service of the stand-in peer. Paths are folder names separated by '/', relative to
 * the share root; empty parts are skipped, so "", "/" and "a/b/" are all valid.
 */
public class ShareSoap {
	
	/**
	 * The fault text the program recognizes when a file cannot be indexed
	 */
	private static final String ERR_INDEX = "Unable to index the file";
	
	/**
	 * A folder (content null) or a file in the share tree
	 */
	private static class Node {
		final String name;
		long modified = System.currentTimeMillis();
		final Map<String, Node> children;
		byte[] content;
		String comment = "";
		
		Node(final String name, final byte[] content) {
			this.name = name;
			this.content = content;
			this.children = content == null ? new TreeMap<String, Node>() : null;
		}
	}
	
	private final Node root = new Node("", null);
	
	/**
	 * Lists a folder: <code>directory</code> elements with name and date, <code>file</code>
	 * elements with name, date, size, comment and yacyURL. The date carries the time in
	 * milliseconds as attribute timestamp, the size the length as attribute bytes.
	 */
	public synchronized Document getDirList(final String folder) throws AxisFault {
		final Node dir = folder(folder);
		final Document doc = Xml.document("dirlist");
		final SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for (final Node n : dir.children.values()) {
			final Element e = Xml.add(doc.getDocumentElement(), n.content == null ? "directory" : "file", null);
			Xml.add(e, "name", n.name);
			Xml.add(e, "date", f.format(new Date(n.modified))).setAttribute("timestamp", Long.toString(n.modified));
			if (n.content != null) {
				Xml.add(e, "size", n.content.length + " bytes").setAttribute("bytes", Integer.toString(n.content.length));
				Xml.add(e, "comment", n.comment);
				Xml.add(e, "yacyURL", "http://127.0.0.1:" + StandInPeer.current().getPort() + "/share"
						+ path(folder) + "/" + n.name);
			}
		}
		return doc;
	}
	
	/**
	 * Creates a folder in an existing folder. A name already in use is refused.
	 */
	public synchronized void createDirectory(final String path, final String name) throws AxisFault {
		final Node dir = folder(path);
		if (dir.children.containsKey(name))
			throw new AxisFault("'" + name + "' already exists in '" + path(path) + "'.");
		dir.children.put(name, new Node(name, null));
		StandInPeer.current().log("share folder created: " + path(path) + "/" + name);
	}
	
	/**
	 * Stores the files attached to the request in a folder, each under its attachment's content
	 * id. A file of the same name is replaced. When indexing is asked for, a file that is not text
	 * is refused.
	 */
	public synchronized void uploadFile(final String path, final boolean indexFile, final String comment)
			throws AxisFault {
		final Node dir = folder(path);
		final List<Node> files = new ArrayList<Node>();
		final Iterator<?> it = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
		while (it.hasNext()) {
			final AttachmentPart part = (AttachmentPart) it.next();
			final Node n = new Node(contentId(part), read(part));
			if (indexFile && !isText(n.content))
				throw new AxisFault(ERR_INDEX);
			n.comment = comment == null ? "" : comment;
			files.add(n);
		}
		if (files.isEmpty())
			throw new AxisFault("No file attached.");
		for (final Node n : files) {
			final Node old = dir.children.get(n.name);
			if (old != null && old.content == null)
				throw new AxisFault("'" + n.name + "' is a folder in '" + path(path) + "'.");
			dir.children.put(n.name, n);
			StandInPeer.current().log("share file uploaded" + (indexFile ? " and indexed" : "") + ": "
					+ path(path) + "/" + n.name + " (" + n.content.length + " bytes)");
		}
	}
	
	/**
	 * Sets the comment of a file. When indexing is asked for, a file that is not text is refused
	 * and keeps its comment.
	 */
	public synchronized void changeComment(final String path, final String fileName, final String comment,
			final boolean indexFile) throws AxisFault {
		final Node n = child(path, fileName);
		if (n.content == null)
			throw new AxisFault("'" + fileName + "' is a folder in '" + path(path) + "'.");
		if (indexFile && !isText(n.content))
			throw new AxisFault(ERR_INDEX);
		n.comment = comment;
		StandInPeer.current().log("share file comment changed" + (indexFile ? " and indexed" : "") + ": "
				+ path(path) + "/" + fileName);
	}
	
	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public synchronized void delete(final String path, final String fileName) throws AxisFault {
		child(path, fileName);
		folder(path).children.remove(fileName);
		StandInPeer.current().log("share element deleted: " + path(path) + "/" + fileName);
	}
	
	/**
	 * @return the folder at the path
	 */
	private Node folder(final String path) throws AxisFault {
		Node n = this.root;
		for (final String part : path == null ? new String[0] : path.split("/")) {
			if (part.length() == 0)
				continue;
			n = n.children.get(part);
			if (n == null || n.content != null)
				throw new AxisFault("Folder '" + path(path) + "' does not exist.");
		}
		return n;
	}
	
	/**
	 * @return the file or folder of that name in the folder at the path
	 */
	private Node child(final String path, final String name) throws AxisFault {
		final Node n = folder(path).children.get(name);
		if (n == null)
			throw new AxisFault("'" + name + "' does not exist in '" + path(path) + "'.");
		return n;
	}
	
	/**
	 * @return the path as "/a/b", or "" for the share root
	 */
	private static String path(final String path) {
		final StringBuilder sb = new StringBuilder();
		for (final String part : path == null ? new String[0] : path.split("/"))
			if (part.length() > 0)
				sb.append('/').append(part);
		return sb.toString();
	}
	
	/**
	 * @return the content id without the "cid:" prefix and the angle brackets MIME may add
	 */
	private static String contentId(final AttachmentPart part) throws AxisFault {
		String id = part.getContentId();
		if (id == null)
			throw new AxisFault("Attachment without content id.");
		id = id.trim();
		if (id.startsWith("cid:"))
			id = id.substring(4);
		if (id.startsWith("<") && id.endsWith(">"))
			id = id.substring(1, id.length() - 1);
		return id;
	}
	
	private static byte[] read(final AttachmentPart part) throws AxisFault {
		try {
			final InputStream in = part.getDataHandler().getInputStream();
			try {
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw AxisFault.makeFault(e);
		} catch (final SOAPException e) {
			throw AxisFault.makeFault(e);
		}
	}
	
	/**
	 * A file can be indexed when it is text: valid UTF-8 without NUL characters.
	 */
	private static boolean isText(final byte[] content) {
		for (final byte b : content)
			if (b == 0)
				return false;
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(content));
			return true;
		} catch (final CharacterCodingException e) {
			return false;
		}
	}
}
