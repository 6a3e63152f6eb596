/*
 * Starts a new StandInPeer and connects a new Peer to it for each test, then disconnects the peer
 * before the server stops. Each test makes a series of changes and reads the peer back after them,
 * so every step depends on the ones before it. Files for sharing are written into a JUnit
 * TemporaryFolder, which is removed after each test.
 */
package standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import general.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import yacy.Peer;
import yacy.datatypes.Bookmark;
import yacy.datatypes.Message;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;
import yacy.datatypes.ShareFolder;
import yacy.exceptions.PBlacklistExistsEx;
import yacy.exceptions.UnableToIndexFileException;

/**
 * The blacklist, bookmark, message and share services of the stand-in peer, through yacy.Peer
 */
public class PeerServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInPeer standIn;
	private Peer peer;

	@Before
	public void setUp() throws Exception {
		standIn = StandInPeer.start(0, "secret");
		Config cfg = new Config("test", false);
		peer = new Peer(cfg.getConnectInfo("admin:secret@127.0.0.1:" + standIn.getPort()), cfg);
	}

	@After
	public void tearDown() throws Exception {
		peer.disconnect();
		standIn.stop();
	}

	@Test
	public void blacklists() throws Exception {
		// Created shared, with two attributes. Creating it a second time under the same name must
		// throw PBlacklistExistsEx, whatever the flags.
		peer.addBlacklist("ads", true, new String[] { "proxy", "dht" });
		try {
			peer.addBlacklist("ads", false, new String[0]);
			fail("existing name accepted");
		} catch (PBlacklistExistsEx e) {
			// expected
		}
		peer.addToBlacklist("ads.example/.*", "ads");
		peer.addToBlacklist("tracker.example/.*", "ads");
		// Of the two patterns added, removing the first leaves only the second in the contents map
		// keyed by list name.
		peer.removeBlacklistItem("ads.example/.*", "ads");
		assertArrayEquals(new String[] { "tracker.example/.*" }, peer.getBlacklistsContents(true).get("ads"));
		assertEquals(Arrays.asList("ads"), peer.getBlacklists());
		assertEquals(Arrays.asList("proxy", "dht"), peer.getBlacklistAttributes("ads"));
		assertTrue(peer.isBlacklistShared("ads"));

		peer.setBlacklistShared(false, "ads");
		peer.setBlacklistAttributes(new String[] { "search" }, "ads");
		// Fetched again for its effect only, before the reads of shared state and attributes, in
		// the same order as the first half of the test.
		peer.getBlacklistsContents(true);
		assertFalse(peer.isBlacklistShared("ads"));
		assertEquals(Arrays.asList("search"), peer.getBlacklistAttributes("ads"));

		peer.removeBlacklist("ads");
		// Once the last list is removed, the contents map has no entries at all.
		assertTrue(peer.getBlacklistsContents(true).isEmpty());
	}

	@Test
	public void bookmarks() throws Exception {
		Bookmark a = peer.addBookmark("A", "first", "http://a.example/", new String[] { "x", "y" }, true);
		peer.addBookmark("B", "second", "http://b.example/", new String[] { "y" }, false);
		// x is on one bookmark and y on both, so the counts are x=1 and y=2.
		assertEquals(tags("x", 1, "y", 2), peer.getBookmarkTags());

		Bookmark listed = peer.getBookmarksFrom("x").get(0);
		assertEquals("A first http://a.example/ " + a.getUrlHash(), listed.getTitle() + " " + listed.getDescription()
				+ " " + listed.getURL() + " " + listed.getUrlHash());
		assertArrayEquals(new String[] { "x", "y" }, listed.getTags());

		// the edited bookmark is found by its hash and gets the hash of its new URL
		Bookmark edited = peer.editBookmark(listed, "A2", null, "http://a2.example/", null, true);
		assertNotEquals(a.getUrlHash(), edited.getUrlHash());
		// Renaming y to z keeps its count of 2.
		peer.renameTag("y", "z");
		assertEquals(tags("x", 1, "z", 2), peer.getBookmarkTags());
		List<Bookmark> all = peer.getBookmarksAll();
		assertEquals(2, all.size());
		// The edited bookmark comes first in getBookmarksAll and carries the hash that
		// editBookmark returned.
		assertEquals("http://a2.example/ " + edited.getUrlHash(), all.get(0).getURL() + " " + all.get(0).getUrlHash());

		// deleteBookmark takes one URL and deleteBookmarks an array of URLs.
		peer.deleteBookmark("http://b.example/");
		assertEquals(1, peer.getBookmarksAll().size());
		peer.deleteBookmarks(new String[] { "http://a2.example/" });
		assertTrue(peer.getBookmarksAll().isEmpty());
	}

	private static HashMap<String, Integer> tags(String t1, int c1, String t2, int c2) {
		HashMap<String, Integer> r = new HashMap<String, Integer>();
		r.put(t1, c1);
		r.put(t2, c2);
		return r;
	}

	@Test
	public void messages() throws Exception {
		// The recipient is the hash of the first active peer. Cutting one character off it gives
		// 11 characters, which sendMessage refuses.
		String to = peer.getActivePeerList().get(0).getProperty("hash");
		peer.sendMessage(to, "hello", "first body");
		peer.sendMessage(new Message("again", "second body", to));
		try {
			peer.sendMessage(to.substring(1), "lost", "to nobody");
			fail("recipient hash of 11 characters accepted");
		} catch (IllegalArgumentException e) {
			// expected
		}

		List<Message> all = peer.getMessagesAll();
		assertEquals(2, all.size());
		Message first = all.get(0);
		// Sender name and hash are this peer's own, and the recipient name is that of the active
		// peer.
		assertEquals("hello first body " + peer.getName() + " " + peer.getHash() + " "
				+ peer.getActivePeerList().get(0).getName(), first.getSubject() + " " + first.getBody() + " "
				+ first.getSenderName() + " " + first.getSenderHash() + " " + first.getRecipientName());
		// Messages are addressed by id strings in send order. After message 1 is deleted, the next
		// one sent gets id 3; otherwise deleting 2 and 3 would not leave the list empty.
		assertEquals("again", peer.getMessage("2").getSubject());

		peer.deleteMessage("1");
		assertEquals("again", peer.getMessagesAll().get(0).getSubject());
		peer.sendMessage(to, "third", "body");
		peer.deleteMessages(new String[] { "2", "3" });
		assertTrue(peer.getMessagesAll().isEmpty());
	}

	@Test
	public void share() throws Exception {
		File text = write("notes.txt", "some words to index".getBytes("UTF-8"));
		File binary = write("image.bin", new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 });

		peer.createShareDir("", "docs");
		assertEquals(1, upload(text, "docs", true).getUploadedFileCount());
		assertEquals(1, upload(binary, "docs", false).getUploadedFileCount());
		// a file that is not text cannot be indexed: not stored on upload, comment kept on change
		assertEquals(1, upload(binary, "", true).getFailedFileCount());
		try {
			peer.editShareFileComment("docs/image.bin", "changed", true);
			fail("binary file indexed");
		} catch (UnableToIndexFileException e) {
			// expected
		}
		// A text file accepts a comment change with indexing, unlike the binary one above.
		peer.editShareFileComment("docs/notes.txt", "indexed notes", true);

		// a folder upload creates the folder and sends its files into it
		File folder = tmp.newFolder("sub");
		write("sub/inner.txt", "inner".getBytes("UTF-8"));
		assertEquals(1, upload(folder, "docs", false).getUploadedFileCount());

		assertEquals(Arrays.asList("docs"), names(peer.getShareDirList("")));
		List<ShareElement> docs = new ArrayList<ShareElement>(peer.getShareDirList("docs"));
		// As asserted, the folder comes before the files, and the files follow in name order.
		assertEquals(Arrays.asList("sub", "image.bin", "notes.txt"), names(docs));
		assertTrue(docs.get(0) instanceof ShareFolder);
		assertTrue(docs.get(2) instanceof ShareFile);
		// Directory paths are accepted with or without a leading or trailing slash: docs,
		// /docs/sub and docs/ all work.
		assertEquals(Arrays.asList("inner.txt"), names(peer.getShareDirList("/docs/sub")));

		peer.deleteShareFile("docs", "sub");
		peer.deleteShareFile("docs/", "image.bin");
		assertEquals(Arrays.asList("notes.txt"), names(peer.getShareDirList("docs")));
	}

	/**
	 * Writes the bytes to a file under the temporary folder. A name with a subfolder needs that
	 * folder to exist first, as sub does after newFolder, or FileOutputStream throws.
	 */
	private File write(String name, byte[] content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		return f;
	}

	/**
	 * Waits at most 10 s for the upload thread. If it is still running then, its counts are read
	 * anyway.
	 */
	private Peer.UploadThread upload(File file, String dir, boolean index) throws Exception {
		Peer.UploadThread t = peer.uploadShareFile(file, dir, "", index);
		t.join(10000);
		return t;
	}

	private static List<String> names(Iterable<ShareElement> elements) {
		List<String> r = new ArrayList<String>();
		for (ShareElement e : elements)
			r.add(e.getName());
		return r;
	}
}
