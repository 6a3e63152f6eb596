/*
 * Holds a message and renders it as multi-line text. The six-argument constructor fills sender
 * hash and name, recipient name and date; the three-argument one fills only subject, body and
 * recipient hash, leaving the rest null.
 */
package yacy.datatypes;

public class Message {

	private String subject = null, body = null, senderHash = null, senderName = null, recipientName = null, date = null, recipientHash = null;
	
	public Message(String subject, String body, String senderHash, String senderName, String recipientName, String date) {
		this.subject = subject;
		this.body = body;
		this.senderHash = senderHash;
		this.senderName = senderName;
		this.recipientName = recipientName;
		this.date = date;
	}
	
	public Message(String subject, String body, String recipientHash) {
		this.subject = subject;
		this.body = body;
		this.recipientHash = recipientHash;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getSenderHash() {
		return senderHash;
	}
	
	public String getSenderName() {
		return senderName;
	}
	
	public String getRecipientName() {
		return recipientName;
	}
	
	public String getRecipientHash() {
		return recipientHash;
	}
	
	public String getDate() {
		return date;
	}
	
	/**
	 * A From line appears only when sender name and hash are both set, as "From: name/hash". The
	 * To line always appears, with "/hash" only when a recipient hash exists, so a three-argument
	 * message prints "To: null/abc" for hash abc. Date appears only when set.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Subject: ").append(subject).append('\n');
		if (senderHash != null && senderName != null) {
			sb.append("From: ");
			if (senderName != null) sb.append(senderName).append('/');
			if (senderHash != null) sb.append(senderHash);
			sb.append('\n');
		} 
		sb.append("To: ").append(recipientName);
		if (recipientHash != null) sb.append('/').append(recipientHash);
		sb.append('\n');
		if (date != null) sb.append("Date: ").append(date).append('\n');
		sb.append("Message: ").append(body);
		return sb.toString();
	}
	
}
