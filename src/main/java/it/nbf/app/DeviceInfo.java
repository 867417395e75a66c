/*
 * Collects identifying and environment data about the device, the app and its locale into string
 * fields, then stores them in the default SharedPreferences under fixed "s_" keys. The constructor
 * runs the init methods in a fixed order and then writes the fields in one commit, but only when
 * its second argument is the empty string; any other value leaves every field at its empty default
 * and stores nothing. Each init method fills one field and can also be called on its own, but only
 * the constructor saves. initDeviceId reads uuid, so initUuid must run before it.
 */
package it.nbf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.Locale;

public class DeviceInfo {
	private String appId = "";
	private String apiKey = "";
	private String appVersion = "";
	private String cpuAbi = "";
	private String fingerprint = "";
	private String deviceId = "";
	private String brand = "";
	private String model = "";
	private String deviceName = "";
	private String language = "";
	private String serialNumber = "";
	private String environment = "";
	private String latitude = "";
	private String longitude = "";

	private String osName = "";
	private String placeholder = "";
	private String osVersion = "";
	private String screenDensity = "";
	private String screenResolution = "";
	private String userAgent = "";
	private String uuid = "";

	private MainActivity activity;
	private SharedPreferences prefs;

	public DeviceInfo(MainActivity activity, String forceReinizialize) {
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Se non ancora inizializzato allora inizializza i dati
		if (forceReinizialize.equals("")) {
			initApiKey();
			initAppId();
			initAppVersion();
			initUuid();
			// Must follow initUuid, because initDeviceId copies uuid into s_dispid the first time
			// and would otherwise store an empty string.
			initDeviceId();
			initLanguage();
			initBrand();
			initCpuAbi();
			initSerial();
			initFingerprint();
			initModel();
			initDeviceName();
			initEnvironment();
			initOsName();
			initPlaceholder();
			initOsVersion();
			initScreenDensity();
			initScreenResolution();
			initUserAgent();
			initLocation();

			// Runs after every init call so that the single commit writes the whole collected set
			// together.
			saveToPreferences();
		}
	}

	private void saveToPreferences() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("s_appid", appId);
		edit.putString("s_appvers", appVersion);
		edit.putString("s_apikey", apiKey);
		edit.putString("s_dispcpu", cpuAbi);
		edit.putString("s_dispfprint", fingerprint);
		edit.putString("s_dispid", deviceId);
		edit.putString("s_displingua", language);
		edit.putString("s_dispmarca", brand);
		edit.putString("s_dispmodello", model);
		edit.putString("s_dispnome", deviceName);
		edit.putString("s_dispserial", serialNumber);
		edit.putString("s_enviro", environment);
		edit.putString("s_lat", latitude);
		edit.putString("s_lon", longitude);
		edit.putString("s_screen", screenDensity);
		edit.putString("s_screenres", screenResolution);
		edit.putString("s_os", osName);
		edit.putString("s_osvers", osVersion);
		edit.putString("s_useragent", userAgent);
		edit.putString("s_uuid", uuid);
		edit.commit();
	}

	public void initUuid() {
		uuid = DeviceIdProvider.getUuid(activity);
	}

	public void initEnvironment() {
		// Produces "ANDROID|CODENAME_RELEASE_SDK|" followed by a fixed version suffix; a release
		// build of Android 10 gives "ANDROID|REL_10_29|" plus that suffix.
		environment = "ANDROID|" + Build.VERSION.CODENAME + "_" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.VERSION.SDK_INT + "|2.5.1";
	}

	public void initDeviceId() {
		// The first stored value wins: once s_dispid is non-empty it is kept across runs even if
		// uuid later differs, so deviceId stays stable.
		if (prefs.getString("s_dispid", "").equals("")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("s_dispid", uuid);
			edit.commit();
		}
		deviceId = prefs.getString("s_dispid", uuid);
	}

	public void initAppId() {
		appId = activity.getApplicationContext().getPackageName();
	}

	public void initAppVersion() {
		try {
			PackageInfo pinfo;
			pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appVersion = pinfo.versionName;
		} catch (Exception ex) {
			// Any failure, such as the package not being found, falls back to a fixed version
			// string.
			appVersion = "2.5.1";
		}

	}

	public void initUserAgent() {
		userAgent = "nbfapp";
	}

	public void initApiKey() {
		apiKey = "YOUR_API_KEY";
	}

	public void initOsName() {
		osName = "Android";
	}

	public void initPlaceholder() {
		placeholder = "";
	}

	public void initOsVersion() {
		// The one-argument URLEncoder.encode uses the platform default charset; a release such as
		// "8.1.0" passes unchanged, while spaces become '+'.
		osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
	}

	public void initBrand() {
		// The case-insensitive comparison avoids repeating the name: BRAND "samsung" with
		// MANUFACTURER "Samsung" gives "samsung", while differing values are joined as "BRAND -
		// MANUFACTURER" before encoding.
		if (Build.BRAND.toUpperCase().equals(Build.MANUFACTURER.toUpperCase())) {
			brand = URLEncoder.encode(Build.BRAND);
		} else {
			brand = URLEncoder.encode(Build.BRAND + " - " + Build.MANUFACTURER);
		}
		// Encoding turns " - " into "+-+", so a manufacturer of "unknown" is dropped together with
		// its separator: "google+-+unknown" becomes "google". The later replacements are
		// case-sensitive, strip any remaining "unknown" or "generic" substring, and can leave
		// brand empty.
		brand = brand.replace("+-+unknown", "");
		brand = brand.replace("unknown", "");
		brand = brand.replace("generic", "");
	}

	public void initCpuAbi() {
		try {
			cpuAbi = Build.CPU_ABI;
		} catch (Exception ex) {
			cpuAbi = "";
		}
	}

	public void initSerial() {
		try {

			// Build.SERIAL exists from API level 9, hence the guard; older devices get an empty
			// serial.
			if (Build.VERSION.SDK_INT >= 9) {
				serialNumber = Build.SERIAL;
			} else {
				serialNumber = "";
			}
		} catch (Exception ex) {
			serialNumber = "";
		}
	}

	public void initFingerprint() {
		try {
			fingerprint = Build.FINGERPRINT;
		} catch (Exception ex) {
			fingerprint = "";
		}
	}

	public void initModel() {
		model = URLEncoder.encode(Build.MODEL);
	}

	public void initLocation() {
		Double lt = 0.0;
		Double lg = 0.0;
		try {
			Location loc = null;
			LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				// The network provider's last fix is tried first and GPS only when it has none;
				// neither call asks for a new fix, so the result can be old or absent.
				loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc == null) {
					loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			} else {
				loc = null;
			}
			if (loc != null) {
				lt = loc.getLatitude();
				lg = loc.getLongitude();
			}

		} catch (Exception ex) {
			// Any exception, such as a SecurityException when location permission is missing,
			// resets both values to 0.0.
			lt = 0.0;
			lg = 0.0;
		}

		// Double.toString gives text such as "45.4642", or "0.0" when no location was found, so a
		// missing location cannot be told apart from a real zero coordinate.
		latitude = lt.toString();
		longitude = lg.toString();
	}

	public void initDeviceName() {
		deviceName = "";
	}

	public void initLanguage() {
		// getDisplayName returns a readable name in the default locale, such as "italiano
		// (Italia)", not a language code.
		language = Locale.getDefault().getDisplayName();
	}

	public void initScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// densityDpi is an int; boxing it to Integer only serves to get its decimal text, such as
		// "480".
		screenDensity = ((Integer) metrics.densityDpi).toString();
	}

	public void initScreenResolution() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Gives "widthxheight", such as "1080x1920"; the values follow the current orientation, so
		// a rotated device swaps them.
		screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
	}
}
