// Stand-in for the AMap location SDK, which no registry here serves: only what WebActivity calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
