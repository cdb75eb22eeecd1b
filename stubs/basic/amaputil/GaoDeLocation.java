/*
 * Stand-in for the AMap one-shot location helper GaoDeLocation: there is no location service. init
 * hands the fix held in the settings (the keys and defaults named in ALocation) to the listener's
 * onResult, on the main thread; onError is never called.
 */
package basic.amaputil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

public class GaoDeLocation {

	public void init(final Activity activity, final OnGetCurrentLocationLisner listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AMapLocation fix = ALocation.readFix(activity);
				listener.onResult(fix.getAddress(), fix.getLatitude(), fix.getLongitude());
			}
		});
	}

	public interface OnGetCurrentLocationLisner {
		void onResult(String currentLoc, double lat, double lng);

		void onError();
	}
}
