package app.trace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Rules behind the DMS, UTM, MGRS columns J3 stores for every fix and the UTM string the map
 * buffer (J16) parses. Reference projections are CTS's (EPSG UTM and UPS codes).
 */
public class GeoFormatterTest {

    @Test
    public void toDmsWritesUnsignedPartsAndTheHemisphereLetters() {
        assertEquals("48° 8' 13.2'' N | 11° 34' 30.0'' E", GeoFormatter.toDms(48.137, 11.575));
        assertEquals("22° 54' 24.48'' S | 43° 10' 22.44'' W", GeoFormatter.toDms(-22.9068, -43.1729));
        // less than a degree below zero: the letter, not the zero degrees, carries the sign
        assertEquals("0° 0' 0.36'' S | 0° 0' 0.36'' W", GeoFormatter.toDms(-0.0001, -0.0001));
    }

    /** "<easting>E <northing>N <zone><band>", values as CTS projects them into the zone's EPSG code. */
    private static void assertUtm(double lat, double lon, double easting, double northing, String zoneBand) {
        String[] utm = GeoFormatter.toUtm(lat, lon).split(" ");
        assertEquals(3, utm.length);
        assertEquals(easting, Double.parseDouble(utm[0].substring(0, utm[0].length() - 1)), 0.002);
        assertEquals("E", utm[0].substring(utm[0].length() - 1));
        assertEquals(northing, Double.parseDouble(utm[1].substring(0, utm[1].length() - 1)), 0.002);
        assertEquals("N", utm[1].substring(utm[1].length() - 1));
        assertEquals(zoneBand, utm[2]);
    }

    @Test
    public void toUtmProjectsNorthAndSouthOfTheEquatorWithZoneAndBand() {
        assertUtm(48.137, 11.575, 691567.326, 5334734.330, "32U");   // EPSG:32632
        assertUtm(-33.9, 18.4, 259583.222, 6245888.045, "34H");      // EPSG:32734, false northing 10,000 km
        assertUtm(83.9, -30.0, 464424.320, 9317856.466, "26X");      // EPSG:32626, last band
    }

    @Test
    public void toMgrsUsesUtmBandsUpTo84NorthAndPolarCapsBeyond() {
        assertEquals("32UPU9156734734", GeoFormatter.toMgrs(48.137, 11.575));
        assertEquals("34HBH5958345888", GeoFormatter.toMgrs(-33.9, 18.4));
        assertEquals("30XWU3499429005", GeoFormatter.toMgrs(84.0, 0.0));
        assertEquals("ZAH0000000000", GeoFormatter.toMgrs(90.0, 0.0));
        assertEquals("BAN0000000000", GeoFormatter.toMgrs(-90.0, 0.0));
        // UPS north (EPSG:32661) E 1470788.02 N 2305540.68: west of the pole, cap Y
        assertEquals("YSL7078805540", GeoFormatter.toMgrs(84.5, -120.0));
        // UPS south (EPSG:32761) E 2183555.08 N 959007.42: below 80 S, east cap B
        assertEquals("BBB8355559007", GeoFormatter.toMgrs(-80.5, 170.0));
        assertThrows(IllegalArgumentException.class, () -> GeoFormatter.toMgrs(91.0, 0.0));
    }

    @Test
    public void toCoordinateStringGivesZoneHemisphereEastingNorthingAsTheBufferParsesThem() {
        String[][] cases = {{"48.137", "11.575", "32", "N", "691567.33", "5334734.33"},
                {"-33.9", "18.4", "34", "S", "259583.22", "6245888.05"}};
        for (String[] c : cases) {
            String[] s = GeoFormatter.toCoordinateString(Double.parseDouble(c[0]), Double.parseDouble(c[1])).split(" ");
            assertEquals(Integer.parseInt(c[2]), Integer.parseInt(s[0]));
            assertEquals(c[3], s[1]);
            assertEquals(Double.parseDouble(c[4]), Double.parseDouble(s[2].replaceAll("[^\\d.]", "")), 0.05);
            assertEquals(Double.parseDouble(c[5]), Double.parseDouble(s[3].replaceAll("[^\\d.]", "")), 0.05);
        }
    }
}
