/*
 * Lists the readings of one sector, given by the "rowId" and "nSector" extras. A CursorLoader
 * queries LecturasProvider at CONTENT_URI/Lecturas/<sector>, and a SimpleCursorAdapter binds seven
 * columns into each row. Tapping a row opens Lectura_Persona with that row's CodDetalle as its
 * "rowId". onResume restarts the loader so edits saved there show up, and scrolls back to the
 * tapped row.
 */
package com.sellalin.lecturassada;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalin.lecturassada.database.DBAdapter;
import com.sellalin.lecturassada.database.LecturasProvider;

public class Lista_Lecturas extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private SimpleCursorAdapter adapter;
	private DBAdapter dbHelper;
	ListView mLstLecturas;
	String cSector, nSector;
	/**
	 * Position of the last tapped row, restored as the list selection in onResume.
	 */
	int Pos_item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_lecturas);
		TextView txtSector = findViewById(R.id.tvLecturasTitle);
		// Without extras the screen shows a toast and finishes, and cSector is left unset.
		if (getIntent().getExtras() != null) {
			final Bundle bundle = getIntent().getExtras();
			cSector = bundle.getString("rowId");
			nSector = bundle.getString("nSector");
			txtSector.setText(nSector);

		} else {
			Toast.makeText(getApplicationContext(),
					"No existen Lecturas para este sector", Toast.LENGTH_SHORT)
					.show();
			this.finish();
		}
		// Create an empty adapter we will use to display the loaded data.

		String[] from = new String[] {"CodPersona",
				"Nombre",
				"Medidor",
				"LectAnterior",
				"LectActual", 
				"Posicion","CodDetalle"};
		mLstLecturas = findViewById(R.id.listLecturas);
		// The adapter starts with no cursor; onLoadFinished swaps one in. The from columns and
		// view ids pair by position, e.g. CodPersona goes to tvLPaja and CodDetalle to tvLdetalle.
		this.adapter = new SimpleCursorAdapter(getBaseContext(),
				R.layout.fila_lectura, null, from,
				new int[] { R.id.tvLPaja, R.id.tvLNombreP, R.id.tvLMedidor,
						R.id.tvLAnt, R.id.tvLActual, R.id.tvLPos,R.id.tvLdetalle},
				0);
		mLstLecturas.setAdapter(adapter);

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getSupportLoaderManager().initLoader(1, null, this);
		mLstLecturas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				view.setSelected(true);
				Lista_Lecturas.this.Pos_item = position;

				// The item is the adapter's cursor, already moved to the tapped position.
				Cursor cursor = (Cursor) listView
						.getItemAtPosition(position);
				final String rowId = cursor
						.getString(cursor.getColumnIndexOrThrow("CodDetalle"));

				Intent lecturaEdit = new Intent(getBaseContext(),
						Lectura_Persona.class);
				Bundle bundle = new Bundle();
				bundle.putString("rowId", rowId);
				lecturaEdit.putExtras(bundle);
				startActivity(lecturaEdit);

			}
		});
	}

	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		getIntent().getExtras();
		// The sector code is appended after "/Lecturas/" so the provider returns only that
		// sector's rows.
		Uri uri = Uri.parse(LecturasProvider.CONTENT_URI+"/Lecturas/"+cSector);      
		String[] from = new String[] {"CodPersona",
				"Nombre",
				"Medidor",
				"LectAnterior",
				"LectActual", 
				"Posicion","CodDetalle"};        
		CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), uri,from, null, null, null);                   
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Swap the new cursor in. (The framework will take care of closing the
		// old cursor once we return.)
		if (adapter != null && cursor != null ) {
			adapter.swapCursor(cursor);			
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		if (adapter != null)
			adapter.swapCursor(null);
	}

	private void fillLecturas() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loader id 1 must match initLoader; restarting re-runs the query so values saved by
		// Lectura_Persona.onPause appear when returning.
		getSupportLoaderManager().restartLoader(1, null, this);
		this.mLstLecturas.setSelection(Pos_item);
		this.mLstLecturas.requestFocus();
		
	}

}
