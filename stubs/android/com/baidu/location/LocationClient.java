// Stand-in for the Baidu location SDK (not served by a registry): com.baidu.location.LocationClient,
// a plain stand-in over Android's LocationManager. start() listens on the enabled providers (GPS when
// the option opens it, and network) with the scan span as minimum time and hands each fix, with its
// address from android.location.Geocoder when asked for, to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final LocationListener providerListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Takes effect at the next start(). */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Listens on the enabled providers and delivers the newest last known fix at once. Without
	 * location permission, or with no provider enabled, the listeners get a result of type 62.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		Location last = null;
		boolean listening = false;
		try {
			for (String provider : providers) {
				if (!locationManager.isProviderEnabled(provider)) {
					continue;
				}
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, providerListener,
						Looper.getMainLooper());
				listening = true;
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		} catch (SecurityException e) {
			locationManager.removeUpdates(providerListener);
			post(new BDLocation());
			return;
		}
		if (last != null) {
			report(last);
		} else if (!listening) {
			post(new BDLocation());
		}
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(providerListener);
	}

	private void report(Location location) {
		final BDLocation result = new BDLocation();
		result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		result.latitude = location.getLatitude();
		result.longitude = location.getLongitude();
		result.radius = location.getAccuracy();
		if (!option.isNeedAddress || !Geocoder.isPresent()) {
			post(result);
			return;
		}
		// The geocoder may ask the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> addresses = new Geocoder(context, Locale.getDefault())
							.getFromLocation(result.latitude, result.longitude, 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						StringBuilder line = new StringBuilder();
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							line.append(address.getAddressLine(i));
						}
						result.addrStr = line.length() > 0 ? line.toString() : null;
						result.city = address.getLocality();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				post(result);
			}
		}).start();
	}

	/** Hands the result to the listeners on the main thread, unless the client was stopped meanwhile. */
	private void post(final BDLocation result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(result);
					}
				}
			}
		});
	}
}
