/*
 * Converts coordinates between AMap, GPS and Baidu systems using closed-form formulas. transform
 * applies the forward offset to points inside a fixed longitude/latitude box and returns points
 * outside it unchanged. gcj2wgs inverts transform approximately by applying it once and
 * subtracting the offset it produced. bd_encrypt and bd_decrypt shift a point in polar form by
 * small sine and cosine terms plus fixed offsets. Every method is static and keeps no state.
 */
package com.alnora.gsww.service;

/**
 *
 * 实现不同地图源坐标的转换
 */
public class EvilTransform {
    //定义一些常量
    static final double pi = 3.14159265358979324;
    static final double a = 6378245.0;
    static final double ee = 0.00669342162296594323;
    static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * 参数是高德坐标 传出的是谷歌坐标
     */
    public static GeoCoordinate gcj2wgs(double lat, double lon) {
        // This is a one-step inverse. If transform moves a point by (+d_lat, +d_lon), the result
        // is (lat − d_lat, lon − d_lon). It is exact only where the offset barely changes between
        // the two points.
        double d_lat, d_lon;
        GeoCoordinate location = transform(lat, lon);

        d_lat = location.getLatitude() - lat;
        d_lon = location.getLongitude() - lon;

        location.setLatitude(lat - d_lat);
        location.setLongitude(lon - d_lon);

        return location;
    }

    /**
     * 坐标转换
     */
    public static GeoCoordinate transform(double lat, double lon) {
        GeoCoordinate location = new GeoCoordinate();
        // 判断是否在国内
        if (outOfChina(lat, lon)) {
            location.setLatitude(lat);
            location.setLongitude(lon);

            return location;
        }
        // Offsets are computed relative to longitude 105 and latitude 35. Both series take the
        // longitude difference first and the latitude difference second.
        double d_lat = transformLat((lon - 105.0), (lat - 35.0));
        double d_lon = transformLon((lon - 105.0), (lat - 35.0));
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // Scales the series values into degrees with factors that depend on latitude through
        // sin(radLat), using the constants a and ee.
        d_lat = (d_lat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        d_lon = (d_lon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        location.setLatitude(lat + d_lat);
        location.setLongitude(lon + d_lon);

        return location;
    }


    /**
     * The bounds are inclusive, so a point exactly on one counts as inside. Example: lat 39.9, lon
     * 116.4 gives false; lon 140 gives true.
     */
    public static boolean outOfChina(double wgLat, double wgLon) {
        if (wgLon < 72.004 || wgLon > 137.8347) {
            return true;
        }

        if (wgLat < 0.8293 || wgLat > 55.8271) {
            return true;
        }

        return false;
    }


    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;

        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;

        return ret;
    }

    //百度坐标加密
    public static GeoCoordinate bd_encrypt(double gg_lat,
                                           double gg_lon) {
        GeoCoordinate coordinate = new GeoCoordinate();
        double x = gg_lon;
        double y = gg_lat;
        // Converts the point to a radius z and an angle theta, perturbs both slightly, converts
        // back and then adds 0.0065 to longitude and 0.006 to latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        coordinate.setLongitude(z * Math.cos(theta) + 0.0065);
        coordinate.setLatitude(z * Math.sin(theta) + 0.006);
        return coordinate;
    }

    //百度坐标解密
    public static GeoCoordinate bd_decrypt(double bd_lat,
                                           double bd_lon) {
        GeoCoordinate coordinate = new GeoCoordinate();
        // Removes the fixed offsets first, then subtracts perturbations computed from the shifted
        // values, so it only approximately undoes bd_encrypt.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        coordinate.setLongitude(z * Math.cos(theta));
        coordinate.setLatitude(z * Math.sin(theta));
        return coordinate;
    }

}
