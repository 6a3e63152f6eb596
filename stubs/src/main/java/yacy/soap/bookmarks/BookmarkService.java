/*
 * A small replacement, written for this project, of the peer's SOAP client library
 * (lib/yacySoapClient.jar in the original setup). Only what yacy.Peer calls is here.
 */
package yacy.soap.bookmarks;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The bookmark operations of the peer's SOAP interface, served at /soap/bookmarks.
 */
public interface BookmarkService extends Remote {

	/**
	 * @return the hash of the new bookmark
	 */
	public String addBookmark(String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException;

	public void deleteBookmark(String url) throws RemoteException;

	public void deleteBookmarks(String[] urls) throws RemoteException;

	/**
	 * Overwrites the bookmark found by its URL hash.
	 * 
	 * @return the hash of the edited bookmark
	 */
	public String editBookmark(String urlHash, String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException;

	/**
	 * One child element per bookmark with the attributes description, extended, href, hash, time
	 * and tag (the tags separated by spaces). A null tag lists every bookmark.
	 */
	public Document getBookmarkList(String tag, String date) throws RemoteException;

	/**
	 * One child element per tag with the attributes tag and count.
	 */
	public Document getBookmarkTagList() throws RemoteException;

	public void renameTag(String oldTagName, String newTagName) throws RemoteException;
}
