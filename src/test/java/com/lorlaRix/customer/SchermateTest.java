/*
 * Opens the screens reached from MainActivity's buttons by taking the intent each button starts
 * and launching it through Banco.apri. List rows are clicked to get their dialogs, values are
 * typed or picked, and OK is pressed. The tests then check the matching fields in
 * PrebrewingSingleton, TimerSingleton, DosesSingleton and SettingsSingleton and the row subtitles.
 * Bad input must leave the stored value unchanged and show the matching error toast.
 */
package com.lorlaRix.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TimePicker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import singleton.DosesSingleton;
import singleton.PrebrewingSingleton;
import singleton.SettingsSingleton;
import singleton.TimerSingleton;

// Le schermate che si aprono dalla principale: pre-infusione, timer, dosi, impostazioni
@RunWith(RobolectricTestRunner.class)
public class SchermateTest {

	// preme il pulsante della schermata principale e apre l'activity che ne parte
	private static Activity apri(int pulsante) {
		// Every call launches a new MainActivity, so a test that calls this twice works with two
		// separate screens.
		MainActivity a = Banco.avvia().get();
		Banco.premi(a, pulsante);
		Intent i = shadowOf(a).getNextStartedActivity();
		return Banco.apri(i).get();
	}

	private static AlertDialog clicca(ListView l, int riga) {
		// The click is expected to open a dialog; after the looper idles, the most recent one is
		// returned.
		shadowOf(l).performItemClick(riga);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String sottoTitolo(ListView l, int riga) {
		return String.valueOf(((Map<?, ?>) l.getAdapter().getItem(riga)).get("sottoTitolo"));
	}

	// un valore di pre-infusione nella prima scheda
	private static void preinfusione(ListView l, String valore) {
		// The first row's dialog view is the EditText itself.
		AlertDialog d = clicca(l, 0);
		((EditText) shadowOf(d).getView()).setText(valore);
		ok(d);
	}

	@Test
	public void preinfusioneTempiEAbilitazione() {
		Activity r = apri(R.string.prebrewing);
		assertEquals(2, r.getActionBar().getTabCount());
		ListView l = (ListView) r.findViewById(R.id.preb_list);
		PrebrewingSingleton p = PrebrewingSingleton.getInstance();
		preinfusione(l, "2.5");
		// 2.5 seconds is kept in tenths as 25; too high, negative and non-numeric input each get
		// their own toast and leave 25 in place.
		assertEquals(25, p.TonPreInf[0]);
		assertEquals("2.5", sottoTitolo(l, 0));
		preinfusione(l, "30");
		assertEquals(r.getString(R.string.ErrorMax), ShadowToast.getTextOfLatestToast());
		preinfusione(l, "-1");
		assertEquals(r.getString(R.string.ErrorMin), ShadowToast.getTextOfLatestToast());
		preinfusione(l, "abc");
		assertEquals(r.getString(R.string.GenericError), ShadowToast.getTextOfLatestToast());
		assertEquals(25, p.TonPreInf[0]);

		CheckBox abilita = (CheckBox) r.findViewById(R.id.checkEnable);
		// Toggling twice checks both directions without depending on the box's starting state.
		abilita.setChecked(!abilita.isChecked());
		assertEquals(abilita.isChecked() ? 1 : 0, p.EnabPreInf);
		abilita.setChecked(!abilita.isChecked());
		assertEquals(abilita.isChecked() ? 1 : 0, p.EnabPreInf);
	}

	@Test
	public void timerGiornoDiChiusuraEAccensione() {
		Activity timer = apri(R.string.timer);
		ListView l = (ListView) timer.findViewById(R.id.TimerOptions);
		TimerSingleton t = TimerSingleton.getInstance();

		AlertDialog d = clicca(l, 2);
		// Choice 3 of the closing-day list stores DayOff 3, shown as Wednesday.
		shadowOf(d).clickOnItem(3);
		ok(d);
		assertEquals(3, t.DayOff);
		assertEquals("New closing day: Wednesday", ShadowToast.getTextOfLatestToast());
		assertEquals("Wednesday", sottoTitolo(l, 2));
		// tornando al timer, OK senza scegliere lascia il giorno com'era
		ok(clicca((ListView) apri(R.string.timer).findViewById(R.id.TimerOptions), 2));
		assertEquals(3, t.DayOff);

		d = clicca(l, 0);
		// Choosing option 1 in the start-time dialog turns its view into a TimePicker; 6 and 30
		// are shown as 06.30.
		shadowOf(d).clickOnItem(1);
		TimePicker orario = (TimePicker) shadowOf(d).getView();
		orario.setCurrentHour(6);
		orario.setCurrentMinute(30);
		ok(d);
		assertEquals(6, t.OraAutoOn);
		assertEquals(30, t.MinAutoOn);
		assertEquals("Starts at 06.30", sottoTitolo(l, 0));

		d = clicca(l, 1);
		// Option 0 of the switch-off dialog stores the marker d and shows noShutdown.
		shadowOf(d).clickOnItem(0);
		ok(d);
		assertEquals('d', t.OraAutoOff);
		assertEquals(timer.getString(R.string.noShutdown), sottoTitolo(l, 1));
	}

	@Test
	public void dosiCaffeContinuoETe() {
		Activity dosi = apri(R.string.doses);
		ListView l = (ListView) dosi.findViewById(R.id.DosesOptions);
		DosesSingleton t = DosesSingleton.getInstance();
		assertEquals(18, l.getAdapter().getCount());

		// Row 7 is K3 of group 2, a dose in ml; row 16 is the second tea time in seconds.
		AlertDialog d = clicca(l, 7);
		((NumberPicker) shadowOf(d).getView()).setValue(40);
		ok(d);
		assertEquals(40, t.CountK3Gr2);
		assertEquals("Dose: 40 ml", sottoTitolo(l, 7));

		d = clicca(l, 0);
		((NumberPicker) shadowOf(d).getView()).setValue(1001);
		ok(d);
		// A picker value of 1001 on row 0 is stored as 3000.
		assertEquals(3000, t.CountK1Gr1);

		d = clicca(l, 16);
		((NumberPicker) shadowOf(d).getView()).setValue(25);
		ok(d);
		assertEquals(25, t.CountTea2);
		assertEquals("Time: 25 s", sottoTitolo(l, 16));
	}

	@Test
	public void impostazioniLimitiEUnita() {
		PreferenceActivity p = (PreferenceActivity) apri(R.string.settings);
		SettingsSingleton s = SettingsSingleton.getInstance();
		// Temperatures are set in Celsius first, so 90 is in range and 300 is refused.
		s.UmTemp = 0;
		EditTextPreference temperatura = (EditTextPreference) p.findPreference("tempSetCaf");
		temperatura.setText("90");
		assertEquals(90, s.getTempSetCaf());
		temperatura.setText("300");
		assertEquals(p.getString(R.string.RangeError), ShadowToast.getTextOfLatestToast());
		temperatura.setText("abc");
		assertEquals(p.getString(R.string.GenericError), ShadowToast.getTextOfLatestToast());
		assertEquals(90, s.getTempSetCaf());

		((ListPreference) p.findPreference("unitKey")).setValue("1");
		assertEquals(1, s.UmTemp);
		// After switching the unit to 1, the same stored 90 °C is reported as 194 and the summary
		// shows °F; switching back gives 90 again.
		assertEquals(194, s.getTempSetCaf());
		assertEquals("194 °F", temperatura.getSummary());
		((ListPreference) p.findPreference("unitKey")).setValue("0");
		assertEquals(90, s.getTempSetCaf());
	}

	@Test
	public void ilMenuTornaAllaPrincipale() {
		for (int schermata : new int[] {R.string.prebrewing, R.string.timer}) {
			Activity a = apri(schermata);
			// An empty menu from a PopupMenu lets onCreateOptionsMenu be called directly, to check
			// the settings item's title.
			Menu menu = new PopupMenu(a, null).getMenu();
			a.onCreateOptionsMenu(menu);
			assertEquals(a.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle());
			shadowOf(a).clickMenuItem(R.id.action_settings);
			assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		Activity impostazioni = apri(R.string.settings);
		// The settings screen is checked only for the click, which must also start MainActivity.
		shadowOf(impostazioni).clickMenuItem(R.id.action_settings);
		assertEquals(MainActivity.class.getName(), shadowOf(impostazioni).getNextStartedActivity().getComponent().getClassName());
	}
}
