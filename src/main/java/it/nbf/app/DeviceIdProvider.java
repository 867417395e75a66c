/*
 * Returns the stored s_uuid from the default SharedPreferences, or a fresh random UUID when none
 * is stored.
 */
package it.nbf.app;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Gives the installation's id: the stored s_uuid, or a new random UUID the first time (DeviceInfo
 * then stores it as s_uuid).
 */
public class DeviceIdProvider {

	public static String getUuid(Context context) {
		String uuid = PreferenceManager.getDefaultSharedPreferences(context).getString("s_uuid", "");
		// Nothing is saved here, so until s_uuid is stored every call returns a different id.
		return uuid.equals("") ? UUID.randomUUID().toString() : uuid;
	}
}
