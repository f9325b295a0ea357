/** Stand-in for the Baidu map SDK's SDKInitializer: the start-up call that must precede any map use. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
		// The stand-in draws no map tiles and checks no key, so it needs nothing set up here.
	}
}
