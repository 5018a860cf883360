/*
 * Creates and upgrades the SQLite file behind the track. SQLiteOpenHelper calls onCreate when the
 * file has no schema, and onUpgrade when the version passed in is higher than the stored one.
 */
package egg.android.wiseries.witrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the Track table, one row for each recorded point of the current track.
 */
public class WiTrackDB extends SQLiteOpenHelper {

	/**
	 * Eleven columns with no key or constraints, so duplicate Indice values are accepted.
	 */
	String sqlCreate = "CREATE TABLE Track (Indice INTEGER, Track TEXT, CoordTrack TEXT, CoordTrackMap TEXT, Tracked REAL, LastLat REAL, LastLon REAL, AltMin REAL, AltMax REAL, StartTime TEXT, City TEXT)";

	public WiTrackDB(Context contexto, String nombre, CursorFactory factory, int version) {
		super(contexto, nombre, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		// The table only holds the current track, so an older one is dropped and created again.
		db.execSQL("DROP TABLE IF EXISTS Track");
		db.execSQL(sqlCreate);
	}
}
