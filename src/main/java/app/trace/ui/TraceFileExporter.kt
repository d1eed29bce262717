package app.trace.ui

import android.content.Context
import android.net.Uri
import java.io.OutputStreamWriter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes a trace as a GeoJSON FeatureCollection: one Point feature per stored row, coordinates
 * [longitude, latitude], with the row's fields as properties.
 */
object TraceFileExporter {
    // Property name and its column in the coordinate table.
    private val fields = arrayOf("id" to 0, "name" to 12, "note" to 5, "dms" to 2, "utm" to 3, "mgrs" to 4, "date" to 6,
        "elevation" to 7, "photo" to 9, "crsCoordinates" to 10, "crsCode" to 15, "accuracy" to 11, "speed" to 16, "bearing" to 17)

    @JvmStatic
    fun export(uri: Uri, context: Context, traceName: String?): Boolean {
        val db = TraceDatabase(context)
        return try {
            val features = JSONArray()
            val csvCursor = db.getCoordinatesByName(traceName)
            while (csvCursor.moveToNext()) {
                val properties = JSONObject()
                for ((key, column) in fields) properties.put(key, csvCursor.getString(column) ?: JSONObject.NULL)
                features.put(JSONObject().put("type", "Feature")
                    .put("geometry", JSONObject().put("type", "Point").put("coordinates", JSONArray(lonLat(csvCursor.getString(1)).toList())))
                    .put("properties", properties))
            }
            csvCursor.close()
            val json = JSONObject().put("type", "FeatureCollection").put("features", features)
            val fos = context.contentResolver.openOutputStream(uri) ?: return false
            OutputStreamWriter(fos, Charsets.UTF_8).use { it.write(json.toString()) }
            true
        } catch (e: Exception) {
            false
        } finally {
            db.close()
        }
    }

    /**
     * Column 1's "lat,lon" as {longitude, latitude}. The parse is retried after normalizeDigits;
     * a second failure throws and fails the export.
     */
    fun lonLat(latLong: String): DoubleArray {
        val latlng = latLong.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        return try {
            doubleArrayOf(latlng[1].toDouble(), latlng[0].toDouble())
        } catch (e: NumberFormatException) {
            doubleArrayOf(GeoFormatter.normalizeDigits(latlng[1]).toDouble(), GeoFormatter.normalizeDigits(latlng[0]).toDouble())
        }
    }
}
