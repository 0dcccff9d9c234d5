/*
 * Tests whether a coordinate is in mainland China using axis-aligned latitude/longitude boxes: a
 * point counts when it falls in at least one REGION box and in none of the EXCLUDE boxes. All
 * boxes are built once as static constants, and the class exposes only IsInsideChina.
 */
package com.alnora.gsww.service;

/**
 * 用矩形区域判断坐标是否在中国境内
 */
public class Rectangle {
    /**
     * 大陆范围：坐标在某个包含矩形内，且不在任何排除矩形内
     */
    private static final Rectangle[] REGION = {
            new Rectangle(49.220400, 79.446200, 42.889900, 96.330000),
            new Rectangle(54.141500, 109.687200, 39.374200, 135.000200),
            new Rectangle(42.889900, 73.124600, 29.529700, 124.143255),
            new Rectangle(29.529700, 82.968400, 26.718600, 97.035200),
            new Rectangle(29.529700, 97.025300, 20.414096, 124.367395),
            new Rectangle(20.414096, 107.975793, 17.871542, 111.744104),
    };

    /**
     * 台湾地区、越南北部、老挝、俄罗斯远东、朝鲜半岛东北
     */
    private static final Rectangle[] EXCLUDE = {
            new Rectangle(25.398623, 119.921265, 21.785006, 122.497559),
            new Rectangle(22.284000, 101.865200, 20.098800, 106.665000),
            new Rectangle(21.542200, 106.452500, 20.487800, 108.051000),
            new Rectangle(55.817500, 109.032300, 50.325700, 119.127000),
            new Rectangle(55.817500, 127.456800, 49.557400, 137.022700),
            new Rectangle(44.892200, 131.266200, 42.569200, 137.022700),
    };

    private final double west;
    private final double north;
    private final double east;
    private final double south;

    /**
     * Corners may be given in any order because min and max sort them, so (49.2204, 79.4462,
     * 42.8899, 96.33) gives north 49.2204, south 42.8899, west 79.4462 and east 96.33.
     */
    private Rectangle(double lat1, double lng1, double lat2, double lng2) {
        west = Math.min(lng1, lng2);
        north = Math.max(lat1, lat2);
        east = Math.max(lng1, lng2);
        south = Math.min(lat1, lat2);
    }

    private boolean contains(double lat, double lng) {
        // Edges are inclusive, so a point on the border shared by two boxes counts for both.
        return west <= lng && lng <= east && south <= lat && lat <= north;
    }

    private static boolean inAny(Rectangle[] rects, double lat, double lng) {
        for (Rectangle r : rects) {
            if (r.contains(lat, lng)) {
                return true;
            }
        }
        return false;
    }

    public static boolean IsInsideChina(GeoCoordinate coord) {
        double lat = coord.getLatitude();
        double lng = coord.getLongitude();
        // Example: (23.5, 121.0) lies in the fifth REGION box (lat 20.41 to 29.53, lng 97.03 to
        // 124.37) but also in the first EXCLUDE box (lat 21.79 to 25.40, lng 119.92 to 122.50), so
        // the result is false.
        return inAny(REGION, lat, lng) && !inAny(EXCLUDE, lat, lng);
    }
}
