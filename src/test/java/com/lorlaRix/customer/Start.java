/*
 * Runs MainActivity and presses, in order, the comma-separated names in the "press" property,
 * printing what each press leaves on screen. A name clicks a button of the showing dialog, fills
 * or ticks something in it, or else clicks a button of the activity window. After each press the
 * main looper is drained while new toasts are printed. An activity started by the press is opened
 * and printed, and a DeviceListActivity picks its first row and returns the result to
 * MainActivity. The field index campo carries over from one press to the next.
 */
package com.lorlaRix.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// L'avvio dell'app: MainActivity sotto Robolectric (l'host che fa da telefono), con il Bluetooth acceso e la
// macchina finta accoppiata; stampa la schermata. Solo su richiesta (non è un test):
//   mvn -q test -Dtest=Start -Dpress="Connect,Read,Counters"
// Ogni nome preme il pulsante con quel testo; in un dialogo un testo che non è un pulsante va nel campo
// successivo (o spunta la casella con quel nome).
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Toasts already printed; when several appear between checks only the newest text is printed.
	 */
	private int toast;
	/**
	 * Position of the next dialog EditText to fill: after a window button, "12" then "34" put 12
	 * in field 0 and 34 in field 1.
	 */
	private int campo;

	@Test
	public void start() throws Exception {
		Banco.macchina();
		ActivityController<MainActivity> c = Banco.avvia();
		MainActivity a = c.get();
		mostra(a.getWindow().getDecorView(), "");
		for (String nome : System.getProperty("press", "").split(",")) {
			if (nome.isEmpty()) continue;
			System.out.println("\n> " + nome);
			premi(a, nome);
		}
		c.destroy();
	}

	private void premi(MainActivity a, String nome) throws InterruptedException {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			View campi = shadowOf(d).getView();
			// Buttons win over fields, so a text equal to a positive or negative label clicks it
			// instead of being typed.
			for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
				if (d.getButton(b) != null && nome.equals(d.getButton(b).getText().toString())) {
					d.getButton(b).performClick();
					nome = null;
					break;
				}
			// The one-element array lets every recursive call share one counter of EditTexts seen
			// in tree order.
			if (nome != null && !scrivi(campi, nome, new int[] {0})) {
				System.out.println("(no field or button " + nome + ")");
				return;
			}
		} else {
			Button b = Banco.cerca(a.getWindow().getDecorView(), nome);
			if (b == null) {
				System.out.println("(no button " + nome + ")");
				return;
			}
			// A window button may open a new dialog, so filling restarts from its first field.
			campo = 0;
			b.performClick();
		}
		// Thirty rounds of draining plus 10 ms sleeps let work posted from the link's thread reach
		// the main looper; toasts are checked after every task.
		for (int i = 0; i < 30; i++) {	// lascia lavorare il collegamento
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				nuoviToast();
			}
			Thread.sleep(10);
		}
		// getNextStartedActivity consumes the intent, so each started activity is handled once.
		Intent aperta = shadowOf(a).getNextStartedActivity();
		if (aperta != null && aperta.getComponent() != null) {
			ActivityController<? extends Activity> c = Banco.apri(aperta);
			mostra(c.get().getWindow().getDecorView(), "");
			if (c.get() instanceof DeviceListActivity) {
				shadowOf((ListView) c.get().findViewById(R.id.paired_devices)).performItemClick(0);
				// Hands the picked device back to MainActivity as its activity result, then waits
				// for the status to begin with the connected string.
				shadowOf(a).receiveResult(aperta, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				Banco.attendi(() -> Banco.stato(a).startsWith(a.getString(R.string.connected)));
			}
			c.destroy();
		}
		nuoviToast();
		d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			System.out.println("dialog: " + shadowOf(d).getTitle());
			mostra(shadowOf(d).getView(), "  ");
		} else {
			System.out.println("status: " + Banco.stato(a));
		}
	}

	private void nuoviToast() {
		if (ShadowToast.shownToastCount() > toast) {
			toast = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	// il testo va nel campo successivo del dialogo, o spunta la casella con quel nome
	private boolean scrivi(View v, String testo, int[] n) {
		if (v instanceof CheckBox && testo.equals(((CheckBox) v).getText().toString())) {
			((CheckBox) v).toggle();
			return true;
		}
		// n[0] grows for every EditText visited, matched or not, so it equals the field's
		// position; a checkbox name is matched first.
		if (v instanceof EditText && n[0]++ == campo) {
			((EditText) v).setText(testo);
			campo++;
			return true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (scrivi(((ViewGroup) v).getChildAt(i), testo, n)) return true;
		return false;
	}

	// stampa i testi della vista: le righe delle liste, i pulsanti tra [ ], le caselle con [x]
	private static void mostra(View v, String rientro) {
		// Hidden views skip their whole subtree; list rows are built from the adapter with no
		// recycled view.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof ListView) {
			Adapter ad = ((ListView) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++)
				System.out.println(rientro + "- " + testi(ad.getView(i, null, (ViewGroup) v)).trim().replace('\n', ' '));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				mostra(((ViewGroup) v).getChildAt(i), rientro);
		} else if (v instanceof TextView) {
			String t = testi(v);
			if (!t.isEmpty()) System.out.println(rientro + t);
		}
	}

	/**
	 * Each child's text gets a leading space, so nested layouts read as one line once trimmed.
	 */
	private static String testi(View v) {
		if (v instanceof ViewGroup) {
			String s = "";
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += " " + testi(((ViewGroup) v).getChildAt(i));
			return s;
		}
		if (!(v instanceof TextView)) return "";
		String t = ((TextView) v).getText().toString();
		if (v instanceof CheckBox) return (((CheckBox) v).isChecked() ? "[x] " : "[ ] ") + t;
		if (v instanceof Button) return "[" + t + "]";
		return t;
	}
}
