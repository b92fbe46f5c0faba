/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation): request options. Called members only. */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 5000;
    private boolean allowGPS = true;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }
}
