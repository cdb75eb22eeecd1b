/*
 * Stand-in for the AMap location wrapper ALocation: there is no location service. The fix is the
 * position held in the app's default SharedPreferences
 * (PreferenceManager.getDefaultSharedPreferences), as strings under these keys:
 *   "location_fix_lat", "location_fix_lng"   - degrees, default 30.657 / 104.066 (Chengdu);
 *   "location_fix_address"                    - default "四川省成都市青羊区人民南路一段86号";
 *   "location_fix_city", "location_fix_city_code" - default "成都市" / "028".
 * Once started (on construction, and again by initLocation) it sends the handler one message with
 * what 963 and the fix as an AMapLocation in obj. The area argument is not checked, so the
 * "outside the area" message (-963) is never sent.
 */
package basic.amaputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;

public class ALocation {

	public static final int MSG_LOCATED = 963;

	static final String KEY_LAT = "location_fix_lat";
	static final String KEY_LNG = "location_fix_lng";
	static final String KEY_ADDRESS = "location_fix_address";
	static final String KEY_CITY = "location_fix_city";
	static final String KEY_CITY_CODE = "location_fix_city_code";

	static final double DEFAULT_LAT = 30.657;
	static final double DEFAULT_LNG = 104.066;
	static final String DEFAULT_ADDRESS = "四川省成都市青羊区人民南路一段86号";
	static final String DEFAULT_CITY = "成都市";
	static final String DEFAULT_CITY_CODE = "028";

	private final Context context;
	private Handler handler;

	public ALocation(Activity activity, String area, Handler handler) {
		this.context = activity;
		this.handler = handler;
		initLocation(null);
	}

	/**
	 * Starts (again) reporting the fix; a null handler keeps the one given before.
	 */
	public void initLocation(Handler newHandler) {
		if (newHandler != null) {
			handler = newHandler;
		}
		if (handler != null) {
			handler.obtainMessage(MSG_LOCATED, readFix(context)).sendToTarget();
		}
	}

	/**
	 * Stops reporting: a fix not yet delivered is dropped.
	 */
	public void deActivate() {
		if (handler != null) {
			handler.removeMessages(MSG_LOCATED);
		}
	}

	/**
	 * The fix held in the settings (see the keys above); the defaults stand for a missing or
	 * unreadable value, and for a null context.
	 */
	static AMapLocation readFix(Context context) {
		SharedPreferences prefs = context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
		AMapLocation location = new AMapLocation("stand-in");
		location.setLatitude(readDouble(prefs, KEY_LAT, DEFAULT_LAT));
		location.setLongitude(readDouble(prefs, KEY_LNG, DEFAULT_LNG));
		location.setAddress(readString(prefs, KEY_ADDRESS, DEFAULT_ADDRESS));
		location.setCity(readString(prefs, KEY_CITY, DEFAULT_CITY));
		location.setCityCode(readString(prefs, KEY_CITY_CODE, DEFAULT_CITY_CODE));
		location.setErrorCode(0);
		return location;
	}

	private static String readString(SharedPreferences prefs, String key, String def) {
		String value = prefs == null ? null : prefs.getString(key, null);
		return value == null || value.length() == 0 ? def : value;
	}

	private static double readDouble(SharedPreferences prefs, String key, double def) {
		try {
			return Double.parseDouble(readString(prefs, key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
