/**
 * Stand-in for the Easemob chat UI module's BaiduMapActivity: shows the place it is given, the
 * "address" extra and the "latitude"/"longitude" extras (a Double or a String, as callers pass either).
 */
package easemob.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BaiduMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String address = String.valueOf(extras.get("address"));
		String latitude = String.valueOf(extras.get("latitude"));
		String longitude = String.valueOf(extras.get("longitude"));
		TextView tv_place = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		tv_place.setPadding(padding, padding, padding, padding);
		tv_place.setTextSize(18);
		tv_place.setText(address + "\n纬度：" + latitude + "\n经度：" + longitude);
		setContentView(tv_place);
	}
}
