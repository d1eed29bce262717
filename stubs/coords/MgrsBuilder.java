// Stand-in for an MGRS converter (coords.MgrsBuilder): UTM band via mil.nga:mgrs, polar (UPS) letters written here.
package coords;

import java.util.Locale;

import mil.nga.grid.Hemisphere;
import mil.nga.mgrs.grid.GridType;
import mil.nga.mgrs.utm.UTM;

/**
 * Results are written to mgrsString without spaces: zone, band, column, row, then easting and
 * northing with precision digits each, e.g. "32UPU9156734734".
 *
 * Polar (UPS) MGRS: no zone number; the first letter is A (west, easting below 2,000,000) or B
 * (east) in the south, Y or Z in the north. The 100 km column letter counts from the grid's
 * false-easting origin (A/Y: J K L P Q R S T U X Y Z starting 800 km; B/Z: A B C F G H J K L P Q R
 * starting 2,000 km); the row letter counts 100 km rows from 800 km in the south and 1,300 km in the
 * north, skipping I and O. So the north pole is "ZAH0000000000" and the south pole "BAN0000000000".
 * The conversions return 0 on success.
 */
public class MgrsBuilder {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public String mgrsString = "";

    public MgrsBuilder() {
    }

    public long convertUtmToMgrs(int zone, double latitudeRadians, double easting, double northing, int precision) {
        Hemisphere hemisphere = latitudeRadians < 0.0 ? Hemisphere.SOUTH : Hemisphere.NORTH;
        mgrsString = UTM.create(zone, hemisphere, easting, northing).toMGRS()
                .coordinate(GridType.withAccuracy(precision));
        return 0L;
    }

    public long convertUpsToMgrs(String hemisphere, double easting, double northing, int precision) {
        boolean east = easting >= 2000000.0;
        char zoneLetter;
        double falseEasting = east ? 2000000.0 : 800000.0;
        double falseNorthing;
        if ("N".equals(hemisphere)) {
            zoneLetter = east ? 'Z' : 'Y';
            falseNorthing = 1300000.0;
        } else {
            zoneLetter = east ? 'B' : 'A';
            falseNorthing = 800000.0;
        }
        int columnStart = east ? 0 : LETTERS.indexOf('J');

        int row = (int) ((northing - falseNorthing) / 100000.0);
        if (row > LETTERS.indexOf('H')) row++;
        if (row > LETTERS.indexOf('N')) row++;

        int column = columnStart + (int) ((easting - falseEasting) / 100000.0);
        if (east) {
            if (column > LETTERS.indexOf('C')) column += 2;
            if (column > LETTERS.indexOf('H')) column += 1;
            if (column > LETTERS.indexOf('L')) column += 3;
        } else {
            if (column > LETTERS.indexOf('L')) column += 3;
            if (column > LETTERS.indexOf('U')) column += 2;
        }

        mgrsString = "" + zoneLetter + LETTERS.charAt(column) + LETTERS.charAt(row)
                + digits(easting, precision) + digits(northing, precision);
        return 0L;
    }

    /** The metres within the 100 km square, truncated to the precision's digits. */
    private static String digits(double metres, int precision) {
        if (precision == 0) {
            return "";
        }
        double inSquare = metres % 100000.0;
        if (inSquare >= 99999.5) {
            inSquare = 99999.0;
        }
        long value = (long) (inSquare / Math.pow(10.0, 5 - precision));
        return String.format(Locale.ROOT, "%0" + precision + "d", value);
    }
}
