package lt.renbevan.picker.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import lt.renbevan.picker.utils.LocationDatabase;

/**
 * Records network location fixes to LocationDatabase, keeping only fixes that lie far enough
 * apart.
 */
public class LocationService extends Service {

    LocationDatabase mLocationDatabase;

    private LocationListener mLocationListener;
    private LocationManager mLocationManager;

    /**
     * Interval between updates is 60000 ms, one minute. A platform distance filter of zero passes
     * every fix on, so the 300 m filter below does the work.
     */
    private int mLocationUpdateTime = 60000;
    private int mLocationUpdateDistance = 0;
    private float mLocationDistance = 300;

    private Location mLocation;

    /**
     * This is a started service only. Binding is not supported.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mLocationDatabase = new LocationDatabase(getApplicationContext());

        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // The first fix is only remembered as the reference point and is not stored.
                if(mLocation == null) {
                    mLocation = location;
                } else {
                    // Stored only when more than 300 m from the last stored point. The reference
                    // moves only on a store, so small steps add up until they cross 300 m.
                    if (location.distanceTo(mLocation) > mLocationDistance) {
                        mLocation = location;

                        mLocationDatabase.insetLocationData(location.getLatitude(), location.getLongitude(),
                                location.getProvider(), null, 0);
                    }
                }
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

        // A SecurityException is swallowed, which leaves the service running with no updates and
        // no error.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Updates are requested if any one of these permissions is granted.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mLocationUpdateTime, mLocationUpdateDistance, mLocationListener);
                }
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mLocationUpdateTime, mLocationUpdateDistance, mLocationListener);
            }
        } catch (SecurityException e) {
        }
    }

}
