package app.location.coord;

/**
 * WGS-84 与 GCJ-02 坐标之间的偏移计算
 */
public class CoordTransform {
    /**
     * Semi-major axis a = 6378137.0
     * ee = eccentricity squared
     */
    private static final double A = 6378137.0;
    /**
     * These are the WGS-84 semi-major axis and first eccentricity squared.
     */
    private static final double EE = 0.00669342162296594323;

    /**
     * Calculate the offset based on lat, lon
     * 根据判断得出偏移量
     *
     * @param lat 维度
     * @param lng 经度
     * @return 纬度与经度的偏移量
     */
    public static double[] calcOffset(final double lat, final double lng) {
        final double pi = 3.14159265358979324d;
        // The polynomials take offsets from the reference point 105E, 35N.
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = transformLat(x, y);
        double dLng = transformLon(x, y);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic is 1 - e² sin²φ, the term in the ellipsoid's radii of curvature.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Metres become degrees by dividing by the meridian radius a(1-e²)/magic^1.5.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * pi);
        // The longitude uses the parallel's radius (a/sqrt(magic))·cosφ, which grows without bound
        // toward the poles; outOfChina keeps callers away from them.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{dLat, dLng};
    }

    /**
     * Calculate the reference delta of latitude
     * 计算纬度的偏移量
     *
     * @param x 经度偏移量
     * @param y 纬度偏移量
     * @return 坐标偏移量
     */
    public static double transformLat(double x, double y) {
        final double pi = 3.14159265358979324d;
        // Math.abs keeps the square root defined for points west of 105E.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Calculate the reference delta of longitude
     * 计算经度的偏移量
     *
     * @param x 经度偏移量
     * @param y 纬度偏移量
     * @return 坐标偏移量
     */
    public static double transformLon(double x, double y) {
        final double pi = 3.14159265358979324d;
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Determine if it is outside China
     * 判断是否在国内，不在国内则不做偏移
     *
     * @param lat 纬度
     * @param lon 经度
     * @return true-在国外否则在国内
     */

    public static boolean outOfChina(double lat, double lon) {
        // A rectangular latitude and longitude box; points outside it get no offset, and edge
        // values count as inside.
        return (lon < 72.004 || lon > 137.8347) || (lat < 0.8293 || lat > 55.8271);
    }
}
