/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation): one fix. Called members only. */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getBearing();

    float getSpeed();

    long getTime();

    String getName();

    String getAddress();
}
