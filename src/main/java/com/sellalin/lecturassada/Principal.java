package com.sellalin.lecturassada;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Main menu. Each button opens one screen with no extras: btnconfig opens Acueducto, btnCargar
 * opens Cargar_Info, btntomarlecturas opens Lista_Sectores and btnsubirinfo opens Subir_Info.
 */
public class Principal extends Activity{
	/***
	 * Método para mostrar form principal.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);
		
		View.OnClickListener getConfiglistener = new View.OnClickListener() {
			public void onClick(View v) {				
		    	
				Intent intent = new Intent(getBaseContext(), Acueducto.class);
				startActivity(intent);
			}
		};
		View.OnClickListener CargarInfolistener= new View.OnClickListener() {
			// Metodo que va a correr al precionar el botón
			public void onClick(View v) { // Nuevo Intent para cambiar de
											// activity
				Intent intent = new Intent(getBaseContext(),Cargar_Info.class);
				startActivity(intent);
			}
		};
		View.OnClickListener TomaLecturaslistener= new View.OnClickListener() {
			// Metodo que va a correr al precionar el botón
			public void onClick(View v) { // Nuevo Intent para cambiar de
											// activity
				Intent intent = new Intent(getBaseContext(),Lista_Sectores.class);
				startActivity(intent);
			}
		};
		View.OnClickListener SubirInfolistener= new View.OnClickListener() {
			// Metodo que va a correr al precionar el botón
			public void onClick(View v) { // Nuevo Intent para cambiar de
											// activity
				Intent intent = new Intent(getBaseContext(),Subir_Info.class);
				startActivity(intent);
			}
		};
		// These ids must exist in the principal layout, or findViewById returns null and
		// setOnClickListener throws.
		Button getConfig = findViewById(R.id.btnconfig);
		getConfig.setOnClickListener(getConfiglistener);
		Button cargarInfo = findViewById(R.id.btnCargar);		
		cargarInfo.setOnClickListener(CargarInfolistener);
		Button tomaLecturas = findViewById(R.id.btntomarlecturas);		
		tomaLecturas.setOnClickListener(TomaLecturaslistener);
		Button subirInfo = findViewById(R.id.btnsubirinfo);		
		subirInfo.setOnClickListener(SubirInfolistener);
	}
	
}
