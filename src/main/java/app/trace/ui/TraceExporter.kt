/*
 * Writes the points of one named trace, read through TraceDatabase.getCoordinatesByName, to a
 * content Uri as CSV, GPX or KML. Each export opens its own database, walks the cursor by column
 * index, closes the database in finally and returns a Boolean instead of throwing. The columns
 * read are 1 for "lat,lon", 7 for an elevation whose first space-separated token is the number,
 * and 9 for a photo name. CSV rows go through CsvRowWriter after sanitizeField cleans the
 * free-text fields. GPX and KML are built tag by tag with an XmlPullParser serializer, so every
 * startTag must be matched by its endTag in order.
 */
package app.trace.ui

import android.content.Context
import android.net.Uri
import com.evdeza.traceapp.MainActivity
import csv.CsvRowWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Holds no state of its own, so calls share only the database behind TraceDatabase and the
 * MainActivity.crsCode that the CSV path reads.
 */
object TraceExporter {

    /**
     * Returns true once every row is written and the stream is closed. It returns false if
     * opening, querying or writing throws, and the database is closed in either case.
     */
    @JvmStatic fun exportCsv(uri: Uri, context: Context, traceName: String): Boolean {
        val db = TraceDatabase(context)
        return try {
            // If openOutputStream returns null, the OutputStreamWriter constructor throws, and the
            // outer catch turns that into false.
            val fos = context.contentResolver.openOutputStream(uri)
            val wr = CsvRowWriter(OutputStreamWriter(fos))
            // use closes wr when the block ends, whether it ends normally or by an exception.
            wr.use {
                // There are 16 column names here, and rowCsv below lists 16 fields in the same
                // order. Adding a column means changing both places.
                val header = arrayOf("ID","Latitude","Longitude","Notes","DMS","UTM","MGRS","CRS","CRS Code","Elevation(MSL)","Address","Date Record","GPS Accuracy(m)","Speed","Bearing","Photo")
                // A write error leaves the use block, and the export returns false.
                wr.writeNext(header, true, StringBuilder(1024))

                // Column indexes used below are 0 id, 1 lat/lon, 2 DMS, 3 UTM, 4 MGRS, 5 note, 6
                // date, 7 elevation, 8 address, 9 photo, 10 CRS coordinates, 11 accuracy, 15 CRS
                // code, 16 speed and 17 bearing.
                val csvCursor = db.getCoordinatesByName(traceName)
                if (csvCursor.count == 0) {
                    // empty but still valid
                } else {
                    while (csvCursor.moveToNext()) {
                        val id = csvCursor.getString(0)
                        val photo: String? = csvCursor.getString(9)
                        // The ID column shows the photo name when there is one. A photo of "a.jpg"
                        // gives "a.jpg", while null or "" gives the row id.
                        val fileName = if (photo != null && photo != "") { photo } else { id }
                        // Column 1 holds "lat,lon", so "12.5,3.25" splits into ["12.5","3.25"].
                        val latlng: Array<String> = csvCursor.getString(1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var lat: Double
                        var lon: Double
                        try {
                            lat = latlng[0].toDouble()
                            lon = latlng[1].toDouble()
                        } catch (e: NumberFormatException) {
                            // If plain parsing fails, the values are parsed again after
                            // GeoFormatter.normalizeDigits. A second failure, or a value with no
                            // comma, escapes to the outer catch and ends the whole export with
                            // false.
                            lat = GeoFormatter.normalizeDigits(latlng[0]).toDouble()
                            lon = GeoFormatter.normalizeDigits(latlng[1]).toDouble()
                        }
                        val note = sanitizeField(csvCursor.getString(5))
                        val dms = csvCursor.getString(2)
                        val utm = csvCursor.getString(3)
                        val mgrs = csvCursor.getString(4)
                        val crsCoordinates = csvCursor.getString(10)
                        var crsCode = csvCursor.getString(15)
                        // A row with no CRS code of its own takes the app-wide
                        // MainActivity.crsCode as it stands at export time.
                        if (crsCode == null) crsCode = MainActivity.crsCode
                        val speed = csvCursor.getString(16)
                        val bearing = csvCursor.getString(17)
                        val elevationText = csvCursor.getString(7)
                        // Keeps only the first space-separated token, so "120.5 m" gives "120.5".
                        // A null stays null.
                        var elevation = if (elevationText == null) { null } else { elevationText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] }
                        val address = sanitizeField(csvCursor.getString(8))
                        val date = csvCursor.getString(6)
                        val gpsAccuracy = csvCursor.getString(11)
                        // Null values appear in the string template as the text "null".
                        val rowCsv = "$fileName;$lat;$lon;$note;$dms;$utm;$mgrs;$crsCoordinates;$crsCode;$elevation;$address;$date;$gpsAccuracy;$speed;$bearing;$photo"
                        // Splitting the joined row on ';' gives one entry per field only because
                        // note and address went through sanitizeField. Trailing empty fields are
                        // dropped, so such a row has fewer entries than the header.
                        val newLine = rowCsv.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        wr.writeNext(newLine, true, StringBuilder(1024))
                    }
                }
                csvCursor.close()
            }

            fos?.close()
            true
        } catch (e: Exception) {
            false
        } finally {
            db.close()
        }
    }

    /**
     * Trims characters at or below ' ' (space and control characters) from both ends, then turns
     * each ';' into a space and removes each '\n'. For example, "  a;b\n c \t" trims to "a;b\n c"
     * and returns "a b c". Null returns null, and an empty or all-whitespace string returns "".
     */
    fun sanitizeField(s: String?): String? {
        if (s == null) return null
        var start = 0
        var end = s.length - 1
        var startDone = false
        // First moves start forward to the first visible character, then moves end back to the
        // last one. The loop ends when the two cross, or when end stops on a visible character.
        while (start <= end) {
            val checkChar = s[if (!startDone) start else end]
            val isWhitespace = checkChar <= ' '
            if (!startDone) {
                if (!isWhitespace) startDone = true else start++
            } else {
                if (!isWhitespace) break else end--
            }
        }
        // When every character was whitespace, start has passed end by one, so substring(start,
        // end + 1) is empty.
        return s.substring(start, end + 1)
            .replace(";"," ")
            .replace("\n","")
    }

    /**
     * Writes a GPX 1.1 document with one track and one segment holding a trkpt for each row. Rows
     * that fail to parse are skipped, so they do not fail the export.
     */
    @JvmStatic fun exportGpx(uri: Uri, context: Context, traceName: String): Boolean {
        val db = TraceDatabase(context)
        var fos: OutputStream? = null
        return try {
            fos = context.contentResolver.openOutputStream(uri)
            val factory = XmlPullParserFactory.newInstance()
            val serialize = factory.newSerializer()
            serialize.setOutput(fos, "UTF-8")
            serialize.startDocument(null, null)
            // This feature only turns on indentation of the output and does not change the
            // document's content.
            serialize.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            serialize.startTag(null, "gpx")
            serialize.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1")
            serialize.attribute(null, "xmlns:gpxx", "http://www.garmin.com/xmlschemas/GpxExtensions/v3")
            serialize.attribute(null, "xmlns:gpxtpx", "http://www.garmin.com/xmlschemas/TrackPointExtension/v1")
            serialize.attribute(null, "creator", "UTM Geo Map App")
            serialize.attribute(null, "version", "1.1")
            serialize.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance")
            serialize.attribute(null, "xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.garmin.com/xmlschemas/GpxExtensions/v3 http://www.garmin.com/xmlschemas/GpxExtensionsv3.xsd http://www.garmin.com/xmlschemas/TrackPointExtension/v1 http://www.garmin.com/xmlschemas/TrackPointExtensionv1.xsd")
            // All rows go into a single trk named "Marker Data" with one trkseg.
            serialize.startTag(null, "trk")
            serialize.startTag(null, "name")
            serialize.text("Marker Data")
            serialize.endTag(null, "name")
            serialize.startTag(null, "trkseg")

            val csvCursor = db.getCoordinatesByName(traceName)
            if (csvCursor.count == 0) {
                // empty but valid
            } else {
                while (csvCursor.moveToNext()) {
                    // An exception in one row is caught here, so the remaining rows are still
                    // written. The row's values are read before its trkpt tag opens, so a row
                    // that fails leaves no tag open.
                    try {
                        val latlng: Array<String> = csvCursor.getString(1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val lat = latlng[0]
                        val lon = latlng[1]
                        // A row with no value in column 7 gets the elevation "0.0".
                        var elev = "0.0"
                        if (csvCursor.getString(7) != null) {
                            val crsFull = csvCursor.getString(7)
                            elev = crsFull.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        }
                        // Column 6 holds "date time" with an optional zone. Tokens 0 and 1 form
                        // the time, so "D H" gives "DTHZ".
                        val array: Array<String> = csvCursor.getString(6).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // A date value with only one token makes array[1] throw, so that row is
                        // skipped.
                        val time = array[0] + "T" + array[1] + "Z"
                        serialize.startTag(null, "trkpt")
                        // lat and lon are written as the text stored in column 1. They are not
                        // parsed the way the CSV path parses them.
                        serialize.attribute(null, "lat", lat)
                        serialize.attribute(null, "lon", lon)
                        serialize.startTag(null, "ele")
                        serialize.text(elev)
                        serialize.endTag(null, "ele")
                        serialize.startTag(null, "time")
                        serialize.text(time)
                        serialize.endTag(null, "time")
                        serialize.endTag(null, "trkpt")
                    } catch (e: Exception) {
                        // skip
                    }
                }
            }
            // The closing tags follow even when no rows were written, so an empty trace still
            // produces a complete document with an empty trkseg.
            csvCursor.close()
            serialize.endTag(null, "trkseg")
            serialize.endTag(null, "trk")
            serialize.endTag(null, "gpx")
            serialize.endDocument()
            // flush pushes the serializer's buffered output into fos before fos is closed.
            serialize.flush()
            fos?.close()
            true
        } catch (e: Exception) {
            // The stream is closed on the error path as well.
            runCatching { fos?.close() }
            false
        } finally {
            // The database is closed whether the export succeeded or failed.
            db.close()
        }
    }

    /**
     * Writes a KML document with two folders. The first holds one point Placemark per row, and the
     * second holds one LineString Placemark that joins all rows in cursor order. The trace is
     * queried twice because the points and the line coordinates sit in separate elements.
     */
    @JvmStatic fun exportKml(uri: Uri, context: Context, traceName: String): Boolean {
        val db = TraceDatabase(context)
        var fos: OutputStream? = null
        return try {
            fos = context.contentResolver.openOutputStream(uri)
            val factory = XmlPullParserFactory.newInstance()
            val serialize = factory.newSerializer()
            serialize.setOutput(fos, "UTF-8")
            serialize.startDocument(null, null)
            serialize.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            serialize.startTag(null, "kml")
            serialize.startTag(null, "Document")
            serialize.startTag(null, "name")
            serialize.text("Marker Data")
            serialize.endTag(null, "name")
            serialize.startTag(null, "open")
            serialize.text("1")
            serialize.endTag(null, "open")
            serialize.startTag(null, "description")
            serialize.text("Exported data from UTM Geo Map APP")
            serialize.endTag(null, "description")
            // The id "transRedPoly" is referenced later by the line placemark's styleUrl
            // "#transRedPoly", so renaming one means renaming the other.
            serialize.startTag(null, "Style")
            serialize.attribute(null, "id", "transRedPoly")
            serialize.startTag(null, "LineStyle")
            serialize.startTag(null, "width")
            serialize.text("1")
            serialize.endTag(null, "width")
            serialize.endTag(null, "LineStyle")
            serialize.startTag(null, "PolyStyle")
            serialize.startTag(null, "color")
            serialize.text("7d0000ff")
            serialize.endTag(null, "color")
            serialize.endTag(null, "PolyStyle")
            serialize.endTag(null, "Style")
            serialize.startTag(null, "Folder")
            serialize.startTag(null, "name")
            serialize.text("Points")
            serialize.endTag(null, "name")
            serialize.startTag(null, "visibility")
            serialize.text("1")
            serialize.endTag(null, "visibility")
            serialize.startTag(null, "description")
            serialize.text("Point features")
            serialize.endTag(null, "description")

            val csvCursor = db.getCoordinatesByName(traceName)
            if (csvCursor.count == 0) {
                // empty
            } else {
                while (csvCursor.moveToNext()) {
                    val id = csvCursor.getString(0)
                    val note = csvCursor.getString(5)
                    // add holds column 7, the same elevation column the other exports read. Its
                    // first token becomes the altitude.
                    val add = csvCursor.getString(7)
                    try {
                        val latlng: Array<String> = csvCursor.getString(1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val lat = latlng[0]
                        val lon = latlng[1]
                        var alt = "0"
                        if (add != null) {
                            // Null or "" gives "0", and "35.2 m" gives "35.2".
                            alt = if (add == "") "0" else add.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        }
                        val photo = csvCursor.getString(9)
                        // The placemark is named after the photo when there is one, otherwise
                        // "ID:" plus the id. For example, id 7 gives "ID:7".
                        val name = if (photo == null || photo == "") "ID:$id" else photo
                        // Every value is read before this tag opens, so a row that throws earlier
                        // leaves no Placemark half written.
                        serialize.startTag(null, "Placemark")
                        serialize.startTag(null, "name")
                        serialize.text(name)
                        serialize.endTag(null, "name")
                        serialize.startTag(null, "visibility"); serialize.text("1"); serialize.endTag(null, "visibility")
                        // A null note is written as "Note: null".
                        serialize.startTag(null, "description"); serialize.text("Note: $note"); serialize.endTag(null, "description")
                        serialize.startTag(null, "Point")
                        serialize.startTag(null, "coordinates")
                        // KML puts longitude first, so the stored "lat,lon" is swapped.
                        // "12.5,3.25" with altitude 0 becomes "3.25,12.5,0".
                        serialize.text("$lon,$lat,$alt")
                        serialize.endTag(null, "coordinates")
                        serialize.endTag(null, "Point")
                        serialize.endTag(null, "Placemark")
                    } catch (e: Exception) {
                        // skip
                    }
                }
            }
            csvCursor.close()

            serialize.endTag(null, "Folder")
            serialize.startTag(null, "Folder")
            serialize.startTag(null, "name")
            serialize.text("Line")
            serialize.endTag(null, "name")
            serialize.startTag(null, "visibility"); serialize.text("1"); serialize.endTag(null, "visibility")
            serialize.startTag(null, "description"); serialize.text("Line and polyline features"); serialize.endTag(null, "description")

            serialize.startTag(null, "Placemark")
            serialize.startTag(null, "name"); serialize.text(traceName); serialize.endTag(null, "name")
            serialize.startTag(null, "visibility"); serialize.text("1"); serialize.endTag(null, "visibility")
            serialize.startTag(null, "description"); serialize.text("Trace Name: $traceName"); serialize.endTag(null, "description")
            serialize.startTag(null, "styleUrl"); serialize.text("#transRedPoly"); serialize.endTag(null, "styleUrl")
            serialize.startTag(null, "LineString")
            serialize.startTag(null, "extrude"); serialize.text("1"); serialize.endTag(null, "extrude")
            serialize.startTag(null, "altitudeMode"); serialize.text("relativeToGround"); serialize.endTag(null, "altitudeMode")
            serialize.startTag(null, "coordinates")

            // A new cursor over the same rows is needed because the first one was read through and
            // closed. Each row adds one "lon,lat,alt" tuple to the single coordinates text.
            val csvCursor1 = db.getCoordinatesByName(traceName)
            if (csvCursor1.count == 0) {
                // empty
            } else {
                while (csvCursor1.moveToNext()) {
                    try {
                        val add = csvCursor1.getString(7)
                        val latlng: Array<String> = csvCursor1.getString(1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val lat = latlng[0]
                        val lon = latlng[1]
                        var alt = "0"
                        if (add != null) {
                            alt = if (add == "") "0" else add.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        }
                        // KML separates coordinate tuples with whitespace, and the trailing space
                        // and newline serve as that separator between rows.
                        serialize.text("$lon,$lat,$alt \n")
                    } catch (e: Exception) {
                        // skip
                    }
                }
            }
            csvCursor1.close()

            serialize.endTag(null, "coordinates")
            serialize.endTag(null, "LineString")
            serialize.endTag(null, "Placemark")
            serialize.endTag(null, "Folder")
            serialize.endTag(null, "Document")
            serialize.endTag(null, "kml")
            serialize.endDocument()
            serialize.flush()
            fos?.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // runCatching keeps a failure while closing the stream from replacing the false
            // result.
            runCatching { fos?.close() }
            false
        } finally {
            db.close()
        }
    }
}
