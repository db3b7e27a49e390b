/*
 * Uploads every locally stored meter reading to a SOAP web service after the user confirms a
 * dialog. Confirming checks connectivity, then getConfig copies the acueducto code and credentials
 * from the local database into fields, and an AsyncTask calls invocarWS off the UI thread.
 * invocarWS has buildLecturas read the readings through the content provider and pack them into a
 * SoapObject. It adds an auth header built from the loaded credentials, sends the request and
 * reads the service's boolean reply. getConfig must finish before the task starts, because
 * invocarWS reads the myCodA, usuario and password fields that getConfig fills.
 */
package com.sellalin.lecturassada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sellalin.lecturassada.database.DBAdapter;
import com.sellalin.lecturassada.database.DatabaseHelper;
import com.sellalin.lecturassada.database.LecturasProvider;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class Subir_Info extends Activity{
	
	private static String SOAP_ACTION = "http://tempuri.org/SetLecturas2";
	private static String NAMESPACE = "http://tempuri.org/";
	private static String METHOD_NAME = "SetLecturas2";
	// The system property lecturassada.url.lecturas points the service elsewhere (README.md).
	private static String URL = System.getProperty("lecturassada.url.lecturas", "https://lecturas.example/services/ws.asmx");
	private DBAdapter helper;
	private ProgressDialog dialogo;
	/**
	 * Filled by getConfig; if no Acueducto row is found it stays null, and usuario and password
	 * keep their initial values.
	 */
	private String myCodA;
	/**
	 * Row _id of the Acueducto table that getConfig reads; only this one row is consulted.
	 */
	private final String CodAcueducto = "1";
	private String usuario = "User";	
	private String password = "Pass";
	String[] datos;
	ListaLecturas lecturasVector;
	/**
	 * Rebuilt on each buildLecturas call and then attached by invocarWS as the sLecturas property.
	 */
	SoapObject lecturas;
	
	/**
	 * The upload can only be started from the button, which first asks for confirmation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subir_info);
		Button btnSubir = findViewById(R.id.btnSubirLecturas);
		btnSubir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogoSubirLecturas();
			}
		});
	}
	
	
	/**
	 * Opens its own DBAdapter and closes it before returning. It maps the Codigo column to myCodA,
	 * the Nombre column to usuario and the Anno column to password; Anno is an INTEGER column and
	 * is read back as text.
	 */
	protected void getConfig()
	{
		helper = new DBAdapter(this);
		helper.open();
				
		Cursor info = helper.GetAcueducto(CodAcueducto);
		// When the cursor has no row, the assignments are skipped and the earlier field values are
		// kept.
		if (info!= null && info.moveToFirst())
		{	
			myCodA = info.getString(info.getColumnIndexOrThrow(DatabaseHelper.CodAcue));
			usuario = info.getString(info.getColumnIndexOrThrow(DatabaseHelper.NombreAcue));
			password = info.getString(info.getColumnIndexOrThrow(DatabaseHelper.CodAno));
		}
		if (info!= null) info.close();
		helper.close();
	}
	
	/**
	 * Runs on the AsyncTask's background thread. Returns true only when readings were found and
	 * the reply text reads as true. Any other outcome returns false: no readings, a reply other
	 * than true, an IOException from the network, or an XmlPullParserException from a malformed
	 * reply.
	 */
	public Boolean  invocarWS(){
		
		Boolean bandera=true;
		String key ="YOUR_SERVICE_KEY";
		
		try {
			SoapObject peticion = new SoapObject(NAMESPACE, METHOD_NAME);	
		    PropertyInfo pi = new PropertyInfo();	       
	        peticion.addProperty("id", myCodA);
	        pi.setName("key");
	        pi.setValue(key);
	        peticion.addProperty(pi);
	        
	        // When there are no readings, no request is sent at all.
	        Boolean resp = buildLecturas();
	        if (resp){
	        	 peticion.addProperty("sLecturas",lecturas);
		           
		        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        sobre.headerOut= new Element[1];
		        sobre.headerOut[0] =buildAuthHeader();
		        // Turns on ksoap2's .NET compatibility mode, which changes how the request's
		        // namespaces and types are written.
		        sobre.dotNet=true;
		        
		        sobre.setOutputSoapObject(peticion);
 
		        HttpTransportSE transporte= new HttpTransportSE(URL);
		        transporte.debug=true;
 
		        transporte.call(SOAP_ACTION, sobre);
 
		        SoapPrimitive response = (SoapPrimitive) sobre.getResponse();
		        // Boolean.valueOf gives true only for the text "true" in any letter case, so every
		        // other reply counts as a failure.
		        Boolean status = Boolean.valueOf(response.toString());
		        
		        if(status){ 
		        	 bandera=true;
		        }else{
		        	bandera=false;
		        }
	        }else{
	        	bandera=false;
	        }
   
		} catch (IOException e) {
			e.printStackTrace();
			bandera=false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			bandera=false;
		}
		return bandera;
	}
	
	/**
	 * Called on the UI thread from the dialog's click handler, so it can show its toast directly.
	 */
	protected Boolean verificarConexion(){
		
		Boolean bandera = true;
		ConnectivityManager connMgr = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			bandera = true;
		} else {
			Toast.makeText(this,"No hay conexión a Internet",Toast.LENGTH_SHORT).show();
			bandera = false;
		}
		
		return bandera;
	}
	
	// SOAP header carrying the service credentials
	private Element buildAuthHeader(){

	    Element h = new Element().createElement(NAMESPACE, "AuthHeader");

	    Element username = new Element().createElement(NAMESPACE, "Username");
	    username.addChild(Node.TEXT, usuario);
	    h.addChild(Node.ELEMENT,username);

	    Element pass = new Element().createElement(NAMESPACE, "Password");
	    pass.addChild(Node.TEXT, password);
	    h.addChild(Node.ELEMENT,pass);

	    return h;
	}
	
	/**
	 * Queries CONTENT_URI plus "/Lect/", which the provider matches to DatabaseHelper.GetLecturas,
	 * and adds one "string" property per row. Returns false and shows a toast when the cursor is
	 * empty.
	 */
	private Boolean buildLecturas(){
		Boolean bandera= true;
		
		lecturas = new SoapObject(NAMESPACE, METHOD_NAME);
		// The provider branch for this URI ignores the projection and uses GetLecturas' own
		// columns. The indexes below follow that list: 0 is the _id alias, 1 CodDetalle, 2
		// FecLectura, 3 Medidor, 4 LectActual, 5 Paja.
		String[] campos = {"id", 
				DatabaseHelper.ID,
				DatabaseHelper.FecLectura,
				DatabaseHelper.Medidor,
				DatabaseHelper.LectActual,
				DatabaseHelper.Paja};
				
		Uri uri = Uri.parse(LecturasProvider.CONTENT_URI+ "/Lect/");
		Cursor cursor = this.getContentResolver().query(uri, campos,
				null, null, null);
		if (cursor.moveToFirst()){
			do {
				String codD=cursor.getString(0);
				String fechaLec=cursor.getString(2);
				String medidor = cursor.getString(3);
				String lectAct = cursor.getString(4);
				String paja = cursor.getString(5);
			
				// The field order differs from the column order. For example, a row with id 7, a
				// null date, reading 1250, Paja 1 and meter "A12" becomes "7|null|1250|1|A12",
				// because Java concatenation writes null as "null".
				String detalle = codD+"|"+fechaLec+"|"+lectAct+"|"+paja+"|"+medidor;
				lecturas.addProperty("string", detalle);
				
			}while (cursor.moveToNext());
		}else{	
			bandera = false;
			// Called from a background thread, so the toast goes through the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(Subir_Info.this, "No existen registros para actualizar.", Toast.LENGTH_LONG).show();
				}
			});
		}
		cursor.close();
		return bandera;
	}
	
	private void DialogoSubirLecturas(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.SubirLecturas);
		builder.setTitle(R.string.DialogSITitle);

		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				
				// verificarConexion shows its own toast when offline, so nothing else happens here
				// in that case.
				Boolean resp =  verificarConexion();
				if (resp){
					// Must run before execute, because the background task reads the fields this
					// fills.
					getConfig();
					new asynAcueductos().execute();	
					
				}
					
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The String params are not read. doInBackground returns "ok" or "err", and onPostExecute
	 * branches on that value.
	 */
	class asynAcueductos extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			dialogo = new ProgressDialog(Subir_Info.this);
			dialogo.setMessage("Cargando Datos");
			dialogo.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss it while the upload is running.
			dialogo.setCancelable(false);
			dialogo.show();
			
		}
		protected String doInBackground(String... params) {
				
			String msj;
			if (invocarWS()){
				msj = "ok";
			}else{
				msj = "err";
			}
			return msj;
		}

		protected void onPostExecute(String result) {
		
			dialogo.dismiss();
			if (result.equals("ok"))
			{  
				Toast.makeText(Subir_Info.this, "Registros Actualizados ", Toast.LENGTH_LONG).show();
				// The screen closes only on success; after a failure it stays open so the user can
				// press the button again.
				finish();
			}
			else
			{
				Toast.makeText(Subir_Info.this, "No se pudo subir información.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
