/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.bookmarks;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Client stub of the bookmarks service: each operation of {@link BookmarkService} is one SOAP call.
 */
public class BookmarksSoapBindingStub extends SoapStub implements BookmarkService {

	public BookmarksSoapBindingStub(final URL endpointURL, final javax.xml.rpc.Service service) {
		super(endpointURL, service, "urn:bookmarks");
	}

	public String addBookmark(final String url, final String title, final String description, final String[] tags, final boolean isPublic) throws RemoteException {
		return super.invokeString("addBookmark", url, title, description, tags, isPublic);
	}

	public void deleteBookmark(final String url) throws RemoteException {
		super.invoke("deleteBookmark", url);
	}

	public void deleteBookmarks(final String[] urls) throws RemoteException {
		super.invoke("deleteBookmarks", (Object) urls);
	}

	public String editBookmark(final String urlHash, final String url, final String title, final String description, final String[] tags, final boolean isPublic) throws RemoteException {
		return super.invokeString("editBookmark", urlHash, url, title, description, tags, isPublic);
	}

	public Document getBookmarkList(final String tag, final String date) throws RemoteException {
		return super.invokeDocument("getBookmarkList", tag, date);
	}

	public Document getBookmarkTagList() throws RemoteException {
		return super.invokeDocument("getBookmarkTagList");
	}

	public void renameTag(final String oldTagName, final String newTagName) throws RemoteException {
		super.invoke("renameTag", oldTagName, newTagName);
	}
}
