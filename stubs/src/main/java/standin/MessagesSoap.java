/*
 * Part of a stand-in peer server, written for this project to try the program out: keeps the sent
 * messages in memory and answers the message operations that yacy.Peer calls.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.Network.RemotePeer;
import standin.StandInPeer.Xml;

/**
 * The message service of the stand-in peer. The stand-in receives no messages, so the message box
 * holds the messages sent from it, each under an id one above the one before.
 */
public class MessagesSoap {
	
	/**
	 * One sent message
	 */
	private static class Message {
		String subject, body, fromHash, fromName, to, date;
	}
	
	/**
	 * The messages by id, oldest first
	 */
	private final Map<String, Message> messages = new LinkedHashMap<String, Message>();
	
	private long lastID = 0;
	
	/**
	 * Stores a message to a known peer, sent from this peer at the current time.
	 */
	public synchronized void sendMessage(final String recipientHash, final String subject, final String message)
			throws AxisFault {
		final StandInPeer peer = StandInPeer.current();
		final RemotePeer recipient = peer.network.byHash(recipientHash);
		if (recipient == null)
			throw new AxisFault("Peer with hash '" + recipientHash + "' is unknown.");
		final Message m = new Message();
		m.subject = subject;
		m.body = message;
		m.fromHash = peer.hash;
		m.fromName = peer.getName();
		m.to = recipient.name;
		m.date = Network.universalDate(System.currentTimeMillis());
		this.messages.put(Long.toString(++this.lastID), m);
		peer.log("message " + this.lastID + " sent to " + recipient.name + ": " + subject);
	}
	
	/**
	 * @return the ids of the messages, oldest first
	 */
	public synchronized String[] getMessageIDs() {
		return this.messages.keySet().toArray(new String[this.messages.size()]);
	}
	
	/**
	 * @return the message as the children subject, message, from (the sender name, with the
	 *         attribute hash), to and date
	 */
	public synchronized Document getMessage(final String messageID) throws AxisFault {
		final Message m = get(messageID);
		final Document doc = Xml.document("message");
		final Element root = doc.getDocumentElement();
		Xml.add(root, "subject", m.subject);
		Xml.add(root, "message", m.body);
		Xml.add(root, "from", m.fromName).setAttribute("hash", m.fromHash);
		Xml.add(root, "to", m.to);
		Xml.add(root, "date", m.date);
		return doc;
	}
	
	public synchronized void deleteMessage(final String messageID) throws AxisFault {
		get(messageID);
		this.messages.remove(messageID);
		StandInPeer.current().log("message " + messageID + " deleted");
	}
	
	/**
	 * Deletes the messages of the given ids; unknown ids are skipped.
	 */
	public synchronized void deleteMessages(final String[] messageIDs) {
		int n = 0;
		for (final String id : messageIDs)
			if (this.messages.remove(id) != null)
				n++;
		StandInPeer.current().log(n + " messages deleted");
	}
	
	private Message get(final String messageID) throws AxisFault {
		final Message m = this.messages.get(messageID);
		if (m == null)
			throw new AxisFault("Message with id '" + messageID + "' does not exist.");
		return m;
	}
}
