package com.lorlaRix.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.DeviceListActivity;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import macchina.MacchinaCaffe;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// Il banco di prova: la macchina finta accoppiata e MainActivity avviata come la avvia Android
public class Banco {
	/**
	 * Start address of the block the app reads: 72 bytes (0x48) from here. The offsets below are
	 * relative to it.
	 */
	public static final int BASE = 0x00D9;

	// la macchina con contatori, crediti, PIN e numero macchina
	public static MacchinaCaffe macchina() {
		MacchinaCaffe m = new MacchinaCaffe("Macchina Bar", "00:06:66:4A:0B:01");
		for (int k = 0; k < 5; k++) {
			// Counters are 2 bytes each, so group 1 spans +5..+14 and group 2 spans +15..+24.
			m.scrivi(BASE + 5 + 2 * k, 10 * (k + 1), 2);	// gruppo 1: 10 20 30 40 50
			m.scrivi(BASE + 15 + 2 * k, k + 1, 2);		// gruppo 2: 1 2 3 4 5
		}
		m.scrivi(BASE + 45, 1234, 4);	// dosi totali
		m.scrivi(BASE + 49, 1, 1);		// crediti abilitati
		m.scrivi(BASE + 50, 500, 4);	// crediti
		m.scrivi(BASE + 54, 50, 2);		// avviso
		m.scrivi(BASE + 56, 50, 2);		// riserva
		// One byte per digit, holding the digit's value rather than its character: bytes 1 2 3 4
		// are PIN "1234".
		for (int i = 0; i < 4; i++)
			m.scrivi(BASE + 58 + i, i + 1, 1);	// PIN 1234
		// Exactly 10 bytes, the size of the machine number field at +62. They are copied straight
		// into memory.
		byte[] numero = "CAFFE 0001".getBytes();
		System.arraycopy(numero, 0, m.memoria, BASE + 62, 10);
		return m;
	}

	// MainActivity con il Bluetooth acceso, come dal launcher
	public static ActivityController<MainActivity> avvia() {
		// With the adapter on, MainActivity does not ask to enable Bluetooth at start.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	// apre l'activity chiesta dall'intent, come farebbe Android
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> apri(Intent i) {
		try {
			// Needs an explicit intent. A missing class is rethrown unchecked.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	// preme il pulsante con quel testo
	public static void premi(Activity a, int testo) {
		// If no button has that text, the click fails on null. Idling runs the work the click
		// posted.
		cerca(a.getWindow().getDecorView(), a.getString(testo)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth first, and the first exact match on the whole text wins.
	 */
	public static Button cerca(View v, String testo) {
		if (v instanceof Button && testo.equals(((Button) v).getText().toString())) return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = cerca(((ViewGroup) v).getChildAt(i), testo);
				if (b != null) return b;
			}
		return null;
	}

	public static String stato(Activity a) {
		return ((TextView) a.findViewById(R.id.StatoCollegamento)).getText().toString();
	}

	// Connect: l'elenco dei dispositivi e la scelta della riga della macchina, che torna a MainActivity
	public static void scegli(MainActivity a) {
		premi(a, R.string.connect);
		// Robolectric only records the started intent, so the list is built here and its result
		// handed back by hand.
		Intent richiesta = shadowOf(a).getNextStartedActivity();
		ActivityController<DeviceListActivity> lista = Robolectric.buildActivity(DeviceListActivity.class, richiesta).setup();
		ListView accoppiati = (ListView) lista.get().findViewById(R.id.paired_devices);
		shadowOf(accoppiati).performItemClick(0);
		shadowOf(a).receiveResult(richiesta, shadowOf(lista.get()).getResultCode(), shadowOf(lista.get()).getResultIntent());
		lista.destroy();
	}

	// Connect e l'attesa della connessione
	public static void connetti(MainActivity a) {
		scegli(a);
		attendi(() -> stato(a).startsWith(a.getString(R.string.connected)));
	}

	// Read e l'attesa del suo toast
	public static void leggi(MainActivity a) {
		int n = ShadowToast.shownToastCount();
		premi(a, R.string.read);
		attendi(() -> ShadowToast.shownToastCount() > n);
	}

	// il lavoro nel fuso in cui ora sono le 15, per vedere le ore del pomeriggio
	public static void pomeriggio(Runnable lavoro) {
		TimeZone prima = TimeZone.getDefault();
		// UTC offset that makes the local hour 15: at 22 UTC it is GMT-7. Minutes are unchanged.
		int ora = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - ora)));
		try {
			lavoro.run();
		} finally {
			// Restored even on failure, so later tests see the original zone.
			TimeZone.setDefault(prima);
		}
	}

	// lascia lavorare i thread del collegamento e consegna i loro messaggi, finché la condizione vale
	public static boolean attendi(BooleanSupplier condizione) {
		// Up to 300 rounds of 10 ms, about 3 s. Idling comes before each check so messages posted
		// by the threads are delivered first. Returns false on timeout or interrupt.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.getAsBoolean()) return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
