/*
 * Shows a read-only summary screen. It lists the machine number and credit settings from
 * TextSingleton, the group-1 counters and totals from DbCounterSingleton, and a date and time
 * taken from MainActivity's static fields. aggiornaLista builds the rows as Lista objects, turns
 * each into a map keyed by the names SimpleAdapter binds to view ids, and sets the result on the
 * list view.
 */
package summary;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import bluetooth.ScriviFile;

import com.lorlaRix.customer.MainActivity;
import com.lorlaRix.customer.R;

import ixnorel.Lista;

import java.util.ArrayList;
import java.util.HashMap;

import singleton.DbCounterSingleton;
import singleton.TextSingleton;

public class SummaryActivity extends Activity {

	ListView l;
	private DbCounterSingleton c =DbCounterSingleton.getInstance();
	private TextSingleton t= TextSingleton.getInstance();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counter);
		
		l = (ListView)findViewById(R.id.listViewDemo);
		aggiornaLista();
		
		
	}
	
	
	/**
	 * Rebuilds the whole list from the current singleton values each time it is called. The row
	 * order here is the order shown on screen.
	 */
	public void aggiornaLista() {
		ArrayList<Lista> lista = new ArrayList<Lista>();
		
		// Joins the machine number's chars into one string. Any trailing spaces added by
		// setMachineNumber are kept.
		String machineNumber="";
		char[] charMachineNumber = t.getMachineNumber();
		for(int i=0;i<t.getMachineNumber().length;i++){
			machineNumber+=charMachineNumber[i];
		}
		
		// Adds only the five group-1 counters. For example, counts of 3, 0, 2, 0 and 5 give 10.
		// CountTot is shown separately, as read, and is not derived from this sum.
		int subtotal = c.CountK1Gr1+c.CountK2Gr1+c.CountK3Gr1+c.CountK4Gr1+c.CountK5Gr1;
		
		lista.add(new Lista(getString(R.string.machineNumber),machineNumber, R.drawable.ic_text, false));
		// Only the char '1' is shown as yes; any other value is shown as no.
		lista.add(new Lista(getString(R.string.enableCredits),(t.enableCredits=='1')?getString(R.string.yes):getString(R.string.no), R.drawable.ic_credits, false));
		lista.add(new Lista(getString(R.string.credits),""+t.getCredits(), R.drawable.ic_credits, false));
		lista.add(new Lista(getString(R.string.creditsLeft),""+t.getCreditsLeft(), R.drawable.ic_credits, false));

		lista.add(new Lista(getString(R.string.K1G1),""+c.CountK1Gr1, R.drawable.ic_counter, false));
		lista.add(new Lista(getString(R.string.K2G1),""+c.CountK2Gr1, R.drawable.ic_counter, false));
		lista.add(new Lista(getString(R.string.K3G1),""+c.CountK3Gr1, R.drawable.ic_counter, false));
		lista.add(new Lista(getString(R.string.K4G1),""+c.CountK4Gr1, R.drawable.ic_counter, false));
		lista.add(new Lista(getString(R.string.K5G1),""+c.CountK5Gr1, R.drawable.ic_counter, false));
		lista.add(new Lista(getString(R.string.Subtotal),""+subtotal, R.drawable.ic_counter, false));
		lista.add(new Lista(getString(R.string.Total),""+c.CountTot, R.drawable.ic_counter, false));
		
		// The month is increased by one only when a year has been read. For example, meseRead 0 is
		// shown as 1 when annoRead is nonzero, while all-zero values are shown unchanged.
		int mese = MainActivity.meseRead;
		 if(MainActivity.annoRead!=0){
				mese++;
			}
		lista.add(new Lista(getString(R.string.date),""+MainActivity.annoRead+"/"+ScriviFile.ZeroLeft(mese, 2)+"/"+ScriviFile.ZeroLeft(MainActivity.giornoRead, 2)+" "+ScriviFile.ZeroLeft(MainActivity.oreRead, 2)+":"+ScriviFile.ZeroLeft(MainActivity.minutiRead, 2)+":"+ScriviFile.ZeroLeft(MainActivity.secondiRead, 2), R.drawable.ic_clock, false));
		
		ArrayList<HashMap<String, Object>> data =
	               new ArrayList<HashMap<String, Object>>();
		
		
		for (int i=0; i < lista.size(); i++)
		 {
		      Lista p = lista.get(i);
		      
		      HashMap<String, Object> ItemMap = new HashMap<String, Object>();
		      ItemMap.put("icona", p.getIcona());
		      ItemMap.put("titolo", p.getTitolo());
		      ItemMap.put("sottoTitolo", p.getSottoTitolo());
		      
		      // Every row here is built with the arrow set to false, so the arrow image view is
		      // bound to null.
		      if(p.getArrow()) ItemMap.put("arrow", R.drawable.ic_arrow);
		      else ItemMap.put("arrow", null);		      
		      
		      data.add(ItemMap);
		 }	
	        
	    // from and to must stay parallel: each key at index i is bound to the view id at the same
	    // index in list_item_counter.
	    String[] from = { "icona","titolo", "sottoTitolo", "arrow" };

	    int[] to = { R.id.icona, R.id.titolo, R.id.sottoTitolo, R.id.imageView1 };

		SimpleAdapter adapter = new SimpleAdapter(
	              getApplicationContext(), data, R.layout.list_item_counter, from,
	              to);
	      
		// Finds the same list view that onCreate stored in l.
		ListView list=(ListView)findViewById(R.id.listViewDemo);
	      list.setAdapter(adapter);
	    
	
	}

	//handler per tasto in alto (menu a tendina)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { //attivo appena apro l'activity e permette di definire il menu
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
