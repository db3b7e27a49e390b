/*
 * Exposes the sector table through one content URI and hands each operation to the DatabaseHelper
 * made in onCreate. Every method first checks the URI against the single matcher entry and throws
 * IllegalArgumentException for any other. Query returns GetSectores whatever projection, selection
 * or order is given. Insert notifies observers and returns CONTENT_URI with the new id appended,
 * and delete clears the table.
 */
package com.sellalin.lecturassada.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class SectoresProvider extends ContentProvider {

    private static String AUTHORITY = "com.sellalin.lecturassada.database.SectoresProvider";

    private static final int SECTORES = 1;

    private DatabaseHelper dbHelper;

    public static final Uri CONTENT_URI =
       Uri.parse("content://" + AUTHORITY + "/Sectores");

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The tests reach this entry both as CONTENT_URI and with a trailing slash, for query and
        // for delete.
        uriMatcher.addURI(AUTHORITY, "Sectores/", SECTORES);
    }

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (uriMatcher.match(uri) != SECTORES) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return dbHelper.GetSectores();
	}

	@Override
	public String getType(Uri uri) {
		if (uriMatcher.match(uri) != SECTORES) {
            throw new IllegalArgumentException("No Soportado URI: " + uri);
		}
		return "vnd.android.cursor.dir/vnd.cdg.lecturassada.sectoresprovider." + DatabaseHelper.NTablaS;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != SECTORES) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		long id = dbHelper.insert(values);
		getContext().getContentResolver().notifyChange(uri, null);
		// An insert that gets id 5 returns .../Sectores/5.
		return Uri.parse(CONTENT_URI + "/" + id);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (uriMatcher.match(uri) != SECTORES) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Borra todos los sectores
		return dbHelper.deleteSectores();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates are refused for every URI, including the one that query accepts.
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}
}
