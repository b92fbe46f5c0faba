/*
 * Converts decimal degrees into a "deg/1,min/1,sec/1000" rational string and gives the hemisphere
 * letter separately, because toDms drops the sign.
 */
package app.location;

/**
 * 格式化GPS
 */
public class GpsFormatter {
    /***
     * 将小数格式的经纬度转换成 "deg/1,min/1,sec/1000" 的格式
     *
     * @param d 小数格式的经纬度
     */
    public static String toDms(double d) {
        // The sign is discarded here, so latRef or lngRef must carry it. Example: 30.5125 gives
        // deg 30, remainder 30.75 minutes so min 30, then 45 seconds so sec 45000, producing
        // "30/1,30/1,45000/1000".
        d = Math.abs(d);
        int deg = (int) d;
        d = d * 60.0 - deg * 60.0;
        int min = (int) d;
        d = d * 60.0 - min * 60.0;
        int sec = (int) (d * 1000);

        StringBuilder sb = new StringBuilder(20);
        sb.setLength(0);
        sb.append(deg);
        sb.append("/1,");
        sb.append(min);
        sb.append("/1,");
        sb.append(sec);
        sb.append("/1000");
        return sb.toString();
    }

    /**
     * 根据纬度获取纬度方向值S/N
     *
     * @param latitude 纬度(小数)
     */
    public static String latRef(double latitude) {
        return latitude < 0.0d ? "S" : "N";
    }

    /**
     * 根据经度获取经度方向值 E/W
     *
     * @param longitude 经度(小数)
     */
    public static String lngRef(double longitude) {
        return longitude < 0.0d ? "W" : "E";
    }
}
