/*
 * Wraps one private SharedPreferences file for small settings such as the guest credentials and
 * the saved-password flag. Getters apply per-key defaults, and setters write synchronously with
 * commit.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.midalia.land_h.plazz.ClientPlazz;

public class CPreference {

	public static final String KEY_GAME_MONEY_GOLD = "game_money_gold";
	public static final String KEY_GAME_MONEY_SILVER = "game_money_silver";

	public static final String KEY_IS_SAVE_PASSWORD = "is_save_password";

	/**
	 * 游客
	 */
	public static final String KEY_GUESTOR_REGISTER = "game_account_guestor_register";
	public static final String KEY_GAME_GUEST_ACCOUNT = "game_guest_account";
	public static final String KEY_GAME_GUEST_PASSWORD = "game_guest_password";
	public static final String KEY_GAME_GUEST_NICKNAME = "game_guest_nickname";

	private static final String PREFERENCE_NAME = "wogj_pre";

	public static SharedPreferences getPreference() {
		return ClientPlazz.GetContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean GetBooleanValue( String key ) {
		SharedPreferences pre = getPreference();
		// Saving the password defaults to on when never set; every other boolean defaults to off.
		if (KEY_IS_SAVE_PASSWORD.equals(key)) {
			return pre.getBoolean(key, true);
		}
		else {
			return pre.getBoolean(key, false);
		}
	}

	public static String GetStringValue( String key ) {
		SharedPreferences pre = getPreference();
		// Only the guest password has a fixed non-empty default, so InitLogon's blank check on it
		// trips only when a blank value was stored.
		if (KEY_GAME_GUEST_PASSWORD.equals(key)) {
			return pre.getString(key, "11111111");
		}
		else {
			return pre.getString(key, "");
		}
	}

	public static int GetIntegerValue( String key ) {
		SharedPreferences pre = getPreference();
		return pre.getInt(key, 0);
	}

	public static void PutBooleanValue( String key, boolean value ) {
		// commit writes on the calling thread and returns whether it succeeded; the setters here
		// ignore that result.
		getPreference().edit().putBoolean(key, value).commit();
	}

	public static void PutStringValue( String key, String value ) {
		getPreference().edit().putString(key, value).commit();
	}

	public static void PutIntegerValue( String key, int value ) {
		getPreference().edit().putInt(key, value).commit();
	}
}
