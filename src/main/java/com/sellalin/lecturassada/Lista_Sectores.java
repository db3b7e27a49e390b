/*
 * Shows each stored sector by name in a ListView backed by a cursor from SectoresProvider, and on
 * a tap starts Lista_Lecturas with that sector's CodSector and Nombre as extras. The cursor is
 * opened in onCreate and kept in a field until onDestroy closes it.
 */
package com.sellalin.lecturassada;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.sellalin.lecturassada.database.SectoresProvider;

/**
 * Lista los sectores guardados. Al tocar uno se abre Lista_Lecturas con su codigo y su nombre.
 */
public class Lista_Sectores extends Activity {

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_sectores);

		cursor = getContentResolver().query(SectoresProvider.CONTENT_URI, null, null, null, null);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, cursor,
				new String[] {"Nombre"}, new int[] {android.R.id.text1}, 0);
		ListView lista = findViewById(R.id.listSectores);
		lista.setAdapter(adapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				// The adapter item is the shared cursor moved to the tapped row, so its columns
				// are read here before anything moves it again.
				Cursor sector = (Cursor) listView.getItemAtPosition(position);
				Intent intent = new Intent(Lista_Sectores.this, Lista_Lecturas.class);
				// The extra named rowId carries the sector code, not a list position: tapping La
				// Cruz, code 2, sends "2".
				intent.putExtra("rowId", sector.getString(sector.getColumnIndexOrThrow("CodSector")));
				intent.putExtra("nSector", sector.getString(sector.getColumnIndexOrThrow("Nombre")));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
	}

}
