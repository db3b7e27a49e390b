/*
 * Test helpers that write sector and reading rows through the same ContentResolver inserts the
 * screens use. They also read one column back as a single comma-joined string, so a test can
 * compare a whole result at once.
 */
package com.sellalin.lecturassada;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sellalin.lecturassada.database.LecturasProvider;
import com.sellalin.lecturassada.database.SectoresProvider;

import org.robolectric.RuntimeEnvironment;

/** Stores test data through the app's own providers, as Cargar_Info does. */
class Datos {

	static void sector(int cod, String nombre) {
		ContentValues values = new ContentValues();
		values.put("Nombre", nombre);
		values.put("CodSector", cod);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SectoresProvider.CONTENT_URI, values);
	}

	/**
	 * Fields not passed in are derived from codD: codD 101 gives CodPersona 601 and Medidor M-101.
	 * LectActual and Consumo start at 0, marking a reading not yet taken, and FecLectura starts at
	 * 2014-05-01.
	 */
	static void lectura(int codD, int codS, int pos, String nombre, int lectAnt, int prom) {
		ContentValues values = new ContentValues();
		values.put("CodSector", codS);
		values.put("CodPersona", 500 + codD);
		values.put("Nombre", nombre);
		values.put("Posicion", pos);
		values.put("Medidor", "M-" + codD);
		values.put("LectAnterior", lectAnt);
		values.put("CodDetalle", codD);
		values.put("Promedio", prom);
		values.put("Paja", 1);
		values.put("FecLectura", "2014-05-01");
		values.put("LectActual", 0);
		values.put("Consumo", 0);
		RuntimeEnvironment.getApplication().getContentResolver().insert(LecturasProvider.CONTENT_URI, values);
	}

	/** One column of every row that the uri gives, in its order, joined by commas. */
	static String columna(Uri uri, String columna) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			// The comma goes before every value but the first, so rows Centro and La Cruz give
			// Centro,La Cruz, and no rows give an empty string.
			s.append(s.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndexOrThrow(columna)));
		}
		c.close();
		return s.toString();
	}
}
