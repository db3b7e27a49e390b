package com.sellalin.lecturassada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalin.lecturassada.database.DBAdapter;
import com.sellalin.lecturassada.database.LecturasProvider;
import com.sellalin.lecturassada.database.SectoresProvider;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class Cargar_Info extends Activity {
	
	TextView cantRegistros,leyenda;
	
	Button btnCargar,btnCargarLecturas;
	String[] datos;
	
	/** Para manejar la informacion*/
	private ProgressDialog dialogo;
	private DBAdapter helper;
	
	//para el query de acueducto
	private final String CodAcueducto = "1";
	private String myAno, myCodA;
	
	//Datos para invocar al webservice
	private static String SOAP_ACTION = "http://tempuri.org/GetConfiguration";
	private static String NAMESPACE = "http://tempuri.org/";
	private static String METHOD_NAME = "GetConfiguration";
	// The system property lecturassada.url.config points the service elsewhere (README.md).
	private static String URL = System.getProperty("lecturassada.url.config", "https://ws.example/services/service.asmx");
	private String WS ="Sectores";
	private String usuario = "";
	private String password = "";
	
    //lista que va a contener los nombres de la lista
    ArrayList<ObjSectores> listaSectores = new ArrayList<ObjSectores>();
    ArrayList<ObjLecturas> listaLecturas = new ArrayList<ObjLecturas>();
    
    ListaSectoresAdapter boxAdapter = null;
    ListView listView;
    ListView lvSectores;
    
    //Elemento donde almaceno los sectores que voy a solicitar informacion

	ListaSectoresLecturas sectoresVector;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cargar_info);
		
		cantRegistros = findViewById(R.id.tvCantRegCargados);
		leyenda = findViewById(R.id.tvCILeyenda);
		cantRegistros.setVisibility(View.INVISIBLE);
		leyenda.setVisibility(View.INVISIBLE);
		
		btnCargar = findViewById(R.id.btnCargarSectores);
		btnCargar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				//compruebo primero si hay conexión a Internet
	   			Boolean resp = verificarConexion();
	   			if (resp){
					WS = "Sectores";
					// Must run before the task starts, because invocarWS sends myCodA and
					// buildAuthHeader sends usuario and password.
					getConfig();
					new asynAcueductos().execute();
	   			}
			}
		});
		
		
		btnCargarLecturas = findViewById(R.id.btnCargarLecturas);
		btnCargarLecturas.setVisibility(View.INVISIBLE);
		btnCargarLecturas.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				DialogoCargarLecturas();
			}
		});
		
	}
	
	//Funcion auxiliar para obtener los sectores y mostrarlos en su forma nombre de lectura
	public static String ObtieneSectores(String cadena){
		//genero la estructura inicial para empezar a trabajar
		String s = cadena+" ";
		// Reads the string two characters at a time from each non-space position. For example, "12
		// 34" gives " sector 12 sector 34", "123" gives " sector 12 sector 3 ", and an empty
		// string gives "". The trailing space added to s keeps charAt(next) inside the string when
		// the input ends on a character.
		String sectores = ""; 		//Donde almaceno todos los sectores
		int c=0;
		for (int i=0;i<s.length();i++){
			//busco el primer espacio para comenzar
			if(s.charAt(i)!=' '){
				int next = i+1;
				int pos = i;
				String codSector ="";
				//el valor actual para empezar es el espacio
				codSector = String.valueOf(s.charAt(next));
				//comprueba si me devolver un nuevo sector y guarda los datos
				if (s.charAt(pos)!=' '){
					c=c+1;
					codSector = String.valueOf(s.charAt(pos))+codSector;
					sectores = sectores+" sector "+codSector;
					i= next;
				}else{
					i= next;
				}
			}
		}
		return sectores;
	}
		
    //metodo para obtener la informacion del acueducto para saber que WS voy a llamar
    protected void getConfig(){
    	
    	helper=new DBAdapter(this);
		helper.open();
		//Busco la infomracion del acueducto para utilizarla en las variables
		Cursor cursor = helper.GetAcueducto(CodAcueducto);
		if (cursor != null && cursor.moveToFirst()){
			// Codigo is the id sent to the service. Nombre and Anno, which Acueducto edits as user
			// and year, become the header credentials.
			myCodA = cursor.getString(cursor.getColumnIndexOrThrow("Codigo"));
			usuario = cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
			password = cursor.getString(cursor.getColumnIndexOrThrow("Anno"));
		}
		if (cursor != null) cursor.close();
		
		helper.close();
    }
    
    
    //invoca al webservice con el codigo del acueducto
    //en lecturas necesito la clave del WS
    public Boolean invocarWS() {
    	
    	// Only IOException and XmlPullParserException become false here. Other exceptions are not
    	// caught by this method.
    	Boolean bandera = true;
    	//creo el objeto de la conexión
    	SoapObject peticion=null;
    	
    	String key = "YOUR_API_KEY";
    	
    	//defino que servicio de WS usar
    	SOAP_ACTION = "http://tempuri.org/GetConfiguration";
    	METHOD_NAME = "GetConfiguration";
    	try{
	    	//primero configuro el envio de parametros
    		peticion = new SoapObject(NAMESPACE, METHOD_NAME);
	    	PropertyInfo pi=new PropertyInfo();
	    	
	    	//genero el intercambio de datos con el webservice
	    	peticion.addProperty("id", myCodA);
	    	
	    	pi.setName("key");
	    	pi.setValue(key);
	    	peticion.addProperty(pi);
	    	
	    	//armo el objeto de comunicación
			SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The SOAP header carries a single AuthHeader element built from the values read in
			// getConfig.
			sobre.headerOut = new Element[1];
			sobre.headerOut[0] = buildAuthHeader();
			// ksoap2's .NET mode qualifies parameters with the namespace, as an ASMX service
			// expects.
			sobre.dotNet = true;
			sobre.setOutputSoapObject(peticion);
	    	
			//Invoco al WebService
			HttpTransportSE transporte = new HttpTransportSE(URL);
			transporte.debug=true;
			transporte.call(SOAP_ACTION, sobre);
			//Obtengo la respuesta
			SoapObject respWS = (SoapObject) sobre.getResponse();
			
			// The result is a DataSet diffgram whose rows sit under NewDataSet, one child per row.
			SoapObject diffgram = (SoapObject) respWS.getProperty("diffgram");
			
			// An empty diffgram means no rows, and the method reports false.
			if (diffgram.getPropertyCount()>0) {
				
				SoapObject DataSet = (SoapObject) diffgram.getProperty("NewDataSet");
				datos =new String[DataSet.getPropertyCount()*4];
				int fila=0;
		
				//Obtengo la cantidad de sectores que tengo y los almaceno en la variable de sectores
				for (int i = 0; i< DataSet.getPropertyCount();i++)
				{
					//Obtengo en detalle cada vector de sectores y lo ingreso en mi esctructura
					SoapObject datosXML = (SoapObject) DataSet.getProperty(i);
					// Each row's first child is the sector id and the second is its name. The
					// sector is added unselected.
					String idS = datosXML.getProperty(0).toString();
					String nS = datosXML.getProperty(1).toString();
					
					//cargo cada sector en la lista para visualizarlo
					listaSectores.add(new ObjSectores(idS,nS,false));
					fila +=4;
				}

			}else{bandera=false;}
		
    	}catch (IOException ex) {
			ex.printStackTrace();
			bandera=false;
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
			bandera=false;
		}
    	return bandera;
    	
    }
    
    //invoca al webservice para obtener las lecturas
    public Boolean invocarWSLecturas() {
    	
    	// Needs sectoresVector, which CargaLecturas fills before starting the task.
    	Boolean bandera = true;
    	//creo el objeto de la conexión
    	SoapObject peticion=null;
    	
    	String key = "YOUR_API_KEY";
    	
    	//descarto las lecturas de una carga anterior
    	listaLecturas.clear();
    	
    	//defino que Wervicio de WS usar
    	SOAP_ACTION = "http://tempuri.org/GetLecturas";
    	 METHOD_NAME = "GetLecturas";
    	try{
	    	//primero configuro el envio de parametros
    		peticion = new SoapObject(NAMESPACE, METHOD_NAME);
	    	PropertyInfo pi=new PropertyInfo();
	    	
	    	//genero el intercambio de datos con el webservice
	    	peticion.addProperty("id", myCodA);
	    	peticion.addProperty("key", key);
	    	peticion.addProperty("year", 0);
	    	pi.setName("month");
	    	pi.setValue("");
	    	peticion.addProperty(pi);
	    	
			// Each selected sector code becomes one "string" child, so the service receives the
			// codes as an array. With no sector selected, the array is sent empty.
			SoapObject sectors = new SoapObject(NAMESPACE, METHOD_NAME); 
			for (int i=0;i<sectoresVector.size();i++){
				String cod = sectoresVector.getProperty(i).toString();
				
				sectors.addProperty("string", cod);
			}

			peticion.addProperty("sectors", sectors);
	    	//armo el objeto de comunicación
			SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			sobre.headerOut = new Element[1];
			sobre.headerOut[0] = buildAuthHeader();
			sobre.dotNet = true;
			sobre.setOutputSoapObject(peticion);
			sobre.addMapping(NAMESPACE, "sectors", sectoresVector.getClass());
	    	
			//Invoco al WebService
			HttpTransportSE transporte = new HttpTransportSE(URL);
			transporte.debug=true;
			transporte.call(SOAP_ACTION, sobre);
			//Obtengo la respuesta
			SoapObject respWS = (SoapObject) sobre.getResponse();
			
			SoapObject diffgram = (SoapObject) respWS.getProperty("diffgram");
			// An empty diffgram (no sector or no reading) holds no NewDataSet, and the method reports false.
			if (diffgram.getPropertyCount()>0) {
				
				SoapObject DataSet = (SoapObject) diffgram.getProperty("NewDataSet");
				datos =new String[DataSet.getPropertyCount()*13];
				int fila=0;
		
				//Recorro las lecturas recibidas y las almaceno en la lista de lecturas
				for (int i = 0; i< DataSet.getPropertyCount();i++)
				{
					//Obtengo en detalle cada lectura y la ingreso en mi esctructura
					SoapObject datosXML = (SoapObject) DataSet.getProperty(i);
					datos[fila]= datosXML.getProperty(0).toString();
					
					//obtengo los elementos importantes que debo tener para la lectura
					int codD = Integer.parseInt(datosXML.getProperty("CodDetalle").toString());
					// parseInt throws NumberFormatException on a non-numeric field. That exception
					// is not among the ones caught below.
					int codS = Integer.parseInt(datosXML.getProperty("CodSector").toString());
					int codP = Integer.parseInt(datosXML.getProperty("CodPersona").toString());
					int pos = Integer.parseInt(datosXML.getProperty("Posicion").toString());
					int lectAnt = Integer.parseInt(datosXML.getProperty("LectAnterior").toString());
					int paja = Integer.parseInt(datosXML.getProperty("Paja").toString());
					int prom = Integer.parseInt(datosXML.getProperty("Promedio").toString());
					String medidor = datosXML.getProperty("Medidor").toString();
					String nombre = datosXML.getProperty("Nombre").toString();
					String fecha = datosXML.getProperty("FecLectura").toString();
					// Keeps the first 10 characters, the date part; "2014-05-01T00:00:00" becomes
					// "2014-05-01". FecLectura must have at least 10 characters.
					String fechaL = fecha.substring(0, 10);
					
					listaLecturas.add(new ObjLecturas(codD,codS,pos,codP,nombre,medidor,lectAnt,paja,prom,0,fechaL));
					fila +=13;
				}

			}else{bandera=false;}
		
    	}catch (IOException ex) {
			ex.printStackTrace();
			bandera=false;
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
			bandera=false;
		}
    	return bandera;
    	
    }
    
    /**
     * Once at least one sector is listed, the load button is disabled, so the list is filled only
     * once per screen. The readings button is shown at the same time.
     */
    public void cargar_elementos(){
    	
    	boxAdapter = new ListaSectoresAdapter(this,R.layout.fila_carga_sector,listaSectores);
        listView = findViewById(R.id.lvlista);
    	listView.setAdapter(boxAdapter);
    	
    	//deshabilito la carga de sectores y muestro la leyenda y el boton de lecturas
        int cant=boxAdapter.getCount();
        if (cant>0){
        	btnCargar.setEnabled(false);
        	leyenda.setVisibility(View.VISIBLE);
        	btnCargarLecturas.setVisibility(View.VISIBLE);
        }
    	
    }
    
    //Como la funcion cargar sectores y cargar lecturas estan separadas debo añadir una tercera funcion
    //para registrar toda la informacion en la BD
    public int insertar_lecturas(){
    	//Hago la carga de aquellos elementos que hayan sido seleccionados
        //obtengo la lista actual para poder recorrer la lista seleccionada
        ArrayList<ObjLecturas> lecturasList = listaLecturas;
        // Counts the insert calls made, not rows confirmed by the provider. An empty list returns
        // 0, and then no toast is shown.
        int contador=0;
        for (int i = 0; i < lecturasList.size(); i++) {
			ObjLecturas lectura = lecturasList.get(i);
			//defino las variables a utilizar dentro del fragmento que ocupo almacenar para la lectura
			int codS=lectura.getCodS();
			int codD=lectura.getCodD();
			int codP=lectura.getCodP();
			String nombre=lectura.getNombre();
			String medidor=lectura.getMedidor();
			int pos=lectura.getPos();
			int lectAnt=lectura.getLectAnt();
			int prom=lectura.getProm();
			int paja=lectura.getPaja();
			String fecha=lectura.getFecha();
			//genero el insert de los datos requeridos para aqrmar la lectura
			ContentValues values = new ContentValues();
			values.put("CodSector", codS);
			values.put("CodPersona",codP);
			values.put("Nombre",nombre);
			values.put("Posicion",pos);
			values.put("Medidor",medidor);
			values.put("LectAnterior",lectAnt);
			values.put("CodDetalle",codD);
			values.put("Promedio",prom);
			values.put("Paja",paja);
			values.put("FecLectura",fecha);
			// A new reading starts with current reading and consumption at 0.
			values.put("LectActual",0);
			values.put("Consumo",0);
			getContentResolver().insert(LecturasProvider.CONTENT_URI, values);
			contador++;
        }

        return contador;
    	
    }
    
    //para verificar conexion con Internet
    protected Boolean verificarConexion(){
    	Boolean bandera=true;
   	 	ConnectivityManager  connMgr = (ConnectivityManager ) getSystemService(CONNECTIVITY_SERVICE);
   	 	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
   	 	// Only checks that an active network is connected; the service itself may still be
   	 	// unreachable.
   	 	if (networkInfo != null && networkInfo.isConnected()){
   		} else {
   			Toast.makeText(this, "No hay conexi\u00f3n a Internet", Toast.LENGTH_SHORT).show();
   			bandera=false;
   		}
    	return bandera;
    }
    
    //para invocar cada uno de los servicios
    class asynAcueductos extends AsyncTask<String,String,String>{
 
        /**
         * The task runs the service chosen by WS. WS must be set on the UI thread before
         * execute().
         */
        @Override
        protected void onPreExecute() {
            dialogo = new ProgressDialog(Cargar_Info.this);
            dialogo.setMessage("Cargando Datos");
            dialogo.setIndeterminate(false);
            // The dialog cannot be cancelled, which blocks a second load from starting while one
            // is running.
            dialogo.setCancelable(false);
            dialogo.show();
        }
 
        @Override
        protected String doInBackground(String... params) {
        	String msj;
        	if(WS =="Sectores"){
        		if (invocarWS()){msj="ok";}else{msj="err";}
        	}else{
        		if (invocarWSLecturas()){msj="ok";}else{msj="err";}
        	}
            return msj;
        }
 
        @Override
        protected void onPostExecute(String result) {
            dialogo.dismiss();
            // Any failure, including wrong credentials from Acueducto, ends in the same message
            // asking to check the configuration.
            if(result.equals("ok")){
            	if (WS=="Sectores"){
            		cargar_elementos();
            	}else{
            		// Runs in onPostExecute, so the readings are inserted on the UI thread after
            		// the download.
            		int resp=insertar_lecturas();
            		if (resp>0){
            			Toast.makeText(Cargar_Info.this, "Total Registros Cargados: " + String.valueOf(resp), Toast.LENGTH_LONG).show();
            		}
            	}
            }else{
            	Toast.makeText(Cargar_Info.this, "No se pudo cargar informaci\u00f3n. Revise la configuraci\u00f3n.", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    //metodo previo para cargar las lecturas
	private void CargaLecturas(){

		//primero obtengo la lista actual para poder recorrer la lista seleccionada
        ArrayList<ObjSectores> sectoresList = listaSectores;
        //lleno mi vector con los datos de los sectores necesarios
        sectoresVector = new ListaSectoresLecturas();
        // Only selected sectors are stored in the sectors table and sent to the service. getCode()
        // must be numeric, or parseInt throws before the request.
        for (int i = 0; i < sectoresList.size(); i++) {
			ObjSectores sector = sectoresList.get(i);
			if (sector.isSelected()){
    			String nombre = sector.getName();
    			int cod = Integer.parseInt(sector.getCode());
    			sectoresVector.add(sector.getCode());
    			ContentValues values = new ContentValues();
    			values.put("Nombre", nombre);
    			values.put("CodSector", cod);
    			getContentResolver().insert(SectoresProvider.CONTENT_URI, values);
			}
		}	
		//Asigno el WS a usar y cargo la información
		WS = "Lecturas";
		// The sectors are already inserted at this point; the readings are inserted later, when
		// the task finishes.
		new asynAcueductos().execute();
		
	}
	
    /**
     * Builds AuthHeader with Username and Password children in NAMESPACE. Both are empty strings
     * if getConfig found no data.
     */
    private Element buildAuthHeader()
    {
    	Element h = new Element().createElement(NAMESPACE, "AuthHeader");
        Element username = new Element().createElement(NAMESPACE, "Username");
        username.addChild(Node.TEXT, usuario);
        h.addChild(Node.ELEMENT, username);
        Element pass = new Element().createElement(NAMESPACE, "Password");
        pass.addChild(Node.TEXT, password);
        h.addChild(Node.ELEMENT, pass);
        return h;
    }
	
	//Dialogo para confirmar la carga de lecturas, que borra los datos de las tablas
	private void DialogoCargarLecturas(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Cargar_Info.this);
		builder.setMessage(R.string.CargaLecturas)
		.setTitle(R.string.DialogCITitle);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	//cargo las lecturas como tal
		    	dialog.dismiss();
		    	// Deleting first matters. CargaLecturas inserts the selected sectors right away,
		    	// so deleting afterwards would remove them too.
		    	BorrarDatos();
		    	CargaLecturas();
		    	
		    }
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		        // User cancelled the dialog
		    	dialog.dismiss();
		    }
		});
		// Create the AlertDialog object and show it
		AlertDialog dialog = builder.create();
		dialog.show();
	}
    
	//borra todos los datos de la db
	private void BorrarDatos(){
		//BORRO LAs LECTURAS
		
		//uri a borrar
		Uri uri = Uri.parse(LecturasProvider.CONTENT_URI + "/Lecturas/3");
		//operación a realizar
		int cantLecturas = getContentResolver().delete(uri,null,null);
		//BORRO TOLOS LOS SECTORES
		
		//uri a borrar
		uri = Uri.parse(SectoresProvider.CONTENT_URI + "/");
		//operación a realizar
		int cantSectores = getContentResolver().delete(uri,null,null);
    	
		// Logs how many readings and sectors were deleted.
		Log.v("Datos eliminados", "Lecturas: " + Integer.toString(cantLecturas) + " Sectores: " + Integer.toString(cantSectores));
}
	
}
