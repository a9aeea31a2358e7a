/*
 * Shows a two-tab screen for editing four timer values per tab, kept as tenths of a second in
 * PrebrewingSingleton, plus an enable flag. The activity keeps its action-bar tabs and its
 * ViewPager in step with each other. The pager adapter creates one list fragment per tab and
 * remembers it, so that selecting a tab can refresh that fragment. Each fragment draws its tab's
 * array through a SimpleAdapter. Tapping a row opens a dialog, and an accepted value is written
 * back into the singleton before the list is rebuilt. The checkbox reads and writes the
 * singleton's EnabPreInf.
 */
package renraLio;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorlaRix.customer.MainActivity;
import com.lorlaRix.customer.R;

import ixnorel.OggettoLista;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import singleton.PrebrewingSingleton;

/**
 * Implements ActionBar.TabListener so that tab clicks move the pager through onTabSelected.
 */
public class RenralioActivity extends FragmentActivity implements ActionBar.TabListener{
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	int tabScelta=0;
	PrebrewingSingleton p = PrebrewingSingleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prebrewing);
		// Switches the action bar to tab navigation so the tabs added by crea_tabs are shown as
		// tabs.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		crea_tabs();
	}
	/**
	 * Links pager and tabs both ways: swiping a page selects the matching tab here, and selecting
	 * a tab moves the pager in onTabSelected. Tabs are added in the adapter's page order, so tab
	 * index equals page index.
	 */
	public void crea_tabs(){
		final ActionBar actionBar = getActionBar();
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_giorno)
				.setText(getString(R.string.PrebTab1)).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_notte)
				.setText(getString(R.string.PrebTab2)).setTabListener(this));
	}
	
	
	/**
	 * One pager page: numero picks which singleton array the list shows and edits (0 for
	 * TonPreInf, otherwise ToffPreInf), and posizione holds the row whose dialog was opened last.
	 */
	public static class DummySectionFragment extends Fragment {

		public static final String ARG_SECTION_NUMBER = "section_number";
		PrebrewingSingleton p = PrebrewingSingleton.getInstance();
		public View vista;
		public int posizione;
		
		public DummySectionFragment() {
			
		}
		public int numero;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main_dummy,
					container, false);
	
			ListView l = (ListView) rootView.findViewById(R.id.preb_list);
			l.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
					handlerClickpreb_LW(parentAdapter, view, position, id);
				}
			});

			vista = rootView;
			// The adapter stores position + 1, so subtracting 1 gives 0 for the first tab and 1
			// for the second; vista and numero must both be set before aggiornaLista runs, since
			// it reads both.
			this.numero = getArguments().getInt(ARG_SECTION_NUMBER)-1;
			aggiornaLista();
		    

			CheckBox c = (CheckBox) vista.findViewById(R.id.checkEnable);
			// Replaces the identical listener that aggiornaLista just installed; checking writes 1
			// to EnabPreInf, unchecking writes 0, each followed by a toast.
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
					if(isChecked){
						p.EnabPreInf = 1;
						Toast.makeText(vista.getContext(), getString(R.string.PrebEnabled), Toast.LENGTH_LONG).show();
					}
					else {
						p.EnabPreInf = 0;
						Toast.makeText(vista.getContext(), getString(R.string.PrebDisabled), Toast.LENGTH_LONG).show();
					}
				}
			});
			
			return rootView;
		}
		
		/**
		 * Rebuilds the four rows from the current singleton array and resyncs the checkbox; called
		 * on creation, after an accepted dialog edit and on tab selection. It needs vista, so it
		 * can only run once onCreateView has set it.
		 */
		public void aggiornaLista(){
			ArrayList<OggettoLista> lista = new ArrayList<OggettoLista>();
			char [] v;
			
			// Indexes 0 to 3 are read, so the chosen array must hold at least four entries; for
			// example a stored value of 15 is shown as 1.5.
			if(this.numero == 0){
				v = this.p.TonPreInf;
			}
			else{
				v = this.p.ToffPreInf;
			}
			
			// timers are stored in tenths of a second
			lista.add(new OggettoLista(getString(R.string.PrebTimer1), 
					Double.toString(v[0]/10.0),R.drawable.ic_prebrewing));
			
			lista.add(new OggettoLista(getString(R.string.PrebTimer2), 
					Double.toString(v[1]/10.0),R.drawable.ic_prebrewing));
			
			lista.add(new OggettoLista(getString(R.string.PrebTimer3), 
					Double.toString(v[2]/10.0),R.drawable.ic_prebrewing));
			
			lista.add(new OggettoLista(getString(R.string.PrebTimer4), 
					Double.toString(v[3]/10.0),R.drawable.ic_prebrewing));
			
			// SimpleAdapter takes one map per row, and these keys must match the from array below.
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for(int i = 0; i < lista.size(); i++){
				OggettoLista p = lista.get(i);
					
			    HashMap<String, Object> ItemMap = new HashMap<String,Object>();
			    ItemMap.put("icona", (p.getIcona()));
			    ItemMap.put("titolo", p.getTitolo());
			    ItemMap.put("sottoTitolo", p.getSottoTitolo());
			    data.add(ItemMap);
			}
			    
		    // from and to pair up by index, binding the icon resource, title and subtitle to their
		    // views in list_item.
		    String[] from = { "icona", "titolo", "sottoTitolo" };
		    int[] to = { R.id.icona, R.id.titolo, R.id.sottoTitolo };
		    SimpleAdapter adapter = new SimpleAdapter(vista.getContext(), data, R.layout.list_item, from, to);
		    ((ListView) vista.findViewById(R.id.preb_list)).setAdapter(adapter);
		    CheckBox c = (CheckBox) vista.findViewById(R.id.checkEnable);
			// The listener is removed before setChecked so that syncing the box from the singleton
			// does not write the value back or show a toast.
			c.setOnCheckedChangeListener(null);
			if(p.EnabPreInf == 0){
				c.setChecked(false);
			}
			else{
				c.setChecked(true);
			}
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
					if(isChecked){
						p.EnabPreInf = 1;
						Toast.makeText(vista.getContext(), getString(R.string.PrebEnabled), Toast.LENGTH_LONG).show();
					}
					else {
						p.EnabPreInf = 0;
						Toast.makeText(vista.getContext(), getString(R.string.PrebDisabled), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		/**
		 * Opens an edit dialog for the tapped row, titled with the tab and timer name and
		 * prefilled with the current value in seconds. On OK the text must parse and lie between 0
		 * and 25.5; otherwise a toast reports the error and nothing is stored.
		 */
		public void handlerClickpreb_LW(AdapterView<?> parentAdapter, View view, int position, long id) {
			AlertDialog.Builder alert = new AlertDialog.Builder(vista.getContext());
			
			if(this.numero == 0){
			
				// Only rows 0 to 3 exist; any other position would leave the dialog without a
				// title.
				switch(position){
					case 0:
						alert.setTitle(getString(R.string.PrebTab1)+" - "+getString(R.string.PrebTimer1));
						break;
					case 1:
						alert.setTitle(getString(R.string.PrebTab1)+" - "+getString(R.string.PrebTimer2));
						break;
					case 2:
						alert.setTitle(getString(R.string.PrebTab1)+" - "+getString(R.string.PrebTimer3));
						break;
					case 3:
						alert.setTitle(getString(R.string.PrebTab1)+" - "+getString(R.string.PrebTimer4));
						break;
				}
			}
			else{
				
				switch(position){
					case 0:
						alert.setTitle(getString(R.string.PrebTab2)+" - "+getString(R.string.PrebTimer1));
						break;
					case 1:
						alert.setTitle(getString(R.string.PrebTab2)+" - "+getString(R.string.PrebTimer2));
						break;
					case 2:
						alert.setTitle(getString(R.string.PrebTab2)+" - "+getString(R.string.PrebTimer3));
						break;
					case 3:
						alert.setTitle(getString(R.string.PrebTab2)+" - "+getString(R.string.PrebTimer4));
						break;
				}
			}
			// Kept in a field because the OK listener reads it when the button is pressed.
			this.posizione = position;

			alert.setMessage(getString(R.string.EnterValue));
			final EditText input = new EditText(vista.getContext());
			if(this.numero == 0){
				input.setText(Double.toString(p.TonPreInf[posizione]/10.0));
			}
			else{
				input.setText(Double.toString(p.ToffPreInf[posizione]/10.0));
			}
			alert.setView(input);
			 
			alert.setPositiveButton(getString(R.string.Ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				
				try{
					double v = Double.parseDouble(value);
					// This bound keeps v*10 at most 255 tenths.
					if(v > 25.5){
						Toast.makeText(vista.getContext(), getString(R.string.ErrorMax),Toast.LENGTH_LONG).show();
					}
					else if(v < 0.0){
						Toast.makeText(vista.getContext(), getString(R.string.ErrorMin),Toast.LENGTH_LONG).show();
					}
					else{
						if(numero == 0){
							// Scaling truncates toward zero: 1.27 becomes 12.7, is stored as 12,
							// and the toast below reports 1.2.
							p.TonPreInf[posizione] = (char)(int)(v*10);
						}
						else{
							p.ToffPreInf[posizione] = (char)(int)(v*10);
						}
						// Redraws the rows so the new value appears at once.
						aggiornaLista();
						Toast.makeText(vista.getContext(), getString(R.string.NewValue)+": "+Double.toString((int)(v*10)/10.0),Toast.LENGTH_LONG).show();
					}
				}
				catch(NumberFormatException e){
					// Reached for text that is not a number, such as an empty field; the stored
					// value is left as it was.
					Toast.makeText(vista.getContext(), getString(R.string.GenericError),Toast.LENGTH_LONG).show();
				}
			}
			});

			alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Toast.makeText(vista.getContext(), getString(R.string.NoChange),Toast.LENGTH_LONG).show();
				}
			});
				alert.show();
			}
		
	}
	
	/**
	 * Moves the pager to the tab's page and refreshes that page's fragment so it shows the current
	 * singleton values. f1 or f2 is null until the adapter has created that page, and then only
	 * the pager moves.
	 */
	public void onTabSelected(final ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
		DummySectionFragment f;
		if(tab.getPosition()==0)
			f=mSectionsPagerAdapter.f1;
		else
			f=mSectionsPagerAdapter.f2;
		if(f!=null)
			f.aggiornaLista();
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The fragments most recently built by getItem for pages 0 and 1, read by onTabSelected.
		 */
		DummySectionFragment f1, f2;
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it must create a page, so f1 and f2 follow
			// those instances; any position other than 0 is recorded as f2.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			if(position==0){
				f1=(DummySectionFragment)fragment;
			}
			else{
				f2=(DummySectionFragment)fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the two tabs added in crea_tabs.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section1)
						.toUpperCase(l);
			case 1:
				return getString(R.string.title_section2)
						.toUpperCase(l);
			}
			// Only positions 0 and 1 have titles.
			return null;
		}
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Every menu item, whichever is chosen, opens MainActivity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		return true;
	}
}
