/*
 * Serves the Consumo readings table through content URIs under CONTENT_URI. A static UriMatcher
 * maps each path to one of four codes, and each operation switches on that code. Queries call
 * DatabaseHelper's prepared queries instead of using the caller's projection, selection or sort
 * order. Inserts write values into Consumo, deletes on the sector path clear every reading, and
 * updates on a single-row path update by CodDetalle. Each operation throws
 * IllegalArgumentException for any code it has no case for.
 */
package com.sellalin.lecturassada.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class LecturasProvider extends ContentProvider {

    private static String AUTHORITY = "com.sellalin.lecturassada.database.LecturasProvider";
    
    private static final int ALL_LECTURAS = 1;
    private static final int LECTURA = 2;
    private static final int INSERTLECTURA = 3;
    private static final int LECTURAS = 4;
    
    private DatabaseHelper dbHelper;
    
    public static final Uri CONTENT_URI =
       Uri.parse("content://" + AUTHORITY + "/Consumo");
    

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    static {
    	// "#" matches only a numeric segment, so "Consumo/Lect/" (the path Subir_Info queries)
    	// cannot be taken for a single reading.
    	uriMatcher.addURI(AUTHORITY, "Consumo/", INSERTLECTURA);
        uriMatcher.addURI(AUTHORITY, "Consumo/Lecturas/#", ALL_LECTURAS);
        uriMatcher.addURI(AUTHORITY, "Consumo/#", LECTURA);
        uriMatcher.addURI(AUTHORITY, "Consumo/Lect/", LECTURAS);
        
    }
    
	@Override
	public boolean onCreate() {
		
		// The DatabaseHelper constructor opens the database, so the tables exist once this
		// returns.
		dbHelper = new DatabaseHelper(getContext());
		
		return true;
	}
	

	
	@Override
	public Cursor query(Uri uri, 
			String[] projection, 
			String selection, 
			String[] selectionArgs, 
			String sortOrder) {
		
		Cursor cursor;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(DatabaseHelper.NTabla);
		
		// Readings of one sector: Consumo/Lecturas/<sector>
		if (uriMatcher.match(uri) == ALL_LECTURAS) {
		
			String consultaSector = uri.getPathSegments().get(2);
			
			cursor = dbHelper.GetLecturaSector(consultaSector);	
			
			} else if (uriMatcher.match(uri) == LECTURA) {
				
			// Single reading: Consumo/<detail id>
			String consultaPersona = uri.getPathSegments().get(1);
		
			// For .../Consumo/12, segment 1 is "12", which is used as the CodDetalle.
			cursor = dbHelper.GetLecturaPersona(consultaPersona);	
			
			}else if (uriMatcher.match(uri) == LECTURAS) {
			
				// The columns come from GetLecturas, whatever projection the caller passed.
				cursor = dbHelper.GetLecturas();	
			
			} else {
			
            //Unrecognized URI 
            throw new IllegalArgumentException("Unsupported URI: " + uri); 
        }
		    
        return cursor;
    }

	
	/**
	 * Returns a directory type for a sector's readings and an item type for one reading; every
	 * other code throws.
	 */
	@Override
	public String getType(Uri uri) {
        
		String s = null;
		
		switch (uriMatcher.match(uri)) {
		  case ALL_LECTURAS:
			s = "vnd.android.cursor.dir/vnd.cdg.lecturassada.lecturasprovider." +
		   DatabaseHelper.NTabla;
		   
             break;
		   case LECTURA:
			s = "vnd.android.cursor.item/vnd.cdg.lecturasada.lecturasprovider." +
		   DatabaseHelper.NTabla;
		   
             break;
		   
		   default:
			   
                throw new IllegalArgumentException("No Soportado URI: " + uri); 
        
		}
	        return s; 
    }
	
	@Override
	public Uri insert(Uri uri, 
			ContentValues values) {
	        
		
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id;
		Uri inserted;
		
		// Both insert paths write to Consumo and return CONTENT_URI/<row id>, which matches the
		// single-reading pattern. A failed insert gives id -1, so the returned path ends in -1.
		switch (uriMatcher.match(uri)) {
        case ALL_LECTURAS:
            //Add this record
            id = db.insert(DatabaseHelper.NTabla, null, values);
            
            // Notify any observers of the change in the data set
            getContext().getContentResolver().notifyChange(uri, null);

            //Construct and return the URI of the newly inserted 
            // row of data
            inserted = Uri.parse(CONTENT_URI + "/" + id);
 
            break;
		 case INSERTLECTURA:
	            //Add this record
	            id = db.insert(DatabaseHelper.NTabla, null, values);
	            
	            // Notify any observers of the change in the data set
	            getContext().getContentResolver().notifyChange(uri, null);

	            //Construct and return the URI of the newly inserted 
	            // row of data
	            inserted = Uri.parse(CONTENT_URI + "/" + id);
	 
	            break;
		  
		  
		 default: 
			 
			 throw new IllegalArgumentException("Unsupported URI: " + uri); 
		 
    
	
	}
        
        return inserted; 
    }   

	
	@Override
	public int delete(Uri uri, 
			String where, 
			String[] whereArgs) {
		
		int delCount;
		
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri)) {
		  case ALL_LECTURAS:
			// Deletes every reading
			  delCount = dbHelper.deleteLecturas();
         
            break;
		  case LECTURA:
		        // Deleting a single reading removes nothing and returns 0.
		        delCount = 0;
            break;
		  default:
			 //Unrecognized URI 
              throw new IllegalArgumentException("Unsupported URI: " + uri);
		
		}
	           
	
	   return delCount; 
}

	@Override
	public int update(Uri uri, 
			ContentValues values, 
			String selection, 
			String[] selectionArgs) {
	        
		int updateCount;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		
		switch (uriMatcher.match(uri)) {
     // Update zero records
		 case ALL_LECTURAS:
            updateCount = 0;
            break;
        // Update one row
		 case LECTURA:
            //Extract the row ID
			 String Record = uri.getPathSegments().get(1);
			 // Segment 1 is used as the CodDetalle; selection and selectionArgs are not used, and
			 // the returned count comes from updateLectura.
			 updateCount = dbHelper.updateLectura(values,Record);
            break;
       
		 default:
             throw new IllegalArgumentException("Unsupported URI: " + uri);

}

return updateCount; //Function must return number of rows updated
}
}
