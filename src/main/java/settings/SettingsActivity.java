/*
 * Shows a preference screen whose widgets mirror fields of a shared SettingsSingleton, and writes
 * the user's edits back into that singleton. onCreate loads the preference layout, fills every
 * widget from the singleton through init, then registers a change listener. The listener matches
 * the changed key to a singleton field or validating setter, shows a toast when a setter rejects
 * the value or parsing fails, and then calls init again so each widget shows the value the
 * singleton actually holds. The listener is detached while it runs and while the activity is
 * paused.
 */
package settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorlaRix.customer.MainActivity;
import com.lorlaRix.customer.R;

import singleton.SettingsSingleton;

/**
 * Each preference key handled here must exist in R.xml.prefs with the widget type it is cast to,
 * or findPreference returns null or the cast fails.
 */
public class SettingsActivity extends PreferenceActivity{
	
	/**
	 * Obtained once when the activity is constructed; init reads from it and the listener writes
	 * to it, so both work on the same instance.
	 */
	SettingsSingleton s=SettingsSingleton.getInstance();
	/**
	 * Kept in a field so the very same instance can be unregistered and registered again from
	 * inside the callback and from onPause and onResume.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener listener;
	public boolean onChange=false;
 @Override
  protected void onCreate(Bundle savedInstanceState) {
		
	 super.onCreate(savedInstanceState);
 	// Must come before init, which looks up every key with findPreference and would get null for
 	// keys not yet loaded.
 	addPreferencesFromResource(R.xml.prefs);
 	
		// Runs before the listener exists, so the values init writes into the preferences do not
		// loop back into the singleton.
		init();
		
		SharedPreferences sp;
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
  		listener=new SharedPreferences.OnSharedPreferenceChangeListener()
		 	{
				public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key) 
				{
					 // Detached first because init, called at the end, writes every widget value
					 // back into the preferences and would otherwise trigger this callback again
					 // for each key.
					 getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
					if(key.equals("machineState"))
					{
							// toChar stores a checked box as the char 1 and an unchecked one as 0,
							// the encoding toBoolean and toString expect.
							s.StatoMacchina=toChar(((CheckBoxPreference)findPreference(key)).isChecked());
							
					}
					if(key.equals("lan")) 
			         {
						// The list value is a numeric string; it is stored as a char that init
						// later uses as an index into the language array and the list entries.
						s.lingua=(char)Integer.parseInt(((ListPreference)findPreference(key)).getValue());
			         }
					if(key.equals("enabProg"))
					{
							s.EnabProg=toChar(((CheckBoxPreference)findPreference(key)).isChecked());		
					}
					if(key.equals("enabCont"))
					{
						s.EnabCont=toChar(((CheckBoxPreference)findPreference(key)).isChecked());
					}
					if(key.equals("enabPumpTea"))
					{
						s.EnabPumpTea=toChar(((CheckBoxPreference)findPreference(key)).isChecked());
					}
					if(key.equals("enabVisTemp"))
					{
						s.EnabVisTemp=toChar(((CheckBoxPreference)findPreference(key)).isChecked());
					}
					if(key.equals("enabCrono"))
					{
						s.EnabCrono=toChar(((CheckBoxPreference)findPreference(key)).isChecked());
					}
					if(key.equals("enabCarCaffe"))
					{
						s.EnabCarCaffe=toChar(((CheckBoxPreference)findPreference(key)).isChecked());
					}
					if(key.equals("unitKey"))
					{
						// The same list value is parsed twice: once into unit to pick the
						// conversion direction, once into the stored field.
						int unit=Integer.parseInt(((ListPreference)findPreference(key)).getValue());
						// Captured before UmTemp is overwritten so the old and new units can be
						// compared; choosing the unit already in use converts nothing.
						int old_unit=s.UmTemp;
						s.UmTemp=(char)Integer.parseInt(((ListPreference)findPreference(key)).getValue());
						
						// Only the change from 1 to 0 converts back to Celsius; a value other than
						// 0 or 1 is stored but triggers neither branch.
						if(unit==0 && old_unit==1)
							{
								//da Fahrenheit a Celsius
								s.setTempSetCaf(SettingsSingleton.toCelsius(s.getTempSetCaf()));
								s.setBandaPid((short)SettingsSingleton.toCelsiusR(s.BandaPid));
								
							}
							
						// When the setpoint sits exactly at the Celsius maximum, the fixed
						// Fahrenheit maximum is used instead of the converted value, and the same
						// is done for the band at its Celsius minimum.
						if(unit==1 && old_unit==0)
						{
							//da Celsius a Fahrenheit
							if(s.getTempSetCaf()==s.MAX_C_TEMPSETCAF)
								s.setTempSetCaf(s.MAX_F_TEMPSETCAF); // fixed mapping for this value
							else
							s.setTempSetCaf(SettingsSingleton.toFahrenheit(s.getTempSetCaf()));
							
							// In the minimum case the band is assigned directly, so setBandaPid
							// and whatever checks it makes are not run.
							if(s.BandaPid==s.MIN_C_BANDAPID)
								s.BandaPid=s.MIN_F_BANDAPID; // fixed mapping for this value
							else
							s.setBandaPid((short)SettingsSingleton.toFahrenheitR(s.BandaPid));
						}
					}
					if(key.equals("tempSetCaf"))
					{
						try
						{
							// Input such as "92.5" or an empty field throws NumberFormatException
							// and falls to the catch, which shows GenericError; a parsed number
							// the setter refuses shows RangeError instead. Either way init then
							// puts the singleton's current value back into the field.
							int valore=Integer.parseInt(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setTempSetCaf(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e) 
						{		
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("progManut"))
					{
						try
						{
							// The setter receives the number as typed; init shows ProgManut
							// multiplied by 1000, so the field shows thousands.
							Integer valore=Integer.parseInt(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setProgManut(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("KPCaffe"))
					{
						try
						{
							// The value is passed to the setter as typed, while init displays
							// KPCaffe divided by 10, so a stored 25 appears as 2.5.
							Double valore=Double.parseDouble(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setKPCaffe(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e) 
						{		
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("KICaffe"))
					{
						try
						{
							// init displays KICaffe divided by 100, so a stored 150 appears as
							// 1.5.
							Double valore=Double.parseDouble(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setKICaffe(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("KDCaffe"))
					{
						try
						{
							// init displays KDCaffe divided by 10.
							Double valore=Double.parseDouble(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setKDCaffe(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("bandaPid"))
					{
						try
						{
							// Parsed as a double and cut to a short by the cast, so "3.7" becomes
							// 3 without any error.
							double valore=Double.parseDouble(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setBandaPid((short)valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("progLFiltro"))
					{
						try
						{
							// Short.parseShort throws for text outside -32768 to 32767, so such
							// input gets GenericError rather than RangeError.
							Short valore=Short.parseShort(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setProgLFiltro(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("gruppoLancia"))
					{
						try
						{
							Short valore=Short.parseShort(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setGruppoLancia(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("numeroGruppi"))
					{
						try
						{
							Short valore=Short.parseShort(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setNumeroGruppi(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("toutCar"))
					{
						try
						{
							Short valore=Short.parseShort(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setToutCar(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("tLavLancia"))
					{
						try
						{
							Short valore=Short.parseShort(((EditTextPreference)findPreference(key)).getText());
							
							if(!s.setTLavLancia(valore))
								Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.RangeError), Toast.LENGTH_LONG).show();
						}
						catch(Exception e)
						{
							Toast.makeText(SettingsActivity.this,SettingsActivity.this.getString(R.string.GenericError), Toast.LENGTH_LONG).show();
						}
													
					}
					if(key.equals("listKeyboard"))
			         {
						// Stored as a char and used by init as an index into the keyboard list.
						s.TipoTastiera=(char)Integer.parseInt(((ListPreference)findPreference(key)).getValue());
			         }
					
					// Refreshes every widget, not just the changed one, so unit conversions also
					// update the setpoint and band fields and their unit suffixes.
					init();
				     getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
			 	}
			};
			
			// Registered only after init has filled the widgets.
			sp.registerOnSharedPreferenceChangeListener(listener);
			
	}
 
 @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
      // Every menu item, the home button included, opens MainActivity; returning true marks the
      // selection as handled.
      Intent intent=new Intent(SettingsActivity.this, MainActivity.class);
       startActivity(intent); 
		
	return true;
  }

  /**
   * Copies each singleton field into its widget's value and summary. lingua, UmTemp and
   * TipoTastiera must be valid indexes into both the string array and the list entries, or
   * setValueIndex or the array read fails.
   */
  public void init()
  {
	  ListPreference listp = (ListPreference)findPreference("lan"); 
      listp.setValueIndex(s.lingua);     
      String[] values= getResources().getStringArray(R.array.listLanguage);
      listp.setSummary(values[s.lingua]);
            
      ((CheckBoxPreference)findPreference("enabProg")).setChecked(toBoolean(s.EnabProg));
      ((CheckBoxPreference)findPreference("enabProg")).setSummary(toString(s.EnabProg));
      
      ((CheckBoxPreference)findPreference("enabCont")).setChecked(toBoolean(s.EnabCont));
      ((CheckBoxPreference)findPreference("enabCont")).setSummary(toString(s.EnabCont));
      
      ((CheckBoxPreference)findPreference("enabPumpTea")).setChecked(toBoolean(s.EnabPumpTea));
      ((CheckBoxPreference)findPreference("enabPumpTea")).setSummary(toString(s.EnabPumpTea));
      
      ((CheckBoxPreference)findPreference("enabVisTemp")).setChecked(toBoolean(s.EnabVisTemp));
      ((CheckBoxPreference)findPreference("enabVisTemp")).setSummary(toString(s.EnabVisTemp));
      
      ((CheckBoxPreference)findPreference("enabCrono")).setChecked(toBoolean(s.EnabCrono));
      ((CheckBoxPreference)findPreference("enabCrono")).setSummary(toString(s.EnabCrono));
      
      ((CheckBoxPreference)findPreference("enabCarCaffe")).setChecked(toBoolean(s.EnabCarCaffe));
      ((CheckBoxPreference)findPreference("enabCarCaffe")).setSummary(toString(s.EnabCarCaffe));
      
      ((CheckBoxPreference)findPreference("machineState")).setChecked(toBoolean(s.StatoMacchina));
      ((CheckBoxPreference)findPreference("machineState")).setSummary(toString(s.StatoMacchina));
      
      
      EditTextPreference e = (EditTextPreference) findPreference("progManut");
      // Shown scaled by 1000, so a stored 5 appears as "5000".
      e.setText(Integer.toString(s.ProgManut*1000)); 
      e.setSummary(Integer.toString(s.ProgManut*1000));
              
      EditTextPreference e1 = (EditTextPreference) findPreference("KPCaffe");
      e1.setText(Double.toString(s.KPCaffe/10.0)); 
      e1.setSummary(Double.toString(s.KPCaffe/10.0));
      
      EditTextPreference e2 = (EditTextPreference) findPreference("KICaffe");
      e2.setText(Double.toString(s.KICaffe/100.0)); 
      e2.setSummary(Double.toString(s.KICaffe/100.0));
      
      EditTextPreference e3 = (EditTextPreference) findPreference("KDCaffe");
      e3.setText(Double.toString(s.KDCaffe/10.0)); 
      e3.setSummary(Double.toString(s.KDCaffe/10.0));
      
      EditTextPreference e4 = (EditTextPreference) findPreference("bandaPid");
      e4.setText(Short.toString(s.BandaPid)); 
      // The unit text from getUnit is added to the summary only, so the editable text stays a
      // plain number.
      e4.setSummary(Short.toString(s.BandaPid)+" "+s.getUnit());
     
      
      EditTextPreference e5 = (EditTextPreference) findPreference("toutCar");
      e5.setText(Integer.toString(s.ToutCar)); 
      e5.setSummary(Integer.toString(s.ToutCar));
      
      EditTextPreference e6 = (EditTextPreference) findPreference("progLFiltro");
      e6.setText(Integer.toString(s.ProgLFiltro)); 
      e6.setSummary(Integer.toString(s.ProgLFiltro));
      
      EditTextPreference e7 = (EditTextPreference) findPreference("gruppoLancia");
      e7.setText(Integer.toString(s.GruppoLancia)); 
      e7.setSummary(Integer.toString(s.GruppoLancia));
      
      EditTextPreference e8 = (EditTextPreference) findPreference("numeroGruppi");
      e8.setText(Integer.toString(s.NumeroGruppi)); 
      e8.setSummary(Integer.toString(s.NumeroGruppi));
      
      EditTextPreference e9 = (EditTextPreference) findPreference("tLavLancia");
      e9.setText(Integer.toString(s.TLavLancia)); 
      e9.setSummary(Integer.toString(s.TLavLancia));
      
      ListPreference listp1 = (ListPreference)findPreference("unitKey"); 
      values= getResources().getStringArray(R.array.listUnit);
      listp1.setValueIndex(s.UmTemp); 
      listp1.setSummary(values[s.UmTemp]);
      
      EditTextPreference e10 = (EditTextPreference) findPreference("tempSetCaf");
      e10.setText(Integer.toString(s.getTempSetCaf()));
      // Uses the getter rather than a field, like the listener, so the shown setpoint matches what
      // the listener converts.
      e10.setSummary(Integer.toString(s.getTempSetCaf())+" "+s.getUnit());
      
      ListPreference listp2 = (ListPreference)findPreference("listKeyboard"); 
      values= getResources().getStringArray(R.array.listKeyboard);
      listp2.setValueIndex(s.TipoTastiera); 
      listp2.setSummary(values[s.TipoTastiera]);
  }
  
  /**
   * Only the char 1 counts as true; 0 and any other value give false.
   */
  public boolean toBoolean(char value)
  {
	  if(value==1)
		  return true;
	  else
		  return false;
  }
  
  public char toChar (boolean value)
  {
	  if(value==true)
		  return 1;
	  else
		  return 0;
  }
  
  /**
   * Static and used for checkbox summaries: 1 gives "On", anything else "Off".
   */
  public static String toString (char value)
  {
	  if(value==1)
		  return "On";
	  else
		  return "Off";
  }

 public boolean onKeyDown(int keyCode,KeyEvent event){
		
		if(keyCode==KeyEvent.KEYCODE_BACK){

		    // finish is called, but the event still goes on to the superclass handler.
		    finish();    	
		}
		return super.onKeyDown(keyCode, event);
	 }
 
 @Override 
 protected void onPause() 
 {
     super.onPause(); 
     // While paused, preference changes no longer reach the singleton.
     getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener); 
 } 

 @Override 
 protected void onResume() 
 { 
     super.onResume(); 
     // Puts back the same listener instance that onPause removed.
     getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener); 
 } 
 
 }
