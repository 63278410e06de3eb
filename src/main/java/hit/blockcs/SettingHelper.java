/*
 * Keeps the call and SMS blocking settings in one object that is saved as a single Gson JSON
 * string in SharedPreferences, and decides from them whether a number is blocked. init() loads
 * that object, or fills in defaults, and needs HITApp.context to be set already. Each setter
 * except setBlockAll writes the whole object again through commit(). Callers can clear the change
 * flag with startCheckChange() and read it back with isHasChange() after a round of edits.
 */
package hit.blockcs;

import aba.giang.lib.data.Contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import hit.widgets.HITApp;

public class SettingHelper {
	
	private static final String NAME_SAVE = "Setting";
	private static final String SAVE_DATA = "Data";
	/**
	 * Created eagerly at class load, so until init() runs, data holds Java defaults: enable false,
	 * except null and both minimum lengths 0.
	 */
	private static SettingHelper instance = new SettingHelper();
	
	public static synchronized SettingHelper getInstance() {
		return instance;
	}

	private SettingHelper() {

	}
	
	/**
	 * SaveData is an inner (non-static) class, so a new one needs an outer instance, as in
	 * instance.new SaveData().
	 */
	class SaveData {
		private boolean blockAll;
		private boolean enable;
		private boolean blockAnonymousCall;
		private boolean blockAnonymousSMS;
		private int minLenghtSMS;
		private int minLenghtCall;
		private String except;

		
	}
	private boolean isChange = false;
	private SaveData data = new SaveData();

	/**
	 * Clears the change flag; a later commit() that saves a different value sets it again.
	 */
	public void startCheckChange() {
		isChange = false;
	}
	
	public boolean isHasChange() {
		return isChange;
	}

	public boolean isBlockAnonymousSMS() {
		return data.blockAnonymousSMS;
	}

	public void setBlockAnonymousSMS(boolean blockAnonymousSMS) {
		this.data.blockAnonymousSMS = blockAnonymousSMS;
		commit();
	}

	public boolean isBlockAnonymousCall() {
		return data.blockAnonymousCall;
	}

	public void setBlockAnonymousCall(boolean blockAnonymousCall) {
		this.data.blockAnonymousCall = blockAnonymousCall;
		commit();
	}

	public String getExcept() {
		return data.except;
	}

	public void setExcept(String except) {
		this.data.except = except;
		commit();
	}



	public int getMinLenghtSMS() {
		return data.minLenghtSMS;
	}

	public void setMinLenghtSMS(int minLenghtSMS) {
		this.data.minLenghtSMS = minLenghtSMS;
		commit();
	}

	public int getMinLenghtCall() {
		return data.minLenghtCall;
	}

	public void setMinLenghtCall(int minLenghtCall) {
		this.data.minLenghtCall = minLenghtCall;
		commit();
	}

	public boolean isBlockAll() {
		return data.blockAll;
	}

	public void setBlockAll(boolean blockAll) {
		this.data.blockAll = blockAll;
	}
	
	public boolean isEnable() {
		return data.enable;
	}

	public void setEnable(boolean enable) {
		this.data.enable = enable;
		commit();
	}

	/**
	 * An empty or null number is always blocked. When blockAll is on, only a number that equals
	 * except, ignoring case, gets through. For example, with except "12345", "12345" is allowed
	 * and every other number is blocked.
	 */
	public boolean isBlock(String phoneNumber, Contact contact, boolean isCall) {
		
		if (TextUtils.isEmpty(phoneNumber)) {
			return true;
		}
		
		if (data.blockAll) {
			if (phoneNumber.equalsIgnoreCase(data.except)) {
				return false;
			} else {
				return true;
			}
		}
		
		// These anonymous checks apply only when no contact was matched, and each one applies only
		// to its own kind, call or SMS.
		if (contact == null && data.blockAnonymousCall && isCall) 
			return true;
		if (contact == null && data.blockAnonymousSMS && !isCall) 
			return true;
		// The length limits block short numbers: with minLenghtCall 5, a 4-digit caller is
		// blocked. With the default 0, no non-empty number is blocked here.
		if (phoneNumber.length() < data.minLenghtCall && isCall) 
			return true;
		if (phoneNumber.length() < data.minLenghtSMS && !isCall) 
			return true;
		
		return false;
	}

	/**
	 * Writes the whole settings object as one JSON string, and marks isChange when it differs from
	 * the saved one, so callers that reset with startCheckChange() can see a value changed.
	 */
	public void commit() {
		SharedPreferences preferences = HITApp.context.getSharedPreferences(NAME_SAVE,
				Context.MODE_PRIVATE);
		String json = new Gson().toJson(data);
		isChange |= !json.equals(preferences.getString(SAVE_DATA, ""));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SAVE_DATA, json);
		// editor.commit() writes synchronously on the calling thread and then returns.
		editor.commit();
	}

	public void init(Context context) {
		
		String save_value = HITApp.context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE)
				.getString(SAVE_DATA, "");
		// An empty stored value means nothing has been saved yet, so the defaults below are used
		// instead, with filtering enabled and every block rule off.
		if (!TextUtils.isEmpty(save_value)) {
			instance.data = new Gson().fromJson(save_value, SaveData.class);
		} else {
			instance.data = instance.new SaveData();
			instance.data.blockAll = false;
			instance.data.blockAnonymousCall = false;
			instance.data.blockAnonymousSMS = false;
			instance.data.minLenghtCall = 0;
			instance.data.minLenghtSMS = 0;
			instance.data.except = "";
			instance.data.enable = true;
		}
	}
}
