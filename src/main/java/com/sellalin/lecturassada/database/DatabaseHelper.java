/*
 * Creates and versions the SQLite database holding the Acueducto, Sectores and Consumo tables, and
 * offers the queries, updates and deletes the content provider relies on. The constructor opens
 * the writable database right away and keeps it in a field, so every helper method works on that
 * one connection. A change to Version makes onUpgrade drop all three tables and recreate them
 * empty, so stored readings do not survive a schema change.
 */
package com.sellalin.lecturassada.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NDb = "AcueductoPocketDB";
	/**
	 * When this value is raised, existing installs go through onUpgrade and lose their data.
	 */
	private static final int Version = 6;
	public static final String CodSector = "CodSector";
	public static final String CodPersona = "CodPersona";
	public static final String Nombre = "Nombre";
	public static final String Posicion = "Posicion";
	public static final String Medidor = "Medidor";
	public static final String Activo = "Activo";
	public static final String LectActual = "LectActual";
	public static final String LectAnterior = "LectAnterior";
	public static final String Mes = "Mes";
	public static final String Año = "Año";
	public static final String Paja = "Paja";
	public static final String Promedio = "Promedio";
	public static final String FecLectura = "FecLectura";
	public static final String CodDetalle = "CodDetalle";
	public static final String ID = "_id";
	public static final String CSector = "CodSector";
	public static final String listaSectores = "SectoresLee";

	public static final String NTabla = "Consumo";
	public static final String nSector = "Nombre";
	public static final String dSector = "Descripcion";
	public static final String NTablaS = "Sectores";
	public static final String ninSector = "Nin";

	public static final String NTablaA = "Acueducto";
	public static final String NombreAcue = "Nombre";
	public static final String CodAno = "Anno";
	public static final String CodAcue = "Codigo";

	/**
	 * "Consumo" names both the readings table (NTabla) and one of its columns.
	 */
	public static final String Consumo = "Consumo";

	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, NDb, null, Version);
		// Calling getWritableDatabase here means onCreate or onUpgrade runs when the object is
		// constructed, not on first use.
		database = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The Acueducto table has _id, Nombre, Codigo as TEXT, Anno as INTEGER and SectoresLee as
		// TEXT.
		String queryA =String.format( 
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY," +
				"%s TEXT, %s TEXT, %s INTEGER, %s TEXT);", 
				NTablaA,	ID,
				NombreAcue,	CodAcue, 	CodAno,	listaSectores);
		db.execSQL(queryA);		

		String queryS =String.format( 
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY," +
				"%s TEXT NOT NULL, %s TEXT, %s INTEGER);", 
				NTablaS,	CodSector,
				nSector,	dSector, 	ninSector);
		db.execSQL(queryS);		

		// The placeholders pair up with the arguments in order, so the type list and the column
		// list must stay aligned. For example, the fourth type after the primary key is TEXT and
		// falls on Nombre; the table gets CodDetalle plus 14 further columns.
		String queryC =String.format( 
				"CREATE TABLE %s" +
				" (%s INTEGER PRIMARY KEY," +
				"%s INTEGER NOT NULL, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, " +
				"%s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, " +
				"%s INTEGER, %s INTEGER, %s INTEGER);", 
				NTabla,	CodDetalle,
				CodSector,	Posicion, 	CodPersona, Nombre, Medidor, Activo,
				FecLectura,	LectAnterior,  LectActual, 
				Mes, Año, Paja, Promedio, Consumo);
		db.execSQL(queryC);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every table is dropped before onCreate rebuilds them; no table refers to another, so the
		// order does not matter.
		db.execSQL("DROP TABLE IF EXISTS " + NTablaA);
		db.execSQL("DROP TABLE IF EXISTS " + NTabla);
		db.execSQL("DROP TABLE IF EXISTS " + NTablaS);
		this.onCreate(db);

	}	

	/**
	 * Despite its general name, this inserts into Sectores.
	 */
	public long insert(ContentValues contentValues) {

		long rowID = database.insert(
				NTablaS, 
				null, 
				contentValues);

		return rowID;
	}

	/**
	 * Returns CodSector twice, once under the alias _id for cursor adapters and once under its own
	 * name.
	 */
	public Cursor GetSectores() {

		String id = CSector + " as " + ID;

		Cursor mCursor = database.query(
				NTablaS, 
				new String[] {
						id,
						CSector, 
						nSector}, 
						null, 
						null, null, 
						null, null);
		return mCursor;

	}

	/**
	 * Gives the readings of one sector sorted by Posicion; idSector is placed into the WHERE text
	 * as is.
	 */
	public Cursor GetLecturaSector(String idSector){

		String id = CodDetalle + " as " + ID;
		
		Cursor mCursor = database.query(
				NTabla, 
				new String[] {
						id,
						CodDetalle,	
						CodPersona,
						Nombre, 
						Medidor,
						LectAnterior,
						LectActual,
						Posicion},
						CSector + "="+ idSector, 
						null, 
						null, 
						null,
						Posicion);
		return mCursor;

	}
	
	public Cursor GetLecturaPersona(String idDetalle){

		String id = CodDetalle + " as " + ID;

		Cursor mCursor = database.query(
				NTabla, 
				new String[] {
						id,
						CodDetalle,	
						CodPersona,
						Nombre, 
						Medidor,
						LectAnterior,
						LectActual,
						Promedio,
						Consumo},
						CodDetalle + "="+ idDetalle, 
						null, 
						null, 
						null,
						null);
		return mCursor;

	}

	/**
	 * Returns every reading with no filter. Subir_Info.buildLecturas reads these columns by
	 * position, so reordering them changes the uploaded text.
	 */
	public Cursor GetLecturas(){

		String id = CodDetalle + " as " + ID;

		Cursor mCursor = database.query(
				NTabla, 
				new String[] {
						id,
						CodDetalle,
						FecLectura,	
						Medidor, 
						LectActual,
						Paja},
						null, 
						null, 
						null, 
						null,
						null);
		return mCursor;

	}
	
	/**
	 * Returns the number of Consumo rows whose CodDetalle matches.
	 */
	public int updateLectura(ContentValues contentValues, String idDetalle) {
		
		int cnt = database.update(
		NTabla, 
		contentValues, 
		CodDetalle + "=" + idDetalle, 
		null);

      return cnt;
	}
	
	/**
	 * Empties Consumo entirely and returns how many rows were removed.
	 */
	public int deleteLecturas() {
	      
		
	      int cnt = database.delete(NTabla, null, null);

	      return cnt;
	   }
	
	public int deleteSectores() {
	      
		
	      int cnt = database.delete(NTablaS, null, null);

	      return cnt;
	   }
	
	/**
	 * Counts only rows whose LectActual equals 0. Rows where LectActual is NULL are not counted,
	 * because NULL=0 is not true in SQL.
	 */
	public int countLecturas(){
		
		Cursor lecturas = database.query(
				NTabla, 
		        null, 
		        LectActual + "=0", 
		        null, 
		        null, 
		        null, 
		        null);
		
		int cnt=lecturas.getCount();
		lecturas.close();
		
		return cnt;
		
	}
}
