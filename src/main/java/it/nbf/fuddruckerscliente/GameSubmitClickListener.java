package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener definito nella GameActivity per il click sul pulsante di salvataggio del codice.
 */
class GameSubmitClickListener implements View.OnClickListener {
	final GameActivity activity;
	GameSubmitClickListener(GameActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		// Chiudo la tastiera.
		InputMethodManager imm = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every click, even when the field turns out to be empty.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// Se il campo ha un contenuto.
		if (!this.activity.codeInput.getText().toString().trim()
				.equals("")) {

			// Se è possibile procedere con l'operazione. Se non sono
			// indicati i tipi di codice, il codice è considerato valido.
			if (this.activity.codeEntryEnabled) {

				// A code accepted earlier cleared errorMessage: this one is checked afresh.
				this.activity.errorMessage = this.activity.invalidCodeMessage;

				// If the format list or either length list is empty, any non-blank code is
				// accepted without checks.
				if (this.activity.preferences.getString(
						"pref_tipoformatogame", "").equals("")
						|| (this.activity.preferences
								.getString(
										"pref_minlengame",
										"").equals("") || this.activity.preferences
								.getString("pref_maxlengame",
										"").equals(""))) {

					this.activity.validCode = true;
				} else {
					try {

						// The three lists are '*'-separated and read by the same index, e.g.
						// CARD_NBF1*PERS with min 5* and max 10*; a shorter length list makes the
						// index fail and the outer catch marks the code invalid.
						String[] formats = this.activity.preferences
								.getString("pref_tipoformatogame", "")
								.split("\\*", -1);
						String[] minLengths = this.activity.preferences.getString(
								"pref_minlengame", "").split("\\*", -1);
						String[] maxLengths = this.activity.preferences.getString(
								"pref_maxlengame", "").split("\\*", -1);

						// Per ogni tipo di formato valido, verifico che il
						// campo sia valido.
						for (int i = 0; i < formats.length; i++) {

							// Considero valido il check.
							this.activity.validCode = true;

							// Finché è presente un messaggio di errore, per
							// ogni tipo di check, se il campo non e'
							// riconosciuto lo marco come non valido.
							if (!this.activity.errorMessage.equals("")) {

								// Checks run only while errorMessage is not empty; the first
								// format the code passes clears it, so later formats are not
								// checked.
								if (this.activity.validCode) {
									if (formats[i].equals("CARD_NBF1")) {
										if (!this.activity
												.isValidCode(this.activity.codeInput
														.getText()
														.toString().trim())) {
											this.activity.validCode = false;
										}
									} else if (formats[i]
											.equals("COUPON_NBF1")) {
										if (!this.activity
												.isType2Code(this.activity.codeInput
														.getText()
														.toString().trim())) {
											this.activity.validCode = false;
										}
									} else if (formats[i]
											.equals("GIOCATA_NBF1")) {
										if (!this.activity
												.isType3Code(this.activity.codeInput
														.getText()
														.toString().trim())) {
											this.activity.validCode = false;
										}
									} else if (formats[i].equals("PERS")) {
										// PERS and NONE add no format check, so only the length
										// limits apply to them.
										;
									} else if (formats[i].equals("NONE")) {
										;
									}
								}

								// Se ho dei limiti sulla lunghezza minima e
								// massima, gli applico.
								if (this.activity.validCode
										&& !minLengths[i].equals("")) {
									// A minimum that does not parse rejects the code, while a
									// maximum that does not parse is ignored.
									try {
										if (this.activity.codeInput
												.getText().toString()
												.trim().length() < Integer
												.parseInt(minLengths[i])) {
											this.activity.validCode = false;
										}
									} catch (Exception e) {
										this.activity.validCode = false;
									}
								}

								if (this.activity.validCode
										&& !maxLengths[i].equals("")) {
									try {
										if (this.activity.codeInput
												.getText().toString()
												.trim().length() > Integer
												.parseInt(maxLengths[i])) {
											this.activity.validCode = false;
										}
									} catch (Exception e) {
									}
								}

								// Se e' valido, pulisco la stringa di errore.
								if (this.activity.validCode) {
									this.activity.errorMessage = "";
								}
							}
						}

					} catch (Exception e) {
						this.activity.validCode = false;
					}
				}

				// errorMessage is cleared only for a valid code; otherwise its current text is
				// what the user sees.
				if (this.activity.validCode) {
					this.activity.errorMessage = "";
				}

				// In base allo stato, effettuo la chiamata al server oppure
				// notifico l'errore.
				if (this.activity.errorMessage.equals("")) {

					List<RequestParam> params = new ArrayList<RequestParam>();

					// V01 - CODICE
					params.add(new RequestParam("v01",
							this.activity.codeInput.getText().toString()
									.trim()));

					// The request runs asynchronously and its handle is kept on the activity.
					this.activity.loadTask = new ServerRequestTask(this.activity,
							"CONCORSOGIOCA", params).execute();

				} else {
					this.activity.errorText.setVisibility(View.VISIBLE);
					this.activity.errorText
							.setText(this.activity.errorMessage);
				}

			}

		}

	}
}
