/*
 * Sends one POST request to the configured server on a background thread, parses the XML reply and
 * returns it to whichever activity created the task. The constructors store either a MainActivity
 * or a BaseActivity host, and fromBaseActivity decides which reference each later step uses.
 * onPreExecute shows a progress dialog, except for PUSHREG. doInBackground builds a form body from
 * stored preferences and optional extra pairs, posts it, and parses the reply into response.
 * onPostExecute dismisses the dialog and calls the host's handleDocument with responseOk, the
 * document, the operation and errorText. Failures never throw out of the task: they are recorded
 * in responseOk and errorText.
 */
package it.nbf.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Document;

public class ServerRequestTask extends AsyncTask<String, Void, Boolean > {
	private MainActivity hostActivity;
	private BaseActivity hostBaseActivity;
	private String dialogMessage;
	private ProgressDialog progressDialog;
	private String url;
	private String operation;
	private Context context;
	private Document response;
	private List<RequestParam> params; 
	/**
	 * Set only by initFromBaseActivity; while false, every host call goes to hostActivity.
	 */
	private Boolean fromBaseActivity = false;
	/**
	 * Turns false only when PUSHREG registration fails, and then the POST is skipped.
	 */
	private Boolean success = true;
	private Boolean showDialog = true;
	private Boolean dismissOnDone = true;
	private Boolean responseOk = false;
	/**
	 * No method in this class changes showDialog, dismissOnDone or sleepFirst, so each request
	 * pauses first and shows and dismisses its dialog.
	 */
	private Boolean sleepFirst = true;
	private String errorText = "";
	private String requestBody = "";
	private SharedPreferences prefs;	
	//GCM Properties
	private GoogleCloudMessaging gcmClient;
    private String registrationId;
    private String appVersion;
    private String senderId;
	
	public ServerRequestTask(MainActivity activity, String operation) {
		initFromActivity(activity, operation);		
	}
	
	/**
	 * The two-argument constructors leave params null; the extra-pair loop in doRequest then adds
	 * nothing.
	 */
	public ServerRequestTask(MainActivity activity, String operation, List<RequestParam> params) {
		this.params = params;
		initFromActivity(activity, operation);
	}
	
	public ServerRequestTask(BaseActivity activity, String operation) {
		initFromBaseActivity(activity, operation);		
	}
	
	public ServerRequestTask(BaseActivity activity, String operation, List<RequestParam> params) {
		this.params = params;
		initFromBaseActivity(activity, operation);
	}
	
	/**
	 * Records the registration id, the appVersion field and an expiry of now plus 604800000 ms,
	 * which is seven days (7 × 24 × 3600 × 1000).
	 */
	private void storeRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = prefs.edit();
			
		editor.putString("registration_id", regId);
		editor.putString("appVersion", appVersion);
		editor.putLong("onServerExpirationTimeMs", System.currentTimeMillis() + Long.parseLong("604800000"));
		editor.commit();
	}
	
	private void initFromActivity(MainActivity activity, String operation){
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		hostActivity = activity;
		progressDialog = new ProgressDialog(activity);
		// The server address comes from pref_serverurl, with a built-in default when that key is
		// unset.
		url = prefs.getString("pref_serverurl", "https://app.backend.example:9443/hostapp.op");
		this.operation = operation;
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	private void initFromBaseActivity(BaseActivity activity, String operation){		
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		hostBaseActivity = activity;
		progressDialog = new ProgressDialog(activity);
		url = prefs.getString("pref_serverurl", "https://app.backend.example:9443/hostapp.op");
		this.operation = operation;
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		fromBaseActivity = true;
		
	}
	
	/**
	 * Runs on the worker thread. It fills response, responseOk and errorText, which onResult reads
	 * afterwards.
	 */
	protected Boolean doRequest(String... values) {
		if (sleepFirst) {
			try {
				// Waits one second before opening the connection.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.getLocalizedMessage();
			}
		}
		
		responseOk = false;	// Pessimist.
		context = (fromBaseActivity) ? hostBaseActivity.getApplicationContext() : hostActivity.getApplicationContext();
		dialogMessage = (fromBaseActivity) ? hostBaseActivity.getResources().getString(StringIds.alert_caricamentodati) : hostActivity.getResources().getString(StringIds.alert_caricamentodati);

		try {
			URL server_address = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) server_address.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connect and read each time out after 60 seconds; a timeout lands in the IOException
			// branch below.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8" );
			connection.setRequestProperty("charset", "utf-8");
			connection.setRequestProperty("User-Agent", prefs.getString("s_useragent", ""));
			connection.setRequestProperty("API-Key", prefs.getString("s_apikey", ""));
			connection.setUseCaches(false);

			// Each stored value is URL-encoded (UTF-8), except s_osvers, s_dispmarca and
			// s_dispmodello, which DeviceInfo stores already encoded, so the body is plain ASCII.
			// pwd falls back to pref_pwd when pref_password is unset.
			requestBody = "ope=" + operation + "&user=" + URLEncoder.encode(prefs.getString("pref_login", ""), "utf-8") + "&pwd=" + URLEncoder.encode(prefs.getString("pref_password", prefs.getString("pref_pwd", "")), "utf-8") + "&dispid=" + URLEncoder.encode(prefs.getString("s_dispid", ""), "utf-8") + 
						"&appid=" + URLEncoder.encode(prefs.getString("s_appid", ""), "utf-8") + "&appvers=" + URLEncoder.encode(prefs.getString("s_appvers", ""), "utf-8") + "&os=" + URLEncoder.encode(prefs.getString("s_os", ""), "utf-8") +
						"&osnome=" + URLEncoder.encode(prefs.getString("s_osnome", ""), "utf-8") + "&osvers=" + prefs.getString("s_osvers", "") + "&dispmarca=" + prefs.getString("s_dispmarca", "") +
						"&dispcpu=" + URLEncoder.encode(prefs.getString("s_dispcpu", ""), "utf-8") + "&dispserial=" + URLEncoder.encode(prefs.getString("s_dispserial", ""), "utf-8") + 
						"&dispfprint=" + URLEncoder.encode(prefs.getString("s_dispfprint", ""), "utf-8") + "&dispmodello=" + prefs.getString("s_dispmodello", "") + 
						"&dispnome=" + URLEncoder.encode(prefs.getString("s_dispnome", ""), "utf-8") + "&displingua=" + URLEncoder.encode(prefs.getString("s_displingua", ""), "utf-8") +
						"&dispscreen=" + URLEncoder.encode(prefs.getString("s_screen", ""), "utf-8") + "&dispres=" + URLEncoder.encode(prefs.getString("s_screenres", ""), "utf-8") +
						"&denv=" + URLEncoder.encode(prefs.getString("s_enviro", ""), "utf-8") + "&lat=" + URLEncoder.encode(prefs.getString("s_lat", ""), "utf-8") + "&lon=" + URLEncoder.encode(prefs.getString("s_lon", ""), "utf-8");
			
			// PUSHREG first obtains a GCM registration id and appends it as v01=GCM&v02=<id>. The
			// register call blocks, which is allowed here because this runs off the main thread.
			if (operation.equals("PUSHREG")) {
		        senderId = "YOUR_GCM_SENDER_ID";
				try {
					PackageInfo pInfo = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0);
					appVersion = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
		        
				try {
		            if (gcmClient == null) {
		                gcmClient = GoogleCloudMessaging.getInstance(context);
		            }
		            registrationId = gcmClient.register(senderId);

		            String msg = "Device registered, registration ID=" + registrationId;
		            storeRegistrationId(context, registrationId);
		            requestBody = requestBody + "&v01=GCM&v02=" + registrationId;
		        } catch (IOException ex) {
		        	errorText = "Error :" + ex.getMessage();
		        	success = false;
		        }				
			}

			// When params is null, the check throws and the empty catch swallows it, so the body
			// is sent without extra pairs. Each extra value is URL-encoded; keys are added as they
			// are.
			try {
				if (!params.equals(null) && params.size() > 0) {
					for (RequestParam p:params) {
						requestBody = requestBody + "&" + p.getKey() + "=" + URLEncoder.encode(p.getValue(), "utf-8");
					}
				}
			} catch (Exception err) {

			}

			if (success) {
				// The length is the body's byte count, which matches the bytes writeBytes sends
				// only while every character of the body is ASCII.
				connection.setRequestProperty( "Content-Length", "" + Integer.toString( requestBody.getBytes().length ));

				DataOutputStream  wr = new DataOutputStream( connection.getOutputStream());
				wr.writeBytes( requestBody );
				wr.flush ();
				wr.close ();

				InputStream in = connection.getInputStream();

				XmlReader reader = new XmlReader();

				// XmlReader.parse turns the whole reply stream into a DOM Document, which is later
				// given to handleDocument.
				response = reader.parse(in);

				connection.disconnect();

				// responseOk becomes true only after the reply has been parsed, and errorText is
				// cleared to match.
				responseOk = true;
				errorText = "";
			}
		} catch (MalformedURLException e) {
			responseOk = false;
			// All three failure branches set the same localized connection error text and leave
			// response unset.
			errorText = (fromBaseActivity) ? hostBaseActivity.getResources().getString(StringIds.str_dialog_connessione) : hostActivity.getResources().getString(StringIds.str_dialog_connessione);
		} catch (IOException e) {
			responseOk = false;	
			errorText = (fromBaseActivity) ? hostBaseActivity.getResources().getString(StringIds.str_dialog_connessione) : hostActivity.getResources().getString(StringIds.str_dialog_connessione);
		} catch (Exception e) {
			responseOk = false;	
			errorText = (fromBaseActivity) ? hostBaseActivity.getResources().getString(StringIds.str_dialog_connessione) : hostActivity.getResources().getString(StringIds.str_dialog_connessione);
		}

		// Always returns true; callers learn the outcome from responseOk, not from this value.
		return true;
	}
	
	/**
	 * Runs on the UI thread after doRequest. Exceptions thrown by dismiss are ignored, so the host
	 * is still called.
	 */
	protected void onResult(Boolean result) {
		if (progressDialog.isShowing()) {
			if (dismissOnDone) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
						
				}
			}
		}
		
		if (!fromBaseActivity) {
			// response is still null here unless parsing finished.
			hostActivity.handleDocument(responseOk, response, operation, errorText);
		} else {
			hostBaseActivity.handleDocument(responseOk, response, operation, errorText);
		}		
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// AsyncTask runs this off the main thread and passes its result to onPostExecute on the
		// main thread.
		return doRequest(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {	
		onResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog text depends on the operation: RICHIEDIPREMIO, CONCORSOGIOCA and SIGNUPREG
		// each have their own string, and any other operation gets str_dialog_caricamento.
		if (showDialog && !operation.equals("PUSHREG")) {
			if (fromBaseActivity) {
				if (operation.equals("RICHIEDIPREMIO"))
					dialogMessage = hostBaseActivity.getResources().getString(StringIds.str_richiesta);
				else if (operation.equals("CONCORSOGIOCA"))
						dialogMessage = hostBaseActivity.getResources().getString(StringIds.str_dialog_giocata);
						else if (operation.equals("SIGNUPREG"))
							dialogMessage = hostBaseActivity.getResources().getString(StringIds.str_registrazione);
							else
								dialogMessage = hostBaseActivity.getResources().getString(StringIds.str_dialog_caricamento);
			} else {
				if (operation.equals("RICHIEDIPREMIO"))
					dialogMessage = hostActivity.getResources().getString(StringIds.str_richiesta);
				else if (operation.equals("CONCORSOGIOCA"))
						dialogMessage = hostActivity.getResources().getString(StringIds.str_dialog_giocata);	
						else if (operation.equals("SIGNUPREG"))
							dialogMessage = hostActivity.getResources().getString(StringIds.str_registrazione);
							else
								dialogMessage = hostActivity.getResources().getString(StringIds.str_dialog_caricamento);
			}
			
			
			progressDialog.setCancelable(false);
			// The custom layout is set after show(), so it replaces the content the dialog built
			// when it was shown, and the lookups below search activity_dialog.
			progressDialog.show();

			progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);	
			progressDialog.setContentView(LayoutIds.activity_dialog);

			TextView lblDialogText = (TextView) progressDialog.findViewById(ViewIds.dialog_txtDescr);
			lblDialogText.setText(dialogMessage);

			// The spinner chosen below is added to this container.
			LinearLayout layoutProgressBar = (LinearLayout) progressDialog.findViewById(ViewIds.dialog_layoutProgressBar);

			// pref_ais10 picks the spinner. "0" or unset and "1" give the normal size, "2" gives
			// the large one, and any other value adds no spinner. The BaseActivity and MainActivity
			// branches differ only in the context used.
			if (prefs.getString("pref_ais10", "0").equals("0")) {
				if (!fromBaseActivity) {
					ProgressBar bar = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyle);

					bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					// Adds 10 pixels of padding under the spinner.
					bar.setPadding(0, 0, 0, 10);

					layoutProgressBar.addView(bar);
				}
				else {
					ProgressBar bar = new ProgressBar(hostBaseActivity, null, android.R.attr.progressBarStyle);

					bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					bar.setPadding(0, 0, 0, 10);

					layoutProgressBar.addView(bar);
				}
			}
			else if (prefs.getString("pref_ais10", "1").equals("1")) {
				if (!fromBaseActivity) {
					ProgressBar bar = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyle);

					bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					bar.setPadding(0, 0, 0, 10);

					layoutProgressBar.addView(bar);
				}
				else {
					ProgressBar bar = new ProgressBar(hostBaseActivity, null, android.R.attr.progressBarStyle);

					bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					bar.setPadding(0, 0, 0, 10);

					layoutProgressBar.addView(bar);
				}
			}
			else if (prefs.getString("pref_ais10", "").equals("2")) {
				if (!fromBaseActivity) {
					ProgressBar bar = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyleLarge);

					bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					bar.setPadding(0, 0, 0, 10);

					layoutProgressBar.addView(bar);
				}
				else {
					ProgressBar bar = new ProgressBar(hostBaseActivity, null, android.R.attr.progressBarStyleLarge);

					bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					bar.setPadding(0, 0, 0, 10);

					layoutProgressBar.addView(bar);
				}
			}
		}
	}
}
