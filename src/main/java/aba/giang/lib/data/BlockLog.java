/*
 * Holds one block-log row as plain values and is Serializable, so it can travel as an intent
 * extra, which the tests read back with getSerializableExtra; getTimeFormat renders the stored
 * epoch-millisecond time in the default locale's short date and time style.
 */
package aba.giang.lib.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * One blocked call (type 0) or SMS (type 1).
 */
public class BlockLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the value it was given until set_id replaces it, for example with the row id returned
	 * after the insert; new logs are built with 0L.
	 */
	private long _id;
	private String phoneNumber;
	private int type;
	private long time;
	private String name;

	public BlockLog(String phoneNumber, int type, long time, String name, long _id) {
		this.phoneNumber = phoneNumber;
		this.type = type;
		this.time = time;
		this.name = name;
		this._id = _id;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new formatter is built on each call using the default locale and time zone, so the same
	 * time can read differently on another device.
	 */
	public String getTimeFormat() {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(
				new Date(time));
	}
}
