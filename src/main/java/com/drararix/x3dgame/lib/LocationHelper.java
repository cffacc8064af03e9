/*
 * Tracks the device's position for the game through one lazily created LocationService listener
 * held in a static field. init stores the context, startUpdatingLocation builds the service and
 * registers it for updates on the UI thread, and stopUpdatingLocation unregisters it and drops it.
 * The service seeds its cached fix from the provider's last known location, then replaces the fix
 * on each update. Callers poll the latitude and longitude getters and the pending flag, which is
 * raised on every new fix and can be lowered with setPendingUpdate(false).
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper {
	private static final String TAG = LocationHelper.class.getName();
	
	private static Context sContext = null;
	/**
	 * Created by startUpdatingLocation and set back to null by stopUpdatingLocation; every getter
	 * reads the cached fix and flag from this one instance.
	 */
	private static LocationService mService = null;
	
	/**
	 * Must run before startUpdatingLocation, because the service constructor reads sContext and
	 * requestUpdate casts it to Activity.
	 */
	public static void init(Context activity)
	{
		sContext = activity;
	}
	
	public static void startUpdatingLocation() { 
		if (mService == null) {
			// If the constructor throws, mService stays null, the request below is skipped, and
			// the next call tries again.
			try {
				mService = new LocationService();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if (mService != null) {
			mService.requestUpdate();
		}
	}
	
	public static void stopUpdatingLocation() {
		if (mService != null) {
			mService.removeRequestUpdate();
		}
		// Dropping the service means the next start builds a fresh one and rereads the last known
		// location.
		mService = null;
	}
	
	public static double getLatitude() {
		// Returns 0.0 when there is no service or no fix has been cached yet.
		if (mService == null || mService.mLocation == null) {
			return 0.0;
		}
		
		return mService.mLocation.getLatitude();
	}
	
	public static double getLongitude() {
		if (mService == null || mService.mLocation == null) {
			return 0.0;
		}
		
		return mService.mLocation.getLongitude();
	}
	
	/**
	 * The flag is true from the service constructor onward and again after each fix; with no
	 * service this returns false.
	 */
	public static boolean isPendingUpdate() {
		Log.d(TAG, "get into the is pendingupdate");
		if (mService != null) {
			Log.d(TAG, "mService is not null");
			return mService.mPendingUpdate;
		}
		else
		{
			Log.d(TAG, "mService is null");
		}
		
		return false;
	}
	
	public static void setPendingUpdate(boolean pending) {
		if (mService != null) {
			mService.mPendingUpdate = pending;
		}	
	}
	
	//根据经纬度计算距离
	public static double calcGPSDistance(double targetLatitude, double targetLongitude, double currentLatitude, double currentLongitude)   
	{  
		// The result is distanceTo's distance in metres, widened from float.
		Location locationA = new Location("point A");  
		locationA.setLatitude(targetLatitude);  
		locationA.setLongitude(targetLongitude);  
	
		Location locationB = new Location("point B");  
		locationB.setLatitude(currentLatitude);  
		locationB.setLongitude(currentLongitude);  
	
		return locationA.distanceTo(locationB); //计算两点距离  
	}
	
	static class LocationService implements LocationListener {
		private static final String TAG = LocationService.class.getName();
		private Location mLocation = null;
		private boolean mPendingUpdate = false;
		private String mProvider = null;
		
		LocationService() {
			LocationManager manager = (LocationManager)sContext.getSystemService(Context.LOCATION_SERVICE);
			Criteria crit = new Criteria();
			// Asks for fine accuracy with no altitude or bearing and allows cost;
			// getBestProvider(crit, true) below only considers enabled providers.
			crit.setAccuracy(Criteria.ACCURACY_FINE);
			crit.setAltitudeRequired(false);
			crit.setBearingRequired(false);
			crit.setCostAllowed(true);
			
			if(manager == null) {
				Log.d(TAG, "Error, no available location manager.");
				mPendingUpdate = true;
				return;
			}
			
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				
			}
			
			mProvider = manager.getBestProvider(crit, true);
			if(mProvider != null) {
				// Seeds the cache so the getters can return a position before the first update
				// arrives; this may still be null.
				mLocation = manager.getLastKnownLocation(mProvider);
			} else {
				Log.d(TAG, "Error, no available location provider.");
			}
			
			// The flag is raised here even when no provider or fix was found.
			mPendingUpdate = true;
		}

		public void requestUpdate() {
			Log.d(TAG, "android enter requestUpdate success.");
			
			((Activity)sContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LocationManager manager = (LocationManager)sContext.getSystemService(Context.LOCATION_SERVICE);
					// Without a provider no updates are requested, and the getters keep returning
					// the seeded fix, if any.
					if(manager == null || mProvider == null) {
						Log.d(TAG, "Error, no available location manager.");
						return;
					}
					// 1*60*1000 = 60000 ms, so updates come at most once a minute and only after a
					// move of at least 100 metres.
					manager.requestLocationUpdates(mProvider, 1*60*1000, 100, LocationService.this);
				}
			});
		}
		
		public void removeRequestUpdate() {
			((Activity)sContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LocationManager manager = (LocationManager)sContext.getSystemService(Context.LOCATION_SERVICE);
					if(manager == null) {
						Log.d(TAG, "Error, no available location manager.");
						return;
					}
					// Removal has to use this same listener instance that requestUpdate
					// registered.
					manager.removeUpdates(LocationService.this);
				}
			});
		}
			
		@Override
		public void onLocationChanged(Location location) {
			// Each update replaces the cached fix and raises the flag again.
			mLocation = location;
			mPendingUpdate = true;
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	}
}
