/*
 * Plain JVM checks of the coordinate helpers: the EvilTransform shift and its gcj2wgs inverse, the
 * bd_encrypt/bd_decrypt pair, and Rectangle.IsInsideChina. Errors are measured in metres by a
 * local flat approximation.
 */
package com.alnora.gsww.service;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoordinateTest {
    private static final double[][] CHINA = {
            {39.9087, 116.3975}, {31.2304, 121.4737}, {43.8256, 87.6168}, {29.6525, 91.1721}, {20.0444, 110.1983}};

    /** Metres between two nearby points (equirectangular). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        // Flat approximation, fit only for short distances. 0.001 degree of latitude gives 0.001 ×
        // π/180 × 6,371,000 ≈ 111 m, and the longitude part shrinks by the cosine of the mean
        // latitude.
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return 6371000 * Math.sqrt(x * x + y * y);
    }

    @Test
    public void gcj2wgsUndoesTransformInsideChinaAndLeavesOutsideAlone() {
        for (double[] p : CHINA) {
            GeoCoordinate gcj = EvilTransform.transform(p[0], p[1]);
            // For each of the five points the shift must exceed 100 m, and the round trip back
            // must land within 5 m.
            assertTrue(metres(p[0], p[1], gcj.getLatitude(), gcj.getLongitude()) > 100);
            GeoCoordinate wgs = EvilTransform.gcj2wgs(gcj.getLatitude(), gcj.getLongitude());
            assertTrue(metres(p[0], p[1], wgs.getLatitude(), wgs.getLongitude()) < 5);
        }
        GeoCoordinate paris = EvilTransform.gcj2wgs(48.8566, 2.3522);
        // Outside China gcj2wgs returns the input unchanged, hence a tolerance of 0.
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
    }

    @Test
    public void bdDecryptUndoesBdEncrypt() {
        GeoCoordinate bd = EvilTransform.bd_encrypt(39.9087, 116.3975);
        assertTrue(Math.abs(bd.getLongitude() - 116.3975) > 0.005);
        GeoCoordinate back = EvilTransform.bd_decrypt(bd.getLatitude(), bd.getLongitude());
        assertTrue(metres(39.9087, 116.3975, back.getLatitude(), back.getLongitude()) < 5);
    }

    @Test
    public void isInsideChinaKeepsNeighboursOut() {
        for (double[] p : CHINA) {
            assertTrue(Rectangle.IsInsideChina(new GeoCoordinate(p[0], p[1])));
        }
        double[][] outside = {
                {48.8566, 2.3522}, {25.0330, 121.5654}, {47.8864, 106.9057}, {21.0278, 105.8342},
                {43.1155, 131.8855}, {37.5665, 126.9780}, {35.6762, 139.6503}, {0, 0}};
        for (double[] p : outside) {
            // The point is the failure message, so a wrong answer names the coordinate.
            assertFalse(p[0] + "," + p[1], Rectangle.IsInsideChina(new GeoCoordinate(p[0], p[1])));
        }
    }
}
