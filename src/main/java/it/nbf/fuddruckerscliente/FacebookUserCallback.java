package it.nbf.fuddruckerscliente;

import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

/**
 * Callback definito all'interno della classe FacebookLoginActivity
 * per la gestione dei dati dell'utente su Facebook.
 */
class FacebookUserCallback implements Request.GraphUserCallback {
	final FacebookLoginActivity act;

	FacebookUserCallback(FacebookLoginActivity act) {
		this.act = act;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {

		// A null user means the Graph request gave no data, and the flow goes back to login
		// instead of MainActivity.
		if (user != null) {

			// Recupero dei dati utente essenziali dall'oggetto GraphUser:
			String v01 = user.getId();
			String v02 = (String) user.getProperty("email");
			String v03 = user.getFirstName();
			String v04 = user.getLastName();

			// Composizione dell'Intent da utilizzare per passare alla
			// MainActivity.
			// N.B. Viene impostato il tipo di login su Facebook.
			Intent mainIntent = new Intent(this.act, MainActivity.class);
			mainIntent.putExtra("TIPOLOGIN", "03");

			// MainActivity reads the user data through keys V01 to V05: id, email, first name,
			// last name and gender.
			mainIntent.putExtra("V01", v01);
			mainIntent.putExtra("V02", v02);
			try{mainIntent.putExtra("V03", v03);
			}catch(Exception e){mainIntent.putExtra("V03", "");}
			try{mainIntent.putExtra("V04", v04);
			}catch(Exception e){mainIntent.putExtra("V04", "");}
			try{mainIntent.putExtra("V05", user.asMap().get("gender").toString());
			}catch(Exception e){mainIntent.putExtra("V05", "");}

			// Si termina questa Activity e si passa alla MainActivity.
			this.act.finish();
			this.act.startActivity(mainIntent);

		} else {

			// Nel caso in cui non sia stato restituito nessun dato, si
			// termina questa Activity e si torna al login.
			this.act.finish();
			this.act.startActivity(new Intent(this.act, LoginActivity.class));

		}
	}

}
