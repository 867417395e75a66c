/*
 * Walks the saved menu in its stored order and opens at most one screen.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

import it.nbf.app.MenuEntry;

/**
 * Listener of the launcher's offline dialogs: without a connection the app goes on with the data
 * saved at the last login, opening the first screen of the saved menu that works offline.
 */
class OfflineOkListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	OfflineOkListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Picks the first entry with a non-empty action that is not flagged online-only "S". For
		// example, entries (action "", N), (action A, S), (action B, N) open B. If no entry
		// qualifies, the loop ends and nothing is opened.
		for (MenuEntry entry : this.activity.loadMenuData("menu_data")) {
			if (!entry.getAction().equals("") && !entry.getOnlineOnly().equals("S")) {
				this.activity.navigateTo(0, entry.getAction(), entry.getSectionCode(), entry.getSectionTitle(), entry.getLabel(), entry.getTitle(),
						entry.getParam1(), entry.getParam2(), entry.getParam3(), entry.getParam4(), entry.getParam5(), entry.getParam6(), "");
				return;
			}
		}
	}
}
