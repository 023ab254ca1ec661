/*
 * Tracks the device location for the scene. The constructor restores a cached location from a
 * private prefs file, falls back to the network provider's last fix, and listens for provider
 * changes and custom-location prefs. onUpdate asks for a single network fix every fetch interval;
 * the listener stores the fix and then unregisters itself. storeLocation accepts only valid fixes
 * that have moved at least MIN_UPDATE_DISTANCE, caches them and notifies every LocListener.
 * broadcastUpdate sends the custom location instead when that option is on and valid.
 */
package com.allarix.wp.gl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.weather.Loc;

import java.util.ArrayList;

public class LocManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String PREFS_LOCATION = "PREFS_LOCATION";

	private static final String TAG = "LocManager";

	/**
	 * Compared against Loc.distFrom; fixes nearer than this to the current location are dropped.
	 */
	private double MIN_UPDATE_DISTANCE = 0.01; // closer than this is useless to update


	/**
	 * 1000 × 60 × 15 = 900000 ms, which is 15 minutes.
	 */
	private static final long LOC_FETCH_INTERVAL_MS = 1000l * 60l * 15; 


	private Handler mHandler;
	private Loc mLoc = new Loc( 0,0 );

	private Loc mLocCustom = new Loc( 0,0 );
	private boolean mCustomLocation;
	SharedPreferences mPrefsLocal;

	private SharedPreferences mPrefs;
	private boolean mNetworkProviderEnabled;
	private Context mContext;

	LocationManager mLocationManager;

	/**
	 * The first request fires once onUpdate sees curTime above 5000.
	 */
	private long mNextFetchTime = 5000; // wait 5 seconds

	BroadcastReceiver mProvidersChangedListener = new BroadcastReceiver() {
		@Override
		public void onReceive( Context context, Intent intent ) {
			// Re-reads the provider state first, because both branches and
			// requestNetworkLocationUpdates depend on the flag.
			refreshNetworkProviderEnabled();
			if( getNetworkProviderEnabled() ) {
				findLastLocIfUnknown();
				requestNetworkLocationUpdates();
			} else {
				disableNetworkLocationUpdates();
			}
		}
	};

	public LocManager( Context context ) {

		mContext = context;
		// Uses the main looper, so location callbacks arrive on the main thread.
		mHandler = new Handler( Looper.getMainLooper() );

		mLocationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

		mPrefsLocal = context.getSharedPreferences("LOCATION_PREF_FILE", Context.MODE_PRIVATE);
		// listen for custom pref changes
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		refreshCustomLocation();
		mPrefs.registerOnSharedPreferenceChangeListener(this);

		refreshNetworkProviderEnabled();
		// restore previous location and seed it in, also seeds situation where gps is off
		// Restores the cached location. If it is invalid, the provider's last known fix is tried
		// next.
		mLoc = restoreLocation();
		findLastLocIfUnknown();

		IntentFilter intentFilter = new IntentFilter( LocationManager.PROVIDERS_CHANGED_ACTION );
		mContext.registerReceiver( mProvidersChangedListener, intentFilter );

	}

	public void refreshNetworkProviderEnabled() {
		mNetworkProviderEnabled = mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
		Logger.w( TAG, "LOC mNetworkProviderEnabled " + mNetworkProviderEnabled );
	}

	public boolean getNetworkProviderEnabled() {
		return mNetworkProviderEnabled;
	}

	public void findLastLocIfUnknown() {
		// Does nothing when a valid location is already held.
		if( !Loc.isValid( mLoc ) ) {
			Logger.i(TAG, "LOC mLoc invalid, checking last known" );
			// save in case location never actually changes and listener never fires
			float[] lastKnownLocation = getLastKnownLocation( mLocationManager );
			if( lastKnownLocation != null ) {
				Logger.i(TAG, "LOC attempting to store lastKnownLocation" );
				storeLocation(lastKnownLocation[0], lastKnownLocation[1]);
			}
		}
	}

	private Loc restoreLocation() {
		// Null is passed when nothing has been cached yet, and Loc parses that.
		String prefLoc = mPrefsLocal.getString( PREFS_LOCATION, null );
		Logger.i(TAG, "LOC restoreLocation" );
		Logger.i(TAG, "LOC  prefLoc " + prefLoc );
		Loc loc = new Loc( prefLoc );
		Logger.i(TAG, "LOC  loc " + loc.toDisplayString() );
		return loc;
	}

	// Define the listener
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// A new location update is received.
			Logger.w(TAG, "LOC onLocationChanged" );
			Logger.i(TAG, "LOC   location " + location );
			if( location != null ) {
				storeLocation( (float)location.getLatitude(), (float)location.getLongitude() );
			}
			Logger.w(TAG, "LOC Disabling network location updates" );
			// Unregisters after the first fix, so each request yields at most one update.
			mLocationManager.removeUpdates( this ); // stop when fetched
		}

		@Override
		public void onProviderEnabled( String provider ) {
		}

		@Override
		public void onProviderDisabled( String provider ) {
		}

		@Override
		public void onStatusChanged( String provider, int status, Bundle extras ) {
		}
	};

	public void requestNetworkLocationUpdates() {

		Logger.w( TAG, "LOC requestNetworkLocationUpdates" );
		// Removes any earlier registration first, so repeated requests never stack listeners.
		disableNetworkLocationUpdates();

		// Register the listener with the Location Manager to receive location updates
		if( getNetworkProviderEnabled() ) {
			try {
				// Minimum 100 ms and 1 m between updates, delivered on the main looper.
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 100, 1, locationListener, mHandler.getLooper());
				Logger.w( TAG, "LOC Requesting network location updates" );
			} catch( Exception e ) {
				Logger.e( TAG, "LOC Couldn't request location updates from network", e );
			}
		} else {
			Logger.e( TAG, "LOC  Couldn't request location update, provider disabled" );
		}
	}

	public void disableNetworkLocationUpdates() {
		mLocationManager.removeUpdates( locationListener );
	}

	private void storeLocation( float lat, float lon ) {

		Logger.w( TAG, "LOC storeLocation" );
		Logger.i( TAG, "LOC   lat " + lat );
		Logger.i( TAG, "LOC   lon " + lon );
		Logger.i( TAG, "LOC   mLoc " + mLoc.toDisplayString() );

		Loc candidate = new Loc( lat, lon );
		Logger.i( TAG, "LOC   candidate " + candidate.toDisplayString() );
		boolean isValid = candidate.isValid();
		Logger.i( TAG, "LOC   newLoc.isValid " + isValid );

		if( !isValid ) {
			Logger.i( TAG, "LOC   ignoring location update, invalid" );
			return;
		}

		// A valid candidate is always measured against the current mLoc, even when mLoc itself is
		// the initial (0,0).
		double distFrom = candidate.distFrom( mLoc );

		if( distFrom < MIN_UPDATE_DISTANCE ) {
			Logger.i( TAG, "LOC   ignoring location update, too close - " + distFrom );
			return;
		}

		mLoc = candidate;
		Logger.i( TAG, "LOC   mLoc = newLoc" );
		cacheNewLocation();

		broadcastLocUpdate();

	}


	public static float[] getLastKnownLocation( Context contextWallpaperService ) {
		LocationManager locationManager = (LocationManager) contextWallpaperService.getSystemService( Context.LOCATION_SERVICE );
		return getLastKnownLocation( locationManager );
	}

	public static float[] getLastKnownLocation( LocationManager locationManager ) {
		float[] retLoc = null;
		// Reads the network provider only, and returns null when it has no fix.
		Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if( loc != null ) {
			retLoc = new float[] { (float) loc.getLatitude(), (float) loc.getLongitude() };
		}
		return retLoc;
	}


	public static interface LocListener {
		void onLocUpdate( Loc loc );
	}

	ArrayList<LocListener> mLocListeners = new ArrayList<LocManager.LocListener>();

	public void addLocListener( LocListener locListener ) {
		mLocListeners.add( locListener );
		// A new listener gets the current location straight away instead of waiting for the next
		// fix.
		broadcastUpdate( locListener );
	}

	public void removeLocListener( LocListener locListener ) {
		mLocListeners.remove( locListener );
	}

	private void broadcastLocUpdate() {
		for( LocListener listener : mLocListeners ) {
			broadcastUpdate( listener );
		}
	}

	public void broadcastUpdate( LocListener listener ) {
		Loc loc = mLoc;
		// The custom location wins only when the flag is set and it is valid; otherwise the
		// tracked location is sent.
		if( mCustomLocation && Loc.isValid( mLocCustom ) ) {
			loc = mLocCustom;
		}
		listener.onLocUpdate( loc );
	}

	public Loc getLoc() {
		return mLoc;
	}

	public void shutdown() {
		disableNetworkLocationUpdates();
		mContext.unregisterReceiver( mProvidersChangedListener );
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void cacheNewLocation() {
		mPrefsLocal.edit()
		.putString( PREFS_LOCATION, mLoc.toPrefString() )
		.commit();
		Logger.e( TAG, "LOC stored location " + mLoc.toDisplayString() );
	}

	public void onUpdate( long curTime ) {
		if( curTime > mNextFetchTime ) {
			Logger.w( TAG, "LOC need location update!" );
			requestNetworkLocationUpdates();
			// The next fetch is scheduled from the current time, not the previous target, so late
			// calls never trigger a burst of requests.
			mNextFetchTime = curTime + LOC_FETCH_INTERVAL_MS; 
			Logger.i( TAG, "LOC  next fetch in " + ((mNextFetchTime - curTime)*0.001) + " s" );
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Matches the flag key and also the LAT and LON keys, which share this prefix.
		if( key != null && key.startsWith("SHARED_PREFS_CUSTOM_LOCATION") ) {
			refreshCustomLocation();
		}
	}

	public void refreshCustomLocation() {
		try {
			mCustomLocation = mPrefs.getBoolean( "SHARED_PREFS_CUSTOM_LOCATION", false);

			// A missing value defaults to "0". A value that cannot be parsed jumps to the catch
			// block, which turns the custom location off.
			float lat = Float.parseFloat( mPrefs.getString( "SHARED_PREFS_CUSTOM_LOCATION_LAT", "0" ) );
			float lon = Float.parseFloat( mPrefs.getString( "SHARED_PREFS_CUSTOM_LOCATION_LON", "0" ) );

			mLocCustom = new Loc( lat, lon );

			// store this as location, force listeners to follow along
			storeLocation( lat, lon );

			// if custom, then disabled auto
			if( !mCustomLocation ) {
				requestNetworkLocationUpdates();
			}
		} catch( Exception e ) {
			e.printStackTrace();
			mCustomLocation = false;
		}
		// now grab new loc
		broadcastLocUpdate();
	}
}
