/*
 * HashMap of contact fields keyed by display labels. Each named getter and setter reads or writes
 * one of those keys, so map access and the accessors share the same entries.
 */
package yacy.datatypes;

import java.util.HashMap;

public class PeerProfile extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public static final String
		NAME = "Name",
		NICKNAME = "Nickname",
		HOMEPAGE = "Homepage",
		EMAIL = "E-Mail",
		ICQ = "ICQ",
		JABBER = "Jabber",
		YAHOO = "Yahoo!",
		MSN = "MSN",
		SKYPE = "Skype",
		COMMENT = "Comment";
	
	public PeerProfile() {
		// Initial capacity 10 with load factor 1.0, so the ten standard fields fit without
		// resizing.
		super(10, 1.0f);
	}
	
	/**
	 * Stores each argument under its label; a null argument still creates the key with a null
	 * value.
	 */
	public PeerProfile(
			String name,
			String nickname,
			String homepage,
			String email,
			String icq,
			String jabber,
			String yahoo,
			String msn,
			String skype,
			String comment
	) {
		super(10, 1.0f);
		put(NAME, name);
		put(NICKNAME, nickname);
		put(HOMEPAGE, homepage);
		put(EMAIL, email);
		put(ICQ, icq);
		put(JABBER, jabber);
		put(YAHOO, yahoo);
		put(MSN, msn);
		put(SKYPE, skype);
		put(COMMENT, comment);
	}
	
	public String getComment() {
		return super.get(COMMENT);
	}

	public String getEmail() {
		return super.get(EMAIL);
	}

	public String getHomepage() {
		return super.get(HOMEPAGE);
	}

	public String getIcq() {
		return super.get(ICQ);
	}

	public String getJabber() {
		return super.get(JABBER);
	}

	public String getMsn() {
		return super.get(MSN);
	}

	public String getName() {
		return super.get(NAME);
	}

	public String getNickname() {
		return super.get(NICKNAME);
	}

	public String getSkype() {
		return super.get(SKYPE);
	}

	public String getYahoo() {
		return super.get(YAHOO);
	}

	public void setComment(String comment) {
		super.put(COMMENT, comment);
	}

	public void setEmail(String email) {
		super.put(EMAIL, email);
	}

	public void setHomepage(String homepage) {
		super.put(HOMEPAGE, homepage);
	}

	public void setIcq(String icq) {
		super.put(ICQ, icq);
	}

	public void setJabber(String jabber) {
		super.put(JABBER, jabber);
	}

	public void setMsn(String msn) {
		super.put(MSN, msn);
	}

	public void setName(String name) {
		super.put(NAME, name);
	}

	public void setNickname(String nickname) {
		super.put(NICKNAME, nickname);
	}

	public void setSkype(String skype) {
		super.put(SKYPE, skype);
	}

	public void setYahoo(String yahoo) {
		super.put(YAHOO, yahoo);
	}

	@Override
	public String toString() {
		// One line per field, separated by the platform line separator; absent fields print as
		// "null".
		return String.format("Name: %s%nNickname: %s%nHomepage: %s%nEmail: %s%nICQ; %s%nJabber: %s%nYahoo: %s%nMSN: %s%nSkype: %s%nComment: %s", getName(), getNickname(), getHomepage(), getEmail(), getIcq(), getJabber(), getYahoo(), getMsn(), getSkype(), getComment());
	}
	
}
