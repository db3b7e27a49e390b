/*
 * Gives access to the Sectores, Consumo and Acueducto tables of the app's SQLite database through
 * a writable connection obtained from DatabaseHelper. Callers must call open before any other
 * method, because the database field is only set there, and call close when done. Id arguments are
 * written straight into the WHERE text, so they must be numeric. Methods that return a cursor
 * leave closing it to the caller.
 */
package com.sellalin.lecturassada.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {

	/**
	 * These repeat DatabaseHelper's names. Several constants share one string: CSector and
	 * CodSector are both "CodSector", and Nombre, nSector and NombreAcue are all "Nombre".
	 */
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
	public static final String CSector = "CodSector";
	public static final String ID = "_id";
	public static final String NTabla = "Consumo";
	public static final String nSector = "Nombre";
	public static final String dSector = "Descripcion";
	public static final String NTablaS = "Sectores";
	public static final String ninSector = "Nin";
	public static final String NTablaA = "Acueducto";
	public static final String NombreAcue = "Nombre";
	public static final String CodAno = "Anno";
	public static final String CodAcue = "Codigo";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private Context context;

	public DBAdapter(Context context) 
	{
		this.context = context;

	}

	/**
	 * Each call makes a new DatabaseHelper. It returns this so that calls can be chained.
	 */
	public DBAdapter open() throws SQLException 
	{
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Only valid after open, because dbHelper is null until then.
	 */
	public void close() 
	{
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long creaSector(String nom, String desc) 
	{
		ContentValues cv = new ContentValues();
		cv.put(nSector, nom);
		cv.put(dSector, desc);
		return database.insert(NTablaS, null, cv);
	}

	/**
	 * Only the listed columns are set; LectActual, FecLectura and the other Consumo columns are
	 * left NULL.
	 */
	public long creaConsumo(int codS, int codP, String nom, int  pos, 
			String medidor, int LectAn) 
	{
		ContentValues cv = new ContentValues();
		cv.put(CSector, codS);
		cv.put(CodPersona, codP);
		cv.put(Nombre, nom);
		cv.put(Posicion, pos);
		cv.put(Medidor, medidor);
		cv.put(LectAnterior, LectAn);
		
		return database.insert(NTabla, null, cv);
	}

	/**
	 * Aliases CodSector as _id, the column name that Android's CursorAdapter requires.
	 */
	public Cursor GetSectores() { 

		String id = CSector + " as " + ID;

		return database.query(NTablaS, new String[] {
				id,
				nSector}, 
				null, null, null, 
				null, null);
	}

	public Cursor GetLecturaSector(long idSector) throws SQLException 
	{ 

		String idDetalle = CodDetalle + " as " + ID;

		Cursor mCursor = database.query(true, NTabla, new String[] {
				idDetalle,
				CodPersona,	
				Posicion,
				Nombre,	
				Medidor,
				LectAnterior,
				LectActual},
				CSector + "="+ idSector, null,
				null, null, null, null);

		// The cursor is returned already on its first row when one exists, so callers can read it
		// without moving it first.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	public Cursor GetLecturas() throws SQLException { 

		String idDetalle = CodDetalle + " as " + ID;

		Cursor mCursor = database.query(true, NTabla, new String[] {
				idDetalle,
				Medidor, 
				LectActual,
				FecLectura,
				Paja},
				null, 		                
				null,
				null, null, null, null);

		if (mCursor != null) {
			
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor GetLecturaPersona(long idDetalle) throws SQLException {

		Cursor mCursor = database.query(true, NTabla, new String[] {
				CodPersona,	
				Nombre,
				Medidor,
				LectAnterior,
				LectActual,
				Promedio},
				CodDetalle + "=" + idDetalle, null,
				null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Returns true when at least one Consumo row with that CodDetalle was changed.
	 */
	public boolean ActualizaLectura(long idDetalle, int nuevaLectura, String 
			nuevoMedidor) throws SQLException 
	{
		ContentValues cv = new ContentValues();
		cv.put(LectActual, nuevaLectura);
		cv.put(Medidor, nuevoMedidor);
		

		return database.update(NTabla, cv, CodDetalle + "=" + idDetalle, null) > 0;

	}

	/**
	 * Always writes into Consumo, whatever tabla is passed; nullColumnHack is not passed on.
	 */
	public long insert(String tabla, Object nullColumnHack, ContentValues values) {

		long resp = database.insert(NTabla, 
				null,
				values);
		return resp;
	}
	
	/**
	 * Counts every Acueducto row by loading them all into a cursor, then closes that cursor.
	 */
	public int CountAcueducto()
	{	
		Cursor data = database.query(
					NTablaA, 
			        null, 
			        null, 
			        null, 
			        null, 
			        null, 
			        null);
		
		int cnt=data.getCount();
		
		data.close();
		
		return cnt;
		
	}

	public long insertAcueducto(ContentValues contentValues) {

		long rowID = database.insert(
				NTablaA, 
				null, 
				contentValues);

		return rowID;
	}
	
	/**
	 * Matches on _id and returns the number of rows updated, which is 0 when no row has that id.
	 */
	public int updateAcueducto(ContentValues contentValues, String idAcueducto) {
		
		int cnt = database.update(
				NTablaA, 
				contentValues, 
				ID + "=" + idAcueducto, 
				null);

		return cnt;
	}

	/**
	 * Returns Nombre, Codigo and Anno for the given _id. The cursor is not moved, so callers must
	 * call moveToFirst, as Subir_Info.getConfig does.
	 */
	public Cursor GetAcueducto(String idAcueducto) {

		Cursor data = database.query(
				NTablaA, 
				new String[] {
						NombreAcue,
						CodAcue,
						CodAno
				}, 
				ID  + "="+ idAcueducto, 
				null, 
				null, null, null);
		return data;

	}

}
