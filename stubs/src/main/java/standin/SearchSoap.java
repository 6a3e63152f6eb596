/*
 * Part of a stand-in peer server, written for this project to try the program out: answers the
 * search operations that yacy.Peer calls.
 */
package standin;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.StandInPeer.Xml;

/**
 * The search service of the stand-in peer: information about the URLs in its index. It needs no
 * log-in.
 */
public class SearchSoap {

	/**
	 * @param viewMode
	 *            1: the page as escaped HTML, 2: as HTML, 3: one "sentence" element per sentence
	 */
	public Document urlInfo(final String url, final int viewMode) throws AxisFault {
		final StandInPeer peer = StandInPeer.current();
		peer.crawler.searched();
		if (viewMode < 1 || viewMode > 3)
			throw new AxisFault("Unknown view mode " + viewMode);
		final Crawler.Page p = peer.crawler.page(url);
		if (p == null)
			throw new AxisFault("The URL is not in the index: " + url);

		final Document doc = Xml.document("document");
		final Element meta = Xml.add(doc.getDocumentElement(), "meta", null);
		Xml.add(meta, "url", p.url);
		Xml.add(meta, "hash", p.hash);
		Xml.add(meta, "wordcount", p.words.size());
		Xml.add(meta, "desc", p.description);
		Xml.add(meta, "size", p.size);
		Xml.add(meta, "mimeType", p.mimeType);
		Xml.add(meta, "statusCode", 200);
		Xml.add(meta, "statusText", "OK");
		final Element body;
		if (viewMode == 3) {
			body = Xml.add(doc.getDocumentElement(), "body", null);
			for (final String d : p.sentences)
				Xml.add(body, "sentence", d);
		} else {
			final StringBuilder html = new StringBuilder("<html><head><title>").append(escape(p.description))
					.append("</title></head><body>");
			for (final String d : p.sentences)
				html.append("<p>").append(escape(d)).append("</p>");
			html.append("</body></html>");
			body = Xml.add(doc.getDocumentElement(), "body", viewMode == 1 ? escape(html.toString()) : html);
		}
		body.setAttribute("mode", Integer.toString(viewMode));
		return doc;
	}

	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
