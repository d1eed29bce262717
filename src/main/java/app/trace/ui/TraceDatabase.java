/*
 * SQLite storage for recorded coordinates, trace records and a CRS table, kept in one database
 * file at schema version 3. Insert and trace-end methods stamp the current time through
 * GeoFormatter.currentTimestamp with the static MainActivity.timeFormat. Coordinates belong to a
 * trace only because their NAME text matches the trace's TRACENAME, and there is no foreign key.
 * Deleting a trace therefore leaves its coordinates until deleteCoordinateByName is called with
 * the same name. Query methods hand back open Cursors for the caller to read and close.
 */
package app.trace.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdeza.traceapp.MainActivity;

public class TraceDatabase extends SQLiteOpenHelper
{

    /**
     * Changing this name makes the helper open, and create, a different empty database.
     */
    private static final String DATABASE_NAME = "Y2Coordinate.db";
    /**
     * Raising this triggers onUpgrade on existing installs, which needs a matching case for the
     * old version.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String COORDINATES_TABLE = "coordinate_table";
    private static final String TRACE_NAME_TABLE = "trace_name_table";

    // Name TRACE_NAME_TABLE
    private static final String TRACE_NAME_TABLE_ID = "ID";
    /**
     * Updates and deletes match on this column, and it is not unique in the schema, so every row
     * sharing a name is affected.
     */
    private static final String TRACE_NAME_TABLE_TRACE_NAME = "TRACENAME";
    private static final String TRACE_TABLE_TRACE_START = "TRACESTART";
    private static final String TRACE_TABLE_TRACE_END  = "TRACEEND";
    private static final String TRACE_TABLE_TRACE_NOTE  = "TRACENOTE";

    // Coordinate table
    private static final String COORDINATES_TABLE_LATLONG = "LATLONG";
    /**
     * These keys must match the column names spelled out literally in the onCreate statement.
     */
    private static final String COORDINATES_TABLE_DMS = "DMS";
    private static final String COORDINATES_TABLE_UTM = "UTM";
    private static final String COORDINATES_TABLE_MGRS = "MGRS";
    private static final String COORDINATES_TABLE_NOTE  = "NOTE";
    private static final String COORDINATES_TABLE_DATE = "DATE";
    private static final String COORDINATES_TABLE_ELEV  = "ELEV";
    private static final String COORDINATES_TABLE_PHOTO = "PHOTO";
    private static final String COORDINATES_TABLE_CRS = "CRS";
    private static final String COORDINATES_TABLE_NAME = "NAME";
    /**
     * insertCoordinate always writes the text "1" into this column.
     */
    private static final String COORDINATES_TABLE_GEOMETRY = "GEOMETRY";
    private static final String COORDINATES_TABLE_GPSACC = "GPSACC";
    private static final String COORDINATES_TABLE_ELLIPSOID = "ELLIPSOID";
    private static final String COORDINATES_TABLE_SAVEDCRS = "SAVEDCRS";
    /**
     * SPEED and BEARING exist on databases created at version 1 only after onUpgrade adds them.
     */
    private static final String COORDINATES_TABLE_SPEED = "SPEED";
    private static final String COORDINATES_TABLE_BEARING = "BEARING";

    // CRS table
    private static final String CRS_TABLE = "crs_table";
    private static final String CRS_TABLE_ID = "ID";
    private static final String CRS_TABLE_CRS = "CRSCODE";
    private static final String CRS_TABLE_CRSNAME = "CRSNAME";

    /**
     * No CursorFactory is given, and the database file is not opened until the first
     * getWritableDatabase call.
     */
    public TraceDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // CREATING TABLES...
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //COORDINATE TABLE
        db.execSQL("create table " + COORDINATES_TABLE +" (ID INTEGER PRIMARY KEY AUTOINCREMENT,LATLONG TEXT,DMS TEXT,UTM TEXT,MGRS TEXT,NOTE TEXT,DATE TEXT,ELEV TEXT,ADDRESS TEXT,PHOTO TEXT,CRS TEXT,GPSACC TEXT,NAME TEXT,GEOMETRY TEXT,ELLIPSOID TEXT,SAVEDCRS TEXT,SPEED TEXT,BEARING TEXT)");

        //CRS TABLE
        db.execSQL("create table " + CRS_TABLE +" (" + CRS_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + CRS_TABLE_CRS + " TEXT,"+CRS_TABLE_CRSNAME+" TEXT)");

        //NAME TABLE
        db.execSQL("create table " + TRACE_NAME_TABLE + " (" + TRACE_NAME_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TRACE_NAME_TABLE_TRACE_NAME + " TEXT,"+TRACE_TABLE_TRACE_START + " TEXT, " + TRACE_TABLE_TRACE_END + " TEXT, " + TRACE_TABLE_TRACE_NOTE + " TEXT)");
    }

    /**
     * Falls through by oldVersion. A version 1 database gets SPEED, BEARING and then TRACENOTE,
     * and a version 2 database gets only TRACENOTE. Fresh installs skip this because onCreate
     * already has every column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        switch (oldVersion) {
            case 1:
                // Adds the SPEED and BEARING columns to coordinate_table.
                db.execSQL("ALTER TABLE " + COORDINATES_TABLE + " ADD COLUMN " + COORDINATES_TABLE_SPEED + " TEXT;");
                db.execSQL("ALTER TABLE " + COORDINATES_TABLE + " ADD COLUMN " + COORDINATES_TABLE_BEARING + " TEXT;");
            // No break above, so execution continues here from case 1.
            case 2:
                // Adds the TRACENOTE column to trace_name_table.
                db.execSQL("ALTER TABLE " + TRACE_NAME_TABLE + " ADD COLUMN " + TRACE_TABLE_TRACE_NOTE + " TEXT;");
                break;
        }
    }

    // ADDING NEW COORDINATE TO DATABASE COORDINATE TABLE
    public boolean insertCoordinate(String LatLong, String dms, String utm, String mgrs,  String elev, String crs, String gpsacc, String NAME, String ellipsoid, String savedCRS, String SPEED, String BEARING)
    {
        // SQLiteOpenHelper caches the open database, so each method's call reuses one connection,
        // and none of these methods close it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COORDINATES_TABLE_LATLONG, LatLong);
        contentValues.put(COORDINATES_TABLE_DMS, dms);
        contentValues.put(COORDINATES_TABLE_UTM, utm);
        contentValues.put(COORDINATES_TABLE_MGRS, mgrs);
        // The timestamp is taken at insert time rather than supplied by the caller.
        contentValues.put(COORDINATES_TABLE_DATE, GeoFormatter.currentTimestamp(MainActivity.timeFormat));
        contentValues.put(COORDINATES_TABLE_ELEV, elev);
        contentValues.put(COORDINATES_TABLE_CRS, crs);
        contentValues.put(COORDINATES_TABLE_GPSACC, gpsacc);
        contentValues.put(COORDINATES_TABLE_NAME, NAME);
        contentValues.put(COORDINATES_TABLE_GEOMETRY, "1");
        contentValues.put(COORDINATES_TABLE_ELLIPSOID, ellipsoid);
        contentValues.put(COORDINATES_TABLE_SAVEDCRS, savedCRS);
        contentValues.put(COORDINATES_TABLE_SPEED, SPEED);
        contentValues.put(COORDINATES_TABLE_BEARING, BEARING);
        // insert returns -1 on failure, turned here into false. NOTE, PHOTO and ADDRESS stay null
        // until the update methods fill NOTE and PHOTO by ID.
        long result = db.insert(COORDINATES_TABLE, null, contentValues);
        return result != -1;
    }

    // ADDING NEW TRACE TO DATABASE TRACE NAME TABLE
    public boolean insertTrace(String NAME)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRACE_NAME_TABLE_TRACE_NAME, NAME);
        // Only the start time is set, and TRACEEND and TRACENOTE stay null until the update
        // methods below run.
        contentValues.put(TRACE_TABLE_TRACE_START, GeoFormatter.currentTimestamp(MainActivity.timeFormat));
        long result = db.insert(TRACE_NAME_TABLE, null, contentValues);
        return result != -1;
    }

    // UPDATING TRACE END
    public boolean updateTraceEnd(String traceName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRACE_TABLE_TRACE_END, GeoFormatter.currentTimestamp(MainActivity.timeFormat));
        // Every trace with this name gets the same end time, and true is returned even when no row
        // matched.
        db.update(TRACE_NAME_TABLE, contentValues, "TRACENAME = ?", new String[]{traceName});
        return true;
    }
   
    // UPDATING NOTE
    public boolean updateCoordinateNote(String id, String NOTE)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COORDINATES_TABLE_NOTE, NOTE);
        // The result of update is ignored, so true comes back whether or not the ID exists.
        db.update(COORDINATES_TABLE, contentValues, "ID = ?", new String[]{id});
        return true;
    }

    // UPDATING TRACE NOTE
    public boolean updateTraceNote(String traceName, String NOTE)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRACE_TABLE_TRACE_NOTE, NOTE);
        // Matches by name like updateTraceEnd, so duplicate names all receive the note.
        db.update(TRACE_NAME_TABLE, contentValues, "TRACENAME = ?", new String[]{traceName});
        return true;
    }

    // UPDATING PHOTO
    public boolean updateCoordinatePhoto(String id, String PHOTO)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COORDINATES_TABLE_PHOTO, PHOTO);
        db.update(COORDINATES_TABLE, contentValues, "ID = ?", new String[]{id});
        return true;
    }

    // ------------------------- GETTING ALL TRACES IN THE DATABASE ---------------------------
    public Cursor getAllTraces()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Reads every column of every trace, and the caller must close the returned Cursor.
        Cursor res = db.rawQuery("select * from trace_name_table",null);
        return res;
    }

    // ------------------------- GETTING A COORDINATE BY ID ---------------------------
    public Cursor getCoordinateById(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // SQL identifiers are case-insensitive, so id matches the ID column. The text argument is
        // compared numerically against the INTEGER key.
        Cursor res = db.rawQuery("select * from " + COORDINATES_TABLE + " where id = ?",new String[]{id});
        return res;
    }

    // ------------------------- GETTING COORDINATES BY NAME ---------------------------
    public Cursor getCoordinatesByName(String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Gives the same query and rows as getCoordinatesForName.
        Cursor res = db.rawQuery("select * from " + COORDINATES_TABLE + " where NAME = ?",new String[]{name});
        return res;
    }

    public Integer deleteTrace(String traceName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, 0 when no name matches. The trace's coordinates are
        // not touched.
        return db.delete(TRACE_NAME_TABLE, "TRACENAME = ?", new String[] {traceName});
    }

    public Integer deleteCoordinateById(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns 1 when the ID exists and 0 otherwise.
        return db.delete(COORDINATES_TABLE, "ID = ?", new String[] {id});
    }

    public Integer deleteCoordinateByName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every coordinate whose NAME equals the given name and returns how many were
        // removed.
        return db.delete(COORDINATES_TABLE, "NAME = ?", new String[]{name});
    }


    // ------------------------ GETTING ALL COORDINATES FOR THE SAME NAME ----------------------------
    public Cursor getCoordinatesForName(String NAME)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same statement as getCoordinatesByName, so either method may be called for a trace's
        // points.
        Cursor res = db.rawQuery("select * from " + COORDINATES_TABLE + " where NAME = ?",new String[]{NAME});
        return res;
    }
}
