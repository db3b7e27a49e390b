/*
 * Robolectric tests that drive each screen in-process. They start from the launcher intent and
 * follow every main button, save the Acueducto settings, open a sector's readings, and list
 * readings by position. They also compute and check consumption and call the content providers the
 * way the screens do. Data is seeded through Datos before each activity is built.
 */
package com.sellalin.lecturassada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalin.lecturassada.database.LecturasProvider;
import com.sellalin.lecturassada.database.SectoresProvider;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	/**
	 * Reads a view's text by id; the view must be a TextView.
	 */
	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Setting text runs any listener the screen attached, which is how the consumption field
	 * updates in lecturaPersonaCalculaAvisaYGuarda.
	 */
	private static void escribir(Activity a, int id, String texto) {
		((TextView) a.findViewById(id)).setText(texto);
	}

	/** Also the README's start command: starts the launcher activity as the phone would. */
	@Test
	public void arrancaEnPrincipalYAbreCadaPantalla() {
		// Takes the launch intent from the package manager, so this checks which activity the
		// manifest marks as launcher rather than naming Principal directly.
		Intent inicio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Principal.class.getName(), inicio.getComponent().getClassName());
		Principal principal = Robolectric.buildActivity(Principal.class, inicio).setup().get();
		// Button order must match the activity order in pantallas below: index i of one is checked
		// against index i of the other.
		int[] botones = {R.id.btnconfig, R.id.btnCargar, R.id.btntomarlecturas, R.id.btnsubirinfo};
		String pantalla = principal.getTitle() + ":";
		for (int boton : botones) {
			pantalla += " [" + texto(principal, boton) + "]";
		}
		System.out.println(pantalla);
		List<Class<? extends Activity>> pantallas = Arrays.asList(Acueducto.class, Cargar_Info.class, Lista_Sectores.class, Subir_Info.class);
		for (int i = 0; i < botones.length; i++) {
			principal.findViewById(botones[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against the screen it started.
			Intent abierta = shadowOf(principal).getNextStartedActivity();
			assertEquals(pantallas.get(i).getName(), abierta.getComponent().getClassName());
			// Building the opened screen with its intent checks that it gets through create, start
			// and resume without throwing.
			Robolectric.buildActivity(pantallas.get(i), abierta).setup();
		}
	}

	@Test
	public void acueductoGuardaLaConfiguracion() {
		// With nothing saved, a fresh Acueducto shows 1, ASADA and 2014.
		Acueducto primera = Robolectric.buildActivity(Acueducto.class).setup().get();
		assertEquals("1", texto(primera, R.id.tvCodAcuedcuto));
		assertEquals("ASADA", texto(primera, R.id.tvUsuario));
		assertEquals("2014", texto(primera, R.id.tvPass));

		escribir(primera, R.id.tvCodAcuedcuto, "7");
		escribir(primera, R.id.tvUsuario, "OTRA");
		escribir(primera, R.id.tvPass, "9999");
		primera.findViewById(R.id.btnAAceptar).performClick();
		assertTrue(primera.isFinishing());

		// A second instance shows the new values only if Aceptar stored them somewhere that
		// outlives the first activity.
		Acueducto otra = Robolectric.buildActivity(Acueducto.class).setup().get();
		assertEquals("7", texto(otra, R.id.tvCodAcuedcuto));
		assertEquals("OTRA", texto(otra, R.id.tvUsuario));
		assertEquals("9999", texto(otra, R.id.tvPass));
	}

	@Test
	public void listaSectoresAbreSusLecturas() {
		Datos.sector(1, "Centro");
		Datos.sector(2, "La Cruz");
		Lista_Sectores pantalla = Robolectric.buildActivity(Lista_Sectores.class).setup().get();
		ListView lista = (ListView) pantalla.findViewById(R.id.listSectores);
		assertEquals(2, lista.getAdapter().getCount());

		// Position 1 is the second row, La Cruz, whose code 2 must come back in rowId.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 2);
		Intent abierta = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Lista_Lecturas.class.getName(), abierta.getComponent().getClassName());
		assertEquals("2", abierta.getStringExtra("rowId"));
		assertEquals("La Cruz", abierta.getStringExtra("nSector"));
	}

	@Test
	public void listaLecturasPorPosicion() throws InterruptedException {
		// Three readings in sector 1 with positions 2, 1 and 3, and one in sector 2 that must not
		// appear.
		Datos.lectura(101, 1, 2, "Ana", 1200, 30);
		Datos.lectura(102, 1, 1, "Luis", 850, 25);
		Datos.lectura(103, 1, 3, "Carmen", 2310, 40);
		Datos.lectura(201, 2, 1, "Jorge", 415, 18);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lista_Lecturas.class)
				.putExtra("rowId", "1").putExtra("nSector", "Centro");
		Lista_Lecturas pantalla = Robolectric.buildActivity(Lista_Lecturas.class, intent).setup().get();
		assertEquals("Centro", texto(pantalla, R.id.tvLecturasTitle));

		ListView lista = (ListView) pantalla.findViewById(R.id.listLecturas);
		// The list fills after the screen starts, so the test polls for up to 10 seconds and idles
		// the main looper each time so posted results reach the adapter.
		long fin = System.currentTimeMillis() + 10000;
		while (lista.getAdapter().getCount() < 3 && System.currentTimeMillis() < fin) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String orden = "";
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			Cursor fila = (Cursor) lista.getItemAtPosition(i);
			orden += fila.getString(fila.getColumnIndexOrThrow("CodDetalle")) + " ";
		}
		// Sorted by Posicion: 102 at 1, 101 at 2, 103 at 3; 201 belongs to sector 2 and is left
		// out.
		assertEquals("102 101 103 ", orden);
		TextView nombre = (TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.tvLNombreP);
		assertEquals("Luis", nombre.getText().toString());

		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 102);
		Intent abierta = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Lectura_Persona.class.getName(), abierta.getComponent().getClassName());
		assertEquals("102", abierta.getStringExtra("rowId"));
	}

	private static ActivityController<Lectura_Persona> lecturaPersona() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lectura_Persona.class).putExtra("rowId", "101");
		return Robolectric.buildActivity(Lectura_Persona.class, intent).setup();
	}

	/**
	 * Reads one column of reading 101 through the single-row URI .../101.
	 */
	private static String guardada(String columna) {
		return Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/101"), columna);
	}

	@Test
	public void lecturaPersonaCalculaAvisaYGuarda() {
		Datos.lectura(101, 1, 2, "Ana", 1200, 30);
		Lectura_Persona pantalla = lecturaPersona().get();
		assertEquals("Ana", texto(pantalla, R.id.tvPNom));
		// Consumption is current minus previous: 1225 - 1200 = 25.
		escribir(pantalla, R.id.edPLectActual, "1225");
		assertEquals("25", texto(pantalla, R.id.tvPConsumo));
		pantalla.findViewById(R.id.btnPAceptar).performClick();
		assertTrue(pantalla.isFinishing());
		assertEquals("1225", guardada("LectActual"));
		assertEquals("25", guardada("Consumo"));
		String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The /Lect/ URI lists every reading; with one row this is 101's date, which saving set to
		// today.
		assertEquals(hoy, Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/Lect/"), "FecLectura"));

		// consumo negativo: sonido y aviso; Aceptar vuelve a la edicion
		pantalla = lecturaPersona().get();
		// 1100 - 1200 = -75, a negative consumption.
		escribir(pantalla, R.id.edPLectActual, "1100");
		pantalla.findViewById(R.id.btnPAceptar).performClick();
		// The error sound resource must be reported as played along with the warning dialog.
		assertTrue(shadowOf(pantalla.sp).wasResourcePlayed(R.raw.error));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pantalla.getString(R.string.ConsumoNegativo), shadowOf(aviso).getMessage().toString());
		// Aceptar only closes the warning: the screen stays open and row 101 keeps the 1225 saved
		// earlier.
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(aviso.isShowing());
		assertFalse(pantalla.isFinishing());
		assertEquals("1225", guardada("LectActual"));

		// mas de 20 sobre el promedio: Cancelar guarda de todos modos
		escribir(pantalla, R.id.edPLectActual, "1300");
		// Consumption 1300 - 1200 = 100 is 70 above the average of 30, more than the 20 allowed.
		pantalla.findViewById(R.id.btnPAceptar).performClick();
		aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pantalla.getString(R.string.SupPromedio), shadowOf(aviso).getMessage().toString());
		// The negative button saves 1300 and closes the screen even though the warning was raised.
		aviso.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pantalla.isFinishing());
		assertEquals("1300", guardada("LectActual"));

		// salir de la pantalla tambien guarda
		ActivityController<Lectura_Persona> otra = lecturaPersona();
		escribir(otra.get(), R.id.edPLectActual, "1240");
		// Pausing the activity, without pressing Aceptar, stores the typed 1240.
		otra.pause();
		assertEquals("1240", guardada("LectActual"));
	}

	@Test
	public void proveedoresComoLosUsanLasPantallas() {
		Datos.sector(1, "Centro");
		Datos.sector(2, "La Cruz");
		Datos.lectura(101, 1, 2, "Ana", 1200, 30);
		Datos.lectura(201, 2, 1, "Jorge", 415, 18);
		assertEquals("Centro,La Cruz", Datos.columna(SectoresProvider.CONTENT_URI, "Nombre"));
		// The /Lecturas/<sector> URI filters by CodSector: here sector 1 holds only 101.
		assertEquals("101", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/Lecturas/1"), "CodDetalle"));
		assertEquals("Jorge", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/201"), "Nombre"));

		ContentValues values = new ContentValues();
		values.put("LectActual", 1250);
		values.put("Medidor", "M-9");
		// The update on .../101 changes one row and leaves reading 201 alone, so LectActual reads
		// 1250,0 and Medidor reads M-9,M-201.
		assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver()
				.update(Uri.parse(LecturasProvider.CONTENT_URI + "/101"), values, null, null));
		assertEquals("1250,0", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/Lect/"), "LectActual"));
		assertEquals("M-9,M-201", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/Lect/"), "Medidor"));

		// Cargar_Info.BorrarDatos: todas las lecturas y todos los sectores
		assertEquals(2, RuntimeEnvironment.getApplication().getContentResolver()
				.delete(Uri.parse(LecturasProvider.CONTENT_URI + "/Lecturas/3"), null, null));
		// The readings delete above returns 2, the readings of both sectors; this sectors delete,
		// given with a trailing slash, also removes both rows.
		assertEquals(2, RuntimeEnvironment.getApplication().getContentResolver()
				.delete(Uri.parse(SectoresProvider.CONTENT_URI + "/"), null, null));
		// With no rows left, Datos.columna returns an empty string.
		assertEquals("", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/Lect/"), "CodDetalle"));
		assertEquals("", Datos.columna(SectoresProvider.CONTENT_URI, "Nombre"));
	}

	@Test
	public void obtieneSectores() {
		// Each space-separated code becomes " sector " plus the code: "12 34" gives " sector 12
		// sector 34".
		assertEquals(" sector 12 sector 34", Cargar_Info.ObtieneSectores("12 34"));
	}
}
