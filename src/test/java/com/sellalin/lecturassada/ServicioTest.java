/*
 * Robolectric tests that run the loading and uploading screens against ServicioAsada, a local
 * replacement service started for each test from a data file. A test opens Acueducto first when it
 * needs saved settings, presses buttons and confirms the dialog. It then waits for the screen's
 * AsyncTask and checks toasts, the providers and what the service recorded. Failure cases cover a
 * wrong password, a sector with no readings, an unknown reading, missing settings and no network.
 */
package com.sellalin.lecturassada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalin.lecturassada.database.LecturasProvider;
import com.sellalin.lecturassada.database.SectoresProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import asmx.ServicioAsada;

/** Jobs 3, 4 and 8 against the replacement service, at the address that pom.xml gives the app. */
@RunWith(RobolectricTestRunner.class)
public class ServicioTest {

	/**
	 * Toast that Cargar_Info shows when loading sectors or readings fails.
	 */
	private static final String NO_CARGO = "No se pudo cargar informaci\u00f3n. Revise la configuraci\u00f3n.";
	private ServicioAsada servicio;

	@Before
	public void iniciar() throws Exception {
		// Started before each test and stopped after it, so every test binds port 18089 afresh
		// with the same data.
		servicio = ServicioAsada.iniciar(18089, "stubs/servicio/asmx/datos.txt");
	}

	@After
	public void detener() {
		servicio.detener();
	}

	/** Waits for the screen's AsyncTask (they run one after another) and runs its onPostExecute. */
	private static void esperarTarea() throws InterruptedException {
		CountDownLatch hecha = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
		// screen's background work queued ahead of it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(hecha::countDown);
		assertTrue(hecha.await(20, TimeUnit.SECONDS));
		// onPostExecute is posted to the main looper; idling it runs the result handling that the
		// assertions check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the confirmation message, presses the positive button to start the task, then waits
	 * for it to finish.
	 */
	private static void confirmar(Activity pantalla, int mensaje) throws InterruptedException {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pantalla.getString(mensaje), shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		esperarTarea();
	}

	private static Cargar_Info cargarSectores() throws InterruptedException {
		Cargar_Info pantalla = Robolectric.buildActivity(Cargar_Info.class).setup().get();
		pantalla.findViewById(R.id.btnCargarSectores).performClick();
		esperarTarea();
		return pantalla;
	}

	/**
	 * Each index in filas ticks that row's checkbox before loading, with rows in the order the
	 * service lists sectors.
	 */
	private static void cargarLecturas(Cargar_Info pantalla, int... filas) throws InterruptedException {
		ListView lista = (ListView) pantalla.findViewById(R.id.lvlista);
		for (int fila : filas) {
			lista.getAdapter().getView(fila, null, lista).findViewById(R.id.ckCICargar).performClick();
		}
		pantalla.findViewById(R.id.btnCargarLecturas).performClick();
		confirmar(pantalla, R.string.CargaLecturas);
	}

	@Test
	public void cargaLosSectoresDelServicio() throws Exception {
		// Opening Acueducto once gives the screens a usable configuration;
		// sinConfigurarNoSeCargaNiSeSube skips this and both calls fail.
		Robolectric.buildActivity(Acueducto.class).setup();
		Cargar_Info pantalla = cargarSectores();
		ListView lista = (ListView) pantalla.findViewById(R.id.lvlista);
		// The service data holds three sectors; the second row shows code 2 and La Cruz,
		// unchecked.
		assertEquals(3, lista.getAdapter().getCount());
		View fila = lista.getAdapter().getView(1, null, lista);
		assertEquals("2", ((TextView) fila.findViewById(R.id.tvCICodS)).getText().toString());
		CheckBox marca = (CheckBox) fila.findViewById(R.id.ckCICargar);
		assertEquals("La Cruz", marca.getText().toString());
		assertFalse(marca.isChecked());
		// After a good load the sector button is disabled and the readings legend and button
		// become visible.
		assertFalse(pantalla.findViewById(R.id.btnCargarSectores).isEnabled());
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.tvCILeyenda).getVisibility());
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.btnCargarLecturas).getVisibility());
	}

	@Test
	public void claveErradaPideRevisarLaConfiguracion() throws Exception {
		Acueducto acueducto = Robolectric.buildActivity(Acueducto.class).setup().get();
		((TextView) acueducto.findViewById(R.id.tvPass)).setText("0000");
		// The wrong password is saved through Aceptar, so the service refuses it and the sector
		// button stays enabled for another try.
		acueducto.findViewById(R.id.btnAAceptar).performClick();

		Cargar_Info pantalla = cargarSectores();
		assertEquals(NO_CARGO, ShadowToast.getTextOfLatestToast());
		assertTrue(pantalla.findViewById(R.id.btnCargarSectores).isEnabled());
	}

	@Test
	public void cargaLasLecturasDeLosSectoresMarcados() throws Exception {
		Robolectric.buildActivity(Acueducto.class).setup();
		// Data stored beforehand, sector 9 and reading 901, must be gone after the new load.
		Datos.sector(9, "Anterior");
		Datos.lectura(901, 9, 1, "Anterior", 10, 10);
		// Rows 0 and 1 select sectors 1 and 2, which give five readings in all.
		cargarLecturas(cargarSectores(), 0, 1);
		assertEquals("Total Registros Cargados: 5", ShadowToast.getTextOfLatestToast());
		assertEquals("1,2", Datos.columna(SectoresProvider.CONTENT_URI, "CodSector"));
		Uri lecturas = Uri.parse(LecturasProvider.CONTENT_URI + "/Lect/");
		assertEquals("101,102,103,201,202", Datos.columna(lecturas, "CodDetalle"));
		assertEquals("M-202", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/202"), "Medidor"));
		// The fifth reading, 202, keeps the date the service sent.
		assertEquals("2014-05-01", Datos.columna(lecturas, "FecLectura").split(",")[4]);
	}

	@Test
	public void sectorSinLecturasTerminaEnElAviso() throws Exception {
		Robolectric.buildActivity(Acueducto.class).setup();
		// Row 2 is a sector with no readings: loading it ends in NO_CARGO and stores no readings.
		cargarLecturas(cargarSectores(), 2);
		assertEquals(NO_CARGO, ShadowToast.getTextOfLatestToast());
		assertEquals("", Datos.columna(Uri.parse(LecturasProvider.CONTENT_URI + "/Lect/"), "CodDetalle"));
	}

	/**
	 * Opens Subir_Info, presses upload, confirms and waits for the task.
	 */
	private static Subir_Info subir() throws InterruptedException {
		Subir_Info pantalla = Robolectric.buildActivity(Subir_Info.class).setup().get();
		pantalla.findViewById(R.id.btnSubirLecturas).performClick();
		confirmar(pantalla, R.string.SubirLecturas);
		return pantalla;
	}

	@Test
	public void subeLaLecturaTomada() throws Exception {
		Robolectric.buildActivity(Acueducto.class).setup();
		Datos.lectura(101, 1, 2, "Ana", 1200, 30);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lectura_Persona.class).putExtra("rowId", "101");
		Lectura_Persona lectura = Robolectric.buildActivity(Lectura_Persona.class, intent).setup().get();
		((TextView) lectura.findViewById(R.id.edPLectActual)).setText("1225");
		// Saving a reading of 1225 before the upload gives the service a value to record.
		lectura.findViewById(R.id.btnPAceptar).performClick();

		Subir_Info pantalla = subir();
		assertEquals("Registros Actualizados ", ShadowToast.getTextOfLatestToast());
		assertTrue(pantalla.isFinishing());
		// The service keeps uploaded rows by CodDetalle, with the sent columns as strings.
		assertEquals("1225", servicio.lecturas.get("101").get("LectActual"));
		assertEquals("M-101", servicio.lecturas.get("101").get("Medidor"));
	}

	@Test
	public void lecturaDesconocidaNoSeSube() throws Exception {
		Robolectric.buildActivity(Acueducto.class).setup();
		// Reading 999 is not in the service data, so the upload fails and the screen stays open.
		Datos.lectura(999, 1, 1, "Nadie", 0, 0);
		Subir_Info pantalla = subir();
		assertEquals("No se pudo subir informaci\u00f3n.", ShadowToast.getTextOfLatestToast());
		assertFalse(pantalla.isFinishing());
	}

	@Test
	public void sinConfigurarNoSeCargaNiSeSube() throws Exception {
		Cargar_Info carga = cargarSectores();
		assertEquals(NO_CARGO, ShadowToast.getTextOfLatestToast());
		assertTrue(carga.findViewById(R.id.btnCargarSectores).isEnabled());
		Datos.lectura(101, 1, 2, "Ana", 1200, 30);
		Subir_Info pantalla = subir();
		assertEquals("No se pudo subir informaci\u00f3n.", ShadowToast.getTextOfLatestToast());
		assertFalse(pantalla.isFinishing());
	}

	@Test
	public void sinRedNoSeLlamaAlServicio() {
		Robolectric.buildActivity(Acueducto.class).setup();
		ConnectivityManager red = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the screen reports no connection at once; no dialog opens, so
		// the test waits for no task.
		shadowOf(red).setActiveNetworkInfo(null);
		Cargar_Info pantalla = Robolectric.buildActivity(Cargar_Info.class).setup().get();
		pantalla.findViewById(R.id.btnCargarSectores).performClick();
		assertEquals("No hay conexi\u00f3n a Internet", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(pantalla.findViewById(R.id.btnCargarSectores).isEnabled());
	}
}
