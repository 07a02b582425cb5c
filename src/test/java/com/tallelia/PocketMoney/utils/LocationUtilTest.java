/*
 * Drives LocationUtil through Robolectric's location manager. With GPS enabled, one simulated fix
 * must reach the listener as a LocationInfo. After stopLocation, later fixes must not. Waiting
 * goes through TestSupport.waitFor, which runs the main looper between checks.
 */
package com.tallelia.PocketMoney.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallelia.PocketMoney.TestSupport;
import com.tallelia.PocketMoney.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

	@Test
	public void fixesReachTheListenerUntilStopped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		// Marks the GPS provider as enabled, so the shadow manager treats it as available when
		// startLocation asks for fixes.
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		final List<LocationInfo> received = new ArrayList<LocationInfo>();
		LocationUtil util = new LocationUtil(app);
		util.setOnLocationInfoListener(new LocationUtil.onLocationInfoListener() {
			@Override
			public void locationInfo(LocationInfo locationInfo) {
				received.add(locationInfo);
			}
		});
		// The test relies on a null option being accepted before startLocation.
		util.setLocationOption(null);
		util.startLocation();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setAccuracy(12f);
		fix.setTime(System.currentTimeMillis());
		// Delivers the fix to every listener registered with the shadow manager.
		shadow.simulateLocation(fix);
		TestSupport.waitFor("a fix", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return received.size() == 1;
			}
		});
		// LocationInfo has setters only: read what was set through Gson
		JsonObject info = new Gson().toJsonTree(received.get(0)).getAsJsonObject();
		// 61 is the error code expected for this GPS fix.
		assertEquals(61, info.get("errorCode").getAsInt());
		assertEquals(31.2304, info.get("latitude").getAsDouble(), 1e-6);
		// The field is spelled "lontitude" in LocationInfo, so Gson exposes it under that name.
		assertEquals(121.4737, info.get("lontitude").getAsDouble(), 1e-6);
		assertNotNull(info.get("time"));

		util.stopLocation();
		// A second stopLocation must not throw once updates are already stopped.
		util.stopLocation();
		shadow.simulateLocation(fix);
		// Gives a late delivery time and runs the main looper, so any fix still pending would have
		// arrived; the count staying at one shows the listener was removed.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
	}
}
