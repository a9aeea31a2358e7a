/*
 * Lets the user view and edit the auto-start time, the auto-shutdown time and the closing day held
 * in TimerSingleton. onCreate fills the option labels and day names, then aggiornaLista shows
 * three rows; tapping a row opens the matching dialog through handlerClickLW. The start and
 * shutdown dialogs share mostra, which relies on the mode and scelta fields set just before it is
 * called. Pressing OK writes either the picker time or the 'd' disabled marker into the singleton,
 * then rebuilds the list. Choosing any action bar item returns to MainActivity.
 */
package timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorlaRix.customer.MainActivity;
import com.lorlaRix.customer.R;

import ixnorel.OggettoLista;

import java.util.ArrayList;
import java.util.HashMap;

import singleton.TimerSingleton;

public class TimerActivity extends Activity {


	/**
	 * Index 0 is the disabled option and index 1 is the timed option, matching the which value
	 * handled in mostra.
	 */
	private CharSequence[] listaAvvio = new CharSequence[2];
	
	private CharSequence[] listaSpegnimento = new CharSequence[2];

	/**
	 * Indexed by the DayOff value: 0 means no day, and 1 to 7 mean Monday to Sunday.
	 */
	String[] listaGiorni = new String[8];

	/**
	 * Holds the day picked in the dialog until OK copies it to DayOff, so cancelling leaves DayOff
	 * unchanged.
	 */
	private int giornoScelto;
	
	
	/**
	 * Both flags are shared with the listeners in mostra and read when OK is pressed, so each
	 * visualizza method must set them before calling mostra.
	 */
	private boolean mode; //true = lavoro avvio, false = lavoro spegnimento
	private boolean scelta; //true = opzione disabilitata, false = orario impostato
	
	private TimerSingleton t = TimerSingleton.getInstance();
	
	private final int SHUTDOWN_VALUE = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_timer);
		
		ListView l = (ListView) findViewById(R.id.TimerOptions);
		
		listaAvvio[0] = getString(R.string.noStart);
		listaAvvio[1] = getString(R.string.autoStart);
		
		listaSpegnimento[0] = getString(R.string.noShutdown);
		listaSpegnimento[1] = getString(R.string.autoPowerOff);

		listaGiorni[0] = getString(R.string.noDay);
		listaGiorni[1] = getString(R.string.monday);
		listaGiorni[2] = getString(R.string.tuesday);
		listaGiorni[3] = getString(R.string.wednesday);
		listaGiorni[4] = getString(R.string.thursday);
		listaGiorni[5] = getString(R.string.friday);
		listaGiorni[6] = getString(R.string.saturday);
		listaGiorni[7] = getString(R.string.sunday);
		
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
				handlerClickLW(parentAdapter, view, position, id);
			}
		});
		

		aggiornaLista();
	}

	/**
	 * Positions follow the row order built in aggiornaLista. Any other position does nothing.
	 */
	public void handlerClickLW(AdapterView<?> parentAdapter, View view, int position, long id) {

		switch (position) {
		case 0:
			visualizzaAvvio();
			break;
		case 1:
			visualizzaSpegnimento();
			break;
		case 2:
			visualizzaGiornoChiusura();
			break;
		}
	}

	public void aggiornaLista() {
		ArrayList<OggettoLista> lista = new ArrayList<OggettoLista>();
		// A pair counts as disabled only when both hour and minute hold 'd'. Otherwise it is shown
		// as hh.mm; for example, hour 7 and minute 5 show as "07.05".
		if (t.OraAutoOn == 'd' && t.MinAutoOn == 'd')
			lista.add(new OggettoLista(getString(R.string.start), getString(R.string.noStart), R.drawable.ic_giorno));
		else
			lista.add(new OggettoLista(getString(R.string.start), getString(R.string.startAt)+" "+normalize(t.OraAutoOn)+"."+normalize(t.MinAutoOn), R.drawable.ic_giorno));
		if (t.OraAutoOff == 'd' && t.MinAutoOff == 'd')
			lista.add(new OggettoLista(getString(R.string.shutdown), getString(R.string.noShutdown),  R.drawable.ic_notte));
		else
			lista.add(new OggettoLista(getString(R.string.shutdown), getString(R.string.powerOffAt)+" "+normalize(t.OraAutoOff)+"."+normalize(t.MinAutoOff), R.drawable.ic_notte));
		
		// The DayOff char is used directly as the array index, so it must stay between 0 and 7.
		lista.add(new OggettoLista(getString(R.string.closingDay), listaGiorni[t.DayOff], R.drawable.ic_riposo));

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < lista.size(); i++) {
			OggettoLista p = lista.get(i);

			HashMap<String, Object> ItemMap = new HashMap<String, Object>();
			ItemMap.put("icona", p.getIcona());
			ItemMap.put("titolo", p.getTitolo());
			ItemMap.put("sottoTitolo", p.getSottoTitolo());

			data.add(ItemMap);
		}

		String[] from = { "icona", "titolo", "sottoTitolo" };

		int[] to = { R.id.icona, R.id.titolo, R.id.sottoTitolo };

		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				data, R.layout.list_item, from, to);

		ListView list = (ListView) findViewById(R.id.TimerOptions);

		list.setAdapter(adapter);
		
	}

	public void visualizzaAvvio() {
		mode = true;
		// key is the preselected radio item. A value of 0 also makes mostra grey out the time
		// picker.
		int key = 1;
		scelta = false;
		if(t.OraAutoOn=='d' && t.MinAutoOn == 'd'){
			key = 0; //se è disabilitato seleziono la prima voce e l'orario diventa grigio
			scelta = true;
		}
		
		mostra(getString(R.string.start), listaAvvio, R.drawable.ic_giorno,key, t.OraAutoOn, t.MinAutoOn);
	}

	public void visualizzaSpegnimento() {
		mode = false;
		int key = 1;
		scelta = false;
		if(t.OraAutoOff=='d'&&t.MinAutoOff=='d') {
			key = 0; //se è disabilitato seleziono la prima voce e l'orario diventa grigio
			scelta = true;
		}
		mostra(getString(R.string.shutdown), listaSpegnimento, R.drawable.ic_notte, key, t.OraAutoOff, t.MinAutoOff);
	}

	public void visualizzaGiornoChiusura() {
		// Starts from the current day, so pressing OK without tapping an item keeps DayOff
		// unchanged.
		giornoScelto = t.DayOff; //senza scelta resta il giorno attuale
		new AlertDialog.Builder(this)

		.setTitle(getString(R.string.closingDay))	 //titolo
		.setIcon(R.drawable.ic_riposo)
		
		.setSingleChoiceItems(listaGiorni, t.DayOff, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				giornoScelto = which;

			}

		})
	
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
					// Stores the chosen index as a char value; for example, Wednesday (which 3)
					// becomes char 3.
					t.DayOff=(char)giornoScelto;
				
					if(t.DayOff!=0){
						Toast.makeText(TimerActivity.this, getString(R.string.newDayOff)+": "+ listaGiorni[t.DayOff], Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(TimerActivity.this, getString(R.string.noDayOff) , Toast.LENGTH_SHORT).show();
					}
					aggiornaLista();

			}
		})
		
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(TimerActivity.this, getString(R.string.noChangeMade), Toast.LENGTH_SHORT).show();
			}
		}

		)
		.show();

	}

	public void mostra(String titolo, CharSequence[] lista, int icona, int selected, int ore, int minuti) {
		// A new picker is made for each dialog and declared final so the anonymous listeners below
		// can enable, disable and read it.
		final TimePicker timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(ore);
		timePicker.setCurrentMinute(minuti);
		if(selected==0)
			timePicker.setEnabled(false);
		new AlertDialog.Builder(this)

		.setTitle(titolo)	 //titolo
		.setIcon(icona)
		
		.setSingleChoiceItems(lista, selected, new DialogInterface.OnClickListener() { //lista oggetti selezionabili

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Item 0 is the disabled option. scelta records the choice so the OK listener
				// knows whether to save the time or the 'd' marker.
				if(which==0){
					scelta = true;
					timePicker.setEnabled(false);
				}
				else{
					scelta = false;
					timePicker.setEnabled(true);
				}


			}

		})
	
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// This local t shadows the field but points to the same singleton instance.
				TimerSingleton t = TimerSingleton.getInstance();
				
				String msg="";

				if(mode){
					if(!scelta){ //avviare
						// The picker's hour and minute are stored as raw char values. For example,
						// 18:30 is stored as chars 18 and 30.
						t.MinAutoOn = (char)timePicker.getCurrentMinute().intValue();
						t.OraAutoOn = (char)timePicker.getCurrentHour().intValue();
						msg = getString(R.string.startAt)+" "+normalize(t.OraAutoOn)+"."+normalize(t.MinAutoOn);

					}
					else{ 
						// 'd' in both the minute and the hour is the disabled marker tested by
						// aggiornaLista and visualizzaAvvio.
						t.MinAutoOn = 'd';
						t.OraAutoOn = 'd';
						msg=getString(R.string.noAutomaticStart);
					}
				}
				else{
					if(!scelta){ //spegnere
						t.MinAutoOff = (char)timePicker.getCurrentMinute().intValue();
						t.OraAutoOff = (char)timePicker.getCurrentHour().intValue();
						msg = getString(R.string.powerOffAt)+" "+normalize(t.OraAutoOff)+"."+normalize(t.MinAutoOff);
					}
					else{
						t.MinAutoOff = 'd';
						t.OraAutoOff = 'd';
						msg = getString(R.string.noAutomaticPowerOff);
					}
				}
					Toast.makeText(TimerActivity.this,msg , Toast.LENGTH_SHORT).show();
					
				
					// Refreshes the rows so the list shows the value just saved.
					aggiornaLista();

			}
		})
		
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only shows a message; the singleton is left as it was.
				Toast.makeText(TimerActivity.this, getString(R.string.noChangeMade), Toast.LENGTH_SHORT).show();
			}
		}

		)

		.setView(timePicker) //orario
		.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Pads values from 0 to 9 with a leading zero. For example, 5 becomes "05" while 12 stays
	 * "12".
	 */
	public String normalize(int n){
		String s;
		if(n<=9){
			s="0";
			s=s+Integer.toString(n);
		}
		else
			s=Integer.toString(n);
		return s;
			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {   //metodo chiamato quando si preme un qualsiasi elemento della action bar
		// Every action bar item starts MainActivity. Returning true marks the selection as
		// handled.
		startActivity(new Intent(this,MainActivity.class));
		return true;
	}

}
