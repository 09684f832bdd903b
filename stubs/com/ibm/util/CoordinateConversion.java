/*
 * Stand-in for com.ibm.util.CoordinateConversion, which no package registry serves. Written from
 * its callers (JBahn and BNAHandler): it holds only latLon2UTM and hands the projection from WGS84
 * to UTM, in the point's own zone, to proj4j.
 */
package com.ibm.util;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class CoordinateConversion {

    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWXX";
    private static final CRSFactory FACTORY = new CRSFactory();
    private static final CoordinateReferenceSystem WGS84 =
            FACTORY.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
    private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

    /**
     * Returns "zone band easting northing", e.g. "32 U 456734.1 5430383.2", in metres.
     */
    public String latLon2UTM(double latitude, double longitude) {
        int zone = (int) Math.floor((longitude + 180) / 6) + 1;
        int band = (int) Math.floor((latitude + 80) / 8);
        char letter = BANDS.charAt(Math.max(0, Math.min(BANDS.length() - 1, band)));
        CoordinateReferenceSystem utm = FACTORY.createFromParameters("UTM" + zone,
                "+proj=utm +zone=" + zone + (latitude < 0 ? " +south" : "") + " +datum=WGS84 +units=m +no_defs");
        ProjCoordinate result = new ProjCoordinate();
        TRANSFORMS.createTransform(WGS84, utm)
                .transform(new ProjCoordinate(longitude, latitude), result);
        return zone + " " + letter + " " + result.x + " " + result.y;
    }
}
