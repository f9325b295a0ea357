/**
 * Stand-in for the Baidu location SDK's LocationClient: after start() it hands the registered
 * listeners, on the main thread, Android's own last known location (LocationManager over the enabled
 * providers) and its city (Geocoder, when present). Without a location (no provider, no permission,
 * no fix) the listeners get TypeCriteriaException with coordinates 0.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Locates once, off the main thread (the city lookup may block), then tells the listeners unless stopped. */
	public void start() {
		started = true;
		final LocationClientOption locOption = option;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate(locOption);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate(LocationClientOption locOption) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				if (!locOption.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
					continue;
				}
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			// No location permission: no location.
			best = null;
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
		}
		String city = null;
		if (locOption.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// The geocoder's service failed: the fix stays without a city.
				city = null;
			}
		}
		int locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		return new BDLocation(locType, best.getLatitude(), best.getLongitude(), city);
	}
}
