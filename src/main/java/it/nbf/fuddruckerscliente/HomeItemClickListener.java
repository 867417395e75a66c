package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import it.nbf.app.NewsItem;

/**
 * Listener definito nella HomeActivity, per il click su ciascun elemento della lista
 */
class HomeItemClickListener implements AdapterView.OnItemClickListener {
	final HomeActivity activity;
	HomeItemClickListener(HomeActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Se l'elemento selezionato ha stato "N" viene rimosso e la lista
		// viene aggiornata. Altrimenti distingue Facebook e Twitter ed
		// apre i contenuti.
		activity.selectedNews = (NewsItem) parent
				.getItemAtPosition(position);
		// Items with status N are removed from the list and the current section's next block is
		// requested; a section index outside 0 to 4 requests nothing.
		if (activity.selectedNews.getStatus().equals("N")) {

			// The click position is used directly as the index into the list.
			activity.newsItems.remove(position);
			switch (activity.sectionIndex) {
			case 0:
				activity.loadNewsSection(activity.filterCode1);
				break;
			case 1:
				activity.loadNewsSection(activity.filterCode2);
				break;
			case 2:
				activity.loadNewsSection(activity.filterCode3);
				break;
			case 3:
				activity.loadNewsSection(activity.filterCode4);
				break;
			case 4:
				activity.loadNewsSection(activity.filterCode5);
				break;
			default:
				break;
			}

		} else {

			// Se il campo è un post di Facebook, tenta di aprire la relativa
			// pagina.
			if (activity.selectedNews.getType()
					.equals("02")
					|| activity.selectedNews.getType().equals("03")
					|| activity.selectedNews.getType().equals("04")) {

				// Types 02, 03 and 04 are posts whose object id has the form pageId_postId, e.g.
				// 123_456 opens facebook.com/123/posts/456.
				try {
					// An id without '_' fails on b_parts[1], and the catch shows the error dialog
					// instead.
					String[] b_parts = activity.selectedNews.getObjectId().split("_", -1);

					String url = "https://www.facebook.com/" + b_parts[0]
							+ "/posts/" + b_parts[1];
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					// When the task is reset, the opened page is cleared, so returning to the app
					// shows this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					activity.startActivity(intent);

				} catch (Exception e) {

					// Se l'apertura della pagina è impossibile, notifica
					// l'impossibilità con un messaggio di errore.
					AlertDialog fberror = new AlertDialog.Builder(
							activity).create();

					// Setto il messaggio del dialog
					fberror
							.setMessage(activity
									.getString(R.string.lbl_erroreope));

					// Aggiungo i pulsanti del dialog
					fberror.setButton(
							activity
									.getString(R.string.btn_ok),
							new FacebookPostErrorListener(this));

					// Mostro il dialog
					fberror.show();

				}

			} else if (activity.selectedNews.getType().equals("05")) {

				// Type 05 is an event, opened from its object id as it stands.
				try {

					String url = "https://www.facebook.com/events/"
							+ activity.selectedNews.getObjectId();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					activity.startActivity(intent);

				} catch (Exception e) {

					// Se l'apertura della pagina è impossibile, notifica
					// l'impossibilità con un messaggio di errore.
					AlertDialog fberror = new AlertDialog.Builder(
							activity).create();

					// Setto il messaggio del dialog
					fberror
							.setMessage(activity
									.getString(R.string.lbl_erroreope));

					// Aggiungo i pulsanti del dialog
					fberror.setButton(
							activity
									.getString(R.string.btn_ok),
							new FacebookEventErrorListener(this));

					// Mostro il dialog
					fberror.show();

				}

			} else if (activity.selectedNews.getType().equals("06")
					|| activity.selectedNews.getType().equals("07")) {

				try {
					Intent twintent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("twitter://status?status_id="
									+ activity.selectedNews.getObjectId()));
					activity.startActivity(twintent);
				} catch (Exception e2) {

					// Se l'apertura della pagina è impossibile,
					// notifica l'impossibilità con un messaggio di
					// errore.
					AlertDialog twitterror = new AlertDialog.Builder(
							activity).create();

					// Setto il messaggio del dialog
					twitterror
							.setMessage(activity
									.getString(R.string.lbl_erroreope));

					// Aggiungo i pulsanti del dialog
					twitterror.setButton(
							activity
									.getString(R.string.btn_ok),
							new TwitterErrorListener(this));

					// Mostro il dialog
					twitterror.show();
				}

			}

		}

	}
}
