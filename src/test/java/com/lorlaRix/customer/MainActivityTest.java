/*
 * Runs MainActivity under Robolectric against the fake machine from Banco. The @Before method
 * builds a new machine and launches the activity for each test, and the @After method destroys it.
 * Results of a read land in the shared TextSingleton and DbCounterSingleton, which the tests check
 * directly, while m gives direct access to the machine's memory. Connection threads deliver
 * replies asynchronously, so tests wait for toasts or status text through Banco.attendi instead of
 * asserting right after a click. Writing needs a block read earlier, so most flows are connect,
 * then read, then act.
 */
package com.lorlaRix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.DeviceListActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

import macchina.MacchinaCaffe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import singleton.DbCounterSingleton;
import singleton.TextSingleton;

// I lavori della schermata principale, contro la macchina finta
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Start of the machine block; offsets such as B + 58 match those Banco.macchina uses when it
	 * fills the block.
	 */
	private static final int B = Banco.BASE;
	private MacchinaCaffe m;
	private ActivityController<MainActivity> c;
	private MainActivity a;
	/**
	 * These hold the instances getInstance returned when the test object was built; nulling the
	 * static field later by reflection does not change what t points to.
	 */
	private final TextSingleton t = TextSingleton.getInstance();
	private final DbCounterSingleton dc = DbCounterSingleton.getInstance();

	@Before
	public void avvia() throws Exception {
		// A new machine with Banco's preset counters, credits, PIN and number, so values read in
		// one test do not depend on writes made in another.
		m = Banco.macchina();
		c = Banco.avvia();
		a = c.get();
	}

	@After
	public void chiudi() {
		c.destroy();
	}

	/**
	 * Polls through Banco.attendi, up to 300 rounds of 10 ms, and returns false if that toast
	 * never appears.
	 */
	private boolean toast(int testo) {
		return Banco.attendi(() -> ShadowToast.showedToast(a.getString(testo)));
	}

	// apre il dialogo, scrive i campi e preme il pulsante
	private void dialogo(int pulsante, int premi, String... campi) {
		// Dialogs show only some of the four fields, so ids missing from the dialog view are
		// skipped and the k-th string goes into the k-th field that exists, in the order pin,
		// machineNumber, credits, TEnumber; with no strings nothing is filled, and more strings
		// than present fields runs i past the id array.
		Banco.premi(a, pulsante);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		int[] id = {R.id.pin, R.id.machineNumber, R.id.credits, R.id.TEnumber};
		for (int i = 0, k = 0; k < campi.length; i++) {
			EditText e = (EditText) shadowOf(d).getView().findViewById(id[i]);
			if (e != null) e.setText(campi[k++]);
		}
		// Idling the main looper runs the work posted by the click, so the toasts it shows are
		// already recorded when this returns.
		d.getButton(premi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void senzaBluetoothLAppFinisce() {
		// With no adapter reported, setup alone must finish the activity and leave no_blue as the
		// latest toast.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Activity senza = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(senza.isFinishing());
		assertEquals(senza.getString(R.string.no_blue), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothSpentoERifiutoFinisce() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity spento = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the adapter off, the activity asks to enable Bluetooth and stays open until the
		// answer arrives; a cancelled answer then closes it.
		Intent richiesta = shadowOf(spento).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, richiesta.getAction());
		assertFalse(spento.isFinishing());
		shadowOf(spento).receiveResult(richiesta, Activity.RESULT_CANCELED, null);
		assertTrue(spento.isFinishing());
		assertEquals(spento.getString(R.string.no_blue), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectElencaSceglieEConnette() throws Exception {
		// Goes through the device list by hand instead of Banco.scegli, to check the paired-row
		// text, that a scan starts discovery, that an ACTION_FOUND broadcast adds one new row, and
		// that choosing a row stops discovery and returns the address.
		Banco.premi(a, R.string.connect);
		Intent richiesta = shadowOf(a).getNextStartedActivity();
		DeviceListActivity lista = Robolectric.buildActivity(DeviceListActivity.class, richiesta).setup().get();
		ListView accoppiati = (ListView) lista.findViewById(R.id.paired_devices);
		assertEquals("Macchina Bar\n00:06:66:4A:0B:01", accoppiati.getAdapter().getItem(0));
		// la ricerca aggiunge i dispositivi trovati
		lista.findViewById(R.id.button_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		BluetoothDevice altro = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:06:66:4A:0B:02");
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, altro));
		shadowOf(Looper.getMainLooper()).idle();
		ListView nuovi = (ListView) lista.findViewById(R.id.new_devices);
		assertEquals(1, nuovi.getAdapter().getCount());
		shadowOf(accoppiati).performItemClick(0);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals("00:06:66:4A:0B:01", shadowOf(lista).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		shadowOf(a).receiveResult(richiesta, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
		// Only one task runs here, so the intermediate connessione status is still visible before
		// the connection thread reports the name.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(a.getString(R.string.connessione), Banco.stato(a));
		assertTrue(Banco.attendi(() -> Banco.stato(a).equals("Connected to Macchina Bar")));
	}

	@Test
	public void disconnectChiudeAvvisaESiRiconnette() {
		Banco.connetti(a);
		Banco.premi(a, R.string.disconnect);
		// After a disconnect the status falls back to the underscore placeholder, and a second
		// disconnect only warns with gia_dis.
		assertEquals("____________", Banco.stato(a));
		Banco.premi(a, R.string.disconnect);
		assertEquals(a.getString(R.string.gia_dis), ShadowToast.getTextOfLatestToast());
		Banco.connetti(a);
		assertEquals("Connected to Macchina Bar", Banco.stato(a));
	}

	@Test
	public void senzaConnessioneReadEWriteAvvisano() {
		Banco.premi(a, R.string.read);
		assertEquals(a.getString(R.string.dis_blue), ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts, so the next assertion can only match a toast shown by Write.
		ShadowToast.reset();
		Banco.premi(a, R.string.write);
		assertEquals(a.getString(R.string.dis_blue), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readRiempieIValori() {
		Banco.connetti(a);
		Banco.leggi(a);
		assertEquals(a.getString(R.string.read_ok), ShadowToast.getTextOfLatestToast());
		// Read sums the two groups for each key: K1 is 10 + 1 = 11, K2 is 20 + 2 = 22 and K5 is 50
		// + 5 = 55; PIN bytes 1 2 3 4 come back as the text 1234.
		assertEquals(11, dc.CountK1Gr1);
		assertEquals(22, dc.CountK2Gr1);
		assertEquals(55, dc.CountK5Gr1);
		assertEquals(1234, dc.CountTot);
		assertEquals(500, t.getCredits());
		assertEquals(50, t.getCreditsLeft());
		assertEquals('1', t.enableCredits);
		assertEquals("1234", new String(t.getPin()));
		assertEquals("CAFFE 0001", new String(t.getMachineNumber()));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), MainActivity.annoRead);
	}

	@Test
	public void unaRispostaConIlChecksumSbagliatoSiScarta() throws Exception {
		Banco.connetti(a);
		Banco.leggi(a);
		int letti = ShadowToast.shownToastCount();
		// la risposta di una lettura con tutti i byte a FF e il checksum sbagliato
		StringBuilder r = new StringBuilder("r00D90048");
		for (int i = 0; i < 72; i++)
			r.append("FF");
		// A valid sum for this frame would be 7B, so with 00 the reply must be dropped: no new
		// toast appears within attendi's time, and the values from the first read stay as they
		// were.
		r.append("00");
		OutputStream feeder = shadowOf(m.socket()).getInputStreamFeeder();
		feeder.write(r.toString().getBytes());
		feeder.flush();
		assertFalse(Banco.attendi(() -> ShadowToast.shownToastCount() > letti));
		assertEquals(11, dc.CountK1Gr1);
		assertEquals(500, t.getCredits());
	}

	@Test
	public void writeRimandaIlBloccoLetto() {
		Banco.connetti(a);
		Banco.premi(a, R.string.write);
		assertEquals(a.getString(R.string.no_read), ShadowToast.getTextOfLatestToast());
		Banco.leggi(a);
		// The machine's memory is changed behind the app's back; the next Write sends the block
		// held since the read, so B + 5 goes back to 10.
		m.scrivi(B + 5, 99, 2);
		Banco.premi(a, R.string.write);
		assertTrue(toast(R.string.write_ok));
		assertEquals(10, m.leggi(B + 5, 2));
	}

	@Test
	public void pinValidoScrittoNellaMacchina() {
		Banco.connetti(a);
		dialogo(R.string.pinNumber, AlertDialog.BUTTON_POSITIVE, "4321");
		assertTrue(ShadowToast.showedToast("New PIN: 4321"));
		assertTrue(toast(R.string.write_ok));
		assertFalse(ShadowToast.showedToast(a.getString(R.string.write_fail)));
		// PIN 4321 is stored as bytes 4 3 2 1, which read as a little-endian int give 0x01020304.
		assertEquals(0x01020304L, m.leggi(B + 58, 4));
		// No log line may contain the PIN bytes as they appear in the write frame.
		for (ShadowLog.LogItem riga : ShadowLog.getLogs())
			assertFalse(riga.msg, riga.msg.contains("04030201"));
		ShadowToast.reset();
		Banco.leggi(a);
		assertTrue(toast(R.string.read_ok));
		// The read after the write must report read_ok only, and must not show a second write_ok.
		assertFalse(ShadowToast.showedToast(a.getString(R.string.write_ok)));
		assertEquals("4321", new String(t.getPin()));

		dialogo(R.string.pinNumber, AlertDialog.BUTTON_POSITIVE, "43a1");
		assertEquals(a.getString(R.string.invalidPin), ShadowToast.getTextOfLatestToast());
		dialogo(R.string.pinNumber, AlertDialog.BUTTON_NEGATIVE, "9999");
		assertEquals(a.getString(R.string.noChangeMade), ShadowToast.getTextOfLatestToast());
		assertEquals("4321", new String(t.getPin()));
	}

	@Test
	public void numeroMacchinaFinoADieciCaratteri() {
		Banco.connetti(a);
		dialogo(R.string.machineNumber, AlertDialog.BUTTON_POSITIVE, "BAR 12");
		assertTrue(ShadowToast.showedToast("New machine number: BAR 12"));
		assertTrue(toast(R.string.write_ok));
		// The machine number is padded with spaces to ten bytes.
		assertEquals("BAR 12    ", new String(m.memoria, B + 62, 10));

		// un numero troppo lungo non arriva alla macchina: la lettura che segue lo mostra
		dialogo(R.string.machineNumber, AlertDialog.BUTTON_POSITIVE, "BAR 1234567");
		assertEquals(a.getString(R.string.invalidMachineNumber), ShadowToast.getTextOfLatestToast());
		Banco.leggi(a);
		assertEquals("BAR 12    ", new String(m.memoria, B + 62, 10));
		assertEquals("BAR 12    ", new String(t.getMachineNumber()));
	}

	@Test
	public void creditiNeiLimiti() {
		Banco.connetti(a);
		dialogo(R.string.credits, AlertDialog.BUTTON_POSITIVE, "150", "20");
		assertTrue(ShadowToast.showedToast(a.getString(R.string.validCredits)));
		assertTrue(toast(R.string.write_ok));
		// The credits dialog sets the enable byte to 1, writes 150 in four bytes at B + 50, and
		// writes the second field, 20, at both B + 54 and B + 56.
		assertEquals(1, m.leggi(B + 49, 1));
		assertEquals(150, m.leggi(B + 50, 4));
		assertEquals(20, m.leggi(B + 54, 2));
		assertEquals(20, m.leggi(B + 56, 2));

		// 60001 is over the limit and abc is not a number; both are refused, and the credits stay
		// 150.
		dialogo(R.string.credits, AlertDialog.BUTTON_POSITIVE, "60001", "20");
		assertEquals(a.getString(R.string.invalidCredits), ShadowToast.getTextOfLatestToast());
		dialogo(R.string.credits, AlertDialog.BUTTON_POSITIVE, "abc", "20");
		assertEquals(a.getString(R.string.invalidCredits), ShadowToast.getTextOfLatestToast());
		assertEquals(150, t.getCredits());
	}

	@Test
	public void dialoghiSenzaMacchinaConnessa() throws Exception {
		// Clearing the static instance makes the newly launched activity start from an empty
		// TextSingleton, so the credits checkbox is unchecked; the dialogs then validate and
		// confirm values by toast even with no machine connected.
		Field istanza = TextSingleton.class.getDeclaredField("istanza");	// come all'avvio dell'app
		istanza.setAccessible(true);
		istanza.set(null, null);
		Banco.premi(Banco.avvia().get(), R.string.credits);
		assertFalse(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enableCredits)).isChecked());
		dialogo(R.string.pinNumber, AlertDialog.BUTTON_POSITIVE, "5555");
		assertEquals("New PIN: 5555", ShadowToast.getTextOfLatestToast());
		dialogo(R.string.machineNumber, AlertDialog.BUTTON_POSITIVE, "BAR 7");
		assertEquals("New machine number: BAR 7", ShadowToast.getTextOfLatestToast());
		dialogo(R.string.credits, AlertDialog.BUTTON_POSITIVE, "10", "1");
		assertEquals(a.getString(R.string.validCredits), ShadowToast.getTextOfLatestToast());
		dialogo(R.string.counter, AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.resetCounter), ShadowToast.getTextOfLatestToast());
		assertEquals(0, dc.CountK1Gr1);
	}

	@Test
	public void dialoghiConUnPulsanteAFuoco() {
		for (int pulsante : new int[] {R.string.pinNumber, R.string.machineNumber, R.string.credits, R.string.counter}) {
			// Each button must still open its dialog when it holds the focus; each dialog is
			// dismissed before the next button is tried.
			shadowOf(a).setCurrentFocus(Banco.cerca(a.getWindow().getDecorView(), a.getString(pulsante)));
			Banco.premi(a, pulsante);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	@Test
	public void contatoriEAzzeramento() {
		Banco.connetti(a);
		Banco.leggi(a);
		Banco.premi(a, R.string.counter);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// K3 group 1 shows 30 + 3 = 33, and the total is shown with a space on each side.
		assertEquals("33", ((TextView) d.findViewById(R.id.K3G1)).getText().toString());
		assertEquals(" 1234 ", ((TextView) d.findViewById(R.id.Total)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dc.CountK3Gr1);
		assertTrue(toast(R.string.write_ok));
		// Reset zeroes the 36 counter bytes from B + 5 through B + 40; the total at B + 45 is left
		// alone, which is why the next read gives 0 and 1234.
		for (int i = 5; i < 41; i++)
			assertEquals(0, m.memoria[B + i]);
		Banco.leggi(a);
		assertEquals(0, dc.CountK1Gr1);
		assertEquals(1234, dc.CountTot);
	}

	@Test
	public void riepilogoDopoLaLettura() {
		Banco.connetti(a);
		// The read runs with the clock shifted to 15 local time, so the timestamp in the last row
		// can be checked for the afternoon hour.
		Banco.pomeriggio(() -> Banco.leggi(a));
		Banco.premi(a, R.string.summary);
		Activity s = Robolectric.buildActivity(summary.SummaryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView l = (ListView) s.findViewById(R.id.listViewDemo);
		assertEquals(12, l.getAdapter().getCount());
		assertEquals("CAFFE 0001", riga(l, 0));
		assertEquals("Yes", riga(l, 1));
		assertEquals("500", riga(l, 2));
		assertEquals("50", riga(l, 3));
		// Row 7 is K4, 40 + 4; row 9 is the sum of all counters in both groups, 150 + 15 = 165.
		assertEquals("44", riga(l, 7));
		assertEquals("165", riga(l, 9));
		assertEquals("1234", riga(l, 10));
		assertTrue(riga(l, 11).startsWith(Calendar.getInstance().get(Calendar.YEAR) + "/"));
		assertTrue(riga(l, 11), riga(l, 11).contains(" 15:"));
	}

	private static String riga(ListView l, int i) {
		// Each row is a map; String.valueOf yields null as text when the sottoTitolo key is
		// absent.
		return String.valueOf(((java.util.Map<?, ?>) l.getAdapter().getItem(i)).get("sottoTitolo"));
	}
}
