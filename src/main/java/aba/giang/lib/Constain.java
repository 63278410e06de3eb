/*
 * Holds the system action strings matched for incoming SMS, SMS delivery and phone state changes.
 */
package aba.giang.lib;

public class Constain {
	
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED"; 
	public static final String SMS_RECEIVED_ACTION_4_4 = "android.provider.Telephony.SMS_DELIVER"; 
	
	public static final String CALL_RECEIVED_ACTION = "android.intent.action.PHONE_STATE";
	
}
