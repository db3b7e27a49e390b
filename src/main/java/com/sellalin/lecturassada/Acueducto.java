package com.sellalin.lecturassada;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalin.lecturassada.database.DBAdapter;

/**
 * Pantalla de configuracion de los datos del acueducto
**/

public class Acueducto extends Activity {
	
	//defino las variables generales
	private final String CodAcueducto = "1";
	private TextView codA, usuarioA,passA;
    private DBAdapter helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//Abro el acceso a la db
		helper=new DBAdapter(this);
		helper.open();
		
		setContentView(R.layout.acueducto);
		
		codA = findViewById(R.id.tvCodAcuedcuto);
		usuarioA = findViewById(R.id.tvUsuario);
		passA = findViewById(R.id.tvPass);
		
		codA.requestFocus();
		
		Button btnAceptar = findViewById(R.id.btnAAceptar);
		btnAceptar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				salvarinfo();
				finish();
			}
		});
		
	}
	
	/**
	 * Makes sure the row with _id CodAcueducto exists before the fields are filled. llenaCampos
	 * reads that row and salvarinfo only updates it, so an empty table would leave nothing to show
	 * or save.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//si la tabla esta vacia entonces inserto el valor respectivo
		int result = helper.CountAcueducto();
		String nAcue = "ASADA";
		String ano = "2014";
		if (result == 0){

			//armo la cadena para insertar
			ContentValues values = new ContentValues();
			values.put("_id", CodAcueducto);
			values.put("Nombre", nAcue);
			values.put("Codigo", "1");
			values.put("Anno", ano);
			helper.insertAcueducto(values);
			
			llenaCampos();
			
		}else{
			llenaCampos();
		}
	}
	
	protected void llenaCampos(){
		
		String mycodA;
		String myNombre;
		String myAno;
		
		//Busco los datos del acueducto luego 
		Cursor cursor = helper.GetAcueducto(CodAcueducto);
		if (cursor != null){
			cursor.moveToFirst();
			mycodA = cursor.getString(cursor.getColumnIndexOrThrow("Codigo"));
			myNombre = cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
			myAno = cursor.getString(cursor.getColumnIndexOrThrow("Anno"));
			
			codA.setText(mycodA);
			// Nombre and Anno are shown in usuarioA and passA. Cargar_Info reads these same
			// columns as the web service user name and password.
			usuarioA.setText(myNombre);
			passA.setText(myAno);
			cursor.close();
		}
	}
	
	protected void salvarinfo(){
		
		//obtengo los datos de los campos
		String nombre = usuarioA.getText().toString();
		String cod = codA.getText().toString();
		String ano = passA.getText().toString();
		
		ContentValues values = new ContentValues();
		values.put("Nombre", nombre);
		values.put("Codigo", cod);
		values.put("Anno", ano);
		
		//salvo los datos y luego cierro la db
		helper.updateAcueducto(values, CodAcueducto);
		// Closes the db opened in onCreate. The Aceptar button calls finish() right after this.
		helper.close();
		
	}
	
	// Closes the db when the screen is left without Aceptar; a second close does nothing.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.close();
	}
	
}
