package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.io.File;

/**
 * Logs out: clears preferences except s_dispid and the server setting, deletes app data except
 * "lib" and the preferences folder, then opens LoginActivity.
 */
class LogoutClickListener implements View.OnClickListener {
	final PreferenceActivity activity;
	LogoutClickListener(PreferenceActivity activity) {
		this.activity=activity;
	}	
	@Override
	public void onClick(View v) {
		File f;
		
		// Clear all preferences but keep the device id and the server setting
		String id=activity.preferences.getString("s_dispid", "");
		String server=activity.preferences.getString("pref_serverurl", null);
		SharedPreferences.Editor e2 = activity.preferences.edit();
		e2.clear();
		e2.commit();
		SharedPreferences.Editor e3 = activity.preferences.edit();
		e3.putString("s_dispid", id);
		e3.putString("pref_serverurl", server);
		e3.commit();			
		try {
			String s;
			int i;
			
			// Delete the app data folders, except the native libraries and the preferences kept above
			f=activity.getCacheDir();
			// Every entry in the cache folder's parent, the cache included, is deleted except
			// "lib" and "shared_prefs".
			f=new File(f.getParent());
			if (f.exists()) {
				String[] children = f.list();
				for (i=0;i<children.length;i++) {
					s=children[i];
					if (!s.equals("lib") && !s.equals("shared_prefs")) {
						// A failure on one entry does not stop the others.
						try {
							PreferenceActivity.deleteRecursive(new File(f,s));
						} catch (Exception e) {
						}
					}
				}
			}				
		} catch (Exception e) {
		}
		activity.finish();
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivity(intent);	
	}
}
