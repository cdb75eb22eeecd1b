/*
 * Stand-in for the AMap navigation screen zNaviRouteActivity: there is no navigation. It shows the
 * route's start, the location fix held in the settings (see ALocation), and its end, the
 * "endPoints" extra, as text.
 */
package basic.amaputil;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

public class zNaviRouteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AMapLocation start = ALocation.readFix(this);
		String end = getIntent().getStringExtra("endPoints");

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView startView = new TextView(this);
		startView.setText("起点：" + start.getAddress() + "（" + start.getLatitude() + "," + start.getLongitude() + "）");
		layout.addView(startView);

		TextView endView = new TextView(this);
		endView.setText("终点：" + (end == null ? "" : end));
		endView.setPadding(0, padding, 0, 0);
		layout.addView(endView);

		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
