package app.trace.ui

import android.content.Context
import android.net.Uri
import com.evdeza.traceapp.MainActivity
import java.io.OutputStreamWriter
import java.math.BigDecimal
import org.cts.CRSFactory
import org.cts.crs.GeodeticCRS
import org.cts.op.CoordinateOperation
import org.cts.op.CoordinateOperationFactory
import org.cts.registry.EPSGRegistry

/**
 * Writes a trace as an ASCII DXF (R12): one POINT per stored row and one POLYLINE through them, in
 * stored order. Without transform X is the longitude and Y the latitude as stored (WGS 84); with
 * it every point is transformed into the active CRS the way GeoFormatter.transformCoordinates does.
 */
class DxfExporter {
    companion object {
        @JvmStatic
        fun export(uri: Uri, context: Context, transform: Boolean, traceName: String?): Boolean {
            val db = TraceDatabase(context)
            return try {
                var op: CoordinateOperation? = null
                if (transform) {
                    val factory = CRSFactory()
                    factory.registryManager.addRegistry(EPSGRegistry())
                    val crs1 = factory.getCRS("EPSG:4326")
                    val crs2 = if (MainActivity.useWktCrs) factory.createFromPrj(MainActivity.wktCrsString) else factory.getCRS(MainActivity.crsCode)
                    // Built once for the whole trace. Only the first operation is used; with none
                    // the export fails.
                    op = CoordinateOperationFactory.createCoordinateOperations(crs1 as GeodeticCRS, crs2 as GeodeticCRS).firstOrNull() ?: return false
                }
                val points = ArrayList<DoubleArray>()
                val csvCursor = db.getCoordinatesByName(traceName)
                while (csvCursor.moveToNext()) {
                    // CTS takes longitude first, then latitude.
                    val xy = TraceFileExporter.lonLat(csvCursor.getString(1))
                    points.add(if (op == null) xy else op.transform(xy))
                }
                csvCursor.close()
                val dxf = StringBuilder("0\nSECTION\n2\nENTITIES\n")
                for (p in points) dxf.append("0\nPOINT\n8\nPOINTS\n").append(xyz(p))
                if (points.size > 1) {
                    dxf.append("0\nPOLYLINE\n8\nTRACE\n66\n1\n10\n0.0\n20\n0.0\n30\n0.0\n70\n0\n")
                    for (p in points) dxf.append("0\nVERTEX\n8\nTRACE\n").append(xyz(p))
                    dxf.append("0\nSEQEND\n8\nTRACE\n")
                }
                dxf.append("0\nENDSEC\n0\nEOF\n")
                val fos = context.contentResolver.openOutputStream(uri) ?: return false
                OutputStreamWriter(fos, Charsets.US_ASCII).use { it.write(dxf.toString()) }
                true
            } catch (e: Exception) {
                false
            } finally {
                db.close()
            }
        }

        // Full precision with '.' in any locale and never in exponent form; NaN or an infinite
        // value throws, so a failed transformation fails the export.
        private fun xyz(p: DoubleArray) = "10\n${num(p[0])}\n20\n${num(p[1])}\n30\n0.0\n"

        private fun num(v: Double) = BigDecimal.valueOf(v).toPlainString()
    }
}
