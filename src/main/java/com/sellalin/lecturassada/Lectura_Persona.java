/*
 * Lets the user edit one meter reading row, picked by the "rowId" extra and read from and written
 * to LecturasProvider.CONTENT_URI plus "/" plus that id. onResume fills the views through
 * llenarcampos, and a TextWatcher on the current reading recomputes consumption as current minus
 * previous. The Accept button runs verificaErrores: GetDatos copies the screen into the int
 * fields, then a negative or unusually high consumption plays a sound and shows an alert;
 * otherwise the row is saved and the screen closes. onPause also runs GetDatos then saveState, so
 * leaving the screen writes the reading, meter, today's date and consumption back.
 */
package com.sellalin.lecturassada;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalin.lecturassada.database.DBAdapter;
import com.sellalin.lecturassada.database.LecturasProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Lectura_Persona extends Activity {
	private Cursor todo;
	private DBAdapter dbHelper;
	private TextView mCodP,mNombre,mLectAnt,mPromedio,mConsumo;
	private EditText mMedidor,mLectAct;
	private Long mRowId;
	/**
	 * Row id from the "rowId" extra; it stays null when the intent has no extras, and then
	 * saveState writes nothing.
	 */
	String cDetalle;
	/**
	 * Numeric copies of the on-screen values, filled by GetDatos and, for LectAct, LectAnt and
	 * Consumo, by the TextWatcher; empty text becomes 0.
	 */
	private int LectAct,LectAnt,Prom,Consumo;
	private String Medidor;
	SoundPool sp;
	/**
	 * Sample id returned by SoundPool.load; both alert methods play it.
	 */
	int sonido=0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lectura_persona);
		this.mCodP=findViewById(R.id.tvPCodP);
		this.mNombre=findViewById(R.id.tvPNom);
		this.mMedidor=findViewById(R.id.edMedidor);
		this.mLectAnt=findViewById(R.id.tvPLectAnt);
		this.mLectAct=findViewById(R.id.edPLectActual);
		this.mPromedio=findViewById(R.id.tvPPromedio);
		this.mConsumo=findViewById(R.id.tvPConsumo);
		// The builder is used on API 21 and above and the older constructor below that; both
		// branches load the same raw sound with priority 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			sp = new SoundPool.Builder().setMaxStreams(10).build();
			sonido = sp.load(this, R.raw.error, 1); 
		}else{
			sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
			sonido = sp.load(this, R.raw.error, 1); 
		}
		
		
		this.mLectAct.requestFocus();
		final Button btnAceptar =findViewById(R.id.btnPAceptar);
		if (getIntent().getExtras() != null){
			
			cDetalle= getIntent().getExtras().getString("rowId");
		}
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				verificaErrores();							
					
			}
		});
		// Keeps the consumption label live while typing: with previous 1200 and current 1250 it
		// shows 50. Integer.parseInt throws on text that is not an int.
		this.mLectAct.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String lectura =mLectAct.getText().toString();
				String lectant =mLectAnt.getText().toString();
				if (TextUtils.isEmpty(lectura)){
					LectAct=0;
				}else{
					LectAct= Integer.parseInt(mLectAct.getText().toString());					
				}
				if (TextUtils.isEmpty(lectant)){
					LectAnt=0;
				}else{
					LectAnt= Integer.parseInt(mLectAnt.getText().toString());					
				}				
				
				Consumo=LectAct-LectAnt;
				mConsumo.setText(String.valueOf(Consumo));
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		
	}
	/***
	 * Crea cursor para llenar todos los campos de esta tarea con valores de una consulta a la base de datos.
	 */
	private void llenarcampos() {		
		String[] projection = {"CodPersona",
				"Nombre",
				"Medidor",
				"LectActual",
				"LectAnterior",
				"Promedio",
				"Consumo"};
		// Appends the row id to the provider URI so the query returns only that reading.
		Uri uri= Uri.parse(LecturasProvider.CONTENT_URI+"/"+cDetalle);
		Cursor cursor= getContentResolver().query(uri, projection,null, null, null);
		if (cursor!=null){
			// The first row's seven columns are read as strings and shown as is.
			cursor.moveToFirst();
				String mycodP=cursor.getString(cursor.getColumnIndexOrThrow("CodPersona"));
				String myNombre=cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));	
				String myMedidor=cursor.getString(cursor.getColumnIndexOrThrow("Medidor"));
				String myLecAc=cursor.getString(cursor.getColumnIndexOrThrow("LectActual"));
				String myLecAn=cursor.getString(cursor.getColumnIndexOrThrow("LectAnterior"));
				String myProm=cursor.getString(cursor.getColumnIndexOrThrow("Promedio"));
				String myConsumo=cursor.getString(cursor.getColumnIndexOrThrow("Consumo"));
				
				mCodP.setText(mycodP);
				mNombre.setText(myNombre);
				mMedidor.setText(myMedidor);
				// The previous reading is set before the current one because setting mLectAct
				// fires the TextWatcher, which reads mLectAnt; the stored Consumo set afterwards
				// then replaces the value the watcher computed.
				mLectAnt.setText(myLecAn);
				mLectAct.setText(myLecAc);
				mPromedio.setText(myProm);
				mConsumo.setText(myConsumo);
				cursor.close();
		}		
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // saveState writes the int fields as last filled, without calling GetDatos first.
        super.onSaveInstanceState(outState);
        this.saveState();
        outState.putSerializable("CodDetalle", this.mRowId);
    }
	@Override
	protected void onPause() {		
		super.onPause();
		// GetDatos runs first so the row gets what is on screen now, not values from an earlier
		// read.
		this.GetDatos();
		this.saveState();
	}
	@Override
	protected void onResume() {		
		super.onResume();
		// The row is re-queried on each resume, so the fields show what is stored, including what
		// onPause just saved.
		this.llenarcampos();
		
		
	}
	/***
	 * Guardar los Datos ingresados por el usuario o recuperados de la base de datos
	 */
	
	@SuppressLint("SimpleDateFormat")
	private void saveState() {
		try {
			Calendar c = Calendar.getInstance();
			// Reading date as yyyy-MM-dd from the device clock in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String strDate = sdf.format(c.getTime());	
			if (this.cDetalle != null){					
					ContentValues values = new ContentValues();
					// Only the current reading, meter, date and consumption are updated; previous
					// reading and average are not written.
					values.put("LectActual",LectAct);
					values.put("Medidor",Medidor);
					values.put("FecLectura",strDate);
					values.put("Consumo",Consumo);					
					Uri uri = Uri.parse(LecturasProvider.CONTENT_URI+"/"+cDetalle);
					getContentResolver().update(uri, values, null, null);			
			}else{
				Log.v("SaveState","else"+mRowId);
			}
			
		} catch (Exception e) {		
			// Any failure during the update is shown in a plain dialog holding the exception text,
			// and the screen stays open.
			String error= e.toString();
			Dialog d= new Dialog(this);
			d.setTitle("Error");
			TextView tv= new TextView(this);
			tv.setText(error);
			d.setContentView(tv);
			d.show();
		}		
		
		
	}
	/***
	 * Metodo para cerrar la conexion a la Base de Datos.
	 */
	@Override
	protected void onStop() {
		try {
			super.onStop();
			// Closes the cursor and database helper only if they were set; an exception during
			// stop is logged, not rethrown.
			if (this.todo!=null)
				this.todo.close();
			if (this.dbHelper!=null)
				this.dbHelper.close();
		} catch (Exception e) {
			Log.e("Error on stop",e.toString());
		}
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound loaded in onCreate is released with the screen.
		sp.release();
	}
	/**
	 * Checks are in order: LectAct below LectAnt gives the negative alert; otherwise a rise above
	 * Prom + 20 gives the high alert. With previous 1200 and average 30, current 1190 is negative,
	 * 1260 (60 > 50) is high, and 1240 (40) saves and finishes.
	 */
	private void verificaErrores() {
		this.GetDatos();
		if (LectAct< LectAnt){
			ConsumoNegativo();			
		}else if (LectAct-LectAnt>Prom+20){
			ConsumoAlto();
		}else {
			saveState();
			this.finish();
		}
	}
	/***
	 * Obtener datos a guardar
	 */
	private void GetDatos() {
		String lectura =mLectAct.getText().toString();
		String prom =mPromedio.getText().toString();
		String lectant =mLectAnt.getText().toString();
		// Consumo comes from the label text, so it holds whatever the watcher or llenarcampos last
		// put there.
		String cons=mConsumo.getText().toString();
		this.Medidor= mMedidor.getText().toString();
		if (TextUtils.isEmpty(lectura)){
			LectAct=0;
		}else{
			LectAct= Integer.parseInt(mLectAct.getText().toString());					
		}
		if (TextUtils.isEmpty(lectant)){
			LectAnt=0;
		}else{
			LectAnt= Integer.parseInt(mLectAnt.getText().toString());					
		}
		if (TextUtils.isEmpty(prom)){
			Prom=0;
		}else{
			Prom= Integer.parseInt(mPromedio.getText().toString());					
		}
		
		if (TextUtils.isEmpty(cons)){
			Consumo=0;
		}else{
			Consumo= Integer.parseInt(mConsumo.getText().toString());					
		}
		
	}
	/***
	 * Mostrar Alerta cuando LectAct<LectAnt.
	 */
	private void ConsumoNegativo(){
		// Plays the sample once at full volume on both channels, with no loop and at normal rate.
		sp.play(sonido,1,1,0,0,1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ConsumoNegativo)
				.setTitle(R.string.DialogTitle);
		// OK only closes the alert, so the user stays on the screen to correct the reading.
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
		});
		// Cancel keeps the reading as entered: it saves the row and closes the screen despite the
		// negative consumption.
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					saveState();
					finish();
					
			}
		});	
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/***
	 * Mostrar alerta cuando LectAct-LectAnt>Prom+20.
	 */
	private void ConsumoAlto() {
		sp.play(sonido,1,1,0,0,1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.SupPromedio)
				.setTitle(R.string.DialogTitle);
		// OK only closes the alert so the reading can be corrected.
		builder.setPositiveButton(R.string.OK,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();						  
					} 
		});
		// Cancel accepts the high consumption, saves the row and leaves the screen.
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						saveState();
						finish();
							
					}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}

}
