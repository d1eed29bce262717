/*
 * Turns raw location values, speeds and times into display strings through static methods that
 * keep no state. The coordinate methods built on the CTS library each create a fresh CRSFactory
 * and register an EPSG registry before looking up a code, so calls do not depend on one another.
 * transformCoordinates, formatLength and formatArea read static MainActivity settings at call
 * time, so their output follows those fields.
 */
package app.trace.ui;

import com.evdeza.traceapp.MainActivity;

import app.binary.MathUtil;
import coords.MgrsBuilder;
import coords.MgrsPoint;
import coords.UpsPoint;
import coords.UtmPoint;
import geom.Angle;
import series.SeriesSum;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.crs.GeodeticCRS;
import org.cts.op.CoordinateOperation;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;
import org.cts.registry.RegistryManager;

public class GeoFormatter {
	
	/**
	 * Maps Arabic-Indic (U+0660 to U+0669) and extended Arabic-Indic (U+06F0 to U+06F9) digits to
	 * ASCII, and the Arabic decimal separator to a dot, so the text can be parsed as a number;
	 * other characters pass through unchanged.
	 */
	public static String normalizeDigits(String s) {
		char[] c = new char[s.length()];
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Subtracting the block start minus '0' shifts a digit into place: U+0663 - (0x0660 -
			// 0x30) = 0x33, which is '3'.
			if (ch >= 0x0660 && ch <= 0x0669)
				ch -= 0x0660 - '0';
			else if (ch >= 0x06f0 && ch <= 0x06F9)
				ch -= 0x06f0 - '0';
			c[i] = ch;
		}
		return new String(c).replace("٫", ".");
	}

	/**
	 * 10 m/s * 3600 / 1000 = 36 km/h.
	 */
	public static float metersPerSecondToKmh(float metersPerSecond) {
		float kph = 3600 * metersPerSecond;
		kph /= 1000;
		return kph;
	}

	public static float speedToMph(float metersPerSecond) {
		// Divides km/h by 1.609344 km per mile: 10 m/s gives 36 km/h, then about 22.37 mph.
		return metersPerSecondToKmh(metersPerSecond) / (float) 1.609344;
	}

	public static String toCoordinateString(double latitude, double longitude) {
		String coordinateString = "";
		try {
			coordinateString = UtmPoint.fromLatLon(Angle.fromDegrees(latitude),
					Angle.fromDegrees(longitude)).toString();
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException is not rethrown; its toString text is returned in place
			// of the coordinates.
			coordinateString = e.toString();
		}
		return coordinateString;
	}

	public static String currentTimestamp(String format) {
		Date now = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp;
		// The pattern is fixed and 24-hour; the argument only picks the zone and suffix, matched
		// ignoring case, and any other value uses the device's default zone with no suffix.
		if (format.equalsIgnoreCase("GMT")) {
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			timestamp = dateFormat.format(now) + " GMT";
		} else if (format.equalsIgnoreCase("UTC")) {
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			timestamp = dateFormat.format(now) + " UTC";
		} else {
			dateFormat.setTimeZone(TimeZone.getDefault());
			timestamp = dateFormat.format(now);
		}
		return timestamp;
	}

	/**
	 * An unknown code such as a misspelt "EPSG:..." string, or any other exception, yields an
	 * empty string; getCrsWkt below follows the same scheme but returns WKT text.
	 */
	public static String getCrsName(String crsCode) {
		String name = "";
		try {
			CRSFactory factory = new CRSFactory();
			RegistryManager registryManager = factory.getRegistryManager();
			registryManager.addRegistry(new EPSGRegistry());
			CoordinateReferenceSystem crs = factory.getCRS(crsCode);
			name = crs.getName();
		} catch (Exception e) {}
		return name;
	}

	public static String getCrsWkt(String crsCode) {
		String wkt = "";
		try {
			CRSFactory factory = new CRSFactory();
			RegistryManager registryManager = factory.getRegistryManager();
			registryManager.addRegistry(new EPSGRegistry());
			CoordinateReferenceSystem crs = factory.getCRS(crsCode);
			wkt = crs.toWKT();
		} catch (Exception e) {}
		return wkt;
	}

	/**
	 * The int casts truncate toward zero, so degrees, minutes and seconds all keep the sign of the
	 * input; they are printed as absolute values and the sign shows only as S/W or N/E.
	 */
	public static String toDms(double latitude, double longitude) {
		// Equivalent to a truncation: -94.1306 becomes -94
		int latDeg = (int) latitude;
		// Keep only the decimals: -94.1306 - -94 = -0.1306
		// Get the minutes: -0.1306 * 60 = -7.8359
		double tmp = (latitude - latDeg) * 60;
		int latMin = (int) tmp;
		// Keep only the decimals: -7.8359 - -7 = -0.8359
		// Get the seconds: -0.8359 * 60 = -50.154
		double latSec = (tmp - latMin) * 60;

		String latDir = (latitude < 0) ? "S" : "N";

		// Equivalent to a truncation: 41.1212 becomes 41
		int lonDeg = (int) longitude;
		// Keep only the decimals: 41.1212 - 41 = 0.1212
		// Get the minutes: 0.1212 * 60 = 7.272
		tmp = (longitude - lonDeg) * 60;
		int lonMin = (int) tmp;
		// Keep only the decimals: 7.272 - 7 = 0.272
		// Get the seconds: 0.272 * 60 = 16.32
		double lonSec = (tmp - lonMin) * 60;

		String lonDir = (longitude < 0) ? "W" : "E";

		// Seconds that round to 60 carry into the minutes, and 60 minutes into the degrees.
		if (Math.abs(round2(latSec)) >= 60) { latSec = 0; latMin += (latitude < 0) ? -1 : 1; }
		// Example: 10.99999999 gives 10° 59' 59.999964''; the seconds round to 60.0, so they
		// become 0 and minutes become 60, which then carries to 11° 0' 0.0''.
		if (Math.abs(latMin) >= 60) { latMin = 0; latDeg += (latitude < 0) ? -1 : 1; }
		if (Math.abs(round2(lonSec)) >= 60) { lonSec = 0; lonMin += (longitude < 0) ? -1 : 1; }
		if (Math.abs(lonMin) >= 60) { lonMin = 0; lonDeg += (longitude < 0) ? -1 : 1; }

		// With the sample values traced above this yields "94° 7' 50.15'' S | 41° 7' 16.32'' E".
		String dms = Math.abs(latDeg) + "° " + Math.abs(latMin) + "\' "
				+ Math.abs(round2(latSec)) + "\'\' " + latDir + " | "
				+ Math.abs(lonDeg) + "° " + Math.abs(lonMin) + "\' "
				+ Math.abs(round2(lonSec)) + "\'\' " + lonDir;
		return dms;
	}

	/**
	 * Projects latitude and longitude to UTM with transverse Mercator series in powers of l, the
	 * longitude offset from the zone's central meridian, and returns "eastingE northingN" plus
	 * zone number and band letter, in metres rounded to three decimals.
	 */
	public static String toUtm(double latitude, double longitude) {
		double[] utm = new double[2];
		// Six-degree zones start at 1 for -180°: longitude 2.35 gives floor(182.35 / 6) + 1 = 31,
		// whose central meridian below is 6 * 31 - 183 = 3°.
		double zone = Math.floor((longitude + 180.0) / 6.0) + 1.0;
		double phi = latitude / 180.0 * 3.14159265358979;
		double lambdaZero = Math.toRadians(6.0 * zone + -183.0);
		// second eccentricity squared of the WGS84 ellipsoid
		double ep2 = (Math.pow(6.378137E06, 2.0) - Math.pow(6.356752314E06, 2.0)) / Math.pow(6.356752314E06, 2.0);
		double c = Math.pow(Math.cos(phi), 2.0) * ep2;
		// nu is the radius of curvature in the prime vertical, a² / (b * sqrt(1 + c)), and scales
		// every series term below.
		double nu = Math.pow(6.378137E06, 2.0) / (Math.sqrt(c + 1.0) * 6.356752314E06);
		double tan = Math.tan(phi);
		double t = tan * tan;
		double t2 = t * t;
		double t3 = t2 * t;
		double l = longitude / 180.0 * 3.14159265358979 - lambdaZero;
		double coef4 = MathUtil.scaleAndShift(c, c, 4.0, c * 9.0 + (5.0 - t));
		double t58 = 58.0 * t;
		double coef6 = ResidualMath.computeResidual(t, 330.0, c, 270.0 * c + (61.0 - t58 + t2));
		double coef8 = t2 * 543.0 + (1385.0 - t * 3111.0) - t3;

		// easting series
		double easting1 = Math.cos(phi) * nu * l;
		double easting3 = SeriesTerm.powScaleOffset(l, 3.0,
				Math.pow(Math.cos(phi), 3.0) * (nu / 6.0) * (1.0 - t + c), easting1);
		double easting5 = SeriesTerm.powScaleOffset(l, 5.0,
				Math.pow(Math.cos(phi), 5.0) * (nu / 120.0) * (14.0 * c + (5.0 - 18.0 * t + t2) - t58 * c), easting3);
		utm[0] = SeriesTerm.powScaleOffset(l, 7.0,
				Math.pow(Math.cos(phi), 7.0) * (nu / 5040.0) * (179.0 * t2 + (61.0 - 479.0 * t) - t3), easting5);

		// meridian arc length
		double n = 0.0016792204056685965;
		double arc0 = Math.pow(n, 2.0) / 4.0 + 1.0;
		double arcScale = (Math.pow(n, 4.0) / 64.0 + arc0) * 6.367444657E06;
		double arc2 = SeriesOffsetTerm.powScaleDivOffset(n, 5.0, -3.0, 32.0,
				SeriesOffsetTerm.powScaleDivOffset(n, 3.0, 9.0, 16.0, -0.002518830608502895));
		double arc4 = SeriesOffsetTerm.powScaleDivOffset(n, 4.0, -15.0, 32.0, SeriesDivTerm.powScaleDiv(n, 2.0, 15.0, 16.0));
		double arc6 = SeriesOffsetTerm.powScaleDivOffset(n, 5.0, 105.0, 256.0, SeriesDivTerm.powScaleDiv(n, 3.0, -35.0, 48.0));
		double arc8 = SeriesDivTerm.powScaleDiv(n, 4.0, 315.0, 512.0);
		double arcSum = SeriesSum.sineTerm(phi, 6.0, arc6,
				SeriesSum.sineTerm(phi, 4.0, arc4, SeriesSum.sineTerm(phi, 2.0, arc2, phi)));
		// The sin(8φ) term completes the arc series, and arcScale turns it into the meridian
		// distance from the equator, which is the starting value of the northing.
		double arcLength = (Math.sin(8.0 * phi) * arc8 + arcSum) * arcScale;

		// northing series
		double northing2 = SeriesTerm.powScaleOffset(l, 2.0, Math.pow(Math.cos(phi), 2.0) * (tan / 2.0 * nu), arcLength);
		double northing4 = SeriesTerm.powScaleOffset(l, 4.0, Math.pow(Math.cos(phi), 4.0) * (tan / 24.0 * nu) * coef4, northing2);
		double northing6 = SeriesTerm.powScaleOffset(l, 6.0, Math.pow(Math.cos(phi), 6.0) * (tan / 720.0 * nu) * coef6, northing4);
		utm[1] = SeriesTerm.powScaleOffset(l, 8.0, Math.pow(Math.cos(phi), 8.0) * (tan / 40320.0 * nu) * coef8, northing6);

		// The 0.9996 scale factor is applied, and the 500000 m false easting puts the central
		// meridian at easting 500000.
		utm[0] = utm[0] * 0.9996 + 500000.0;
		utm[1] *= 0.9996;
		// Southern latitudes give a negative northing, so a 10000000 m false northing is added;
		// the equator itself stays at 0.
		if (utm[1] < 0.0) {
			utm[1] += 1E07;
		}
		int zoneNumber = (int) zone;
		return new StringBuilder()
				.append(Math.round(utm[0] * 1000.0) / 1000.0).append("E ")
				.append(Math.round(utm[1] * 1000.0) / 1000.0).append("N ")
				.append(zoneNumber)
				// latitude band letter
				.append(latitude < -72.0 ? 'C'
						: latitude < -64.0 ? 'D'
						: latitude < -56.0 ? 'E'
						: latitude < -48.0 ? 'F'
						: latitude < -40.0 ? 'G'
						: latitude < -32.0 ? 'H'
						: latitude < -24.0 ? 'J'
						: latitude < -16.0 ? 'K'
						: latitude < -8.0 ? 'L'
						: latitude < 0.0 ? 'M'
						: latitude < 8.0 ? 'N'
						: latitude < 16.0 ? 'P'
						: latitude < 24.0 ? 'Q'
						: latitude < 32.0 ? 'R'
						: latitude < 40.0 ? 'S'
						: latitude < 48.0 ? 'T'
						: latitude < 56.0 ? 'U'
						: latitude < 64.0 ? 'V'
						: latitude < 72.0 ? 'W' : 'X')
				.toString();
	}

	/**
	 * Any range or conversion error ends in an IllegalArgumentException rather than a partial
	 * result.
	 */
	public static String toMgrs(double latitude, double longitude) {
		Angle lat = Angle.fromDegrees(latitude);
		Angle lng = Angle.fromDegrees(longitude);

		MgrsBuilder mgrs = new MgrsBuilder();
		double latRadians = lat.radians;
		double lngRadians = lng.radians;
		mgrs.mgrsString = "";

		// 2: longitude out of range, 1: latitude out of range
		long error = lngRadians < -3.141592653589793 || lngRadians > 6.283185307179586 ? 2L
				: !(latRadians < -1.5707963267948966) && !(latRadians > 1.5707963267948966) ? 0L : 1L;
		if (error == 0L) {
			// UTM between 80 S and 84 N, UPS for the polar regions
			if (!(latRadians < -1.3962634015954636) && !(latRadians > 1.4660765716752369)) {
				try {
					UtmPoint utm = UtmPoint.fromLatLon(Angle.fromRadians(latRadians), Angle.fromRadians(lngRadians));
					// The builder's return code is OR-ed in, so any nonzero code it reports makes
					// the call fail below.
					error |= mgrs.convertUtmToMgrs(utm.zone, latRadians, utm.easting, utm.northing, 5);
				} catch (Exception e) {
					error = 4096L;
				}
			} else {
				try {
					UpsPoint ups = UpsPoint.fromLatLon(Angle.fromRadians(latRadians), Angle.fromRadians(lngRadians));
					error |= mgrs.convertUpsToMgrs(ups.hemisphere, ups.easting, ups.northing, 5);
				} catch (Exception e) {
					error = 8192L;
				}
			}
		}

		if (error != 0L) {
			throw new IllegalArgumentException("MGRS Conversion Error");
		} else
			return new MgrsPoint(lat, lng, mgrs.mgrsString).toString();
	}

	/**
	 * Reprojects a WGS84 (EPSG:4326) position into the CRS chosen in MainActivity and returns "x
	 * y" rounded to three decimals, "NaN NaN" when no operation is found, or "Error" on any
	 * exception.
	 */
	public static String transformCoordinates(double latitude, double longitude) {
		String result;
		try {
			CRSFactory factory = new CRSFactory();

			RegistryManager registryManager = factory.getRegistryManager();
			registryManager.addRegistry(new EPSGRegistry());

			// CTS takes coordinates in x, y order, so longitude comes first.
			double[] srccoord = new double[] { longitude, latitude };

			CoordinateReferenceSystem crs1;
			CoordinateReferenceSystem crs2;

			crs1 = factory.getCRS("EPSG:4326");
			// When useWktCrs is set, the stored WKT/prj definition is used instead of the CRS
			// code.
			if (MainActivity.useWktCrs)
				crs2 = factory.createFromPrj(MainActivity.wktCrsString);
			else
				crs2 = factory.getCRS(MainActivity.crsCode);

			// create a CoordinateTransform between the CRSs.
			Set<CoordinateOperation> ops = CoordinateOperationFactory.createCoordinateOperations((GeodeticCRS) crs1,
					(GeodeticCRS) crs2);
			result = "NaN NaN";
			if (ops.size() == 0)
				return result;
			Iterator<CoordinateOperation> it = ops.iterator();
			if (!it.hasNext())
				return result;

			// Only the first operation that the set's iterator returns is used.
			CoordinateOperation op = it.next();

			double[] coords = op.transform(srccoord);

			for (int i = 0; i < coords.length; i++) {
				result = Math.round(coords[0] * 1000.0) / 1000.0 + " " + Math.round(coords[1] * 1000.0) / 1000.0;
			}
		} catch (Exception e) {
			// Also catches the ClassCastException thrown when either CRS is not geodetic.
			return "Error";
		}

		return result;
	}

	/**
	 * Converts metres to the unit picked by MainActivity.distanceUnits (0 m, 1 km, 2 mi, 3 NM, 4
	 * yd, 5 ft), rounds to three decimals and formats with the default locale's separators; an
	 * unknown index returns "0". Example: 1500 with unit 1 gives "1.5 km" in an English locale.
	 */
	public static String formatLength(double nilai) {
		NumberFormat table_value_formatter = NumberFormat.getInstance(Locale.getDefault());
		switch (MainActivity.distanceUnits) {
			case 0 :
				return table_value_formatter.format(round3(nilai)) + " m";
			case 1 :
				return table_value_formatter.format(round3(nilai * 0.001)) + " km";
			case 2 :
				return table_value_formatter.format(round3(nilai * 0.000621371192)) + " mi";
			case 3 :
				return table_value_formatter.format(round3(nilai * 0.000539956803)) + " NM";
			case 4 :
				return table_value_formatter.format(round3(nilai * 1.0936133)) + " yd";
			case 5 :
				return table_value_formatter.format(round3(nilai * 3.280839895)) + " ft";
		}
		return "0";
	}

	/**
	 * Same scheme for square metres under MainActivity.areaUnits, from 0 (m²) to 6 (ac); 25000
	 * with unit 5 gives 2.5 ha, and an unknown index returns "0".
	 */
	public static String formatArea(double nilai) {
		NumberFormat table_value_formatter = NumberFormat.getInstance(Locale.getDefault());
		switch (MainActivity.areaUnits) {
			case 0 :
				return table_value_formatter.format(round3(nilai)) + " m²";
			case 1 :
				return table_value_formatter.format(round3(nilai * 1e-06)) + " km²";
			case 2 :
				return table_value_formatter.format(round3(nilai * 3.86102159e-07)) + " mi²";
			case 3 :
				return table_value_formatter.format(round3(nilai * 1.19599005)) + " yd²";
			case 4 :
				return table_value_formatter.format(round3(nilai * 10.7639104)) + " ft²";
			case 5 :
				return table_value_formatter.format(round3(nilai * 0.0001)) + " ha";
			case 6 :
				return table_value_formatter.format(round3(nilai * 0.000247105381)) + " ac";
		}
		return "0";
	}

	/**
	 * A definition counts as valid exactly when createFromPrj parses it without throwing.
	 */
	public static boolean isValidPrj(String prj) {
		try {
			CRSFactory factory = new CRSFactory();
			RegistryManager registryManager = factory.getRegistryManager();
			registryManager.addRegistry(new EPSGRegistry());
			factory.createFromPrj(prj);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static double round6(double x) {
		return Math.round(x * 1000000d) / 1000000d;
	}

	public static double round3(double x) {
		return Math.round(x * 1000d) / 1000d;
	}

	/**
	 * Scales, applies Math.round and divides back: 50.154 becomes 5015.4, then 5015, then 50.15.
	 */
	public static double round2(double x) {
		return Math.round(x * 100d) / 100d;
	}
}
