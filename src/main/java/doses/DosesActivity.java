/*
 * Lets the user edit fifteen coffee-key doses and three tea times, all held as fields of the
 * shared DosesSingleton. There are five keys in each of three groups, with doses in ml, and tea
 * times in seconds. onCreate hooks row taps to handlerClickLW and calls aggiornaLista, which
 * builds one list row per setting from the singleton's current values. A tap is routed by row
 * position to a visualizza method, which builds the dialog title and calls the matching mostra
 * method to open a NumberPicker inside an AlertDialog. OK writes the picked value back to the
 * singleton and calls aggiornaLista again so the row shows it, while cancel only shows a toast;
 * dose pickers have an extra last slot for continuous mode, stored as the value 3000.
 */
package doses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorlaRix.customer.R;

import ixnorel.Lista;

import java.util.ArrayList;
import java.util.HashMap;

import singleton.DosesSingleton;

/*
 * Questa activity permette di modificare le dosi dei tasti di ogni gruppo e i tempi del the.
 * Le dosi vengono indicate in ml, i tempi del the in secondi.
 * Il continuo possibile nelle impostazioni viene rappresentato con un valore sopra i limiti possibili.
 * */
public class DosesActivity extends Activity {

	/**
	 * Read by aggiornaLista to build the row subtitles, and by each mostra method to preset its
	 * picker. The OK handlers write through a local variable obtained from getInstance instead of
	 * through this field.
	 */
	private DosesSingleton t = DosesSingleton.getInstance();	//istanza del singleton per mantenere i valori al variare della quantità

    /**
     * Highest numeric dose a picker offers. Dose pickers range over 0..maxC+1, and the extra top
     * slot, 1001, is reserved for the continuo choice rather than a real dose.
     */
    private final static int maxC = 1000;   		//dose massima modificabile
	private final static int maxC5 = 3000;	 		//dose massima + continuo
	/**
	 * Passed to setOnLongPressUpdateInterval, which takes milliseconds, so holding a picker's
	 * arrow steps the value once every 200 ms.
	 */
	private final static int intervallo = 200;  	//intervallo degli aggiornamenti con pressione lunga sui picker
	/**
	 * Value stored in the singleton when a key is set to continuous mode. Pickers translate it to
	 * slot maxC+1 when opening and back to 3000 on OK; being above maxC, it never collides with a
	 * selectable dose.
	 */
	private final static int continuo = 3000;   	//valore corrispondente al continuo
	/**
	 * Highest tea time in seconds; tea pickers range over 0..60 and need 61 labels.
	 */
	private final static int maxT = 60;   			//tempo massimo modificabile per il the

	
	/**
	 * Sets the layout, routes row taps to handlerClickLW and fills the list once; every later
	 * refresh comes from a dialog's OK handler calling aggiornaLista.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be inflated before findViewById, otherwise the ListView lookup below has
		// nothing to find.
		setContentView(R.layout.activity_doses);
		
		ListView lw = (ListView) findViewById(R.id.DosesOptions);
		// The anonymous listener only forwards its arguments, so all routing by position stays in
		// handlerClickLW.
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener()
	       {
	           public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id)
	           {
	               handlerClickLW( parentAdapter,  view,  position,  id);
	           }
	       });
		// First fill of the list, showing whatever values the singleton holds when the activity
		// starts.
		aggiornaLista();
	}
	
	/*
	 * Il gestore gestisce il click di ogni elemeno della lista
	 * */
	public void handlerClickLW(AdapterView<?> parentAdapter, View view,  int position, long id){
		// Positions are indexes into the rows added by aggiornaLista, so the cases must follow
		// that order: 0–4 are keys 1–5 of group 1, 5–9 of group 2, 10–14 of group 3, 15–17 the
		// three tea buttons. Example: tapping the eighth row gives position 7, which opens key 3
		// of group 2. A position outside 0..17 matches no case and nothing happens.
		switch(position){
			case 0: //Primo item della listView (modifica PRIMO tasto primo gruppo)
				visualizzaDoseK1Gr1();
			    break;
			case 1://Secondo item della listView (modifica ecc)
				visualizzaDoseK2Gr1();
			    break;
			case 2://Terzo item della listView (modifica ecc)
				visualizzaDoseK3Gr1();
			    break;
			case 3://Quarto item della listView (modifica ecc)
				visualizzaDoseK4Gr1();
			    break;
			case 4://Quinto item della listView (modifica ecc)
				visualizzaDoseK5Gr1();
			    break;
			case 5: //Sesto item della listView (modifica PRIMO tasto secondo gruppo)
				visualizzaDoseK1Gr2();
			    break;
			case 6://Settimo item della listView (modifica ecc)
				visualizzaDoseK2Gr2();
			    break;
			case 7://Ottavo item della listView (modifica ecc)
				visualizzaDoseK3Gr2();
			    break;
			case 8://Nono item della listView (modifica ecc)
				visualizzaDoseK4Gr2();
			    break;
			case 9://Decimo item della listView (modifica ecc)
				visualizzaDoseK5Gr2();
			    break;
			case 10: //Undicesimo item della listView (modifica PRIMO tasto terzo gruppo)
				visualizzaDoseK1Gr3();
			    break;
			case 11://Dodicesimo item della listView (modifica ecc)
				visualizzaDoseK2Gr3();
			    break;
			case 12://Tredicesimo item della listView (modifica ecc)
				visualizzaDoseK3Gr3();
			    break;
			case 13://Quattordicesimo item della listView (modifica ecc)
				visualizzaDoseK4Gr3();
			    break;
			case 14://Quindicesimo item della listView (modifica ecc)
				visualizzaDoseK5Gr3();
			    break;
			// The last three positions open tea pickers, which use a 0..60 second range and have
			// no continuo slot.
			case 15://Sedicesimo item della listView (modifica tempo primo bottone the)
				visualizzaTea1();
			    break;
			case 16://Diciassettesimo item della listView (modifica tempo secondo bottone the)
				visualizzaTea2();
			    break;
			case 17://Diciottesimo item della listView (modifica tempo terzo bottone the)
				visualizzaTea3();
			    break;                    
		}
	}

	/*
	 * Imposta la nuova listView definita inline
	 * */
	public void aggiornaLista(){
	
		// Rows are added in exactly the order handlerClickLW expects; inserting, removing or
		// reordering a row shifts every later position and would send taps to the wrong picker.
		ArrayList<Lista> lista = new ArrayList<Lista>();

        // The title is the Key string, the key number, the Group string and the group number. The
        // subtitle prints the stored dose and the ml label, so a key saved as continuo appears
        // with its stored number, 3000.
        lista.add(new Lista(		getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 1", getString(R.string.Dose) + ": " + t.CountK1Gr1 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 1", getString(R.string.Dose) + ": " + t.CountK2Gr1 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 1", getString(R.string.Dose) + ": " + t.CountK3Gr1 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 1", getString(R.string.Dose) + ": " + t.CountK4Gr1 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 1", getString(R.string.Dose) + ": " + t.CountK5Gr1 +" "+ getString(R.string.ml), R.drawable.ic_caffe));

        // Group 2 rows, positions 5 to 9 in the click switch.
        lista.add(new Lista(		getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 2", getString(R.string.Dose) + ": " + t.CountK1Gr2 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 2", getString(R.string.Dose) + ": " + t.CountK2Gr2 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 2", getString(R.string.Dose) + ": " + t.CountK3Gr2 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 2", getString(R.string.Dose) + ": " + t.CountK4Gr2 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 2", getString(R.string.Dose) + ": " + t.CountK5Gr2 +" "+ getString(R.string.ml), R.drawable.ic_caffe));

        // Group 3 rows, positions 10 to 14 in the click switch.
        lista.add(new Lista(		getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 3", getString(R.string.Dose) + ": " + t.CountK1Gr3 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 3", getString(R.string.Dose) + ": " + t.CountK2Gr3 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 3", getString(R.string.Dose) + ": " + t.CountK3Gr3 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 3", getString(R.string.Dose) + ": " + t.CountK4Gr3 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        lista.add(new Lista(		getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 3", getString(R.string.Dose) + ": " + t.CountK5Gr3 +" "+ getString(R.string.ml), R.drawable.ic_caffe));
        
        // The tea handlers store their values through a (char) cast. Casting back to int here
        // makes concatenation print the number, e.g. 25, rather than appending the character whose
        // code is 25.
        lista.add(new Lista(		getString(R.string.Tea) + " 1", getString(R.string.Time) + ": " + ((int) t.CountTea1) +" "+ getString(R.string.s), R.drawable.te));
        lista.add(new Lista(		getString(R.string.Tea) + " 2", getString(R.string.Time) + ": " + ((int) t.CountTea2) +" "+ getString(R.string.s), R.drawable.te));
        lista.add(new Lista(		getString(R.string.Tea) + " 3", getString(R.string.Time) + ": " + ((int) t.CountTea3) +" "+ getString(R.string.s), R.drawable.te));

        // SimpleAdapter takes a list of maps, so each Lista is copied into a map whose keys must
        // match the names in the from array below.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
        for (int i = 0; i < lista.size(); i++) {

           Lista ls = lista.get(i);
           HashMap<String, Object> ItemMap = new HashMap<String, Object>();
           ItemMap.put("icona", ls.getIcona());
           ItemMap.put("titolo", ls.getTitolo());
           ItemMap.put("sottoTitolo", ls.getSottoTitolo());
           data.add(ItemMap);
        }

        // from and to are paired by index: the icona value goes to R.id.icona, titolo to
        // R.id.titolo and sottoTitolo to R.id.sottoTitolo inside the list_item layout.
        String[] from = { "icona", "titolo", "sottoTitolo" };
        int[] to = { R.id.icona, R.id.titolo,R.id.sottoTitolo};
        // A new adapter is built and set on every call, so the whole list is replaced rather than
        // a single row being updated; this is how saved values reach the screen.
        SimpleAdapter adapter = new SimpleAdapter(this.getApplicationContext(), data, R.layout.list_item, from, to);
        ListView lw =(ListView)findViewById(R.id.DosesOptions);
        lw.setAdapter(adapter);
	}
	
	/*
	 * permette di visualizzare i picker
	 * */
	public void visualizzaDoseK1Gr1(){
		// Builds the same title text the list row shows and hands it, the coffee icon and the
		// current value to the picker method. The mostra method presets its picker from the
		// singleton field itself.
		mostraK1Gr1(	getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 1", R.drawable.ic_caffe, t.CountK1Gr1);
	}
	
	public void visualizzaDoseK2Gr1(){
		// Same pattern for key 2 of group 1; each visualizza method differs only in its key and
		// group numbers and the mostra method it calls.
		mostraK2Gr1(	getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 1", R.drawable.ic_caffe, t.CountK2Gr1);
	}
	
	public void visualizzaDoseK3Gr1(){
		mostraK3Gr1(	getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 1", R.drawable.ic_caffe, t.CountK3Gr1);
	}
	
	public void visualizzaDoseK4Gr1(){
		mostraK4Gr1(	getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 1", R.drawable.ic_caffe, t.CountK4Gr1);
	}
	
	public void visualizzaDoseK5Gr1(){
		mostraK5Gr1(	getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 1", R.drawable.ic_caffe, t.CountK5Gr1);
	}
	
	public void visualizzaDoseK1Gr2(){
		// Group 2 entries follow the same pattern, with the group number 2 in the title.
		mostraK1Gr2(	getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 2", R.drawable.ic_caffe, t.CountK1Gr2);
	}
	
	public void visualizzaDoseK2Gr2(){
		mostraK2Gr2(	getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 2", R.drawable.ic_caffe, t.CountK2Gr2);
	}
	
	public void visualizzaDoseK3Gr2(){
		mostraK3Gr2(	getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 2", R.drawable.ic_caffe, t.CountK3Gr2);
	}
	
	public void visualizzaDoseK4Gr2(){
		mostraK4Gr2(	getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 2", R.drawable.ic_caffe, t.CountK4Gr2);
	}
	
	public void visualizzaDoseK5Gr2(){
		mostraK5Gr2(	getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 2", R.drawable.ic_caffe, t.CountK5Gr2);
	}
	
	public void visualizzaDoseK1Gr3(){
		// Group 3 entries follow the same pattern, with the group number 3 in the title.
		mostraK1Gr3(	getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 3", R.drawable.ic_caffe, t.CountK1Gr3);
	}
	
	public void visualizzaDoseK2Gr3(){
		mostraK2Gr3(	getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 3", R.drawable.ic_caffe, t.CountK2Gr3);
	}
	
	public void visualizzaDoseK3Gr3(){
		mostraK3Gr3(	getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 3", R.drawable.ic_caffe, t.CountK3Gr3);
	}
	
	public void visualizzaDoseK4Gr3(){
		mostraK4Gr3(	getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 3", R.drawable.ic_caffe, t.CountK4Gr3);
	}
	
	public void visualizzaDoseK5Gr3(){
		mostraK5Gr3(	getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 3", R.drawable.ic_caffe, t.CountK5Gr3);
	}
	
	/**
	 * Tea entries use the tea icon and a "Tea n" title and open the 0..60 second picker.
	 */
	public void visualizzaTea1(){
		mostraT1(	getString(R.string.Tea) + " 1", R.drawable.te, t.CountTea1);
	}
	
	public void visualizzaTea2(){
		mostraT2(	getString(R.string.Tea) + " 2", R.drawable.te, t.CountTea2);
	}
	
	public void visualizzaTea3(){
		mostraT3(	getString(R.string.Tea) + " 3", R.drawable.te, t.CountTea1);
	}

	/*
	 * mostra il picker con la dose impostata.
	 * Permette l'impostare se il tasto deve rimanere attivo senza fermarsi.
	 * Il valore corrispondente a continuo è 3000.
	 * Vengono salvati i nuovi valori  nel singleton.
	 * */
	public void mostraK1Gr1(String titolo, int icona, final int dose){
		// Declared final so the OK listener, which runs after this method has returned, can still
		// read the picker's value.
		final NumberPicker np = new NumberPicker(this);
		// Range 0..1001: slots 0 to 1000 are doses in ml, and slot 1001 stands for continuo.
		np.setMaxValue(maxC+1);
		np.setMinValue(0);
		// A stored 3000 is shown as slot 1001; any other stored value is used as the slot
		// directly, e.g. 250 opens the picker at 250.
		if(t.CountK1Gr1==continuo)
			np.setValue(maxC+1);
		else
			np.setValue(t.CountK1Gr1);
		np.setOnLongPressUpdateInterval(intervallo);
		// One label per slot is needed, 1002 for slots 0..1001. The loop writes "0" to "1001",
		// then the last label is replaced by the continuo string.
		String[] nums = new String[maxC+2];
	    for(int i = 0; i < nums.length; i++)
	       nums[i] = Integer.toString(i);
	    nums[maxC+1] =  getString(R.string.continuo);
		// With wrapping off, scrolling past 1000 stops at continuo instead of jumping back to 0,
		// and scrolling below 0 stops at 0.
		np.setWrapSelectorWheel(false);
	    // Displayed values only change the labels; getValue still returns the slot index, which
	    // the OK handler relies on.
	    np.setDisplayedValues(nums);
		
		// show() returns at once; nothing is saved here. The value is stored only when the user
		// presses OK, in the listener below.
		new AlertDialog.Builder(this)
		.setTitle(titolo)
		.setIcon(icona)
		
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				// Local variable shadowing the field t; all writes in this handler go through it.
				DosesSingleton t = DosesSingleton.getInstance();
				// Slot 1001 becomes the continuo value 3000; any other slot is cast to short, and
				// 0..1000 always fit. Example: slot 1001 stores 3000, slot 40 stores 40.
				if(np.getValue()==maxC+1)
					t.CountK1Gr1=continuo;
				else
					t.CountK1Gr1=(short)np.getValue();
				// The confirmation text names the key and group that was changed, followed by the
				// modifica string.
				String msg = getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 1 " + getString(R.string.modifica); 
				Toast.makeText(
		                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				// Rebuilds the list so the row shows the value just saved; without it the subtitle
				// would stay stale until the activity is recreated.
				aggiornaLista();
	        }
	    })
	    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				// Cancel writes nothing to the singleton and leaves the list as it is, only
				// showing the NoModify toast.
				Toast.makeText(
		                	DosesActivity.this,  getString(R.string.NoModify), Toast.LENGTH_SHORT)
					.show();
	        }
	    }) .setView(np).show();
		
	}
	
	/**
	 * Same flow as mostraK1Gr1, reading and writing CountK2Gr1: slot 1001 maps to and from 3000,
	 * slots 0..1000 are doses in ml.
	 */
	public void mostraK2Gr1(String titolo, int icona, final int dose){
		final NumberPicker np = new NumberPicker(this);
		np.setMaxValue(maxC+1);
		np.setMinValue(0);
		if(t.CountK2Gr1==continuo)
			np.setValue(maxC+1);
		else
			np.setValue(t.CountK2Gr1);
		np.setOnLongPressUpdateInterval(intervallo);
		String[] nums = new String[maxC+2];
	    for(int i = 0; i < nums.length; i++)
	       nums[i] = Integer.toString(i);
	    nums[maxC+1] =  getString(R.string.continuo);
		np.setWrapSelectorWheel(false);
	    np.setDisplayedValues(nums);
		
		new AlertDialog.Builder(this)
		.setTitle(titolo)
		.setIcon(icona)
		
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				DosesSingleton t = DosesSingleton.getInstance();
				// Example: a user scrolling to the last slot saves 3000 here, and the list then
				// shows 3000 ml for key 2 of group 1.
				if(np.getValue()==maxC+1)
					t.CountK2Gr1=continuo;
				else
					t.CountK2Gr1=(short)np.getValue();
				String msg = getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 1 " + getString(R.string.modifica); 
				Toast.makeText(
		                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				aggiornaLista();
	        }
	    })
	    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				Toast.makeText(
		                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
					.show();
	        }
	    }) .setView(np).show();
		
	}
	
	/**
	 * Same flow for key 3 of group 1, using CountK3Gr1 both to preset the picker and to store the
	 * result.
	 */
	public void mostraK3Gr1(String titolo, int icona, final int dose){
		final NumberPicker np = new NumberPicker(this);
		np.setMaxValue(maxC+1);
		np.setMinValue(0);
		if(t.CountK3Gr1==continuo)
			np.setValue(maxC+1);
		else
			np.setValue(t.CountK3Gr1);
		np.setOnLongPressUpdateInterval(intervallo);
		String[] nums = new String[maxC+2];
	    for(int i = 0; i < nums.length; i++)
	       nums[i] = Integer.toString(i);
	    nums[maxC+1] =  getString(R.string.continuo);
		np.setWrapSelectorWheel(false);
	    np.setDisplayedValues(nums);
		
		new AlertDialog.Builder(this)
		.setTitle(titolo)
		.setIcon(icona)
		
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				DosesSingleton t = DosesSingleton.getInstance();
				if(np.getValue()==maxC+1)
					t.CountK3Gr1=continuo;
				else
					t.CountK3Gr1=(short)np.getValue();
				String msg = getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 1 " + getString(R.string.modifica); 
				Toast.makeText(
		                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				aggiornaLista();
	        }
	    })
	    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				Toast.makeText(
		                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
					.show();
	        }
	    }) .setView(np).show();
		
	}
	
	/**
	 * Same flow for key 4 of group 1, using CountK4Gr1.
	 */
	public void mostraK4Gr1(String titolo, int icona, final int dose){
		final NumberPicker np = new NumberPicker(this);
		np.setMaxValue(maxC+1);
		np.setMinValue(0);
		if(t.CountK4Gr1==continuo)
			np.setValue(maxC+1);
		else
			np.setValue(t.CountK4Gr1);
		np.setOnLongPressUpdateInterval(intervallo);
		String[] nums = new String[maxC+2];
	    for(int i = 0; i < nums.length; i++)
	       nums[i] = Integer.toString(i);
	    nums[maxC+1] =  getString(R.string.continuo);
		np.setWrapSelectorWheel(false);
	    np.setDisplayedValues(nums);
		
		new AlertDialog.Builder(this)
		.setTitle(titolo)
		.setIcon(icona)
		
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				DosesSingleton t = DosesSingleton.getInstance();
				if(np.getValue()==maxC+1)
					t.CountK4Gr1=continuo;
				else
					t.CountK4Gr1=(short)np.getValue();
				String msg = getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 1 " + getString(R.string.modifica); 
				Toast.makeText(
		                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				aggiornaLista();
	        }
	    })
	    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				Toast.makeText(
		                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
					.show();
	        }
	    }) .setView(np).show();
		
	}
	
	/**
	 * Same flow for key 5 of group 1, using CountK5Gr1; this is the last row of group 1, position
	 * 4 in the click switch.
	 */
	public void mostraK5Gr1(String titolo, int icona, final int dose){
		final NumberPicker np = new NumberPicker(this);
		np.setMaxValue(maxC+1);
		np.setMinValue(0);
		if(t.CountK5Gr1==continuo)
			np.setValue(maxC+1);
		else
			np.setValue(t.CountK5Gr1);
		np.setOnLongPressUpdateInterval(intervallo);
		String[] nums = new String[maxC+2];
	    for(int i = 0; i < nums.length; i++)
	       nums[i] = Integer.toString(i);
	    nums[maxC+1] =  getString(R.string.continuo);
		np.setWrapSelectorWheel(false);
	    np.setDisplayedValues(nums);
		
		new AlertDialog.Builder(this)
		.setTitle(titolo)
		.setIcon(icona)
		
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				DosesSingleton t = DosesSingleton.getInstance();
				if(np.getValue()==maxC+1)
					t.CountK5Gr1=continuo;
				else
					t.CountK5Gr1=(short)np.getValue();
				String msg = getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 1 " + getString(R.string.modifica); 
				Toast.makeText(
		                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				aggiornaLista();
	        }
	    })
	    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				Toast.makeText(
		                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
					.show();
	        }
	    }) .setView(np).show();
		
	}
	
	// struttura della lista uguale al primo
	
		public void mostraK1Gr2(String titolo, int icona, final int dose){
			// Group 2 pickers repeat the group 1 structure; this one reads and writes CountK1Gr2
			// and is opened from position 5.
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK1Gr2==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK1Gr2);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					// Continuo slot 1001 stores 3000; any other slot stores its own number as a
					// short.
					if(np.getValue()==maxC+1)
						t.CountK1Gr2=continuo;
					else
						t.CountK1Gr2=(short)np.getValue();
					String msg = getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 2 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 2 of group 2, using CountK2Gr2.
		 */
		public void mostraK2Gr2(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK2Gr2==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK2Gr2);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK2Gr2=continuo;
					else
						t.CountK2Gr2=(short)np.getValue();
					String msg = getString(R.string.Key)  + " 2 "+ getString(R.string.Group)+ " 2 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 3 of group 2, using CountK3Gr2.
		 */
		public void mostraK3Gr2(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK3Gr2==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK3Gr2);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK3Gr2=continuo;
					else
						t.CountK3Gr2=(short)np.getValue();
					String msg = getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 2 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 4 of group 2, using CountK4Gr2.
		 */
		public void mostraK4Gr2(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK4Gr2==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK4Gr2);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK4Gr2=continuo;
					else
						t.CountK4Gr2=(short)np.getValue();
					String msg = getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 2 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 5 of group 2, using CountK5Gr2, opened from position 9.
		 */
		public void mostraK5Gr2(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK5Gr2==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK5Gr2);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK5Gr2=continuo;
					else
						t.CountK5Gr2=(short)np.getValue();
					String msg = getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 2 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		//struttura della lista uguale al primo
		
		public void mostraK1Gr3(String titolo, int icona, final int dose){
			// Group 3 pickers repeat the same structure; this one reads and writes CountK1Gr3 and
			// is opened from position 10.
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK1Gr3==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK1Gr3);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					// As in the other dose pickers, the continuo slot is translated back to 3000
					// before storing.
					if(np.getValue()==maxC+1)
						t.CountK1Gr3=continuo;
					else
						t.CountK1Gr3=(short)np.getValue();
					String msg = getString(R.string.Key) + " 1 "+ getString(R.string.Group)+ " 3 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 2 of group 3, using CountK2Gr3.
		 */
		public void mostraK2Gr3(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK2Gr3==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK2Gr3);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK2Gr3=continuo;
					else
						t.CountK2Gr3=(short)np.getValue();
					String msg = getString(R.string.Key) + " 2 "+ getString(R.string.Group)+ " 3 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 3 of group 3, using CountK3Gr3.
		 */
		public void mostraK3Gr3(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK3Gr3==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK3Gr3);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK3Gr3=continuo;
					else
						t.CountK3Gr3=(short)np.getValue();
					String msg = getString(R.string.Key) + " 3 "+ getString(R.string.Group)+ " 3 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 4 of group 3, using CountK4Gr3.
		 */
		public void mostraK4Gr3(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK4Gr3==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK4Gr3);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK4Gr3=continuo;
					else
						t.CountK4Gr3=(short)np.getValue();
					String msg = getString(R.string.Key) + " 4 "+ getString(R.string.Group)+ " 3 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for key 5 of group 3, using CountK5Gr3, the last dose row at position 14.
		 */
		public void mostraK5Gr3(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxC+1);
			np.setMinValue(0);
			if(t.CountK5Gr3==continuo)
				np.setValue(maxC+1);
			else
				np.setValue(t.CountK5Gr3);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxC+2];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
		    nums[maxC+1] =  getString(R.string.continuo);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					if(np.getValue()==maxC+1)
						t.CountK5Gr3=continuo;
					else
						t.CountK5Gr3=(short)np.getValue();
					String msg = getString(R.string.Key) + " 5 "+ getString(R.string.Group)+ " 3 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/*
		 * mostra il picker con il tempo impostato per il the.
		 * */
		public void mostraT1(String titolo, int icona, final int dose){
			// Tea pickers use the same dialog layout as the dose pickers, but without a continuo
			// slot or any value translation.
			final NumberPicker np = new NumberPicker(this);
			// Range 0..60 seconds; every slot is a real time.
			np.setMaxValue(maxT);
			np.setMinValue(0);
			// The stored tea time is used as the slot directly, e.g. 25 opens the picker at 25.
			np.setValue(t.CountTea1);
			np.setOnLongPressUpdateInterval(intervallo);
			// 61 labels for slots 0..60; each label equals its slot number, and wrapping is turned
			// off below so 60 does not roll over to 0.
			String[] nums = new String[maxT+1];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					// The slot, 0..60, is stored through a char cast; aggiornaLista casts it back
					// to int when printing.
					t.CountTea1=(char) np.getValue();
					String msg = getString(R.string.Tea) + " 1 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					// Refreshes the list so the Tea 1 row shows the new time.
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					// Cancel leaves CountTea1 unchanged and only shows the NoModify toast.
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		//struttura uguale al primo
		
		public void mostraT2(String titolo, int icona, final int dose){
			// Same flow as mostraT1, reading and writing CountTea2, with the 0..60 second range.
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxT);
			np.setMinValue(0);
			np.setValue(t.CountTea2);
			np.setOnLongPressUpdateInterval(intervallo);
			String[] nums = new String[maxT+1];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					// Stored through a char cast like the other tea times; values 0..60 are
					// unchanged by it.
					t.CountTea2=(char) np.getValue();
					String msg = getString(R.string.Tea) + " 2 "  + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		
		/**
		 * Same flow for the third tea button, reading and writing CountTea3.
		 */
		public void mostraT3(String titolo, int icona, final int dose){
			final NumberPicker np = new NumberPicker(this);
			np.setMaxValue(maxT);
			np.setMinValue(0);
			// The long-press interval and the preset value are independent settings, so setting
			// them in the opposite order to mostraT1 has the same effect.
			np.setOnLongPressUpdateInterval(intervallo);
			np.setValue(t.CountTea3);
			String[] nums = new String[maxT+1];
		    for(int i = 0; i < nums.length; i++)
		       nums[i] = Integer.toString(i);
			np.setWrapSelectorWheel(false);
		    np.setDisplayedValues(nums);
			
			new AlertDialog.Builder(this)
			.setTitle(titolo)
			.setIcon(icona)
			
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					DosesSingleton t = DosesSingleton.getInstance();
					// Saves the picked seconds into CountTea3 before the list is rebuilt, so the
					// Tea 3 row shows the new value.
					t.CountTea3=(char) np.getValue();
					String msg = getString(R.string.Tea) + " 3 " + getString(R.string.modifica); 
					Toast.makeText(
			                	DosesActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					aggiornaLista();
		        }
		    })
		    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int whichButton)
		        {
					Toast.makeText(
			                	DosesActivity.this, getString(R.string.NoModify), Toast.LENGTH_SHORT)
						.show();
		        }
		    }) .setView(np).show();
			
		}
		

	/**
	 * Inflates R.menu.main into the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
