/*
 * Carries one blacklist entry's name, number and two block switches. Identity rests on the number
 * alone: equals and hashCode both use it, so lists and sets treat two entries with the same number
 * as one.
 */
package aba.giang.lib.data;

import java.io.Serializable;

/**
 * A blacklist entry, or a phone contact; two contacts are the same when their numbers are.
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private long _id;
	private String name;
	private String number;
	private int type;
	private boolean blockedForCalling;
	private boolean blockedForMessages;

	/**
	 * _id is not set here; it stays 0 until set_id stores the database row id.
	 */
	public Contact(String name, String number, int type, boolean blockedForCalling,
			boolean blockedForMessages) {
		this.name = name;
		this.number = number;
		this.type = type;
		this.blockedForCalling = blockedForCalling;
		this.blockedForMessages = blockedForMessages;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public boolean isBlockedForCalling() {
		return blockedForCalling;
	}

	public void setBlockedForCalling(boolean blockedForCalling) {
		this.blockedForCalling = blockedForCalling;
	}

	public boolean isBlockedForMessages() {
		return blockedForMessages;
	}

	public void setBlockedForMessages(boolean blockedForMessages) {
		this.blockedForMessages = blockedForMessages;
	}

	/**
	 * Name, type and both switches are ignored here, so two contacts with equal numbers are equal
	 * even when they block different things; this object's number must not be null, as it is
	 * dereferenced.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Contact && number.equals(((Contact) o).number);
	}

	@Override
	public int hashCode() {
		return number.hashCode();
	}
}
