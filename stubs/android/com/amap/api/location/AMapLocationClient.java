// Stand-in for the AMap location SDK, which no registry here serves: hands on to Android's
// LocationManager (GPS provider) and gives each fix to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            listener.onLocationChanged(new AMapLocation(location, 0, ""));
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

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        try {
            // The mode set on the option is ignored and only the GPS provider is asked, whereas
            // the AMap SDK in Hight_Accuracy mode also uses network positioning and falls back on
            // it when no satellite fix is available.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0,
                    updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onLocationChanged(new AMapLocation(new Location(LocationManager.GPS_PROVIDER), 12, e.getMessage()));
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
    }
}
